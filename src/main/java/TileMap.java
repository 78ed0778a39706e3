/**
 * The GL toolkit's ground layer (RenderContext.createTileSet; LightMap names it TileMap,
 * ShadowBuilder MapConfigHolder): buildTileMesh keeps each tile's triangles in one vertex
 * buffer, a vertex on the ground (no height offset) shared by the tiles that give it the same
 * colour, and each tile's indices in one run of an index list; releaseShading uploads both, and
 * renderTile draws a tile's run. Vertices are coloured from the tile colours and shaded by the
 * toolkit's light; the tile textures and the second colour set are not drawn. Loc shadows are
 * laid into lightMap.
 */
final class TileMap extends HeightLayer {
	/** The index list LightMap.drawMasked collects for one light chunk (16-bit indices). */
	static ByteStream scratch;

	int tileSize;
	int tileShift;
	/** The indices of each tile's triangles, row by row: tile (x, z) at z * sizeX + x. */
	short[][] tileIndices;
	/** Each tile's vertex positions inside the tile, as buildTileMesh got them. */
	int[][][] shapeX;
	int[][][] shapeZ;
	/** The light bytes loc shadows are laid into (HeightLayer's sprite calls). */
	LightMap lightMap;

	private RenderContext context;
	private int[][] elevation;
	private byte[][] minHeights;
	// Where each tile's run starts in the index list.
	private int[] tileFirst;
	// Each vertex is 24 bytes: x, y, z (floats), colour (4 bytes), then x, z again (floats) as
	// the light map's texture coordinates. The index list holds 32-bit indices.
	private ByteStream vertices;
	private int vertexCount;
	private ByteStream indexList;
	private int indexCount;
	// The shared vertices by x, z and colour.
	private java.util.HashMap<Long, Integer> shared = new java.util.HashMap<Long, Integer>();
	private GlIndexBuffer indexBuffer;
	VertexAttribute positions;
	VertexAttribute colours;
	VertexAttribute lightCoords;
	private int[] tileColours;
	// The lit tiles of the scene's point lights, made at the first camera (makeLights).
	private ShadowBuilder[] lights;

	TileMap(RenderContext context, int flags, int mode, int sizeX, int sizeY, int[][] elevation, int[][] lightMap, int tileSize) {
		super(sizeX, sizeY);
		this.context = context;
		this.elevation = elevation;
		this.tileSize = tileSize;
		for (int size = tileSize; size > 1; size >>= 1) {
			tileShift++;
		}
		minHeights = new byte[sizeX + 1][sizeY + 1];
		tileIndices = new short[sizeX * sizeY][];
		tileFirst = new int[sizeX * sizeY];
		tileColours = new int[sizeX * sizeY];
		shapeX = new int[sizeX][sizeY][];
		shapeZ = new int[sizeX][sizeY][];
		vertices = new ByteStream(24 * 4 * sizeX * sizeY);
		indexList = new ByteStream(4 * 6 * sizeX * sizeY);
		this.lightMap = new LightMap(context, this);
	}

	final int getElevation(int tileX, int tileZ) {
		return elevation[tileX][tileZ];
	}

	// bilinear interpolation of the elevation grid at a world position; 0 outside the grid
	final int interpolateHeight(int x, int z) {
		int tileX = x >> tileShift;
		int tileZ = z >> tileShift;
		if (tileX < 0 || tileZ < 0 || tileX > sizeX - 1 || tileZ > sizeY - 1) {
			return 0;
		}
		return heightInTile(tileX, tileZ, x & tileSize - 1, z & tileSize - 1);
	}

	private int heightInTile(int tileX, int tileZ, int fracX, int fracZ) {
		int near = elevation[tileX][tileZ] * (tileSize - fracX) + elevation[tileX + 1][tileZ] * fracX >> tileShift;
		int far = elevation[tileX][tileZ + 1] * (tileSize - fracX) + elevation[tileX + 1][tileZ + 1] * fracX >> tileShift;
		return near * (tileSize - fracZ) + far * fracZ >> tileShift;
	}

