/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class JasperEmber {
	static int visitClearCounter;
	static int queryClearCounter;
	static int checkClearCounter;
	static int joinDrawCounter;
	static int parseClearCounter;
	static int jumpClearCounter;
	static int decodeClearCounter;
	static int clearDrawCounter;
	static int queueClearCounter;
	static int zipClearCounter;
	static int keepDrawCounter;
	static int wrapClearCounter;
	static int growClearCounter;
	static int unpackClearCounter;
	static int updateClearCounter;
	static int fetchDrawAltCounter;
	static int extractClearCounter;
	static int insertClearCounter;
	static int initDrawCounter;
	static int sortClearCounter;
}
