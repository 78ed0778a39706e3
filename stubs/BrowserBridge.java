/*
 * A stand-in for the browser's JavaScript bridge (netscape.javascript's JSObject for the applet's
 * window), which lies outside the program: the page that hosts the applet. JSObject can no longer
 * reach a window from an applet on this JDK, and no page hosts the client here, so every call fails
 * as the bridge fails without a browser, by throwing. The callers (ClientActions.openUrl and the
 * login reply in LoginController.runLoginStep, ToneOscillator.refreshTabs) catch Throwable and go
 * on without the page.
 */

import java.applet.Applet;

final class BrowserBridge {

	/**
	 * Calls the page's JavaScript function of that name with the arguments ("openjs" with the
	 * address of a page to open).
	 */
	static final void call(String function, Object[] args, Applet applet, byte dummy) {
		throw new IllegalStateException("no browser page hosts the applet: " + function);
	}

	/**
	 * Calls the page's JavaScript function of that name without arguments ("zap", "unzap",
	 * "loggedin", "loggedout").
	 */
	static final void call(Applet applet, int dummy, String function) {
		throw new IllegalStateException("no browser page hosts the applet: " + function);
	}
}
