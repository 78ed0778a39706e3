/**
 * Holds a resource request's byte payload: getData returns it only once the request is no longer
 * pending, and getLimit reports 0 while pending and 100 after. Static helpers write and read
 * length-prefixed, Huffman-compressed strings on a ByteStream and rebuild the GameData.noise
 * table. Another helper clears cached statics. addToGrid stores a ToneOscillator in GridEntries
 * and stamps its id into every scene cell its footprint covers on each affected level. Most
 * methods bump a call counter and rethrow runtime failures through PacketBuffer.wrapError, tagged
 * with the method and its arguments.
 */
final class ScriptBuffer extends ResourceRequest {

	public static void clearPending(int i) {
		try {
			hostTier = null;
			// hostTier is dropped for every i, and only 100 also clears the four statics below, so
			// getData's call with 19 drops hostTier alone.
			if (i != 100)
				return;
			pendingText = null;
			pendingCache = null;
			hostStream = null;
			randomSource = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "u.J(" + i
					+ ')');
		}
	}

	static final void setDefaults(int i) {
		try {
			defaultsCount++;
			// Any i above -124 sets dirtyFlag, so getLimit's call with 126 sets it.
			if (i > -124)
				dirtyFlag = true;
			GameData.noise = EasedAngle.computeTable(8, 85, 4, 35, 2048, 8, 0.4F, true);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "u.H(" + i
					+ ')');
		}
	}

	final static void addToGrid(ToneOscillator oscillator) {
		// The grid holds at most 65535 entries, and any further oscillator is ignored.
		if (FrameTimer.count >= 65535)
			return;
		GridEntries.objects[FrameTimer.count] = oscillator;
		MapRegionLoader2.boolMaskCache[FrameTimer.count] = false;
		// The id stamped below is the count after this increment, so ids start at 1 and a zero
		// 16-bit field marks a free position.
		FrameTimer.count++;
		int firstLevel = oscillator.type;
		// enabled extends the level range down to 0 and reversed extends it up to the last plane;
		// otherwise only level type is covered.
		if (oscillator.enabled)
			firstLevel = 0;
		int lastLevel = oscillator.type;
		if (oscillator.reversed)
			lastLevel = MapLoader.planeCount - 1;
		for (int level = firstLevel; level <= lastLevel; level++) {
			int spanIndex = 0;
			int start_x = (oscillator.x - oscillator.radius + NodeCache.lastCode
					>> WorldScale.shift);
			// Columns clipped off the low edge still consume their sequence entries: a start of -2
			// skips two spans and starts at column 0.
			if (start_x < 0) {
				spanIndex -= start_x;
				start_x = 0;
			}
			int end_x = (oscillator.x + oscillator.radius - NodeCache.lastCode
					>> WorldScale.shift);
			if (end_x >= MapBounds.sizeY)
				end_x = MapBounds.sizeY - 1;
			for (int step_i = start_x; step_i <= end_x; step_i++) {
				// Each span packs a z offset in its high byte and a length in its low byte: 0x0305
				// covers five cells starting three past the base.
				short span = oscillator.sequence[spanIndex++];
				int start_z = (oscillator.z - oscillator.radius
						+ NodeCache.lastCode >> WorldScale.shift) + (span >>> 8);
				int end_z = start_z + (span & 255) - 1;
				if (start_z < 0)
					start_z = 0;
				if (end_z >= MapBounds.sizeX)
					end_z = MapBounds.sizeX - 1;
				for (int step_z = start_z; step_z <= end_z; step_z++) {
					// each cell holds up to four 16-bit ids, filled from the low bits up
					long l = ClientActions.sceneData[level][step_z][step_i];
					// A cell whose four positions are all used is left unchanged.
					if ((l & 65535L) == 0L)
						ClientActions.sceneData[level][step_z][step_i] |= FrameTimer.count;
					else if ((l & 4294901760L) == 0L)
						ClientActions.sceneData[level][step_z][step_i] |= (long) FrameTimer.count << 16;
					else if ((l & 281470681743360L) == 0L)
						ClientActions.sceneData[level][step_z][step_i] |= (long) FrameTimer.count << 32;
					else if ((l & -281474976710656L) == 0L)
						ClientActions.sceneData[level][step_z][step_i] |= (long) FrameTimer.count << 48;
				}
			}
		}
	}

	int readPos;

	byte[] data;

	Index holder;

	static volatile boolean ready = true;

	/**
	 * setDefaults sets this, and no method here clears it.
	 */
	static boolean dirtyFlag;

	static ClanMessages hostTier;

	static HostLookup hostStream;

	static TileNode randomSource = new TileNode();

	static String pendingText = "";

	static Archive pendingCache;

	/** A reference PlayerAppearance.clearAll drops; no file shows its type or sets it. */
	static Object buffer;

	static int getCount;

	static int limitCount;

	static int writeCount;

	static int defaultsCount;

	final static int writeString(String s, ByteStream stream, boolean enabled) {
		try {
			writeCount++;
			// A false enabled returns -57 without touching the stream.
			if (!enabled)
				return -57;
			int i = stream.position;
			byte[] buffer = TextEncoder.encode((byte) 127, s);
			stream.writeLength(buffer.length, false);
			stream.position += StateManager.cachedTexture.encode(buffer, 255,
					stream.data, buffer.length, stream.position, 0);
			// The result counts the length prefix plus the compressed bytes, measured from the
			// position on entry.
			return stream.position - i;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "u.G("
					+ (s != null ? "{...}" : "null") + ','
					+ (stream != null ? "{...}" : "null") + ','
					+ enabled + ')');
		}
	}

	/**
	 * Reads what writeString writes: the length as a smart, then that many characters compressed
	 * by the Huffman codec (StateManager.cachedTexture), turned back into text with the same
	 * character table as ByteStream.readString. At most max characters are decoded. The second
	 * argument is not used.
	 */
	static final String readString(int max, byte dummy, ByteStream stream) {
		int length = stream.readSmart(true);
		if (length > max)
			length = max;
		byte[] buffer = new byte[length];
		stream.position += StateManager.cachedTexture.decode(stream.position, stream.data, length, 0,
				-28925, buffer);
		char[] chars = new char[length];
		for (int i = 0; i < length; i++)
			chars[i] = NodeQueue.decodeCp1252(buffer[i], (byte) -106);
		return new String(chars);
	}

	public ScriptBuffer() {
	}

	final int getLimit(int i) {
		try {
			limitCount++;
			// While pending, the limit is 0 and i is not examined; otherwise a non-zero i also
			// rebuilds the defaults before 100 is returned.
			if (pending)
				return 0;
			if (i != 0)
				setDefaults(126);
			return 100;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "u.B(" + i
					+ ')');
		}
	}

	final byte[] getData(int i) {
		try {
			getCount++;
			if (i != 0)
				clearPending(19);
			// Asking for data while the request is pending throws, and the catch rethrows the
			// error tagged u.A.
			if (pending)
				throw new RuntimeException();
			return data;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "u.A(" + i
					+ ')');
		}
	}
}
