/**
 * A region-update packet type (RenderHelper calls it PacketType): the id the server sends and the
 * payload size. RenderHelper tells the types apart by identity.
 */
final class StoredMessage {
	final int id;
	final int size;

	/**
	 * The localized text of the ground's walk menu entry that ParamTable.resetState copies into
	 * ControlCharsTable.walkHereText. Its words are in no file, so it stays empty.
	 */
	static LocalizedText registry = new LocalizedText("", null, null, null);

	/**
	 * The localized name ItemLoader.loadLocation gives a members item on a free world. Its words
	 * are in no file, so it stays empty.
	 */
	static LocalizedText table = new LocalizedText("", null, null, null);

	StoredMessage(int id, int size) {
		this.id = id;
		this.size = size;
	}

	/**
	 * The region-update packet types of every class that holds one, indexed by id (as
	 * ActionCatalog.all indexes the packet types): CommandNode's batch packet looks the type of each
	 * update up here by the id byte it reads before handing it to RenderHelper.dispatchEvent. Ids no
	 * type claims stay null. A new array each call, as long as the largest id plus one.
	 */
	static final StoredMessage[] values(boolean dummy) {
		StoredMessage[] values = new StoredMessage[15];
		values[ClientState.locSpawnPacket.id] = ClientState.locSpawnPacket;
		values[Region2.halfTileProjectilePacket.id] = Region2.halfTileProjectilePacket;
		values[ChatSender.spotAnimPacket.id] = ChatSender.spotAnimPacket;
		values[SpriteRenderer.animateLocPacket.id] = SpriteRenderer.animateLocPacket;
		values[SubInterface.areaSoundPacket.id] = SubInterface.areaSoundPacket;
		values[TextRenderer.projectilePacket.id] = TextRenderer.projectilePacket;
		values[GroundItemPile.countPacket.id] = GroundItemPile.countPacket;
		values[ItemPackets.locAnimPacket.id] = ItemPackets.locAnimPacket;
		values[LocRemovePackets.packet.id] = LocRemovePackets.packet;
		values[EntityProjectilePackets.packet.id] = EntityProjectilePackets.packet;
		values[MessagePackets.packet.id] = MessagePackets.packet;
		values[ItemPackets.foreignItemPacket.id] = ItemPackets.foreignItemPacket;
		values[OwnItemPackets.packet.id] = OwnItemPackets.packet;
		values[PlayerList.settingPacket.id] = PlayerList.settingPacket;
		values[Display.itemRemovePacket.id] = Display.itemRemovePacket;
		return values;
	}

	/**
	 * Item icons waiting to be built (ActorAnim nodes): ResampleRenderer.dispatchEvent queues one
	 * when the item loader has no icon for a component yet, and SpriteSequence.drawSprites builds
	 * and unlinks them once a tick.
	 */
	static NodeQueue queue = new NodeQueue();
	static int encodeCount;

	/**
	 * The base-37 form of a name (GameUtils.decodeName turns it back): a to z are 1 to 26, 0 to 9
	 * are 27 to 36, anything else 0, at most twelve characters, and trailing zero digits dropped,
	 * so "ab" gives 1 * 37 + 2 = 39.
	 */
	static final long encodeName(String name, byte dummy) {
		encodeCount++;
		long encoded = 0L;
		int length = name.length();
		for (int i = 0; i < length && i < 12; i++) {
			char c = name.charAt(i);
			encoded *= 37L;
			if (c >= 'A' && c <= 'Z')
				encoded += c + 1 - 'A';
			else if (c >= 'a' && c <= 'z')
				encoded += c + 1 - 'a';
			else if (c >= '0' && c <= '9')
				encoded += c + 27 - '0';
		}
		while (encoded % 37L == 0L && encoded != 0L)
			encoded /= 37L;
		return encoded;
	}

	/**
	 * Whether a menu opcode acts on an NPC, its entry's identifier then being the NPC's index in
	 * CachedTile.tileCache: the NPC actions, the spell on an NPC (50) and its Examine (1003), as
	 * SoundMixer.handleEvent runs them. The menu drawing and sizing (InputHandler, SceneSettings)
	 * and the tooltip (TextureGenerator) ask it before they look the NPC up. The first argument is a
	 * dummy that callers pass as they like.
	 */
	static final boolean isNpcAction(int dummy, int code) {
		return code == 30 || code == 6 || code == 13 || code == 8 || code == 47 || code == 50 || code == 1003;
	}

	// call counters, zeroed by ParamTable.resetState
	static int applyCounter;
	static int drawCounter;
	static int emitCounter;
	static int buildCounter;
}
