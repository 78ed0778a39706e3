/**
 * The session flags the login block sends as a short (LoginController). No file sets them, so
 * they stay 0.
 */
final class LoaderState {
	static int sessionFlags;
}
