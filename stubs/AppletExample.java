/*
 * A stand-in for the browser page that hosts the applet (outside the client): an AppletStub with
 * the page's parameters and its code and document base (127.0.0.1, so that modewhere 1 takes the
 * stand-in servers on this machine), an AppletContext whose showDocument prints the page asked
 * for, and a frame that holds the applet. It calls client.init() and start() as a browser does.
 *
 *     java -cp target/classes AppletExample <world>
 */

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class AppletExample implements AppletStub, AppletContext {

	private final Map<String, String> parameters = new HashMap<>();
	private final URL base;
	private final Applet applet;

	private AppletExample(Applet applet, String world) throws MalformedURLException {
		this.applet = applet;
		this.base = new URL("http://127.0.0.1/");
		parameters.put("worldid", world);
		parameters.put("modewhere", "1");
		parameters.put("modewhat", "0");
		parameters.put("lang", "0");
		parameters.put("objecttag", "0");
		parameters.put("js", "0");
		parameters.put("advert", "0");
		parameters.put("game", "0");
		parameters.put("affid", "0");
		parameters.put("settings", "");
		parameters.put("colourid", "0");
		parameters.put("sitesettings_member", "1");
	}

	public static void main(String[] args) throws Exception {
		client game = new client();
		AppletExample page = new AppletExample(game, args.length > 0 ? args[0] : "1");
		game.setStub(page);
		Frame frame = new Frame("applet");
		frame.add(game);
		frame.setSize(765 + 16, 503 + 39);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				game.stop();
				game.destroy();
				frame.dispose();
			}
		});
		frame.setVisible(true);
		game.init();
		game.start();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		System.out.println("page asked for: " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("page asked for: " + url + " (" + target + ")");
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
