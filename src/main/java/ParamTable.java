/**
 * Holds a keyed table of int and string entries read from a stream. It also carries static
 * helpers: one places a mover on a tile, and one resets shared client state. The class's own
 * static counters are zeroed by resetState.
 */
final class ParamTable extends CacheEntry {
	/**
	 * Attaches mover to the tile at (xTile, yTile, plane). If there is no tile there, nothing
	 * happens: the mover's fields are untouched and it is attached nowhere. Otherwise its scene
	 * position and priority are set, and the priority is lowered by the deepest negative level
	 * among active entities on the tile. The mover then replaces whatever mover the tile held.
	 */
	static final void setTileLocation(int xTile, int yTile, int plane, int priority, EntityMover mover) {
		// TileUtil.getTile takes the coordinates in the order x, y, plane. No range check is done
		// on them here, so any bounds handling belongs to getTile. Its result is the only thing
		// the null test below looks at.
		Tile rsTile = TileUtil.getTile(xTile, yTile, plane);
		if(rsTile != null) {
			// A left shift by tileShift multiplies by two to that power, so the coordinate is the
			// index scaled to scene units plus tileCenter. With a shift of 7 and a centre of 64,
			// an index of 3 would give 3 * 128 + 64 = 448.
			mover.sceneX = (yTile << WorldScale.shift)
					+ NodeCache.lastCode;
			// Priority is set before the scan, so the negative offset below is added to the
			// caller's value, not to an older one.
			mover.priority = priority;
			// sceneY comes from plane in the same way sceneX comes from yTile: shifted left by
			// WorldScale.shift, then NodeCache.lastCode is added. With a shift of 7 and lastCode
			// 64, plane 2 gives 2 * 128 + 64 = 320. xTile is used only to find the tile and takes
			// no part in either coordinate.
			mover.sceneY = (plane << WorldScale.shift)
					+ NodeCache.lastCode;
			// Starting at 0 means only negative levels can change it. Positive levels never raise
			// the priority.
			int lowestEntityLevel = 0;
			// Walks the tile's node chain from head until next is null. An empty chain leaves the
			// level at 0, and the priority stays as passed.
			for(TileLink n = rsTile.stackTop; n != null; n = n.next) {
				// Inactive entities are skipped, whatever level they report.
				if(n.item.interactive) {
					// getLevel is called with false and only for interactive items. Its result is
					// compared with the running minimum and is never stored on the mover directly.
					// It reaches the mover only through the adjustment after the loop.
					int level = n.item.getLevel(false);
					// A level of -32768 is excluded; without this check it would always be the
					// minimum. For example, levels 4, -3, -32768 and -10 give -10.
					if(level != -32768 && level < lowestEntityLevel)
						lowestEntityLevel = level;
				}
			}
			// For example, priority 20 with a lowest level of -10 becomes 10, and lowered is set.
			// Here lowered is only ever set to true, so a mover reused on a tile with no negative
			// level keeps any earlier true.
			if(lowestEntityLevel < 0) {
				// The minimum is at least one below zero here, so the adjusted priority always
				// ends lower than the value passed in. For example, priority 5 with a lowest level
				// of -3 gives 2.
				mover.priority += lowestEntityLevel;
				// This branch is the method's only write to active, and it only ever writes true.
				// A caller that needs the flag false after the call has to clear it before
				// calling.
				mover.active = true;
			}
			// Replaces the tile's previous mover outright.
			rsTile.listener = mover;
		}
	}
	/**
	 * Holds int and string entries under one key space. It is null until readTable sees a 249
	 * table, and resetState does not clear it.
	 */
	private NodeTable cache;
	/**
	 * Incremented after each readEntries loop that ends without an exception.
	 */
	static int loadCount;
	/**
	 * Incremented on every lookupInt call, hit or miss.
	 */
	static int lookupCount;
	/**
	 * Incremented at the start of resetState and set back to 0 by the same call.
	 */
	static int resetCount;
	/**
	 * Incremented on every lookupString call, hit or miss.
	 */
	static int stringLookupCount;

