/*
 * A stand-in for the game server (outside the client), behind the login (LoginServer calls play
 * after a good login). It sends, in the packet types of the client's own classes (their ids and
 * sizes are the project's own, listed in ActionCatalog, StoredMessage.values and README "Layouts"):
 * the map region around RegionBuilder's start, the local player with its appearance
 * (Player.writeAppearance) and an NPC (FriendWorlds.decodeUpdate's layout), a ground item, a
 * chat-box message, two varps (the second holds varbit 0), the small world's interface, its tab
 * with the inventory and a change of its text, a sound effect and a music track. Then, once a
 * tick, the player update: a walk packet makes the player step along the route to the clicked
 * tile (the client's own route search over the square's walls) and a step across the square's
 * middle sends the map region again, centred on the player; a public chat line comes back as
 * the player's chat and a quick-chat phrase as a quick-chat message; the ground item's option
 * takes it into the inventory and an inventory slot's option drops its item. Every packet the
 * client sends is logged.
 */

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

final class GameServer {

	/** One game tick, the update's period. */
	static final int TICK = 600;
	/** The scene size index of the region packets (SizeTable.sizes[0], 104 tiles). */
	static final int SIZE_INDEX = 0;
	/** The NPC's slot, and where it and the ground item stand from the start tile. */
	static final int NPC_SLOT = 1;
	static final int NPC_DX = 3;
	static final int NPC_DY = 2;
	static final int ITEM_DX = 2;
	static final int ITEM_DY = -2;
	/** The sound effect and the music track (file 0 of the music archive's group) sent after the login. */
	static final int SOUND_EFFECT = SoundsBuilder.SWEEP_EFFECT;
	static final int MUSIC_TRACK = 0;
	/** The varps sent: an int one, and varp 0, whose low 8 bits are varbit 0 (DefinitionsBuilder). */
	static final int INT_VARP = 1;
	static final int INT_VARP_VALUE = 123456;
	static final int VARBIT_VALUE = 5;
	/**
	 * Every EFFECT_PERIOD ticks the NPC plays DefinitionsBuilder.ACTION_SEQUENCE, the spot
	 * animation plays on the player (over its head) and on the tile west of the NPC, and a
	 * projectile flies from the NPC to the player; the tick after, the NPC steps east, and two
	 * ticks later back (PlayerEntity.moveStep's codes 2 and 6).
	 */
	static final int EFFECT_PERIOD = 5;
	static final int STEP_EAST = 2, STEP_WEST = 6;

	/** The middle of the map square: a step across it makes the client load the region again. */
	static final int MIDDLE_X = RegionBuilder.REGION_X * 64 + 32;
	static final int MIDDLE_Y = RegionBuilder.REGION_Y * 64 + 32;

