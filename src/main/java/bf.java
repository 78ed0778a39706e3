/**
 * A class of the program that is not in these files (client.java's bf): C, the font of the
 * loading box that the toolkit draws (GameCamera.drawDialog) and of the title screen (ei.c).
 */
final class bf {
	static TextRenderer C;

	/** The statics reset of client.resetStatics: drops the font. The code is not used. */
	static final void a(int code) {
		C = null;
	}
}
