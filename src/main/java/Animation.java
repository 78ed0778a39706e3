/**
 * Animation sequence definition: frame list, frame durations, loop and priority rules, for the
 * files of the sequence archive (NodeQueue.pendingIq) that EntityDecoder.loadSprite fetches. A
 * frame word keeps the frame set id in its high 16 bits and the frame id in its low 16 bits.
 */
final class Animation {
	/** The outgoing packet type its senders name Animation.opcode. */
	static LayoutHelper opcode = new LayoutHelper(54, 4);
	/**
	 * A count StateManager.update zeroes after it empties TileSlots.slots; no file reads it or
	 * counts with it.
	 */
	static int tick;

	/**
	 * Keeps the archives the sequences and their frame sets are read from. The sequence archive
	 * lives in NodeQueue.pendingIq, where EntityDecoder.loadSprite reads it. The last argument is
	 * not used.
	 */
	static final void init(Archive sequences, Archive frames, Archive bases, int check) {
		NodeQueue.pendingIq = sequences;
		MapDimensions.frameArchive = frames;
		MapDimensions.baseArchive = bases;
	}

	// This project's own sequence layout: opcode 1, 2, 3... per field in declared order but id (ints 4 bytes, booleans 1, arrays unsigned-short count first), 0 ends.
	static final int FRAMES = 1, FRAME_DURATIONS = 2, LOOP_OFFSET = 3, MASK = 4, BLEND = 5, TWEEN = 6, PRIORITY = 7,
			SLOT5_OVERRIDE = 8, SLOT3_OVERRIDE = 9, REPLAY_MODE = 10, SOUNDS = 11;

	/**
	 * Reads the fields until the 0 opcode (EntityDecoder.loadSprite). The second argument is not
	 * used.
	 */
	final void decode(ByteStream stream, int dummy) {
		for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255)) {
			switch (opcode) {
			case FRAMES: frames = readInts(stream); break;
			case FRAME_DURATIONS: frameDurations = readInts(stream); break;
			case LOOP_OFFSET: loopOffset = stream.readInt(0); break;
			case MASK:
				mask = new boolean[stream.readUnsignedShort(0)];
				for (int i = 0; i < mask.length; i++)
					mask[i] = stream.readUnsignedByte(255) == 1;
				break;
			case BLEND: blend = stream.readUnsignedByte(255) == 1; break;
			case TWEEN: tween = stream.readUnsignedByte(255) == 1; break;
			case PRIORITY: priority = stream.readInt(0); break;
			case SLOT5_OVERRIDE: slot5Override = stream.readInt(0); break;
			case SLOT3_OVERRIDE: slot3Override = stream.readInt(0); break;
			case REPLAY_MODE: replayMode = stream.readInt(0); break;
			case SOUNDS: sounds = readInts(stream); break;
			}
		}
	}

	private static int[] readInts(ByteStream stream) {
		int[] values = new int[stream.readUnsignedShort(0)];
		for (int i = 0; i < values.length; i++)
			values[i] = stream.readInt(0);
		return values;
	}

	/**
	 * Fills what a record left out after EntityDecoder.loadSprite decodes it: a sequence with
	 * frames but no durations shows each frame for one tick. The argument is not used.
	 */
	final void postDecode(byte dummy) {
		if (frames != null && frameDurations == null) {
			frameDurations = new int[frames.length];
			java.util.Arrays.fill(frameDurations, 1);
		}
	}

	/**
	 * The model flags frame and nextFrame need: 128 when a frame changes alpha, 256 when it
	 * changes colours, 512 for a blended sequence. nextFrame counts only when the sequence tweens
	 * (or Animation.forceTween is set) and lies inside frames; -1 means none. The first and third
	 * arguments are not used.
	 */
	final int getRequiredFlags(int check, int nextFrame, boolean unused, int frame) {
		int flags = 0;
		int frameData = this.frames[frame];
		int setId = frameData >>> 16;
		MapDimensions set = MapDimensions.loadFrames(false, setId);
		if (set != null) {
			if (set.modifiesAlpha(frameData & 0xffff, (byte) 11))
				flags |= 128;
			if (set.modifiesColors(-1, frameData & 0xffff))
				flags |= 256;
			if (this.blend)
				flags |= 512;
		}
		if ((this.tween || Animation.forceTween) && nextFrame != -1 && nextFrame < this.frames.length) {
			int nextData = this.frames[nextFrame];
			MapDimensions nextSet = setId == nextData >>> 16 ? set : MapDimensions.loadFrames(false, nextData >>> 16);
			if (nextSet != null) {
				if (nextSet.modifiesAlpha(nextData & 0xffff, (byte) 11))
					flags |= 128;
				if (nextSet.modifiesColors(-1, nextData & 0xffff))
					flags |= 256;
			}
		}
		return flags;
	}

	/**
	 * Copies model with flags and poses the copy at frame, tweened toward nextFrame by cycle when
	 * the sequence tweens. A frame set not loaded yet leaves model as it is. check is not used.
	 */
	final ToolkitModel animate(ToolkitModel model, int frame, int nextFrame, int flags, byte check, int cycle) {
		int frameData = this.frames[frame];
		int setId = frameData >>> 16;
		MapDimensions set = MapDimensions.loadFrames(false, setId);
		if (set == null)
			return model;
		MapDimensions nextSet = null;
		int nextId = -1;
		int delay = 0;
		if ((this.tween || Animation.forceTween) && nextFrame != -1 && nextFrame < this.frames.length) {
			delay = this.frameDurations[frame];
			int nextData = this.frames[nextFrame];
			if (setId == nextData >>> 16)
				nextSet = set;
			else
				nextSet = MapDimensions.loadFrames(false, nextData >>> 16);
			nextId = nextData & 0xffff;
		}
		ToolkitModel posed = model.createChild((byte) 4, flags, true);
		posed.drawItem(delay, nextId, 0, (byte) 122, nextSet, cycle - 1, set, this.blend, frameData & 0xffff);
		return posed;
	}

	public Animation() {
	}

	int id;
	int[] frames;
	int[] frameDurations;
	int loopOffset = -1;
	boolean[] mask;
	boolean blend = false;
	boolean tween = false;
	int priority = 5;
	int slot5Override = -1;
	int slot3Override = -1;
	int replayMode = 2;
	int[] sounds;
	/**
	 * Tweens every sequence between frames, tweening ones or not. No file sets it yet.
	 */
	static boolean forceTween;
}
