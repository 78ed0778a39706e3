/**
 * Maps int keys to their positions in an array through an open-addressing table with linear
 * probing. The constructor sizes and fills the table once, and getValue then only reads it. Static
 * helpers also size widgets, remove a friend by name and pack a loc into a long key.
 * removeNameEntry edits parallel friend arrays held in LocalizedText and TextRenderer and, on a
 * match, writes the removal to ClientState.textBuffer.
 */
final class IntHashTable {

	/**
	 * Pairs of ints. Even slots hold a key and odd slots hold the key's index in the constructor's
	 * array, with -1 in an odd slot marking the bucket empty.
	 */
	private int[] table;
	static int calls;
	static int computeKeyCalls;

	/**
	 * Sizes and lays out widget against the render size of the target it links to, or against the
	 * whole canvas when it links to none. A mode of 22 or less also calls removeNameEntry with a
	 * null name, which returns at once.
	 */
	static final void refreshWidget(byte mode, CachedTile widget) {
		try {
			refreshWidgetCalls++;
			CachedTile resolved = MapTileProcessor.findLinkedTarget(widget, (byte) -125);

			int px;
			int py;
			if (resolved == null) {
				px = Skeleton.canvasWidth;
				py = Skeleton.canvasHeight;

				if (client.unusedFlag != 0) {
					py = resolved.renderHeight;
					px = resolved.renderWidth;
				}
			} else {
				py = resolved.renderHeight;
				px = resolved.renderWidth;
			}

			if (mode <= 22)
				removeNameEntry(null, 124);

			WidgetSizer.resize(30, px, widget, py, false);
			LayoutHelper.layoutWidget(px, widget, py, (byte) 75);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("tl.B(").append(mode)
					.append(',')
					.append(widget != null ? "{...}" : "null")
					.append(')').toString());
		}
	}

	/**
	 * Doubles capacity from 1 until it exceeds the length plus half the length, so at least a
	 * third of the buckets stay free and probing always finds an empty one. For 3 values the bound
	 * is 4, so capacity becomes 8 and the table holds 16 ints.
	 */
	IntHashTable(int[] values) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			int capacity = 1;

			int step;
			if (flowFlag)
				step = 0;
			else
				step = 1;
			while (true) {
				if (step != 0) {
					// The shift by 301348385 keeps only its low five bits, so it is a shift by
					// one.
					if (~capacity < ~(values.length + (values.length >> 301348385))) {
						table = new int[capacity + capacity];

						int slot = 0;
						int phase1;
						if (flowFlag)
							phase1 = 0;
						else
							phase1 = 1;
						while (true) {
							if (phase1 != 0) {
								if (slot >= capacity + capacity)
									break;
								phase1 = 0;
							} else {
								table[slot] = -1;
								slot++;
								phase1 = 1;
							}
						}

						int index = 0;
						int phase2;
						if (flowFlag)
							phase2 = 0;
						else
							phase2 = 1;
						l1: while (true) {
							if (phase2 == 0) {
								// The home bucket is the value masked by capacity - 1. For key 5
								// with capacity 8 it is bucket 5, slots 10 and 11. A key already
								// present is placed in a later bucket, so lookups return the lower
								// index of duplicates.
								int hash = -1 + capacity & values[index];

								int probe;
								if (flowFlag)
									probe = 0;
								else
									probe = 1;
								while (true) {
									if (probe != 0) {
										if (~table[hash - -hash + 1] == 0) {
											table[hash + hash] = values[index];
											table[1 + hash + hash] = index;
											index++;
											phase2 = 1;
											continue l1;
										}
										probe = 0;
									} else {
										// Linear probe that wraps around through the mask.
										hash = hash + 1 & capacity - 1;
										probe = 1;
									}
								}
							} else {
								if (values.length <= index)
									break l1;
								phase2 = 0;
							}
						}
						break;
					}
					step = 0;
				} else {
					capacity <<= 1;
					step = 1;
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(
					e,
					new StringBuffer("tl.<init>(").append(
							values != null ? "{...}" : "null")
							.append(')').toString());
		}
	}

	/**
	 * Removes the first friend at or after start whose normalized name equals the normalized s,
	 * ignoring one leading "*" on either. The entries after it in all six parallel arrays move
	 * down one and the count drops by one: for count 5 and a match at 2, entries 3 and 4 move to 2
	 * and 3. It then writes the name, minus a leading "*", with its encoded length to the text
	 * buffer. A null s, a name that does not normalize or no match changes nothing.
	 */
	static final void removeNameEntry(String s, int start) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			removeNameEntryCalls++;
			if (s == null)
				return;
			if (s.startsWith("*"))
				s = s.substring(1);
			String normalized = NameUtil.normalize((byte) -94, s);
			if (normalized == null)
				return;

			int index = start;
			int step;
			if (flowFlag)
				step = 0;
			else
				step = 1;
			while (true) {
				if (step != 0) {
					if (LocalizedText.friendCount <= index)
						return;
					step = 0;
				} else {
					// Every name below LocalizedText.friendCount must be non-null. Names are compared after
					// dropping one leading "*" and normalizing.
					String entry = TextRenderer.tagStrings[index];
					if (entry.startsWith("*"))
						entry = entry.substring(1);

					String other = NameUtil.normalize((byte) -123, entry);
					if (other != null && other.equals(normalized)) {
						LocalizedText.friendCount--;
						int shift = index;

						int phase;
						if (flowFlag)
							phase = 0;
						else
							phase = 1;
						while (true) {
							if (phase != 0) {
								// Stops once shift reaches the decremented count, so the old last
								// slot keeps its value.
								if (~LocalizedText.friendCount >= ~shift)
									break;
								phase = 0;
								continue;
							}
							TextRenderer.tagStrings[shift] = TextRenderer.tagStrings[shift + 1];
							LocalizedText.friendWorldNames[shift] = LocalizedText.friendWorldNames[shift + 1];
							LocalizedText.friendWorlds[shift] = LocalizedText.friendWorlds[1 + shift];
							LocalizedText.friendRanks[shift] = LocalizedText.friendRanks[shift - -1];
							LocalizedText.friendFlags[shift] = LocalizedText.friendFlags[shift + 1];
							LocalizedText.friendPreviousNames[shift] = LocalizedText.friendPreviousNames[1 + shift];
							shift++;
							phase = 1;
						}

						TerrainDecorator.resetIndex = CameraPath.phase;
						ChangeCounter.count++;
						LayerRenderer.submitTransform(LongIndexSorter.removeFriendPacket, 0);
						ClientState.textBuffer.writeByte(true, LocLookup.encodedLength(-4580, s));
						ClientState.textBuffer.writeString(-11508, s);
						return;
					}
					index++;
					step = 1;
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(
					e,
					new StringBuffer("tl.D(").append(
							s != null ? "{...}" : "null").append(',').append(start)
							.append(')').toString());
		}
	}

	/**
	 * table.length >> 1 is capacity, since the shift count keeps its low five bits, which give
	 * one, so mask is capacity plus seed. Only seed -1 gives the capacity - 1 mask the table was
	 * filled with. Returns the stored index, or -1 on reaching an empty bucket.
	 */
	final int getValue(int key, int seed) {
		try {
			calls++;
			int mask = (table.length >> -1560628959) + seed;
			int index = key & mask;

			while (true) {
				int value = table[index - -index - -1];
				if (value == -1)
					return -1;
				if (~key == ~table[index + index])
					return value;
				index = 1 + index & mask;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("tl.C(").append(key)
					.append(',').append(seed).append(')').toString());
		}
	}

	static int sharedFlag = 0;
	static EntryStore cache = new EntryStore();
	static int removeNameEntryCalls;
	static int refreshWidgetCalls;

	/**
	 * A mode below 95 calls removeNameEntry with null, which does nothing, before the shared
	 * EntryStore is dropped.
	 */
	public static void reset(byte mode) {
		try {
			if (mode < 95)
				removeNameEntry(null, -55);
			IntHashTable.cache = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(
					e,
					new StringBuffer("tl.E(").append(mode).append(')').toString());
		}
	}

	/**
	 * Packs a loc into a long. The int part puts low in the lowest bits, seed from bit 7, rotation
	 * from bit 14 and type from bit 20, and always sets bit 30. On top of that it sets bit 22 for
	 * interactMode 1, bit 31 when hiddenOnMap and bit 63 when interactionFlag is 0. The id goes in
	 * the upper 32 bits, because a long shift uses six bits and 271159584 shifts by 32.
	 */
	static final long computeKey(int magic, int seed, Renderable source, int low) {
		try {
			computeKeyCalls++;

			long flagA = 4194304L;
			long flagB = 2147483648L;
			if (magic != -1560628959)
				IntHashTable.cache = null;

			long signBit = Long.MIN_VALUE;

			// The loc's id (Renderable.getId, given true as its callers give it), the same as on the return line.
			ObjectDefinition info = ModelCache2.loadModel(0, source.getId(true));
			long key = seed << 562914215 | low | source.getRotation((byte) -106) << 1885446158
					| source.getType(31249) << 2052481940 | 0x40000000;

			if (~info.interactionFlag == -1)
				key |= signBit;
			if (info.interactMode == 1)
				key |= flagA;
			if (info.hiddenOnMap)
				key |= flagB;

			return key | (long) source.getId(true) << 271159584;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("tl.A(").append(magic)
					.append(',').append(seed).append(',').append(
							source != null ? "{...}" : "null").append(',')
					.append(low).append(')').toString());
		}
	}
}
