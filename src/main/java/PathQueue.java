/**
 * Keeps a circular doubly linked list of CacheEntry nodes around a self-linked head sentinel.
 * addLast inserts just before the head, popFirst removes the node just after it, and firstNode
 * then nextNode walk the list through the shared cursor field. Static findPath runs a
 * breadth-first search from a start tile over a 128 by 128 window of the given ControlCharsTable's
 * flags, and stops at the first tile that passes the destination test chosen by type.
 * flushWriteBuffer writes the flagged VarStore values to a platform entry, and findPath calls it
 * when a forced search fails. Most methods bump a static call counter, and each method wraps
 * runtime errors through PacketBuffer.wrapError.
 */
final class PathQueue {
	static int findPathCalls;
	static LocalizedText reconnectMessages;
	static int sizeCalls;
	static int mode;
	static int popCalls;
	static int state;
	static int noIndex;
	static int resetCalls;
	/**
	 * Sentinel node that holds no data. An empty list is head linked to itself, as the constructor
	 * sets up, and every traversal stops when it comes back to head.
	 */
	private CacheEntry head = new CacheEntry();
	static int noValue;
	static int peekCalls;
	static int clearCalls;
	/**
	 * The node nextNode will return next. firstNode sets it, and it is set to null when a walk
	 * reaches head, when firstNode finds the list empty, or when clear runs.
	 */
	private CacheEntry cursor;
	static int nextCalls;
	/**
	 * Appends node at the tail, just before head, after first detaching it from any list it is in.
	 * Tags other than 17478 also set the static mode to 64.
	 */
	final void addLast(CacheEntry node, int tag) {
		try {
			insertCalls++;
			if (tag != 17478) {
				mode = 64;
			}
			// A node with prevDual set is unlinked first, so adding an entry that is already
			// linked moves it to the tail instead of splicing it in a second time.
			if (node.prevDual != null) {
				node.unlinkDual(0);
			}
			// Order matters here: node's own links are copied from head first, then the old tail
			// and head are pointed at node. Example: with list head, A, the steps give
			// node.nextDual = head, node.prevDual = A, A.nextDual = node and head.prevDual = node.
			node.nextDual = head;
			node.prevDual = head.prevDual;
			node.prevDual.nextDual = node;
			node.nextDual.prevDual = node;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lq.H(" + (node != null ? "{...}" : "null") + ',' + tag + ')');
		}
	}
	/**
	 * Drops the localized reconnect text. Any tag above -124 also sets mode to 41.
	 */
	public static void reset(byte tag) {
		try {
			reconnectMessages = null;
			if (tag > -124) {
				mode = 41;
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lq.F(" + tag + ')');
		}
	}
	/**
	 * Starts a walk by returning the first node after head, or null for an empty list, and leaves
	 * cursor on the node after it for nextNode. A false tag returns null without touching cursor.
	 */
	final CacheEntry firstNode(boolean tag) {
		try {
			peekCalls++;
			if (!tag) {
				return null;
			}
			CacheEntry node = head.nextDual;
			if (node == head) {
				cursor = null;
				return null;
			}
			cursor = node.nextDual;
			return node;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lq.E(" + tag + ')');
		}
	}
	/**
	 * Only tag 9 iterates. Call it only after firstNode returned a node: with a null cursor,
	 * node.nextDual throws instead of returning null.
	 */
	final CacheEntry nextNode(int tag) {
		try {
			nextCalls++;
			if (tag != 9) {
				return null;
			}
			CacheEntry node = cursor;
			if (node == head) {
				cursor = null;
				return null;
			}
			cursor = node.nextDual;
			return node;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lq.G(" + tag + ')');
		}
	}
	/**
	 * The search grids of findPath, 128 by 128 cells around the start: the step taken into each
	 * cell (0 for not yet reached) and its distance from the start.
	 */
	static int[][] directions = new int[128][128];
	static int[][] distances = new int[128][128];

	/**
	 * startX and startY are absolute tiles, mapped to grid cell (64, 64), so the window covers
	 * startX-64 to startX+63. Returns true at the first dequeued tile that passes the destination
	 * test and false once the queue empties. In both cases the last tile taken is left in
	 * WidgetRenderer.slotOffset (x) and PathEnd.lastY (y). The grids must hold 0 for every
	 * unreached cell when the search starts, because only the start cell is written before it.
	 */
	static final boolean findPath(int destX, ControlCharsTable table, int destY, int destWidth, int startY, int startX, int type, boolean force, int rotation, int destHeight, int accessFlags) {
		try {
			findPathCalls++;
			int x = startX;
			int y = startY;
			int mx = 64;
			int my = 64;
			// ox and oy turn absolute coordinates into grid cells. With startX 3200, ox is 3136,
			// so x 3199 maps to mapX 63.
			int ox = -mx + startX;
			// 99 marks the start cell as reached, so no neighbour step enqueues it again.
			directions[mx][my] = 99;
			int oy = startY + -my;
			distances[mx][my] = 0;
			int nodeIndex = 0;
			int nodeTotal = 0;
			// The queue is two parallel arrays, SceneSettings.pixelBuffer for x and
			// RenderUtil.buffer for y. Their indices wrap at 0xfff, so both need at least 4096
			// entries.
			SceneSettings.pixelBuffer[nodeTotal] = x;
			RenderUtil.buffer[nodeTotal++] = y;
			int[][] flags0 = table.flags;
			// breadth-first search over a ring buffer of 4096 positions
			for (;;) {
				if (nodeTotal != nodeIndex) {
					x = SceneSettings.pixelBuffer[nodeIndex];
					y = RenderUtil.buffer[nodeIndex];
					// By operator precedence this is (nodeIndex + 1) & 0xfff, so index 4095 wraps
					// to 0.
					nodeIndex = 0xfff & nodeIndex + 1;
					int mapX = x - ox;
					int mapY = -oy + y;
					// tileX and tileY index table.flags relative to the table's base, while mapX
					// and mapY index the search grids.
					int tileX = -table.baseX + x;
					int tileY = y - table.baseY;
					// the destination test depends on the target type
					if (type != -4) {
						if (type == -3) {
							if (RouteCheck.reachedArea(128, destWidth, y, 2, destY, 2, x, destX, destHeight)) {
								PathEnd.lastY = y;
								WidgetRenderer.slotOffset = x;
								return true;
							}
						} else if (type == -2) {
							if (table.reachedAreaEdge(destWidth, destHeight, 2, 2, accessFlags, y, x, destX, -29128, destY)) {
								WidgetRenderer.slotOffset = x;
								PathEnd.lastY = y;
								return true;
							}
						} else if (type == -1) {
							if (table.reachedArea(destX, y, (byte) 66, destWidth, x, accessFlags, 2, destY, destHeight)) {
								PathEnd.lastY = y;
								WidgetRenderer.slotOffset = x;
								return true;
							}
						} else if (type != 0 && type != 1 && type != 2 && type != 3 && type != 9) {
							if (table.reachedDecoration(destY, type, rotation, destX, 2, x, 0, y)) {
								PathEnd.lastY = y;
								WidgetRenderer.slotOffset = x;
								return true;
							}
						} else if (table.reachedWall(110, rotation, destX, type, 2, y, x, destY)) {
							WidgetRenderer.slotOffset = x;
							PathEnd.lastY = y;
							return true;
						}
					} else if (~x == ~destX && ~y == ~destY) {
						WidgetRenderer.slotOffset = x;
						PathEnd.lastY = y;
						return true;
					}
					// Subtracting -1 adds one, so a tile at distance 5 gives each neighbour it
					// reaches distance 6.
					int entryCost = distances[mapX][mapY] - -1;
					// In each neighbour test, ~mapX < -1 means mapX > 0 and ~mapX > -127 means
					// mapX < 126, which keeps the step inside the grid, and ~directions == -1
					// means the cell is unreached. The flag masks then check the tiles the mover
					// would newly cover. The mover is two tiles wide, so a step to x-1 tests
					// column tileX-1 at rows tileY and tileY+1.
					if (~mapX < -1 && ~directions[-1 + mapX][mapY] == -1 && (flags0[-1 + tileX][tileY] & 0x43a40000) == 0 && ~(0x4e240000 & flags0[-1 + tileX][tileY - -1]) == -1) {
						SceneSettings.pixelBuffer[nodeTotal] = -1 + x;
						RenderUtil.buffer[nodeTotal] = y;
						nodeTotal = 1 + nodeTotal & 0xfff;
						// The stored value records the step that reached the cell: 2 for x-1, 8
						// for x+1, 1 for y-1 and 4 for y+1. The diagonal steps below store 3, 9, 6
						// and 12.
						directions[mapX - 1][mapY] = 2;
						distances[-1 + mapX][mapY] = entryCost;
					}
					// A step to x+1 tests column tileX+2, the column just past the mover's
					// two-tile width.
					if (~mapX > -127 && ~directions[1 + mapX][mapY] == -1 && (0x60e40000 & flags0[tileX + 2][tileY]) == 0 && (flags0[2 + tileX][tileY - -1] & 0x78240000) == 0) {
						SceneSettings.pixelBuffer[nodeTotal] = x - -1;
						RenderUtil.buffer[nodeTotal] = y;
						nodeTotal = 1 + nodeTotal & 0xfff;
						directions[1 + mapX][mapY] = 8;
						distances[mapX - -1][mapY] = entryCost;
					}
					if (~mapY < -1 && ~directions[mapX][mapY - 1] == -1 && (flags0[tileX][-1 + tileY] & 0x43a40000) == 0 && (0x60e40000 & flags0[1 + tileX][tileY - 1]) == 0) {
						SceneSettings.pixelBuffer[nodeTotal] = x;
						RenderUtil.buffer[nodeTotal] = y - 1;
						directions[mapX][-1 + mapY] = 1;
						nodeTotal = nodeTotal + 1 & 0xfff;
						distances[mapX][mapY - 1] = entryCost;
					}
					if (~mapY > -127 && ~directions[mapX][1 + mapY] == -1 && (flags0[tileX][tileY - -2] & 0x4e240000) == 0 && (flags0[1 + tileX][tileY + 2] & 0x78240000) == 0) {
						SceneSettings.pixelBuffer[nodeTotal] = x;
						RenderUtil.buffer[nodeTotal] = y + 1;
						nodeTotal = 0xfff & nodeTotal - -1;
						directions[mapX][1 + mapY] = 4;
						distances[mapX][1 + mapY] = entryCost;
					}
					// Each diagonal step must pass three masks: one for each side tile it passes
					// and one for the corner tile.
					if (mapX > 0 && ~mapY < -1 && ~directions[mapX - 1][mapY - 1] == -1 && (flags0[-1 + tileX][tileY] & 0x4fa40000) == 0 && (flags0[tileX + -1][tileY - 1] & 0x43a40000) == 0 && (0x63e40000 & flags0[tileX][tileY - 1]) == 0) {
						SceneSettings.pixelBuffer[nodeTotal] = -1 + x;
						RenderUtil.buffer[nodeTotal] = -1 + y;
						nodeTotal = 0xfff & nodeTotal - -1;
						directions[-1 + mapX][mapY + -1] = 3;
						distances[-1 + mapX][mapY + -1] = entryCost;
					}
					if (~mapX > -127 && mapY > 0 && ~directions[1 + mapX][mapY - 1] == -1 && (flags0[tileX - -1][tileY + -1] & 0x63e40000) == 0 && ~(flags0[tileX + 2][-1 + tileY] & 0x60e40000) == -1 && ~(flags0[tileX - -2][tileY] & 0x78e40000) == -1) {
						SceneSettings.pixelBuffer[nodeTotal] = x - -1;
						RenderUtil.buffer[nodeTotal] = y - 1;
						directions[1 + mapX][mapY - 1] = 9;
						nodeTotal = 1 + nodeTotal & 0xfff;
						distances[1 + mapX][mapY + -1] = entryCost;
					}
					if (mapX > 0 && mapY < 126 && ~directions[mapX - 1][1 + mapY] == -1 && ~(0x4fa40000 & flags0[tileX + -1][tileY + 1]) == -1 && ~(flags0[-1 + tileX][tileY - -2] & 0x4e240000) == -1 && (flags0[tileX][tileY - -2] & 0x7e240000) == 0) {
						SceneSettings.pixelBuffer[nodeTotal] = x - 1;
						RenderUtil.buffer[nodeTotal] = y + 1;
						directions[mapX - 1][mapY + 1] = 6;
						nodeTotal = nodeTotal - -1 & 0xfff;
						distances[-1 + mapX][1 + mapY] = entryCost;
					}
					if (~mapX > -127 && ~mapY > -127 && ~directions[mapX - -1][1 + mapY] == -1 && (0x7e240000 & flags0[tileX - -1][tileY + 2]) == 0 && ~(flags0[tileX - -2][tileY + 2] & 0x78240000) == -1 && ~(flags0[tileX - -2][1 + tileY] & 0x78e40000) == -1) {
						SceneSettings.pixelBuffer[nodeTotal] = x - -1;
						RenderUtil.buffer[nodeTotal] = y - -1;
						directions[mapX - -1][mapY - -1] = 12;
						nodeTotal = nodeTotal - -1 & 0xfff;
						distances[mapX - -1][mapY - -1] = entryCost;
					}
				} else {
					// With force set, a failed search calls flushWriteBuffer with tag -72 before
					// returning false.
					if (force) {
						flushWriteBuffer((byte) -72);
					}
					PathEnd.lastY = y;
					WidgetRenderer.slotOffset = x;
					return false;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lq.B(" + destX + ',' + (table != null ? "{...}" : "null") + ',' + destY + ',' + destWidth + ',' + startY + ',' + startX + ',' + type + ',' + force + ','
					+ rotation + ',' + destHeight + ',' + accessFlags + ')');
		}
	}
	/**
	 * Unlinks every node until head links to itself, then clears cursor so any walk in progress
	 * ends. Tag 12 passes 0 to unlinkDual, the same argument addLast and popFirst use.
	 */
	final void clear(int tag) {
		try {
			for (;;) {
				CacheEntry node = head.nextDual;
				if (node == head) {
					break;
				}
				node.unlinkDual(tag - 12);
			}
			if (tag != 12) {
				head = null;
			}
			clearCalls++;
			cursor = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lq.D(" + tag + ')');
		}
	}
	/**
	 * Requests platform entry 19204 and waits until its status leaves 0. On status 1 it writes one
	 * record to the resulting ByteSource and closes it. Exceptions from the request, writing or
	 * closing are swallowed, and NamedEntry.timeStamp and ConnectionState.changed are updated in
	 * every case.
	 */
	static final void flushWriteBuffer(byte tag) {
		try {
			resetCalls++;
			ByteSource outputSource = null;
			try {
				DataEntry root = Platform.signlink.requestEntry(19204);
				// Any tag but -120 also sets state to 2. The tag also reaches writeInt as tag +
				// 120.
				if (tag != -120) {
					state = 2;
				}
				// wait while the request is still pending
				while (~root.status == -1) {
					SceneUtils.queueAmount((byte) 99, 1L);
				}
				// ~status == -2 means status 1. Any other finished status writes nothing.
				if (~root.status == -2) {
					outputSource = (ByteSource) root.result;
					// The size is 3 header bytes (a byte and a short) plus 6 per entry (a short
					// index and an int value), so it assumes exactly LayoutHelper.spareCount
					// flagged indices. With 2 flagged, that is 3 + 12 = 15 bytes.
					ByteStream status = new ByteStream(3 - -(LayoutHelper.spareCount * 6));
					status.writeByte(1, true);
					status.writeShort(LayoutHelper.spareCount, -45);
					for (int i = 0; VarStore.values.length > i; i++) {
						if (ConnectionState.flagged[i]) {
							status.writeShort(i, -35);
							status.writeInt(VarStore.values[i], tag + 120);
						}
					}
					// position after the writes is the number of bytes sent.
					outputSource.write(status.data, status.position, 0, false);
				}
			} catch (Exception exception) {
			}
			// Closing has its own try, so the source is still closed after a write that threw.
			try {
				if (outputSource != null) {
					outputSource.close((byte) 73);
				}
			} catch (Exception exception) {
			}
			// Runs even when nothing was written, so changed is cleared after a failed or skipped
			// write too.
			NamedEntry.timeStamp = ClockSource.now(-27580);
			ConnectionState.changed = false;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lq.C(" + tag + ')');
		}
	}
	/**
	 * Removes and returns the first node after head, or null when the list is empty. tag ^ tag is
	 * always 0, so unlinkDual gets 0 whatever the tag is.
	 */
	final CacheEntry popFirst(int tag) {
		try {
			popCalls++;
			CacheEntry node = head.nextDual;
			if (node == head) {
				return null;
			}
			node.unlinkDual(tag ^ tag);
			return node;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lq.A(" + tag + ')');
		}
	}
	/**
	 * Counts nodes by walking from head.nextDual back to head, giving 0 when the list is empty.
	 * The count is returned only for tag -84 or below; other tags return 89 after the walk.
	 */
	final int size(int tag) {
		try {
			sizeCalls++;
			int nodeCount = 0;
			CacheEntry node = head.nextDual;
			while (node != head) {
				node = node.nextDual;
				nodeCount++;
			}
			if (tag > -84) {
				return 89;
			}
			return nodeCount;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lq.I(" + tag + ')');
		}
	}
	/**
	 * Incremented on each addLast call.
	 */
	static int insertCalls;
	static {
		// noIndex and noValue start at -1, and state and mode start at 0.
		noIndex = -1;
		noValue = -1;
		// Four translations of the reconnect notice, which reset sets to null.
		reconnectMessages = new LocalizedText("Please wait - attempting to reestablish.", "Bitte warte - es wird versucht, die Verbindung wiederherzustellen.",
				"Veuillez patienter - tentative de rétablissement.", "Tentando reestabelecer conexão. Aguarde.");
		state = 0;
		mode = 0;
	}
	/**
	 * Links head to itself in both directions, the empty state that every traversal tests for.
	 */
	public PathQueue() {
		try {
			head.nextDual = head;
			head.prevDual = head;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lq.<init>(" + ')');
		}
	}

	// call counters, zeroed by ParamTable.resetState
	static int openValue;

	// screen y of the dragged component, set where the interface draws it
	static int dragOffsetY;

	/**
	 * The mode that weighs NPCs' and players' draw priority in client.computePriorities (0 or 1;
	 * client.java's lq.m); no file sets it.
	 */
	static int priorityMode;
}
