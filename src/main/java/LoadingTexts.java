/**
 * A class of the program that is not in these files (client.java's gl): two loading texts (their
 * words are in no file, so they are empty) and the sprite count of loading stage 120.
 */
final class LoadingTexts {
	static LocalizedText fontProgressText = new LocalizedText("", null, null, null);
	static LocalizedText huffmanDoneText = new LocalizedText("", null, null, null);

	/** How many sprite groups stage 120 loads: the ones SpriteGroups.countReady counts. The dummy is not used. */
	static final int spriteGroupCount(int dummy) {
		return SpriteGroups.groups().length;
	}

	/** The statics reset of client.resetStatics: drops the texts. The code is not used. */
	static final void clearStatics(int code) {
		fontProgressText = null;
		huffmanDoneText = null;
	}
}
