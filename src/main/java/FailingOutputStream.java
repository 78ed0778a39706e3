/*
 * An output stream whose write fails on every byte, plus static helpers for the client. The
 * helpers check whether a menu entry targets a UI component, print a usage error and exit, load
 * definitions through a cache, and clear shared caches, each under its own lock. clearPool empties
 * the pool and, for any check other than -1913498960, also runs clearCaches. The statics bufferA,
 * slots, projectileForwardPacket and configArchive are shared and are set to null by clearStatics.
 */
import java.io.IOException;
import java.io.OutputStream;

final class FailingOutputStream extends OutputStream
{
	static int writeCallCount;
	static int usageErrorCount;
	static int checkCallCount;
	static int initCallCount;
	static int aIntCallCount;
	static int mode;
	/**
	 * Each call counts, then throws IOException, so anything writing through this stream fails on
	 * its first byte.
	 */
	public final void write(int value) throws IOException {
		try {
			writeCallCount++;
			throw new IOException();
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hh.write("+ (value) +')');
		}
	}
	
	/**
	 * With keepMode false, mode becomes 54. In both cases the four statics end up null, so later
	 * readers must not expect an instance.
	 */
	public static void clearStatics(boolean keepMode) {
		try {
			if(!keepMode) {
				mode = 54;
			}
			configArchive = null;
			bufferA = null;
			slots = null;
			projectileForwardPacket = null;
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hh.B("+ (keepMode) +')');
		}
	}
	
	/**
	 * Returns false when the menu is not visible or the packed component does not exist. Otherwise
	 * it returns true only if a menu entry targets that component, either directly or through a
	 * linked component.
	 */
	static final boolean isActionPending(byte guard, int packedId, int requestId) {
		int unusedFlag = client.unusedFlag;
		try {
			checkCallCount++;
			if(!MenuOption.visible) {
				return false;
			} else {
				if(guard != 47) {
					clearStatics(false);
				}
				
				// Java keeps only the low five bits of an int shift count, so this shifts by 16:
				// 0x00050003 gives gridX 5 and gridY 3.
				int gridX = packedId >> -1913498960;
				int gridY = packedId & 65535;
				
				if(Widgets.groups[gridX] != null && Widgets.groups[gridX][gridY] != null) {
					CachedTile component = Widgets.groups[gridX][gridY];
					// The direct match runs unless requestId is -1 and type is 0.
					if(~requestId != 0 || ~component.type != -1) {
						// With unusedFlag zero, the loop walks entries until nextCursor gives
						// null. A match needs localX equal to requestId, localY equal to the
						// component id, and an opcode of 9, 1006, 25, 60 or 21 (the ~ forms
						// compare equal values).
						MenuEntry action = (MenuEntry)MenuState.entries.advanceFirst((byte)61);
						
						for(boolean checkEnd = !(unusedFlag != 0); !checkEnd || action != null; action = (MenuEntry)MenuState.entries.nextCursor(31)) {
							if(requestId == action.localX && ~action.localY == ~component.id && (~action.opcode == -10 || ~action.opcode == -1007 || ~action.opcode == -26 || ~action.opcode == -61 || action.opcode == 21)) {
								return true;
							}
							
							checkEnd = true;
						}
						
						// A miss returns false here, so the linked search runs only when requestId
						// is -1 and type is 0.
						if(unusedFlag == 0) {
							return false;
						}
					}
					
					// Otherwise look for an action on any component linked to this one
					MenuEntry action = (MenuEntry)MenuState.entries.advanceFirst((byte)61);
					for(boolean checkEnd = !(unusedFlag != 0); !checkEnd || action != null; action = (MenuEntry)MenuState.entries.nextCursor(113)) {
						if(action.opcode == 9 || ~action.opcode == -1007 || action.opcode == 25 || ~action.opcode == -61 || action.opcode == 21) {
							// From the component named by localY, the chain is followed through
							// findLinkedTarget until null; reaching this component's id counts as
							// pending.
							CachedTile linked = Widgets.lookup(action.localY, (byte)103);
							for(boolean linkEnd = !(unusedFlag != 0); !linkEnd || linked != null; linked = MapTileProcessor.findLinkedTarget(linked, (byte)-125)) {
								if(~component.id == ~linked.id) {
									return true;
								}
								
								linkEnd = true;
							}
						}
						
						checkEnd = true;
					}
					
					return false;
				} else {
					return false;
				}
			}
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hh.D(" + guard + ',' + packedId + ',' + requestId + ')');
		}
	}
	
	static final void printUsageAndExit(String value, int status) {
		try {
			// A null value prints as "Bad null". System.exit then ends the JVM, so the method does
			// not return normally.
			String error = "Bad "+ (value) +", Usage: worldid, <live/rc/wip>, <english/german>, <game0/game1>";
			usageErrorCount++;
			System.out.println(error);
			System.exit(status);
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hh.F(" + (value != null ? "{...}" : "null") + ',' + status + ')');
		}
	}
	
	/**
	 * Cache first. On a miss, file id is read from pendingImage and decoded only if data came
	 * back. A definition is still built, post-decoded and cached without data, so later lookups
	 * return that default.
	 */
	static final Definition loadDefinition(boolean exitFlag, int id) {
		try {
			cacheCallCount++;
			Definition def = (Definition)DefinitionCache.cache.getObject((long)id, 0);
			if (exitFlag) printUsageAndExit(null, 43);
			if(def != null) {
				return def;
			} else {
				byte[] data = ResourceStore.pendingImage.getFile(0, -20334, id);
				def = new Definition();
				if(data != null) {
					def.decode((byte) -96, new ByteStream(data));
				}
				def.postDecode((byte) 89);
				DefinitionCache.cache.insertAt(128, id, def);
				return def;
			}
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hh.E("+ (exitFlag) +',' + (id) + ')');
		}
	}
	static int cacheCallCount;
	/**
	 * With check 21, all four clearAll calls get -22032. Any other check also calls
	 * printUsageAndExit with status 126 after the first cache is cleared.
	 */
	static final void clearCaches(int check) {
		try {
			synchronized(StaticObject.spriteCache) {
				StaticObject.spriteCache.clearAll(-22032);
			}

			aIntCallCount++;
			if (check != 21) printUsageAndExit(null, 126);

			synchronized(GlobalData.lockedCache) {
				GlobalData.lockedCache.clearAll(-22032);
			}

			synchronized(Dialog.lockedCache) {
				Dialog.lockedCache.clearAll(-22032);
			}

			synchronized(HuffmanCodec.currentView) {
				HuffmanCodec.currentView.clearAll(check - 22053);
			}
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hh.C(" + check + ')');
		}
	}
	
	static final void clearPool(int check) {
		try {
			synchronized(PoolCache.pool) {
				// check + 1913476928 equals -22032 only for check -1913498960, the value the other
				// clearAll calls pass.
				PoolCache.pool.clearAll(check + 1913476928);
			}

			if(check != -1913498960) {
				clearCaches(44);
			}

			bCallCount++;
		} catch (RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "hh.A("+ (check) +')');
		}
	}
	static int bCallCount;
	static int[] slots = new int[14];
	static ClientActions bufferA = new ClientActions(40, -2);
	// incoming: one targeted projectile update (CommandNode, which calls it TextPackets.forwardPacket;
	// joined by its 17 bytes, the only type of that size, to EntityProjectilePackets.packet's handler)
	static ClientActions projectileForwardPacket = new ClientActions(101, 17);
	static Archive configArchive;
	// The sprite archive ModelRenderer.setArchives sets beside configArchive (client.java passes
	// archive 8); no file of the tree reads it yet.
	static Archive spriteSource;

	static {
		new LocalizedText("From", "Von:", "De", "De");
		initCallCount = 0;
	}
}
