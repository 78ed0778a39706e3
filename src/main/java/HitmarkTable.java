/**
 * Holds call counters that EntityDecoder2.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class HitmarkTable {
	/** The slots PixelRenderer2.readSettingValues writes (a byte slot, so 256); none is made yet. */
	static SettingValue[] entries = new SettingValue[256];
	static int clearCounter;
	static int emitCounter;
	static int fetchCounter;
	static int grabCounter;
	static int joinCounter;
	static int openCounter;
}
