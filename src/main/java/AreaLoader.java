/**
 * Reads one world-map area from the "details" group of the world-map archive
 * (MapRegion.initFromArchive loads every file of it).
 */
final class AreaLoader {
	// This project's own layout of a "details" file: the area's group (short), its background
	// colour (int, -1 none), shown (byte 0/1), the count of rectangles (byte), and for each the
	// plane (byte) and then minX, minZ, maxX, maxZ of its game side and the four map-side bounds
	// (shorts), in the order MapRegionLoader's constructor takes them.
	static final Renderer2D load(int fileId, Archive archive, byte dummy, int groupId) {
		ByteStream stream = new ByteStream(archive.getFile(groupId, -20334, fileId));
		Renderer2D area = new Renderer2D();
		area.id = fileId;
		area.groupId = stream.readUnsignedShort(-1);
		area.backgroundColor = stream.readInt(-1);
		area.enabled = stream.readUnsignedByte(255) == 1;
		int count = stream.readUnsignedByte(255);
		for (int n = 0; n < count; n++) {
			int plane = stream.readUnsignedByte(255);
			area.areas.add(new MapRegionLoader(plane, stream.readUnsignedShort(-1), stream.readUnsignedShort(-1), stream.readUnsignedShort(-1), stream.readUnsignedShort(-1), stream.readUnsignedShort(-1), stream.readUnsignedShort(-1), stream.readUnsignedShort(-1), stream.readUnsignedShort(-1)), -29983);
		}
		return area;
	}
}
