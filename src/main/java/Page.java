/**
 * One post-processing effect of a PageRenderer: queued there while enabled, it draws the scene
 * image of the previous pass into the next over getPassCount passes, bindPass setting up pass n
 * with the colour texture to read and the depth texture (null when depth is a renderbuffer). No
 * file of the program holds an effect of this kind; the base is what PageRenderer uses of it.
 */
abstract class Page extends Node {
	// Set while the page is queued in a PageRenderer.
	boolean enabled;

	// Whether the effect can run now (its resources are loaded).
	abstract boolean isReady();

	// Whether the effect can be loaded on this toolkit.
	abstract boolean isAvailable();

	// Frees what the effect holds on the GL side.
	abstract void unload();

	// The scene image is now width by height pixels.
	abstract void resize(int width, int height);

	abstract int getPassCount(byte check);

	abstract void bindPass(int pass, Texture2D color, Texture2D depth);

	abstract void unbindPass(int pass);

	// The colour precision the effect needs: 0 bytes (GL_RGBA), 1 half floats, 2 floats.
	abstract int getFormatLevel();

	// Whether a pass reads the scene depth as a texture.
	abstract boolean requiresDepthTexture(byte check);
}
