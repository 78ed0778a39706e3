/**
 * A definition of archive 17 (group id >>> 8, file id & 0xff), which LandscapeCache.loadEntry
 * reads from the archive ArchiveLoader.setFrame keeps. No file reads a field of it, so its record
 * holds none.
 */
final class Definition extends CacheEntry {

	// this project's own layout: opcode 0 ends the record, as in the other definitions; no file reads a field, so no other opcode is defined
	final void decode(ByteStream stream, byte dummy) {
		if (stream.readUnsignedByte(0) != 0) {
			throw new RuntimeException();
		}
	}

	/** decode as FailingOutputStream.loadDefinition calls it; the first argument is a dummy. */
	final void decode(byte dummy, ByteStream stream) {
		decode(stream, dummy);
	}

	/**
	 * Runs after the decode in FailingOutputStream.loadDefinition; with no field there is nothing
	 * to derive. The argument is a dummy.
	 */
	final void postDecode(byte dummy) {
	}
}
