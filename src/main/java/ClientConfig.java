/**
 * module: the module number MonoRowCache.sendLoginPacket (the other version's login start, which no
 * file calls) is given; no file reads it.
 */
final class ClientConfig {
	static int module;
}
