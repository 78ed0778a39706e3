/**
 * Array helpers. copy moves length entries of source from sourceStart to target from
 * targetStart (any array type, as System.arraycopy; ChatSender, RenderModel, Actor and
 * Sprite grow or join arrays with it; CachedFile moves its buffers with it); with a source and
 * a dummy only, it returns a new copy of source (GameLoader.copy and ByteArrays.copy in
 * RenderModel). fill sets count entries of array from start to value
 * (TextureGenerator's brick rows, TerrainDecorator's cleared sample row).
 */
final class ArrayUtil {

	static final void copy(Object source, int sourceStart, Object target, int targetStart, int length) {
		System.arraycopy(source, sourceStart, target, targetStart, length);
	}

	// A new array with the entries of source (RenderModel keeps its lit colours this way); null
	// stays null.
	static final short[] copy(short[] source, int dummy) {
		return source == null ? null : source.clone();
	}

	static final byte[] copy(byte[] source, byte dummy) {
		return source == null ? null : source.clone();
	}

	/** Zeroes count ints of array from start (SoundMixer clears its mix block with it). */
	static final void clear(int[] array, int start, int count) {
		fill(array, start, count, 0);
	}

	static final void fill(int[] array, int start, int count, int value) {
		int end = start + count;
		for (int index = start; index < end; index++)
			array[index] = value;
	}
}
