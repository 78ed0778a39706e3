/*
 * Statics that only client.java uses under this name.
 */
final class hl {
	// Set once a press on the world map has moved into a pan (Camera3.mode 2); a release
	// without a pan acts on the press point instead.
	static boolean J;
}
