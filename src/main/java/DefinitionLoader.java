/**
 * The quick-chat phrase loader and its cache (client.java's qp), with call counters that
 * ParamTable.resetState zeroes. Other files also use statics of this class that are not
 * written yet.
 */
final class DefinitionLoader {

	/**
	 * The frame sounds (the mob, spot-animation and loc animation code calls it as a frame starts):
	 * plays the sound effect animation.sounds gives frame (-1 for none) once, at full sound volume
	 * for the local player's own frames, otherwise fading out over 10 tiles from the local player
	 * on the same plane. An effect not loaded yet is not played. The last argument is not used.
	 */
	static final void triggerAnimation(boolean local, int frame, int x, int z, Animation animation, int plane, byte dummy) {
		if (animation == null || animation.sounds == null || frame < 0 || frame >= animation.sounds.length)
			return;
		int soundId = animation.sounds[frame];
		if (soundId == -1 || client.packetFlag == 0)
			return;
		int volume = client.packetFlag;
		if (!local) {
			Actor listener = SceneHelper.activeScene;
			if (listener == null || listener.plane != plane)
				return;
			int distance = Math.abs(listener.x - x) + Math.abs(listener.z - z);
			if (distance >= 1280)
				return;
			volume = volume * (1280 - distance) / 1280;
		}
		SoundEffect effect = SoundEffect.load(ByteGrid.archive, soundId, 0);
		if (effect == null)
			return;
		SampleStream stream = SampleStream.create(effect.decode().resample(Crc32Table.pendingHandle), 100, volume);
		stream.setLoops(0);
		NodeCache.currentRef.add(stream);
	}
	/** The outgoing packet type its senders name DefinitionLoader.opcode. */
	static LayoutHelper opcode = new LayoutHelper(53, 4);
	static int drawCounter;
	static int emitCounter;
	static int fetchCounter;
	static int grabCounter;

	/** Frames of one sprite group, as NodeCache.loadArrays loads them at loading stage 120; no file reads them yet. */
	static Bitmap[] loadedSprites;

	/** The primary quick-chat phrases' archive (24) and the alternate ones' (25). */
	static Archive primaryArchive;
	static Archive alternateArchive;
	/** The group of each archive that holds the phrases, one file per phrase. */
	static int phraseGroup;
	/** Decoded phrases by id (ids 32768 up are the alternate ones). */
	static Cache phrases = new Cache(64);
	/** The map-element definitions by id (SceneObjectLoader.loadFrame); 64 entries, the size most caches in the files have. */
	static ObjectCache cache = new ObjectCache(64);
	static int lookupCount;

	/**
	 * The quick-chat phrase loader (client.java's qp.a, at loading stage 120): keeps the two
	 * archives and the phrases' group, counts the phrases of each, and installs the formatter
	 * that turns a phrase's values into text (WorldListState.worldList).
	 */
	static final void init(Archive alternate, int group, WorldList formatter, Archive primary) {
		alternateArchive = alternate;
		primaryArchive = primary;
		phraseGroup = group;
		TypeCounts.primaryCount = primary.getEntrySize(group, (byte) -41);
		BaseScene.alternateCount = alternate.getEntrySize(group, (byte) -41);
		WorldListState.worldList = formatter;
	}

	/**
	 * The quick-chat phrase of this id (DefinitionLoader.lookup in CommandNode, InputHandler and
	 * Widget): ids below 32768 are file id of the primary archive's phrase group, the others file
	 * id - 32768 of the alternate one, whose response ids FormattedText.applyScale moves into the
	 * alternate range too. A short id (Widget.searchNames) is read unsigned. A missing file gives
	 * an empty phrase. The dummy is accepted as callers pass it.
	 */
	static final FormattedText lookup(byte dummy, int id) {
		lookupCount++;
		id &= 0xffff;
		FormattedText phrase = (FormattedText) phrases.get((long) id, 0);
		if (phrase != null) {
			return phrase;
		}
		boolean alternate = id >= 32768;
		byte[] data = (alternate ? alternateArchive : primaryArchive).getFile(phraseGroup, -20334, id & 0x7fff);
		phrase = new FormattedText();
		if (data != null) {
			phrase.decode(false, new ByteStream(data));
		}
		if (alternate) {
			phrase.applyScale(-1);
		}
		phrases.put((long) id, phrase, false);
		return phrase;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's qp.c): drops the archives and the phrase cache.
	 * The dummy is accepted as callers pass it.
	 */
	static final void reset(byte dummy) {
		primaryArchive = null;
		alternateArchive = null;
		phrases = null;
	}
}
