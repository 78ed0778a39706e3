/**
 * Spot animation (graphic) definition: a model, the sequence that animates it, its scale,
 * rotation, lighting and recolours, read from the spot animation archive, where a group holds 256
 * of them.
 */
final class SpotAnimDefinition {
	static Archive archive;
	static ObjectCache cache = new ObjectCache(64);

	int id;
	int modelId;
	/**
	 * The animation sequence, or -1 for none.
	 */
	int animationId = -1;
	int scaleXY = 128;
	int scaleZ = 128;
	int rotation = 0;
	int ambient = 0;
	int contrast = 0;
	/**
	 * Whether the graphic restarts when it is sent again while it runs.
	 */
	boolean replayable = false;
	short[] recolorSources;
	short[] recolorTargets;
	short[] retextureSources;
	short[] retextureTargets;

	/**
	 * Keeps the spot animation archive. The first two arguments are not used.
	 */
	static final void init(byte dummy, Archive models, Archive spotAnims) {
		archive = spotAnims;
	}

	/**
	 * Returns the cached definition for id, or decodes and caches it. A missing file still yields
	 * a definition, without animation, and it is cached too. The second argument is not used.
	 */
	static final SpotAnimDefinition get(int id, int dummy) {
		SpotAnimDefinition definition;
		synchronized (cache) {
			definition = (SpotAnimDefinition) cache.getObject((long) id, 0);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data = archive.getFile(id >>> 8, -20334, id & 0xff);
		definition = new SpotAnimDefinition();
		definition.id = id;
		if (data != null) {
			definition.decode(new ByteStream(data));
		}
		synchronized (cache) {
			cache.insertAt(128, (long) id, definition);
		}
		return definition;
	}

	/**
	 * Reads entries until opcode 0.
	 */
	final void decode(ByteStream stream) {
		for (;;) {
			int opcode = stream.readUnsignedByte(255);
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				modelId = stream.readUnsignedShort(-117);
			} else if (opcode == 2) {
				animationId = stream.readUnsignedShort(-117);
			} else if (opcode == 4) {
				scaleXY = stream.readUnsignedShort(-117);
			} else if (opcode == 5) {
				scaleZ = stream.readUnsignedShort(-117);
			} else if (opcode == 6) {
				rotation = stream.readUnsignedShort(-117);
			} else if (opcode == 7) {
				ambient = stream.readUnsignedByte(255);
			} else if (opcode == 8) {
				contrast = stream.readUnsignedByte(255);
			} else if (opcode == 10) {
				replayable = true;
			} else if (opcode == 40) {
				int count = stream.readUnsignedByte(255);
				recolorSources = new short[count];
				recolorTargets = new short[count];
				for (int i = 0; i < count; i++) {
					recolorSources[i] = (short) stream.readUnsignedShort(-117);
					recolorTargets[i] = (short) stream.readUnsignedShort(-117);
				}
			} else if (opcode == 41) {
				int count = stream.readUnsignedByte(255);
				retextureSources = new short[count];
				retextureTargets = new short[count];
				for (int i = 0; i < count; i++) {
					retextureSources[i] = (short) stream.readUnsignedShort(-117);
					retextureTargets[i] = (short) stream.readUnsignedShort(-117);
				}
			}
		}
	}
}
