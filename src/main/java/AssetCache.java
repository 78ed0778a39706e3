final class AssetCache {

	private Archive archive;
	static int flushPendingCalls;
	static int releaseCacheCalls;
	static Tile[] pendingTrackers;
	// Script events of the hover-tick handlers (client.java ti.B); GameTick drains it first each tick.
	static NodeQueue eventQueue = new NodeQueue();
	static int processFrameCalls;
	static int lookups;

	/**
	 * Runs one frame: stage work first, then input, then rolling the per-index flags, then
	 * selection and camera.
	 */
	static final void processFrame(long tick, byte mode) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			l1: {
				if (MapLoader.regionTiles != null) {
					// Camera modes 1 and 5 tick the stage and mode 4 advances the camera. Neither runs
					// while the tile grid is null.
					if (Channel.mode == 1 || Channel.mode == 5) {
						StageTicker.tick(11, tick);
						if (!flowFlag)
							break l1;
					}
					if (Channel.mode == 4)
						GameUpdater.advanceCamera(-66, tick);
				}
			}
		
			processFrameCalls++;
			InputProcessor.process(InputState.current, 0, NanoTimer.now((byte) 122) / 1000000L);
			if (BaseScene.layerIndex != -1)
				BaseScene.renderInterface((byte) -62);
			int index = 0;
			int step;
			if (flowFlag)
				step = 0;
			else
				step = 1;
			while (true) {
				if (step != 0) {
					if (BaseScene.rectCount <= index) {
						int result;
						
						Projectile.lastTick = NanoTimer.now((byte) 122) / 1000000L;
						if (InputState.current.hasInput())
							Skeleton.enabled = true;
						// While a root interface is open (layerIndex), rectCount is zeroed, so the next roll covers no
						// indices unless the draw loop counts them again.
						if (BaseScene.layerIndex != -1) {
							BaseScene.rectCount = 0;
							FlagReset.reset(-1412584499);
						}
						InputState.current.reset();
						InputDispatcher.dispatch(-1, InputState.current);
						result = SelectionSource.current((byte) 127);
						if (result == -1)
							result = SelectionDefaults.fallback;
						// throws ArithmeticException when mode lies between -72 and 52
						int check = 37 / ((-10 - mode) / 62);
						SelectionApplier.apply(false, result);
						StateManager.renderObjects(SceneHelper.activeScene.x, SceneHelper.activeScene.plane, TileConfig.pendingOffset,
								 SceneHelper.activeScene.z, false);
						// The offset reaches the camera once and is then zeroed, so later frames
						// don't apply it again.
						TileConfig.pendingOffset = 0;
						return;
					}
					step = 0;
				} else {
					// flipFlags stays set once any frame raised the flag. redrawFlags gets
					// this frame's value only, and visitedFlags is cleared for the next frame.
					// Only indices below rectCount are rolled.
					if (BaseScene.visitedFlags[index])
						BaseScene.flipFlags[index] = true;
					BaseScene.redrawFlags[index] = BaseScene.visitedFlags[index];
					BaseScene.visitedFlags[index] = false;
					index++;
					step = 1;
				}
			}
		} catch (RuntimeException e) {
			// Rethrown wrapped with the method tag and arguments. Object arguments show only as
			// null or {...}.
			throw PacketBuffer.wrapError(e, new StringBuffer("ti.D(").append(tick)
					.append(',').append(mode).append(')').toString());
		}
	}

	static final void resetState(int code) {
		try {
			if (~ViewState.mode != -4)
				HoverState.index = -1;
			if (code != 4)
				flag = 28;
			resetStateCalls++;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e,
					new StringBuffer("ti.E(").append(code).append(')')
							.toString());
		}
	}

	private ObjectCache cache = new ObjectCache(64);
	static int flushEntriesCalls;
	Archive secondaryArchive;
	static int clearCacheCalls;
	static int resetStateCalls;

	final void releaseCache(int step) {
		try {
			// Every access to cache locks the ObjectCache instance itself, so reset, release, get and
			// put never interleave.
			synchronized (cache) {
				cache.releaseMarked((byte) -125);
			}
			if (step != 0)
				releaseCache(60);
			releaseCacheCalls++;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("ti.B(").append(step)
					.append(')').toString());
		}
	}

	final void flushEntries(boolean process, int value) {
		try {
			flushEntriesCalls++;
			if (process)
				processFrame(53L, (byte) -72);
			synchronized (cache) {
				cache.flushEntries(438127120, value);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("ti.G(").append(process)
					.append(',').append(value).append(')').toString());
		}
	}

	public static void clearTrackers(int mode) {
		try {
			// Only mode -4 skips the flush and just drops pendingTrackers.
			if (mode != -4)
				flushPending(true, (byte) 105, false);
			pendingTrackers = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e,
					new StringBuffer("ti.F(").append(mode).append(')').toString());
		}
	}

	static final void flushPending(boolean drain, byte mode, boolean secondary) {
		try {
			if (mode != -66)
				clearTrackers(124);
			flushPendingCalls++;
			if (secondary) {
				PendingCounter.count++;
				Sprite.dummyFlush((byte) -127);
			}
			// The secondary step runs even when drain is false.
			if (!drain)
				return;
			DrainCounter.count++;
			DrainHandler.drain(35);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("ti.C(").append(drain)
					.append(',').append(mode).append(',').append(secondary)
					.append(')').toString());
		}
	}

	final void clearCache(boolean keep) {
		try {
			clearCacheCalls++;
			synchronized (cache) {
				if (!keep)
					cache = new ObjectCache(64);
				cache.clearAll(0);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e,
					new StringBuffer("ti.H(").append(keep).append(')').toString());
		}
	}

	AssetCache(BitUtil timing, int slot, Archive archive, Archive secondaryArchive) {
		try {
			this.archive = archive;
			this.secondaryArchive = secondaryArchive;
			// Group 3 is the one loadModel reads from.
			this.archive.getEntrySize(3, (byte) -41);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(
					e,
					new StringBuffer("ti.<init>(").append(
							timing != null ? "{...}" : "null").append(',')
							.append(slot).append(',').append(
									archive != null ? "{...}" : "null")
							.append(',').append(
									secondaryArchive != null ? "{...}" : "null")
							.append(')').toString());
		}
	}

	final FrameGroup loadModel(byte mode, int id) {
		try {
			lookups++;
			FrameGroup offset;
			synchronized (cache) {
				offset = (FrameGroup) cache.getObject((long) id, 0);
			}
			// A mode below 93 returns null even on a cache hit, after the lookup is counted.
			if (mode < 93)
				return null;
			if (offset != null)
				return offset;
			byte[] data = archive.getFile(3, -20334, id);
			FrameGroup newOffset = new FrameGroup();
			newOffset.owner = this;
			// A missing archive entry still yields an undecoded FrameGroup. That FrameGroup is cached, so
			// the id is not loaded again while the entry stays.
			if (data != null)
				newOffset.readOpcodes(new ByteStream(data), 3);
			synchronized (cache) {
				cache.insertAt(128, id, newOffset);
			}
			return newOffset;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("ti.A(").append(mode)
					.append(',').append(id).append(')').toString());
		}
	}

	static int flag = 0;
}
