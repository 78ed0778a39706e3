/**
 * One animation frame: the transform slots of its base (holder) that it sets, in ascending slot
 * order, with their x, y and z values (coordA, coordB, coordD). coordC names the origin slot to
 * apply before a slot, or -1; flags bits 1 and 2 stop tweening into or out of a slot.
 */
final class FaceGroup {
	CacheHolder holder;
	int count;
	short[] indices;
	short[] coordA;
	short[] coordB;
	short[] coordC;
	short[] coordD;
	byte[] flags;
	boolean modifiesAlpha = false;
	boolean modifiesColors = false;

	// This project's own frame file layout (MapDimensions.loadFrames reads the base id before it):
	// count (unsigned short), then count each of indices (unsigned short), coordA, coordB, coordC
	// (-1 for none) and coordD (signed shorts), and flags (bytes).
	FaceGroup(CacheHolder holder, ByteStream stream) {
		this.holder = holder;
		count = stream.readUnsignedShort(-1);
		indices = new short[count];
		coordA = new short[count];
		coordB = new short[count];
		coordC = new short[count];
		coordD = new short[count];
		flags = new byte[count];
		for (int i = 0; i < count; i++)
			indices[i] = (short) stream.readUnsignedShort(-1);
		for (int i = 0; i < count; i++)
			coordA[i] = (short) stream.readShort((byte) -116);
		for (int i = 0; i < count; i++)
			coordB[i] = (short) stream.readShort((byte) -116);
		for (int i = 0; i < count; i++)
			coordC[i] = (short) stream.readShort((byte) -116);
		for (int i = 0; i < count; i++)
			coordD[i] = (short) stream.readShort((byte) -116);
		for (int i = 0; i < count; i++)
			flags[i] = stream.readByte((byte) 54);
		// slots of type 5 change alpha, of type 7 colour
		for (int i = 0; i < count; i++) {
			int type = holder.faceTypes[indices[i]];
			if (type == 5)
				modifiesAlpha = true;
			else if (type == 7)
				modifiesColors = true;
		}
	}
}