	/** The packet types the client sends, with their sizes, by id (LayoutHelper.size). */
	static final LayoutHelper[] CLIENT_TYPES = {
		ChatSender.packetQueue, RenderCache.focusPacket, LongIndexSorter.removeFriendPacket, Panel.layoutState, SubInterface.cachedList,
		TextRenderer.textCache, Region2.option2Packet, ClientHelper.cache, CameraController.fallbackPool, UpdateReader.option17Packet,
		MidiVoice.cache, EntityDecoder.cache, GameTick.option4Packet, TextureGenerator.option50Packet, SceneUtils.option3Packet,
		CachedFile.lookupTable, SceneRenderer.buffer, NodeQueue.buffer, ModelRenderer.mask, SpriteRenderer.pfCache,
		RecordHeader.defaultState, AnimationPlayer.defaultConfig, WidgetDefinition.sharedLayout, PathSearch.defaultSettings,
		Tile.minimapWalkPacket, SceneUtil.interfaceAckPacket, GameThread.cache, WidgetDefinition.sharedLayer, ScaledSprite.cache,
		CameraController.option49Packet, GameUpdater.pendingAssets, ScreenController.messageQueue, FormattedText.idlePacket,
		TextInputHandler.screenBuffer, RenderStateHolder.hostLookupPacket, MonoRowCache.displayModePacket, TextInputHandler.sharedBuffer,
		ItemDefinition.sharedActions, Option45Packets.option45Packet, Option11Packets.option11Packet,
		Option1003Packets.option1003Packet, Option1002Packets.option1002Packet, AccountInfo.option15Packet,
		Option12Packets.option12Packet, WidgetSelection.option30Packet, Option10Packets.option10Packet,
		Option46Packets.option46Packet, Option59Packets.option59Packet, InstrumentRegistry.option1009Packet,
		Option19Packets.option19Packet, Option8Packets.option8Packet, Option51Packets.option51Packet,
		Option5Packets.option5Packet, Option44Packets.option44Packet, Option18Packets.option18Packet,
		Option19Packets.option47Packet, Option1010Packets.option1010Packet, Option22Packets.option22Packet,
		Option48Packets.option48Packet, Option6Packets.option6Packet, Option23Packets.option23Packet,
		Option58Packets.option58Packet, Option13Packets.option13Packet, Option57Packets.option57Packet, MoveEvent.opcode,
		ClickPacket.opcode, ScreenController.keyEventsPacket, ModelCache.opcode, DefinitionLoader.opcode, Animation.opcode,
		Iterator.walkPacket, Ranks.replyPacket, ChatPackets.publicChatPacket, ChatPackets.consolePacket, ChatPackets.quickChatPacket,
		ScreenController.titleCache, WidgetSelector.continuePacket, ExtendedOptions.optionPacket, PacketType.option1Packet,
		ActorPath.option2Packet, ClientPackets.option3Packet, ComponentPackets.option4Packet, InputPackets.option5Packet,
		ComponentPackets.option6Packet, MenuPackets.option7Packet, ActionPackets.option8Packet, WidgetPackets.option9Packet,
		ButtonPackets.option10Packet, SceneCacheHolder.statusPacket, DragDropHandler.dropPacket, TextRenderer.addFriendOpcode,
	};

	private final String name;
	private final IsaacRandom inKey;
	private final IsaacRandom outKey;
	private final DataInputStream in;
	private final OutputStream out;
	private int sequence;
	/** The map square's walls, for the walk's route. */
	private static final ControlCharsTable MAP = RegionBuilder.collisionMap();
	/** The player's tile, the turning points of its route and the next one it walks to. */
	private int x = RegionBuilder.START_X;
	private int y = RegionBuilder.START_Y;
	private final int[] routeX = new int[50];
	private final int[] routeY = new int[50];
	private int routeLength;
	private int routeIndex;
	/** A chat line to send back with the next update: colour, effect and the packed text. */
	private byte[] chat;
	private boolean appearanceSent;
	/** The first tile of the scene the last region packet gave the client (the region updates' base). */
	private int sceneBaseX;
	private int sceneBaseY;
	/** The inventory as start sends it (item per slot, -1 empty, and amount) and the ground items (x, y, item, amount), as the options change them. */
	private final int[] slotItems = {DefinitionsBuilder.FIRST_ITEM, DefinitionsBuilder.FIRST_ITEM + 2, -1, -1};
	private final int[] slotAmounts = {1, 5, 0, 0};
	private final java.util.List<int[]> groundItems = new java.util.ArrayList<>(java.util.Arrays.asList(new int[][] {
			{RegionBuilder.START_X + ITEM_DX, RegionBuilder.START_Y + ITEM_DY, DefinitionsBuilder.FIRST_ITEM, 1}}));
	/** The tick within EFFECT_PERIOD, whether the NPC is in the client's view, and its tile. */
	private int phase = -1;
	private boolean npcSent;
	private int npcX = RegionBuilder.START_X + NPC_DX;
	private final int npcY = RegionBuilder.START_Y + NPC_DY;

	GameServer(String name, IsaacRandom inKey, IsaacRandom outKey, DataInputStream in, OutputStream out) {
		this.name = name;
		this.inKey = inKey;
		this.outKey = outKey;
		this.in = in;
		this.out = out;
	}

	/** Plays the game with the logged-in client until it goes. */
	static void play(String name, IsaacRandom inKey, IsaacRandom outKey, DataInputStream in, OutputStream out) throws IOException {
		GameServer game = new GameServer(name, inKey, outKey, in, out);
		game.start(!LoginServer.reconnecting());
		Thread ticks = new Thread(game::tick, "stand-in game ticks");
		ticks.setDaemon(true);
		ticks.start();
		try {
			game.read();
		} finally {
			ticks.interrupt();
		}
	}

