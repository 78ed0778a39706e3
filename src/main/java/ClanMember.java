/**
 * One member of the clan chat channel the player is in, as the channel packets of CommandNode send
 * it: the account name, the name shown (the account name where the server sends no display name),
 * the world the member is on and its name, and the member's rank in the channel. sortKey is the
 * display name as NameKeys.toKey turns it into a key; the member list is kept sorted by it.
 * CachedTile compares displayName with each player's name to mark clan members on the minimap.
 */
final class ClanMember {
	String accountName;
	String displayName;
	String sortKey;
	String worldName;
	int world;
	byte rank;
}
