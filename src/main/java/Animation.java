/**
 * Animation sequence definition: frame list, frame durations, loop and priority rules, read from
 * the sequence archive (NodeQueue.pendingIq) by EntityDecoder.loadSprite. A frame word keeps the
 * frame set id in its high 16 bits and the frame id in its low 16 bits.
 */
final class Animation {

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

	/**
	 * Reads one entry. Unknown opcodes read nothing.
	 */
	private final void readEntry(int opcode, ByteStream stream) {
		if (opcode == 1) {
			int count = stream.readUnsignedShort(-117);
			this.frameDurations = new int[count];
			for (int i = 0; i < count; i++)
				this.frameDurations[i] = stream.readUnsignedShort(-117);
			this.frames = new int[count];
			for (int i = 0; i < count; i++)
				this.frames[i] = stream.readUnsignedShort(-117);
			// The set ids follow the frame ids and fill the high half of each word.
			for (int i = 0; i < count; i++)
				this.frames[i] = (stream.readUnsignedShort(-117) << 16) + this.frames[i];
		} else if (opcode == 2) {
			this.loopOffset = stream.readUnsignedShort(-117);
		} else if (opcode == 3) {
			this.mask = new boolean[256];
			int count = stream.readUnsignedByte(255);
			for (int i = 0; i < count; i++)
				this.mask[stream.readUnsignedByte(255)] = true;
		} else if (opcode == 4) {
			this.blend = true;
		} else if (opcode == 5) {
			this.priority = stream.readUnsignedByte(255);
		} else if (opcode == 6) {
			this.slot5Override = stream.readUnsignedShort(-117);
		} else if (opcode == 7) {
			this.slot3Override = stream.readUnsignedShort(-117);
		} else if (opcode == 8) {
			this.maxLoops = stream.readUnsignedByte(255);
		} else if (opcode == 9) {
			this.animatingPrecedence = stream.readUnsignedByte(255);
		} else if (opcode == 10) {
			this.walkingPrecedence = stream.readUnsignedByte(255);
		} else if (opcode == 11) {
			this.replayMode = stream.readUnsignedByte(255);
		} else if (opcode == 12) {
			int count = stream.readUnsignedByte(255);
			this.extraFrames = new int[count];
			for (int i = 0; i < count; i++)
				this.extraFrames[i] = stream.readUnsignedShort(-117);
			for (int i = 0; i < count; i++)
				this.extraFrames[i] = (stream.readUnsignedShort(-117) << 16) + this.extraFrames[i];
		} else if (opcode == 13) {
			int count = stream.readUnsignedShort(-117);
			this.sounds = new int[count];
			for (int i = 0; i < count; i++)
				this.sounds[i] = stream.readMedium((byte) -78);
		} else if (opcode == 14) {
			this.tween = true;
		}
	}

	/**
	 * Reads entries until opcode 0. The second argument is not used.
	 */
	final void decode(ByteStream stream, int check) {
		for (;;) {
			int opcode = stream.readUnsignedByte(255);
			if (opcode == 0)
				break;
			this.readEntry(opcode, stream);
		}
	}

	/**
	 * Fills the precedences a definition left unset: 2 with a mask, 0 without. The argument is not
	 * used.
	 */
	final void postDecode(byte check) {
		if (this.animatingPrecedence == -1) {
			if (this.mask == null)
				this.animatingPrecedence = 0;
			else
				this.animatingPrecedence = 2;
		}
		if (this.walkingPrecedence == -1) {
			if (this.mask == null)
				this.walkingPrecedence = 0;
			else
				this.walkingPrecedence = 2;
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
	final SceneRenderer3 animate(SceneRenderer3 model, int frame, int nextFrame, int flags, byte check, int cycle) {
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
		SceneRenderer3 posed = model.createChild((byte) 4, flags, true);
		posed.drawItem(delay, nextId, 0, (byte) 122, nextSet, cycle - 1, set, this.blend, frameData & 0xffff);
		return posed;
	}

	public Animation() {
	}

	int id;
	int[] frames;
	int[] frameDurations;
	int[] extraFrames;
	int loopOffset = -1;
	boolean[] mask;
	boolean blend = false;
	boolean tween = false;
	int priority = 5;
	int slot5Override = -1;
	int slot3Override = -1;
	int maxLoops = 99;
	int animatingPrecedence = -1;
	int walkingPrecedence = -1;
	int replayMode = 2;
	int[] sounds;
	/**
	 * Tweens every sequence between frames, tweening ones or not. No file sets it yet.
	 */
	static boolean forceTween;
}
