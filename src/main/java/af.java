/**
 * A class of the program that is not in these files (client.java's af). client.d calls its statics
 * reset; no file gives the class a static, so the reset has nothing to clear.
 */
final class af {
	static final void f(int code) {
	}
}
