/**
 * Holder of the call counter that SceneObjectLoader.refresh keeps here.
 */
final class CallStats {
	static int refreshCalls;
}
