/**
 * The checked block of CommandNode's block packet (ChatFilter.blockPacket): 24 bytes whose CRC-32
 * PacketBuffer.verifyBlock has checked. Nothing reads the block yet.
 */
final class EffectNode {
	static byte[] block = new byte[24];

	/** Keeps the 24 bytes at offset of buffer; the dummy is not used. */
	static final void verify(PacketBuffer buffer, int offset, int dummy) {
		System.arraycopy(buffer.data, offset, block, 0, 24);
	}
}
