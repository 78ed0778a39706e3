/**
 * The packing of a wall decoration's loc type and rotation into its SceneObject.orientation
 * (AnimatedWallDecoration, WidgetLayer; GroundRegistry.lookup for TerrainRenderer).
 */
final class Flags {

	/**
	 * The loc type above three bits of rotation (0 to 3 on a wall side, 4 to 7 on a diagonal).
	 * The dummy is not used.
	 */
	static final int pack(int locType, int rotation, int dummy) {
		return locType << 3 | rotation & 7;
	}
}
