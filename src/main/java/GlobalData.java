import java.math.BigInteger;

/**
 * Holder of the login's RSA exponent. The original key is not in the code; this is the public
 * half of the key the stand-in login server holds.
 */
final class GlobalData {
	static BigInteger rsaKey = new BigInteger("65537");
	// The second of the four caches FailingOutputStream.clearCaches clears and
	// SharedState.flushSyncedCaches releases (with StaticObject.spriteCache, Dialog.lockedCache
	// and HuffmanCodec.currentView); no file shows its capacity or what it holds.
	static ObjectCache lockedCache = new ObjectCache(64);
}
