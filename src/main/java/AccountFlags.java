/**
 * Holder of the fourth flag byte of the login reply (LoginController.runLoginStep, state 8): with
 * it set, a set zap flag still sends "unzap" to the page.
 */
final class AccountFlags {
	static boolean restricted;
	/**
	 * The members flag of the login reply (the last flag byte of state 8). LoginController hands it
	 * to the item loader (ItemLoader.setActive), MonoRowCache.applyFlag and HuffmanCodec.setFlag;
	 * the friend list allows 200 names instead of 100 while it is set (SpriteCache.addFriend).
	 */
	static boolean member;
}
