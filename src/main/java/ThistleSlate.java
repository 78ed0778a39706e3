/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class ThistleSlate {
	static int insertCounter;
	static int killCounter;
	static int lookupCounter;
	static int growCounter;
}
