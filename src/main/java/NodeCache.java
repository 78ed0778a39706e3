/**
 * Keeps a size-bounded cache of objects under CacheKey keys. putObject stores a strong entry in
 * both the bucket table index and the age-ordered queue pending, evicting from the queue's front
 * until remainingCapacity is zero or above. get walks the key's bucket chain, re-queues a hit at
 * the back and turns a soft hit back into a strong one. sweep ages strong entries and turns those
 * past its limit into soft references made by WidgetLayer.sharedCache; it drops soft entries whose
 * value is gone, clearPending drops every soft entry, and each credits the size back. Every
 * removal calls both unlink and unlinkDual on the node, and the static members never touch a cache
 * instance.
 */
final class NodeCache {

	/**
	 * put is only called from here, always with size 1, so capacity and remainingCapacity count
	 * entries. Any mode other than -100 also nulls currentRef.
	 */
	final void putObject(CacheKey key, byte mode, Object value) {
		try {
			put(value, 1, key, -68);
			if (mode != -100)
				currentRef = null;

			putObjectCount++;
		} catch (RuntimeException runtimeexception) {
			// Most methods here rethrow failures through PacketBuffer.wrapError, tagged with the
			// method and its arguments, with non-null objects shown as {...}.
			throw PacketBuffer.wrapError(runtimeexception, "bn.B(" + (key != null ? "{...}" : "null") + ',' + mode + ',' + (value != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Passing false first runs allocate(100), which nulls currentRef and sentinel through reset
	 * and takes a pooled entry that is then dropped.
	 */
	final int getCapacityCounted(boolean counted) {
		try {
			if (counted == false)
				allocate(100);

			getCalls++;
			return capacity;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.L(" + counted + ')');
		}
	}

	/**
	 * Java uses only the low five bits of an int shift count, and 1183256199 & 31 is 7, so this
	 * returns seed >>> 7; for seed 25 that is 0.
	 */
	static final int hash(int key, int seed) {
		try {
			// For key from -60 to 56 the inner quotient is 0 and the division throws
			// ArithmeticException, wrapped by the catch; sweep's -77 gives -75 / 59 = -1 and
			// passes.
			int guard = 36 / ((key - -2) / 59);
			hashCount++;
			return seed >>> 1183256199;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.F(" + key + ',' + seed + ')');
		}
	}

	/**
	 * The file of id within its group of 128 (hash gives the group, id >>> 7); EntityDecoder reads
	 * an animation sequence with the two. The second argument is not used.
	 */
	static final int fileId(int id, int dummy) {
		return id & 0x7f;
	}

	public static void reset(int ignored) {
		try {
			currentRef = null;
			if (ignored != 0)
				currentRef = null;

			sentinel = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.H(" + ignored + ')');
		}
	}

	/**
	 * Each group is converted frame by frame into a Bitmap array sized to its frame count, and a
	 * group with no frames gives an empty array. Every target is a static field of another class,
	 * so its previous contents are replaced.
	 * Readers found in the files: LoginController.cachedSprites are the hint icons (drawn over the
	 * hint point by SpriteCache and RenderUtil, and on the minimap by ModelRenderer.drawMinimapIcon),
	 * FormattedText.entries the same icons' rim arrows (drawn turned by drawMinimapIcon),
	 * LoginConnector.sharedCache the icon after a menu row whose entry has one (InputHandler,
	 * SceneSettings), RenderUtil.spriteArray goes to SpriteUploader.upload (client.java) right after this call. The
	 * other arrays have no reader yet; the click cross (RenderHelper, 8 frames), the minimap dots
	 * (CachedTile, 6 frames) and the minimap flag (CachedTile, 2 frames) are read under names no
	 * file ties to one of them.
	 */
	static final void loadArrays(SceneContext context, byte markerByte, Archive archive) {
		// When client.unusedFlag is zero each check below starts at 1 and every loop is a plain
		// walk from slot 0 to the array length; when nonzero, the first pass skips the length
		// test.
		int loopFlag = client.unusedFlag;
		try {
			loadArrayCount++;
			int slot;
			int check;

			Sprite[] sprites = Sprite.loadFrames(archive, SpriteGroupIds.spriteGroup, 0);
			SpriteArrays.loadedSprites = new Bitmap[sprites.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites.length)
					break;

				SpriteArrays.loadedSprites[slot] = context.createImage(sprites[slot], true);
				slot++;
			}

			Sprite[] sprites_1 = Sprite.loadFrames(archive, Dialog.spriteGroup, 0);
			StateManager.cachedSlots = new Bitmap[sprites_1.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_1.length)
					break;

				StateManager.cachedSlots[slot] = context.createImage(sprites_1[slot], true);
				slot++;
			}

			Sprite[] sprites_2 = Sprite.loadFrames(archive, JobState.spriteGroup, 0);
			SpriteBank.loadedSprites = new Bitmap[sprites_2.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_2.length)
					break;

				SpriteBank.loadedSprites[slot] = context.createImage(sprites_2[slot], true);
				slot++;
			}

			Sprite[] sprites_3 = Sprite.loadFrames(archive, SpriteGroupRefs.spriteGroup, 0);
			// Any markerByte above -66 also sets lastCode to -92; loading goes on either way.
			if (markerByte > -66)
				lastCode = -92;

			ByteGrid.loadedSprites = new Bitmap[sprites_3.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_3.length)
					break;

				ByteGrid.loadedSprites[slot] = context.createImage(sprites_3[slot], true);
				slot++;
			}

			Sprite[] sprites_4 = Sprite.loadFrames(archive, MapTile.spriteGroup, 0);
			Renderer.loadedSprites = new Bitmap[sprites_4.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_4.length)
					break;

				Renderer.loadedSprites[slot] = context.createImage(sprites_4[slot], true);
				slot++;
			}

			Sprite[] sprites_5 = Sprite.loadFrames(archive, ImageCache.spriteGroup, 0);
			PathWalker.cacheArray = new Bitmap[sprites_5.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_5.length)
					break;

				PathWalker.cacheArray[slot] = context.createImage(sprites_5[slot], true);
				slot++;
			}

			Sprite[] sprites_6 = Sprite.loadFrames(archive, Terrain.spriteGroup, 0);
			LoginController.cachedSprites = new Bitmap[sprites_6.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_6.length)
					break;

				LoginController.cachedSprites[slot] = context.createImage(sprites_6[slot], true);
				slot++;
			}

			Sprite[] sprites_7 = Sprite.loadFrames(archive, ByteStream.spriteGroup, 0);
			CacheEntry.loadedSprites = new Bitmap[sprites_7.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_7.length)
					break;

				CacheEntry.loadedSprites[slot] = context.createImage(sprites_7[slot], true);
				slot++;
			}

			Sprite[] sprites_8 = Sprite.loadFrames(archive, WorldListState.sizeCount, 0);
			SpriteAtlas.loadedSprites = new Bitmap[sprites_8.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_8.length)
					break;

				SpriteAtlas.loadedSprites[slot] = context.createImage(sprites_8[slot], true);
				slot++;
			}

