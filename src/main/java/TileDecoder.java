/**
 * The per-tile part of a map square (SceneEntity.buildRegion reads 64 by 64 tiles a plane,
 * MapRegionLoader2.decodeMapRegion the same for one rotated 8 by 8 chunk): each tile's height,
 * floors, overlay shape and settings, into client.tileHeights, TerrainData, OverlayData,
 * ShapeData, RotationData and TileSettings.
 */
final class TileDecoder {
	// This project's own layout: per tile, fields keyed by these opcodes until END; a floor id is
	// the definition id + 1 (0 none), a height is in steps of 8 below the plane beneath.
	static final int END = 0;
	static final int HEIGHT = 1;
	static final int UNDERLAY = 2;
	/** Then the overlay id, its shape and its rotation, a byte each. */
	static final int OVERLAY = 3;
	static final int SETTINGS = 4;
	/** The height of a plane above the one beneath, where the record gives none. */
	static final int PLANE_HEIGHT = 240;

	static int decodeCount;

	/**
	 * Reads one tile record and puts it at scene tile (x, y) of the plane; an x of -1 reads it
	 * and keeps nothing (tiles outside the wanted chunk), and edge keeps only the height (the row
	 * just past a chunk). rotation turns the overlay with its chunk. A plane-0 tile without a
	 * height takes the height noise of its world tile (worldX, worldY). underwater, shiftX and
	 * shiftY are not used: an underwater square is decoded the same way, and the chunk decode
	 * copies its edge heights itself. The dummy is not used.
	 */
	static final void decodeTile(boolean underwater, int plane, int x, int worldX, int y, int dummy, ByteStream stream, boolean edge, int shiftY, int rotation, int shiftX, int worldY) {
		decodeCount++;
		// heights have one more row and column than the tiles
		boolean keepHeight = x >= 0 && y >= 0 && x <= MapBuilder.mapWidth && y <= MapBuilder.mapHeight;
		boolean keep = keepHeight && !edge && x < MapBuilder.mapWidth && y < MapBuilder.mapHeight;
		boolean hasHeight = false;
		while (true) {
			int opcode = stream.readUnsignedByte(255);
			if (opcode == END)
				break;
			if (opcode == HEIGHT) {
				int height = stream.readUnsignedByte(255);
				if (keepHeight) {
					client.tileHeights[plane][x][y] = (plane == 0 ? 0 : client.tileHeights[plane - 1][x][y]) - height * 8;
					hasHeight = true;
				}
			} else if (opcode == UNDERLAY) {
				byte id = stream.readByte((byte) 54);
				if (keep)
					TerrainData.underlays[plane][x][y] = id;
			} else if (opcode == OVERLAY) {
				byte id = stream.readByte((byte) 54);
				int shape = stream.readUnsignedByte(255);
				int overlayRotation = stream.readUnsignedByte(255);
				if (keep) {
					OverlayData.overlays[plane][x][y] = id;
					ShapeData.shapes[plane][x][y] = (byte) shape;
					RotationData.rotations[plane][x][y] = (byte) (overlayRotation + rotation & 3);
				}
			} else if (opcode == SETTINGS) {
				byte settings = stream.readByte((byte) 54);
				if (keep)
					TileSettings.flags[plane][x][y] = settings;
			}
		}
		if (keepHeight && !hasHeight) {
			if (plane == 0)
				client.tileHeights[0][x][y] = -MapTile.interpolatedNoise(worldY, 8, 31676, worldX);
			else
				client.tileHeights[plane][x][y] = client.tileHeights[plane - 1][x][y] - PLANE_HEIGHT;
		}
	}
}
