/**
 * Floor underlay definition: the colour (as hue, saturation, lightness and chroma) and texture of
 * an underlay floor, which UnderlayDefinitions.get loads for TerrainTileBuilder and the world map
 * (MapRegion).
 */
final class MaskConstants {
	int hue;
	int saturation;
	int lightness;
	int chroma;
	int texture = -1;
	int textureScale = 256;
	boolean occludes = true;

	// This project's own underlay layout: opcode 1, 2, 3... per field in declared order (ints 4 bytes, the boolean 1), 0 ends.
	static final int HUE = 1, SATURATION = 2, LIGHTNESS = 3, CHROMA = 4, TEXTURE = 5, TEXTURE_SCALE = 6, OCCLUDES = 7;

	/** Reads the fields until the 0 opcode (UnderlayDefinitions.get). */
	final void decode(ByteStream stream) {
		for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255)) {
			switch (opcode) {
			case HUE: hue = stream.readInt(0); break;
			case SATURATION: saturation = stream.readInt(0); break;
			case LIGHTNESS: lightness = stream.readInt(0); break;
			case CHROMA: chroma = stream.readInt(0); break;
			case TEXTURE: texture = stream.readInt(0); break;
			case TEXTURE_SCALE: textureScale = stream.readInt(0); break;
			case OCCLUDES: occludes = stream.readUnsignedByte(255) == 1; break;
			}
		}
	}
}
