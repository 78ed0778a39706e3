/**
 * Holder of menu texts (the original build kept them here): the examine option of items and locs
 * (ClientHelper.buildMenu, menu opcodes 1009 and 1002). Its text is in no file, so it stays empty.
 */
final class StringTable {
	static LocalizedText examineText = new LocalizedText("", "", "", "");
}
