/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 51.
 */
final class TileStats {
	static int lastTile;
}
