/**
 * Holder of the fourth flag byte of the login reply (LoginController.runLoginStep, state 8): with
 * it set, a set zap flag still sends "unzap" to the page.
 */
final class AccountFlags {
	static boolean restricted;
}
