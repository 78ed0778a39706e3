/*
 * Mode of the current interface drag (UpdateReader.setActiveTarget); SpriteRenderer2.updateHover
 * tests it when a press ends without a drag.
 */
final class SessionMode {
	static int mode;
}