	/**
	 * Adds a tile: each run of three vertices is a triangle; a triangle with a corner of no colour
	 * (-1) is left out. Colours are 16-bit HSL as Landscape takes them. The light map's 16-bit
	 * lists (tileIndices) hold while the layer has at most 65536 vertices.
	 */
	final void buildTileMesh(int tileX, int tileZ, int[] localX, int[] heightOffsets, int[] localZ, int[] vertexColors, int[] vertexFlags, int[] vertexTextures, int[] faceColors, int brightness, int maxLight, boolean unused) {
		if (localX == null || localX.length == 0) {
			return;
		}
		int tile = tileZ * sizeX + tileX;
		shapeX[tileX][tileZ] = localX;
		shapeZ[tileX][tileZ] = localZ;
		tileFirst[tile] = indexCount;
		int count = 0;
		short[] indices = new short[localX.length];
		for (int v = 0; v + 2 < localX.length; v += 3) {
			if (vertexColors[v] == -1 || vertexColors[v + 1] == -1 || vertexColors[v + 2] == -1) {
				continue;
			}
			for (int corner = v; corner < v + 3; corner++) {
				int rgb = ColorTables.shiftTable[AnimatedWall.packKey(vertexColors[corner], (byte) 117) & 0xffff];
				if (count == 0) {
					tileColours[tile] = rgb;
				}
				int x = (tileX << tileShift) + localX[corner];
				int z = (tileZ << tileShift) + localZ[corner];
				int offset = heightOffsets != null ? heightOffsets[corner] : 0;
				Long key = offset == 0 ? Long.valueOf((long) rgb << 32 | (long) (z & 0xffff) << 16 | x & 0xffff) : null;
				Integer index = key != null ? shared.get(key) : null;
				if (index == null) {
					index = vertexCount++;
					addVertex(x, heightInTile(tileX, tileZ, localX[corner], localZ[corner]) + offset, z, rgb, shadeAt(x >> tileShift, z >> tileShift));
					if (key != null) {
						shared.put(key, index);
					}
				}
				indices[count++] = (short) index.intValue();
				addIndex(index);
			}
		}
		if (count > 0) {
			short[] kept = new short[count];
			System.arraycopy(indices, 0, kept, 0, count);
			tileIndices[tile] = kept;
		}
	}

	private void addIndex(int index) {
		if (indexList.position + 4 > indexList.data.length) {
			byte[] grown = new byte[indexList.data.length * 2 + 4];
			System.arraycopy(indexList.data, 0, grown, 0, indexList.position);
			indexList.data = grown;
		}
		if (context.littleEndian) {
			indexList.writeIntLE(index, 0);
		} else {
			indexList.writeInt(index, 0);
		}
		indexCount++;
	}

	// ambient plus diffuse light by the elevation grid's normal at a vertex, darkened by raiseMinHeight
	private float shadeAt(int x, int z) {
		int slopeX = elevation[Math.min(x + 1, sizeX)][z] - elevation[Math.max(x - 1, 0)][z];
		int slopeZ = elevation[x][Math.min(z + 1, sizeY)] - elevation[x][Math.max(z - 1, 0)];
		float length = (float) Math.sqrt(slopeX * slopeX + 65536 + slopeZ * slopeZ);
		float dot = (slopeX * context.lightDirection[0] - 256.0F * context.lightDirection[1] + slopeZ * context.lightDirection[2]) / length;
		float shade = context.ambient + context.diffuse * Math.max(dot, 0.0F);
		return shade * (128 - minHeights[x][z]) / 128.0F;
	}

	private void addVertex(int x, int y, int z, int rgb, float shade) {
		if (vertices.position + 24 > vertices.data.length) {
			byte[] grown = new byte[vertices.data.length * 2 + 24];
			System.arraycopy(vertices.data, 0, grown, 0, vertices.position);
			vertices.data = grown;
		}
		putFloat(x);
		putFloat(y);
		putFloat(z);
		vertices.data[vertices.position++] = (byte) Math.min(255, (int) ((rgb >> 16 & 255) * shade * context.lightRed));
		vertices.data[vertices.position++] = (byte) Math.min(255, (int) ((rgb >> 8 & 255) * shade * context.lightGreen));
		vertices.data[vertices.position++] = (byte) Math.min(255, (int) ((rgb & 255) * shade * context.lightBlue));
		vertices.data[vertices.position++] = (byte) 255;
		putFloat(x);
		putFloat(z);
	}

	private void putFloat(float value) {
		int bits = Float.floatToIntBits(value);
		if (context.littleEndian) {
			vertices.writeIntLE(bits, 0);
		} else {
			vertices.writeInt(bits, 0);
		}
	}

	/** Uploads the built tiles; the build state goes, so no tile can be added after it. */
	final void releaseShading() {
		if (vertices == null) {
			return;
		}
		if (scratch == null || scratch.data.length < 2 * indexCount) {
			scratch = new ByteStream(2 * indexCount);
		}
		VertexData buffer = context.createVertexBuffer(24, vertices.data, vertices.position, false);
		positions = new VertexAttribute(context, buffer, 5126, 3, 0);
		colours = new VertexAttribute(context, buffer, 5121, 4, 12);
		lightCoords = new VertexAttribute(context, buffer, 5126, 2, 16);
		// GL_UNSIGNED_INT 5125
		indexBuffer = new GlIndexBuffer(context, 5125, indexList.data, indexList.position, false);
		vertices = null;
		indexList = null;
		shared = null;
		minHeights = null;
		// The light map's chunks are 128 of its pixels; it drops a partial chunk at the far edge
		// but marks changes there, so it gets chunks only when they cover the map exactly.
		int chunkShift = 7 + context.shadowShift - tileShift;
		if (sizeX >> chunkShift > 0 && sizeY >> chunkShift > 0 && (sizeX >> chunkShift << chunkShift) == sizeX && (sizeY >> chunkShift << chunkShift) == sizeY) {
			lightMap.createTiles(9431);
		}
	}

