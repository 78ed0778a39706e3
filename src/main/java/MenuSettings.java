/**
 * Holder of the shift-click option (the original build kept it here): while it is on, a left
 * click with key 81 held opens the right-click menu instead of running its top row
 * (ShadeTable.check; TextureGenerator then shows no top-row text over the mouse). No file turns it
 * on.
 */
final class MenuSettings {
	static boolean enabled;
}
