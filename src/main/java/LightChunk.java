/**
 * One 128 by 128 piece of a LightMap as a GL texture (GL_ALPHA), covering the map pixels from
 * (originX, originY) and the tiles LightMap.createTiles gives it. dirty marks that a shadow laid
 * on or taken off changed its pixels; the next draw uploads them again. The texture's s axis
 * runs along the map's x, as the light map's texture matrix has it.
 */
final class LightChunk {
	boolean dirty = true;

	private RenderContext context;
	private LightMap lightMap;
	private TileMap map;
	private int firstTileX;
	private int firstTileZ;
	private int tileCount;
	private int originX;
	private int originY;
	private Texture2D texture;
	private GlIndexBuffer indices;
	private byte[] texels = new byte[128 * 128];

	LightChunk(RenderContext context, LightMap lightMap, TileMap map, int x, int y, int tileShift, int originX, int originY) {
		this.context = context;
		this.lightMap = lightMap;
		this.map = map;
		this.firstTileX = x << tileShift;
		this.firstTileZ = y << tileShift;
		this.tileCount = 1 << tileShift;
		this.originX = originX;
		this.originY = originY;
	}

	/**
	 * Draws count indices of the given GL type from index offset of the list (the ground layer's
	 * vertex indices) with the chunk's light texture.
	 */
	final void draw(int count, int offset, int type, byte[] list) {
		int size = (offset + count) * context.getTypeSize(type);
		if (indices == null) {
			indices = new GlIndexBuffer(context, type, list, size, true);
		} else {
			indices.update(type, list, size);
		}
		bind();
		indices.bind();
		context.drawIndexed(indices, 4, offset, count);
	}

	/** Draws every tile of the chunk with its light texture (the inverted mask of drawMasked). */
	final void release(int dummy) {
		ByteStream list = TileMap.scratch;
		list.position = 0;
		int count = 0;
		for (int z = firstTileZ; z < firstTileZ + tileCount; z++) {
			for (int x = firstTileX; x < firstTileX + tileCount; x++) {
				short[] tile = map.tileIndices[z * map.sizeX + x];
				if (tile != null) {
					for (int i = 0; i < tile.length; i++) {
						if (context.littleEndian) {
							list.writeShortLE(tile[i] & 0xffff, 0);
						} else {
							list.writeShort(tile[i] & 0xffff, 0);
						}
						count++;
					}
				}
			}
		}
		if (count > 0) {
			draw(count, 0, 5123, list.data);
		}
	}

	// Uploads the pixels when dirty, binds the texture on unit 0 and the ground's positions with
	// its light coordinates.
	private void bind() {
		if (dirty || texture == null) {
			int width = lightMap.width;
			byte[] pixels = lightMap.pixels;
			for (int t = 0; t < 128; t++) {
				for (int s = 0; s < 128; s++) {
					texels[t * 128 + s] = pixels[(originX + s) * width + originY + t];
				}
			}
			if (texture == null) {
				texture = new Texture2D(context, 3553, 6406, 128, 128, false, texels, 6406, false);
			} else {
				texture.uploadBytes(0, 0, 128, 128, texels, 6406, 0, 0, false);
			}
			dirty = false;
		}
		context.setActiveTexture(0);
		context.bindTexture(texture);
		context.bindVertexArrays(map.positions, null, null, map.lightCoords);
	}
}