	final void raiseMinHeight(int tileX, int tileZ, int value) {
		if (minHeights[tileX][tileZ] < value) {
			minHeights[tileX][tileZ] = (byte) value;
		}
	}

	/**
	 * The toolkit's projection and camera, plain state, the lit tiles of the scene's point lights
	 * that fall in the visible window around the camera's tile, and this layer's vertex arrays.
	 */
	final void setupCamera(int x, int y, int z, boolean[][] visible, boolean flag) {
		releaseShading();
		context.resetStates();
		context.beginPerspectiveDraw();
		context.endModelDraw();
		if (lights == null) {
			makeLights();
		}
		for (int i = 0; i < lights.length; i++) {
			lights[i].castShadow(z >> tileShift, x >> tileShift, visible.length >> 1, visible, false);
		}
		context.bindVertexArrays(positions, null, colours, null);
		indexBuffer.bind();
	}

	/**
	 * The lit-tile meshes of the point lights (GridEntries) filed on this layer's plane: a tile is
	 * lit whole (ShadowBuilder's shape 1) where the light's span of its column (ToneOscillator.sequence,
	 * as ScriptBuffer.addToGrid files it) covers it.
	 */
	private void makeLights() {
		int plane = 0;
		while (plane < ObjectDefinition.sharedLayers.length && ObjectDefinition.sharedLayers[plane] != this) {
			plane++;
		}
		java.util.ArrayList<ShadowBuilder> made = new java.util.ArrayList<ShadowBuilder>();
		for (int i = 0; i < FrameTimer.count; i++) {
			ToneOscillator light = GridEntries.objects[i];
			if ((light.enabled ? 0 : light.type) > plane || (light.reversed ? MapLoader.planeCount - 1 : light.type) < plane) {
				continue;
			}
			int reach = light.radius - (tileSize >> 1);
			int columns = (light.x + reach >> tileShift) - (light.x - reach >> tileShift) + 1;
			int rows = (light.z + reach >> tileShift) - (light.z - reach >> tileShift) + 1;
			int[] shapes = new int[columns * rows];
			for (int column = 0; column < columns && column < light.sequence.length; column++) {
				int span = light.sequence[column] & 0xffff;
				for (int row = span >>> 8; row < (span >>> 8) + (span & 255) && row < rows; row++) {
					shapes[row * columns + column] = 1;
				}
			}
			made.add(new ShadowBuilder(context, this, light, shapes));
		}
		lights = made.toArray(new ShadowBuilder[made.size()]);
	}

	final void renderTile(int tileX, int tileZ) {
		int tile = tileZ * sizeX + tileX;
		if (tileIndices[tile] != null) {
			context.drawIndexed(indexBuffer, 4, tileFirst[tile], tileIndices[tile].length);
		}
	}

	/** Each visible tile as a cell of scale / 256 pixels in its first colour, rows going up. */
	final void drawOverview(int screenX0, int screenY0, int scale, int tileXStart, int tileZStart, int tileXEnd, int tileZEnd, boolean[][] visible) {
		int cellSize = scale >> 8;
		int screenX = screenX0;
		int bottom = screenY0 + (tileZEnd - tileZStart) * scale / 256;
		for (int tileX = tileXStart; tileX < tileXEnd; tileX++) {
			int screenY = bottom;
			for (int tileZ = tileZStart; tileZ < tileZEnd; tileZ++) {
				int tile = tileZ * sizeX + tileX;
				if (visible[tileX - tileXStart][tileZ - tileZStart] && tileIndices[tile] != null) {
					context.fillRect(screenX, screenY - cellSize, cellSize, cellSize, 0xff000000 | tileColours[tile], 0);
				}
				screenY -= cellSize;
			}
			screenX += cellSize;
		}
	}

	// A loc's shadow (a ShadowRaster) in the light map at the tile (x, z); y is its height, which
	// the light map does not take.
	final void updateSprite(Matrix matrix, int x, int y, int z, int unused, boolean flag) {
		lightMap.removeLight((x << tileShift) >> context.shadowShift, -15101, (z << tileShift) >> context.shadowShift, matrix);
	}

	final void renderSprite(Matrix matrix, int x, int y, int z, int unused, boolean flag) {
		lightMap.applyLight((x << tileShift) >> context.shadowShift, matrix, -100, (z << tileShift) >> context.shadowShift);
	}

	// A shadow is laid where some of the light bytes under it are still untouched.
	final boolean occludesSprite(Matrix matrix, int x, int y, int z, int unused, boolean flag) {
		return lightMap.hasEmptyPixelIn((byte) 122, matrix, (x << tileShift) >> context.shadowShift, (z << tileShift) >> context.shadowShift);
	}

	// No file asks a ground layer for the shadow at a position; as Landscape, none is kept.
	final Matrix pickSprite(int x, int y, Matrix matrix) {
		return null;
	}
}
