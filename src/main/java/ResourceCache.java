/**
 * Caches decoded PropertySet records by id in front of an Archive. loadResource checks the
 * ObjectCache first; on a miss it reads group 11 from the loader, decodes the data and stores the
 * record, even an empty one. Every access to the cache happens while holding its lock, but reading
 * and decoding run outside it. flushCache, removeEntry and trimCache release, flush or clear
 * entries. The static dispatchAction turns a chosen widget option into one of ten option packets
 * after its script and permission checks.
 */
final class ResourceCache {
	private ObjectCache cache = new ObjectCache(64);
	/**
	 * Source of the encoded records. While it is null, misses produce PropertySets that are never
	 * decoded.
	 */
	private Archive loader;
	static int connectCount;
	static int syncCount;
	static LocalizedText connectMessage = new LocalizedText("Connected to update server",
			"Verbindung zum Update-Server hergestellt.",
			"Connecté au serveur de mise à jour", "Conectado ao servidor de atualização");
	static int lookupCount;
	static int dispatchCount;
	static int resultCode;
	static int updateCount;
	static int requestCount;

	final void flushCache(boolean complete) {
		try {
			synchronized (cache) {
				cache.releaseMarked((byte) -84);
				// clearMessage(-97) changes nothing, because only id 3 clears connectMessage.
				if (!complete) {
					clearMessage(-97);
				}
			}
			syncCount++;
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pp.D(" + complete + ')');
		}
	}

	final PropertySet loadResource(int check, int resourceId) {
		try {
			lookupCount++;
			PropertySet cached;
			synchronized (cache) {
				cached = (PropertySet) cache.getObject((long) resourceId, 0);
				// Any check below -21 drops the loader, and nothing here restores it, so later
				// misses return undecoded records.
				if (check < -21) {
					loader = null;
				}
			}

			if (cached != null) {
				return cached;
			}
			else {
				// The lock is released while the file is read and decoded. Two threads missing the
				// same id can therefore both build a record and both insert it.
				byte[] data = loader != null ? loader.getFile(11, -20334, resourceId) : null;
				PropertySet resource = new PropertySet();
				// A record is cached even when no data came back, so a missing file is not read
				// again while its entry stays in the cache.
				if (data != null) {
					resource.decode(40, new ByteStream(data));
				}
				synchronized (cache) {
					cache.insertAt(128, resourceId, resource);
				}
				return resource;
			}
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pp.B(" + check + ',' + resourceId + ')');
		}
	}

	public static void clearMessage(int id) {
		try {
			if (id == 3) {
				connectMessage = null;
			}
		}
		catch (final RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pp.G(" + id + ')');
		}
	}

	/**
	 * Only variant 63 passes resourceId to the cache's flushEntries (the same 438127120 call as
	 * AssetCache.flushEntries and DefinitionCache) and counts it. Any other variant returns at once.
	 */
	final void removeEntry(int resourceId, byte variant) {
		try {
			synchronized (cache) {
				if (variant != 63)
					return;
				cache.flushEntries(438127120, resourceId);
			}
			connectCount++;
		}
		catch (final RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pp.E(" + resourceId + ',' + variant + ')');
		}
	}


	ResourceCache(final BitUtil timing, int id, final Archive loader) {
		try {
			this.loader = loader;
			// Queries the size of group 11, the same group loadResource reads, and does not keep
			// the result.
			if (this.loader != null)
				this.loader.getEntrySize(11, (byte) -41);
		}
		catch (final RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pp.<init>(" + (timing != null ? "{...}" : "null") + ',' + id + ',' + (loader != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Stores tile at SceneSettings.grid[x][level], x first. Any check other than -3 also sets
	 * resultCode to 82.
	 */
	static final void setTile(int x, SceneSettings tile, int check, int level) {
		try {
			updateCount++;
			SceneSettings.grid[x][level] = tile;
			if (check != -3) {
				resultCode = 82;
			}
		}
		catch (final RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pp.C(" + x + ',' + (tile != null ? "{...}" : "null") + ',' + check + ',' + level + ')');
		}
	}

	final void trimCache(byte check) {
		try {
			dispatchCount++;
			synchronized (cache) {
				cache.clearAll(0);
			}
			if (check > -68) {
				// A check of -9 is not below -21, so this reload keeps the loader and caches
				// record 37 again right after the clear.
				loadResource(-9, 37);
			}
		}
		catch (final RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pp.A(" + check + ')');
		}
	}

	static final void dispatchAction(String text, int action, int x, int code, int level) {
		try {
			if (code != 3188) {
				// clearMessage(122) changes nothing; only id 3 clears connectMessage.
				clearMessage(122);
			}
			requestCount++;
			CachedTile e = Widgets.find(x, false, level);
			if (e == null) {
				return;
			}
			// The option's script runs before the access and option checks, so it runs even when
			// no packet is sent afterwards.
			if (e.optionHandler != null) {
				ChatSender event = new ChatSender();
				event.label = text;
				event.option = action;
				event.sourceTile = e;
				event.argList = e.optionHandler;
				ScriptRunner.runScriptState(event);
			}
			boolean flag = true;
			if (e.accessMode != 0) {
				flag = Interaction.isAllowed(e, (byte) 67);
			}
			if (!flag) {
				return;
			}
			// Actions are 1-based here and option indexes are 0-based in isEnabled, so action 3
			// checks index 2.
			if (!client.getOptions(e).isEnabled(action - 1, -1)) {
				return;
			}
			// Each action from 1 to 10 starts its own packet type, bumps its own counter and
			// writes x, level and the widget id. ~action == -n means action == n - 1, so -3 is
			// action 2. Any other action sends nothing.
			if (action == 1) {
				LayerRenderer.submitTransform(PacketType.option1Packet, 0);
				MenuStats.option1Count++;
				PacketBody.writeComponent(x, level, (byte) 106, e.id);
			}
			if (~action == -3) {
				LayerRenderer.submitTransform(ActorPath.option2Packet, 0);
				ScriptNode.option2Count++;
				PacketBody.writeComponent(x, level, (byte) 106, e.id);
			}
			if (action == 3) {
				NodeTable.option3Count++;
				LayerRenderer.submitTransform(ClientPackets.option3Packet, 0);
				PacketBody.writeComponent(x, level, (byte) 106, e.id);
			}
			if (~action == -5) {
				// This version passed -3315 + code here and code ^ 0xfffff3f4 for option 9 (-127 and -128
				// with code 3188) as its packet start's dummy; submitTransform takes 0 to only begin the packet.
				LayerRenderer.submitTransform(ComponentPackets.option4Packet, 0);
				ComponentStats.option4Count++;
				PacketBody.writeComponent(x, level, (byte) 106, e.id);
			}
			if (~action == -6) {
				BitUtil.option5Count++;
				LayerRenderer.submitTransform(InputPackets.option5Packet, 0);
				PacketBody.writeComponent(x, level, (byte) 106, e.id);
			}
			if (~action == -7) {
				LayerRenderer.submitTransform(ComponentPackets.option6Packet, 0);
				ActionStats.option6Count++;
				PacketBody.writeComponent(x, level, (byte) 106, e.id);
			}
			if (action == 7) {
				ClickStats.option7Count++;
				LayerRenderer.submitTransform(MenuPackets.option7Packet, 0);
				PacketBody.writeComponent(x, level, (byte) 106, e.id);
			}
			if (~action == -9) {
				LayerRenderer.submitTransform(ActionPackets.option8Packet, 0);
				InputStats.option8Count++;
				PacketBody.writeComponent(x, level, (byte) 106, e.id);
			}
			if (action == 9) {
				LayerRenderer.submitTransform(WidgetPackets.option9Packet, 0);
				SelectionState.option9Count++;
				PacketBody.writeComponent(x, level, (byte) 106, e.id);
			}
			if (action == 10) {
				LayerRenderer.submitTransform(ButtonPackets.option10Packet, 0);
				ButtonStats.option10Count++;
				PacketBody.writeComponent(x, level, (byte) 106, e.id);
			}
		}
		catch (final RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pp.F(" + (text != null ? "{...}" : "null") + ',' + action + ',' + x + ',' + code + ',' + level + ')');
		}

	}
	// Corner visibility of the view grid, radius * 2 + 2 square (InputHandler.initWorld sizes it;
	// ImageCache.renderScene fills it and folds it into GameTick.visibilityGrid).
	static boolean[][] visible;

	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into LoginConnector.sharedCache (its first frame only); loading stage 30 sets its id (ResourceLinks.setSpriteGroups). */
	static int spriteGroup;
}
