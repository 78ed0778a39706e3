/**
 * Holds the first server port that client.java's b(0) chooses from modewhere (43594, or 40000 plus
 * the world), which the world-list fetch (LoginConnector.performLogin) connects to and from which
 * GameCamera.scrollCount, the port in use, starts. Other files also use statics of this class that
 * are not written yet.
 */
final class Options {

	static int serverAddress;

	/**
	 * When set, a component with a config mask or a container is never hidden (client.java's
	 * isHidden) and its alpha is capped at 127 when drawn (WidgetRenderer). client.java's uo.U.
	 * LayoutHelper.layoutWidget clamps such a component into its parent only when it is set.
	 */
	static boolean limitAlpha;

	/**
	 * Sprite group of the right-click menu's bottom border tile (InputHandler.drawOverlay loads it
	 * once the group is ready). Nothing writes it yet.
	 */
	static int menuGroup;
}
