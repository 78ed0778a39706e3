/*
 * Statics that only client.java uses (client.java's hl).
 */
final class ArchiveWeights {
	// Set once a press on the world map has moved into a pan (CameraYaw.mode 2); a release
	// without a pan acts on the press point instead.
	static boolean worldMapPanned;

	/**
	 * Each cache archive's share of loading stage 30's percentage, which must add up to exactly
	 * 100 over the 29 archives: no file gives the shares, so this project weighs them nearly
	 * alike, 4 for the first thirteen and 3 for the other sixteen.
	 */
	static int[] shares = {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};

	/** A loading text of stage 140; its words are in no file, so it is empty. */
	static LocalizedText huffmanProgressText = new LocalizedText("", null, null, null);

	/** The statics reset of client.resetStatics: drops the shares and the text. The code is not used. */
	static final void clearStatics(byte code) {
		shares = null;
		huffmanProgressText = null;
	}
}
