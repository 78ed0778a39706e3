/*
 * Statics that only client.java uses (client.java's fc).
 */
final class UpdateServerHost {
	// The host of the update server: client.setUpGame copies the game host (EntityDecoder.label) into it
	// once at start, and the update-server connection opens its socket to it on the port in
	// GameCamera.scrollCount.
	static String host;

	/**
	 * The statics reset of client.resetStatics: drops the update-server host. The code is not used.
	 */
	static final void clearStatics(byte code) {
		host = null;
	}
}
