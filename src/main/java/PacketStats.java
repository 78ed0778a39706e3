/**
 * Holder of call counters kept for outgoing packets: ConnectionState counts its keep-alive sends
 * here, SpriteCache its friend additions.
 */
final class PacketStats {
	static int sentCount;
	static int friendAdds;
}
