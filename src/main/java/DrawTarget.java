/**
 * The source the toolkits ask for textures: ModelRenderer is it. A texture is a SpriteFrames graph
 * rendered at a requested size; its metadata is a TextureInfo.
 */
interface DrawTarget {
	/** True once the texture id and everything it draws from are loaded. */
	boolean isLoaded(boolean clear, int id);

	/** The metadata of texture id; null for an id the index does not define. */
	TextureInfo getTexture(int id, int check);

	/** The texture rendered as width by height RGB pixels, black transparent; check is 17486. */
	int[] getTexturePixels(int width, boolean flipX, int height, float brightness, int check, int id);

	/** The texture rendered as width by height ARGB pixels; check is 30111. */
	int[] getTexturePixelsArgb(int check, float brightness, int width, int id, boolean flag, int height);

	/** The texture rendered as four floats a pixel (three channels and alpha); check is below -29. */
	float[] getFloats(int width, int id, boolean flag, float brightness, byte check, int height);
}
