/**
 * Whether the right-click menu is open. CachedFile.refreshItems closes it when no option is left;
 * while it is open client.java's processWidgets cancels hover, press and click.
 */
final class MenuOption {
	static boolean visible;
}