	/** The packets of a new session; after a login the region packet carries the login reply body first. */
	private void start(boolean login) throws IOException {
		ByteStream region = new ByteStream(256);
		if (login)
			LoginServer.writePlayer(region, LoginServer.START_PLANE, x, y);
		writeRegion(region);
		send(ModelPackets.disablePacket, region, login);
		sendUpdate(true);

		ByteStream base = new ByteStream(4);
		int baseX = (x + ITEM_DX - sceneX()) & ~7;
		int baseY = (y + ITEM_DY - sceneY()) & ~7;
		base.writeByte(baseY, true);
		base.writeShortLE(baseX, 0);
		base.writeByteAdded(LoginServer.START_PLANE, 0);
		send(RegionPackets.basePacket, base, false);
		ByteStream item = new ByteStream(5);
		item.writeShortAdd(DefinitionsBuilder.FIRST_ITEM, (byte) 0);
		item.writeShortAdd(1, (byte) 0);
		item.writeByteAdded((x + ITEM_DX - sceneX() - baseX) << 4 | (y + ITEM_DY - sceneY() - baseY), 0);
		send(AnimTriggers.forwardPacket, item, false);

		ByteStream message = new ByteStream(64);
		message.writeByte(0, true);
		message.writeInt(-1, 0);
		message.writeByte(0, true);
		message.writeString(0, name);
		send(CursorPackets.messagePacket, message, false);

		sendVarp(INT_VARP, INT_VARP_VALUE);
		ByteStream varbit = new ByteStream(3);
		varbit.writeByteSubtracted(false, VARBIT_VALUE);
		varbit.writeShortLE(0, 0);
		send(RecentMessages.statusPacket, varbit, false);

		ByteStream root = new ByteStream(5);
		root.writeShortAdd(sequence++, (byte) 0);
		root.writeShortLE(InterfacesBuilder.INTERFACE, 0);
		root.writeByteAdded(0, 0);
		send(RootPackets.rootPacket, root, false);
		ByteStream tab = new ByteStream(9);
		tab.writeShort(sequence++, 0);
		tab.writeByte(0, true);
		tab.writeShort(InterfacesBuilder.TAB_INTERFACE, 0);
		tab.writeIntLE(InterfacesBuilder.INTERFACE << 16 | InterfacesBuilder.TAB, 0);
		send(ModelUpdates.modelPacket, tab, false);
		// The inventory (KeyState.inventoryPacket): the first item, then five of the stacking third.
		ByteStream items = new ByteStream(16);
		items.writeShort(InterfacesBuilder.CONTAINER_ID, 0);
		items.writeByte(0, true);
		items.writeShort(2, 0);
		items.writeByte(1, true);
		items.writeShortAdd(DefinitionsBuilder.FIRST_ITEM + 1, (byte) 0);
		items.writeByte(5, true);
		items.writeShortAdd(DefinitionsBuilder.FIRST_ITEM + 2 + 1, (byte) 0);
		send(KeyState.inventoryPacket, items, false);
		ByteStream text = new ByteStream(64);
		text.writeShortAdd(sequence++, (byte) 0);
		text.writeInt(InterfacesBuilder.INTERFACE << 16 | InterfacesBuilder.TEXT, 0);
		text.writeString(0, name);
		send(TextPackets.setTextPacket, text, false);

		ByteStream sound = new ByteStream(6);
		sound.writeShort(SOUND_EFFECT, 0);
		sound.writeByte(1, true);
		sound.writeShort(255, 0);
		sound.writeByte(0, true);
		send(CursorPackets.cursorPacket, sound, false);
		ByteStream music = new ByteStream(4);
		music.writeShortAdd(MUSIC_TRACK, (byte) 0);
		music.writeByte(255, true);
		music.writeByteNegated(0, 1);
		send(Registry.musicPacket, music, false);
	}

	/** A varp set to an int value (ConfigPackets.configPacket: the id, then the value). */
	void sendVarp(int id, int value) throws IOException {
		ByteStream varp = new ByteStream(6);
		varp.writeShortLE(id, 0);
		varp.writeInt(value, 0);
		send(ConfigPackets.configPacket, varp, false);
	}

