final class WorldLoader extends ImageTexture {

	static int tileCount;
	static ClientActions lastPacket;
	static int cacheLookups;

	/**
	 * lastPacket is cleared before the optional lookup, and that lookup passes a checkId that
	 * clears it again.
	 */
	public static void resetState(boolean skipLookup) {
		try {
			lastPacket = null;
			objectMap = null;
			worldMap = null;
			labels = null;
			if (!skipLookup)
				getCachedEntry(22, -57, -83);
			pendingRequests = null;
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pq.C(" + skipLookup + ')');
		}
	}

	static ClientActions worldMap;
	static int dispatchCount;
	static NodeQueue pendingRequests;
	static ClientActions objectMap;
	static int loginCount;
	static String[] labels = new String[200];

	static final QueuedUpdate getCachedEntry(int checkId, int modeId, int classId) {
		try {
			cacheLookups++;
			// A long shift uses only the low six bits of its count, so this shifts by 32 and
			// modeId takes the high half of the key.
			QueuedUpdate packet = (QueuedUpdate) QueuedUpdate.table.get(classId | (long) modeId << -625541408, (byte) -112);
			// Only checkId -625541408 keeps lastPacket.
			if (checkId != -625541408)
				lastPacket = null;
			if (packet == null) {
				packet = new QueuedUpdate(modeId, classId);
				QueuedUpdate.table.put(-1, packet, packet.key);
			}
			return packet;
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pq.B(" + checkId + ',' + modeId + ',' + classId + ')');
		}
	}

	/**
	 * On login, closes every open sub-interface (each node of Instrument.nodes goes to
	 * MapConfig.processEntries), restarting from the first when one is no longer linked, then
	 * rebuilds the node table. It then places a new local player at tile 52, 52
	 * and builds the scene. The state becomes 28, or 10 when a base is zero.
	 */
	static final void enterWorld(boolean loggedIn, int zIndex) {
		boolean flag = client.unusedFlag != 0;
		try {
			loginCount++;

			if (loggedIn) {
				if (~BaseScene.layerIndex != 0)
					Widgets.unloadGroup(zIndex ^ 0xffffe5cb, BaseScene.layerIndex);
				SubInterface node = (SubInterface) Instrument.nodes.first((byte) 103);
				// when flag is set the first pass runs before the null check
				for (boolean first = flag; first || node != null; first = false) {
					if (!node.isLinked((byte) -64)) {
						node = (SubInterface) Instrument.nodes.first((byte) -104);
						if (node == null && !flag)
							break;
					}
					MapConfig.processEntries(true, (byte) -127, false, node);
					node = (SubInterface) Instrument.nodes.next((byte) -88);
				}
				BaseScene.layerIndex = -1;
				Instrument.nodes = new NodeTable(8);

				CacheEntry.clearEntries(-1);
				BaseScene.layerIndex = FailingOutputStream.mode;
				ResampleRenderer.clearEvents(false, (byte) 100);
				ModeSwitch.reset(127, false);
				Scripts.prepare(BaseScene.layerIndex);
			}

			StringUtil.reset(0);
			PlayerSquare.index = -1;
			SceneUtil.initMapArrays((byte) -128, MapData.region);
			SceneHelper.activeScene = new Player();
			SceneHelper.activeScene.offsets[0] = 52;
			// 6656 is 52 * 128, matching pathX[0].
			SceneHelper.activeScene.x = 6656;
			SceneHelper.activeScene.y = zIndex;
			ModelRenderer.cameraX = 0;
			StateManager.spare = 0;
			SceneHelper.activeScene.heights[0] = 52;
			if (~Channel.mode == -3) {
				// An int shift uses the low five bits of its count, so both lines shift by 7: tile
				// 50 gives base 6400.
				ModelRenderer.cameraX = FocusTileX.value << -1007745273;
				StateManager.spare = FocusTileZ.value << -1167654873;
				if (flag)
					TitleScreen.refresh(false, 3);
			}
			else {
				TitleScreen.refresh(false, 3);
			}
			RegionSetup.setup(MapBuilder.mapHeight >> 3, StateManager.cachedModel, 1, MapBuilder.mapWidth >> 3);
			// ~baseY == -1 means baseY == 0.
			if (~StateManager.spare == -1 || ModelRenderer.cameraX == 0) {
				SceneCache.setState((byte) -100, 10);
				return;
			}
			MapRegionLoader.loadRegionFiles(118);
			SceneCache.setState((byte) -76, 28);
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pq.A(" + loggedIn + ',' + zIndex + ')');
		}
	}

	/**
	 * Returns the three rows for tileId. They are filled from the image only when
	 * colorCache.wasMissing is set and the image is loaded; otherwise they come back as
	 * colorCache.getFrame gave them.
	 */
	final int[][] getTileColors(int check, int tileId) {
		boolean flag = client.unusedFlag != 0;
		try {
			tileCount++;
			int[][] tileColors = colorCache.getFrame(tileId, true);
			if (check > -67) {
				worldMap = null;
			}
			if (colorCache.wasMissing && isImageLoaded(26256)) {
				int[] reds = tileColors[0];
				int[] greens = tileColors[1];
				int[] blues = tileColors[2];
				// % and * bind left to right, giving (tileId % imageSize) * imageSize, so
				// imageSize 64 and tileId 130 give 128.
				int sectionX = tileId % imageSize * imageSize;
				int index = 0;
				// when flag is set the first pass runs before the bounds check
				for (boolean first = flag; first || index < AudioEffect.width; first = false) {
					int color = pixels[sectionX + (index % imageWidth)];
					// Effective shifts are 4, 4 and 12, with masks 0xFF0 (4080) and 0xFF00
					// (65280).
					blues[index] = BitUtils.and(color << 1693153988, 4080);
					greens[index] = BitUtils.and(65280, color) >> -388260604;
					reds[index] = BitUtils.and(4080, color >> 973682476);
					index++;
				}
				return tileColors;
			}
			return tileColors;
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pq.J(" + check + ',' + tileId + ')');
		}
	}

	/**
	 * Passes the last index, so an empty array gives -1 and a null one fails and is wrapped.
	 */
	static final void sendStrings(int classId, String[] strArray, short[] colorArray) {
		try {
			dispatchCount++;
			ResultListing.sort(strArray, colorArray, classId, strArray.length - 1);
		}
		catch (final RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pq.D(" + classId + ',' + (strArray != null ? "{...}" : "null") + ',' + (colorArray != null ? "{...}" : "null") + ')');
		}
	}

	static {
		worldMap = new ClientActions(23, -1);
		objectMap = new ClientActions(45, 0);
	}

	public WorldLoader() {
	}
}