	/**
	 * Reads tables from stream, each introduced by an id byte, until an id of 0. Unread bytes
	 * after that 0 stay in the stream.
	 */
	final void readEntries(byte guard, ByteStream stream) {
		// One try covers the whole loop, so nothing is caught between tables. A RuntimeException
		// from any read, or from readTable, ends all further reading and skips the loadCount
		// increment.
		try {
			// A do-while runs its body at least once, so one id byte is always read before the
			// condition below is tested.
			do {
				// The argument is guard + 277. With guard -22, the value that also skips the extra
				// call below, that is 255, the same argument every read in readTable passes.
				int id = stream.readUnsignedByte(guard + 277);
				// ~id == -1 holds exactly when id is 0. A 0 byte ends the list, and that byte has
				// already been consumed.
				if (~id == -1) {
					// break leaves the do-while, so this normal exit still reaches the loadCount
					// increment. The bytes after the terminating 0 stay unread in the stream for
					// whoever reads it next.
					break;
				}
				// readTable acts only on id 249. Any other id makes it read no further bytes, so
				// the byte that follows is taken as the next id. A stream must therefore hold only
				// 249 tables between the ids.
				readTable(id, 0, stream);
			} while (client.unusedFlag == 0);
			// Not reached when an exception escapes the loop, so a failed read does not count.
			loadCount++;
			// Passing 28 as readTable's second argument makes it return before its first statement
			// of work. This call reads nothing, counts nothing and never touches the null stream.
			if (guard != -22) {
				// With guard -22 this line is skipped. Any other guard reaches it only after
				// loadCount has already been incremented for this call.
				readTable(-109, 28, (ByteStream) null);
			}
		} catch (RuntimeException e) {
			// The message carries the method tag and the arguments. The stream appears only as
			// "{...}" or "null", so its bytes never enter the message.
			throw PacketBuffer.wrapError(e, "fi.F(" + guard + ',' + (stream != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Incremented by every readTable call that gets past its guard check, including calls for ids
	 * it then ignores.
	 */
	static int readCount;

	/**
	 * Returns the string stored under id. It returns fallback when no table has been read yet or
	 * nothing is stored under id, and fallback may be null.
	 */
	final String lookupString(int id, String fallback, byte guard) {
		// A single try wraps the body, so a cast failure or any other RuntimeException leaves this
		// method wrapped, tagged fi.B, with id and guard shown as numbers.
		try {
			stringLookupCount++;
			// Until the first 249 table has been read, cache is null and every lookup returns
			// fallback.
			if (cache == null) {
				return fallback;
			}
			// If the node under id is an int entry, this cast throws ClassCastException, and the
			// catch rethrows it wrapped. Only ids stored as strings may be asked for here.
			ByteGrid grid = (ByteGrid) cache.get((long) id, 23576);
			// Any guard other than 98 makes this call. It comes after the table lookup and before
			// the null test, so it runs whether or not id was found.
			if (guard != 98) {
				setTileLocation(-75, -31, -28, -76, (EntityMover) null);
			}
			// A caller that passes null as fallback gets null back for a miss.
			if (grid == null) {
				return fallback;
			}
			// The text is returned as it is stored. readTable filled it from readString when the
			// entry's kind byte was 1.
			return grid.text;
		} catch (RuntimeException e) {
			// fallback appears only as "{...}" or "null", so its text does not enter the message.
			throw PacketBuffer.wrapError(e, "fi.B(" + id + ',' + (fallback != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	/**
	 * Set by lookupInt and by resetState. No code shown here clears it.
	 */
	static boolean dirty;

	/**
	 * Returns the int stored under id, or fallback when there is no table or no entry. flag has an
	 * effect only on a hit.
	 */
	final int lookupInt(int id, int flag, int fallback) {
		// Errors are wrapped with the tag fi.C and all three int arguments, so the message shows
		// their exact values.
		try {
			lookupCount++;
			// As in lookupString, until a table has been read every id is a miss, and flag then
			// has no effect on dirty.
			if (cache == null) {
				return fallback;
			}
			// If the node under id is a string entry, this cast throws ClassCastException, which
			// is rethrown wrapped. Only ids stored as ints may be asked for here.
			ModelDef def = (ModelDef) cache.get((long) id, 23576);
			// For example, with a table that holds only 7 -> 42, lookupInt(9, 1, -1) returns -1
			// here.
			if (def == null) {
				return fallback;
			}
			// dirty is set only when an entry was found and flag is nonzero. A miss returns above
			// and leaves dirty alone.
			if (flag != 0) {
				// Only ever set to true here. A hit with flag 0 returns the value and leaves dirty
				// as it was.
				dirty = true;
			}
			// value is what the ModelDef was built with, which readTable took from readInt. With 7
			// -> 42 stored, lookupInt(7, 1, -1) returns 42 and sets dirty, while lookupInt(7, 0,
			// -1) returns 42 and leaves dirty alone.
			return def.value;
		} catch (RuntimeException e) {
			// wrapError's result is what gets thrown, so this method never returns normally once
			// the catch is entered.
			throw PacketBuffer.wrapError(e, "fi.C(" + id + ',' + flag + ',' + fallback + ')');
		}
	}


	/**
	 * Parses one table body from stream for the given id. A nonzero guard turns the call into a
	 * no-op that reads and counts nothing. Only id 249 reads any bytes.
	 */
	private final void readTable(int id, int guard, ByteStream stream) {
		try {
			// Any nonzero guard returns at once, before readCount is touched and before the stream
			// is used. readEntries relies on this when it calls with guard 28 and a null stream.
			if (guard != 0) {
				return;
			}
			// readTable is called with guard 0 only from the readEntries loop. readCount therefore
			// counts every table id that loop met since the last resetState, 249 or not, including
			// a call that then throws partway.
			readCount++;
			// Opcode 249 carries a keyed table of int and string entries
			if (id == 249) {
				// count bounds the entry loop below. A count of 0 reads no entries, but it still
				// creates the cache if none exists. After that, lookups go to the cache instead of
				// returning fallback at once.
				int count = stream.readUnsignedByte(255);
				// The cache is created once and sized from the first table's count only. Later
				// tables are added to the same cache whatever their count.
				if (cache == null) {
					// smearBits gets 82 and the first table's count. Whatever it returns becomes
					// the table size for as long as cache exists.
					int size = StateManager.smearBits(82, count);
					// Created only here. Nothing in this class sets cache back to null, so once it
					// exists lookups never take the no-table path again.
					cache = new NodeTable(size);
				}
				// Each entry is laid out as a kind byte, then a key, then the value. The reads
				// must stay in that order or every later entry shifts.
				for (int index = 0; index < count; index++) {
					// An unsigned byte, 0 to 255. For example, kind 1 followed by a key and a
					// string gives a ByteGrid, while kind 0 or kind 2 followed by a key and an int
					// gives a ModelDef.
					int kind = stream.readUnsignedByte(255);
					// Only kind 1 means a string. Every other kind value, 0 or above 1, is read as
					// an int.
					boolean isString = kind == 1;
					// The key is read with readMedium. lookupString and lookupInt later find the
					// entry by passing their id to get, widened to long.
					int key = stream.readMedium((byte) -73);
					// The value is read only after the key, which matches its place in the stream.
					Node node = !isString ? new ModelDef(stream.readInt(255)) : new ByteGrid(stream.readString(127));
					// Int and string entries share one key space. The stored node's type is the
					// only thing that tells them apart, and the lookup methods check it only
					// through their casts.
					cache.put(103, node, key);
				}
			}
		} catch (RuntimeException e) {
			// The stream appears only as "{...}" or "null" in the message.
			throw PacketBuffer.wrapError(e, "fi.D(" + id + ',' + guard + ',' + (stream != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Sets a wide range of shared client state back to its starting values. It zeroes static
	 * counters across many classes, clears arrays and containers, draws fresh random offsets,
	 * releases the active layer group, walks and then replaces the loader list, and rebuilds
	 * several shared tables. guard changes only whether dirty is set. The config archive's discard
	 * mode brackets all of this: 1 at the start, 2 only at the end.
	 */
	static final void resetState(byte guard) {
		// A single try covers every step. Any RuntimeException stops the reset at that point,
		// leaves every later field with its old value, and is rethrown wrapped.
		try {
			// This increment is undone further down, where resetCount is set back to 0. After a
			// completed call it reads 0, not the number of resets.
			resetCount++;
			// The config archive's discard mode (Archive.discardUnpacked; 1 drops each file once
			// read) goes to 1 before any reset and to 2 only near the very end. If a
			// RuntimeException escapes partway, the catch rethrows without restoring it and it
			// stays at 1.
			BlurEffect.configArchive.discardUnpacked = 1;
			// From here on, a long run of assignments writes 0 into static counters of many
			// classes, including this class's own loadCount, readCount, lookupCount,
			// stringLookupCount and resetCount. Each is a plain write of a constant, and none of
			// them reads another's value.
			SoundMixer.muteCount = 0;
			// Counters of one class are scattered through this list rather than grouped.
			// Pathfinder alone has more than a dozen entries spread across it, so finding all of
			// one class's counters means searching for the class name.
			Pathfinder.buildCounter = 0;
			CameraPath.eCount = 0;
			EntityMover.callsM = 0;
			StateQueue.readCounter = 0;
			BirchGranite.buildCounter = 0;
			ResampleRenderer.dimensionChanges = 0;
			SoundMixer.budgetCount = 0;
			VioletBirch.sortCounter = 0;
			AmberThistle.fetchCounter = 0;
			Base.queryCounter = 0;
			// ByteStream has more entries in this list than any other class, scattered from here
			// to the end. Adding a counter anywhere in the list has no effect on the others.
			ByteStream.clearBuildCounter = 0;
			ToneCurve.assignCount = 0;
			Actor.loadCount = 0;
			SceneRenderer.loadCount = 0;
			ActorAnim.tickCount = 0;
			ToolkitModel.sceneCounter = 0;
			AnimatedWall.negateCalls = 0;
			SceneObjectLoader.callsT = 0;
			TextInputHandler.longCallCount = 0;
			LocRegistry.drawCounter = 0;
			SceneView.drawCalls = 0;
			BaseScene.tileCalls = 0;
			VioletOnyx.validateCounter = 0;
			ObjectCache.pushCount = 0;
			RenderContext2.hashCounter = 0;
			FrameInfo.readCounter = 0;
			FrameInfo.lookupCounter = 0;
			Actor.drawCount = 0;
			ResourceStore.updateCounter = 0;
			PathWalker.resetCalls = 0;
			SlateQuartz.drawCalls = 0;
			ControlCharsTable.parseCounter = 0;
			TileRegistry.notifyCounter = 0;
			EmberThistle.expandCounter = 0;
			JasperMaple.growCounter = 0;
			ClientActions.initCalls = 0;
			HuffmanCodec.encodeCount = 0;
			PlayerEntity.definitionSets = 0;
			TextureState.loadAltCounter = 0;
			WidgetDefinition.getModelCalls = 0;
			CallCounters.attachCounter = 0;
			SceneView.failCalls = 0;
			RandomHelper.mergeCounter = 0;
			Actor.callCount = 0;
			WidgetLayer.flagsCalls = 0;
			SubInterface.resetCount = 0;
			MonoRowCache.blitCount = 0;
			NimbusHazel.polls = 0;
			FormattedText.decodeCalls = 0;
			FailingOutputStream.bCallCount = 0;
			Panel.hCount = 0;
			SceneContext.keepCounter = 0;
			// MidiSynth's counters are likewise spread through the list. Zeroing them touches only
			// these static ints, not any synth state.
			MidiSynth.idleCount = 0;
			Pine.drawCounter = 0;
			NimbusHazel.accesses = 0;
			FormattedText.buildCalls = 0;
			InterfaceState.insertCounter = 0;
			BirchEmber.zoomCounter = 0;
			EmberPine.grabCounter = 0;
			GraniteJasper.lookupCounter = 0;
			EmberIris.tickCounter = 0;
			LayerRenderer.tickCount = 0;
			NodeCache.getCalls = 0;
			PlayerCount.buildCounter = 0;
			RenderHelper.frameCount = 0;
			SceneContext.clearCounter = 0;
			BirchEmber.handleAltCounter = 0;
			ItemLoader.bindCount = 0;
			PathQueue.nextCalls = 0;
			ItemDefinition.counterA = 0;
			JasperNimbus.clearBuildAltCounter = 0;
			EmberThistle.queueCounter = 0;
			ScriptRunner.wsSends = 0;
			Base.readCounter = 0;
			Granite.lookupCounter = 0;
			JasperNimbus.killCounter = 0;
			EmberQuartz.buildAltCounter = 0;
			TextInputHandler.dCallCount = 0;
			TimerBase.applyCounter = 0;
			TileNode.applyCounter = 0;
			TileRegistry.openCounter = 0;
			TileInfo.tickCounter = 0;
			HitmarkTable.clearCounter = 0;
			CedarJasper.parseAltCounter = 0;
			NimbusHazel.skipped = 0;
			// The NodeQueue counters are static, so they are zeroed here regardless of the
			// NodeQueue instances. Replacing MapTile.queue with a new NodeQueue further down does
			// not touch them.
			NodeQueue.callsN = 0;
			JasperEmber.visitClearCounter = 0;
			MidiSynth.listenerCount = 0;
			DefinitionLoader.grabCounter = 0;
			PlayerAppearance.clearAllCount = 0;
			RenderHelper.helpCount = 0;
			SpriteRenderer.tickCalls = 0;
			MapTile.updateCount = 0;
			ByteStream.tickCounter = 0;
			JasperEmber.queryClearCounter = 0;
			GraniteHazel.grabCounter = 0;
			LindenFern.validateCounter = 0;
			SpriteRenderer.gCalls = 0;
			TextInputHandler.pollCount = 0;
			WidgetLayer.widgetValueCalls = 0;
			VioletKestrel.hashCounter = 0;
			JasperEmber.checkClearCounter = 0;
			WidgetRenderer.loadCalls = 0;
			WillowMaple.grabCounter = 0;
			LandscapeCache.loadCount = 0;
			IsaacRandom.mixStepCalls = 0;
			GameThread.sortCalls = 0;
			EntityDecoder.flagCount = 0;
			NamedEntry.readCount = 0;
			StoredMessage.applyCounter = 0;
			ObjectCache.removeCount = 0;
			Widget.flag4Calls = 0;
			Pathfinder.applyContextCallCount = 0;
			GameCamera.readCount = 0;
			UmberJasper.initCounter = 0;
			ObjectDefinition.visibleCheckCount = 0;
			Base.updateCounter = 0;
			CacheHolder.parseCounter = 0;
			RandomHelper.nextCounter = 0;
			SceneEntity.tickCount = 0;
			DeltaLinden.handleCounter = 0;
			PathSearch.searchCount = 0;
			StaticObject.spawnCount = 0;
			ItemDefinition.counterB = 0;
			GraniteRaven.writeCounter = 0;
			JasperEmber.joinDrawCounter = 0;
			ResourceStore.notifyCounter = 0;
			CachedFile.clampCount = 0;
			SlateAmber.applyCounter = 0;
			ToneOscillator.setCount = 0;
			InterfaceState.checkCounter = 0;
			MapRegionLoader.unusedCount = 0;
			MapleMaple.unpackCounter = 0;
			OnyxNimbus.queryCounter = 0;
			LayerRenderer.resetCount = 0;
			ConfigData.lookupCounter = 0;
			EmberNimbus.mergeCounter = 0;
			LindenEmber.drawCounter = 0;
			WidgetLayer.deferredCheckCalls = 0;
			PineLinden.applyCounter = 0;
			RenderContext2.lookupCounter = 0;
			CedarBirch.resetCounter = 0;
			Rasterizer.buildCounter = 0;
			ScriptBuffer.getCount = 0;
			EntityMover.callsL = 0;
			Terrain.fetchCounter = 0;
			TextureGenerator.loadCount = 0;
			Region2.markCount = 0;
			// ByteGrid is the node type readTable stores for string entries. Zeroing its static
			// counters leaves every ByteGrid already in a ParamTable cache, and its text, as it
			// was.
			ByteGrid.sendCounter = 0;
			OnyxOnyx.yieldCounter = 0;
			AmberThistle.emitCounter = 0;
			JasperNimbus.buildBuildCounter = 0;
			LayoutHelper.toStringCount = 0;
			InterfaceState.nextCounter = 0;
			WidgetDefinition.decodeOpcodeCalls = 0;
			ToolkitModel.lightCounter = 0;
			Fern.keepCounter = 0;
			CachedTile.getFontCalls = 0;
			UmberDelta.emitCounter = 0;
			SceneUtil.applyCount = 0;
			SharedState.lockCount = 0;
			OnyxSlate.expandCounter = 0;
			SoundMixer.insertCount = 0;
			SceneBuilder.sortCount = 0;
			SceneEntity.applyAllCount = 0;
			ByteStream.mergeCounter = 0;
			StaticObject.offsetQueries = 0;
			SceneObjectLoader.callsM = 0;
			Fern.fetchCounter = 0;
			OnyxBirch.drawCounter = 0;
			Pathfinder.spareCount = 0;
			ObjectCache.flushCount = 0;
			QuartzPine.lookupCounter = 0;
			CallCounters.mergeCounter = 0;
			BirchEmber.checkCounter = 0;
			Handler.notifyCounter = 0;
			ClientState.checkCount = 0;
			MapTileProcessor.callCount = 0;
			KestrelGranite.emitCounter = 0;
			SoundRequest.applyCounter = 0;
			Archive.attachCounter = 0;
			AmberJasper.applyCounter = 0;
			NodeCache.putObjectCount = 0;
			NimbusHazel.requests = 0;
			LindenFern.hashCounter = 0;
			Iterator.emitCounter = 0;
			QuartzBirch.insertCounter = 0;
			Archive.drawCounter = 0;
			QuartzRaven.parseCounter = 0;
			SlateAmber.clearCounter = 0;
			LoginConnector.combineCalls = 0;
			OnyxKestrel.drawCounter = 0;
			BirchEmber.markAltCounter = 0;
			WillowMaple.fetchCounter = 0;
			CounterHolder.drawCounter = 0;
			CachedFile.decodeCount = 0;
			ByteStream.yieldBuildCounter = 0;
			ActorAnim.constructCount = 0;
			LoginController.refreshCount = 0;
			VioletBirch.insertCounter = 0;
			MidiSynth.startCount = 0;
			ItemLoader.refreshCount = 0;
			ScriptRunner.soundSends = 0;
			JasperPine.bindCounter = 0;
			NimbusMaple.growCounter = 0;
			EmberNimbus.hashCounter = 0;
			NodeQueue.callsG = 0;
			InterfaceState.attachCounter = 0;
			UmberLinden.applyCounter = 0;
			ByteStream.yankCounter = 0;
			SceneEntity.resetCount = 0;
			Objects.buildCounter = 0;
			PathWalker.resolveCalls = 0;
			ScriptRunner.cmdSends = 0;
			SceneController.callsA = 0;
			PendingRequest.applyCounter = 0;
			ModelCache2.buildCount = 0;
			Actor.clickCount = 0;
			PlayerEntity.lockCalls = 0;
			SceneUtils.syncCount = 0;
			ControlCharsTable.initAltCounter = 0;
			StoredMessage.drawCounter = 0;
			GraniteRaven.keepCounter = 0;
			Library3D.callCountC = 0;
			BirchEmber.decodeCounter = 0;
			RavenJasper.extractCounter = 0;
			ResourceStore.writeCounter = 0;
			ObjectCache.lookupCount = 0;
			TerrainDecorator.processCount = 0;
			PathQueue.findPathCalls = 0;
			StaticObject.tintCount = 0;
			RenderStateHolder.readCount = 0;
			NodeCache.lookupCount = 0;
			PixelRenderer2.fillCalls = 0;
			OnyxMaple.resetCounter = 0;
			Widget.flag8Calls = 0;
			TerrainRenderer.eventCount = 0;
			GraniteKestrel.zoomCounter = 0;
			TerrainTileBuilder.callCount = 0;
			Nimbus.resetCounter = 0;
			Objects.clearCounter = 0;
			SceneRenderer.fadeCount = 0;
			AnimatedWall.checkCalls = 0;
			GraniteRaven.fetchCounter = 0;
			GraniteHazel.applyCounter = 0;
			CedarNimbus.readCounter = 0;
			GameCamera.updateCount = 0;
			Widget.flag2Calls = 0;
			SoundMixer.rateCount = 0;
			UmberJasper.fetchCounter = 0;
			ScriptRunner.varpSends = 0;
			ObjectDefinition.effectCount = 0;
			TaskSource.bindCounter = 0;
			PathQueue.clearCalls = 0;
			AudioResampler.resampleCount = 0;
			MapleMaple.queueCounter = 0;
			MidiSynth.resetCount = 0;
			StateQueue.sendCounter = 0;
			TextInputHandler.hCallCount = 0;
			// NodeTable is the type of ParamTable.cache and of Instrument.nodes. Zeroing its
			// static counters changes neither table's contents.
			NodeTable.buildCounter = 0;
			UpdateReader.readCount = 0;
			Rasterizer.applyCounter = 0;
			ByteStream.killCounter = 0;
			TextureState.markCounter = 0;
			GraniteLinden.openCounter = 0;
			UmberDelta.applyCounter = 0;
			BlurEffect.updateCount = 0;
			StateQueue.initCounter = 0;
			Projectile.callsA = 0;
			TextRenderer.fillPlaneCount = 0;
			StateQueue.drawCounter = 0;
			EmberOnyx.insertCounter = 0;
			FrameInfo.jumpCounter = 0;
			LongIndexSorter.sortCalls = 0;
			// Fields of client are zeroed at several points in this list, including loginTickCount
			// here and later resetCount, setupCount, loopCount, cycleCount and others.
			client.loginTickCount = 0;
			Archive.writeCounter = 0;
			HazelNimbus.loadCounter = 0;
			SoundRequest.handleCounter = 0;
			LayoutHelper.layoutCount = 0;
			FernNimbus.writeCounter = 0;
			EasedAngle.setCalls = 0;
			MidiSynth.gainCount = 0;
			GraniteLinden.queryCounter = 0;
			MapleQuartz.killCounter = 0;
			NimbusHazel.lookups = 0;
			MidiSynth.flushCount = 0;
			QuartzPine.insertCounter = 0;
			EmberThistle.nextCounter = 0;
			ByteStream.openCounter = 0;
			Archive.buildCounter = 0;
			UmberGranite.buildCounter = 0;
			Onyx.openCounter = 0;
			CedarBirch.killCounter = 0;
			VioletAmber.applyBuildCounter = 0;
			MapleMaple.expandCounter = 0;
			GraniteKestrel.openCounter = 0;
			GraniteSlate.grabCounter = 0;
			UmberJasper.grabCounter = 0;
			CallCounters.lookupCounter = 0;
			PlayerAppearance.modelCount = 0;
			SpriteLighter.tickCalls = 0;
			Archive.tickCounter = 0;
			BirchFern.sendCounter = 0;
			TerrainDecorator.rotateCount = 0;
			RavenLinden.applyCounter = 0;
			CedarJasper.notifyAltCounter = 0;
			GraniteHazel.notifyCounter = 0;
			DeltaLinden.keepCounter = 0;
			Iterator.applyCounter = 0;
			MidiSynth.finishedCheckCount = 0;
			SceneContext.applyCounter = 0;
			MapTileProcessor.nameCallCount = 0;
			ObjectDefinition.morphCheckCount = 0;
			PanelWindow.createCount = 0;
			RavenIris.clearCounter = 0;
			LindenEmber.fetchCounter = 0;
			SoundMixer.pollCount = 0;
			SubInterface.clearCount = 0;
			SpriteLighter.sampleCalls = 0;
			ObjectDefinition.nameCount = 0;
			EmberSlate.fetchCounter = 0;
			ToneCurve.resetCount = 0;
			ActorAnim.bindCount2 = 0;
			CacheEntry.validateAltCounter = 0;
			ToolkitModel.modelCounter = 0;
			Inventory.openCounter = 0;
			SoundMixer.setTrackCount = 0;
			ByteStream.readCounter = 0;
			ImageCache.fillCount = 0;
			CedarJasper.zoomCounter = 0;
			MapConfig.hashNameCount = 0;
			EmberJasper.drawCounter = 0;
			ToolkitModel.renderCounter = 0;
			KestrelOnyx.bindCounter = 0;
			// PacketBuffer's counters are zeroed here and at other places in the list.
			// PacketBuffer.stringCache is emptied separately, by its own loop after the counters.
			PacketBuffer.readBitsCount = 0;
			StateQueue.checkCounter = 0;
			BirchFern.grabCounter = 0;
			ByteStream.extractCounter = 0;
			ColorTable.clearCounter = 0;
			CacheEntry.tickCounter = 0;
			ModelFactory.initCounter = 0;
			Cache.grabCounter = 0;
			EmberNimbus.pushCounter = 0;
			JasperEmber.parseClearCounter = 0;
			BirchDelta.jumpCounter = 0;
			TaskSource.parseCounter = 0;
			BaseNode.keepCounter = 0;
			BirchEmber.sendAltCounter = 0;
			MapLoader.loadCount = 0;
			SceneBuilder.initCount = 0;
			CameraPath.nextCount = 0;
			CachedFile.refreshCount = 0;
			SlateQuartz.offsetCounter = 0;
			NodeQueue.callsP = 0;
			MapTile.callCount = 0;
			ToneOscillator.initCount = 0;
			ColorTable.handleCounter = 0;
			Fern.buildCounter = 0;
			CedarIris.buildCounter = 0;
			FormattedText.bitCalls = 0;
			Iris.buildAltCounter = 0;
			TileNode.emitCounter = 0;
			FernBirch.queueCounter = 0;
			VioletOnyx.yieldCounter = 0;
			JasperQuartz.lookupCounter = 0;
			Sound.applyCounter = 0;
			MapRegionLoader.boundsCheckCount = 0;
			RavenPine.checkCounter = 0;
			ObjectCache.fetchCount = 0;
			GraniteHazel.keepCounter = 0;
			HazelNimbus.fetchCounter = 0;
			Pine.grabCounter = 0;
			BirchEmber.yieldCounter = 0;
			EmberThistle.zipCounter = 0;
			GameUtils.dropCalls = 0;
			BirchEmber.jumpCounter = 0;
			ClientActions.openCalls = 0;
			TextureGenerator.renderCount = 0;
			RenderHelper.toStringCount = 0;
			EasedAngle.resetCalls = 0;
			Node.clearCounter = 0;
			ObjectDef.handleCounter = 0;
			AudioResampler.drawCount = 0;
			KestrelCedar.buildCounter = 0;
			WidgetLayer.tryRenderCalls = 0;
			JasperNimbus.unpackCounter = 0;
			OnyxSlate.wrapCounter = 0;
			QuartzRaven.sendCounter = 0;
			ResourceStore.extractCounter = 0;
			Archive.yieldCounter = 0;
			ByteStream.readBuildCounter = 0;
			Projectile.callsC = 0;
			PixelRenderer2.updateCalls = 0;
			SceneContext.updateCounter = 0;
			Actor.statusCount = 0;
			InterfaceState.decodeCounter = 0;
			HazelMaple.visitCounter = 0;
			MapleIris.testCounter = 0;
			SceneLocLoader.shadeCount = 0;
			CacheHolder.readCounter = 0;
			AnimatedWall.processCalls = 0;
			FormattedText.lookupCalls = 0;
			TerrainDecorator.renderCount = 0;
			ByteStream.flushBuildCounter = 0;
			Archive.growCounter = 0;
			Tile.popCount = 0;
			OnyxSlate.buildBuildCounter = 0;
			LandscapeCache.loadCalls = 0;
			NodeTable.keepCounter = 0;
			MapTileProcessor.regionCount = 0;
			DeltaNimbus.emitCounter = 0;
			ByteStream.joinBuildCounter = 0;
			SceneSettings.callsK = 0;
			VioletAmber.queueCounter = 0;
			StaticObject.visibilityChecks = 0;
			ControlCharsTable.joinCounter = 0;
			MidiSynth.loadCount = 0;
			HitmarkTable.fetchCounter = 0;
			UpdateReader.initCount = 0;
			AnimatedWall.extentCalls = 0;
			PathWalker.chooseCalls = 0;
			BlurEffect.planeCount = 0;
			Inventory.sendAltCounter = 0;
			Pathfinder.initCounter = 0;
			SceneObjectLoader.callsV = 0;
			SceneContext.validateCounter = 0;
			MapConfig.teleportLogCount = 0;
			WorldListState.countCount = 0;
			SceneEntity.readCount = 0;
			ByteStream.initBuildCounter = 0;
			OnyxSlate.offsetCounter = 0;
			IrisJasper.resetCounter = 0;
			PathWalker.finalizeCalls = 0;
			SceneUtil.clearCount = 0;
			NimbusOnyx.applyCounter = 0;
			KestrelOnyx.nextCounter = 0;
			Inventory.notifyCounter = 0;
			ClientHelper.callCount = 0;
			ControlCharsTable.markCounter = 0;
			RavenBirch.emitCounter = 0;
			EmberQuartz.joinAltCounter = 0;
			OnyxHazel.growCounter = 0;
			InterfaceState.yieldCounter = 0;
			EmberNimbus.zoomCounter = 0;
			RavenLinden.clearCounter = 0;
			JasperPine.offsetCounter = 0;
			CachedTile.getShapeCalls = 0;
			NimbusHazel.ticks = 0;
			NamedEntry.packCount = 0;
			GameTick.readCount = 0;
			SpriteNode.notifyCounter = 0;
			WillowCedar.handleCounter = 0;
			MapRegionLoader.fillRegionCount = 0;
			ByteStream.zoomCounter = 0;
			BlurEffect.loadCount = 0;
			ItemDefinition.counterCb = 0;
			EntityDecoder.renderCount = 0;
			client.resetCount = 0;
			ByteStream.validateCounter = 0;
			JasperPine.loadCounter = 0;
			ToolkitModel.itemCounter = 0;
			SceneContext.parseCounter = 0;
			ThistleNimbus.fetchCounter = 0;
			TaskSource.updateCounter = 0;
			TerrainTileBuilder.pendingCount = 0;
			SceneUtil.unusedCount = 0;
			Cache.notifyCounter = 0;
			VioletEmber.emitCounter = 0;
			JasperPine.queryCounter = 0;
			DeltaJasper.expandCounter = 0;
			DeltaJasper.resetCounter = 0;
			Pathfinder.getTimestampCallCount = 0;
			VioletKestrel.resetCounter = 0;
			SceneController.callsC = 0;
			UmberMaple.queueCounter = 0;
			TileRegistry.zoomCounter = 0;
			ToolkitModel.moveCounter = 0;
			GraniteKestrel.extractCounter = 0;
			EmberRaven.killCounter = 0;
			QuartzHazel.growCounter = 0;
			Archive.fetchCounter = 0;
			OnyxBirch.keepAltCounter = 0;
			SubInterface.loadCount = 0;
			SharedState.broadcastCount = 0;
			NodeCache.drawCount = 0;
			CedarPine.applyCounter = 0;
			KestrelOnyx.visitCounter = 0;
			Handler.checkCounter = 0;
			Panel.eCount = 0;
			LindenFern.extractCounter = 0;
			MidiSynth.pitchWriteCount = 0;
			// spriteSeed is written as 0 in the same plain way as the counters around it, so after
			// a reset it reads 0 until something writes it again.
			client.spriteSeed = 0;
			LoginController.offsetCounter = 0;
			NodeTable.emitCounter = 0;
			Archive.queryCounter = 0;
			RavenKestrel.visitCounter = 0;
			OnyxHazel.offsetCounter = 0;
			ThistleEmber.sendCounter = 0;
			FrameInfo.bindCounter = 0;
			HazelEmber.parseCounter = 0;
			CachedFile.checkCount = 0;
			GameCamera.createCount = 0;
			GraniteKestrel.writeCounter = 0;
			CedarJasper.extractCounter = 0;
			MidiSynth.pitchStepCount = 0;
			Projectile.callsK = 0;
			CacheHolder.notifyCounter = 0;
			SlateKestrel.zoomCounter = 0;
			TileRegistry.attachCounter = 0;
			Iris.applyCounter = 0;
			Base.sendCounter = 0;
			ObjectDefinition.markCounter = 0;
			LayoutHelper.hitCount = 0;
			CacheEntry.sendAltCounter = 0;
			PendingRequest.clearCounter = 0;
			SlateQuartz.resetCounter = 0;
			TerrainRenderer.byteCallCount = 0;
			CacheEntry.queryCounter = 0;
			ObjectCache.resetCount = 0;
			PacketBuffer.beginBitsCount = 0;
			Archive.keepCounter = 0;
			JasperRaven.buildCounter = 0;
			TaskSource.zoomCounter = 0;
			IsaacRandom.byteCalls = 0;
			EmberSlate.buildCounter = 0;
			JasperMaple.offsetCounter = 0;
			NodeQueue.callsQ = 0;
			PathQueue.sizeCalls = 0;
			ClientActions.toStringCalls = 0;
			Base.openCounter = 0;
			SceneSettings.callsP = 0;
			AmberKestrel.buildCounter = 0;
			ToneOscillator.syncCount = 0;
			CallCounters.yieldCounter = 0;
			EntityMover.callsJ = 0;
			SceneContext.fetchCounter = 0;
			Handler.growCounter = 0;
			EmberGranite.joinCounter = 0;
			EmberOnyx.jumpCounter = 0;
			ItemDefinition.counterD = 0;
			QuartzKestrel.nextCounter = 0;
			ModelFactory.emitCounter = 0;
			TextRenderer.resetStateCount = 0;
			PlayerEntity.setPathCount = 0;
			SceneEntity.compareCount = 0;
			UmberMaple.hashCounter = 0;
			Violet.validateCounter = 0;
			SceneEntity.typeCount = 0;
			Archive.bindCounter = 0;
			MapleQuartz.notifyCounter = 0;
			ByteStream.resetCounter = 0;
			NodeTable.handleCounter = 0;
			JasperMaple.killCounter = 0;
			GameCamera.nullCount = 0;
			SlateQuartz.yankCounter = 0;
			FormattedText.viewCalls = 0;
			MidiSynth.releaseCount = 0;
			OnyxKestrel.fetchCounter = 0;
			AnimatedWall.setLimitCalls = 0;
			PathWalker.blendCalls = 0;
			UmberOnyx.hashCounter = 0;
			NodeTable.queryCounter = 0;
			DeltaJasper.lookupCounter = 0;
			KestrelOnyx.notifyBuildCounter = 0;
			Archive.decodeCounter = 0;
			CameraPath.tickCount = 0;
			StaticObject.clearFlipCount = 0;
			PlayerAppearance.flagSetCount = 0;
			StaticObject.pageLoads = 0;
			SoundMixer.eventCount = 0;
			QuartzBirch.unpackCounter = 0;
			IrisCedar.offsetCounter = 0;
			OnyxNimbus.sendCounter = 0;
			Region2.frameCount = 0;
			IrisEmber.mergeCounter = 0;
			DeltaMaple.lookupCounter = 0;
			RavenGranite.fetchCounter = 0;
			Hazel.hashCounter = 0;
			SceneEntity.drawCount = 0;
			PacketBuffer.readBytesCount = 0;
			EmberPine.handleCounter = 0;
			ToneCurve.offsetCounter = 0;
			KestrelMaple.grabCounter = 0;
			AnimatedWall.markCalls = 0;
			Projectile.callsD = 0;
			MapleMaple.mergeCounter = 0;
			// This class's own loadCount, written without a class name. After a completed reset it
			// counts only readEntries loops finished since then.
			loadCount = 0;
			Archive.killCounter = 0;
			CedarBirch.nextCounter = 0;
			TerrainRenderer.wpCount = 0;
			PixelRenderer2.readCalls = 0;
			KestrelCedar.applyCounter = 0;
			MapleHazel.fetchCounter = 0;
			IrisJasper.queueCounter = 0;
			QuartzNimbus.lookupCounter = 0;
			RavenKestrel.wrapCounter = 0;
			ControlCharsTable.queryCounter = 0;
			SceneLocLoader.placeCount = 0;
			JasperEmber.jumpClearCounter = 0;
			ByteStream.jumpCounter = 0;
			Willow.buildCounter = 0;
			SceneView.attachCalls = 0;
			OnyxMaple.insertCounter = 0;
			GraniteRaven.readAltCounter = 0;
			SoundRequest.grabCounter = 0;
			StaticObject.shapeCount = 0;
			StaticObject.renderCount = 0;
			TextInputHandler.eCallCount = 0;
			PineSlate.extractCounter = 0;
			NodeCache.putCount = 0;
			MapTileProcessor.actionCount = 0;
			QuartzNimbus.killCounter = 0;
			GraniteHazel.clearCounter = 0;
			MapleBirch.nextCounter = 0;
			AmberKestrel.drawCounter = 0;
			Pathfinder.floodCallCount = 0;
			FernSlate.mergeCounter = 0;
			CachedTile.getModelCalls = 0;
			ObjectCache.spareCount = 0;
			CallCounters.flushCounter = 0;
			CachedTile.getSpriteCalls = 0;
			RenderStateHolder.updateCount = 0;
			HazelMaple.applyBuildCounter = 0;
			WidgetDefinition.createRendererCalls = 0;
			QuartzBirch.pushCounter = 0;
			VioletEmber.fetchCounter = 0;
			client.connectionTickCount = 0;
			VioletOnyx.queryCounter = 0;
			ControlCharsTable.openCounter = 0;
			Node.emitAltCounter = 0;
			ByteStream.updateAltCounter = 0;
			RavenGranite.clearCounter = 0;
			AmberFern.killCounter = 0;
			CachedFile.writeArrayCount = 0;
			KestrelOnyx.emitCounter = 0;
			SceneView.skipCalls = 0;
			SceneLocLoader.loadCount = 0;
			HazelNimbus.keepCounter = 0;
			ByteStream.drawBuildCounter = 0;
			GraniteSlate.clearCounter = 0;
			GraniteOnyx.notifyCounter = 0;
			RenderHelper.checkCount = 0;
			EntityDecoder.drawCount = 0;
			Archive.applyCounter = 0;
			EmberHazel.offsetCounter = 0;
			SoundMixer.applyCount = 0;
			Linden.fetchCounter = 0;
			UmberNimbus.hashCounter = 0;
			CachedTile.setActionCalls = 0;
			MidiSynth.eventCount = 0;
			GraniteOnyx.fetchCounter = 0;
			ObjectDefinition.joinBuildCounter = 0;
			PathWalker.renderCalls = 0;
			StateQueue.yieldCounter = 0;
			Tile.restoreCount = 0;
			SpriteLighter.initCalls = 0;
			CachedTile.setActionCursorCalls = 0;
			AnimatedWall.flushCalls = 0;
			ImageCache.matchCount = 0;
			TextRenderer.randomTextCount = 0;
			NodeQueue.callsF = 0;
			NodeQueue.callsL = 0;
			EmberSlate.applyCounter = 0;
			ModelCache2.lookupCount = 0;
			PendingRequest.emitCounter = 0;
			VioletKestrel.lookupCounter = 0;
			MidiSynth.renderCount = 0;
			ByteGrid.readCounter = 0;
			Tile.spawnCount = 0;
			QuartzHazel.hashCounter = 0;
			RavenGranite.buildCounter = 0;
			GameThread.clearCalls = 0;
			PineLinden.clearCounter = 0;
			RavenRaven.buildCounter = 0;
			FormattedText.countCalls = 0;
			JasperEmber.decodeClearCounter = 0;
			Archive.queueCounter = 0;
			TileRegistry.hashCounter = 0;
			CedarNimbus.encodeCounter = 0;
			OnyxIris.handleCounter = 0;
			ByteStream.bindCounter = 0;
			AnimatedWall.failCalls = 0;
			SlateHazel.applyCounter = 0;
			VioletBirch.hashCounter = 0;
			VioletOnyx.attachCounter = 0;
			ByteStream.nextCounter = 0;
			NimbusHazel.handleCounter = 0;
			Pathfinder.markerCallCount = 0;
			TextInputHandler.aCallCount = 0;
			ByteGrid.extractCounter = 0;
			Violet.hashCounter = 0;
			// ModelDef is the node type readTable builds for int entries. This zeroes a static
			// counter only, and values already stored in any cache stay readable through
			// lookupInt.
			ModelDef.parseCounter = 0;
			ByteStream.openBuildCounter = 0;
			MidiSynth.sourceCount = 0;
			MonoRowCache.buildCount = 0;
			UmberJasper.keepCounter = 0;
			KestrelOnyx.buildBuildCounter = 0;
			SceneEntity.lockCount = 0;
			TerrainRenderer.requestCount = 0;
			TerrainDecorator.changeCount = 0;
			CedarJasper.queryCounter = 0;
			SceneBuilder.callCount = 0;
			LindenFern.attachCounter = 0;
			SceneObjectLoader.callsL = 0;
			BirchFern.markCounter = 0;
			Archive.sendCounter = 0;
			BirchPine.applyCounter = 0;
			PendingRequest.drawCounter = 0;
			TextureGenerator.generateCount = 0;
			Panel.sCount = 0;
			AmberThistle.parseCounter = 0;
			FrameInfo.parseAltCounter = 0;
			OnyxNimbus.readCounter = 0;
			BirchGranite.handleCounter = 0;
			TextRenderer.cameraUpdateCount = 0;
			GraniteRaven.yieldCounter = 0;
			SlateQuartz.wrapCounter = 0;
			WidgetLayer.renderRegionCalls = 0;
			RavenJasper.queryCounter = 0;
			MidiSynth.noteOnCount = 0;
			Jasper.bindCounter = 0;
			OnyxSlate.nextCounter = 0;
			OnyxBirch.handleCounter = 0;
			NodeQueue.callsH = 0;
			DeltaLinden.buildCounter = 0;
			SoundRequest.drawCounter = 0;
			BlurEffect.mergeCounter = 0;
			Sound.emitCounter = 0;
			CachedFile.writeCount = 0;
			VioletOnyx.openCounter = 0;
			PlayerAppearance.setCount = 0;
			ItemDefinition.counterE = 0;
			EmberRaven.hashCounter = 0;
			GraniteOnyx.buildAltCounter = 0;
			StaticObject.clipCount = 0;
			SceneEntity.findCount = 0;
			NodeQueue.callsR = 0;
			GameCamera.buildCount = 0;
			JasperPine.queueCounter = 0;
			JasperEmber.clearDrawCounter = 0;
			WillowRaven.applyCounter = 0;
			TerrainRenderer.clearCount = 0;
			TileRegistry.encodeCounter = 0;
			PlayerEntity.widthQueries = 0;
			JasperEmber.queueClearCounter = 0;
			RavenJasper.openCounter = 0;
			FernNimbus.growCounter = 0;
			PacketBuffer.hasFlagCount = 0;
			FernBirch.testCounter = 0;
			TileInfo.encodeCounter = 0;
			ItemDefinition.counterF = 0;
			VioletKestrel.killCounter = 0;
			RavenLinden.drawCounter = 0;
			TileRegistry.tickCounter = 0;
			Jasper.tickCounter = 0;
			UmberDelta.grabCounter = 0;
			Archive.jumpCounter = 0;
			BirchEmber.joinAltCounter = 0;
			FernThistle.resetCounter = 0;
			PathWalker.releaseCalls = 0;
			LandscapeCache.checkCalls = 0;
			InterfaceState.offsetCounter = 0;
			CedarPine.fetchCounter = 0;
			NimbusLinden.openCounter = 0;
			BirchAmber.buildCounter = 0;
			OnyxHazel.lookupCounter = 0;
			BirchAmber.drawCounter = 0;
			HuffmanCodec.enqueueCount = 0;
			WillowOnyx.clearCounter = 0;
			UmberJasper.applyCounter = 0;
			RavenMaple.notifyCounter = 0;
			VioletAmber.zipCounter = 0;
			NodeQueue.callsE = 0;
			Pathfinder.getOffsetCallCount = 0;
			PathSearch.emitCounter = 0;
			Pathfinder.getValueCallCount = 0;
			MidiSynth.accessCount = 0;
			CachedFile.readCount = 0;
			SlateQuartz.pushCounter = 0;
			DeltaMaple.queueCounter = 0;
			AudioResampler.resetCount = 0;
			ItemLoader.cameraUpdates = 0;
			ItemLoader.accessCount = 0;
			ObjectCache.insertCount = 0;
			NimbusHazel.queryCounter = 0;
			JasperEmber.zipClearCounter = 0;
			FernThistle.offsetCounter = 0;
			ItemLoader.loadCount = 0;
			Projectile.callsT = 0;
			PacketBuffer.endBitsCount = 0;
			SlateAmber.fetchCounter = 0;
			KestrelGranite.buildCounter = 0;
			MonoRowCache.fullFetchCount = 0;
			CachedFile.fillCount = 0;
			SoundRequest.emitCounter = 0;
			KestrelAmber.buildCounter = 0;
			TileInfo.drawCounter = 0;
			HazelCedar.notifyCounter = 0;
			EmberHazel.growCounter = 0;
			Hazel.mergeCounter = 0;
			GraniteOnyx.openCounter = 0;
			NodeTable.loadCounter = 0;
			CachedTile.drawMinimapCalls = 0;
			SceneUtil.buildCount = 0;
			client.setupCount = 0;
			Hazel.nextCounter = 0;
			VioletSlate.grabCounter = 0;
			ConfigReader.parseCount = 0;
			Handler.parseCounter = 0;
			ControlCharsTable.updateCounter = 0;
			AmberThistle.markCounter = 0;
			ToolkitModel.pickCounter = 0;
			OnyxMaple.expandCounter = 0;
			KestrelOnyx.openBuildCounter = 0;
			SceneEntity.updateCount = 0;
			GameThread.runCalls = 0;
			RavenOnyx.loadCounter = 0;
			CedarJasper.yieldCounter = 0;
			UmberGranite.grabCounter = 0;
			RavenGranite.drawCounter = 0;
			BirchEmber.attachCounter = 0;
			// StateManager has several counters in the list, such as frameCount here and later
			// smearCount, formatCount, updateCount and packetCount. StateManager.selection is
			// nulled separately near the end.
			StateManager.frameCount = 0;
			WidgetLayer.clearCalls = 0;
			EmberThistle.pushCounter = 0;
			StaticObject.intersectCount = 0;
			GraniteSlate.buildCounter = 0;
			InterfaceState.growCounter = 0;
			Widget.searchCalls = 0;
			HazelEmber.yieldCounter = 0;
			PlayerEntity.visibilityChecks = 0;
			TextureGenerator.updateCount = 0;
			VioletAmber.unpackCounter = 0;
			DeltaMaple.zipCounter = 0;
			ResourceStore.joinCounter = 0;
			FrameInfo.writeCounter = 0;
			StaticObject.alphaChecks = 0;
			BirchEmber.tickCounter = 0;
			OnyxGranite.resetCounter = 0;
			SceneRenderer.drawCount = 0;
			Region2.updateCount = 0;
			FernThistle.jumpCounter = 0;
			OnyxBirch.clearBuildCounter = 0;
			SceneView.overlayCalls = 0;
			ToneCurve.yankCounter = 0;
			SlateQuartz.queueCounter = 0;
			FailingOutputStream.writeCallCount = 0;
			ModelFactory.tickCounter = 0;
			MapleMaple.lookupCounter = 0;
			ImageCache.copyCount = 0;
			ResourceStore.zoomCounter = 0;
			DeltaNimbus.drawCounter = 0;
			AmberThistle.buildCounter = 0;
			ByteStream.zipCounter = 0;
			CachedTile.formatNumberCalls = 0;
			NimbusMaple.insertCounter = 0;
			HitmarkTable.joinCounter = 0;
			KestrelOnyx.clearBuildCounter = 0;
			LindenBirch.initCounter = 0;
			JasperRaven.fetchCounter = 0;
			Archive.extractCounter = 0;
			SceneContext.handleCounter = 0;
			ClientState.updateCount = 0;
			CedarJasper.bindCounter = 0;
			HitmarkTable.openCounter = 0;
			NimbusNimbus.handleCounter = 0;
			// bufferSize is zeroed like the counters around it, even though its name is not a
			// counter's.
			Actor.bufferSize = 0;
			FailingOutputStream.usageErrorCount = 0;
			TextRenderer.waveTextCount = 0;
			Cache.applyCounter = 0;
			WidgetLayer.slotUpdateCalls = 0;
			Actor.redrawCount = 0;
			SceneEntity.loadCount = 0;
			Panel.bCount = 0;
			DeltaPine.readCounter = 0;
			JasperNimbus.lookupCounter = 0;
			SceneEntity.createCount = 0;
			AmberJasper.grabCounter = 0;
			EmberThistle.applyBuildCounter = 0;
			LindenFern.writeCounter = 0;
			OnyxMaple.mergeCounter = 0;
			OnyxMaple.unpackCounter = 0;
			PathWalker.routeCalls = 0;
			SlateHazel.buildCounter = 0;
			SceneContext.emitCounter = 0;
			LoginConnector.loginCalls = 0;
			ResampleRenderer.modeChanges = 0;
			KestrelGranite.applyCounter = 0;
			GraniteHazel.parseCounter = 0;
			BirchPine.buildCounter = 0;
			VioletQuartz.emitCounter = 0;
			Actor.getCount = 0;
			InterfaceState.killCounter = 0;
			NodeQueue.callsB = 0;
			GraniteHazel.readCounter = 0;
			KestrelOnyx.sendBuildCounter = 0;
			EasedAngle.indexCalls = 0;
			AmberKestrel.applyCounter = 0;
			TerrainRenderer.smoothCount = 0;
			UmberNimbus.jumpCounter = 0;
			BirchPine.clearCounter = 0;
			ThistleSlate.insertCounter = 0;
			CachedFile.idleCount = 0;
			NodeTable.parseCounter = 0;
			JasperEmber.keepDrawCounter = 0;
			PixelRenderer2.circleCalls = 0;
			ConfigReader.initCount = 0;
			StaticObject.tickCount = 0;
			EmberRaven.lookupCounter = 0;
			SpriteLighter.updateCalls = 0;
			ItemDefinition.counterNb = 0;
			MidiSynth.clearCount = 0;
			FernSlate.hashCounter = 0;
			SubInterface.foldCount = 0;
			Jasper.joinCounter = 0;
			MapleMaple.offsetCounter = 0;
			VioletOnyx.extractCounter = 0;
			Projectile.callsFinalize = 0;
			GraniteOnyx.queryCounter = 0;
			UmberGranite.applyCounter = 0;
			InterfaceState.pushCounter = 0;
			Violet.yieldCounter = 0;
			GraniteKestrel.validateCounter = 0;
			KestrelQuartz.parseCounter = 0;
			PacketBuffer.writeCount = 0;
			JasperEmber.wrapClearCounter = 0;
			StaticObject.heightQueries = 0;
			ThistleIris.checkCounter = 0;
			GameCamera.drawCount = 0;
			ByteStream.sendCounter = 0;
			LoginConnector.setCalls = 0;
			NodeQueue.callsA = 0;
			StaticObject.linkCount = 0;
			TextRenderer.fadingWaveTextCount = 0;
			OnyxQuartz.queryCounter = 0;
			Library3D.callCountA = 0;
			ScriptRunner.tickCounter = 0;
			Projectile.callsGc = 0;
			LandscapeCache.readCalls = 0;
			UmberMaple.lookupCounter = 0;
			DeltaJasper.killCounter = 0;
			NodeTable.notifyCounter = 0;
			ClientHelper.buildCount = 0;
			IrisHazel.buildCounter = 0;
			DefinitionLoader.fetchCounter = 0;
			Rasterizer.clearCounter = 0;
			IrisPine.applyCounter = 0;
			ByteStream.unpackCounter = 0;
			BirchRaven.applyCounter = 0;
			Violet.lookupCounter = 0;
			Actor.setCount = 0;
			SceneEntity.reloadCount = 0;
			ByteStream.sortCounter = 0;
			ItemLoader.createCount = 0;
			TaskSource.encodeCounter = 0;
			SoundMixer.attachCount = 0;
			WidgetDefinition.getTransformCalls = 0;
			AmberKestrel.emitCounter = 0;
			TaskSource.sendCounter = 0;
			SceneContext.initCounter = 0;
			ByteGrid.validateCounter = 0;
			JasperEmber.growClearCounter = 0;
			OnyxMaple.jumpCounter = 0;
			AmberEmber.queryCounter = 0;
			ByteStream.flushCounter = 0;
			Hazel.queueCounter = 0;
			RenderContext2.insertCounter = 0;
			QuartzNimbus.mergeCounter = 0;
			ToneCurve.growCounter = 0;
			DeltaPine.keepCounter = 0;
			JasperPine.applyCounter = 0;
			BirchSlate.openAltCounter = 0;
			ToolkitModel.frameCounter = 0;
			Birch.emitCounter = 0;
			TileInfo.mergeCounter = 0;
			PacketBuffer.bitsRemainingCount = 0;
			DeltaPine.openCounter = 0;
			SceneUtil.flushCount = 0;
			WidgetRenderer.nameCalls = 0;
			EasedAngle.buildCalls = 0;
			BirchEmber.openAltCounter = 0;
			ByteStream.fetchBuildCounter = 0;
			KestrelGranite.fetchAltCounter = 0;
			EmberThistle.insertCounter = 0;
			RavenPine.yieldCounter = 0;
			ByteStream.testCounter = 0;
			OnyxKestrel.keepCounter = 0;
			KestrelMaple.parseCounter = 0;
			ByteStream.parseBuildCounter = 0;
			EmberNimbus.visitCounter = 0;
			SceneContext.grabCounter = 0;
			EmberQuartz.validateCounter = 0;
			Violet.killCounter = 0;
			LindenAmber.clearCounter = 0;
			ObjectCache.updateCount = 0;
			Actor.updateCount = 0;
			NimbusHazel.tickCounter = 0;
			MapLoader.tickCounter = 0;
			GraniteLinden.parseCounter = 0;
			JasperNimbus.wrapCounter = 0;
			AnimatedWall.tickCalls = 0;
			ResourceStore.openAltCounter = 0;
			ToolkitModel.updateCounter = 0;
			ByteStream.checkBuildCounter = 0;
			OnyxEmber.offsetCounter = 0;
			Panel.wCount = 0;
			InterfaceState.mergeCounter = 0;
			RenderContext2.jumpCounter = 0;
			StaticObject.resetCount = 0;
			NodeCache.getCount = 0;
			LindenCedar.insertCounter = 0;
			TerrainDecorator.initCount = 0;
			PathQueue.popCalls = 0;
			LindenCedar.resetCounter = 0;
			LindenFern.tickCounter = 0;
			OnyxHazel.hashCounter = 0;
			CedarJasper.tickCounter = 0;
			Panel.findCount = 0;
			ScriptRunner.sendAltCounter = 0;
			BirchEmber.encodeCounter = 0;
			MidiSynth.setProgramCount = 0;
			TaskSource.tickCounter = 0;
			AnimatedWall.levelCalls = 0;
			Archive.joinCounter = 0;
			Handler.validateCounter = 0;
			ColorTable.drawCounter = 0;
			TerrainDecorator.textCount = 0;
			JasperPine.jumpCounter = 0;
			NodeCache.flushCount = 0;
			SpriteRenderer.gcdCalls = 0;
			ObjectDefinition.decodeCounter = 0;
			EmberHazel.jumpCounter = 0;
			ClientActions.actionCount = 0;
			CachedFile.dispatchCount = 0;
			SceneLocLoader.scaleCount = 0;
			ToneOscillator.checkCount = 0;
			TaskSource.openCounter = 0;
			LandscapeCache.processCalls = 0;
			MidiSynth.markCount = 0;
			StateQueue.applyCounter = 0;
			ClientHelper.errorCount = 0;
			SceneView.updateCalls = 0;
			Violet.checkCounter = 0;
			MonoRowCache.toggleCount = 0;
			TextRenderer.spriteLookupCount = 0;
			GraniteOnyx.readCounter = 0;
			JasperQuartz.pushCounter = 0;
			BirchDelta.growCounter = 0;
			UmberGranite.emitCounter = 0;
			EmberQuartz.openCounter = 0;
			NodeCache.sweepCount = 0;
			ClientState.drawCount = 0;
			GraniteKestrel.attachCounter = 0;
			WillowBirch.buildCounter = 0;
			HazelEmber.notifyCounter = 0;
			UmberMaple.nextCounter = 0;
			TileRegistry.checkCounter = 0;
			EntityDecoder.loadCount = 0;
			ThistleNimbus.clearCounter = 0;
			ConfigReader.decodeCount = 0;
			Handler.markCounter = 0;
			JasperOnyx.buildBuildCounter = 0;
			SubInterface.routeCount = 0;
			SceneSettings.callsE = 0;
			NodeQueue.callsM = 0;
			FormattedText.applyCalls = 0;
			ObjectCache.readCount = 0;
			RavenHazel.openCounter = 0;
			SpriteLighter.computeCalls = 0;
			QuartzKestrel.killCounter = 0;
			BaseScene.tickCounter = 0;
			BirchEmber.readAltCounter = 0;
			FailingOutputStream.checkCallCount = 0;
			AmberSlate.applyCounter = 0;
			MapleHazel.emitCounter = 0;
			ToolkitModel.transformCounter = 0;
			WillowBirch.applyAltCounter = 0;
			ScriptRunner.handleAltCounter = 0;
			NamedEntry.applyCount = 0;
			InterfaceState.validateCounter = 0;
			StateQueue.validateCounter = 0;
			PlayerEntity.heightQueries = 0;
			ByteStream.tickBuildCounter = 0;
			NodeTable.clearCounter = 0;
			CedarAmber.buildCounter = 0;
			ImageCache.disposeCount = 0;
			NimbusNimbus.drawCounter = 0;
			MidiSynth.silenceCount = 0;
			ControlCharsTable.notifyCounter = 0;
			PacketBuffer.readSmartCount = 0;
			Archive.flushCounter = 0;
			OnyxKestrel.initCounter = 0;
			SceneEntity.lookupCount = 0;
			IsaacRandom.generateCalls = 0;
			DeltaJasper.yankCounter = 0;
			EntityDecoder.createCount = 0;
			Widget.releaseCalls = 0;
			ObjectCache.budgetQueryCount = 0;
			EmberThistle.mergeCounter = 0;
			ObjectCache.releaseCount = 0;
			Pathfinder.fillGridCallCount = 0;
			WillowOnyx.buildCounter = 0;
			ItemLoader.textCount = 0;
			BirchEmber.keepAltCounter = 0;
			Archive.initCounter = 0;
			TileInfo.joinCounter = 0;
			ObjectCache.scanCount = 0;
			SceneUtils.sweepCount = 0;
			MidiSynth.pedalCount = 0;
			CedarJasper.updateAltCounter = 0;
			Archive.parseCounter = 0;
			MapTileProcessor.frameCount = 0;
			GraniteHazel.joinCounter = 0;
			IrisJasper.testCounter = 0;
			HazelEmber.sendCounter = 0;
			PathQueue.resetCalls = 0;
			EasedAngle.drawCalls = 0;
			MapTile.readCount = 0;
			InterfaceState.testCounter = 0;
			VioletJasper.mergeCounter = 0;
			RenderStateHolder.renderCount = 0;
			LindenCedar.pushCounter = 0;
			Archive.markCounter = 0;
			EntityDecoder.fetchCount = 0;
			IrisCedar.hashCounter = 0;
			TileRegistry.flushCounter = 0;
			ByteStream.writeBuildCounter = 0;
			TileLink.buildCounter = 0;
			LindenAmber.drawCounter = 0;
			WidgetDefinition.decodeCalls = 0;
			WillowCedar.clearCounter = 0;
			BirchEmber.bindCounter = 0;
			TileInfo.extractCounter = 0;
			VioletAmber.growCounter = 0;
			EntityMover.callsQ = 0;
			WillowOnyx.drawCounter = 0;
			MidiSynth.updateVoiceVolumeCount = 0;
			LongIndexSorter.swapCalls = 0;
			VioletEmber.clearCounter = 0;
			Linden.notifyCounter = 0;
			MapTileProcessor.evalCount = 0;
			VioletOnyx.updateCounter = 0;
			OnyxSlate.visitCounter = 0;
			StateQueue.writeCounter = 0;
			ScriptRunner.initAltCounter = 0;
			RenderStateHolder.queryCounter = 0;
			JasperMaple.insertCounter = 0;
			ObjectCache.getCount = 0;
			JasperMaple.mergeCounter = 0;
			MapRegionLoader.containsCount = 0;
			ByteStream.growCounter = 0;
			AmberFern.mergeCounter = 0;
			TextRenderer.wordSpacingCount = 0;
			CacheEntry.notifyAltCounter = 0;
			TextRenderer.alignedTextCount = 0;
			NimbusHazel.extractCounter = 0;
			ItemLoader.updateCount = 0;
			TileInfo.insertCounter = 0;
			Rasterizer.drawCounter = 0;
			WidgetDefinition.updateCoordinatesCalls = 0;
			MidiSynth.pitchComputeCount = 0;
			RandomHelper.offsetCounter = 0;
			GraniteHazel.emitCounter = 0;
			CallCounters.bindCounter = 0;
			MapleHazel.drawCounter = 0;
			CameraPath.gCount = 0;
			TaskSource.queryCounter = 0;
			OnyxIris.emitCounter = 0;
			ByteStream.yieldCounter = 0;
			DeltaEmber.grabCounter = 0;
			VioletGranite.yankCounter = 0;
			EmberGranite.readCounter = 0;
			VioletKestrel.testCounter = 0;
			WillowMaple.buildCounter = 0;
			VioletOnyx.writeCounter = 0;
			FormattedText.resetCalls = 0;
			CacheHolder.sendCounter = 0;
			PineOnyx.offsetCounter = 0;
			SceneEntity.applyCount = 0;
			ByteStream.markBuildCounter = 0;
			ObjectDefinition.emitCounter = 0;
			WillowMaple.markAltCounter = 0;
			BirchFern.extractCounter = 0;
			DeltaJasper.drawBuildCounter = 0;
			LindenFern.sendCounter = 0;
			OnyxSlate.initBuildCounter = 0;
			TileRegistry.initCounter = 0;
			AmberFern.insertCounter = 0;
			ScriptBuffer.limitCount = 0;
			Panel.gCount = 0;
			EmberNimbus.jumpCounter = 0;
			OnyxGranite.queueCounter = 0;
			QuartzHazel.jumpCounter = 0;
			ConfigData.jumpCounter = 0;
			QuartzBirch.offsetCounter = 0;
			JasperEmber.unpackClearCounter = 0;
			PineNimbus.applyCounter = 0;
			UmberJasper.openCounter = 0;
			CallCounters.tickCounter = 0;
			HuffmanCodec.decodeEntityCount = 0;
			ByteStream.decodeCounter = 0;
			CallCounters.extractCounter = 0;
			TileRegistry.updateCounter = 0;
			GameUtils.flushCalls = 0;
			SceneSettings.callsG = 0;
			ThistleSlate.killCounter = 0;
			FernNimbus.bindCounter = 0;
			ItemDefinition.counterK = 0;
			NodeCache.unlinkCount = 0;
			Violet.growCounter = 0;
			Jasper.attachCounter = 0;
			GameTick.updateCount = 0;
			MidiSynth.mixerAccessCount = 0;
			SpriteLighter.extractCalls = 0;
			ItemDefinition.counterW = 0;
			ClientActions.layoutCalls = 0;
			client.frameCreateCount = 0;
			EntityMover.callsP = 0;
			PlayerEntity.sceneSetCount = 0;
			AudioResampler.gainCalls = 0;
			JasperOnyx.yankCounter = 0;
			TerrainRenderer.readyCount = 0;
			SlateQuartz.bindCounter = 0;
			BirchEmber.notifyAltCounter = 0;
			Handler.readAltCounter = 0;
			RavenIris.applyCounter = 0;
			TerrainRenderer.toggleCount = 0;
			ThistleEmber.updateCounter = 0;
			CedarNimbus.queryCounter = 0;
			GroundRegistry.queryCounter = 0;
			LindenCedar.offsetCounter = 0;
			FernNimbus.extractCounter = 0;
			SoundMixer.tickCount = 0;
			ObjectDefinition.grabBuildCounter = 0;
			IrisEmber.nextCounter = 0;
			RavenBirch.clearCounter = 0;
			IrisCedar.resetCounter = 0;
			client.loopCount = 0;
			BirchEmber.loadAltCounter = 0;
			TextRenderer.randomAlignedTextCount = 0;
			TaskSource.readCounter = 0;
			ByteStream.queueCounter = 0;
			Pathfinder.isEnabledCallCount = 0;
			SoundMixer.capacityCount = 0;
			PacketBuffer.resetCount = 0;
			DeltaPine.parseCounter = 0;
			MapTileProcessor.keepCounter = 0;
			SceneBuilder.dispatchCount = 0;
			NodeCache.allocCount = 0;
			QuartzPine.jumpCounter = 0;
			SoundMixer.shutdownCount = 0;
			KestrelMaple.queryCounter = 0;
			Region2.loadCount = 0;
			JasperEmber.updateClearCounter = 0;
			StateQueue.queryCounter = 0;
			CedarNimbus.yieldCounter = 0;
			GraniteOnyx.initCounter = 0;
			ByteStream.wrapCounter = 0;
			CounterHolder.handleCounter = 0;
			ScriptRunner.markAltCounter = 0;
			ControlCharsTable.readCounter = 0;
			BirchEmber.queryCounter = 0;
			ByteStream.extractBuildCounter = 0;
			WidgetLayer.loadCalls = 0;
			WidgetLayer.packedIdCalls = 0;
			TileRegistry.extractCounter = 0;
			StoredMessage.emitCounter = 0;
			TextureGenerator.resetCount = 0;
			Library3D.callCountD = 0;
			PlayerEntity.stubCalls = 0;
			ByteGrid.writeCounter = 0;
			ObjectDefinition.loadCounter = 0;
			CedarNimbus.checkCounter = 0;
			WillowOnyx.updateCounter = 0;
			MidiSynth.releaseVoicesCount = 0;
			AmberKestrel.grabCounter = 0;
			EmberPine.buildCounter = 0;
			MapRegionLoader.locationCheckCount = 0;
			Violet.updateCounter = 0;
			CedarNimbus.hashCounter = 0;
			Willow.applyCounter = 0;
			GraniteHazel.fetchCounter = 0;
			ObjectCache.drawCount = 0;
			KestrelOnyx.queryCounter = 0;
			BlurEffect.lookupCounter = 0;
			BirchEmber.parseAltCounter = 0;
			EmberOnyx.hashCounter = 0;
			QuartzHazel.insertCounter = 0;
			Archive.nextCounter = 0;
			NodeCache.clearCount = 0;
			SpriteLighter.drawCalls = 0;
			GameUtils.checkCalls = 0;
			ByteStream.sendBuildCounter = 0;
			OnyxQuartz.readCounter = 0;
			DeltaJasper.pushCounter = 0;
			ControlCharsTable.drawCounter = 0;
			PlayerEntity.renderCalls = 0;
			PathQueue.peekCalls = 0;
			SoundRequest.keepCounter = 0;
			PineSlate.sendCounter = 0;
			PathSearch.handleCounter = 0;
			HitmarkTable.emitCounter = 0;
			ObjectCache.sendCounter = 0;
			QuartzJasper.grabCounter = 0;
			JasperPine.fetchCounter = 0;
			ItemLoader.pendingFlushes = 0;
			OnyxGranite.growCounter = 0;
			ResampleRenderer.settingsReads = 0;
			OnyxBirch.grabAltCounter = 0;
			EmberPine.initCounter = 0;
			Panel.kCount = 0;
			DeltaNimbus.applyCounter = 0;
			TextRenderer.sineWaveCount = 0;
			HazelMaple.zipCounter = 0;
			ImageCache.lookupCount = 0;
			client.shutdownCount = 0;
			ToneOscillator.refreshCount = 0;
			QuartzJasper.applyCounter = 0;
			CacheHolder.queryCounter = 0;
			OnyxEmber.jumpCounter = 0;
			ImageCache.lookupCount2 = 0;
			SceneUtil.initCount = 0;
			BirchEmber.validateAltCounter = 0;
			IrisHazel.drawCounter = 0;
			SceneContext.markCounter = 0;
			ControlCharsTable.buildCounter = 0;
			BirchEmber.extractCounter = 0;
			DeltaThistle.openCounter = 0;
			HuffmanCodec.setTargetCount = 0;
			EmberNimbus.growCounter = 0;
			SoundMixer.flushCount = 0;
			Archive.updateCounter = 0;
			TileNode.handleCounter = 0;
			CameraPath.lCount = 0;
			MidiSynth.envelopeCount = 0;
			GraniteOnyx.grabCounter = 0;
			CedarPine.clearCounter = 0;
			ByteStream.notifyAltCounter = 0;
			Handler.decodeCounter = 0;
			EmberNimbus.killCounter = 0;
			BirchEmber.updateAltCounter = 0;
			ByteStream.encodeCounter = 0;
			MidiSynth.writeCount = 0;
			CachedTile.getEffectModelCalls = 0;
			SceneView.layoutCalls = 0;
			TerrainRenderer.pollCount = 0;
			IsaacRandom.resetCount = 0;
			AmberEmber.validateCounter = 0;
			CachedTile.decodeCalls = 0;
			ModelFactory.clearCounter = 0;
			TileNode.joinCounter = 0;
			OnyxBirch.initAltCounter = 0;
			JasperPine.initCounter = 0;
			SoundMixer.stopCount = 0;
			ControlCharsTable.sendCounter = 0;
			FrameInfo.killCounter = 0;
			StateQueue.grabCounter = 0;
			PineNimbus.buildCounter = 0;
			UpdateReader.readEntryCount = 0;
			AmberEmber.readCounter = 0;
			Region2.drawCount = 0;
			OnyxIris.applyCounter = 0;
			ControlCharsTable.handleCounter = 0;
			Linden.parseCounter = 0;
			QuartzRaven.hashCounter = 0;
			Onyx.joinCounter = 0;
			TextRenderer.rightAlignedTextCount = 0;
			GraniteRaven.drawCounter = 0;
			UmberOnyx.killCounter = 0;
			Actor.finalizeCount = 0;
			GameTick.transformCount = 0;
			JasperRaven.drawCounter = 0;
			QuartzNimbus.resetCounter = 0;
			KestrelOnyx.parseCounter = 0;
			// tileCache is an int that is set to 0 here like the neighbouring counters, whatever
			// Actor does with it.
			Actor.tileCache = 0;
			MidiSynth.advanceCount = 0;
			QuartzNimbus.offsetCounter = 0;
			Pathfinder.applyCounter = 0;
			FernSlate.insertCounter = 0;
			FrameInfo.decodeCounter = 0;
			GraniteKestrel.readCounter = 0;
			PacketBuffer.setKeysCount = 0;
			VioletGranite.zipCounter = 0;
			SubInterface.updateCounter = 0;
			SpriteRenderer.linkCalls = 0;
			ResourceStore.loadCounter = 0;
			DefinitionLoader.emitCounter = 0;
			VioletKestrel.unpackCounter = 0;
			QuartzNimbus.queueCounter = 0;
			OnyxSlate.mergeCounter = 0;
			GameUtils.toStringCalls = 0;
			UmberDelta.clearCounter = 0;
			WidgetLayer.getWidgetCalls = 0;
			ByteStream.validateBuildCounter = 0;
			DeltaMaple.resetCounter = 0;
			OnyxGranite.sortCounter = 0;
			GameCamera.tickCount = 0;
			TileRegistry.writeCounter = 0;
			PlayerEntity.movingChecks = 0;
			Panel.renderCount = 0;
			GraniteRaven.emitCounter = 0;
			LindenFern.yieldCounter = 0;
			CallCounters.growCounter = 0;
			GraniteHazel.markCounter = 0;
			client.parseCount = 0;
			TerrainRenderer.dCount = 0;
			Kestrel.drawCounter = 0;
			VioletOnyx.checkCounter = 0;
			EmberHazel.nextCounter = 0;
			CachedTile.getClipMaskCalls = 0;
			Terrain.buildCounter = 0;
			SceneContext.drawCounter = 0;
			FernNimbus.decodeCounter = 0;
			JasperNimbus.visitCounter = 0;
			Violet.jumpCounter = 0;
			NodeCache.loadArrayCount = 0;
			HazelCedar.openCounter = 0;
			// This is the only test on guard in this method. A value below 10 sets dirty, and
			// nothing here clears it, so a guard of 10 or more leaves dirty as it was.
			if (guard < 10) {
				// The guard test sits among the counter writes, so it runs only if every write
				// before it succeeded. For example, resetState(5) sets dirty and resetState(20)
				// leaves it alone.
				dirty = true;
			}
			FernNimbus.tickCounter = 0;
			ToneOscillator.updateCount = 0;
			client.toBytesCount = 0;
			Actor.cycleCount = 0;
			KestrelOnyx.fetchCounter = 0;
			SceneEntity.buildCount = 0;
			HuffmanCodec.decodeCount = 0;
			SceneView.applyCalls = 0;
			ItemLoader.reloadCount = 0;
			FernBirch.pushCounter = 0;
			QuartzBirch.growCounter = 0;
			SlateQuartz.yieldCounter = 0;
			EmberNimbus.decodeCounter = 0;
			KestrelOnyx.attachCounter = 0;
			KestrelMaple.emitCounter = 0;
			SharedState.buildCounter = 0;
			CachedFile.resetCount = 0;
			EmberThistle.yankCounter = 0;
			ToneCurve.wrapCounter = 0;
			InterfaceState.sortCounter = 0;
			VioletBirch.unpackCounter = 0;
			VioletGranite.visitCounter = 0;
			Archive.insertCounter = 0;
			ByteStream.attachBuildCounter = 0;
			KestrelOnyx.applyBuildCounter = 0;
			SlateQuartz.checkCounter = 0;
			PathSearch.fetchCounter = 0;
			MapRegionLoader.loadCount = 0;
			PlayerEntity.spriteLoads = 0;
			PineHazel.initCounter = 0;
			VioletAmber.mergeCounter = 0;
			EmberQuartz.initCounter = 0;
			SceneSettings.callsA = 0;
			ByteStream.applyBuildCounter = 0;
			FailingOutputStream.aIntCallCount = 0;
			KestrelOnyx.killCounter = 0;
			AnimatedWall.renderCalls = 0;
			LoginController.jumpCounter = 0;
			VioletCedar.buildCounter = 0;
			AnimatedWall.dispatchCalls = 0;
			ToolkitModel.resetCounter = 0;
			QuartzBirch.mergeCounter = 0;
			WidgetDefinition.getStringParamCalls = 0;
			ThistleIris.insertCounter = 0;
			JasperEmber.fetchDrawAltCounter = 0;
			KestrelOnyx.writeCounter = 0;
			DeltaPine.queryCounter = 0;
			BirchRaven.buildCounter = 0;
			TextRenderer.taggedTextCount = 0;
			ByteStream.pushCounter = 0;
			VioletBirch.resetCounter = 0;
			ByteStream.attachCounter = 0;
			DeltaJasper.unpackCounter = 0;
			Pine.handleCounter = 0;
			KestrelMaple.joinCounter = 0;
			GraniteRaven.parseCounter = 0;
			StaticObject.updateCount = 0;
			SceneView.overlayDrawCalls = 0;
			EmberNimbus.attachCounter = 0;
			BaseScene.parseCounter = 0;
			AmberEmber.attachCounter = 0;
			FrameInfo.markCounter = 0;
			CacheEntry.writeAltCounter = 0;
			RavenHazel.validateCounter = 0;
			ByteStream.zoomBuildCounter = 0;
			UmberLinden.buildCounter = 0;
			FernBirch.nextCounter = 0;
			BirchEmber.writeAltCounter = 0;
			MapleIris.zipCounter = 0;
			HuffmanCodec.setFlagCount = 0;
			Handler.yieldCounter = 0;
			EmberThistle.jumpCounter = 0;
			ClientActions.tabCalls = 0;
			StateManager.smearCount = 0;
			PathQueue.insertCalls = 0;
			InterfaceState.extractCounter = 0;
			BirchDelta.lookupCounter = 0;
			PineNimbus.drawCounter = 0;
			DeltaLinden.emitCounter = 0;
			CachedFile.fileCount = 0;
			ResourceStore.queryCounter = 0;
			HazelMaple.buildBuildCounter = 0;
			HazelNimbus.clearCounter = 0;
			client.reconnectCount = 0;
			CachedTile.readScriptCalls = 0;
			DeltaPine.loadAltCounter = 0;
			Panel.iCount = 0;
			TerrainRenderer.decodeCount = 0;
			// readTable's counter, written without a class name. After a completed reset,
			// readCount reflects only tables read after this point.
			readCount = 0;
			Actor.resetCount = 0;
			MapConfig.updateFlagsCount = 0;
			ByteStream.checkCounter = 0;
			MapRegionLoader.overlapCheckCount = 0;
			DeltaJasper.wrapCounter = 0;
			JasperNimbus.expandCounter = 0;
			SceneView.hitCalls = 0;
			BirchEmber.fetchAltCounter = 0;
			ConfigReader.fetchCounter = 0;
			TileInfo.fetchCounter = 0;
			MonoRowCache.lookupCount = 0;
			Archive.lookupCounter = 0;
			ControlCharsTable.attachCounter = 0;
			PlayerEntity.modelQueries = 0;
			FernBirch.resetCounter = 0;
			Handler.updateCounter = 0;
			WidgetLayer.prepareCalls = 0;
			TileRegistry.handleCounter = 0;
			FernNimbus.hashCounter = 0;
			StoredMessage.buildCounter = 0;
			Projectile.callsLoad = 0;
			MapTile.readOpcodeCount = 0;
			Panel.oCount = 0;
			Pine.applyCounter = 0;
			UmberMaple.mergeCounter = 0;
			CachedTile.readIntArrayCalls = 0;
			EntityDecoder.mixCount = 0;
			FailingOutputStream.cacheCallCount = 0;
			Handler.insertCounter = 0;
			ObjectDefinition.tickBuildCounter = 0;
			Onyx.parseCounter = 0;
			MidiSynth.clearOverlapCount = 0;
			Iterator.fetchCounter = 0;
			CachedFile.seekCount = 0;
			GameUtils.heightCalls = 0;
			HitmarkTable.grabCounter = 0;
			PineHazel.fetchCounter = 0;
			AmberFern.growCounter = 0;
			GraniteKestrel.tickCounter = 0;
			NimbusOnyx.joinCounter = 0;
			AmberThistle.queryCounter = 0;
			LayerRenderer.flushCount = 0;
			WidgetDefinition.hasEffectsCalls = 0;
			Granite.mergeCounter = 0;
			PathWalker.getIdCalls = 0;
			ClientState.flushCount = 0;
			Nimbus.nextCounter = 0;
			EmberNimbus.nextCounter = 0;
			JasperMaple.resetCounter = 0;
			SceneObjectLoader.callsN = 0;
			ObjectDef.applyCounter = 0;
			SlateHazel.clearCounter = 0;
			GameTick.lookupCount = 0;
			NodeCache.hashCount = 0;
			GameThread.startCalls = 0;
			StateQueue.openCounter = 0;
			PlayerAppearance.checksumCount = 0;
			TerrainRenderer.fillCount = 0;
			BirchGranite.applyCounter = 0;
			ToneCurve.expandCounter = 0;
			IrisJasper.lookupCounter = 0;
			AnimatedWall.testCalls = 0;
			ThistlePine.drawCounter = 0;
			HuffmanCodec.initCachesCount = 0;
			TileNode.loadCounter = 0;
			QuartzLinden.applyCounter = 0;
			JasperQuartz.offsetCounter = 0;
			OnyxKestrel.emitCounter = 0;
			FormattedText.readCalls = 0;
			NodeQueue.callsK = 0;
			SceneSettings.callsR = 0;
			Panel.tCount = 0;
			LandscapeCache.updateCalls = 0;
			Iris.clearCounter = 0;
			ClientActions.readCalls = 0;
			PlayerEntity.renderAttempts = 0;
			TileRegistry.loadCounter = 0;
			ScriptBuffer.writeCount = 0;
			JasperNimbus.testCounter = 0;
			TextRenderer.layoutImageCount = 0;
			ObjectDefinition.parseCounter = 0;
			TextureGenerator.checkCount = 0;
			CachedTile.openClearCounter = 0;
			OnyxKestrel.applyCounter = 0;
			ThistleNimbus.applyCounter = 0;
			PathSearch.buildCounter = 0;
			MidiSynth.masterVolumeSetCount = 0;
			Hazel.resetCounter = 0;
			SlateAmber.handleCounter = 0;
			LindenCedar.killCounter = 0;
			SceneView.readCalls = 0;
			JasperNimbus.mergeCounter = 0;
			AmberEmber.checkCounter = 0;
			SlateQuartz.visitCounter = 0;
			AmberJasper.clearCounter = 0;
			JasperEmber.extractClearCounter = 0;
			FormattedText.packetCalls = 0;
			Violet.bindCounter = 0;
			VioletJasper.lookupCounter = 0;
			TileNode.clearCounter = 0;
			EmberIris.readCounter = 0;
			PlayerAppearance.clearCount = 0;
			VioletGranite.wrapCounter = 0;
			UmberOnyx.nextCounter = 0;
			BirchFern.fetchCounter = 0;
			DeltaNimbus.buildCounter = 0;
			ImageCache.releaseCount = 0;
			GameUtils.levelCalls = 0;
			RenderHelper.callCount = 0;
			Cache.emitCounter = 0;
			StaticObject.drawCalls = 0;
			Pathfinder.updateStateCallCount = 0;
			HazelNimbus.emitCounter = 0;
			MidiSynth.stopCount = 0;
			CounterHolder.loadCounter = 0;
			NimbusHazel.decodeCounter = 0;
			TileConstants.applyCounter = 0;
			StateQueue.handleCounter = 0;
			ModelFactory.updateCounter = 0;
			Projectile.callsB = 0;
			Kestrel.buildCounter = 0;
			NimbusNimbus.applyCounter = 0;
			RavenIris.fetchCounter = 0;
			Actor.framesRendered = 0;
			TileRegistry.readCounter = 0;
			ResampleRenderer.resampleCalls = 0;
			KestrelPine.markCounter = 0;
			// lookupInt's counter. From here it counts only lookups made after the reset, hits and
			// misses alike.
			lookupCount = 0;
			MonoRowCache.launchCount = 0;
			ObjectDefinition.jumpCounter = 0;
			WillowCedar.drawCounter = 0;
			Node.handleAltCounter = 0;
			StaticObject.sizeQueries = 0;
			ClientHelper.removeCount = 0;
			OnyxBirch.joinCounter = 0;
			SlateHazel.fetchCounter = 0;
			ThistleSlate.lookupCounter = 0;
			ObjectDefinition.bindCounter = 0;
			Actor.updateBoundsCount = 0;
			BirchSlate.initAltCounter = 0;
			MidiSynth.computeVolumeCount = 0;
			BirchDelta.hashCounter = 0;
			AmberJasper.handleCounter = 0;
			AudioResampler.sampleCalls = 0;
			AmberJasper.emitCounter = 0;
			PlayerEntity.shadowCalls = 0;
			SceneContext.openCounter = 0;
			Objects.applyCounter = 0;
			Archive.clearCounter = 0;
			client.gameTickCount = 0;
			WillowAmber.grabCounter = 0;
			NimbusHazel.parseCounter = 0;
			Willow.fetchCounter = 0;
			KestrelPine.readCounter = 0;
			KestrelSlate.grabCounter = 0;
			client.initCount = 0;
			WidgetDefinition.postDecodeCalls = 0;
			PineNimbus.emitCounter = 0;
			client.decodeCount = 0;
			CallCounters.hashCounter = 0;
			TimerBase.clearCounter = 0;
			BirchEmber.buildAltCounter = 0;
			OnyxNimbus.updateCounter = 0;
			ByteStream.lookupCounter = 0;
			WillowMaple.applyCounter = 0;
			NodeCache.removeCount = 0;
			ByteStream.expandCounter = 0;
			ItemDefinition.counterQ = 0;
			RandomHelper.lookupCounter = 0;
			UmberDelta.buildCounter = 0;
			Archive.loadCounter = 0;
			FernThistle.nextCounter = 0;
			GraniteRaven.updateCounter = 0;
			TileNode.buildCounter = 0;
			NimbusMaple.hashCounter = 0;
			SceneLocLoader.resetCount = 0;
			WillowOnyx.sendCounter = 0;
			Inventory.tickCounter = 0;
			QuartzJasper.buildCounter = 0;
			Panel.lCount = 0;
			QuartzLinden.buildCounter = 0;
			UmberOnyx.lookupCounter = 0;
			QuartzBirch.jumpCounter = 0;
			PlayerEntity.createCalls = 0;
			ToneOscillator.setupCount = 0;
			FrameInfo.joinCounter = 0;
			ItemLoader.resetCount = 0;
			GraniteKestrel.sendCounter = 0;
			CameraPath.loadCounter = 0;
			UmberOnyx.growCounter = 0;
			QuartzPine.nextCounter = 0;
			Actor.tickCount = 0;
			GraniteOnyx.parseCounter = 0;
			GameThread.flushCalls = 0;
			JasperPine.mergeCounter = 0;
			Violet.tickCounter = 0;
			KestrelOnyx.drawBuildCounter = 0;
			NimbusGranite.parseCounter = 0;
			ObjectDefinition.zipCounter = 0;
			FernNimbus.zoomCounter = 0;
			EmberQuartz.sendCounter = 0;
			UmberOnyx.jumpCounter = 0;
			IrisCedar.pushCounter = 0;
			Archive.zoomCounter = 0;
			RavenIris.buildCounter = 0;
			EmberRaven.mergeCounter = 0;
			JasperEmber.insertClearCounter = 0;
			ResampleRenderer.rowCalls = 0;
			UmberJasper.clearCounter = 0;
			BirchEmber.grabAltCounter = 0;
			Panel.actionCount = 0;
			PlayerEntity.stepCalls = 0;
			AmberJasper.drawCounter = 0;
			EmberNimbus.checkCounter = 0;
			EmberNimbus.flushCounter = 0;
			MapRegionLoader.fillCount = 0;
			SceneEntity.killCounter = 0;
			ByteStream.encodeBuildCounter = 0;
			MapleIris.sortCounter = 0;
			VioletOnyx.readCounter = 0;
			SceneEntity.flushCounter = 0;
			OnyxSlate.pushCounter = 0;
			Violet.encodeCounter = 0;
			WidgetLayer.renderCalls = 0;
			CallCounters.jumpCounter = 0;
			DeltaThistle.tickCounter = 0;
			BirchAmber.initAltCounter = 0;
			BirchEmber.drawCounter = 0;
			GraniteHazel.loadCounter = 0;
			JasperPine.readCounter = 0;
			BirchEmber.initAltCounter = 0;
			StateQueue.parseCounter = 0;
			Rasterizer.emitCounter = 0;
			HazelMaple.wrapCounter = 0;
			GameTick.dispatchCount = 0;
			EmberNimbus.insertCounter = 0;
			GroundRegistry.readCounter = 0;
			MonoRowCache.releaseCount = 0;
			ThistleNimbus.grabCounter = 0;
			OnyxBirch.fetchCounter = 0;
			LindenCedar.hashCounter = 0;
			CacheHolder.bindCounter = 0;
			OnyxKestrel.grabCounter = 0;
			MapConfig.processEntriesCount = 0;
			KestrelOnyx.zipCounter = 0;
			Library3D.callCountEnsure = 0;
			SpriteLighter.lookupCalls = 0;
			AmberSlate.buildCounter = 0;
			TerrainRenderer.resetCount = 0;
			Jasper.notifyCounter = 0;
			SceneEntity.expandCounter = 0;
			EmberJasper.applyCounter = 0;
			Handler.queryCounter = 0;
			AnimatedWall.fetchCalls = 0;
			SceneUtils.tickCount = 0;
			client.cycleCount = 0;
			RavenKestrel.applyBuildCounter = 0;
			MapRegionLoader.dispatchCount = 0;
			NodeQueue.callsJ = 0;
			HazelCedar.parseCounter = 0;
			WidgetDefinition.buildModelCalls = 0;
			PendingRequest.fetchCounter = 0;
			InterfaceState.encodeCounter = 0;
			MapConfig.readConfigCount = 0;
			EmberGranite.openCounter = 0;
			GraniteKestrel.parseCounter = 0;
			TaskSource.extractCounter = 0;
			StateManager.formatCount = 0;
			PathWalker.checkCalls = 0;
			OnyxSlate.queueCounter = 0;
			LandscapeCache.entryCalls = 0;
			ItemLoader.toggleCount = 0;
			FernThistle.growCounter = 0;
			NimbusOnyx.buildCounter = 0;
			Cache.handleCounter = 0;
			DeltaEmber.clearCounter = 0;
			TextRenderer.offsetTextCount = 0;
			ThistleIris.encodeCounter = 0;
			Violet.attachCounter = 0;
			DeltaLinden.applyCounter = 0;
			FernNimbus.flushCounter = 0;
			WidgetDefinition.isTransformVisibleCalls = 0;
			VioletGranite.expandCounter = 0;
			AudioResampler.blendCount = 0;
			Handler.hashCounter = 0;
			ThistleCedar.drawCounter = 0;
			DeltaMaple.offsetCounter = 0;
			// wrapCount is zeroed here like PacketBuffer's other counters. The catch at the end of
			// this method calls PacketBuffer.wrapError if a step fails.
			PacketBuffer.wrapCount = 0;
			DeltaJasper.fetchBuildCounter = 0;
			MidiSynth.releaseChannelCount = 0;
			ByteStream.visitCounter = 0;
			PlayerEntity.animationChecks = 0;
			Projectile.callsAlt = 0;
			MonoRowCache.resetCount = 0;
			SceneView.inputCalls = 0;
			SceneView.visibleCalls = 0;
			JasperPine.keepCounter = 0;
			ByteStream.loadBuildCounter = 0;
			CedarJasper.readAltCounter = 0;
			Pine.emitCounter = 0;
			HazelPine.applyCounter = 0;
			FernBirch.mergeCounter = 0;
			EmberPine.fetchCounter = 0;
			PlayerAppearance.spriteCount = 0;
			Linden.buildCounter = 0;
			ItemDefinition.counterN = 0;
			CedarPine.emitCounter = 0;
			ByteStream.offsetCounter = 0;
			GameUtils.resetCalls = 0;
			SceneContext.notifyCounter = 0;
			NimbusHazel.loadCounter = 0;
			FernSlate.nextCounter = 0;
			EntityMover.callsS = 0;
			PanelWindow.validateCounter = 0;
			EmberNimbus.offsetCounter = 0;
			GameUtils.decodeCalls = 0;
			FrameInfo.fetchCounter = 0;
			ByteStream.grabBuildCounter = 0;
			UmberDelta.handleCounter = 0;
			NimbusGranite.sendCounter = 0;
			Projectile.callsM = 0;
			WillowBirch.fetchCounter = 0;
			PineHazel.clearCounter = 0;
			SceneEntity.checkCount = 0;
			PlayerAppearance.stateCount = 0;
			CallCounters.checkCounter = 0;
			EmberSlate.clearCounter = 0;
			ObjectDefinition.markBuildCounter = 0;
			SceneEntity.decodeCounter = 0;
			HazelMaple.clearBuildAltCounter = 0;
			PlayerAppearance.callCount = 0;
			DeltaEmber.handleCounter = 0;
			TileRegistry.joinCounter = 0;
			SceneLocLoader.readCount = 0;
			BirchFern.handleCounter = 0;
			TextureGenerator.nameTagCount = 0;
			ByteStream.updateBuildCounter = 0;
			NamedEntry.showCount = 0;
			WidgetLayer.findCalls = 0;
			ToolkitModel.rotationCounter = 0;
			SoundMixer.extendCount = 0;
			QuartzGranite.applyCounter = 0;
			PlayerEntity.faceCalls = 0;
			MapConfig.cachedModelCount = 0;
			LoginController.lookupCounter = 0;
			TaskSource.growCounter = 0;
			LandscapeCache.ensureCalls = 0;
			Widget.flag1Calls = 0;
			SpriteLighter.flagCalls = 0;
			PineOnyx.lookupCounter = 0;
			StateManager.updateCount = 0;
			SlateQuartz.sortCounter = 0;
			NodeTable.joinCounter = 0;
			LoginConnector.updateCalls = 0;
			RenderContext2.growCounter = 0;
			PineOnyx.validateCounter = 0;
			ItemDefinition.counterVb = 0;
			SceneObjectLoader.callsU = 0;
			LoginConnector.packCalls = 0;
			ToneOscillator.broadcastCount = 0;
			PlayerAppearance.stringCount = 0;
			GameTick.sendCount = 0;
			TerrainRenderer.delayCount = 0;
			SceneSettings.callsW = 0;
			Projectile.callsN = 0;
			UmberDelta.drawCounter = 0;
			PlayerEntity.abortCalls = 0;
			Handler.flushCounter = 0;
			TileNode.fetchCounter = 0;
			Cache.buildCounter = 0;
			TileRegistry.sendCounter = 0;
			KestrelPine.initCounter = 0;
			NodeTable.initCounter = 0;
			EmberIris.sendCounter = 0;
			GraniteKestrel.checkCounter = 0;
			Hazel.offsetCounter = 0;
			QuartzJasper.emitCounter = 0;
			QuartzSlate.drawCounter = 0;
			EmberHazel.mergeCounter = 0;
			DeltaThistle.validateCounter = 0;
			Sound.buildCounter = 0;
			PixelRenderer2.lookupCalls = 0;
			TextureState.fetchCounter = 0;
			PathWalker.stepCalls = 0;
			CallCounters.nextCounter = 0;
			Handler.openCounter = 0;
			OnyxMaple.queueCounter = 0;
			Actor.dirtyCount = 0;
			ResourceStore.markCounter = 0;
			EmberNimbus.encodeCounter = 0;
			SceneEntity.validateCounter = 0;
			DeltaLinden.clearCounter = 0;
			AmberJasper.initCounter = 0;
			NodeQueue.callsI = 0;
			GraniteHazel.drawCounter = 0;
			WillowCedar.applyCounter = 0;
			GameThread.stopCalls = 0;
			EmberRaven.offsetCounter = 0;
			SceneUtils.clearCounter = 0;
			WidgetDefinition.getIntParamCalls = 0;
			AnimatedWall.countCalls = 0;
			PlayerAppearance.flagCount = 0;
			LindenFern.readCounter = 0;
			ByteGrid.tickCounter = 0;
			MidiSynth.keyMapCount = 0;
			GraniteKestrel.bindCounter = 0;
			InterfaceState.queueCounter = 0;
			ObjectDef.fetchCounter = 0;
			ObjectDefinition.fetchBuildAltCounter = 0;
			TextInputHandler.mCallCount = 0;
			ResampleRenderer.sampleCount = 0;
			Archive.emitCounter = 0;
			TileLink.initCounter = 0;
			BirchSlate.markAltCounter = 0;
			CedarJasper.writeAltCounter = 0;
			RavenBirch.grabCounter = 0;
			AmberKestrel.clearCounter = 0;
			TextRenderer.centeredTextCount = 0;
			AmberKestrel.handleCounter = 0;
			MidiSynth.queueCount = 0;
			ResourceStore.tickCounter = 0;
			FernBirch.unpackCounter = 0;
			Rasterizer.fetchCounter = 0;
			QuartzJasper.drawCounter = 0;
			MapleQuartz.markCounter = 0;
			Pathfinder.matchesStateCallCount = 0;
			CounterHolder.joinCounter = 0;
			SoundMixer.updateCount = 0;
			SceneUtil.tableCount = 0;
			CallCounters.decodeCounter = 0;
			TerrainRenderer.validateCounter = 0;
			SceneView.levelCalls = 0;
			ByteStream.buildBuildCounter = 0;
			Cache.fetchCounter = 0;
			RenderContext2.killCounter = 0;
			OnyxMaple.lookupCounter = 0;
			ObjectDefinition.sendCounter = 0;
			MidiSynth.muteCount = 0;
			ConfigData.pushCounter = 0;
			JasperPine.pushCounter = 0;
			SceneRenderer.resolveCount = 0;
			Actor.zipCounter = 0;
			SceneEntity.unpackCounter = 0;
			OnyxBirch.clearCounter = 0;
			Violet.insertCounter = 0;
			ThistleSlate.growCounter = 0;
			PacketBuffer.pushBuildCounter = 0;
			FormattedText.textCalls = 0;
			CacheEntry.extractCounter = 0;
			FormattedText.valueCalls = 0;
			UmberOnyx.mergeCounter = 0;
			ThistleIris.writeCounter = 0;
			TileInfo.handleCounter = 0;
			AnimatedWall.applyCalls = 0;
			MapleBirch.expandCounter = 0;
			CallCounters.encodeCounter = 0;
			MapleIris.visitCounter = 0;
			RavenKestrel.expandCounter = 0;
			FernNimbus.sendAltCounter = 0;
			TextRenderer.applyTagCount = 0;
			OnyxSlate.loadBuildCounter = 0;
			Projectile.callsE = 0;
			OnyxMaple.pushCounter = 0;
			Panel.cCount = 0;
			WidgetLayer.flushCalls = 0;
			JasperEmber.initDrawCounter = 0;
			ResampleRenderer.syncCount = 0;
			NimbusHazel.writeCounter = 0;
			ToolkitModel.faceCounter = 0;
			WidgetLayer.zoomCounter = 0;
			GraniteOnyx.joinCounter = 0;
			GraniteOnyx.drawCounter = 0;
			UmberNimbus.killCounter = 0;
			VioletAmber.testCounter = 0;
			ItemDefinition.counterV = 0;
			ToneCurve.mergeCounter = 0;
			TextInputHandler.bCallCount = 0;
			RenderHelper.eventCount = 0;
			IsaacRandom.initCounter = 0;
			ByteStream.parseCounter = 0;
			Linden.drawCounter = 0;
			UmberLinden.emitCounter = 0;
			BaseNode.openCounter = 0;
			QuartzIris.readCounter = 0;
			SceneEntity.resetCounter = 0;
			KestrelOnyx.validateBuildCounter = 0;
			EasedAngle.moveCalls = 0;
			Hazel.insertCounter = 0;
			EntityDecoder.decodeCount = 0;
			TextureState.drawCounter = 0;
			Projectile.callsH = 0;
			ResourceStore.readCounter = 0;
			Violet.zoomCounter = 0;
			SpriteRenderer.drawCalls = 0;
			WillowOnyx.queryCounter = 0;
			WillowOnyx.tickCounter = 0;
			CachedFile.lookupCount = 0;
			EmberNimbus.yieldCounter = 0;
			CallCounters.validateCounter = 0;
			SpriteNode.keepCounter = 0;
			ControlCharsTable.tickCounter = 0;
			ScriptBuffer.defaultsCount = 0;
			EmberSlate.handleAltCounter = 0;
			Granite.pushCounter = 0;
			SceneObjectLoader.callsO = 0;
			MapTile.visitCounter = 0;
			UmberNimbus.lookupCounter = 0;
			TileRegistry.validateCounter = 0;
			EmberJasper.clearCounter = 0;
			TileRegistry.queryCounter = 0;
			NodeCache.loadCounter = 0;
			CedarBirch.growCounter = 0;
			ItemDefinition.counterZ = 0;
			Projectile.callsCdr = 0;
			Sound.drawCounter = 0;
			BirchEmber.clearCounter = 0;
			DeltaJasper.sortCounter = 0;
			MidiSynth.bufferFlushCount = 0;
			SoundMixer.lockCount = 0;
			MonoRowCache.colorCount = 0;
			ItemLoader.drawCount = 0;
			TileRegistry.bindCounter = 0;
			SlateQuartz.zipCounter = 0;
			TextInputHandler.dateCallCount = 0;
			OnyxEmber.mergeCounter = 0;
			ByteStream.queryCounter = 0;
			Region2.tierCount = 0;
			FernBirch.lookupCounter = 0;
			ByteStream.handleBuildCounter = 0;
			Granite.resetCounter = 0;
			WillowBirch.clearCounter = 0;
			SoundRequest.fetchCounter = 0;
			WidgetLayer.jumpCounter = 0;
			FormattedText.drawCalls = 0;
			HazelEmber.grabCounter = 0;
			SlateAmber.emitCounter = 0;
			Archive.grabCounter = 0;
			ByteStream.hashCounter = 0;
			UmberGranite.parseCounter = 0;
			WillowMaple.handleCounter = 0;
			NodeQueue.callsC = 0;
			ClientHelper.decodeCount = 0;
			BirchEmber.emitAltCounter = 0;
			KestrelMaple.markCounter = 0;
			BaseNode.initCounter = 0;
			SceneView.visibilityCalls = 0;
			BirchSlate.sendAltCounter = 0;
			ScriptRunner.keepAltCounter = 0;
			VioletOnyx.tickCounter = 0;
			MapleQuartz.nextCounter = 0;
			ToolkitModel.loadCounter = 0;
			FernNimbus.encodeCounter = 0;
			ClientActions.dispatchCount = 0;
			MonoRowCache.ditherCount = 0;
			OnyxMaple.hashCounter = 0;
			AmberKestrel.loadCounter = 0;
			CachedFile.flushCount = 0;
			Archive.openCounter = 0;
			JasperMaple.queueCounter = 0;
			GameUtils.joinCounter = 0;
			ByteStream.insertCounter = 0;
			DefinitionLoader.drawCounter = 0;
			RavenMaple.openCounter = 0;
			ByteStream.emitBuildCounter = 0;
			WidgetRenderer.charCalls = 0;
			ScriptRunner.updateAltCounter = 0;
			LayerRenderer.handleCounter = 0;
			KestrelMaple.keepCounter = 0;
			Pathfinder.drawSceneCallCount = 0;
			PlayerAppearance.resetCount = 0;
			GraniteKestrel.decodeCounter = 0;
			SlateQuartz.testCounter = 0;
			AnimatedWall.packCalls = 0;
			SceneView.levelRequests = 0;
			JasperPine.wrapCounter = 0;
			OnyxHazel.jumpCounter = 0;
			QuartzBirch.resetCounter = 0;
			ItemDefinition.counterAb = 0;
			ObjectDefinition.updateCounter = 0;
			WillowOnyx.loadCounter = 0;
			CedarBirch.pushCounter = 0;
			IrisJasper.visitCounter = 0;
			FernPine.buildCounter = 0;
			RavenJasper.readCounter = 0;
			Fern.notifyCounter = 0;
			MidiSynth.mixCount = 0;
			client.mainCount = 0;
			LindenCedar.nextCounter = 0;
			OnyxQuartz.parseCounter = 0;
			WidgetRenderer.drawCalls = 0;
			MapleIris.expandCounter = 0;
			ClientActions.mainCalls = 0;
			MapleIris.unpackCounter = 0;
			client.unpackCounter = 0;
			StateQueue.extractCounter = 0;
			Jasper.validateCounter = 0;
			Panel.vCount = 0;
			Tile.clearCount = 0;
			Granite.offsetCounter = 0;
			ToolkitModel.drawCounter = 0;
			OnyxBirch.openAltCounter = 0;
			AnimatedWall.encodeCounter = 0;
			LindenAmber.applyCounter = 0;
			ItemDefinition.counterOb = 0;
			HazelEmber.joinCounter = 0;
			GameCamera.handleCount = 0;
			StateManager.packetCount = 0;
			// This write undoes the increment at the top. Any exception before this point leaves
			// resetCount one higher than it was before the call. For example, 0 before a failed
			// reset becomes 1, while a completed reset ends at 0.
			resetCount = 0;
			LoginController.queueCounter = 0;
			GraniteHazel.initCounter = 0;
			TextRenderer.drawTextCount = 0;
			FernThistle.insertCounter = 0;
			OnyxNimbus.writeCounter = 0;
			EmberRaven.growCounter = 0;
			PanelWindow.yieldCounter = 0;
			PlayerAppearance.methodCount = 0;
			BirchEmber.hashCounter = 0;
			TaskSource.yieldCounter = 0;
			FernThistle.killCounter = 0;
			CachedFile.positionCount = 0;
			Archive.notifyCounter = 0;
			NimbusHazel.openCounter = 0;
			RavenJasper.parseCounter = 0;
			Fern.grabCounter = 0;
			NimbusHazel.sendCounter = 0;
			Iterator.clearCounter = 0;
			ItemDefinition.counterP = 0;
			Violet.flushCounter = 0;
			UmberJasper.drawCounter = 0;
			CacheHolder.updateCounter = 0;
			ResampleRenderer.dispatchCount = 0;
			Handler.encodeCounter = 0;
			Pine.fetchCounter = 0;
			OnyxHazel.insertCounter = 0;
			ControlCharsTable.yieldCounter = 0;
			OnyxGranite.hashCounter = 0;
			WillowBirch.drawCounter = 0;
			OnyxEmber.killCounter = 0;
			TileNode.notifyCounter = 0;
			VioletSlate.clearCounter = 0;
			StaticObject.repaintCount = 0;
			JasperEmber.sortClearCounter = 0;
			MidiSynth.voiceFlushCount = 0;
			MidiSynth.statusCount = 0;
			SceneRenderer.refreshCount = 0;
			MapConfig.offsetTablesCount = 0;
			MonoRowCache.maskCount = 0;
			DeltaMaple.mergeCounter = 0;
			SceneController.callsB = 0;
			QuartzKestrel.pushCounter = 0;
			VioletOnyx.bindCounter = 0;
			NimbusOnyx.keepCounter = 0;
			// lookupString's counter, the last of this class's own counters in the list.
			stringLookupCount = 0;
			TerrainDecorator.readCount = 0;
			TileRegistry.offsetCounter = 0;
			ItemLoader.flushCount = 0;
			ItemDefinition.counterFormat = 0;
			ThistleIris.updateCounter = 0;
			ControlCharsTable.applyCounter = 0;
			Projectile.advanceCalls = 0;
			ConfigData.killCounter = 0;
			SlateQuartz.attachCounter = 0;
			Jasper.openCounter = 0;
			// The last of the plain zero writes to counters. Everything after it resets objects,
			// arrays and flags.
			StaticObject.mergeCount = 0;
			// From here the method resets shared objects, tables and flags, not only counters.
			TextInputHandler.gameClient.draw((byte) -85);
			// Set to true, not cleared. After a reset GroundRegistry is marked as needing a
			// refresh, and ConfigReader.loaded reads true.
			GroundRegistry.needsRefresh = true;
			ConfigReader.loaded = true;
			// clearCache runs before the text buffer and packet fields below are reset. The other
			// cache clears in this method, CacheHolder.clearCaches and Cache.clear, come later at
			// their own points.
			ObjectDef.clearCache(6);
			// Only the position goes back to 0. The buffer's bytes are left in place and stay
			// there until overwritten.
			ClientState.textBuffer.position = 0;
			// The fields ending in Value in this stretch are zeroed in the same plain way as the
			// counters, but they sit among the object resets.
			MapleIris.applyBuildValue = 0;
			// lastAction, previousAction and oldestAction are all nulled in this stretch, mixed in
			// with unrelated writes. None of them is read here, so their order among themselves
			// does not matter.
			PacketState.lastAction = null;
			ClientHelper.activeRequest = null;
			FernNimbus.validateValue = 0;
			// As with the text buffer, only the position is reset. The bytes already in inBuffer
			// are not cleared.
			Connection.inBuffer.position = 0;
			PacketState.previousAction = null;
			ObjectDefinition.initAltValue = 0;
			PacketState.oldestAction = null;
			// Flips on every call while client.unusedFlag is nonzero. Two such resets in a row
			// leave toggled where it started.
			if (client.unusedFlag != 0) {
				BirchEmber.toggled = !BirchEmber.toggled;
			}
			// The bound is the array's own length, so an array of any size is fully cleared.
			for (int itemIndex = 0; itemIndex < HintIcon.hints.length; itemIndex++) {
				// The slots are nulled one by one, and the array object itself is kept, so
				// anything holding HintIcon.hints sees the emptied slots.
				HintIcon.hints[itemIndex] = null;
			}
			// The bound is a fixed 100, so stringCache must have at least 100 slots, or the index
			// error is rethrown wrapped. Slots past 99 are left as they are.
			for (int slotIndex = 0; slotIndex < 100; slotIndex++) {
				PacketBuffer.stringCache[slotIndex] = null;
			}
			// Math.random() returns a value in [0, 1), so the cast gives 0..99 and the bias lands
			// in -50..49. The top end is 49, one short of 50. A new value is drawn on every reset.
			ModelLoader.instanceCounter = -50 + (int) (100.0 * Math.random());
			// (int) (30.0 * r) is 0..29, so randomLift is -20..9. The range is not centred on 0.
			CameraJitter.offset = (int) (30.0 * Math.random()) - 20;
			// DeltaJasper.active and IrisEmber.enabled are set false in this method, while
			// QuartzPine.ready and RavenBirch.pending are set true. These are the fixed values a
			// reset leaves them with.
			DeltaJasper.active = false;
			Birch.buildValue = 0;
			// 0..79 minus 40 gives -40..39.
			ResampleRenderer.driftOffset = -40 + (int) (80.0 * Math.random());
			// The mask applies after the subtraction, because & binds more loosely than -, so it
			// acts on a value in -80..79. Values from 0 to 79 pass through unchanged. Negative
			// values wrap into the top of the 14-bit range: -1 becomes 16383 and -80 becomes
			// 16304. The field therefore always ends in 0..79 or 16304..16383 and is never
			// negative.
			CameraYaw.yawOffset = 0x3fff & (int) (160.0 * Math.random()) - 80;
			// 0..119 minus 60 gives -60..59.
			CameraState.offset = (int) (Math.random() * 120.0) - 60;
			// 0..109 minus 55 gives -55..54.
			Node.offset = -55 + (int) (Math.random() * 110.0);
			PathQueue.openValue = 0;
			// clearCaches(4) runs before the players array and the tile cache are cleared below.
			CacheHolder.clearCaches(4);
			// ~x equals -x - 1, so ~tileIndex > -2049 is the same test as tileIndex < 2048. Slots
			// 0 to 2047 are cleared, and entityRefs needs at least 2048 of them.
			for (int tileIndex = 0; ~tileIndex > -2049; tileIndex++) {
				// Each of the 2048 slots ends null. The array object is kept, so code iterating
				// PlayerList.players after a reset finds no player in those slots.
				PlayerList.players[tileIndex] = null;
			}
			SceneBuilder.sendValue = 0;
			// In the same complement form, ~columnIndex > -32769 means columnIndex < 32768, so
			// 32768 slots are cleared.
			for (int columnIndex = 0; ~columnIndex > -32769; columnIndex++) {
				// At 32768 iterations this is the longest loop in the method. The array object is
				// kept and only its slots are nulled.
				CachedTile.tileCache[columnIndex] = null;
			}
			// LocRegistry.entries and Handler.queue are emptied in place with clearNodes(4).
			// MapTile.queue, by contrast, is replaced below, so other references to these two
			// containers see them empty.
			LocRegistry.entries.clearNodes((byte) 4);
			Handler.queue.clearNodes((byte) 4);
			// textQueue and MapleFern.store are also cleared in place, not replaced.
			CacheHolder.textQueue.clear((byte) 63);
			MapleFern.store.clear(5142);
			// The old queue is replaced, not cleared, so anything still holding it keeps its
			// contents.
			MapTile.queue = new NodeQueue();
			PlayerEntity.pushClearValue = 0;
			Actor.encodeBuildValue = 0;
			// resetPlayerState(-1) and QuartzSlate.reset(1) run after the containers above have
			// been emptied and before the variable values and the loader walk below.
			SubInterface.resetPlayerState(-1);
			QuartzSlate.reset(1);
			CounterHolder.buildValue = 0;
			WillowCedar.emitValue = 0;
			EmberThistle.fetchBuildValue = 0;
			SceneSettings.validateValue = 0;
			Pathfinder.handleValue = 0;
			Birch.drawValue = 0;
			OnyxQuartz.encodeValue = 0;
			OnyxSlate.grabBuildValue = 0;
			Iris.emitValue = 0;
			FormattedText.grabBuildValue = 0;
			// Only entries whose retained flag is false get -1; retained entries keep their value.
			// retained must be at least as long as slotValues, or the index error is rethrown
			// wrapped.
			for (int entryIndex = 0; entryIndex < VarStore.values.length; entryIndex++) {
				// The flag at the same index decides. For example, with flagged = {true, false}
				// and values = {5, 7}, values becomes {5, -1}.
				if (!ConnectionState.flagged[entryIndex]) {
					VarStore.values[entryIndex] = -1;
				}
			}
			// ~x != 0 holds exactly when x != -1, so release runs only while an id is active. It
			// must run before activeId is set to -1 below, or the active id would be lost without
			// being released.
			if (~BaseScene.layerIndex != 0) {
				// For example, with layerIndex 12 the group is unloaded here and the index is set
				// to -1 below. With layerIndex already -1 this call is skipped.
				Widgets.unloadGroup(125, BaseScene.layerIndex);
			}
			// Walks the loader list and passes each entry reached to MapConfig.handleLoader. When
			// the current entry is not finished, the walk goes back to the first entry, and that
			// first entry is handled whatever its own state. The loop ends only when first or next
			// returns null. The list is replaced only after the walk, so every entry still in it
			// is handled before it is dropped.
			SubInterface mapLoader = (SubInterface) Instrument.nodes.first(5773);
			while (mapLoader != null) {
				// An unfinished loader restarts the walk from the first entry
				if (!mapLoader.isLinked(18651)) {
					mapLoader = (SubInterface) Instrument.nodes.first(5773);
					if (mapLoader == null) {
						// Leaving here skips processEntries, so a list found empty at a restart
						// ends the walk without another call.
						break;
					}
				}
				// Runs for every entry the walk reaches. After a restart that includes the first
				// entry, even if it is itself unfinished.
				MapConfig.processEntries(true, (byte) -78, false, mapLoader);
				// next is asked only after processEntries has run on the current entry, so
				// anything that call did to the list is seen by the next step.
				mapLoader = (SubInterface) Instrument.nodes.next(100);
			}
			// -1 is the "none" value tested above. Setting it after the release and the loader
			// walk keeps a later reset from releasing the same id twice.
			BaseScene.layerIndex = -1;
			// A new list, built with the argument 8, replaces the walked one instead of emptying
			// it. Any other reference to the old list still sees its entries.
			Instrument.nodes = new NodeTable(8);
			// clearEntries(65) runs after the old loader list has been replaced by a new one.
			CacheEntry.clearEntries(65);
			EntityDecoder.model = null;
			// ~countIndex > -9 means countIndex < 8. The three arrays are reset together over
			// slots 0 to 7, so each must have at least 8 slots. slotIds marks an empty slot with
			// -1, not 0.
			for (int countIndex = 0; ~countIndex > -9; countIndex++) {
				PacketBuffer.pendingNames[countIndex] = null;
				BlurEffect.clearedFlags[countIndex] = false;
				NimbusHazel.slotIds[countIndex] = -1;
			}
			WillowMaple.reset(-126);
			RavenBirch.pending = true;
			// A fixed bound of 100 again. Slots 0 to 99 of dirtyFlags all end true, and dirtyFlags
			// needs at least 100 slots.
			for (int clearIndex = 0; clearIndex < 100; clearIndex++) {
				BaseScene.visitedFlags[clearIndex] = true;
			}
			KestrelGranite.current = null;
			Projectile.mergeValue = 0;
			StateManager.selection = null;
			// ~gridIndex > -7 means gridIndex < 6. Each slot gets its own new PineHazel, so no two
			// groups share an object.
			for (int gridIndex = 0; ~gridIndex > -7; gridIndex++) {
				LindenKestrel.groups[gridIndex] = new PineHazel();
			}
			// ~paletteIndex > -26 means paletteIndex < 25. The three arrays are zeroed over the
			// same 25 slots and each needs at least that many.
			for (int paletteIndex = 0; ~paletteIndex > -26; paletteIndex++) {
				RavenPine.primaryValues[paletteIndex] = 0;
				CedarPine.secondaryValues[paletteIndex] = 0;
				ThistleEmber.tertiaryValues[paletteIndex] = 0;
			}
			// Cache.clear runs after the palette arrays are zeroed and before the shared short
			// table is built.
			Cache.clear((byte) -102);
			QuartzPine.ready = true;
			// One 256-entry array, all zeros, is shared by the four fields below. A write through
			// any of them is seen through the other three.
			short[] shortTable = new short[256];
			// The four fields point at one 256-entry array. Giving any of them its own table needs
			// a new array assigned to that field alone.
			LayoutHelper.shortBuffer = shortTable;
			NimbusNimbus.lookupTable = shortTable;
			SceneUtil.palette = shortTable;
			LocalizedText.colours = shortTable;
			// The text is taken from StoredMessage.registry for whatever LocalizedText.language
			// holds at the moment of the reset, so a language set later does not change it until
			// the next reset.
			ControlCharsTable.walkHereText = StoredMessage.registry.get((byte) -38, LocalizedText.language);
			RavenHazel.queryValue = 0;
			IrisEmber.enabled = false;
			OnyxMaple.reset(0);
			// resetUiState(17147) is one of the last calls, made after all the tables and arrays
			// above have been rebuilt.
			MapTileProcessor.resetUiState(17147);
			// After a reset ScriptBuffer holds no host stream until something sets one again.
			ScriptBuffer.hostStream = null;
			// Reached only when everything above ran without an exception.
			BlurEffect.configArchive.discardUnpacked = 2;
			// This is the last write of the reset.
			HostResolver.nextLookupAt = 0L;
		} catch (RuntimeException e) {
			// guard is the method's only argument and the only value in the message. The tag fi.A
			// does not say which step failed.
			throw PacketBuffer.wrapError(e, "fi.A(" + guard + ')');
		}
	}
	/**
	 * The constructor sets nothing, so cache stays null until readEntries meets a 249 table, and
	 * until then a new instance answers every lookup with its fallback.
	 */
	public ParamTable() {
	}
}
