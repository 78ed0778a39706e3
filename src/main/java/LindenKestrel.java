/**
 * Holds the six groups that ParamTable.resetState renews, of a part of the program that is not in
 * these files.
 */
final class LindenKestrel {
	static PineHazel[] groups = new PineHazel[6];
}
