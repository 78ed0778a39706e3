/**
 * Holder of the buffer the login block is built in before it is sent.
 */
final class LoginBuffers {
	static ByteStream loginBuffer = new ByteStream(5000);
}