	/** The first tile of the scene (MapBuilder.build: the centre chunk less half the scene). */
	private int sceneX() {
		return (x / 8 - (SizeTable.sizes[SIZE_INDEX] >> 4)) * 8;
	}

	private int sceneY() {
		return (y / 8 - (SizeTable.sizes[SIZE_INDEX] >> 4)) * 8;
	}

	/**
	 * The map region as MapLoader.loadRegions reads it: the centre chunk y, the reload flag, the
	 * centre chunk x and the scene size, then four key ints (0) for each region in view.
	 */
	private void writeRegion(ByteStream out) {
		int chunkX = x / 8;
		int chunkY = y / 8;
		sceneBaseX = sceneX();
		sceneBaseY = sceneY();
		out.writeShort(chunkY, 0);
		out.writeByte(0, true);
		out.writeShortLittleAdd(chunkX, 0);
		out.writeByteSubtracted(false, SIZE_INDEX);
		int half = SizeTable.sizes[SIZE_INDEX] >> 4;
		int regions = ((chunkX + half) / 8 - (chunkX - half) / 8 + 1) * ((chunkY + half) / 8 - (chunkY - half) / 8 + 1);
		for (int i = 0; i < regions * 4; i++)
			out.writeInt(0, 0);
	}

	/**
	 * The entity update (FriendWorlds.decodeUpdate): the local player's step toward its
	 * destination, the NPC, then the player's masks (appearance once, then a chat line when one
	 * waits).
	 */
	private synchronized void sendUpdate(boolean first) throws IOException {
		Bits bits = new Bits();
		int flags = (first || !appearanceSent ? 0x2 : 0) | (chat != null ? 0x20 : 0) | (phase == 0 ? 0x100 : 0);
		while (routeIndex < routeLength && routeX[routeIndex] == x && routeY[routeIndex] == y)
			routeIndex++;
		int dx = routeIndex < routeLength ? Integer.signum(routeX[routeIndex] - x) : 0;
		int dy = routeIndex < routeLength ? Integer.signum(routeY[routeIndex] - y) : 0;
		boolean crossed = (x + dx < MIDDLE_X) != (x < MIDDLE_X) || (y + dy < MIDDLE_Y) != (y < MIDDLE_Y);
		if (dx != 0 || dy != 0) {
			bits.write(1, 1);
			bits.write(1, flags != 0 ? 1 : 0);
			bits.write(2, 1);
			// TerrainRenderer.applyNpcUpdate's eight directions: (-1,-1), (0,-1), (1,-1), (-1,0), (1,0), (-1,1), (0,1), (1,1)
			bits.write(3, dy < 0 ? dx + 1 : dy > 0 ? dx + 6 : dx < 0 ? 3 : 4);
			x += dx;
			y += dy;
		} else if (flags != 0) {
			// type 0 with the masks asked for: the local player stays (without them it would be removed)
			bits.write(1, 1);
			bits.write(1, 1);
			bits.write(2, 0);
		} else {
			bits.write(1, 0);
		}
		bits.write(11, 2047);
		// The NPC in view (FriendWorlds' widths): it stays, its masks on phase 0, its step.
		bits.write(FriendWorlds.NPC_COUNT_BITS, npcSent ? 1 : 0);
		if (npcSent) {
			int step = phase == 1 ? STEP_EAST : phase == 3 ? STEP_WEST : -1;
			bits.write(1, 1);
			bits.write(1, phase == 0 ? 1 : 0);
			bits.write(FriendWorlds.STEP_BITS, step >= 0 ? 1 : 0);
			if (step >= 0) {
				bits.write(FriendWorlds.DIRECTION_BITS, step);
				npcX += step == STEP_EAST ? 1 : -1;
			}
		} else {
			// The NPC comes into view, as Region2.loadTiles reads it (8-bit deltas from the local player).
			bits.write(15, NPC_SLOT);
			bits.write(1, 1);
			bits.write(2, 0);
			bits.write(8, (npcX - x) & 0xff);
			bits.write(1, 0);
			bits.write(3, 0);
			bits.write(8, (npcY - y) & 0xff);
			bits.write(14, DefinitionsBuilder.NPC);
		}
		bits.write(15, 32767);
		ByteStream body = new ByteStream(1024);
		body.writeBytes((byte) 0, bits.bytes, 0, bits.length());
		if (flags != 0) {
			body.writeByte(flags & 0xff | (flags > 0xff ? 1 : 0), true);
			if (flags > 0xff)
				body.writeByte(flags >> 8, true);
			if ((flags & 0x20) != 0) {
				body.writeShortLE((chat[0] & 0xff) << 8 | chat[1] & 0xff, 0);
				body.writeByteNegated(0, 0);
				body.writeByteAdded(chat.length - 2, 0);
				body.writeBytes((byte) 0, chat, 2, chat.length - 2);
				chat = null;
			}
			if ((flags & 0x2) != 0) {
				ByteStream appearance = new ByteStream(128);
				Player.writeAppearance(appearance, name, 3, 0, DefinitionsBuilder.RENDER, -1, new int[5], parts(), false, -1, new int[] {-1, -1, -1, -1}, 0, 0);
				body.writeByteSubtracted(false, appearance.position);
				for (int i = appearance.position - 1; i >= 0; i--)
					body.writeByte(appearance.data[i], true);
				appearanceSent = true;
			}
			if ((flags & 0x100) != 0) {
				// the spot animation over the player's head: height << 16 | delay
				body.writeShortLittleAdd(DefinitionsBuilder.SPOT, 0);
				body.writeIntMiddle(0, 200 << 16);
			}
		}
		if (npcSent && phase == 0) {
			// the NPC's masks (SceneLocLoader.readLocUpdates): 0x4, its animation and delay
			body.writeByte(0x4, true);
			body.writeShort(DefinitionsBuilder.ACTION_SEQUENCE, 0);
			body.writeByteAdded(0, 0);
		}
		npcSent = true;
		send(Region2.entityUpdatePacket, body, false);
		if (crossed) {
			ByteStream region = new ByteStream(256);
			writeRegion(region);
			send(ModelPackets.disablePacket, region, false);
			System.out.println("stand-in game: region again, centred on " + x + ", " + y);
		}
		if (phase == 0)
			sendEffects();
	}

