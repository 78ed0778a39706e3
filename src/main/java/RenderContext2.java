/**
 * Holds call counters that EntityDecoder2.resetState zeroes, of a part of the program that is not in
 * these files. Other files use this name for statics of their own that are not joined here.
 */
final class RenderContext2 {
	static int hashCounter;
	static int lookupCounter;
	static int insertCounter;
	static int jumpCounter;
	static int growCounter;
	static int killCounter;
}
