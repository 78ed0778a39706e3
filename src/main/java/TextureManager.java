/**
 * The OpenGL toolkit's textures of the texture ids of the texture source (DrawTarget), made at
 * 128 by 128 on first use and kept by id: RenderModel's faces and WorldRenderer's billboards draw
 * with them.
 */
final class TextureManager {
	private RenderContext context;
	private Texture2D[] textures = new Texture2D[64];

	/**
	 * The texture of id; made from the source the first time when create is set, otherwise null
	 * until then.
	 */
	final Texture2D getTexture(boolean create, int id) {
		if (id >= textures.length) {
			Texture2D[] grown = new Texture2D[id + 64];
			System.arraycopy(textures, 0, grown, 0, textures.length);
			textures = grown;
		}
		Texture2D texture = textures[id];
		if (texture == null && create) {
			int[] pixels = context.drawTarget.getTexturePixelsArgb(30111, context.brightness, 128, id, false, 128);
			texture = textures[id] = new Texture2D(context, 3553, 6408, 128, 128, true, pixels, false);
		}
		return texture;
	}

	TextureManager(RenderContext context) {
		this.context = context;
	}
}
