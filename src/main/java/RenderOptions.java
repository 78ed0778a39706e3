/**
 * The animated textures of the environment passes: either one 3D texture whose depth is scrolled
 * by texture-coordinate generation (use3DTexture, volumeTexture), or sixteen 2D frames stepped
 * through by the clock.
 */
final class RenderOptions {
	boolean use3DTexture;
	Texture3D volumeTexture;
	Texture2D[] frames;

	RenderOptions(Texture3D volumeTexture) {
		this.use3DTexture = true;
		this.volumeTexture = volumeTexture;
	}

	RenderOptions(Texture2D[] frames) {
		this.use3DTexture = false;
		this.frames = frames;
	}
}
