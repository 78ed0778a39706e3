/**
 * Holds the first server port that client.java's b(0) chooses from modewhere (43594, or 40000 plus
 * the world), which the world-list fetch (LoginConnector.performLogin) connects to and from which
 * GameCamera.scrollCount, the port in use, starts. Other files also use statics of this class that
 * are not written yet.
 */
final class Options {

	static int serverAddress;

	/**
	 * The flag under which a component that is a container (type 0) or has non-zero options is
	 * treated apart: WidgetRenderer caps its alpha at 127, LayoutHelper.layoutWidget clamps it
	 * into its parent, and client.java's isHidden (uo.U there) never hides it. No file sets it.
	 */
	static boolean limitAlpha;
}
