/**
 * Floor overlay definition: the colours, textures and blending of an overlay floor, read from
 * group 4 of the config archive by ToolkitModel.loadDefinition and drawn by TerrainTileBuilder and
 * the world map (MapRegion).
 */
final class OverlayDefinition {
	/**
	 * A holder static (Pathfinder's name): the scene settings every chunk of SceneSettings.grid
	 * starts with (Pathfinder.fillGrid, RegionSetup.setup), the constructor's defaults.
	 */
	static SceneSettings defaultEntry = new SceneSettings();

	int color = -1;
	int secondaryColor = -1;
	int texture = -1;
	/** The texture the toolkit draws when it asks for the alternate ones. */
	int altTexture = -1;
	int textureScale = 256;
	boolean blendUnderlay = true;
	int effectId = -1;
	int effectSize;
	boolean occludes = true;
	int priority;
	boolean allowsPlaneFlag;
	/** The world map's colour, or -1 to take the texture's or the floor's own. */
	int mapColor = -1;

	// This project's own overlay layout: opcode 1, 2, 3... per field in declared order (ints 4 bytes, booleans 1), 0 ends.
	static final int COLOR = 1, SECONDARY_COLOR = 2, TEXTURE = 3, ALT_TEXTURE = 4, TEXTURE_SCALE = 5,
			BLEND_UNDERLAY = 6, EFFECT_ID = 7, EFFECT_SIZE = 8, OCCLUDES = 9, PRIORITY = 10, ALLOWS_PLANE_FLAG = 11,
			MAP_COLOR = 12;

	/** Reads the fields until the 0 opcode. The first and last arguments are not used. */
	final void load(int id, ByteStream stream, byte dummy) {
		for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255)) {
			switch (opcode) {
			case COLOR: color = stream.readInt(0); break;
			case SECONDARY_COLOR: secondaryColor = stream.readInt(0); break;
			case TEXTURE: texture = stream.readInt(0); break;
			case ALT_TEXTURE: altTexture = stream.readInt(0); break;
			case TEXTURE_SCALE: textureScale = stream.readInt(0); break;
			case BLEND_UNDERLAY: blendUnderlay = stream.readUnsignedByte(255) == 1; break;
			case EFFECT_ID: effectId = stream.readInt(0); break;
			case EFFECT_SIZE: effectSize = stream.readInt(0); break;
			case OCCLUDES: occludes = stream.readUnsignedByte(255) == 1; break;
			case PRIORITY: priority = stream.readInt(0); break;
			case ALLOWS_PLANE_FLAG: allowsPlaneFlag = stream.readUnsignedByte(255) == 1; break;
			case MAP_COLOR: mapColor = stream.readInt(0); break;
			}
		}
	}

	/**
	 * Runs after the decode (or for a missing file): an overlay without a secondary colour uses its
	 * colour for both, so TerrainTileBuilder draws it in one colour. The arguments are not used.
	 */
	final void init(int dummy, int id) {
		if (secondaryColor == -1)
			secondaryColor = color;
	}
}
