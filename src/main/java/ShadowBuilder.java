/**
 * Builds a mesh of the map triangles lit by one Emitter and draws it on request. The constructor
 * derives a tile box around the light from its radius and computes corner normals from
 * getElevation. It counts the vertices the tile shapes need, then writes each vertex's position
 * and lit colour to a vertex stream and its index to an index stream, sharing vertices on tile
 * edges through bufferCache. The streams go to the RenderContext and the temporary arrays are
 * dropped, leaving only the index source, the vertex source and two attributes. castShadow later
 * draws that mesh once when a tile in the light's box lies in a visible area around a given tile.
 */
final class ShadowBuilder extends Node {

    /**
     * Inclusive tile box reached by the light, set by the constructor and used by castShadow for
     * its overlap test.
     */
    private int minTileX;
    /**
     * Corner normal components indexed [column][row] relative to minTileX and minTileY. Each array
     * is one larger than the box in each direction, so lookups at column + 1 and row + 1 stay in
     * range. Null after construction.
     */
    private float[][] normalsX;
    private VertexData vertexSource;
    /**
     * Number of indices written, which castShadow uses as the draw count. A shared vertex is
     * counted each time it is referenced.
     */
    private int vertexCount;
    private ByteStream indexBuffer;
    private int maxTileX;
    private TileMap mapConfig;
    private IndexBuffer indexSource;
    private VertexAttribute texCoords;
    private ByteStream vertexBuffer;
    private int minTileY;
    private float[][] normalsY;
    /**
     * Maps a packed edge position to the index of a vertex already written; it exists only during
     * construction.
     */
    private NodeTable bufferCache;
    private int maxTileY;
    private RenderContext renderer;
    private Emitter lightSource;
    private float[][] normalsZ;
    /**
     * Number given to the next new vertex; it advances only when a vertex is actually written, not
     * when a shared one is reused.
     */
    private int vertexIndex;
    private VertexAttribute tileTexture;

