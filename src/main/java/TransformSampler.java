final class TransformSampler {
	/** The bzip2 block buffer that Bzip2Decompressor keeps between blocks. */
	static int[] cachedBuffer;
}
