/**
 * Holder of the login server's 8-byte seed, read by LoginController.runLoginStep in state 3; its
 * two halves go into the RSA block and seed both ciphers.
 */
final class BuildDef {
	static long serverSeed;
}
