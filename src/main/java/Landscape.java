/**
 * Keeps a terrain grid for a software rasterizer: the constructor turns elevation slopes and the
 * renderer's light direction into a shade per corner, the build methods turn each tile's vertices
 * into a two-triangle quad or a general mesh, and the draw methods project and rasterize those
 * tiles. There are two storage sets. buildTileMesh fills one, which drawTile and drawFlatRange
 * read; buildTexturedMesh fills the other, which drawTexturedTile and drawTexturedRange read.
 * renderTile and drawOverview use the first set whenever it exists. Builds read shades, so
 * raiseMinHeight must come before them and releaseShading after them.
 */
final class Landscape extends HeightLayer {

    /**
     * Base-2 logarithm of tileSize, counted by the constructor's halving loop (tileSize 128 gives
     * 7). The shifts here and the x & (tileSize - 1) masks in interpolateHeight match division
     * only when tileSize is a power of two.
     */
    private int tileShift;
    /**
     * World units along one tile edge; a vertex's local offset within its tile runs from 0 to
     * tileSize, and the values 0 and tileSize are how the build code recognises the four corners.
     */
    private int tileSize;
    /**
     * Per-corner values indexed like elevation; buildTileMesh scales them against maxLight into a
     * 0..255 light and checks for null first, while the underwater path of drawTile sinks vertices
     * by them.
     */
    private int[][] lightMap;
    /**
     * Per-corner shade from the constructor's lighting pass, clamped to 2..126 so it fits a byte;
     * only corners with both indices between 1 and size - 1 are written and the border stays 0.
     * Builds always read it minus minHeights.
     */
    private byte[][] heights;
    /**
     * Amount subtracted from heights whenever a build reads a corner's shade; it starts at 0 and
     * only grows through raiseMinHeight, so a larger value darkens that corner in tiles built
     * afterwards.
     */
    private byte[][] minHeights;
    /**
     * Corner heights in world units; tile (x, z) reads indices x..x+1 and z..z+1, so the grid is
     * read one row and one column past the tile counts.
     */
    int[][] elevation;

    /**
     * Rows of the camera transform copied by setupCamera: each camera axis is its translate value
     * plus (row · (x, y, z)) >> 15, so row entries carry 15 fraction bits. The X and Y rows give
     * screen offsets before division, and the Z row gives depth.
     */
    private int matrixXx;
    private int matrixXy;
    private int matrixXz;
    private int translateX;
    private int matrixYx;
    private int matrixYy;
    private int matrixYz;
    private int translateY;
    private int matrixZx;
    private int matrixZy;
    private int matrixZz;
    private int translateZ;

    /**
     * buildTileMesh writes a tile either here, when it passes the flat test, or into the mesh grid
     * below; drawTile looks at the quad slot first and uses the mesh only while the quad slot is
     * null.
     */
    private FlatQuad[][] flatQuads;
    /**
     * Filled by buildTexturedMesh in the same quad-or-mesh way; drawTexturedTile and
     * drawTexturedRange read these grids, and the dispatchers reach them only while flatQuads is
     * null.
     */
    private TexturedQuad[][] texturedQuads;
    private Mesh[][] meshes;
    private TexturedMesh[][] texturedMeshes;
    /**
     * Supplies the camera, near plane, fog start and colour, projection scales, texture lookup and
     * per-thread scratch slots that every draw path uses.
     */
    private PixelRenderer rasterRenderer;
    /**
     * Only bit 8 is read, by isTranslucent, where it turns on translucency for textures of type 4
     * or 8.
     */
    private int flags;

    /**
     * Returns the raw corner height with no bounds check, so indices must lie inside the grid
     * passed to the constructor.
     */
    final int getElevation(int tileX, int tileZ) {
        return elevation[tileX][tileZ];
    }

    /**
     * Draws the textured-mode tiles of a rectangle as a top-down map, one square of cellSize
     * pixels per tile, with X growing right with tileX and Y growing up with tileZ. scale carries
     * 8 fraction bits, so scale 1024 gives 4-pixel cells. Quads draw as two shaded triangles, and
     * meshes scale their local vertex offsets into the cell; there is no projection, fog or
     * culling. The two int arrays are scratch space, each at least as long as any mesh's vertex
     * count.
     */
    private final void drawTexturedRange(int screenX0, int screenY0, int scale, int tileXStart, int tileZStart, int tileXEnd, int tileZEnd, boolean[][] visible, TriangleRasterizer rasterTarget, int[] breakTexturedShareY, int[] breakTexturedShareX) {
        // Pixel height of the whole range: with scale 1024 and 10 rows offsetY is 40, so the first
        // row is drawn with its lower edge at screenY0 + 40 and the last row's upper edge lands at
        // screenY0.
        int offsetY = (tileZEnd - tileZStart) * scale / 256;
        int cellSize = scale >> 8;
        // Batching stays off while these map triangles are drawn and is switched back on after the
        // last one.
        rasterTarget.batching = false;
        int screenX = screenX0;
        int screenY = screenY0 + offsetY;
        for (int tileX = tileXStart; tileX < tileXEnd; tileX++) {
            for (int tileZ = tileZStart; tileZ < tileZEnd; tileZ++) {
                // visible is indexed relative to the range start, so it must be at least (tileXEnd
                // - tileXStart) by (tileZEnd - tileZStart).
                if (visible[tileX - tileXStart][tileZ - tileZStart]) {
                    if (texturedQuads[tileX][tileZ] != null) {
                        TexturedQuad quad = texturedQuads[tileX][tileZ];
                        // The texture's single colour, scaled by each corner's shade, is used only
                        // for a textured quad without flag 2 and without a flat colour. The next
                        // branch draws the stored corner values, and the last fills the cell with
                        // flatColor.
                        if (quad.textureId != -1 && (quad.flags & 2) == 0 && quad.flatColor == -1) {
                            int textureColor = rasterRenderer.getTextureColor(quad.textureId);
                            // The first triangle covers the top-right, top-left and bottom-right
                            // points of the cell with corners C, B and D; the three y coordinates
                            // come before the three x coordinates. Corners are stored in shorts,
                            // so & 0xffff reads them unsigned.
                            rasterTarget.drawGouraudTriangle(screenY - cellSize, screenY - cellSize, screenY, screenX + cellSize, screenX, screenX + cellSize, SceneLocLoader.scaleValue(textureColor, -7, quad.cornerC & '\uffff'), SceneLocLoader.scaleValue(textureColor, '\u0057', quad.cornerB & '\uffff'), SceneLocLoader.scaleValue(textureColor, -6, quad.cornerD & '\uffff'));
                            // The second triangle covers the bottom-left, bottom-right and
                            // top-left points with corners A, D and B, filling the square along
                            // the same diagonal.
                            rasterTarget.drawGouraudTriangle(screenY, screenY, screenY - cellSize, screenX, screenX + cellSize, screenX, SceneLocLoader.scaleValue(textureColor, '|', quad.cornerA & '\uffff'), SceneLocLoader.scaleValue(textureColor, -60, quad.cornerD & '\uffff'), SceneLocLoader.scaleValue(textureColor, -18, quad.cornerB & '\uffff'));
                        } else if (quad.flatColor == -1) {
                            rasterTarget.drawGouraudTriangle(screenY - cellSize, screenY - cellSize, screenY, screenX + cellSize, screenX, screenX + cellSize, quad.cornerC & '\uffff', quad.cornerB & '\uffff', quad.cornerD & '\uffff');
                            rasterTarget.drawGouraudTriangle(screenY, screenY, screenY - cellSize, screenX, screenX + cellSize, screenX, quad.cornerA & '\uffff', quad.cornerD & '\uffff', quad.cornerB & '\uffff');
                        } else {
                            // flatColor comes from the overlay colour in buildTexturedMesh and
                            // fills the whole cell, taking priority over both the texture and the
                            // corners.
                            int flatColor = quad.flatColor;
                            rasterTarget.drawGouraudTriangle(screenY - cellSize, screenY - cellSize, screenY, screenX + cellSize, screenX, screenX + cellSize, flatColor, flatColor, flatColor);
                            rasterTarget.drawGouraudTriangle(screenY, screenY, screenY - cellSize, screenX, screenX + cellSize, screenX, flatColor, flatColor, flatColor);
                        }
                    } else if (texturedMeshes[tileX][tileZ] != null) {
                        // Mesh vertices are stored in world units, so subtracting the tile origin
                        // gives a 0..tileSize offset, which is then scaled to cellSize: with
                        // tileSize 128 and cellSize 4, local x 64 lands 2 pixels right of the
                        // cell's left edge.
                        TexturedMesh mesh = texturedMeshes[tileX][tileZ];
                        for (int vertex = 0; vertex < mesh.vertexCount; vertex++) {
                            // The first scratch array receives screen X and the second screen Y,
                            // and the face loop reads them back in that order.
                            breakTexturedShareY[vertex] = screenX + (mesh.vertexX[vertex] - tileX * tileSize) * cellSize / tileSize;
                            breakTexturedShareX[vertex] = screenY - (mesh.vertexZ[vertex] - tileZ * tileSize) * cellSize / tileSize;
                        }
                        for (int face = 0; face < mesh.faceCount; face++) {
                            short vertexA = mesh.faceA[face];
                            short vertexB = mesh.faceB[face];
                            short vertexC = mesh.faceC[face];
                            int xA = breakTexturedShareY[vertexA];
                            int xB = breakTexturedShareY[vertexB];
                            int xC = breakTexturedShareY[vertexC];
                            int yA = breakTexturedShareX[vertexA];
                            int yB = breakTexturedShareX[vertexB];
                            int yC = breakTexturedShareX[vertexC];
                            // Face colour priority: the overlay in faceTexture, then the single
                            // colour of the texture in faceAltTexture, then faceColor, each scaled
                            // by the three vertex shades.
                            if (mesh.faceTexture != null && mesh.faceTexture[face] != -1) {
                                int overlayColor = mesh.faceTexture[face];
                                rasterTarget.drawGouraudTriangle(yA, yB, yC, xA, xB, xC, SceneLocLoader.scaleValue(overlayColor, 'i', mesh.vertexShade[vertexA]), SceneLocLoader.scaleValue(overlayColor, -110, mesh.vertexShade[vertexB]), SceneLocLoader.scaleValue(overlayColor, 'D', mesh.vertexShade[vertexC]));
                            } else if (mesh.faceAltTexture != null && mesh.faceAltTexture[face] != -1) {
                                int textureColor = rasterRenderer.getTextureColor(mesh.faceAltTexture[face]);
                                rasterTarget.drawGouraudTriangle(yA, yB, yC, xA, xB, xC, SceneLocLoader.scaleValue(textureColor, -10, mesh.vertexShade[vertexA]), SceneLocLoader.scaleValue(textureColor, 'D', mesh.vertexShade[vertexB]), SceneLocLoader.scaleValue(textureColor, 'O', mesh.vertexShade[vertexC]));
                            } else {
                                int faceColor = mesh.faceColor[face];
                                rasterTarget.drawGouraudTriangle(yA, yB, yC, xA, xB, xC, SceneLocLoader.scaleValue(faceColor, -62, mesh.vertexShade[vertexA]), SceneLocLoader.scaleValue(faceColor, -52, mesh.vertexShade[vertexB]), SceneLocLoader.scaleValue(faceColor, 'g', mesh.vertexShade[vertexC]));
                            }
                        }
                    }
                }
                // Each tileZ step moves one cell up; after a column, Y returns to the bottom row
                // and X moves one cell right.
                screenY -= cellSize;
            }
            screenY = screenY0 + offsetY;
            screenX += cellSize;
        }
        rasterTarget.batching = true;
    }

    /**
     * Empty; this layer does no work here.
     */
    final void updateSprite(Matrix matrix, int x, int y, int width, int height, boolean flag) {
    }

    /**
     * Empty; nothing is drawn here for this layer.
     */
    final void renderSprite(Matrix matrix, int x, int y, int width, int height, boolean flag) {
    }

