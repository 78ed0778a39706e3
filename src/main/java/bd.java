/**
 * A class of the program that is not in these files (client.java's bd). client.resetStatics calls its statics
 * reset; no file gives the class a static, so the reset has nothing to clear.
 */
final class bd {
	static final void g(int code) {
	}
}