	/**
	 * The region updates of phase 0 in one batch (WorldPackets.batchPacket: base y, base x, plane,
	 * then each update's StoredMessage id and body): the spot animation on the tile west of the
	 * NPC (ChatSender.spotAnimPacket) and the projectile from the NPC to the player
	 * (Region2.halfTileProjectilePacket, in half tiles), both from the base of that tile's 8 by 8 chunk.
	 */
	private void sendEffects() throws IOException {
		int tileX = npcX - 1 - sceneBaseX;
		int tileY = npcY - sceneBaseY;
		int baseX = tileX & ~7;
		int baseY = tileY & ~7;
		ByteStream batch = new ByteStream(64);
		batch.writeByteAdded(baseY, 0);
		batch.writeByteAdded(baseX, 0);
		batch.writeByte(LoginServer.START_PLANE, true);
		batch.writeByte(ChatSender.spotAnimPacket.id, true);
		batch.writeByte(tileX - baseX << 4 | tileY - baseY, true);
		batch.writeShort(DefinitionsBuilder.SPOT, 0);
		batch.writeByte(0, true);
		batch.writeShort(0, 0);
		batch.writeByte(Region2.halfTileProjectilePacket.id, true);
		int fromX = 2 * (tileX + 1 - baseX) + 1;
		int fromY = 2 * (tileY - baseY) + 1;
		batch.writeByte(fromX << 4 | fromY, true);
		batch.writeByte(2 * (x - npcX), true);
		batch.writeByte(2 * (y - npcY), true);
		batch.writeShort(-(LoginServer.LOCAL_INDEX + 1), 0);
		batch.writeShort(DefinitionsBuilder.SPOT, 0);
		// heights (in 4s), start and end cycles, the launch pitch and the start's distance from the NPC
		batch.writeByte(20, true);
		batch.writeByte(20, true);
		batch.writeShort(0, 0);
		batch.writeShort(100, 0);
		batch.writeByte(16, true);
		batch.writeByte(64, true);
		send(WorldPackets.batchPacket, batch, false);
	}

