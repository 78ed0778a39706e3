/**
 * The connection type whose id ClientState.initLayout writes first in the header it rewrites
 * (initLayout has no caller in these files, so nothing sets it yet).
 */
final class Login {
	static ConnectionType session;
}
