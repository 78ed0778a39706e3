/**
 * Holder of the archive HuffmanCodec.setCurrentTarget keeps (the original build kept it here). No
 * file calls setCurrentTarget or reads the archive.
 */
final class ArchiveRegistry {
	static Archive currentTarget;
}
