/**
 * The last appearance block each player index sent (EntityDecoder's 0x2 mask block), kept so a
 * player who comes back into view is rebuilt with it (HuffmanCodec.decodeEntity).
 */
final class AppearanceStore {
	static ByteStream[] buffers = new ByteStream[2048];
}
