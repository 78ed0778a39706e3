/**
 * Whether the right-click menu is open. MenuInput.process opens it on a right press and closes it on
 * the next press; CachedFile.refreshItems closes it when no option is left;
 * while it is open client.java's processWidgets cancels hover, press and click.
 */
final class MenuOption {
	static boolean visible;
}
