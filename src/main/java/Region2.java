/**
 * Holds static client routines that share state through other classes, plus a small region record.
 * loadTiles reads entity records from the bit-packed Connection.inBuffer into CachedTile.tileCache
 * and appends each slot to NpcIndexList.indices, raising SceneBuilder.npcCount. refreshEntities
 * then walks that list, so it relies on loadTiles having filled it. drawThickOutline nests one
 * fillRange outline per pixel of thickness in ToolkitModel.pixelRows. Most routines bump a static
 * call counter and rethrow runtime failures through PacketBuffer.wrapError, tagged with the method
 * and its arguments; instances hold a group, plane and spans, given directly or copied from a
 * parent and shifted.
 */
final class Region2 {

	/**
	 * Always drops halfTileProjectilePacket; the other three statics are cleared only when i is 0.
	 */
	public static void reset(int i) {
		try {
			halfTileProjectilePacket = null;
			if (i != 0)
				return;
			option2Packet = null;
			optionLabels = null;
			entityUpdatePacket = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "tr.D("
					+ i + ')');
		}
	}

	/**
	 * Moves each entity listed in the first SceneBuilder.npcCount entries of NpcIndexList.indices and
	 * skips empty cache slots. pendingState becomes 118 on exit only when flag is false.
	 */
	static final void refreshEntities(boolean flag) {
		int unusedFlag = client.unusedFlag;
		try {
			int entityCount = 0;
			updateCount++;
			// a set flag runs the body once before the bound is first checked
			boolean checkBound = unusedFlag == 0;
			for (;;) {
				// The complemented comparison means entityCount >= SceneBuilder.npcCount.
				if (checkBound && ~SceneBuilder.npcCount >= ~entityCount) {
					if (!flag)
						pendingState = 118;
					break;
				}
				checkBound = true;
				// With unusedFlag non-zero and npcCount 0, index 0 is still read once because the
				// first bound check is skipped; with unusedFlag 0 and npcCount 3, indices 0 to 2
				// are visited.
				int slot = NpcIndexList.indices[entityCount];
				PlayerEntity entity = CachedTile.tileCache[slot];
				if (entity != null)
					EntityMover.moveActor(entity,
							entity.definition.op12Value, 98);
				entityCount++;
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "tr.A("
					+ flag + ')');
		}
	}

	static final void attachCache(Archive cache, byte type) {
		try {
			// Only type -53 installs the archive; any other value returns with ClientVars and
			// markCount unchanged.
			if (type != -53)
				return;
			ClientVars.archive = cache;
			markCount++;
			ClientVars.count = ClientVars.archive.getEntrySize(16, (byte) -41);
			// one slot per variable definition
			ClientVars.values = new int[ClientVars.count];
			// Both arrays are sized alike and replaced, so values held for a previous archive are
			// dropped.
			ClientVars.baseValues = new int[ClientVars.count];
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "tr.C("
					+ (cache != null ? "{...}" : "null") + ',' + type
					+ ')');
		}
	}

	static final void loadTiles(boolean largeDeltas, boolean checked) {
		int unusedFlag = client.unusedFlag;
		try {
			// An unchecked call first recurses with largeDeltas and checked both true, so the
			// buffer is read in 8-bit delta mode before this call's own pass; the true checked
			// flag ends the recursion.
			if (!checked)
				loadTiles(true, true);
			frameCount++;
			for (;;) {
				// Records are read while at least 15 bits remain; slot 32767, with all fifteen
				// bits set, ends the list.
				if (Connection.inBuffer.bitsRemaining((byte) 29, PacketState.length) >= 15) {
					int slot = Connection.inBuffer.readBits(15, false);
					if (slot == 32767)
						break;
					// created marks a fresh entity so the orientation mask below is applied only
					// to new ones.
					boolean created = false;
					if (CachedTile.tileCache[slot] == null) {
						CachedTile.tileCache[slot] = new PlayerEntity();
						CachedTile.tileCache[slot].index = slot;
						created = true;
					}
					PlayerEntity entity = CachedTile.tileCache[slot];
					// Every record, new or reused, is appended here, and this is the list
					// refreshEntities walks.
					NpcIndexList.indices[SceneBuilder.npcCount++] = slot;
					entity.updateCycle = GameClock.cycle;
					// An entity whose current definition has effects is removed from SoundEmitter
					// before setDefinition below replaces that definition.
					if (entity.definition != null
							&& entity.definition.hasEffects(-65))
						SoundEmitter.removeNpc((byte) -84, entity);
					int teleportBit = Connection.inBuffer.readBits(1, !checked);
					int stepType = Connection.inBuffer.readBits(2, !checked);
					int deltaX;
					if (largeDeltas) {
						deltaX = Connection.inBuffer.readBits(8, false);
						// Eight-bit deltas are two's complement: 200 becomes -56.
						if (deltaX > 127) {
							deltaX -= 256;
							if (unusedFlag != 0) {
								deltaX = Connection.inBuffer.readBits(5, false);
								if (~deltaX < -16)
									deltaX -= 32;
							}
						}
					} else {
						deltaX = Connection.inBuffer.readBits(5, false);
						// The comparison means deltaX is above 15, so a 5-bit value of 20 becomes
						// -12, giving the range -16 to 15.
						if (~deltaX < -16)
							deltaX -= 32;
					}
					// The complemented test means the bit equals 1, which queues the slot in
					// PendingUpdates.
					if (~Connection.inBuffer.readBits(1, false) == -2)
						PendingUpdates.indices[PendingUpdates.count++] = slot;
					// The sum is at most 11, so the mask keeps only its low three bits: a read of
					// 5 gives 9 & 7 = 1.
					int orientation = Connection.inBuffer.readBits(3, !checked)
							- -4 & 0xf3c00007;
					// Java uses only the low five bits of the shift count, which here come to 11,
					// so 1 becomes 2048.
					orientation <<= -1551323381;
					int deltaY;
					if (largeDeltas) {
						deltaY = Connection.inBuffer.readBits(8, !checked);
						if (deltaY > 127) {
							deltaY -= 256;
							if (unusedFlag != 0) {
								deltaY = Connection.inBuffer.readBits(5, !checked);
								if (~deltaY < -16)
									deltaY -= 32;
							}
						}
					} else {
						deltaY = Connection.inBuffer.readBits(5, !checked);
						if (~deltaY < -16)
							deltaY -= 32;
					}
					entity.setDefinition(NpcDefinitions.get(
							Connection.inBuffer.readBits(14, false), (byte) 61), 0);
					entity.setSelection(-27630, entity.definition.op12Value);
					// The shift count reduces to 3, so zoom is op103Value times 8, and a zero zoom
					// selects the plain mask below.
					entity.zoom = entity.definition.op103Value << -390923037;
					if (entity.zoom != 0) {
						// A reused entity with non-zero zoom keeps its existing mask.
						if (created) {
							entity.applyMask(orientation, 16383);
							if (unusedFlag != 0)
								entity.applyMask(0, 16383);
						}
					} else
						entity.applyMask(0, 16383);
					// The teleport flag is true when the first bit read is 1, and the position is
					// the delta plus the active scene's first offset and height.
					entity.teleportTo((byte) -121, ~teleportBit == -2,
							deltaX
									+ SceneHelper.activeScene.offsets[0],
							deltaY
									+ SceneHelper.activeScene.heights[0],
							entity.getCurrentLevel(0), stepType);
					if (entity.definition.hasEffects(-64)) {
						SceneHelper.queueEffect(0, null, entity.plane, null,
								entity.heights[0], entity.offsets[0], (byte) 119,
								entity);
						if (unusedFlag != 0)
							break;
					}
				} else
					break;
			}
			// This runs after every loop exit: the terminator, too few bits, or the unusedFlag
			// break.
			Connection.inBuffer.endBits(-17701);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "tr.G("
					+ largeDeltas + ',' + checked + ')');
		}
	}

	final static void fillRange(int lastRow, int firstRow, int leftCol,
			int value, byte offset, int rightCol) {
		int unusedFlag = client.unusedFlag;
		try {
			drawCount++;
			// The top and bottom rows are filled whole, then the row bounds move inward so the
			// loop below writes only the two side columns between them.
			Raster.fillSpan(124, ToolkitModel.pixelRows[firstRow++],
					leftCol, value, rightCol);
			Raster.fillSpan(127, ToolkitModel.pixelRows[lastRow--],
					leftCol, value, rightCol);
			// fails with ArithmeticException when the divisor truncates to zero
			int guard = 94 / ((offset - -62) / 60);
			// drawThickOutline passes offset 23, so the guard divides by 85 / 60 = 1. For a
			// one-row rectangle both spans fill the same row and, with unusedFlag 0, the loop body
			// never runs.
			int row = firstRow;
			// a set flag runs the body once before the bound is first checked
			boolean checkBound = unusedFlag == 0;
			for (;;) {
				if (checkBound && lastRow < row)
					break;
				checkBound = true;
				int[] line = ToolkitModel.pixelRows[row];
				line[leftCol] = value;
				line[rightCol] = value;
				row++;
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "tr.E("
					+ lastRow + ',' + firstRow + ',' + leftCol + ','
					+ value + ',' + offset + ',' + rightCol + ')');
		}
	}

	final static void setTier(byte b, int i) {
		try {
			loadCount++;
			ClanMessages.stateFlag = i;
			// Any b other than -117 drops entityUpdatePacket, while ClanMessages.stateFlag is set
			// either way.
			if (b != -117)
				entityUpdatePacket = null;
			// clearAll runs while holding SceneController.lock, so it does not interleave with
			// other code synchronized on that object.
			synchronized (SceneController.lock) {
				SceneController.lock.clearAll(-22032);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "tr.F(" + b
					+ ',' + i + ')');
		}
	}

	static final int lowerCaseHash(char c, byte b, int i) {
		try {
			tierCount++;
			// A b of -31 or more drops optionLabels as a side effect of hashing.
			if (b >= -31)
				optionLabels = null;
			// Both shift counts reduce to 4, so a lowercase letter hashes to its code times 16 and
			// an uppercase or titlecase one to one more than that: 'a' gives 1552 and 'A' gives
			// 1553.
			int hash = c << 1794623972;
			if (Character.isUpperCase(c) || Character.isTitleCase(c)) {
				c = Character.toLowerCase(c);
				hash = 1 + (c << 785243460);
			}
			// Character code 241 with i equal to 0 overrides the computed hash.
			if (~c == -242 && ~i == -1)
				hash = 1762;
			return hash;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "tr.B("
					+ c + ',' + b + ',' + i + ')');
		}
	}
	int offsetA;

	int offsetB;

	int offsetC;

	int groupId;

	int baseX;

	byte plane;

	int originY;

	int depth;

	int tileCount;

	int slotCount;

	int flagBits;

	int spanX;

	int spanY;

	int spanZ;
	/**
	 * Set only by the copying constructor; it stays null for regions built from values.
	 */
	Region2 parent;

	static ClientActions entityUpdatePacket = new ClientActions(59, -2);

	static LayoutHelper option2Packet = new LayoutHelper(18, 15);

	static StoredMessage halfTileProjectilePacket = new StoredMessage(3, 15);

	static LocalizedText optionLabels = new LocalizedText(
			" more options", " weitere Optionen", " autres options",
			" mais opções");

	/**
	 * refreshEntities sets this to 118 when its flag is false.
	 */
	static int pendingState = 0;

	static int updateCount;

	static int frameCount;

	static int loadCount;

	static int drawCount;

	static int tierCount;

	static int markCount;

	static int lastIndex;

	/**
	 * Only five fields are set here; the offsets, origin, counts, Y and Z spans and parent stay
	 * zero or null.
	 */
	Region2(int groupId, int spanX, int baseX, int depth, byte plane) {
		try {
			this.baseX = baseX;
			this.spanX = spanX;
			this.groupId = groupId;
			this.plane = plane;
			this.depth = depth;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "tr.<init>("
					+ groupId + ',' + spanX + ',' + baseX + ','
					+ depth + ',' + plane + ')');
		}
	}

	Region2(Region2 parent, int i) {
		try {
			this.parent = parent;
			// A null parent fails here and is rethrown with null in the tag.
			groupId = this.parent.groupId;
			plane = this.parent.plane;
			// The offset i is added to spanX, depth and baseX, since the double negation is
			// addition: a parent baseX of 10 with i 3 gives 13.
			spanX = i + this.parent.spanX;
			depth = this.parent.depth - -i;
			baseX = this.parent.baseX - -i;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "tr.<init>("
					+ (parent != null ? "{...}" : "null") + ',' + i
					+ ')');
		}
	}

	/**
	 * A rectangle outline thickness pixels wide, drawn without clipping (Projectile.drawRect uses
	 * it when the rectangle lies inside the clip): one fillRange outline per pixel of thickness,
	 * each one pixel further in, until the outlines meet. The second argument is not used.
	 */
	static final void drawThickOutline(int colour, int dummy, int right, int thickness, int left, int top, int bottom) {
		thickOutlineCount++;
		// With left 0, right 9, top 0 and bottom 9, insets run only while inset is at most 4, so a
		// thickness of 10 draws just five outlines.
		for (int inset = 0; inset < thickness && left + inset <= right - inset && top + inset <= bottom - inset; inset++)
			fillRange(bottom - inset, top + inset, right - inset, colour, (byte) 23, left + inset);
	}

	static int thickOutlineCount;
}
