/**
 * Loads definitions from group 33 of an archive on demand and keeps them, keyed by id, in a
 * 64-entry primary cache alongside a two-entry secondary cache. The static caches and counters
 * beside them are shared with other loaders. loadSprite checks the primary cache and, on a miss,
 * reads and decodes the archive file and inserts the result. cleanupCaches, trimCaches and
 * resetEntries release, clear or flush the instance caches, and each access to either cache holds
 * that cache's own monitor. joinStrings is a standalone helper that concatenates a slice of a
 * string array.
 */
final class DefinitionCache {

	// The floor overlay definitions ToolkitModel.loadDefinition reads so far, by id, found or not.
	// 64 entries, the size most caches in the files have.
	static ObjectCache entries = new ObjectCache(64);
	// The config group 33 definitions SceneEntity.loadDefinition reads so far (64 entries).
	static ObjectCache buffer = new ObjectCache(64);
	// The definitions FailingOutputStream.loadDefinition reads so far (64 entries).
	static ObjectCache cache = new ObjectCache(64);

	Archive secondaryArchive;
	/**
	 * Counts loadSprite calls, hits and misses alike.
	 */
	static int calls;
	// Packets GameTick.updateGameTick sends (a counter kept here by that file).
	static int count;
	/**
	 * Source of the group 33 files that loadSprite decodes.
	 */
	private Archive archive;
	static int joinStringsCalls;

	/**
	 * Releases marked entries in both caches, primary first. Unless mode is 20, it then flushes
	 * both caches with key -67 while still holding the secondary lock. Java monitors are
	 * reentrant, so resetEntries can take that lock again.
	 */
	final void cleanupCaches(int mode) {
		try {
			cleanupCachesCalls++;
			synchronized (primaryCache) {
				primaryCache.releaseMarked((byte) -92);
			}
			synchronized (secondaryCache) {
				secondaryCache.releaseMarked((byte) -119);
				if (mode != 20)
					resetEntries(0, -67);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e,
					new StringBuffer("tk.B(").append(mode).append(')')
							.toString());
		}
	}

	/**
	 * Returns the definition cached for id, or reads file id of group 33, decodes it when present
	 * and caches it. A missing file still yields an undecoded ModelDefinition that is cached, so
	 * later calls return it without touching the archive.
	 */
	final ModelDefinition loadSprite(int group, int id) {
		try {
			calls++;
			ModelDefinition sprite;
			synchronized (primaryCache) {
				sprite = (ModelDefinition) primaryCache.getObject((long) id, 0);
			}
			if (group < 29)
				secondaryArchive = null;
			if (sprite != null)
				return sprite;
			byte[] data = archive.getFile(33, -20334, id);
			ModelDefinition newSprite = new ModelDefinition();
			newSprite.owner = this;
			if (data != null)
				newSprite.decode(new ByteStream(data), false);
			synchronized (primaryCache) {
				primaryCache.insertAt(128, id, newSprite);
			}
			return newSprite;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(
					e,
					new StringBuffer("tk.D(").append(group).append(',').append(
							id).append(')').toString());
		}
	}

	/**
	 * Always clears the primary cache. The secondary one is cleared only when mode is 9 or more.
	 */
	final void trimCaches(byte mode) {
		try {
			trimCachesCalls++;
			synchronized (primaryCache) {
				primaryCache.clearAll(0);
			}
			synchronized (secondaryCache) {
				if (mode >= 9) {
					secondaryCache.clearAll(0);
					return;
				}
				return;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e,
					new StringBuffer("tk.A(").append(mode).append(')')
							.toString());
		}
	}

	/**
	 * Concatenates count strings of parts starting at offset, writing "null" for null entries. The
	 * first pass sums the lengths, counting 4 per null, so the StringBuffer is created at its
	 * exact final size. For ["ab", null] that size is 6 and the result is "abnull". A count that
	 * leaves end at or below offset yields "".
	 */
	static final String joinStrings(int empty, int count, String[] parts, int offset) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			joinStringsCalls++;
			// empty names the count that means no parts. It is checked before the single-part
			// case, so if empty is 1, a single part still returns "".
			if (count == empty)
				return "";
			// A single part skips both passes, and a null part becomes the string "null".
			if (count == 1) {
				String s = parts[offset];
				if (s == null)
					return "null";
				return s.toString();
			}

			int end = offset + count;
			int totalLength = 0;

			int pos = offset;
			int phase1;
			if (flowFlag)
				phase1 = 0;
			else
				phase1 = 1;
			while (true) {
				if (phase1 != 0) {
					if (end <= pos)
						break;
					phase1 = 0;
					continue;
				}
				String s = parts[pos];
				int newLength;
				if (s != null) {
					newLength = totalLength + s.length();
					if (flowFlag)
						newLength += 4;
				} else
					newLength = totalLength + 4;
				totalLength = newLength;
				pos++;
				phase1 = 1;
			}

			StringBuffer buffer = new StringBuffer(totalLength);
			int pos2 = offset;
			int phase2;
			if (flowFlag)
				phase2 = 0;
			else
				phase2 = 1;
			while (true) {
				if (phase2 != 0) {
					if (end <= pos2)
						return buffer.toString();
					phase2 = 0;
				} else {
					String s = parts[pos2];
					if (s == null) {
						buffer.append("null");
						if (flowFlag)
							buffer.append(s);
					} else
						buffer.append(s);
					pos2++;
					phase2 = 1;
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("tk.E(").append(empty)
					.append(',').append(count).append(',').append(
							parts != null ? "{...}" : "null").append(',').append(
							offset).append(')').toString());
		}
	}

	/**
	 * Flushes both caches with key, primary then secondary, each under its own lock. A group below
	 * 12 also sets the shared static limit to -13.
	 */
	final void resetEntries(int group, int key) {
		try {
			resetEntriesCalls++;
			synchronized (primaryCache) {
				if (group < 12)
					DefinitionCache.limit = -13;
				primaryCache.flushEntries(438127120, key);
			}
			synchronized (secondaryCache) {
				secondaryCache.flushEntries(438127120, key);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(
					e,
					new StringBuffer("tk.C(").append(group).append(',').append(
							key).append(')').toString());
		}
	}

	/**
	 * Instance cache that loadSprite reads and fills, keyed by id (64 entries).
	 */
	private ObjectCache primaryCache = new ObjectCache(64);
	static int trimCachesCalls;
	static int cleanupCachesCalls;
	static int resetEntriesCalls;
	static int limit = 20;
	ObjectCache secondaryCache = new ObjectCache(2);

	/**
	 * Stores both archives, then asks archive for the entry size of group 33, so a null archive
	 * throws here rather than at the first load.
	 */
	DefinitionCache(BitUtil timing, int slot, Archive archive, Archive secondaryArchive) {
		try {
			this.secondaryArchive = secondaryArchive;
			this.archive = archive;
			this.archive.getEntrySize(33, (byte) -41);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(
					e,
					new StringBuffer("tk.<init>(").append(
							timing != null ? "{...}" : "null").append(',')
							.append(slot).append(',').append(
									archive != null ? "{...}" : "null")
							.append(',').append(
									secondaryArchive != null ? "{...}" : "null")
							.append(')').toString());
		}
	}
}