	/** The player's body: body parts 0 to 6 in the first part slots (bit 31 marks a body part). */
	private static int[] parts() {
		int[] parts = new int[12];
		for (int i = 0; i < DefinitionsBuilder.BODY_PART_COUNT; i++)
			parts[i] = 0x80000000 | i;
		return parts;
	}

	/** Sends one update a tick until the connection goes. */
	private void tick() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				Thread.sleep(TICK);
				phase = (phase + 1) % EFFECT_PERIOD;
				sendUpdate(false);
			}
		} catch (InterruptedException | IOException e) {
		}
	}

	/** Reads and logs the client's packets; a walk sets the destination, a public chat line the echo. */
	private void read() throws IOException {
		while (true) {
			int id = in.readUnsignedByte() - inKey.nextWord((byte) -39) & 0xff;
			LayoutHelper type = null;
			for (LayoutHelper known : CLIENT_TYPES)
				if (known != null && known.getBaseValue((byte) -31) == id)
					type = known;
			if (type == null) {
				System.out.println("stand-in game: unknown packet " + id + ", session ends");
				return;
			}
			int size = type.size == -1 ? in.readUnsignedByte() : type.size == -2 ? in.readUnsignedShort() : type.size;
			byte[] data = new byte[size];
			in.readFully(data);
			System.out.println("stand-in game: packet " + id + ", " + size + " bytes");
			ByteStream body = new ByteStream(data);
			if (type == Iterator.walkPacket || type == Tile.minimapWalkPacket) {
				int toX = body.readUnsignedShort(0);
				body.readByteAdded(0);
				walkTo(toX, body.readUnsignedShortLE(0));
			} else if (type == Animation.opcode) {
				// a press on the world map (GameTick): plane << 28 | x << 14 | y
				int target = body.readIntME(0);
				walkTo(target >> 14 & 0x3fff, target & 0x3fff);
			} else if (type == ChatPackets.publicChatPacket && size >= 2) {
				synchronized (this) {
					chat = data;
				}
			} else if (type == ChatPackets.quickChatPacket) {
				// back as the typed quick-chat message: the sender's name, then the phrase id and values as they came
				ByteStream echo = new ByteStream(size + name.length() + 1);
				echo.writeString(0, name);
				echo.writeBytes((byte) 0, data, 0, size);
				send(ChangeCounter.typedMessagePacket, echo, false);
			} else if (type == Option12Packets.option12Packet) {
				// the ground item's third option (ClientHelper's slot 2): x, item, the ctrl key, y
				int itemX = body.readUnsignedShortAdd(0);
				int item = body.readUnsignedShortLE(0);
				body.readUnsignedByteNeg((byte) 0);
				take(itemX, body.readUnsignedShortAdd(0), item);
			} else if (type == PacketType.option1Packet) {
				// a component's first option (PacketBody.writeComponent): on an inventory slot, the item goes to the ground
				int component = body.readInt(0);
				if (component >>> 16 == InterfacesBuilder.TAB_INTERFACE)
					drop((component & 0xffff) - InterfacesBuilder.FIRST_SLOT);
			}
		}
	}

	/** Takes the ground item at x, y into the first empty inventory slot: it leaves the ground and fills the slot. */
	private synchronized void take(int itemX, int itemY, int item) throws IOException {
		int slot = 0;
		while (slot < slotItems.length && slotItems[slot] != -1)
			slot++;
		for (int[] ground : groundItems) {
			if (ground[0] == itemX && ground[1] == itemY && ground[2] == item && slot < slotItems.length) {
				groundItems.remove(ground);
				sendGroundItem(false, ground);
				slotItems[slot] = item;
				slotAmounts[slot] = ground[3];
				sendSlot(slot);
				System.out.println("stand-in game: item " + item + " taken from " + itemX + ", " + itemY + " into slot " + slot);
				return;
			}
		}
	}

	/** Puts the item of an inventory slot on the ground under the player: the slot empties. */
	private synchronized void drop(int slot) throws IOException {
		if (slot < 0 || slot >= slotItems.length || slotItems[slot] == -1)
			return;
		int[] ground = {x, y, slotItems[slot], slotAmounts[slot]};
		groundItems.add(ground);
		sendGroundItem(true, ground);
		slotItems[slot] = -1;
		sendSlot(slot);
		System.out.println("stand-in game: item " + ground[2] + " from slot " + slot + " dropped at " + x + ", " + y);
	}

	/**
	 * A ground item put down or taken away, as a region update in a batch (WorldPackets.batchPacket:
	 * the 8x8 base in the scene, the plane, then the update's id and body: OwnItemPackets.packet or
	 * Display.itemRemovePacket, as RenderHelper.dispatchEvent reads them).
	 */
	private void sendGroundItem(boolean add, int[] ground) throws IOException {
		int baseX = (ground[0] - sceneBaseX) & ~7;
		int baseY = (ground[1] - sceneBaseY) & ~7;
		int offsets = (ground[0] - sceneBaseX - baseX) << 4 | (ground[1] - sceneBaseY - baseY);
		ByteStream batch = new ByteStream(10);
		batch.writeByteAdded(baseY, 0);
		batch.writeByteAdded(baseX, 0);
		batch.writeByte(LoginServer.START_PLANE, true);
		if (add) {
			batch.writeByte(OwnItemPackets.packet.id, true);
			batch.writeShortAdd(ground[2], (byte) 0);
			batch.writeShortAdd(ground[3], (byte) 0);
			batch.writeByteAdded(offsets, 0);
		} else {
			batch.writeByte(Display.itemRemovePacket.id, true);
			batch.writeByteSubtracted(false, offsets);
			batch.writeShortLE(ground[2], 0);
		}
		send(WorldPackets.batchPacket, batch, false);
	}

	/** One inventory slot (MidiVoice.inventorySlotPacket: the container, its flags, then the slot, item + 1 and, for an item, its amount). */
	private void sendSlot(int slot) throws IOException {
		ByteStream update = new ByteStream(8);
		update.writeShort(InterfacesBuilder.CONTAINER_ID, 0);
		update.writeByte(0, true);
		update.writeByte(slot, true);
		update.writeShort(slotItems[slot] + 1, 0);
		if (slotItems[slot] != -1)
			update.writeByte(slotAmounts[slot], true);
		send(MidiVoice.inventorySlotPacket, update, false);
	}

	/** Sets the route to (toX, toY) and logs the walk. */
	private void walkTo(int toX, int toY) {
		synchronized (this) {
			synchronized (PathFinder.class) {
				routeLength = PathFinder.findRoute(toY, 1, routeY, 0, routeX, toX, 0, MAP, 0, -4, true, y, 0, x, (byte) -65);
			}
			routeIndex = 0;
		}
		System.out.println("stand-in game: walk to " + toX + ", " + toY + " in " + Math.max(routeLength, 0) + " turns");
	}

	/**
	 * Writes one packet: the id keyed by the outgoing ISAAC stream as the client's readSmart
	 * takes it off, the length as the type's size asks (a short after a login, where
	 * LoginController reads one), then the body.
	 */
	private synchronized void send(ClientActions type, ByteStream body, boolean login) throws IOException {
		int id = type.getValue(true);
		ByteStream frame = new ByteStream(body.position + 5);
		if (id < 128) {
			frame.writeByte(id + outKey.nextWord((byte) -39), true);
		} else {
			frame.writeByte(128 + (id >> 8) + outKey.nextWord((byte) -39), true);
			frame.writeByte(id + outKey.nextWord((byte) -39), true);
		}
		if (login || type.index == -2)
			frame.writeShort(body.position, 0);
		else if (type.index == -1)
			frame.writeByte(body.position, true);
		out.write(frame.data, 0, frame.position);
		out.write(body.data, 0, body.position);
		out.flush();
	}

	/** Bits written most significant first, as PacketBuffer.readBits takes them. */
	static final class Bits {
		byte[] bytes = new byte[512];
		int position;

		void write(int count, int value) {
			for (int i = count - 1; i >= 0; i--) {
				if ((value >> i & 1) != 0)
					bytes[position >> 3] |= (byte) (0x80 >> (position & 7));
				position++;
			}
		}

		int length() {
			return position + 7 >> 3;
		}
	}
}
