/**
 * The access test of a component's options (ResourceCache.dispatchAction, for a component whose
 * accessMode is not 0).
 */
final class Interaction {
	static int checkCount;

	/**
	 * Whether the local player may use the component's options: members only under access mode 1
	 * (AccountFlags.member, from the login reply), anyone otherwise. The dummy is accepted as
	 * callers pass it.
	 */
	static final boolean isAllowed(CachedTile component, byte dummy) {
		checkCount++;
		return component.accessMode != 1 || AccountFlags.member;
	}
}
