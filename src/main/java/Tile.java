/**
 * Holds a scene tile's size codes, offsets, links to scene objects and a singly linked stack of
 * TileLink entries headed by stackTop. restoreState empties that stack and records a pending
 * state, and release resets it to state 0. The static helpers count how many of three archive
 * groups are ready, queue a floor update, and walk the ModelLoader queue, resetting loaders that
 * have no last index.
 */
final class Tile {

	// Pops every stacked entry, then stores the new state.
	final void restoreState(byte state) {
		int flag = client.unusedFlag;
		try {
			// With flag 0, the loop alternates between checking the top for null and popping one
			// entry.
			boolean checkTop = flag == 0;
			while (true) {
				if (checkTop) {
					if (this.stackTop == null) {
						restoreCount++;
						this.pendingState = state;
						return;
					}
					checkTop = false;
				} else {
					// next is read before clear, so the walk still advances after the link is
					// cleared.
					TileLink v = this.stackTop.next;
					this.stackTop.clear(-30533);
					this.stackTop = v;
					checkTop = true;
				}
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dc.A(" + state + ')');
		}
	}

	/**
	 * Drops the tile's stacked entries when the scene is disposed (AnimationPlayer.clearCache), as
	 * restoreState does, back at state 0. The argument is a dummy.
	 */
	final void release(int dummy) {
		restoreState((byte) 0);
	}

	static final int countMatches(Archive archive, Archive other, byte guard) {
		try {
			popCount++;
			int c = 0;
			// Each of the three keys is checked in both archives, so the count runs from 0 to 6,
			// for example 6 when every group in both is ready.
			if (archive.isReady(-34, MapBounds.archiveKey)) c++;
			if (archive.isReady(111, GameThread.groupId)) c++;
			if (archive.isReady(-52, EntityMover.archiveKey)) c++;
			// (-70 - guard) / 54 is 0 for guard -123 to -17, which throws ArithmeticException.
			int meep = 78 % ((-70 - guard) / 54);
			if (other.isReady(-110, MapBounds.archiveKey)) c++;
			if (other.isReady(125, GameThread.groupId)) c++;
			if (other.isReady(-74, EntityMover.archiveKey)) c++;
			return c;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dc.E(" + (archive != null ? "{...}" : "null") + ',' + (other != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	static final void spawnFloor(int guard, int value, int id) {
		try {
			// (guard + 65) / 59 is 0 for guard -123 to -7, which throws before the update is
			// created.
			int check = 46 / ((guard - -65) / 59);
			spawnCount++;
			QueuedUpdate s = QueuedUpdate.create(13, (byte) 114, id);
			s.init(false);
			// The value is stored after init, which runs with false.
			s.primary = value;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dc.D(" + guard + ',' + value + ',' + id + ')');
		}
	}

	public static void clearStatics(int guard) {
		try {
			offsets = null;
			huffmanArchive = null;
			// minimapWalkPacket ends up null whatever the guard.
			if (guard > -43) minimapWalkPacket = null;
			minimapWalkPacket = null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dc.C(" + guard + ')');
		}
	}

	Tile(int sizeCode, int x, int y) {
		try {
			// Width and depth both take sizeCode cast to a byte, so 300 becomes 44.
			depthCode = widthCode = (byte) sizeCode;
			packedX = (short) x;
			yOffset = (short) y;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dc.<init>(" + sizeCode + ',' + x + ',' + y + ')');
		}
	}

	static final void clearQueuedEntries(int dummy) {
		int flag = client.unusedFlag;
		try {
			// Any nonzero dummy returns at once without counting.
			if (dummy != 0) return;
			clearCount++;
			// advanceFirst starts the queue cursor and nextCursor moves it on. The current loader
			// is unlinked before the cursor advances.
			ModelLoader loader = (ModelLoader) ModelLoader.queue.advanceFirst((byte) 61);
			boolean checkLoader = flag == 0;
			while (true) {
				if (checkLoader) {
					if (loader == null) return;
					checkLoader = false;
				} else {
					// With flag 0, loaders that have a last index are only unlinked, and those at
					// -1 have their flags zeroed and their renderable resolved.
					if (loader.lastIndex != -1) {
						loader.unlink((byte) -50);
						if (flag != 0) {
							loader.flags = 0;
							SceneRenderer.resolveRenderable(loader, 0);
						}
					} else {
						loader.flags = 0;
						SceneRenderer.resolveRenderable(loader, 0);
					}
					loader = (ModelLoader) ModelLoader.queue.nextCursor(-121);
					checkLoader = true;
				}
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dc.B(" + dummy + ')');
		}
	}
	
	Tally model;
	short xOffset;
	short yOffset;
	
	byte heightCode;
	byte widthCode;
	short packedX;

	boolean locked;
	boolean blocked;
	boolean visible;
	
	EntityMover listener;
	Dialog seqOwner;
	BaseNode handler;
	BaseNode cursor;
	SceneObject anchor;
	SceneObject owner;
	
	byte tag;
	byte layer;
	byte kind;

	/**
	 * The tile's kind, which RenderSetup.copyTiles (the other version's, left out of the build)
	 * records for each tile it copies.
	 */
	final int getType() {
		return kind;
	}

	byte depthCode;
	TileLink stackTop;
	Tile next;
	/**
	 * Written by restoreState once the stack is empty.
	 */
	byte pendingState = 0;
	
	static int restoreCount;
	static int spawnCount;
	static int clearCount;
	static int popCount;

	static LayoutHelper minimapWalkPacket = new LayoutHelper(59, 18);
	static Archive huffmanArchive;
	static short[] offsets = { 76, 8, 137, 4, 0, 1, 38, 2, 19 };
}
