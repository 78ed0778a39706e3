import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/**
 * A class of the program that is not in these files (client.java's eq): the display-mode switch,
 * and the window mode in use (read through SecondaryColors.windowMode, client.java's bg.a).
 */
final class WindowMode {
	/** 1 a window of the start's size, 2 a resizable window, 3 full screen. */
	static int windowMode = 1;

	/**
	 * Switches to a window mode (the preference EntityMover.mode, or the mode in use again after a
	 * size change). Full screen (3) takes a screen of width by height where both are given (-1
	 * keeps the screen's own mode); where the screen can't go full screen, mode 3 becomes 2. The
	 * canvas is then laid out again (CanvasLayout.layout). The last two arguments are not used.
	 */
	static final void apply(int width, int mode, int height, int dummy, boolean flag) {
		GraphicsDevice device = GraphicsEnvironment.isHeadless() ? null : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (mode == 3 && (device == null || !device.isFullScreenSupported())) {
			mode = 2;
		}
		if (mode == 3) {
			if (Overlays.active == null) {
				Frame screen = new Frame();
				screen.setUndecorated(true);
				screen.add(CachedTile.canvas);
				device.setFullScreenWindow(screen);
				Overlays.active = screen;
			}
			if (width > 0 && height > 0 && device.isDisplayChangeSupported()) {
				device.setDisplayMode(new DisplayMode(width, height, DisplayMode.BIT_DEPTH_MULTI, DisplayMode.REFRESH_RATE_UNKNOWN));
			}
		} else {
			if (Overlays.active != null) {
				device.setFullScreenWindow(null);
				Game0PrimarySources.leaveFullScreen(Overlays.active, 0, Platform.signlink);
				Overlays.active = null;
				(GameShell.frame != null ? (java.awt.Container) GameShell.frame : Platform.signlink.applet).add(CachedTile.canvas);
			}
			if (GameShell.frame != null) {
				GameShell.frame.setResizable(mode == 2);
			}
		}
		windowMode = mode;
		FullScreenState.active = mode == 3;
		CanvasLayout.layout((byte) 70);
	}

	/** The statics reset of client.resetStatics; windowMode is a number, so there is nothing to drop. The code is not used. */
	static final void clearStatics(int code) {
	}
}
