/**
 * The login's page state: while it is 0 a good login tells the hosting page "loggedin"
 * (LoginController state 8). No file sets it, so it stays 0.
 */
final class LoginOptions {
	static int state;
}
