/**
 * Size-bounded cache keyed by long. budget starts at capacity, drops by each insert's sizeHint and
 * rises by an entry's priority when that entry is unlinked. queue orders entries so the head is
 * evicted first.
 */
final class ObjectCache {
	static int flushCount;
	// Packets GameTick.updateGameTick sends (a counter kept here by that file).
	static int count;
	static int resetCount;
	static int spareCount;
	static int syncCount;
	private NodeTable store;
	static int insertCount;
	static int updateCount;
	static int readCount;
	private int capacity;
	private int budget;
	static int drawCount;
	static int fetchCount;
	static int budgetQueryCount;

	/**
	 * Returns the first stored value whose referent is still live, or null when there is none or
	 * when mode is 114 or less. Entries whose referent is gone are dropped on the way and their
	 * priority goes back to the budget.
	 */
	final Object pollObject(byte mode) {
		int unusedFlag = client.unusedFlag;
		try {
			lookupCount++;
			if (mode <= 114) {
				return null;
			}
			BaseScene scene = (BaseScene) store.first(5773);
			for (int firstPass = unusedFlag != 0 ? 0 : 1;;) {
				if (firstPass == 0) {
					Object value = scene.fetchItem(16);
					if (value != null) {
						return value;
					}
					BaseScene previous = scene;
					// The next entry is fetched before the current one is unlinked, so the walk
					// keeps its place.
					scene = (BaseScene) store.next(100);
					previous.unlink((byte) -50);
					previous.unlinkDual(0);
					budget += previous.priority;
					firstPass = 1;
				} else {
					if (scene != null) {
						firstPass = 0;
						continue;
					}
					return null;
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "jg.O(" + mode + ')');
		}
	}

	/**
	 * Returns start plus the number of queued entries for which checkReady(true) is false. An
	 * empty queue returns start unchanged.
	 */
	final int countUnmarked(int start) {
		int unusedFlag = client.unusedFlag;
		try {
			scanCount++;
			int count = start;
			BaseScene scene = (BaseScene) queue.firstNode(true);
			for (int firstPass = unusedFlag != 0 ? 0 : 1;;) {
				if (firstPass == 0) {
					if (!scene.checkReady(true)) {
						count++;
					}
					scene = (BaseScene) queue.nextNode(start ^ 9);
					firstPass = 1;
				} else {
					if (scene != null) {
						firstPass = 0;
						continue;
					}
					return count;
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "jg.B(" + start + ')');
		}
	}

	private PathQueue queue = new PathQueue();
	static int pushCount;
	static int lookupCount;

	/**
	 * Stores value under key and charges sizeHint against the budget. Throws IllegalStateException
	 * when sizeHint exceeds capacity.
	 */
	private final void insertEntry(byte mode, Object value, int sizeHint, long key) {
		int unusedFlag = client.unusedFlag;
		try {
			insertCount++;
			int quotient = 84 / ((19 - mode) / 50);
			// ~a >= ~b holds exactly when a <= b, so sizes up to and including capacity are
			// accepted.
			if (~sizeHint >= ~capacity) {
				// Any entry already under this key is released first, so a duplicate key replaces
				// the old charge instead of adding to it.
				removeFromStore((byte) -124, key);
				// Worked: budget 2 and sizeHint 5 leave -3, so head entries are released until
				// their priorities bring the budget back to 0 or more.
				budget -= sizeHint;
				// evict from the head of the queue until the new entry fits in the budget
				for (int firstPass = unusedFlag != 0 ? 0 : 1;;) {
					if (firstPass == 0) {
						// Check 124 stops releaseEntry from running flushEntries during eviction.
						releaseEntry((BaseScene) queue.popFirst(17795), 124);
						firstPass = 1;
					} else if (budget < 0) {
						firstPass = 0;
					} else {
						CacheEntry entry = new HardEntry(value, sizeHint);
						store.put(56, entry, key);
						queue.addLast(entry, 17478);
						// A new entry starts at age 0, so flushEntries counts its idle passes from
						// here.
						entry.age = 0L;
						break;
					}
				}
			} else {
				throw new IllegalStateException("s>cs");
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.E(").append(mode).append(',').append(value != null ? "{...}" : "null").append(',').append(sizeHint).append(',').append(key).append(')').toString());
		}
	}

	/**
	 * Only an argument of 0 reads the capacity. Any other value returns 13 and leaves readCount
	 * unchanged.
	 */
	final int getCapacity(int i) {
		try {
			if (i != 0) {
				return 13;
			}
			readCount++;
			return capacity;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "jg.P(" + i + ')');
		}
	}

	/**
	 * Runs only when WidgetLayer.sharedCache is set. Each queued entry with checkReady(true)
	 * false gains one age per call. Once its age exceeds ageThreshold, a soft entry from it
	 * replaces it under the same key and it leaves the queue. Entries with checkReady(true) true
	 * whose referent is gone are dropped.
	 */
	final void flushEntries(int i, int ageThreshold) {
		int unusedFlag = client.unusedFlag;
		try {
			if (i != 3) {
				getCapacity(92);
			}
			if (WidgetLayer.sharedCache != null) {
				BaseScene scene = (BaseScene) queue.firstNode(true);
				for (int firstPass = unusedFlag != 0 ? 0 : 1;;) {
					if (firstPass != 0) {
						if (scene == null) {
							break;
						}
						firstPass = 0;
					} else {
						check: {
							if (!scene.checkReady(true)) {
								// Worked: with ageThreshold 28, the entry stays until the call
								// that raises its age to 29.
								if (~(scene.age += 1L) >= ~(long) ageThreshold) {
									break check;
								}
								BaseScene moved = WidgetLayer.sharedCache.createReference(scene, (byte) -2);
								store.put(107, moved, scene.key);
								SpriteRenderer.linkNodes(scene, -121, moved);
								scene.unlink((byte) -50);
								scene.unlinkDual(0);
								if (unusedFlag == 0) {
									break check;
								}
							}
							if (scene.fetchItem(16) == null) {
								scene.unlink((byte) -50);
								scene.unlinkDual(0);
								budget++;
							}
						}
						scene = (BaseScene) queue.nextNode(9);
						firstPass = 1;
					}
				}
			}
			spareCount++;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.A(").append(i).append(',').append(ageThreshold).append(')').toString());
		}
	}

	/**
	 * Drops every queued entry for which checkReady(true) is true and returns each one's priority
	 * to the budget.
	 */
	final void releaseMarked(byte mode) {
		int unusedFlag = client.unusedFlag;
		try {
			BaseScene scene = (BaseScene) queue.firstNode(true);
			for (int firstPass = unusedFlag != 0 ? 0 : 1;;) {
				if (firstPass == 0) {
					if (scene.checkReady(true)) {
						scene.unlink((byte) -50);
						scene.unlinkDual(0);
						budget += scene.priority;
					}
					scene = (BaseScene) queue.nextNode(9);
					firstPass = 1;
					continue;
				}
				if (scene != null) {
					firstPass = 0;
					continue;
				}
				int remainder = 64 % ((-23 - mode) / 47);
				flushCount++;
				return;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.L(").append(mode).append(')').toString());
		}
	}

	static int idleCount = 0;
	static int releaseCount;
	static int removeCount;

	/**
	 * Releases the entry under key without flushing. A null lookup result is ignored by
	 * releaseEntry.
	 */
	private final void removeFromStore(byte mode, long key) {
		try {
			removeCount++;
			// With mode -124, mode ^ 0xffffa39c is 23576, the same argument getObject passes to
			// lookup.
			BaseScene scene = (BaseScene) store.get(key, mode ^ 0xffffa39c);
			if (mode != -124) {
				countUnmarked(-19);
			}
			releaseEntry(scene, 107);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.F(").append(mode).append(',').append(key).append(')').toString());
		}
	}

	public static void releaseStatics(boolean keepStatics) {
		try {
			scriptArchive = null;
			lookupTable = null;
			if (!keepStatics) {
				subdivideTriangle(17, 101, 92, 21, 53, 92, 21, 1, 79, -51);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.M(").append(keepStatics).append(')').toString());
		}
	}

	/**
	 * Empties queue and store and resets budget to the full capacity in one step, with no
	 * per-entry refunds.
	 */
	final void clearAll(int i) {
		try {
			queue.clear(12);
			resetCount++;
			store.clear(5142);
			budget = capacity;
			if (i != -22032) {
				countUnmarked(99);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "jg.H(" + i + ')');
		}
	}

	static int scanCount;

	final int getBudget(int check) {
		try {
			int quotient = -103 / ((35 - check) / 37);
			budgetQueryCount++;
			return budget;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.G(").append(check).append(')').toString());
		}

	}

	/**
	 * The environment transition: the settings it moves toward (the last ones
	 * SceneController.applySettings took), its length, and the clock time blendPalette last
	 * advanced it at (PathQueue.noIndex holds the time left).
	 */
	static SceneSettings targetSettings;
	static int transitionDuration;
	static long transitionTime;
	/**
	 * The environment the scene is lit and fogged with now, one value per SceneSettings field that
	 * sameSettings compares: blendPalette moves each from its start value to targetSettings' value.
	 * sunColour is textureId, sunIntensity shadowZ, ambientIntensity shadowY, brightness shadowX,
	 * fogColour colour, fogDepth fogMode and skybox waterModel; fogDist, fogFar and fogScale keep
	 * the definition's names.
	 */
	static int sunColour;
	static float sunIntensity;
	static int fogDepth;
	static float ambientIntensity;
	static float fogScale;
	static float fogDist;
	static float fogFar;
	static int fogColour;
	static float brightness;
	static ClanMessages skybox;
	/**
	 * The direction the scene's sun light comes from, passed to the toolkit's setLight with the
	 * current sun colour and intensities (LoginConnector.updateAudio). A SceneSettings carries one
	 * (offsetY, offsetZ, offsetW, default -50, -60, -50, the direction ToneOscillator.renderHud
	 * lights the default environment from), but no project file copies it here; they start at
	 * those defaults.
	 */
	static int sunDirectionX = -50;
	static int sunDirectionY = -60;
	static int sunDirectionZ = -50;
	/**
	 * The environment a SceneSettings takes where its record leaves a value out (the plain
	 * constructor, and the stream one for each clear flag bit): the sun colour (textureId), the fog
	 * colour (colour) and the skybox (waterModel). ToneOscillator.renderHud lights the scene with
	 * the same sun colour. No file gives their values; this project takes white sunlight (the
	 * colour the item icons and sky bodies are lit with, ItemDefinition and CelestialBody), fog
	 * in black (the colour the toolkits clear the view to) and no skybox.
	 */
	static int defaultSunColour = 0xffffff;
	static int defaultFogColour = 0;
	static ClanMessages defaultSkybox = null;
	/**
	 * The values a transition starts from: SceneController.applySettings copies the current values
	 * into them when a transition with a length begins. The start values of fogScale, fogColour,
	 * brightness and skybox are held by UpdateReader.scale, CameraPath.dCount,
	 * TextureGenerator.brightness and ScriptBuffer.hostTier.
	 */
	static int startSunColour;
	static float startSunIntensity;
	static int startFogDepth;
	static float startAmbientIntensity;
	static float startFogDist;
	static float startFogFar;
	static Archive scriptArchive;
	static int[] lookupTable = new int[2048];

	/**
	 * Advances the environment transition. PathQueue.noIndex is the time left, reduced by the
	 * TimeSource time elapsed since ObjectCache.transitionTime. A negative value means no transition
	 * is running. Start values get weight noIndex / duration and target values get the rest. When
	 * time runs out, every value snaps to its target and noIndex becomes -1.
	 */
	static final void blendPalette(int paletteId) {
		try {
			if (paletteId != 30721) {
				blendPalette(-85);
			}
			if (PathQueue.noIndex >= 0) {
				long now = ClockSource.now(-27580);
				PathQueue.noIndex = (int) (PathQueue.noIndex - (-ObjectCache.transitionTime + now));
				blend: {
					// the weight of the start values shrinks as the timer runs out
					if (~PathQueue.noIndex < -1) {
						// The shift count masks to 8, so progress runs 0..255 while noIndex is
						// within duration. duration must be non-zero. Worked: noIndex 250 and
						// duration 1000 give progress 64 and inverse 191.
						int progress = (PathQueue.noIndex << 310397352) / ObjectCache.transitionDuration;
						int inverse = -progress + 255;
						float f = progress / 255.0F;
						// Red and blue are scaled together under 0xff00ff and green under 0xff00.
						// Weights of at most 255 keep each product inside its own lane, and the
						// final shift (its count masks to 8) returns the channels to place.
						ObjectCache.sunColour = ((ObjectCache.targetSettings.textureId & 0xff00) * inverse + (0xff00 & ObjectCache.startSunColour) * progress & 0xff0000)
								+ (~0xff00ff & inverse * (ObjectCache.targetSettings.textureId & 0xff00ff) + progress * (0xff00ff & ObjectCache.startSunColour)) >>> -112247032;
						float inverseFraction = -f + 1.0F;
						ObjectCache.sunIntensity = ObjectCache.startSunIntensity + inverseFraction * (ObjectCache.targetSettings.shadowZ - ObjectCache.startSunIntensity);
						ObjectCache.fogDepth = progress * ObjectCache.startFogDepth + inverse * ObjectCache.targetSettings.fogMode >> 1514707112;
						ObjectCache.ambientIntensity = inverseFraction * (-ObjectCache.startAmbientIntensity + ObjectCache.targetSettings.shadowY) + ObjectCache.startAmbientIntensity;
						ObjectCache.fogScale = UpdateReader.scale + (ObjectCache.targetSettings.fogScale - UpdateReader.scale) * inverseFraction;
						ObjectCache.fogDist = (ObjectCache.targetSettings.fogDist - ObjectCache.startFogDist) * inverseFraction + ObjectCache.startFogDist;
						ObjectCache.fogFar = (-ObjectCache.startFogFar + ObjectCache.targetSettings.fogFar) * inverseFraction + ObjectCache.startFogFar;
						ObjectCache.fogColour = (~0xff00ff & progress * (0xff00ff & CameraPath.dCount) - -((ObjectCache.targetSettings.colour & 0xff00ff) * inverse))
								- -(0xff0000 & inverse * (0xff00 & ObjectCache.targetSettings.colour) + (CameraPath.dCount & 0xff00) * progress) >>> 1538275528;
						ObjectCache.brightness = TextureGenerator.brightness + (ObjectCache.targetSettings.shadowX - TextureGenerator.brightness) * inverseFraction;
						// The skybox blend is skipped when the current and target skybox are
						// already the same.
						if (ScriptBuffer.hostTier == ObjectCache.targetSettings.waterModel) {
							break blend;
						}
						ObjectCache.skybox = StateManager.cachedModel.blendEffects(ScriptBuffer.hostTier, ObjectCache.targetSettings.waterModel, inverseFraction, ObjectCache.skybox);
						if (client.unusedFlag == 0) {
							break blend;
						}
					}
					// Reached once the timer has run out. Each value takes its target exactly, so
					// blend rounding leaves nothing behind.
					ObjectCache.fogFar = ObjectCache.targetSettings.fogFar;
					ObjectCache.skybox = ObjectCache.targetSettings.waterModel;
					ObjectCache.fogColour = ObjectCache.targetSettings.colour;
					ObjectCache.fogScale = ObjectCache.targetSettings.fogScale;
					ObjectCache.sunColour = ObjectCache.targetSettings.textureId;
					ObjectCache.sunIntensity = ObjectCache.targetSettings.shadowZ;
					PathQueue.noIndex = -1;
					ObjectCache.brightness = ObjectCache.targetSettings.shadowX;
					ObjectCache.fogDepth = ObjectCache.targetSettings.fogMode;
					ObjectCache.fogDist = ObjectCache.targetSettings.fogDist;
					ObjectCache.ambientIntensity = ObjectCache.targetSettings.shadowY;
				}
				// Updated on every active call, so the next call subtracts only the time since
				// this one.
				ObjectCache.transitionTime = now;
			}
			updateCount++;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.C(").append(paletteId).append(')').toString());
		}
	}

	/**
	 * Only i == 128 inserts, and every entry stored this way costs 1 from the budget.
	 */
	final void insertAt(int i, long key, Object value) {
		try {
			if (i == 128) {
				pushCount++;
				insertEntry((byte) 98, value, 1, key);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.J(").append(i).append(',').append(key).append(',').append(value != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Works like pollObject but starts with nextEntry rather than firstEntry and has no mode
	 * cut-off. Dead entries are still dropped and refunded.
	 */
	final Object takeEntry(byte mode) {
		int unusedFlag = client.unusedFlag;
		try {
			if (mode <= 14) {
				getCapacity(-55);
			}
			fetchCount++;
			BaseScene scene = (BaseScene) store.next(100);
			Object value;
			for (int firstPass = unusedFlag != 0 ? 0 : 1;;) {
				if (firstPass != 0) {
					if (scene == null) {
						return null;
					}
					firstPass = 0;
					continue;
				}
				value = scene.fetchItem(16);
				if (value != null) {
					return value;
				}
				BaseScene previous = scene;
				scene = (BaseScene) store.next(100);
				previous.unlink((byte) -50);
				previous.unlinkDual(0);
				budget += previous.priority;
				if (unusedFlag != 0) {
					break;
				}
				firstPass = 1;
			}
			return value;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "jg.N(" + mode + ')');
		}
	}

	/**
	 * Draws a cubic Bézier curve as connected lines. The start point is (x2, y2), the control
	 * points are (y3, x1) and (x0, y1), and the end point is (x3, y0).
	 */
	static final void subdivideTriangle(int x0, int y0, int x1, int y1, int level, int mode, int x2, int y2, int x3, int y3) {
		int unusedFlag = client.unusedFlag;
		try {
			drawCount++;
			draw: {
				// a straight line when the control points match the end points
				if (x2 == y3 && y2 == x1 && ~x0 == ~x3 && ~y1 == ~y0) {
					Sound.drawLine(mode - 223616821, y2, y0, x2, x3, level);
					if (unusedFlag == 0) {
						break draw;
					}
				}
				int curX = x2;
				int curY = y2;
				int x2Triple = 3 * x2;
				int y2Triple = 3 * y2;
				int y3Triple = 3 * y3;
				int x1Triple = 3 * x1;
				int x0Triple = 3 * x0;
				int y1Triple = 3 * y1;
				// Coefficients of P(t) = start + linear*t + quad*t² + cubic*t³ for t from 0 to 1.
				int cubicX = y3Triple - x2 + (-x0Triple + x3);
				int cubicY = -y1Triple + y0 + x1Triple - y2;
				int quadX = x2Triple + (x0Triple - (y3Triple + y3Triple));
				int quadY = -x1Triple + (y1Triple + -x1Triple) + y2Triple;
				int linearX = -x2Triple + y3Triple;
				int linearY = -y2Triple + x1Triple;
				// the curve is drawn as 32 line segments
				for (int t = 128, firstPass = unusedFlag != 0 ? 0 : 1;;) {
					if (firstPass == 0) {
						// t is fixed point with 4096 as 1. Each shift count masks to 12, so tSq
						// and tCube stay on the same scale. Worked: t 2048 gives tSq 1024 and
						// tCube 512.
						int tSq = t * t >> -968017684;
						int tCube = tSq * t >> -529485780;
						// tCube reaches 4096, so a coefficient larger than about 524287 in size
						// overflows int here.
						int termA = cubicX * tCube;
						int termB = cubicY * tCube;
						int termC = quadX * tSq;
						int termD = quadY * tSq;
						int termE = t * linearX;
						int termF = linearY * t;
						// The last step, t 4096, lands exactly on (x3, y0).
						int nextX = x2 + (termE + (termA + termC) >> -392412692);
						int nextY = y2 + (termF + termD + termB >> 1919983788);
						Sound.drawLine(-223616820, curY, nextY, curX, nextX, level);
						curY = nextY;
						curX = nextX;
						t += 128;
						firstPass = 1;
					} else {
						if (t <= 4096) {
							firstPass = 0;
							continue;
						}
						break;
					}
				}
			}
			if (mode != 1) {
				scriptArchive = null;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.I(").append(x0).append(',').append(y0).append(',').append(x1).append(',').append(y1).append(',').append(level).append(',').append(mode).append(',').append(x2).append(',').append(y2).append(',').append(x3).append(',').append(y3).append(')').toString());
		}
	}

	/**
	 * Returns the value for key. Returns null when key is absent or its referent is gone, and in
	 * the second case the entry is dropped and refunded. A hit moves the entry to the queue tail
	 * with age 0. An entry with checkReady(true) true is first replaced by a new HardEntry with
	 * the same priority and key.
	 */
	final Object getObject(long key, int flag) {
		try {
			getCount++;
			BaseScene scene = (BaseScene) store.get(key, 23576);
			if (scene != null) {
				Object value = scene.fetchItem(16);
				if (value == null) {
					scene.unlink((byte) -50);
					scene.unlinkDual(0);
					budget += scene.priority;
					return null;
				}
				if (flag != 0) {
					clearAll(23);
				}
				if (!scene.checkReady(true)) {
					queue.addLast(scene, 17478);
					scene.age = 0L;
					if (client.unusedFlag == 0) {
						return value;
					}
				}
				CacheEntry entry = new HardEntry(value, scene.priority);
				store.put(127, entry, scene.key);
				queue.addLast(entry, 17478);
				entry.age = 0L;
				scene.unlink((byte) -50);
				scene.unlinkDual(0);
				return value;
			}
			return null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.D(").append(key).append(',').append(flag).append(')').toString());
		}
	}

	/**
	 * Unlinks scene from store and queue and refunds its priority. A null scene is ignored. A
	 * check under 95 also runs flushEntries(-97, 28), but both callers here pass 95 or more.
	 */
	private final void releaseEntry(BaseScene scene, int check) {
		try {
			releaseCount++;
			if (scene != null) {
				scene.unlink((byte) -50);
				scene.unlinkDual(0);
				budget += scene.priority;
			}
			if (check >= 95) {
				return;
			}
			flushEntries(-97, 28);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.K(").append(scene != null ? "{...}" : "null").append(',').append(check).append(')').toString());
		}
	}

	static int getCount;

	/**
	 * store is sized to the smallest power of two whose double is at least capacity. Worked:
	 * capacity 100 gives 64, and capacity 2 or less gives 1.
	 */
	ObjectCache(int capacity) {
		try {
			this.capacity = capacity;
			budget = capacity;
			int power;
			for (power = 1; ~capacity < ~(power + power); power += power) {
			}
			store = new NodeTable(power);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer().append("jg.<init>(").append(capacity).append(')').toString());
		}
	}

	// call counters, zeroed by ParamTable.resetState
	static int sendCounter;
}
