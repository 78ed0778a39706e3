/**
 * Ends a failed world-list fetch (LoginConnector.performLogin).
 */
final class LoginError {
	static int errorCount;

	/**
	 * Closes the connection, drops the partial reply, returns the fetch to its idle state and
	 * counts the failure; the time is kept so the next attempt waits 5 s like after a success.
	 * Returns code, the caller's status (1000 timeout, 1001 no socket, 1002 bad reply, 1003 I/O
	 * error, or the server's reply byte).
	 */
	static final int error(int code, int dummy) {
		try {
			errorCount++;
			if (LocRegistry.connection != null) {
				LocRegistry.connection.close(true);
				LocRegistry.connection = null;
			}
			ConnectHolder.attempt = null;
			MapTileProcessor.scratchBuffer = null;
			AnimatedWall.loginState = 0;
			CameraYaw.zoom++;
			Notices.timestamp = ClockSource.now(-27580);
			return code;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "LoginError.error(" + code + ',' + dummy + ')');
		}
	}
}
