/**
 * Display names of the ignore list, parallel to FrameGroup.labels (account names); CommandNode
 * fills them and ConnectionState.isKnownName matches against them.
 */
final class TextTables {
	static String[] displayNames = new String[100];
}
