import java.math.BigInteger;

/**
 * Holder of the login's RSA exponent. The original key is not in the code; this is the public
 * half of the key the stand-in login server holds.
 */
final class GlobalData {
	static BigInteger rsaKey = new BigInteger("65537");
}
