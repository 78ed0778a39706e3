/**
 * Holds call counters that ParamTable.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class HitmarkTable {
	static int clearCounter;
	static int emitCounter;
	static int fetchCounter;
	static int grabCounter;
	static int joinCounter;
	static int openCounter;
}
