/*
 * Mode of the current interface drag (UpdateReader.setActiveTarget); StaticObject.updateHover
 * tests it when a press ends without a drag, as client.java's world-map press does (its ka.c).
 */
final class SessionMode {
	static int mode;
}