    /**
     * Draws the whole mesh at most once, and only if the light box overlaps the square of radius
     * around tileX, tileY and some tile strictly within radius has its visible flag set. visible
     * is indexed with an offset of radius, so it needs at least 2 * radius entries per dimension.
     */
    final void castShadow(int tileY, int tileX, int radius, boolean[][] visible, boolean skip) {
        if (!skip) {
            if (this.indexSource != null) {
                if (~(tileX + radius) <= ~this.minTileX) {
                    if (tileX + -radius <= this.maxTileX) {
                        if (tileY + radius >= this.minTileY) {
                            if (-radius + tileY <= this.maxTileY) {
                                for (int y = this.minTileY; ~this.maxTileY <= ~y; ++y) {
                                    for (int x = this.minTileX; ~this.maxTileX <= ~x; ++x) {
                                        int dx = -tileX + x;
                                        int dy = y + -tileY;
                                        if (~(-radius) > ~dx && ~dx > ~radius && ~dy < ~-radius && radius > dy
                                                && visible[radius + dx][dy - -radius]) {
                                            // Puts 255 * intensity in the top byte (the shift
                                            // count reduces to 24), so intensity 0.5 gives 127 <<
                                            // 24.
                                            this.renderer.setColor((int) (255.0F * this.lightSource.intensity) << 1267987320);
                                            this.renderer.bindVertexArrays(this.tileTexture, null, this.texCoords, null);
                                            this.renderer.drawIndexed(this.indexSource, 4, 0, this.vertexCount);
                                            // One draw covers the whole mesh, so the scan ends at
                                            // the first qualifying tile.
                                            return;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Emits one vertex of a tile triangle at offsetX, offsetZ inside tile tileX, tileY, where
     * column and row index the normal arrays. Its height comes from interpolateHeight, and its
     * colour from the normal, the light direction and the distance falloff.
     */
    private void addShadowVertex(int column, int tileX, int tileY, int row, int unit, int offsetX, int offsetZ) {
        long key = -1L;
        int worldX = offsetX + (tileX << this.mapConfig.tileShift);
        int worldZ = offsetZ + (tileY << this.mapConfig.tileShift);
        int height = this.mapConfig.interpolateHeight(worldX, worldZ);
        if (~(offsetX & 127) == -1 || ~(offsetZ & 127) == -1) {
            // Vertices on tile boundaries are shared, keyed by their packed world coordinates.
            key = worldX & 65535L | (long) worldZ << -1653805296 & 4294901760L;
            // The key holds worldX in the low 16 bits and worldZ in bits 16–31 (the shift count
            // reduces to 16), so worldX 256 and worldZ 384 give 25166080. On a hit, only the
            // existing index is written again.
            Node cached = this.bufferCache.get(key, 23576);
            if (cached != null) {
                this.flushVertex(((IndexNode) cached).index, 1);
                return;
            }
        }

        // A new vertex. Its index is stored under key unless key is still -1, which marks a vertex
        // that is not on a tile edge.
        short index = (short) this.vertexIndex++;
        if (~key != 0L) {
            this.bufferCache.put(80, new IndexNode(index), key);
        }

        float normalZ;
        float normalY;
        float normalX;
        // A corner vertex takes that corner's stored normal: offset (tileSize, 0) uses column + 1,
        // offset (tileSize, tileSize) adds 1 to both, and offset (0, tileSize) uses row + 1.
        if (~offsetX == -1 && ~offsetZ == -1) {
            normalZ = this.normalsZ[column][row];
            normalY = this.normalsY[column][row];
            normalX = this.normalsX[column][row];
        } else if (offsetX == this.mapConfig.tileSize && 0 == offsetZ) {
            normalX = this.normalsX[-~column][row];
            normalY = this.normalsY[1 + column][row];
            normalZ = this.normalsZ[column - -1][row];
        } else if (~this.mapConfig.tileSize == ~offsetX && ~offsetZ == ~this.mapConfig.tileSize) {
            normalY = this.normalsY[1 + column][row + 1];
            normalZ = this.normalsZ[1 + column][-~row];
            normalX = this.normalsX[column + 1][row - -1];
        } else if (-1 == ~offsetX && offsetZ == this.mapConfig.tileSize) {
            normalX = this.normalsX[column][row - -1];
            normalY = this.normalsY[column][1 + row];
            normalZ = this.normalsZ[column][1 + row];
        } else {
            // Interpolate the normal between the four surrounding corners.
            float fracX = (float) offsetX / this.mapConfig.tileSize;
            // Both fractions run from 0 to 1 across the tile, and the four corner normals are
            // blended with them; 64 of a 128-unit tile gives 0.5.
            float fracZ = (float) offsetZ / this.mapConfig.tileSize;
            float nx00 = this.normalsX[column][row];
            float ny00 = this.normalsY[column][row];
            float nz00 = this.normalsZ[column][row];
            float nx10 = this.normalsX[1 + column][row];
            float ny10 = this.normalsY[1 + column][row];
            float nxMix0 = nx00 + fracX * (this.normalsX[column][row + 1] - nx00);
            float nyMix1 = ny10 + fracX * (this.normalsY[column + 1][-~row] - ny10);
            float nz10 = this.normalsZ[1 + column][row];
            float nzMix0 = nz00 + (-nz00 + this.normalsZ[column][row - -1]) * fracX;
            float nyMix0 = ny00 + (this.normalsY[column][row - -1] - ny00) * fracX;
            normalX = nxMix0
                    + (nx10 + (-nx10 + this.normalsX[column + 1][row + 1]) * fracX + -nxMix0) * fracZ;
            float nzMix1 = nz10 + (-nz10 + this.normalsZ[column - -1][row - -1]) * fracX;
            normalY = nyMix0 + fracZ * (-nyMix0 + nyMix1);
            normalZ = nzMix0 + (-nzMix0 + nzMix1) * fracZ;
        }

        // Vector from the vertex to the light, later scaled by unit / distance; with unit 1 the
        // direction has length 1.
        float dx = this.lightSource.x - worldX;
        float dy = this.lightSource.y - height;
        float dz = this.lightSource.z + -worldZ;
        float distance = (float) Math
                .sqrt(dz * dz + (dx * dx + dy * dy));
        float inverse = unit / distance;
        float dirY = dy * inverse;
        float dirX = dx * inverse;
        float dirZ = dz * inverse;
        // Falloff is 1 - (distance / radius)², clamped at 0. At half the radius it is 0.75; at or
        // beyond the radius it is 0.
        float ratio = distance / this.lightSource.radius;
        float falloff = -(ratio * ratio) + 1.0F;
        if (0.0F > falloff) {
            falloff = 0.0F;
        }

        // Dot product of the normal and the light direction; negative values, where the surface
        // faces away, become 0.
        float shade = dirY * normalY + normalX * dirX + normalZ * dirZ;
        if (shade < 0.0F) {
            shade = 0.0F;
        }

        // Shade is doubled by the falloff and capped at 1: a dot of 0.8 at falloff 0.75 gives 1.2,
        // which becomes 1.
        shade *= falloff * 2.0F;
        if (1.0F < shade) {
            shade = 1.0F;
        }

        int color = this.lightSource.color;
        // Red and green come from bits 16–23 and 8–15 of the light colour, since the masks keep
        // those bytes and the shift counts reduce to 16 and 8. Blue comes from bits 0–7. Each is
        // scaled by shade and capped at 255.
        int red = (int) (shade * ((color & 16740881) >> 93499696));
        if (255 < red) {
            red = 255;
        }

        int green = (int) (shade * ((color & 65393) >> 881389512));
        if (-256 > ~green) {
            green = 255;
        }

        int blue = (int) (shade * (255 & color));
        // Position goes out as three floats, 12 bytes, in the renderer's byte order. Four colour
        // bytes with alpha 255 follow, making the 16-byte record the constructor sized for.
        if (!this.renderer.littleEndian) {
            this.vertexBuffer.writeFloat(-1839018424, (float) worldX);
            this.vertexBuffer.writeFloat(unit ^ 0x9262ce49, (float) height);
            this.vertexBuffer.writeFloat(-1839018424, (float) worldZ);
        } else {
            this.vertexBuffer.writeFloatLE((float) worldX, -120);
            this.vertexBuffer.writeFloatLE((float) height, -117);
            this.vertexBuffer.writeFloatLE((float) worldZ, -128);
        }

        if (-256 > ~blue) {
            blue = 255;
        }

        this.vertexBuffer.writeByte(red, true);
        this.vertexBuffer.writeByte(green, true);
        this.vertexBuffer.writeByte(blue, true);
        this.vertexBuffer.writeByte(255, true);
        this.flushVertex(index, +unit);
    }

    /**
     * Appends a 16-bit index in the renderer's byte order and counts it. With unit 1, which the
     * constructor passes down through addShadowVertex, it only writes and counts the index.
     */
    private void flushVertex(short index, int unit) {
        if (this.renderer.littleEndian) {
            this.indexBuffer.writeShortLE(index, -116);
        } else {
            this.indexBuffer.writeShort(index, -59);
        }

        if (unit != 1) {
            this.addShadowVertex(-11, 49, -116, -117, -40, 108, 111);
        }

        ++this.vertexCount;
    }

    /**
     * shapes holds one shape code per tile of the light box in row-major order, tiles outside the
     * map included, so it needs at least columns * rows entries.
     */
    ShadowBuilder(RenderContext context, TileMap map, Emitter light, int[] shapes) {
        this.mapConfig = map;
        this.renderer = context;
        this.lightSource = light;
        // reach is the light radius less half a tile (the shift count reduces to 1), and the box
        // spans light x ± reach and z ± reach in tiles. Example: radius 512, tileSize 128,
        // tileShift 7 and x 1000 give reach 448 and tiles 4 to 11.
        int reach = -(map.tileSize >> -597209535) + this.lightSource.radius;
        this.minTileX = this.lightSource.x + -reach >> map.tileShift;
        this.maxTileX = this.lightSource.x + reach >> map.tileShift;
        this.minTileY = this.lightSource.z - reach >> map.tileShift;
        this.maxTileY = this.lightSource.z + reach >> map.tileShift;
        int columns = this.maxTileX - this.minTileX + 1;
        int rows = this.maxTileY + (-this.minTileY - -1);
        this.normalsZ = new float[1 + columns][rows + 1];
        this.normalsX = new float[columns - -1][1 + rows];
        this.normalsY = new float[columns - -1][rows + 1];

        // The loops run to rows and columns inclusive to fill the extra corner row and column.
        // Tiles on the map border or outside it keep zero normals, because the central difference
        // needs a neighbour on each side.
        for (int row = 0; ~rows <= ~row; ++row) {
            int tileY = this.minTileY + row;
            if (-1 > ~tileY && ~(-1 + this.mapConfig.sizeY) < ~tileY) {
                for (int column = 0; ~columns <= ~column; ++column) {
                    int tileX = column + this.minTileX;
                    if (0 < tileX && tileX < this.mapConfig.sizeX - 1) {
                        int slopeX = map.getElevation(tileX - -1, tileY) + -map.getElevation(tileX - 1, tileY);
                        int slopeZ = map.getElevation(tileX, tileY - -1) + -map.getElevation(tileX, -1 + tileY);
                        // The normal is (slopeX, -256, slopeZ) normalised, with 65536 = 256², so
                        // flat ground gives (0, -1, 0).
                        float inverseLength = (float) (1.0D
                                / Math.sqrt(slopeX * slopeX
                                + 65536 + slopeZ * slopeZ));
                        this.normalsX[column][row] = slopeX * inverseLength;
                        this.normalsY[column][row] = -256.0F * inverseLength;
                        this.normalsZ[column][row] = slopeZ * inverseLength;
                    }
                }
            }
        }

        // First pass only counts vertices, to size the streams: 3 for a triangle shape, one per
        // listed vertex for shape 1, and none for shape 0 or a null vertex list. Shapes outside 1
        // to 5 are counted but emit nothing, so total is an upper bound.
        int total = 0;
        int cell = 0;

        int tileY;
        for (tileY = this.minTileY; tileY <= this.maxTileY; ++tileY) {
            if (tileY >= 0 && ~tileY > ~map.sizeY) {
                for (int tileX = this.minTileX; tileX <= this.maxTileX; ++tileX) {
                    if (~tileX <= -1 && ~map.sizeX < ~tileX) {
                        int shape = shapes[cell];
                        int[] vertices = map.shapeX[tileX][tileY];
                        if (vertices != null && ~shape != -1) {
                            if (1 != shape) {
                                total += 3;
                            } else {
                                total += vertices.length;
                            }
                        }
                    }

                    ++cell;
                }
            } else {
                // Rows outside the map still advance cell by a full row, keeping it aligned with
                // shapes.
                cell += -this.minTileX + this.maxTileX + 1;
            }
        }

        // With no vertices, every render object stays null, which castShadow treats as nothing to
        // draw.
        if (~total >= -1) {
            this.tileTexture = null;
            this.texCoords = null;
            this.vertexSource = null;
            this.indexSource = null;
        } else {
            // Two bytes per index and 16 per vertex record, matching what flushVertex and
            // addShadowVertex write.
            this.indexBuffer = new ByteStream(total * 2);
            this.vertexBuffer = new ByteStream(total * 16);
            this.bufferCache = new NodeTable(StateManager.smearBits(20, total));
            int rowIndex = 0;
            int cellIndex = 0;

            for (tileY = this.minTileY; ~this.maxTileY <= ~tileY; ++tileY) {
                if (tileY >= 0 && tileY < map.sizeY) {
                    // column restarts on every row, while rowIndex counts every row of the box;
                    // both index the normal arrays relative to the box origin.
                    int column = 0;

                    for (int tileX = this.minTileX; this.maxTileX >= tileX; ++tileX) {
                        if (tileX >= 0 && ~map.sizeX < ~tileX) {
                            int shape = shapes[cellIndex];
                            int[] verticesX = map.shapeX[tileX][tileY];
                            int[] verticesZ = map.shapeZ[tileX][tileY];
                            if (verticesX != null && shape != 0) {
                                if (1 != shape) {
                                    // Shapes 2 to 5 each emit one triangle over half the tile,
                                    // using three of its four corners; shape 3, for example, takes
                                    // (0, 0), (tileSize, 0) and (0, tileSize).
                                    if (~shape == -4) {
                                        this.addShadowVertex(column, tileX, tileY, rowIndex, 1, 0, 0);
                                        this.addShadowVertex(column, tileX, tileY, rowIndex, 1, map.tileSize, 0);
                                        this.addShadowVertex(column, tileX, tileY, rowIndex, 1, 0, map.tileSize);
                                    } else if (2 != shape) {
                                        if (-6 == ~shape) {
                                            this.addShadowVertex(column, tileX, tileY, rowIndex, 1, map.tileSize, map.tileSize);
                                            this.addShadowVertex(column, tileX, tileY, rowIndex, 1, 0, map.tileSize);
                                            this.addShadowVertex(column, tileX, tileY, rowIndex, 1, map.tileSize, 0);
                                        } else if (-5 == ~shape) {
                                            this.addShadowVertex(column, tileX, tileY, rowIndex, 1, 0, map.tileSize);
                                            this.addShadowVertex(column, tileX, tileY, rowIndex, 1, 0, 0);
                                            this.addShadowVertex(column, tileX, tileY, rowIndex, 1, map.tileSize, map.tileSize);
                                        }
                                    } else {
                                        this.addShadowVertex(column, tileX, tileY, rowIndex, 1, map.tileSize, 0);
                                        this.addShadowVertex(column, tileX, tileY, rowIndex, 1, map.tileSize, map.tileSize);
                                        this.addShadowVertex(column, tileX, tileY, rowIndex, 1, 0, 0);
                                    }
                                } else {
                                    // Shape 1 takes its vertices from the tile's shapeX and shapeZ
                                    // lists, so shapeZ must be at least as long as shapeX.
                                    for (int vertex = 0; vertex < verticesX.length; ++vertex) {
                                        this.addShadowVertex(column, tileX, tileY, rowIndex, 1, verticesX[vertex], verticesZ[vertex]);
                                    }
                                }
                            }
                        }

                        ++column;
                        ++cellIndex;
                    }
                } else {
                    cellIndex += -this.minTileX + this.maxTileX + 1;
                }

                ++rowIndex;
            }

            // Only the filled part of each stream, up to its position, is handed over. The first
            // attribute reads three components from byte 0 of each 16-byte record, and the second
            // reads four from byte 12.
            this.indexSource = context.createIndexBuffer(5123, this.indexBuffer.data, this.indexBuffer.position, false);
            this.vertexSource = context.createVertexBuffer(16, this.vertexBuffer.data, this.vertexBuffer.position, false);
            this.tileTexture = new VertexAttribute(context, this.vertexSource, 5126, 3, 0);
            this.texCoords = new VertexAttribute(context, this.vertexSource, 5121, 4, 12);
        }

        // The staging streams, the edge cache and the normals are released whether or not a mesh
        // was built.
        this.vertexBuffer = null;
        this.indexBuffer = null;
        this.bufferCache = null;
        this.normalsX = this.normalsY = this.normalsZ = (float[][]) null;
    }
}
