/**
 * A class of the program that is not in these files: current's data is what
 * ItemDefinition.resetState hands to SessionState.active. No file sets either.
 */
final class SessionConfig {
	static SessionConfig current;
	Object data;
}