			Sprite[] sprites_9 = Sprite.loadFrames(archive, MapRegionLoader2.purgeCallCount, 0);
			DefinitionLoader.loadedSprites = new Bitmap[sprites_9.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_9.length)
					break;

				DefinitionLoader.loadedSprites[slot] = context.createImage(sprites_9[slot], true);
				slot++;
			}

			Sprite[] sprites_10 = Sprite.loadFrames(archive, ObjectDefinition.unusedCount2, 0);
			ByteArrays.loadedSprites = new Bitmap[sprites_10.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_10.length)
					break;

				ByteArrays.loadedSprites[slot] = context.createImage(sprites_10[slot], true);
				slot++;
			}

			Sprite[] sprites_11 = Sprite.loadFrames(archive, SpriteGroupKeys.spriteGroup, 0);
			RenderUtil.spriteArray = new Bitmap[sprites_11.length];
			slot = 0;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_11.length)
					break;

				RenderUtil.spriteArray[slot] = context.createImage(sprites_11[slot], true);
				slot++;
			}

			// These two targets hold one Bitmap each, built from a single frame through
			// loadFrameFromGroup rather than a whole group.
			SpriteSlot.loadedSprite = context.createImage(Sprite.loadFrameFromGroup(archive, LayerRenderer.frameCount, 0), true);
			LoginConnector.sharedCache = context.createImage(Sprite.loadFrameFromGroup(archive, ResourceCache.spriteGroup, 0), true);
			Sprite[] sprites_12 = Sprite.loadFrames(archive, GameLoader.spriteGroup, 0);
			FormattedText.entries = new Bitmap[sprites_12.length];
			slot = 0;
			if (loopFlag != 0) {
				check = 0;
			} else {
				check = 1;
			}

			for (;; check = 1) {
				if (check != 0 && slot >= sprites_12.length)
					break;

				FormattedText.entries[slot] = context.createImage(sprites_12[slot], true);
				slot++;
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.E(" + (context != null ? "{...}" : "null") + ',' + markerByte + ',' + (archive != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Both structures are emptied, but remainingCapacity returns to the full capacity only when
	 * markerByte is -127; otherwise it keeps its old value.
	 */
	final void flush(byte markerByte) {
		try {
			flushCount++;
			pending.clear(12);
			index.clear(5142);
			if (markerByte != -127)
				return;

			remainingCapacity = capacity;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.G(" + markerByte + ')');
		}
	}

	/**
	 * The walk is skipped while WidgetLayer.sharedCache, which makes the soft references, is null.
	 * version is the age limit: with version 2 an untouched strong entry reaches ages 1 and 2 on
	 * two sweeps and is converted on the third, at age 3.
	 */
	final void sweep(int version, int code) {
		int loopFlag = client.unusedFlag;
		try {
			if (WidgetLayer.sharedCache != null) {
				CacheReference node = (CacheReference) pending.firstNode(true);
				int check;
				if (loopFlag != 0)
					check = 0;
				else
					check = 1;

				for (;; check = 1) {
					if (check != 0 && node == null)
						break;

					aged: {
						if (!node.isSoft(-29135)) {
							// strong entries untouched for more sweeps than the limit become soft references
							if ((node.age += 1L) <= version)
								break aged;

							// remainingCapacity is not credited here; a soft entry stays charged
							// until getValue later returns null for it.
							CacheReference softNode = WidgetLayer.sharedCache.createSoftReference((byte) 7, node);
							index.put(113, softNode, node.key);
							SpriteRenderer.linkNodes(node, -114, softNode);
							node.unlink((byte) -50);
							node.unlinkDual(0);
							if (loopFlag == 0)
								break aged;
						}

						// With loopFlag zero only soft entries reach this test; a null value means
						// the referent was cleared, so the node is dropped and its size credited
						// back.
						if (node.getValue((byte) -97) == null) {
							node.unlink((byte) -50);
							node.unlinkDual(0);
							remainingCapacity += node.size;
						}
					}

					node = (CacheReference) pending.nextNode(9);
				}
			}

			sweepCount++;
			if (code == 21156)
				return;

			hash(-77, 25);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.O(" + version + ',' + code + ')');
		}
	}

	/**
	 * Returns null at once unless type is -16397, which is 0xffffbff3, so type ^ 0xffffbff3 below
	 * is 0, the argument every other unlinkDual call passes, and type ^ 0xffffbfc6 is 53.
	 */
	final Object get(CacheKey key, int type) {
		int loopFlag = client.unusedFlag;
		try {
			lookupCount++;
			if (type != -16397)
				return null;

			long id = key.longHash(false);
			CacheReference node = (CacheReference) index.get(id, 23576);
			int check;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && node == null)
					return null;

				matched: {
					if (node.cacheKey.matches(key, 59)) {
						Object object = node.getValue((byte) -54);
						// A match whose value is already gone is removed and credited back, and
						// the search then continues down the chain instead of returning.
						if (object == null) {
							node.unlink((byte) -50);
							node.unlinkDual(type ^ 0xffffbff3);
							remainingCapacity += node.size;
							if (loopFlag == 0)
								break matched;
						}

						// A strong hit is added at the back of pending with age 0, placing it last
						// in put's eviction order and restarting its count toward sweep's limit.
						if (node.isSoft(-29135) == false) {
							pending.addLast(node, 17478);
							node.age = 0L;
							if (loopFlag == 0)
								return object;
						}

						// a soft entry that was hit is replaced by a strong one
						CacheEntry entry = new HardReference(key, object, node.size);
						// The strong replacement keeps node.size, so remainingCapacity needs no
						// change.
						index.put(type ^ 0xffffbfc6, entry, node.key);
						pending.addLast(entry, 17478);
						entry.age = 0L;
						node.unlink((byte) -50);
						node.unlinkDual(type ^ 0xffffbff3);
						return object;
					}
				}

				node = (CacheReference) index.getNext((byte) -114);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.A(" + (key != null ? "{...}" : "null") + ',' + type + ')');
		}
	}

	NodeCache(int newCapacity) {
		int loopFlag = client.unusedFlag;
		pending = new PathQueue();

		try {
			// This assigns the field; the local capacity declared below shadows it only from there
			// on.
			capacity = newCapacity;
			remainingCapacity = newCapacity;
			// bucket count: smallest power of two that is at least half the capacity
			int capacity = 1;
			int check;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			// ~a >= ~b holds exactly when a <= b, so doubling stops once twice the count reaches
			// newCapacity: for 100 it goes 1, 2, ..., 64 and stops because 128 >= 100; newCapacity
			// of 2 or less leaves 1.
			for (;; check = 1) {
				if (check != 0 && ~newCapacity >= ~(capacity + capacity))
					break;

				capacity += capacity;
			}

			index = new NodeTable(capacity);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.<init>(" + newCapacity + ')');
		}
	}

	/**
	 * Draws widget group lineIndex only when Library3D.ensureLoaded(-1, lineIndex) returns true
	 * and stackLimit is 1. Otherwise, if it returned false, it marks BaseScene.visitedFlags[x], or
	 * the first 100 flags when x is -1, and returns without drawing.
	 */
	static final void drawRegion(int x, int y, int stackLimit, int rectWidth, int lineIndex, int colorIndex, int rectHeight, int charIndex, int fallback) {
		int loopFlag = client.unusedFlag;
		try {
			drawCount++;
			if (Library3D.ensureLoaded(-1, lineIndex) == false) {
				if (~x != 0) {
					BaseScene.visitedFlags[x] = true;
					return;
				}

				int slot = 0;
				int check;
				if (loopFlag != 0)
					check = 0;
				else
					check = 1;

				for (;; check = 1) {
					if (check != 0 && slot >= 100)
						return;

					BaseScene.visitedFlags[slot] = true;
					slot++;
				}
			}

			if (stackLimit != 1)
				return;

			WidgetRenderer.drawWidgets(x, rectWidth, charIndex, -1, y, rectHeight, Widgets.groups[lineIndex], -1, fallback, colorIndex);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.J(" + x + ',' + y + ',' + stackLimit + ',' + rectWidth + ',' + lineIndex + ',' + colorIndex + ',' + rectHeight + ',' + charIndex + ',' + fallback + ')');
		}
	}

	/**
	 * Reuses an entry polled from VisibleTable.pool, decrementing CounterHolder.pooledCount to
	 * match, and constructs one only when the poll gives null. A nonzero init first runs reset.
	 */
	static final CounterHolderEntry allocate(int init) {
		try {
			if (init != 0)
				reset(46);

			allocCount++;
			CounterHolderEntry entry = (CounterHolderEntry) VisibleTable.pool.pollFirst(-52);
			if (entry != null) {
				CounterHolder.pooledCount--;
				return entry;
			}

			return new CounterHolderEntry();
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.D(" + init + ')');
		}
	}

	/**
	 * Every soft entry is dropped and credited back whether or not its value remains; strong
	 * entries stay.
	 */
	final void clearPending(byte ignored) {
		int loopFlag = client.unusedFlag;
		try {
			CacheReference node = (CacheReference) pending.firstNode(true);
			int check;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && node == null)
					break;

				if (node.isSoft(-29135)) {
					node.unlink((byte) -50);
					node.unlinkDual(0);
					remainingCapacity += node.size;
				}

				node = (CacheReference) pending.nextNode(9);
			}

			clearCount++;
			// (ignored + 52) / 39 is 0 for ignored from -90 to -14, and the division then throws
			// ArithmeticException.
			int guard = -125 / ((ignored - -52) / 39);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.I(" + ignored + ')');
		}
	}

	private final void put(Object value, int size, CacheKey key, int markerInt) {
		int loopFlag = client.unusedFlag;
		try {
			putCount++;
			// Checked before anything changes, since no amount of eviction could make room for a
			// larger entry.
			if (size > capacity) {
				throw new IllegalStateException("s>cs");
			}

			// The old entry under this key is credited back before the new size is charged.
			remove(key, 125);
			remainingCapacity -= size;
			int check;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			// evict the oldest entries until the new one fits
			for (;; check = 1) {
				// With capacity 3 holding three size-1 entries, remainingCapacity is -1 here; one
				// popFirst removes the oldest, bringing it back to 0, and the new entry is stored.
				if (check != 0 && remainingCapacity >= 0) {
					CacheEntry entry = new HardReference(key, value, size);
					index.put(71, entry, key.longHash(false));
					pending.addLast(entry, 17478);
					int guard = 44 % ((markerInt - 7) / 41);
					entry.age = 0L;
					return;
				}

				unlink((CacheReference) pending.popFirst(17795), 18361);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.N(" + (value != null ? "{...}" : "null") + ',' + size + ',' + (key != null ? "{...}" : "null") + ',' + markerInt + ')');
		}
	}

	/**
	 * Unlinks only the first node on the key's chain that matches, crediting its size through
	 * unlink; an absent key changes nothing.
	 */
	private final void remove(CacheKey key, int type) {
		int loopFlag = client.unusedFlag;
		try {
			removeCount++;
			// (type - 59) / 56 is 0 for type from 4 to 114, which throws; put passes 125, giving
			// 66 / 56 = 1.
			int guard = 109 % ((type - 59) / 56);
			long id = key.longHash(false);
			CacheReference node = (CacheReference) index.get(id, 23576);
			int check;
			if (loopFlag != 0)
				check = 0;
			else
				check = 1;

			for (;; check = 1) {
				if (check != 0 && node == null)
					break;

				if (node.cacheKey.matches(key, 77)) {
					unlink(node, 18361);
					return;
				}

				node = (CacheReference) index.getNext((byte) -104);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.C(" + (key != null ? "{...}" : "null") + ',' + type + ')');
		}
	}

	/**
	 * Accepts null and then only counts the call. Every caller here passes 18361, which returns
	 * before currentRef is touched.
	 */
	private final void unlink(CacheReference node, int type) {
		try {
			if (node != null) {
				node.unlink((byte) -50);
				node.unlinkDual(0);
				remainingCapacity += node.size;
			}

			unlinkCount++;
			if (type == 18361)
				return;

			currentRef = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.K(" + (node != null ? "{...}" : "null") + ',' + type + ')');
		}
	}

	static CollisionCheck sentinel = new CollisionCheck(0, 0);
	/**
	 * Total size budget; put rejects any single entry larger than this.
	 */
	private int capacity;
	/**
	 * Buckets keyed by CacheKey.longHash; several keys can share a chain, so lookups compare with
	 * matches.
	 */
	private NodeTable index;
	/**
	 * Oldest at the front: put evicts with popFirst, and every insert or strong hit goes in with
	 * addLast.
	 */
	private PathQueue pending;
	/**
	 * put subtracts each new size and every removal adds the node's size back.
	 */
	private int remainingCapacity;
	/**
	 * Nulled by reset, by putObject for any mode but -100, and by unlink for a type other than
	 * 18361.
	 */
	static StreamMixer currentRef;
	/**
	 * The output mixer (audio slot 1, 2048-sample buffer) that plays currentRef, the sound
	 * effects; client.java makes it in loading stage 50 and shuts it down on exit.
	 */
	static SoundMixer effectOutput;

	static int spare = 0;
	/**
	 * Per-method call counts, each bumped once per call, e.g. getCalls by getCapacityCounted and
	 * getCount by getRemaining.
	 */
	static int putObjectCount;
	static int putCount;
	static int getCalls;
	static int getCount;
	static int flushCount;
	static int sweepCount;
	static int lookupCount;
	static int unlinkCount;
	static int drawCount;
	static int allocCount;
	static int clearCount;
	static int loadArrayCount;
	static int hashCount;
	static int removeCount;
	static int loadCount;
	/**
	 * Set to -92 by loadArrays when markerByte is above -66.
	 */
	static int lastCode;

	/**
	 * Returns remainingCapacity only for the argument 16153; any other value yields 108.
	 */
	final int getRemaining(int ignored) {
		try {
			NodeCache.getCount++;
			if (ignored != 16153)
				return 108;

			return remainingCapacity;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "bn.M(" + ignored + ')');
		}
	}

	// call counters, zeroed by ParamTable.resetState
	static int loadCounter;

	/**
	 * The statics reset of client.resetStatics (client.java's ei.c): drops the sound-effect output mixer (ei.n). The code is not used.
	 */
	static final void clearEffectOutput(byte code) {
		effectOutput = null;
	}
}
