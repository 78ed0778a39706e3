/**
 * Holds call counters that ParamTable.resetState zeroes, of a part of the program that is not in
 * these files. Other files use this name for statics of their own that are not joined here.
 */
final class RenderContext2 {
	static int hashCounter;
	static int lookupCounter;
	static int insertCounter;
	static int jumpCounter;
	static int growCounter;
	static int killCounter;

	/**
	 * The config byte of a placed loc (GroundItem.config): its shape in the low six bits and its
	 * rotation (0 to 3) above them, the packing the world map uses for its loc bytes
	 * (MapRegion, objectTypes). StaticObject passes -125 and SceneView -86.
	 */
	static final byte encode(int shape, byte dummy, int rotation) {
		return (byte) (shape & 0x3f | (rotation & 3) << 6);
	}
}
