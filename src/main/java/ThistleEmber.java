/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class ThistleEmber {
	static int sendCounter;
	static int updateCounter;
	static int[] tertiaryValues = new int[25];
}
