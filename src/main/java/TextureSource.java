/**
 * Something that yields a cube-map texture once it can: TextureBuilder builds one from six
 * texture faces, TextureBlurPass renders one. getTexture is passed -18478.
 */
abstract class TextureSource {
	abstract TextureCube getTexture(int key);
}
