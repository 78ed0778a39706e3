/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class BirchEmber {
	/**
	 * Java gives static int fields the value 0 when the class loads, so each counter below starts
	 * at 0 even before the first reset.
	 */
	static int zoomCounter;
	static int handleAltCounter;
	static int checkCounter;
	static int markAltCounter;
	static int decodeCounter;
	static int sendAltCounter;
	static int yieldCounter;
	static int jumpCounter;
	static int joinAltCounter;
	static int attachCounter;
	static int tickCounter;
	static int openAltCounter;
	static int encodeCounter;
	static int readAltCounter;
	static int keepAltCounter;
	static int bindCounter;
	static int notifyAltCounter;
	static int loadAltCounter;
	static int queryCounter;
	static int parseAltCounter;
	static int validateAltCounter;
	static int extractCounter;
	static int updateAltCounter;
	static int writeAltCounter;
	static int fetchAltCounter;
	static int buildAltCounter;
	static int grabAltCounter;
	static int drawCounter;
	static int initAltCounter;
	static int clearCounter;
	static int emitAltCounter;
	static int hashCounter;
	/**
	 * The one field here that is a boolean rather than an int counter; as a static boolean it
	 * starts out false.
	 */
	static boolean toggled;
}
