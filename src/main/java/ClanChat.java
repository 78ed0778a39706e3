/**
 * The clan chat channel's member list: members (at most 100, sorted by ClanMember.sortKey; null
 * while the player is in no channel) and how many entries of it are used. CommandNode fills it
 * from the channel packet, adds, updates and removes members from the member packet, and clears
 * it when the channel is left; CachedTile reads it to mark clan members on the minimap.
 */
final class ClanChat {
	static ClanMember[] members;
	static int memberCount;
	/**
	 * The CameraPath.phase at which CommandNode last changed the channel or its member list;
	 * client.java fires a component's clan handler while this is ahead of its lastEventCycle.
	 */
	static int stamp;
	/**
	 * The channel the player is in, as the channel packet gives it: its owner's name (decoded from
	 * the base-37 long; null when no channel) and the signed rank byte that follows it. The
	 * player's own rank in it is PlayerAppearance.resetMode.
	 */
	static String owner;
	static int minRank;
}
