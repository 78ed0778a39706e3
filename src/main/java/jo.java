/**
 * A class of the program that is not in these files (client.java's jo). client.resetStatics calls its statics
 * reset; no file gives the class a static, so the reset has nothing to clear.
 */
final class jo {
	static final void i(int code) {
	}
}