    /**
     * Returns true only when layer flag bit 8 is set and the texture's type value is 4 or 8;
     * callers then draw with alpha 100 and reset alpha to 0 afterwards.
     */
    private final boolean isTranslucent(int type) {
        if ((this.flags & 8) == 0) {
            return false;
        } else if (type == 4) {
            return true;
        } else if (type == 8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds flat-mode geometry for one tile from vertices given as offsets inside the tile, with
     * each consecutive triple of vertices forming a face. It rewrites vertexColors and vertexFlags
     * in place. It then stores a FlatQuad when six vertices make two level triangles over the four
     * corners with matching colours, and a Mesh otherwise. Null or empty localX stores nothing,
     * and the boolean is not read.
     */
    final void buildTileMesh(int tileX, int tileZ, int[] localX, int[] heightOffsets, int[] localZ, int[] vertexColors, int[] vertexFlags, int[] vertexTextures, int[] faceColors, int brightness, int maxLight, boolean unused) {
        // The first call allocates the flat-mode grids; every later call throws
        // IllegalStateException once the textured-mode grids exist.
        if (this.flatQuads == null) {
            this.flatQuads = new FlatQuad[this.sizeX][this.sizeY];
            this.meshes = new Mesh[this.sizeX][this.sizeY];
        } else if (this.texturedQuads != null) {
            throw new IllegalStateException();
        }
        if (localX != null && localX.length != 0) {
            // Each colour becomes a table entry shifted left 8 with 255 in the low byte, and -1
            // becomes 0, which later steps treat as no colour. Because the arrays are changed in
            // place, passing the same arrays again converts them a second time.
            for (int v = 0; v < vertexColors.length; v++) {
                if (vertexColors[v] == -1) {
                    vertexColors[v] = 0;
                } else {
                    vertexColors[v] = (ColorTables.shiftTable[AnimatedWall.packKey(vertexColors[v], (byte) 117) & '\uffff'] << 8 | 255);
                }
            }
            // vertexFlags gets the same conversion; its top 24 bits later become the FlatQuad
            // alphaMode and the Mesh faceAlpha, and its mere presence turns on the shade bits at
            // 25 and up.
            if (vertexFlags != null) {
                for (int v = 0; v < vertexFlags.length; v++) {
                    if (vertexFlags[v] == -1) {
                        vertexFlags[v] = 0;
                    } else {
                        vertexFlags[v] = (ColorTables.shiftTable[AnimatedWall.packKey(vertexFlags[v], (byte) -89) & '\uffff'] << 8 | 255);
                    }
                }
            }
            boolean flat = true;
            int corner00 = -1;
            int corner01 = -1;
            int corner11 = -1;
            int corner10 = -1;
            // Flat test, done only for six vertices: each corner position records the vertex on
            // it. Two vertices on one corner with different colours, or a corner with no vertex,
            // rule the quad out. Vertices that are not on a corner are passed over.
            if (localX.length == 6) {
                for (int v = 0; v < 6; v++) {
                    if (localX[v] == 0 && localZ[v] == 0) {
                        if (corner00 != -1 && vertexColors[corner00] != vertexColors[v]) {
                            flat = false;
                            break;
                        }
                        corner00 = v;
                    } else if (localX[v] == this.tileSize && localZ[v] == 0) {
                        if (corner01 != -1 && vertexColors[corner01] != vertexColors[v]) {
                            flat = false;
                            break;
                        }
                        corner01 = v;
                    } else if (localX[v] == this.tileSize && localZ[v] == this.tileSize) {
                        if (corner11 != -1 && vertexColors[corner11] != vertexColors[v]) {
                            flat = false;
                            break;
                        }
                        corner11 = v;
                    } else if (localX[v] == 0 && localZ[v] == this.tileSize) {
                        if (corner10 != -1 && vertexColors[corner10] != vertexColors[v]) {
                            flat = false;
                            break;
                        }
                        corner10 = v;
                    }
                }
                // Example: triangles (0,0),(T,0),(T,T) and (0,0),(T,T),(0,T) cover all four
                // corners, so the test holds as long as the shared corners (0,0) and (T,T) carry
                // equal colours.
                if (corner00 == -1 || corner01 == -1 || corner11 == -1 || corner10 == -1) {
                    flat = false;
                }
                if (flat) {
                    // Only the first four height offsets are checked; a nonzero one lifts a vertex
                    // off the elevation surface, so the tile needs a mesh.
                    if (heightOffsets != null) {
                        for (int v = 0; v < 4; v++) {
                            if (heightOffsets[v] != 0) {
                                flat = false;
                                break;
                            }
                        }
                    }
                    if (flat) {
                        // The first four vertices must also lie 0 or exactly tileSize away from
                        // vertex 0 on each axis.
                        for (int v = 1; v < 4; v++) {
                            if (localX[v] != localX[0] && localX[v] != localX[0] + this.tileSize && localX[v] != localX[0] - this.tileSize) {
                                flat = false;
                                break;
                            }
                            if (localZ[v] != localZ[0] && localZ[v] != localZ[0] + this.tileSize && localZ[v] != localZ[0] - this.tileSize) {
                                flat = false;
                                break;
                            }
                        }
                    }
                }
            } else {
                flat = false;
            }
            if (flat) {
                // The quad takes its colour and texture from vertex 0 alone. With vertexFlags
                // present, a missing colour still gives a quad, marked with flag 2 so drawTile
                // skips it; without vertexFlags the method returns and leaves the tile slot
                // untouched.
                FlatQuad flatQuad = new FlatQuad();
                int colorA = vertexColors[0];
                int textureA = vertexTextures[0];
                if (vertexFlags != null) {
                    flatQuad.alphaMode = vertexFlags[0] >> 8;
                    if (colorA == 0) {
                        flatQuad.flags |= 2;
                    }
                } else if (colorA == 0) {
                    return;
                }
                // Flag 1 marks a level tile, whose four corner elevations are equal; drawTile and
                // drawTexturedTile then reuse one height for all corners.
                if (this.elevation[tileX][tileZ] == this.elevation[tileX + 1][tileZ] && this.elevation[tileX][tileZ] == this.elevation[tileX + 1][tileZ + 1] && this.elevation[tileX][tileZ] == this.elevation[tileX][tileZ + 1]) {
                    flatQuad.flags |= 1;
                }
                // A usable texture makes each corner store its plain shade for the texture
                // rasterizer; otherwise each corner stores a lit colour. cornerA is (x, z),
                // cornerD is (x+1, z), cornerC is (x+1, z+1) and cornerB is (x, z+1).
                if (textureA != -1 && (flatQuad.flags & 2) == 0 && !this.rasterRenderer.resources.getTexture(textureA, 54).isDisabled) {
                    flatQuad.cornerA = this.heights[tileX][tileZ] - this.minHeights[tileX][tileZ];
                    flatQuad.cornerD = this.heights[tileX + 1][tileZ] - this.minHeights[tileX + 1][tileZ];
                    flatQuad.cornerC = this.heights[tileX + 1][tileZ + 1] - this.minHeights[tileX + 1][tileZ + 1];
                    flatQuad.cornerB = this.heights[tileX][tileZ + 1] - this.minHeights[tileX][tileZ + 1];
                    flatQuad.textureId = (short) textureA;
                } else {
                    // Light is 255 × lightMap / maxLight clamped to 0..255, and stays 0 without a
                    // light map or when maxLight is 0: a corner value of 50 with maxLight 200
                    // gives 63. The corner colour is scaleColor of the vertex RGB by the shade,
                    // blended with brightness and that light.
                    int lightA = 0;
                    if (this.lightMap != null && maxLight != 0) {
                        lightA = 255 * this.lightMap[tileX][tileZ] / maxLight;
                        if (lightA < 0) {
                            lightA = 0;
                        } else if (lightA > 255) {
                            lightA = 255;
                        }
                    }
                    flatQuad.cornerA = PathWalker.blendColor(scaleColor(vertexColors[corner00] >> 8, this.heights[tileX][tileZ] - this.minHeights[tileX][tileZ]), -12095, brightness, lightA);
                    // With an alpha mode the corner also gets (255 - shade) shifted left by 25
                    // ORed into its top bits; only the low seven bits of that difference survive
                    // the shift.
                    if (flatQuad.alphaMode != 0) {
                        flatQuad.cornerA |= 255 - (this.heights[tileX][tileZ] - this.minHeights[tileX][tileZ]) << 25;
                    }
                    int lightD = 0;
                    if (this.lightMap != null && maxLight != 0) {
                        lightD = 255 * this.lightMap[tileX + 1][tileZ] / maxLight;
                        if (lightD < 0) {
                            lightD = 0;
                        } else if (lightD > 255) {
                            lightD = 255;
                        }
                    }
                    flatQuad.cornerD = PathWalker.blendColor(scaleColor(vertexColors[corner01] >> 8, this.heights[tileX + 1][tileZ] - this.minHeights[tileX + 1][tileZ]), -12095, brightness, lightD);
                    if (flatQuad.alphaMode != 0) {
                        flatQuad.cornerD |= 255 - (this.heights[tileX + 1][tileZ] - this.minHeights[tileX + 1][tileZ]) << 25;
                    }
                    int lightC = 0;
                    if (this.lightMap != null && maxLight != 0) {
                        lightC = 255 * this.lightMap[tileX + 1][tileZ + 1] / maxLight;
                        if (lightC < 0) {
                            lightC = 0;
                        } else if (lightC > 255) {
                            lightC = 255;
                        }
                    }
                    flatQuad.cornerC = PathWalker.blendColor(scaleColor(vertexColors[corner11] >> 8, this.heights[tileX + 1][tileZ + 1] - this.minHeights[tileX + 1][tileZ + 1]), -12095, brightness, lightC);
                    if (flatQuad.alphaMode != 0) {
                        flatQuad.cornerC |= 255 - (this.heights[tileX + 1][tileZ + 1] - this.minHeights[tileX + 1][tileZ + 1]) << 25;
                    }
                    int lightB = 0;
                    if (this.lightMap != null && maxLight != 0) {
                        lightB = 255 * this.lightMap[tileX][tileZ + 1] / maxLight;
                        if (lightB < 0) {
                            lightB = 0;
                        } else if (lightB > 255) {
                            lightB = 255;
                        }
                    }
                    flatQuad.cornerB = PathWalker.blendColor(scaleColor(vertexColors[corner10] >> 8, this.heights[tileX][tileZ + 1] - this.minHeights[tileX][tileZ + 1]), -12095, brightness, lightB);
                    if (flatQuad.alphaMode != 0) {
                        flatQuad.cornerB |= 255 - (this.heights[tileX][tileZ + 1] - this.minHeights[tileX][tileZ + 1]) << 25;
                    }
                    flatQuad.textureId = -1;
                }
                // The quad replaces whatever was in this slot. A mesh stored earlier for the same
                // tile stays in meshes, but drawTile never reaches it while the quad exists.
                this.flatQuads[tileX][tileZ] = flatQuad;
                return;
            }
            // General mesh: one vertex per input entry and one face per consecutive triple, so
            // entries past the last full triple become vertices without a face. Coordinates are
            // stored as shorts.
            Mesh mesh = new Mesh();
            mesh.vertexCount = (short) localX.length;
            mesh.faceCount = (short) (localX.length / 3);
            mesh.vertexX = new short[mesh.vertexCount];
            mesh.vertexY = new short[mesh.vertexCount];
            mesh.vertexZ = new short[mesh.vertexCount];
            mesh.vertexColor = new int[mesh.vertexCount];
            // vertexLight exists only when there is a light map; it supplies the sink amount in
            // drawTile's underwater path.
            if (this.lightMap != null) {
                mesh.vertexLight = new short[mesh.vertexCount];
            }
            for (int v = 0; v < mesh.vertexCount; v++) {
                int x = localX[v];
                int z = localZ[v];
                int shade;
                // A corner vertex takes its corner's shade directly, with no interpolation.
                if (x == 0 && z == 0) {
                    shade = this.heights[tileX][tileZ] - this.minHeights[tileX][tileZ];
                } else if (x == 0 && z == this.tileSize) {
                    shade = this.heights[tileX][tileZ + 1] - this.minHeights[tileX][tileZ + 1];
                } else if (x == this.tileSize && z == this.tileSize) {
                    shade = this.heights[tileX + 1][tileZ + 1] - this.minHeights[tileX + 1][tileZ + 1];
                } else if (x == this.tileSize && z == 0) {
                    shade = this.heights[tileX + 1][tileZ] - this.minHeights[tileX + 1][tileZ];
                } else {
                    // bilinear interpolation of the corner shades
                    int nearShade = (this.heights[tileX][tileZ] - this.minHeights[tileX][tileZ]) * (this.tileSize - x) + (this.heights[tileX + 1][tileZ] - this.minHeights[tileX + 1][tileZ]) * x;
                    int farShade = (this.heights[tileX][tileZ + 1] - this.minHeights[tileX][tileZ + 1]) * (this.tileSize - x)
                            + (this.heights[tileX + 1][tileZ + 1] - this.minHeights[tileX + 1][tileZ + 1]) * x;
                    // Example with tileSize 128 (shift 7): near corners 100 and 60, far corners 80
                    // and 40, and a vertex at x 64, z 32 give near 10240, far 7680 and (10240·96 +
                    // 7680·32) >> 14 = 75.
                    shade = nearShade * (this.tileSize - z) + farShade * z >> 2 * this.tileShift;
                }
                // The world position is the tile origin plus the local offset; the height is
                // interpolateHeight at that point plus this vertex's height offset, if any.
                short worldX = (short) ((tileX << this.tileShift) + x);
                short worldZ = (short) ((tileZ << this.tileShift) + z);
                mesh.vertexX[v] = worldX;
                mesh.vertexZ[v] = worldZ;
                mesh.vertexY[v] = (short) (interpolateHeight(worldX, worldZ) + (heightOffsets != null ? heightOffsets[v] : 0));
                // Raising minHeights can make the shade negative, so it is clamped to 0 here
                // before being used as a colour factor.
                if (shade < 0) {
                    shade = 0;
                }
                // Vertex colour choice: a usable texture stores only the shade; a missing colour
                // stores the shade from bit 25 up when vertexFlags exist, or 0 otherwise; any
                // other colour is lit the same way as the flat quad corners.
                if (vertexTextures[v] != -1 && !this.rasterRenderer.resources.getTexture(vertexTextures[v], 114).isDisabled) {
                    mesh.vertexColor[v] = shade;
                } else if (vertexColors[v] == 0) {
                    if (vertexFlags != null) {
                        mesh.vertexColor[v] = shade << 25;
                    } else {
                        mesh.vertexColor[v] = 0;
                    }
                } else {
                    int light = 0;
                    // Light is interpolated from the four corners exactly as the shade was, stored
                    // raw in vertexLight, and then normalised to 0..255 against maxLight.
                    if (this.lightMap != null) {
                        int lightValue;
                        if (x == 0 && z == 0) {
                            lightValue = this.lightMap[tileX][tileZ];
                        } else if (x == 0 && z == this.tileSize) {
                            lightValue = this.lightMap[tileX][tileZ + 1];
                        } else if (x == this.tileSize && z == this.tileSize) {
                            lightValue = this.lightMap[tileX + 1][tileZ + 1];
                        } else if (x == this.tileSize && z == 0) {
                            lightValue = this.lightMap[tileX + 1][tileZ];
                        } else {
                            int nearLight = this.lightMap[tileX][tileZ] * (this.tileSize - x) + this.lightMap[tileX + 1][tileZ] * x;
                            int farLight = this.lightMap[tileX][tileZ + 1] * (this.tileSize - x) + this.lightMap[tileX + 1][tileZ + 1] * x;
                            lightValue = nearLight * (this.tileSize - z) + farLight * z >> 2 * this.tileShift;
                        }
                        mesh.vertexLight[v] = (short) lightValue;
                        if (maxLight != 0) {
                            light = 255 * lightValue / maxLight;
                            if (light < 0) {
                                light = 0;
                            } else if (light > 255) {
                                light = 255;
                            }
                        }
                    }
                    mesh.vertexColor[v] = PathWalker.blendColor(scaleColor(vertexColors[v] >> 8, shade), -12095, brightness, light);
                    // With vertexFlags present the shade is ORed in from bit 25 up, the same top
                    // byte that drawFlatRange reads back for alpha faces.
                    if (vertexFlags != null) {
                        mesh.vertexColor[v] |= shade << 25;
                    }
                }
            }
            // Texture arrays are allocated when any face's first vertex has a usable texture; the
            // per-face test further down checks all three vertices.
            boolean textured = false;
            for (int face = 0; face < mesh.faceCount; face++) {
                if (vertexTextures[face * 3] != -1 && !this.rasterRenderer.resources.getTexture(vertexTextures[face * 3], -108).isDisabled) {
                    textured = true;
                }
            }
            if (vertexFlags != null) {
                mesh.faceAlpha = new int[mesh.faceCount];
            }
            if (textured) {
                mesh.faceTexture = new short[mesh.faceCount];
                mesh.faceTextureScale = new short[mesh.faceCount];
            }
            for (int face = 0; face < mesh.faceCount; face++) {
                int first = face * 3;
                // A face takes its alpha colour from its first vertex; a zero entry leaves
                // faceAlpha at 0, and drawFlatRange then skips the alpha branch for that face.
                if (vertexFlags != null && vertexFlags[first] != 0) {
                    mesh.faceAlpha[face] = vertexFlags[first] >> 8;
                }
                if (textured) {
                    int second = first + 1;
                    int third = second + 1;
                    boolean anyTextured = false;
                    boolean allTextured = true;
                    int textureFirst = vertexTextures[first];
                    if (textureFirst != -1 && !this.rasterRenderer.resources.getTexture(textureFirst, -116).isDisabled) {
                        anyTextured = true;
                    } else {
                        allTextured = false;
                    }
                    int textureSecond = vertexTextures[second];
                    if (textureSecond != -1 && !this.rasterRenderer.resources.getTexture(textureSecond, 117).isDisabled) {
                        anyTextured = true;
                    } else {
                        allTextured = false;
                    }
                    int textureThird = vertexTextures[third];
                    if (textureThird != -1 && !this.rasterRenderer.resources.getTexture(textureThird, -119).isDisabled) {
                        anyTextured = true;
                    } else {
                        allTextured = false;
                    }
                    // A face is textured only when all three of its vertices have a usable
                    // texture. It then uses the third vertex's texture and takes its scale from
                    // the first vertex's entry in faceColors.
                    if (allTextured) {
                        mesh.faceTexture[face] = (short) textureThird;
                        mesh.faceTextureScale[face] = (short) faceColors[first];
                    } else {
                        // Mixed faces draw untextured: each textured vertex's colour is replaced
                        // by a table entry looked up from the texture's regionSeed, with no shade
                        // or light applied, and the face texture is set to -1.
                        if (anyTextured) {
                            // partially textured faces fall back to the texture's average colour
                            int fallbackFirst = vertexTextures[first];
                            if (fallbackFirst != -1 && !this.rasterRenderer.resources.getTexture(fallbackFirst, 55).isDisabled) {
                                mesh.vertexColor[first] = ColorTables.shiftTable[AnimatedWall.packKey(this.rasterRenderer.resources.getTexture(fallbackFirst, -127).regionSeed & 0xffff, (byte) -68) & 0xffff];
                            }
                            int fallbackSecond = vertexTextures[second];
                            if (fallbackSecond != -1 && !this.rasterRenderer.resources.getTexture(fallbackSecond, -124).isDisabled) {
                                mesh.vertexColor[second] = ColorTables.shiftTable[AnimatedWall.packKey(this.rasterRenderer.resources.getTexture(fallbackSecond, -107).regionSeed & 0xffff, (byte) 126) & 0xffff];
                            }
                            int fallbackThird = vertexTextures[third];
                            if (fallbackThird != -1 && !this.rasterRenderer.resources.getTexture(fallbackThird, -121).isDisabled) {
                                mesh.vertexColor[third] = ColorTables.shiftTable[AnimatedWall.packKey(this.rasterRenderer.resources.getTexture(fallbackThird, 77).regionSeed & 0xffff, (byte) 116) & 0xffff];
                            }
                        }
                        mesh.faceTexture[face] = -1;
                    }
                }
            }
            // The mesh replaces any earlier mesh for the tile, but a FlatQuad stored earlier for
            // the same tile still takes precedence when drawing.
            this.meshes[tileX][tileZ] = mesh;
        }
    }

    /**
     * Projects and rasterizes one flat-mode tile using the camera fields from setupCamera. It adds
     * distance fog when the renderer enables it and sinks vertices when underwater is set. A quad
     * is drawn as two triangles split along the B–D diagonal, each culled by its screen winding. A
     * mesh first projects all its vertices into the per-thread arrays, then draws its face
     * triples. A corner or vertex at or behind the near plane drops the whole tile.
     */
    private final void drawTile(int tileX, int tileZ, boolean underwater, TriangleRasterizer rasterTarget, int[] projectedX, int[] projectedY, int[] fogAmounts) {
        FlatQuad quad = flatQuads[tileX][tileZ];
        if (quad != null) {
            // Flag 2 marks a quad built without its own colour, which draws nothing.
            if ((quad.flags & 2) != 0) {
                return;
            }
            // Local letters here are A (x0,z0), B (x1,z0), C (x1,z1) and D (x0,z1), so the quad's
            // cornerD pairs with screen point B and its cornerB with screen point D.
            int x0 = tileX * tileSize;
            int x1 = x0 + tileSize;
            int z0 = tileZ * tileSize;
            int z1 = z0 + tileSize;
            int fogA = 0;
            int fogB = 0;
            int fogC = 0;
            int fogD = 0;
            int depthA;
            int depthB;
            int depthC;
            int depthD;
            int camXA;
            int screenXA;
            int camYA;
            int screenYA;
            int camXB;
            int screenXB;
            int camYB;
            int screenYB;
            int camXC;
            int screenXC;
            int camYC;
            int screenYC;
            int camXD;
            int screenXD;
            int camYD;
            int screenYD;
            // A level tile shares one height, so each row's height term is computed once;
            // underwater tiles skip this shortcut because their corners can sink by different
            // amounts.
            if ((quad.flags & 1) != 0 && !underwater) {
                int height = elevation[tileX][tileZ];
                int heightZ = matrixZy * height;
                // Depth is the camera-space Z; as soon as any corner reaches the near plane the
                // tile is dropped rather than clipped.
                depthA = translateZ + (matrixZx * x0 + heightZ + matrixZz * z0 >> 15);
                if (depthA <= rasterRenderer.nearPlane) {
                    return;
                }
                depthB = translateZ + (matrixZx * x1 + heightZ + matrixZz * z0 >> 15);
                if (depthB <= rasterRenderer.nearPlane) {
                    return;
                }
                depthC = translateZ + (matrixZx * x1 + heightZ + matrixZz * z1 >> 15);
                if (depthC <= rasterRenderer.nearPlane) {
                    return;
                }
                depthD = translateZ + (matrixZx * x0 + heightZ + matrixZz * z1 >> 15);
                if (depthD <= rasterRenderer.nearPlane) {
                    return;
                }
                // Fog per corner is the depth beyond fadeStart, clamped to 0..255: a depth of 1300
                // with fadeStart 1200 gives 100.
                if (rasterRenderer.alphaEnabled) {
                    int distanceA = depthA - rasterRenderer.fadeStart;
                    if (distanceA > 0) {
                        fogA = distanceA;
                        if (fogA > 255) {
                            fogA = 255;
                        }
                    }
                    int distanceB = depthB - rasterRenderer.fadeStart;
                    if (distanceB > 0) {
                        fogB = distanceB;
                        if (fogB > 255) {
                            fogB = 255;
                        }
                    }
                    int distanceC = depthC - rasterRenderer.fadeStart;
                    if (distanceC > 0) {
                        fogC = distanceC;
                        if (fogC > 255) {
                            fogC = 255;
                        }
                    }
                    int distanceD = depthD - rasterRenderer.fadeStart;
                    if (distanceD > 0) {
                        fogD = distanceD;
                        if (fogD > 255) {
                            fogD = 255;
                        }
                    }
                }
                int heightX = matrixXy * height;
                int heightY = matrixYy * height;
                camXA = translateX + (matrixXx * x0 + heightX + matrixXz * z0 >> 15);
                // Perspective projection: screen X is the rasterizer origin plus camera X × scaleX
                // / depth, and depth is already known to lie beyond the near plane, so the
                // division is positive.
                screenXA = rasterTarget.originX + camXA * rasterRenderer.scaleX / depthA;
                camYA = translateY + (matrixYx * x0 + heightY + matrixYz * z0 >> 15);
                screenYA = rasterTarget.originY + camYA * rasterRenderer.scaleY / depthA;
                camXB = translateX + (matrixXx * x1 + heightX + matrixXz * z0 >> 15);
                screenXB = rasterTarget.originX + camXB * rasterRenderer.scaleX / depthB;
                camYB = translateY + (matrixYx * x1 + heightY + matrixYz * z0 >> 15);
                screenYB = rasterTarget.originY + camYB * rasterRenderer.scaleY / depthB;
                camXC = translateX + (matrixXx * x1 + heightX + matrixXz * z1 >> 15);
                screenXC = rasterTarget.originX + camXC * rasterRenderer.scaleX / depthC;
                camYC = translateY + (matrixYx * x1 + heightY + matrixYz * z1 >> 15);
                screenYC = rasterTarget.originY + camYC * rasterRenderer.scaleY / depthC;
                camXD = translateX + (matrixXx * x0 + heightX + matrixXz * z1 >> 15);
                screenXD = rasterTarget.originX + camXD * rasterRenderer.scaleX / depthD;
                camYD = translateY + (matrixYx * x0 + heightY + matrixYz * z1 >> 15);
                screenYD = rasterTarget.originY + camYD * rasterRenderer.scaleY / depthD;
            } else {
                int heightA = elevation[tileX][tileZ];
                int heightB = elevation[tileX + 1][tileZ];
                int heightC = elevation[tileX + 1][tileZ + 1];
                int heightD = elevation[tileX][tileZ + 1];
                depthA = translateZ + (matrixZx * x0 + matrixZy * heightA + matrixZz * z0 >> 15);
                if (depthA <= rasterRenderer.nearPlane) {
                    return;
                }
                depthB = translateZ + (matrixZx * x1 + matrixZy * heightB + matrixZz * z0 >> 15);
                if (depthB <= rasterRenderer.nearPlane) {
                    return;
                }
                depthC = translateZ + (matrixZx * x1 + matrixZy * heightC + matrixZz * z1 >> 15);
                if (depthC <= rasterRenderer.nearPlane) {
                    return;
                }
                depthD = translateZ + (matrixZx * x0 + matrixZy * heightD + matrixZz * z1 >> 15);
                if (depthD <= rasterRenderer.nearPlane) {
                    return;
                }
                if (underwater) {
                    // sink the corners by the light map value as they fade into the fog
                    int distanceA = depthA - rasterRenderer.fadeStart;
                    // Distance is clamped to 255 before the positive test, so fog stays within
                    // 1..255. A lightMap value of 40 sinks the corner by 40 units at full distance
                    // and by 20 at distance 128. Depth and the near-plane test were taken from the
                    // heights before sinking.
                    if (distanceA > 255) {
                        distanceA = 255;
                    }
                    if (distanceA > 0) {
                        fogA = distanceA;
                        int sinkA = lightMap[tileX][tileZ] * distanceA / 255;
                        if (sinkA > 0) {
                            heightA -= sinkA;
                        }
                    }
                    int distanceB = depthB - rasterRenderer.fadeStart;
                    if (distanceB > 255) {
                        distanceB = 255;
                    }
                    if (distanceB > 0) {
                        fogB = distanceB;
                        int sinkB = lightMap[tileX + 1][tileZ] * distanceB / 255;
                        if (sinkB > 0) {
                            heightB -= sinkB;
                        }
                    }
                    int distanceC = depthC - rasterRenderer.fadeStart;
                    if (distanceC > 255) {
                        distanceC = 255;
                    }
                    if (distanceC > 0) {
                        fogC = distanceC;
                        int sinkC = lightMap[tileX + 1][tileZ + 1] * distanceC / 255;
                        if (sinkC > 0) {
                            heightC -= sinkC;
                        }
                    }
                    int distanceD = depthD - rasterRenderer.fadeStart;
                    if (distanceD > 255) {
                        distanceD = 255;
                    }
                    if (distanceD > 0) {
                        fogD = distanceD;
                        int sinkD = lightMap[tileX][tileZ + 1] * distanceD / 255;
                        if (sinkD > 0) {
                            heightD -= sinkD;
                        }
                    }
                } else if (rasterRenderer.alphaEnabled) {
                    int distanceA = depthA - rasterRenderer.fadeStart;
                    if (distanceA > 0) {
                        fogA = distanceA;
                        if (fogA > 255) {
                            fogA = 255;
                        }
                    }
                    int distanceB = depthB - rasterRenderer.fadeStart;
                    if (distanceB > 0) {
                        fogB = distanceB;
                        if (fogB > 255) {
                            fogB = 255;
                        }
                    }
                    int distanceC = depthC - rasterRenderer.fadeStart;
                    if (distanceC > 0) {
                        fogC = distanceC;
                        if (fogC > 255) {
                            fogC = 255;
                        }
                    }
                    int distanceD = depthD - rasterRenderer.fadeStart;
                    if (distanceD > 0) {
                        fogD = distanceD;
                        if (fogD > 255) {
                            fogD = 255;
                        }
                    }
                }
                camXA = translateX + (matrixXx * x0 + matrixXy * heightA + matrixXz * z0 >> 15);
                screenXA = rasterTarget.originX + camXA * rasterRenderer.scaleX / depthA;
                camYA = translateY + (matrixYx * x0 + matrixYy * heightA + matrixYz * z0 >> 15);
                screenYA = rasterTarget.originY + camYA * rasterRenderer.scaleY / depthA;
                camXB = translateX + (matrixXx * x1 + matrixXy * heightB + matrixXz * z0 >> 15);
                screenXB = rasterTarget.originX + camXB * rasterRenderer.scaleX / depthB;
                camYB = translateY + (matrixYx * x1 + matrixYy * heightB + matrixYz * z0 >> 15);
                screenYB = rasterTarget.originY + camYB * rasterRenderer.scaleY / depthB;
                camXC = translateX + (matrixXx * x1 + matrixXy * heightC + matrixXz * z1 >> 15);
                screenXC = rasterTarget.originX + camXC * rasterRenderer.scaleX / depthC;
                camYC = translateY + (matrixYx * x1 + matrixYy * heightC + matrixYz * z1 >> 15);
                screenYC = rasterTarget.originY + camYC * rasterRenderer.scaleY / depthC;
                camXD = translateX + (matrixXx * x0 + matrixXy * heightD + matrixXz * z1 >> 15);
                screenXD = rasterTarget.originX + camXD * rasterRenderer.scaleX / depthD;
                camYD = translateY + (matrixYx * x0 + matrixYy * heightD + matrixYz * z1 >> 15);
                screenYD = rasterTarget.originY + camYD * rasterRenderer.scaleY / depthD;
            }
            // Translucency is decided once, from the quad's texture type, and applies to both
            // triangles; untextured quads are never translucent.
            boolean translucent = quad.textureId != -1 && isTranslucent(rasterRenderer.resources.getTexture(quad.textureId, -127).tileFlagsR);
            // A fog sum of 765 means all three vertices are at the 255 maximum, so the triangle is
            // filled with the fog colour alone. Sums from 1 to 764 blend fog per vertex, and 0
            // draws without fog.
            int fogSumFirst = fogB + fogC + fogD;
            // Back-face test: the cross product of two screen edges must be positive for triangle
            // C, D, B to be drawn.
            if ((screenXC - screenXD) * (screenYB - screenYD) - (screenYC - screenYD) * (screenXB - screenXD) > 0) {
                // Edge clipping is requested only when a vertex lies left of 0 or right of
                // clipRight; the vertical extent is not tested here.
                rasterTarget.clipEdges = screenXC < 0 || screenXD < 0 || screenXB < 0 || screenXC > rasterTarget.clipRight || screenXD > rasterTarget.clipRight || screenXB > rasterTarget.clipRight;
                if (fogSumFirst < 765) {
                    if (translucent) {
                        rasterTarget.alpha = 100;
                    }
                    if (fogSumFirst > 0) {
                        if (quad.textureId >= 0) {
                            rasterTarget.drawFoggedTexturedTriangle(screenYC, screenYD, screenYB, screenXC, screenXD, screenXB, rasterRenderer.fillColor, fogC, fogD, fogB, quad.cornerC, quad.cornerB, quad.cornerD, camXC, camXD, camXB,
                                    camYC, camYD, camYB, depthC, depthD, depthB, quad.textureId);
                        } else {
                            // Untextured fog blends each corner colour with the fill colour,
                            // passing that corner's fog amount in the top byte.
                            rasterTarget.drawBlendedTriangle(screenYC, screenYD, screenYB, screenXC, screenXD, screenXB, EntityDecoder.blendColor(quad.cornerC, fogC << 24 | rasterRenderer.fillColor, false),
                                    EntityDecoder.blendColor(quad.cornerB, fogD << 24 | rasterRenderer.fillColor, false), EntityDecoder.blendColor(quad.cornerD, fogB << 24 | rasterRenderer.fillColor, false));
                        }
                    } else if (quad.textureId >= 0) {
                        rasterTarget.drawTexturedTriangle(screenYC, screenYD, screenYB, screenXC, screenXD, screenXB, quad.cornerC, quad.cornerB, quad.cornerD, camXC, camXD, camXB, camYC, camYD, camYB, depthC, depthD,
                                depthB, quad.textureId);
                    } else {
                        rasterTarget.drawBlendedTriangle(screenYC, screenYD, screenYB, screenXC, screenXD, screenXB, quad.cornerC, quad.cornerB, quad.cornerD);
                    }
                    // alpha goes back to 0 after the draw, so the next triangle starts opaque.
                    rasterTarget.alpha = 0;
                } else {
                    rasterTarget.drawFlatTriangle(screenYC, screenYD, screenYB, screenXC, screenXD, screenXB, rasterRenderer.fillColor);
                }
            }
            int fogSumSecond = fogA + fogB + fogD;
            // Triangle A, B, D shares the B–D edge with the first triangle and makes the same
            // cull, clip and fog choices with its own corners.
            if ((screenXA - screenXB) * (screenYD - screenYB) - (screenYA - screenYB) * (screenXD - screenXB) > 0) {
                rasterTarget.clipEdges = screenXA < 0 || screenXB < 0 || screenXD < 0 || screenXA > rasterTarget.clipRight || screenXB > rasterTarget.clipRight || screenXD > rasterTarget.clipRight;
                if (fogSumSecond < 765) {
                    if (translucent) {
                        rasterTarget.alpha = 100;
                    }
                    if (fogSumSecond > 0) {
                        if (quad.textureId >= 0) {
                            rasterTarget.drawFoggedTexturedTriangle(screenYA, screenYB, screenYD, screenXA, screenXB, screenXD, rasterRenderer.fillColor, fogA, fogB, fogD, quad.cornerA, quad.cornerD, quad.cornerB, camXA, camXB, camXD,
                                    camYA, camYB, camYD, depthA, depthB, depthD, quad.textureId);
                        } else {
                            rasterTarget.drawBlendedTriangle(screenYA, screenYB, screenYD, screenXA, screenXB, screenXD, EntityDecoder.blendColor(quad.cornerA, fogA << 24 | rasterRenderer.fillColor, false),
                                    EntityDecoder.blendColor(quad.cornerD, fogB << 24 | rasterRenderer.fillColor, false), EntityDecoder.blendColor(quad.cornerB, fogD << 24 | rasterRenderer.fillColor, false));
                        }
                    } else if (quad.textureId >= 0) {
                        rasterTarget.drawTexturedTriangle(screenYA, screenYB, screenYD, screenXA, screenXB, screenXD, quad.cornerA, quad.cornerD, quad.cornerB, camXA, camXB, camXD, camYA, camYB, camYD, depthA, depthB,
                                depthD, quad.textureId);
                    } else {
                        rasterTarget.drawBlendedTriangle(screenYA, screenYB, screenYD, screenXA, screenXB, screenXD, quad.cornerA, quad.cornerD, quad.cornerB);
                    }
                    rasterTarget.alpha = 0;
                } else {
                    rasterTarget.drawFlatTriangle(screenYA, screenYB, screenYD, screenXA, screenXB, screenXD, rasterRenderer.fillColor);
                }
            }
            return;
        }
        // Mesh tiles: vertices are projected first into the per-thread arrays, which must hold at
        // least vertexCount entries.
        Mesh mesh = meshes[tileX][tileZ];
        if (mesh != null) {
            for (int v = 0; v < mesh.vertexCount; v++) {
                short x = mesh.vertexX[v];
                int y = mesh.vertexY[v];
                short z = mesh.vertexZ[v];
                // A single vertex at or behind the near plane abandons the whole tile, including
                // faces that would be fully visible.
                int depth = translateZ + (matrixZx * x + matrixZy * y + matrixZz * z >> 15);
                if (depth <= rasterRenderer.nearPlane) {
                    return;
                }
                fogAmounts[v] = 0;
                // Underwater sinking works as in the quad path, but uses the mesh's stored
                // vertexLight instead of the corner light values.
                if (underwater) {
                    int distance = depth - rasterRenderer.fadeStart;
                    if (distance > 255) {
                        distance = 255;
                    }
                    if (distance > 0) {
                        fogAmounts[v] = distance;
                        int sink = mesh.vertexLight[v] * distance / 255;
                        if (sink > 0) {
                            y -= sink;
                        }
                    }
                } else if (rasterRenderer.alphaEnabled) {
                    int distance = depth - rasterRenderer.fadeStart;
                    if (distance > 0) {
                        fogAmounts[v] = distance;
                        if (fogAmounts[v] > 255) {
                            fogAmounts[v] = 255;
                        }
                    }
                }
                int camX = translateX + (matrixXx * x + matrixXy * y + matrixXz * z >> 15);
                int camY = translateY + (matrixYx * x + matrixYy * y + matrixYz * z >> 15);
                projectedX[v] = rasterTarget.originX + camX * rasterRenderer.scaleX / depth;
                projectedY[v] = rasterTarget.originY + camY * rasterRenderer.scaleY / depth;
            }
            // faceTexture exists only when buildTileMesh found a textured face; the three corner
            // projections below then serve as the texture anchors for every textured face of the
            // tile.
            if (mesh.faceTexture != null) {
                // texture space is anchored at three corners of the tile
                int heightA = elevation[tileX][tileZ];
                int heightB = elevation[tileX + 1][tileZ];
                int heightC = elevation[tileX][tileZ + 1];
                int x0 = tileX * tileSize;
                int x1 = x0 + tileSize;
                int z0 = tileZ * tileSize;
                int z1 = z0 + tileSize;
                int originCamX = translateX + (matrixXx * x0 + matrixXy * heightA + matrixXz * z0 >> 15);
                int originCamY = translateY + (matrixYx * x0 + matrixYy * heightA + matrixYz * z0 >> 15);
                int originDepth = translateZ + (matrixZx * x0 + matrixZy * heightA + matrixZz * z0 >> 15);
                int rightCamX = translateX + (matrixXx * x1 + matrixXy * heightB + matrixXz * z0 >> 15);
                int rightCamY = translateY + (matrixYx * x1 + matrixYy * heightB + matrixYz * z0 >> 15);
                int rightDepth = translateZ + (matrixZx * x1 + matrixZy * heightB + matrixZz * z0 >> 15);
                int farCamX = translateX + (matrixXx * x0 + matrixXy * heightC + matrixXz * z1 >> 15);
                int farCamY = translateY + (matrixYx * x0 + matrixYy * heightC + matrixYz * z1 >> 15);
                int farDepth = translateZ + (matrixZx * x0 + matrixZy * heightC + matrixZz * z1 >> 15);
                for (int face = 0; face < mesh.faceCount; face++) {
                    int first = face * 3;
                    int second = first + 1;
                    int third = second + 1;
                    int xA = projectedX[first];
                    int xB = projectedX[second];
                    int xC = projectedX[third];
                    int yA = projectedY[first];
                    int yB = projectedY[second];
                    int yC = projectedY[third];
                    // A face's vertices are the consecutive triple starting at face × 3, the
                    // layout buildTileMesh produced.
                    int fogSum = fogAmounts[first] + fogAmounts[second] + fogAmounts[third];
                    if ((xA - xB) * (yC - yB) - (yA - yB) * (xC - xB) > 0) {
                        rasterTarget.clipEdges = xA < 0 || xB < 0 || xC < 0 || xA > rasterTarget.clipRight || xB > rasterTarget.clipRight || xC > rasterTarget.clipRight;
                        short texture = mesh.faceTexture[face];
                        if (fogSum < 765) {
                            // Translucency is looked up per face from that face's own texture, and
                            // alpha is reset to 0 after the face.
                            if (texture != -1 && isTranslucent(rasterRenderer.resources.getTexture(texture, 7).tileFlagsR)) {
                                rasterTarget.alpha = 100;
                            }
                            if (fogSum > 0) {
                                if (texture != -1) {
                                    rasterTarget.drawFoggedTexturedTriangle(yA, yB, yC, xA, xB, xC, rasterRenderer.fillColor, fogAmounts[first], fogAmounts[second], fogAmounts[third], mesh.vertexColor[first],
                                            mesh.vertexColor[second], mesh.vertexColor[third], originCamX, rightCamX, farCamX, originCamY, rightCamY, farCamY, originDepth, rightDepth, farDepth, texture);
                                } else if ((mesh.vertexColor[first] & 0xffffff) != 0) {
                                    rasterTarget.drawBlendedTriangle(yA, yB, yC, xA, xB, xC, EntityDecoder.blendColor(mesh.vertexColor[first], fogAmounts[first] << 24 | rasterRenderer.fillColor, false),
                                            EntityDecoder.blendColor(mesh.vertexColor[second], fogAmounts[second] << 24 | rasterRenderer.fillColor, false),
                                            EntityDecoder.blendColor(mesh.vertexColor[third], fogAmounts[third] << 24 | rasterRenderer.fillColor, false));
                                }
                            } else if (texture != -1) {
                                rasterTarget.drawTexturedTriangle(yA, yB, yC, xA, xB, xC, mesh.vertexColor[first], mesh.vertexColor[second], mesh.vertexColor[third], originCamX, rightCamX, farCamX,
                                        originCamY, rightCamY, farCamY, originDepth, rightDepth, farDepth, texture);
                            } else if ((mesh.vertexColor[first] & 0xffffff) != 0) {
                                rasterTarget.drawBlendedTriangle(yA, yB, yC, xA, xB, xC, mesh.vertexColor[first], mesh.vertexColor[second], mesh.vertexColor[third]);
                            }
                            rasterTarget.alpha = 0;
                        } else {
                            // A fully fogged face is filled with the fog colour, even when it is
                            // textured.
                            rasterTarget.drawFlatTriangle(yA, yB, yC, xA, xB, xC, rasterRenderer.fillColor);
                        }
                    }
                }
                return;
            }
            // Meshes without textures are drawn the same way, except that fog is blended with
            // PathWalker.blendColor and alpha is never set.
            for (int face = 0; face < mesh.faceCount; face++) {
                int first = face * 3;
                int second = first + 1;
                int third = second + 1;
                int xA = projectedX[first];
                int xB = projectedX[second];
                int xC = projectedX[third];
                int yA = projectedY[first];
                int yB = projectedY[second];
                int yC = projectedY[third];
                int fogSum = fogAmounts[first] + fogAmounts[second] + fogAmounts[third];
                if ((xA - xB) * (yC - yB) - (yA - yB) * (xC - xB) > 0) {
                    rasterTarget.clipEdges = xA < 0 || xB < 0 || xC < 0 || xA > rasterTarget.clipRight || xB > rasterTarget.clipRight || xC > rasterTarget.clipRight;
                    if (fogSum < 765) {
                        if (fogSum > 0) {
                            if ((mesh.vertexColor[first] & 0xffffff) != 0) {
                                rasterTarget.drawBlendedTriangle(yA, yB, yC, xA, xB, xC, PathWalker.blendColor(mesh.vertexColor[first], -12095, rasterRenderer.fillColor, fogAmounts[first]),
                                        PathWalker.blendColor(mesh.vertexColor[second], -12095, rasterRenderer.fillColor, fogAmounts[second]), PathWalker.blendColor(mesh.vertexColor[third], -12095, rasterRenderer.fillColor, fogAmounts[third]));
                            }
                        } else if ((mesh.vertexColor[first] & 0xffffff) != 0) {
                            rasterTarget.drawBlendedTriangle(yA, yB, yC, xA, xB, xC, mesh.vertexColor[first], mesh.vertexColor[second], mesh.vertexColor[third]);
                        }
                    } else {
                        rasterTarget.drawFlatTriangle(yA, yB, yC, xA, xB, xC, rasterRenderer.fillColor);
                    }
                }
            }
        }
    }

    /**
     * Always false; this layer never reports occluding a sprite.
     */
    final boolean occludesSprite(Matrix matrix, int x, int y, int width, int height, boolean flag) {
        return false;
    }

    // bilinear interpolation of the elevation grid at a world position
    final int interpolateHeight(int x, int z) {
        // Example with tileSize 128: x 200 and z 64 give tile (1, 0) with fractions 72 and 64.
        // With near corners 0 and 128 and far corners 64 and 192, near is 72, far is 136 and the
        // result is 104. Positions outside the grid, including negative ones, return 0.
        int tileX = x >> tileShift;
        int tileZ = z >> tileShift;
        if (tileX >= 0 && tileZ >= 0 && tileX <= sizeX - 1 && tileZ <= sizeY - 1) {
            int fracX = x & tileSize - 1;
            int fracZ = z & tileSize - 1;
            int nearHeight = elevation[tileX][tileZ] * (tileSize - fracX) + elevation[tileX + 1][tileZ] * fracX >> tileShift;
            int farHeight = elevation[tileX][tileZ + 1] * (tileSize - fracX) + elevation[tileX + 1][tileZ + 1] * fracX >> tileShift;
            return nearHeight * (tileSize - fracZ) + farHeight * fracZ >> tileShift;
        }
        return 0;
    }

    final void releaseShading() {
        // Drops the shading arrays once building is done; buildTileMesh, buildTexturedMesh and
        // raiseMinHeight all read them, so those calls belong before this one.
        heights = null;
        minHeights = null;
    }

    // scales each RGB channel by the shade and clamps it to 2..253
    private static final int scaleColor(int rgb, int shade) {
        // Red is masked in place, so multiplying by shade and shifting by 23 equals red × shade >>
        // 7; shade 128 keeps a channel unchanged and 64 halves it. Example: 0x804020 with shade 64
        // gives 0x402010.
        int red = (rgb & 0xff0000) * shade >> 23;
        // The clamp keeps each channel within 2..253; a negative shade yields 2.
        if (red < 2) {
            red = 2;
        } else if (red > 253) {
            red = 253;
        }
        int green = (rgb & 0xff00) * shade >> 15;
        if (green < 2) {
            green = 2;
        } else if (green > 253) {
            green = 253;
        }
        int blue = (rgb & 0xff) * shade >> 7;
        if (blue < 2) {
            blue = 2;
        } else if (blue > 253) {
            blue = 253;
        }
        return red << 16 | green << 8 | blue;
    }

    /**
     * Flat-mode counterpart of drawTexturedRange, with the same cell layout and scan order. Quads
     * with an alpha mode blend that colour with each corner's top byte. Mesh faces take their
     * colour from faceAlpha, then the texture's single colour, then the vertex colours, in that
     * order. projectedX and projectedY serve as scratch space for mesh vertex positions.
     */
    private final void drawFlatRange(int screenX0, int screenY0, int scale, int tileXStart, int tileZStart, int tileXEnd, int tileZEnd, boolean[][] visible, TriangleRasterizer rasterTarget, int[] projectedX,
            int[] projectedY) {
        int offsetY = (tileZEnd - tileZStart) * scale / 256;
        int cellSize = scale >> 8;
        rasterTarget.batching = false;
        int screenX = screenX0;
        int screenY = screenY0 + offsetY;
        for (int tileX = tileXStart; tileX < tileXEnd; tileX++) {
            for (int tileZ = tileZStart; tileZ < tileZEnd; tileZ++) {
                if (visible[tileX - tileXStart][tileZ - tileZStart]) {
                    if (flatQuads[tileX][tileZ] != null) {
                        FlatQuad quad = flatQuads[tileX][tileZ];
                        // Textured quads use the texture's single colour scaled by the corner
                        // shades stored at build time; only quads without flag 2 and without an
                        // alpha mode qualify.
                        if (quad.textureId != -1 && (quad.flags & 2) == 0 && quad.alphaMode == 0) {
                            int textureColor = rasterRenderer.getTextureColor(quad.textureId);
                            rasterTarget.drawGouraudTriangle(screenY - cellSize, screenY - cellSize, screenY, screenX + cellSize, screenX, screenX + cellSize, SceneLocLoader.scaleValue(textureColor, -85, quad.cornerC),
                                    SceneLocLoader.scaleValue(textureColor, 92, quad.cornerB), SceneLocLoader.scaleValue(textureColor, -41, quad.cornerD));
                            rasterTarget.drawGouraudTriangle(screenY, screenY, screenY - cellSize, screenX, screenX + cellSize, screenX, SceneLocLoader.scaleValue(textureColor, -102, quad.cornerA),
                                    SceneLocLoader.scaleValue(textureColor, -64, quad.cornerD), SceneLocLoader.scaleValue(textureColor, -38, quad.cornerB));
                        } else if (quad.alphaMode == 0) {
                            rasterTarget.drawBlendedTriangle(screenY - cellSize, screenY - cellSize, screenY, screenX + cellSize, screenX, screenX + cellSize, quad.cornerC, quad.cornerB, quad.cornerD);
                            rasterTarget.drawBlendedTriangle(screenY, screenY, screenY - cellSize, screenX, screenX + cellSize, screenX, quad.cornerA, quad.cornerD, quad.cornerB);
                        } else {
                            // corner & ~0xffffff keeps only the top byte, where the build stored
                            // the (255 - shade) bits, and blends the alphaMode colour with it.
                            int alphaColor = quad.alphaMode;
                            rasterTarget.drawBlendedTriangle(screenY - cellSize, screenY - cellSize, screenY, screenX + cellSize, screenX, screenX + cellSize,
                                    EntityDecoder.blendColor(alphaColor, quad.cornerC & ~0xffffff, false), EntityDecoder.blendColor(alphaColor, quad.cornerB & ~0xffffff, false),
                                    EntityDecoder.blendColor(alphaColor, quad.cornerD & ~0xffffff, false));
                            rasterTarget.drawBlendedTriangle(screenY, screenY, screenY - cellSize, screenX, screenX + cellSize, screenX, EntityDecoder.blendColor(alphaColor, quad.cornerA & ~0xffffff, false),
                                    EntityDecoder.blendColor(alphaColor, quad.cornerD & ~0xffffff, false), EntityDecoder.blendColor(alphaColor, quad.cornerB & ~0xffffff, false));
                        }
                    } else if (meshes[tileX][tileZ] != null) {
                        Mesh mesh = meshes[tileX][tileZ];
                        for (int vertex = 0; vertex < mesh.vertexCount; vertex++) {
                            projectedX[vertex] = screenX + (mesh.vertexX[vertex] - tileX * tileSize) * cellSize / tileSize;
                            projectedY[vertex] = screenY - (mesh.vertexZ[vertex] - tileZ * tileSize) * cellSize / tileSize;
                        }
                        for (int face = 0; face < mesh.faceCount; face++) {
                            int first = face * 3;
                            int second = first + 1;
                            int third = second + 1;
                            int xA = projectedX[first];
                            int xB = projectedX[second];
                            int xC = projectedX[third];
                            int yA = projectedY[first];
                            int yB = projectedY[second];
                            int yC = projectedY[third];
                            // Alpha faces are drawn this way only when untextured. Subtracting the
                            // vertex's top byte from -16777216 (0xFF000000) leaves 255 minus that
                            // byte in the top byte before blending.
                            if (mesh.faceAlpha != null && mesh.faceAlpha[face] != 0 && (mesh.faceTexture == null || mesh.faceTexture != null && mesh.faceTexture[face] == -1)) {
                                int alphaColor = mesh.faceAlpha[face];
                                rasterTarget.drawBlendedTriangle(yA, yB, yC, xA, xB, xC,
                                        EntityDecoder.blendColor(alphaColor, -16777216 - (mesh.vertexColor[first] & ~0xffffff), false),
                                        EntityDecoder.blendColor(alphaColor, -16777216 - (mesh.vertexColor[second] & ~0xffffff), false),
                                        EntityDecoder.blendColor(alphaColor, -16777216 - (mesh.vertexColor[third] & ~0xffffff), false));
                            } else if (mesh.faceTexture != null && mesh.faceTexture[face] != -1) {
                                int textureColor = rasterRenderer.getTextureColor(mesh.faceTexture[face]);
                                // A textured face shows one flat texture colour, with no vertex
                                // shading.
                                rasterTarget.drawGouraudTriangle(yA, yB, yC, xA, xB, xC, textureColor, textureColor, textureColor);
                            } else {
                                rasterTarget.drawBlendedTriangle(yA, yB, yC, xA, xB, xC, mesh.vertexColor[first], mesh.vertexColor[second], mesh.vertexColor[third]);
                            }
                        }
                    }
                }
                screenY -= cellSize;
            }
            screenY = screenY0 + offsetY;
            screenX += cellSize;
        }
        rasterTarget.batching = true;
    }

    /**
     * Draws one tile with the calling thread's slot, using its rasterizer and scratch arrays. Flat
     * mode is chosen whenever flatQuads exists, and rasterRenderer.stateSaved is passed as the
     * underwater switch. setupCamera must have filled the matrix fields first. If neither mode has
     * been built, nothing is drawn.
     */
    final void renderTile(int tileX, int tileZ) {
        ThreadSlot context = rasterRenderer.findSlotFor(Thread.currentThread());
        // Alpha is reset so that a translucent value left by earlier drawing does not carry into
        // this tile.
        context.rasterizer.alpha = 0;
        if (flatQuads != null) {
            drawTile(tileX, tileZ, rasterRenderer.stateSaved, context.rasterizer, context.projectedX, context.projectedY, context.fogAmounts);
            return;
        }
        if (texturedQuads != null) {
            drawTexturedTile(tileX, tileZ, context.rasterizer, context.projectedX, context.projectedY, context.fogAmounts);
        }
    }

    /**
     * Empty; no shadow is applied to this layer.
     */
    final void addShadow(Matrix shadow, int[] offsets) {
    }

    /**
     * Only raises the value, so a corner's shade becomes heights minus the largest value seen.
     * Example: heights 100 with calls of 30 and then 20 leaves minHeights at 30 and the shade at
     * 70. The store is a byte cast, so values above 127 wrap.
     */
    final void raiseMinHeight(int tileX, int tileZ, int value) {
        if (minHeights[tileX][tileZ] < value) {
            minHeights[tileX][tileZ] = (byte) value;
        }
    }

    /**
     * Copies the renderer's current camera transform into the matrix fields that every projection
     * reads; the position, visibility and flag arguments are not used. Rows m0*, m1* and m2*
     * become the X, Y and depth rows.
     */
    final void setupCamera(int x, int y, int z, boolean[][] visible, boolean flag) {
        SoftwareTransform camera = rasterRenderer.camera;
        matrixXx = camera.m00;
        matrixXy = camera.m01;
        matrixXz = camera.m02;
        translateX = camera.m03;
        matrixYx = camera.m10;
        matrixYy = camera.m11;
        matrixYz = camera.m12;
        translateY = camera.m13;
        matrixZx = camera.m20;
        matrixZy = camera.m21;
        matrixZz = camera.m22;
        translateZ = camera.m23;
    }

    /**
     * Stores the grids, derives tileShift, and computes each interior corner's shade from the
     * elevation slope, the renderer's light direction and its ambient level. The second argument
     * is not read. The loops read x + 1 and z + 1, so elevation must cover (sizeX + 1) × (sizeY +
     * 1) corners.
     */
    Landscape(PixelRenderer rasterRenderer, int unused, int flags, int sizeX, int sizeY, int[][] elevation, int[][] lightMap, int tileSize) {
        super(sizeX, sizeY);
        this.rasterRenderer = rasterRenderer;
        this.flags = flags;
        this.elevation = elevation;
        this.lightMap = lightMap;
        this.tileSize = tileSize;
        // Counts halvings, so tileSize 128 gives 7; the loop runs on the parameter after the field
        // was stored, so the field keeps the original size.
        tileShift = 0;
        for (; tileSize > 1; tileSize >>= 1) {
            tileShift++;
        }
        heights = new byte[sizeX + 1][sizeY + 1];
        int ambient = this.rasterRenderer.lightAmbient >> 9;
        // per-vertex lighting from the surface normal of the elevation grid
        for (int z = 1; z < sizeY; z++) {
            for (int x = 1; x < sizeX; x++) {
                int shade = ambient;
                // Central differences across two tiles give the slopes. The constant 65536 is 256
                // squared, a fixed vertical component, so the divisions scale the vector (slopeX,
                // -256, slopeZ) to length 256.
                int slopeX = this.elevation[x + 1][z] - this.elevation[x - 1][z];
                int slopeZ = this.elevation[x][z + 1] - this.elevation[x][z - 1];
                int length = (int) Math.sqrt(slopeX * slopeX + 65536 + slopeZ * slopeZ);
                int normalX = (slopeX << 8) / length;
                int normalY = -65536 / length;
                int normalZ = (slopeZ << 8) / length;
                // Intensity is (ambient + light·normal >> 17) >> 1, clamped to 2..126 to fit a
                // signed byte. Flat ground has normal (0, -256, 0): with lightDirY -16384 and an
                // ambient term of 64, the dot product 4194304 shifts to 32, giving (64 + 32) >> 1
                // = 48.
                int intensity = shade + (this.rasterRenderer.lightDirX * normalX + this.rasterRenderer.lightDirY * normalY + this.rasterRenderer.lightDirZ * normalZ >> 17) >> 1;
                if (intensity < 2) {
                    intensity = 2;
                } else if (intensity > 126) {
                    intensity = 126;
                }
                heights[x][z] = (byte) intensity;
            }
        }
        // minHeights starts at zero, so a corner's build-time shade equals its heights value until
        // raiseMinHeight is called.
        minHeights = new byte[sizeX + 1][sizeY + 1];
    }

    /**
     * Builds textured-mode geometry for one tile from indexed faces. faceA, faceB and faceC index
     * into the local vertex arrays, while faceColors, faceOverlayColors, faceTextures and
     * faceTextureScales hold one entry per face. Two faces that pass the quad test give a
     * TexturedQuad; anything else gives a TexturedMesh that keeps only faces with a colour or
     * overlay. brightness, maxLight and the boolean are not read.
     */
    final void buildTexturedMesh(int tileX, int tileZ, int[] localX, int[] heightOffsets, int[] localZ, int[] faceA, int[] faceB, int[] faceC, int[] faceColors, int[] faceOverlayColors,
            int[] faceTextures, int[] faceTextureScales, int brightness, int maxLight, boolean unused) {
        // The first call allocates the textured-mode grids; every later call throws
        // IllegalStateException once the flat-mode grids exist.
        if (texturedQuads == null) {
            texturedQuads = new TexturedQuad[this.sizeX][sizeY];
            texturedMeshes = new TexturedMesh[this.sizeX][sizeY];
        } else if (flatQuads != null) {
            throw new IllegalStateException();
        }
        boolean isQuad = false;
        // Quad test: exactly two faces whose colours match, or whose textures match and are not
        // -1. Only the first vertex of the second face is then checked for lying on a tile corner.
        if (faceColors.length == 2 && faceA.length == 2 && (faceColors[0] == faceColors[1] || faceTextures[0] != -1 && faceTextures[0] == faceTextures[1])) {
            isQuad = true;
            for (int face = 1; face < 2; face++) {
                int x = localX[faceA[face]];
                int z = localZ[faceA[face]];
                if (x != 0 && x != tileSize || z != 0 && z != tileSize) {
                    isQuad = false;
                    break;
                }
            }
        }
        if (!isQuad) {
            TexturedMesh mesh = new TexturedMesh();
            short vertexCount = (short) localX.length;
            short faceCount = (short) faceColors.length;
            mesh.vertexCount = vertexCount;
            mesh.vertexShade = new short[vertexCount];
            mesh.vertexX = new int[vertexCount];
            mesh.vertexY = new int[vertexCount];
            mesh.vertexZ = new int[vertexCount];
            for (int v = 0; v < vertexCount; v++) {
                int x = localX[v];
                int z = localZ[v];
                // Shade is read as in buildTileMesh, directly at corners and bilinearly elsewhere,
                // but clamped below at 2 instead of 0.
                if (x == 0 && z == 0) {
                    mesh.vertexShade[v] = (short) (heights[tileX][tileZ] - this.minHeights[tileX][tileZ]);
                } else if (x == 0 && z == tileSize) {
                    mesh.vertexShade[v] = (short) (heights[tileX][tileZ + 1] - this.minHeights[tileX][tileZ + 1]);
                } else if (x == tileSize && z == tileSize) {
                    mesh.vertexShade[v] = (short) (heights[tileX + 1][tileZ + 1] - this.minHeights[tileX + 1][tileZ + 1]);
                } else if (x == tileSize && z == 0) {
                    mesh.vertexShade[v] = (short) (heights[tileX + 1][tileZ] - this.minHeights[tileX + 1][tileZ]);
                } else {
                    int nearShade = (heights[tileX][tileZ] - this.minHeights[tileX][tileZ]) * (tileSize - x) + (heights[tileX + 1][tileZ] - this.minHeights[tileX + 1][tileZ]) * x;
                    int farShade = (heights[tileX][tileZ + 1] - this.minHeights[tileX][tileZ + 1]) * (tileSize - x)
                            + (heights[tileX + 1][tileZ + 1] - this.minHeights[tileX + 1][tileZ + 1]) * x;
                    mesh.vertexShade[v] = (short) (nearShade * (tileSize - z) + farShade * z >> 2 * tileShift);
                }
                int worldX = (tileX << tileShift) + x;
                int worldZ = (tileZ << tileShift) + z;
                mesh.vertexX[v] = worldX;
                mesh.vertexZ[v] = worldZ;
                // World coordinates stay ints here, unlike the short fields of the flat-mode Mesh.
                mesh.vertexY[v] = interpolateHeight(worldX, worldZ) + (heightOffsets != null ? heightOffsets[v] : 0);
                if (mesh.vertexShade[v] < 2) {
                    mesh.vertexShade[v] = 2;
                }
            }
            boolean textured = false;
            int visibleFaces = 0;
            // The first pass counts the faces to keep, dropping any face with neither a
            // nonnegative colour nor a nonnegative overlay. Example: colours {5, -1, -1, 7} with
            // overlays {-1, 3, -1, -1} keep three of the four faces.
            for (int face = 0; face < faceCount; face++) {
                if (faceColors[face] >= 0 || faceOverlayColors != null && faceOverlayColors[face] >= 0) {
                    visibleFaces++;
                }
                if (faceTextures[face] != -1 && !rasterRenderer.resources.getTexture(faceTextures[face], -124).isDisabled) {
                    textured = true;
                }
            }
            // Face arrays are sized to the kept faces, and the second pass uses faceCount as its
            // write index, so mesh face indices can differ from input face indices.
            mesh.faceColor = new int[visibleFaces];
            if (faceOverlayColors != null) {
                mesh.faceTexture = new int[visibleFaces];
            }
            mesh.faceA = new short[visibleFaces];
            mesh.faceB = new short[visibleFaces];
            mesh.faceC = new short[visibleFaces];
            if (textured) {
                mesh.faceAltTexture = new short[visibleFaces];
                mesh.faceTextureScale = new short[visibleFaces];
            }
            for (int face = 0; face < faceCount; face++) {
                if (faceColors[face] >= 0 || faceOverlayColors != null && faceOverlayColors[face] >= 0) {
                    // Colours are packed through packKey; an overlay-only face stores -1 as its
                    // colour, so drawTexturedTile skips it while drawTexturedRange shows its
                    // overlay.
                    if (faceColors[face] >= 0) {
                        mesh.faceColor[mesh.faceCount] = AnimatedWall.packKey(faceColors[face], (byte) -56);
                    } else {
                        mesh.faceColor[mesh.faceCount] = -1;
                    }
                    if (faceOverlayColors != null) {
                        if (faceOverlayColors[face] != -1) {
                            mesh.faceTexture[mesh.faceCount] = AnimatedWall.packKey(faceOverlayColors[face], (byte) 120);
                        } else {
                            mesh.faceTexture[mesh.faceCount] = -1;
                        }
                    }
                    mesh.faceA[mesh.faceCount] = (short) faceA[face];
                    mesh.faceB[mesh.faceCount] = (short) faceB[face];
                    mesh.faceC[mesh.faceCount] = (short) faceC[face];
                    // faceAltTexture holds the texture id, or -1 when this face's texture is
                    // missing or disabled.
                    if (textured) {
                        if (faceTextures[face] != -1 && !rasterRenderer.resources.getTexture(faceTextures[face], -106).isDisabled) {
                            mesh.faceAltTexture[mesh.faceCount] = (short) faceTextures[face];
                            mesh.faceTextureScale[mesh.faceCount] = (short) faceTextureScales[face];
                        } else {
                            mesh.faceAltTexture[mesh.faceCount] = -1;
                        }
                    }
                    mesh.faceCount++;
                }
            }
            texturedMeshes[tileX][tileZ] = mesh;
            return;
        }
        // Quad path: nothing is stored when face 0 has neither a colour nor an overlay.
        if (faceColors[0] >= 0 || faceOverlayColors != null && faceOverlayColors[0] >= 0) {
            TexturedQuad quad = new TexturedQuad();
            int color = faceColors[0];
            int texture = faceTextures[0];
            if (faceOverlayColors != null) {
                // The overlay colour is packed and scaled by corner A's shade alone, giving one
                // flat colour. When there is an overlay but the colour is -1, the quad gets flag
                // 2: drawTexturedTile skips it, while drawTexturedRange still fills it with
                // flatColor.
                quad.flatColor = SceneLocLoader.scaleValue(AnimatedWall.packKey(faceOverlayColors[0], (byte) -59), -35, heights[tileX][tileZ] - this.minHeights[tileX][tileZ]);
                if (color == -1) {
                    quad.flags |= 2;
                }
            }
            if (elevation[tileX][tileZ] == elevation[tileX + 1][tileZ] && elevation[tileX][tileZ] == elevation[tileX + 1][tileZ + 1] && elevation[tileX][tileZ] == elevation[tileX][tileZ + 1]) {
                quad.flags |= 1;
            }
            // With a usable texture on face 0 the corners hold plain shades; otherwise they hold
            // face 0's packed colour scaled by each corner's shade. Both kinds are stored as
            // shorts.
            if (texture != -1 && (quad.flags & 2) == 0 && !rasterRenderer.resources.getTexture(texture, -119).isDisabled) {
                quad.cornerA = (short) (heights[tileX][tileZ] - this.minHeights[tileX][tileZ]);
                quad.cornerD = (short) (heights[tileX + 1][tileZ] - this.minHeights[tileX + 1][tileZ]);
                quad.cornerC = (short) (heights[tileX + 1][tileZ + 1] - this.minHeights[tileX + 1][tileZ + 1]);
                quad.cornerB = (short) (heights[tileX][tileZ + 1] - this.minHeights[tileX][tileZ + 1]);
                quad.textureId = (short) texture;
            } else {
                short packedColor = AnimatedWall.packKey(color, (byte) 116);
                quad.cornerA = (short) SceneLocLoader.scaleValue(packedColor, 89, heights[tileX][tileZ] - this.minHeights[tileX][tileZ]);
                quad.cornerD = (short) SceneLocLoader.scaleValue(packedColor, 63, heights[tileX + 1][tileZ] - this.minHeights[tileX + 1][tileZ]);
                quad.cornerC = (short) SceneLocLoader.scaleValue(packedColor, 99, heights[tileX + 1][tileZ + 1] - this.minHeights[tileX + 1][tileZ + 1]);
                quad.cornerB = (short) SceneLocLoader.scaleValue(packedColor, -78, heights[tileX][tileZ + 1] - this.minHeights[tileX][tileZ + 1]);
                quad.textureId = -1;
            }
            texturedQuads[tileX][tileZ] = quad;
        }
    }

    /**
     * Projects and rasterizes one textured-mode tile with the same near-plane rule, diagonal split
     * and back-face test as drawTile, but with no fog or underwater sinking. Both quad triangles
     * use corners A, B and D as texture anchors, and mesh faces reach their vertices through
     * faceA, faceB and faceC. Overlay colours are not drawn here, and fogAmounts is not read.
     */
    private final void drawTexturedTile(int tileX, int tileZ, TriangleRasterizer rasterTarget, int[] projectedX, int[] projectedY, int[] fogAmounts) {
        TexturedQuad quad = texturedQuads[tileX][tileZ];
        if (quad != null) {
            if ((quad.flags & 2) != 0) {
                return;
            }
            int x0 = tileX * tileSize;
            int x1 = x0 + tileSize;
            int z0 = tileZ * tileSize;
            int z1 = z0 + tileSize;
            int depthA;
            int depthB;
            int depthD;
            int camXA;
            int screenXA;
            int camYA;
            int screenYA;
            int camXB;
            int screenXB;
            int camYB;
            int screenYB;
            int screenXC;
            int screenYC;
            int camXD;
            int screenXD;
            int camYD;
            int screenYD;
            // Level tiles reuse one height; unlike in drawTile, no underwater case excludes them.
            if ((quad.flags & 1) != 0) {
                int height = elevation[tileX][tileZ];
                int heightZ = matrixZy * height;
                depthA = translateZ + (matrixZx * x0 + heightZ + matrixZz * z0 >> 15);
                if (depthA <= rasterRenderer.nearPlane) {
                    return;
                }
                depthB = translateZ + (matrixZx * x1 + heightZ + matrixZz * z0 >> 15);
                if (depthB <= rasterRenderer.nearPlane) {
                    return;
                }
                int depthC = translateZ + (matrixZx * x1 + heightZ + matrixZz * z1 >> 15);
                if (depthC <= rasterRenderer.nearPlane) {
                    return;
                }
                depthD = translateZ + (matrixZx * x0 + heightZ + matrixZz * z1 >> 15);
                if (depthD <= rasterRenderer.nearPlane) {
                    return;
                }
                int heightX = matrixXy * height;
                int heightY = matrixYy * height;
                camXA = translateX + (matrixXx * x0 + heightX + matrixXz * z0 >> 15);
                screenXA = rasterTarget.originX + camXA * rasterRenderer.scaleX / depthA;
                camYA = translateY + (matrixYx * x0 + heightY + matrixYz * z0 >> 15);
                screenYA = rasterTarget.originY + camYA * rasterRenderer.scaleY / depthA;
                camXB = translateX + (matrixXx * x1 + heightX + matrixXz * z0 >> 15);
                screenXB = rasterTarget.originX + camXB * rasterRenderer.scaleX / depthB;
                camYB = translateY + (matrixYx * x1 + heightY + matrixYz * z0 >> 15);
                screenYB = rasterTarget.originY + camYB * rasterRenderer.scaleY / depthB;
                int camXC = translateX + (matrixXx * x1 + heightX + matrixXz * z1 >> 15);
                screenXC = rasterTarget.originX + camXC * rasterRenderer.scaleX / depthC;
                int camYC = translateY + (matrixYx * x1 + heightY + matrixYz * z1 >> 15);
                screenYC = rasterTarget.originY + camYC * rasterRenderer.scaleY / depthC;
                camXD = translateX + (matrixXx * x0 + heightX + matrixXz * z1 >> 15);
                screenXD = rasterTarget.originX + camXD * rasterRenderer.scaleX / depthD;
                camYD = translateY + (matrixYx * x0 + heightY + matrixYz * z1 >> 15);
                screenYD = rasterTarget.originY + camYD * rasterRenderer.scaleY / depthD;
            } else {
                int heightA = elevation[tileX][tileZ];
                int heightB = elevation[tileX + 1][tileZ];
                int heightC = elevation[tileX + 1][tileZ + 1];
                int heightD = elevation[tileX][tileZ + 1];
                depthA = translateZ + (matrixZx * x0 + matrixZy * heightA + matrixZz * z0 >> 15);
                if (depthA <= rasterRenderer.nearPlane) {
                    return;
                }
                depthB = translateZ + (matrixZx * x1 + matrixZy * heightB + matrixZz * z0 >> 15);
                if (depthB <= rasterRenderer.nearPlane) {
                    return;
                }
                int depthC = translateZ + (matrixZx * x1 + matrixZy * heightC + matrixZz * z1 >> 15);
                if (depthC <= rasterRenderer.nearPlane) {
                    return;
                }
                depthD = translateZ + (matrixZx * x0 + matrixZy * heightD + matrixZz * z1 >> 15);
                if (depthD <= rasterRenderer.nearPlane) {
                    return;
                }
                camXA = translateX + (matrixXx * x0 + matrixXy * heightA + matrixXz * z0 >> 15);
                screenXA = rasterTarget.originX + camXA * rasterRenderer.scaleX / depthA;
                camYA = translateY + (matrixYx * x0 + matrixYy * heightA + matrixYz * z0 >> 15);
                screenYA = rasterTarget.originY + camYA * rasterRenderer.scaleY / depthA;
                camXB = translateX + (matrixXx * x1 + matrixXy * heightB + matrixXz * z0 >> 15);
                screenXB = rasterTarget.originX + camXB * rasterRenderer.scaleX / depthB;
                camYB = translateY + (matrixYx * x1 + matrixYy * heightB + matrixYz * z0 >> 15);
                screenYB = rasterTarget.originY + camYB * rasterRenderer.scaleY / depthB;
                int camXC = translateX + (matrixXx * x1 + matrixXy * heightC + matrixXz * z1 >> 15);
                screenXC = rasterTarget.originX + camXC * rasterRenderer.scaleX / depthC;
                int camYC = translateY + (matrixYx * x1 + matrixYy * heightC + matrixYz * z1 >> 15);
                screenYC = rasterTarget.originY + camYC * rasterRenderer.scaleY / depthC;
                camXD = translateX + (matrixXx * x0 + matrixXy * heightD + matrixXz * z1 >> 15);
                screenXD = rasterTarget.originX + camXD * rasterRenderer.scaleX / depthD;
                camYD = translateY + (matrixYx * x0 + matrixYy * heightD + matrixYz * z1 >> 15);
                screenYD = rasterTarget.originY + camYD * rasterRenderer.scaleY / depthD;
            }
            // Triangle C, D, B: the textured draw passes A, B and D as its texture corners, so
            // both triangles share one mapping across the diagonal.
            if ((screenXC - screenXD) * (screenYB - screenYD) - (screenYC - screenYD) * (screenXB - screenXD) > 0) {
                rasterTarget.clipEdges = screenXC < 0 || screenXD < 0 || screenXB < 0 || screenXC > rasterTarget.clipRight || screenXD > rasterTarget.clipRight || screenXB > rasterTarget.clipRight;
                if (quad.textureId >= 0) {
                    if (isTranslucent(rasterRenderer.resources.getTexture(quad.textureId, -112).tileFlagsR)) {
                        rasterTarget.alpha = 100;
                    }
                    rasterTarget.drawTexturedTriangle(screenYC, screenYD, screenYB, screenXC, screenXD, screenXB, quad.cornerC & 0xffff, quad.cornerB & 0xffff, quad.cornerD & 0xffff, camXA, camXB, camXD,
                            camYA, camYB, camYD, depthA, depthB, depthD, quad.textureId);
                    rasterTarget.alpha = 0;
                } else {
                    // Untextured corners hold packed 16-bit colours, read unsigned for Gouraud
                    // shading.
                    rasterTarget.drawGouraudTriangle(screenYC, screenYD, screenYB, screenXC, screenXD, screenXB, quad.cornerC & 0xffff, quad.cornerB & 0xffff, quad.cornerD & 0xffff);
                }
            }
            if ((screenXA - screenXB) * (screenYD - screenYB) - (screenYA - screenYB) * (screenXD - screenXB) > 0) {
                rasterTarget.clipEdges = screenXA < 0 || screenXB < 0 || screenXD < 0 || screenXA > rasterTarget.clipRight || screenXB > rasterTarget.clipRight || screenXD > rasterTarget.clipRight;
                if (quad.textureId >= 0) {
                    if (isTranslucent(rasterRenderer.resources.getTexture(quad.textureId, -122).tileFlagsR)) {
                        rasterTarget.alpha = 100;
                    }
                    rasterTarget.drawTexturedTriangle(screenYA, screenYB, screenYD, screenXA, screenXB, screenXD, quad.cornerA & 0xffff, quad.cornerD & 0xffff, quad.cornerB & 0xffff, camXA, camXB, camXD,
                            camYA, camYB, camYD, depthA, depthB, depthD, quad.textureId);
                    rasterTarget.alpha = 0;
                    return;
                }
                rasterTarget.drawGouraudTriangle(screenYA, screenYB, screenYD, screenXA, screenXB, screenXD, quad.cornerA & 0xffff, quad.cornerD & 0xffff, quad.cornerB & 0xffff);
            }
            return;
        }
        // Meshes project every vertex first, and a single vertex at or behind the near plane drops
        // the tile.
        TexturedMesh mesh = texturedMeshes[tileX][tileZ];
        if (mesh != null) {
            for (int v = 0; v < mesh.vertexCount; v++) {
                int x = mesh.vertexX[v];
                int y = mesh.vertexY[v];
                int z = mesh.vertexZ[v];
                int depth = translateZ + (matrixZx * x + matrixZy * y + matrixZz * z >> 15);
                if (depth <= rasterRenderer.nearPlane) {
                    return;
                }
                int camX = translateX + (matrixXx * x + matrixXy * y + matrixXz * z >> 15);
                int camY = translateY + (matrixYx * x + matrixYy * y + matrixYz * z >> 15);
                projectedX[v] = rasterTarget.originX + camX * rasterRenderer.scaleX / depth;
                projectedY[v] = rasterTarget.originY + camY * rasterRenderer.scaleY / depth;
            }
            // faceAltTexture exists only when some face had a usable texture at build time.
            if (mesh.faceAltTexture != null) {
                // texture space is anchored at three corners of the tile
                int heightA = elevation[tileX][tileZ];
                int heightB = elevation[tileX + 1][tileZ];
                int heightC = elevation[tileX][tileZ + 1];
                int x0 = tileX * tileSize;
                int x1 = x0 + tileSize;
                int z0 = tileZ * tileSize;
                int z1 = z0 + tileSize;
                int originCamX = translateX + (matrixXx * x0 + matrixXy * heightA + matrixXz * z0 >> 15);
                int originCamY = translateY + (matrixYx * x0 + matrixYy * heightA + matrixYz * z0 >> 15);
                int originDepth = translateZ + (matrixZx * x0 + matrixZy * heightA + matrixZz * z0 >> 15);
                int rightCamX = translateX + (matrixXx * x1 + matrixXy * heightB + matrixXz * z0 >> 15);
                int rightCamY = translateY + (matrixYx * x1 + matrixYy * heightB + matrixYz * z0 >> 15);
                int rightDepth = translateZ + (matrixZx * x1 + matrixZy * heightB + matrixZz * z0 >> 15);
                int farCamX = translateX + (matrixXx * x0 + matrixXy * heightC + matrixXz * z1 >> 15);
                int farCamY = translateY + (matrixYx * x0 + matrixYy * heightC + matrixYz * z1 >> 15);
                int farDepth = translateZ + (matrixZx * x0 + matrixZy * heightC + matrixZz * z1 >> 15);
                for (int face = 0; face < mesh.faceCount; face++) {
                    short vertexA = mesh.faceA[face];
                    short vertexB = mesh.faceB[face];
                    short vertexC = mesh.faceC[face];
                    int xA = projectedX[vertexA];
                    int xB = projectedX[vertexB];
                    int xC = projectedX[vertexC];
                    int yA = projectedY[vertexA];
                    int yB = projectedY[vertexB];
                    int yC = projectedY[vertexC];
                    if ((xA - xB) * (yC - yB) - (yA - yB) * (xC - xB) > 0) {
                        rasterTarget.clipEdges = xA < 0 || xB < 0 || xC < 0 || xA > rasterTarget.clipRight || xB > rasterTarget.clipRight || xC > rasterTarget.clipRight;
                        short texture = mesh.faceAltTexture[face];
                        if (texture != -1) {
                            // Textured faces use the vertex shades as light. Untextured faces in
                            // the same mesh use faceColor scaled by those shades and are skipped
                            // when the colour is -1.
                            if (isTranslucent(rasterRenderer.resources.getTexture(texture, 122).tileFlagsR)) {
                                rasterTarget.alpha = 100;
                            }
                            rasterTarget.drawTexturedTriangle(yA, yB, yC, xA, xB, xC, mesh.vertexShade[vertexA], mesh.vertexShade[vertexB], mesh.vertexShade[vertexC], originCamX, rightCamX, farCamX, originCamY, rightCamY,
                                    farCamY, originDepth, rightDepth, farDepth, texture);
                            rasterTarget.alpha = 0;
                        } else {
                            int faceColor = mesh.faceColor[face];
                            if (faceColor != -1) {
                                rasterTarget.drawGouraudTriangle(yA, yB, yC, xA, xB, xC, SceneLocLoader.scaleValue(faceColor, 77, mesh.vertexShade[vertexA]), SceneLocLoader.scaleValue(faceColor, -10, mesh.vertexShade[vertexB]),
                                        SceneLocLoader.scaleValue(faceColor, 103, mesh.vertexShade[vertexC]));
                            }
                        }
                    }
                }
                return;
            }
            // Without textures every face with a colour is Gouraud shaded, and edge clipping is
            // decided only for faces that are actually drawn.
            for (int face = 0; face < mesh.faceCount; face++) {
                short vertexA = mesh.faceA[face];
                short vertexB = mesh.faceB[face];
                short vertexC = mesh.faceC[face];
                int xA = projectedX[vertexA];
                int xB = projectedX[vertexB];
                int xC = projectedX[vertexC];
                int yA = projectedY[vertexA];
                int yB = projectedY[vertexB];
                int yC = projectedY[vertexC];
                if ((xA - xB) * (yC - yB) - (yA - yB) * (xC - xB) > 0) {
                    int faceColor = mesh.faceColor[face];
                    if (faceColor != -1) {
                        rasterTarget.clipEdges = xA < 0 || xB < 0 || xC < 0 || xA > rasterTarget.clipRight || xB > rasterTarget.clipRight || xC > rasterTarget.clipRight;
                        rasterTarget.drawGouraudTriangle(yA, yB, yC, xA, xB, xC, SceneLocLoader.scaleValue(faceColor, -11, mesh.vertexShade[vertexA]), SceneLocLoader.scaleValue(faceColor, 118, mesh.vertexShade[vertexB]),
                                SceneLocLoader.scaleValue(faceColor, 89, mesh.vertexShade[vertexC]));
                    }
                }
            }
        }
    }

    /**
     * Always returns null; this layer offers nothing to pick.
     */
    final Matrix pickSprite(int x, int y, Matrix matrix) {
        return null;
    }

    /**
     * Draws a top-down map of a tile rectangle with the calling thread's rasterizer, choosing flat
     * mode whenever flatQuads exists. Alpha and edge clipping are switched off first. The thread
     * slot's projection arrays double as scratch space for mesh vertices. visible must cover the
     * rectangle and is indexed from its start.
     */
    final void drawOverview(int screenX0, int screenY0, int scale, int tileXStart, int tileZStart, int tileXEnd, int tileZEnd, boolean[][] visible) {
        ThreadSlot context = rasterRenderer.findSlotFor(Thread.currentThread());
        TriangleRasterizer rasterTarget = context.rasterizer;
        rasterTarget.alpha = 0;
        rasterTarget.clipEdges = false;
        if (flatQuads != null) {
            drawFlatRange(screenX0, screenY0, scale, tileXStart, tileZStart, tileXEnd, tileZEnd, visible, rasterTarget, context.projectedX, context.projectedY);
            return;
        }
        if (texturedQuads != null) {
            drawTexturedRange(screenX0, screenY0, scale, tileXStart, tileZStart, tileXEnd, tileZEnd, visible, rasterTarget, context.projectedX, context.projectedY);
        }
    }

}
