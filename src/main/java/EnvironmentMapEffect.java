/*
 * Drives OpenGL texture-coordinate generation on texture unit 1, scrolling and animating a second
 * texture over geometry. The constructor records two TexEnvStage lists: list 0 turns generation
 * on, adding a third coordinate when use3DTexture is set, and list 1 turns it off. enable replays
 * list 0 and binds the volume texture, applyTexGen sets the planes from the command index and the
 * clock, and unbind replays list 1 and clears the unit. Each of these methods leaves texture unit
 * 0 active.
 */
import jaggl.opengl;

final class EnvironmentMapEffect extends BaseRenderPass {
	final void reset(boolean forward) {
	}

	private TexEnvStage texBuffer;
	private RenderOptions settings;

	/**
	 * Unpacks commandIndex. Bits 0-1 set the scroll speed of the second plane, bits 3-4 the speed
	 * of the third coordinate or of the frame animation, bit 6 doubles the scale and bit 7 swaps
	 * which axis feeds the first plane. For 73 (binary 1001001) this gives pixel -0.001, height
	 * 0.001, scale 1/1024 and no swap.
	 */
	final void applyTexGen(int commandIndex) {
		float pixel = -0.0005F * ((float) (commandIndex & 3) + 1.0F);
		float height = 0.0005F * ((float) (commandIndex >> 3 & 3) + 1.0F);
		float viewportScale = (commandIndex & 64) == 0 ? 0.00048828125F : 0.0009765625F;
		boolean swapAxes = (commandIndex & 128) != 0;
		opengl gl = context.gl;
		context.setActiveTexture(1);

		if (swapAxes) {
			planeBuffer[0] = viewportScale;
			planeBuffer[1] = 0.0F;
			planeBuffer[2] = 0.0F;
			planeBuffer[3] = 0.0F;
		} else {
			planeBuffer[0] = 0.0F;
			planeBuffer[1] = 0.0F;
			planeBuffer[2] = viewportScale;
			planeBuffer[3] = 0.0F;
		}

		gl.glTexGenfv(8192, 9474, planeBuffer, 0);
		planeBuffer[0] = 0.0F;
		planeBuffer[1] = viewportScale;
		planeBuffer[2] = 0.0F;
		// Because pixel is negative, % 1.0F keeps the offset between -1 and 0 however large the
		// clock grows.
		planeBuffer[3] = pixel * context.clock % 1.0F;
		gl.glTexGenfv(8193, 9474, planeBuffer, 0);

		if (this.settings.use3DTexture) {
			planeBuffer[0] = 0.0F;
			planeBuffer[1] = 0.0F;
			planeBuffer[2] = 0.0F;
			planeBuffer[3] = height * context.clock % 1.0F;
			gl.glTexGenfv(8194, 9473, planeBuffer, 0);
		} else {
			// Without a 3D texture, one of 16 frames is picked: height 0.001 and clock 5000 give
			// frame 80, which wraps to frames[0].
			int frame = (int) (height * context.clock * 16.0F);
			Texture2D image = this.settings.frames[frame % 16];
			context.bindTexture(image);
		}

		context.setActiveTexture(0);
	}

	final void bindTexture(RenderLayer image) {
		context.bindTexture(image);
	}

	final void unbind() {
		this.texBuffer.callList((char) 1);
		context.setActiveTexture(1);
		context.bindTexture((RenderLayer) null);
		context.setActiveTexture(0);
	}

	EnvironmentMapEffect(RenderContext context, RenderOptions settings) {
		super(context);
		this.settings = settings;
		opengl gl = context.gl;
		texBuffer = new TexEnvStage(context, 2);

		texBuffer.beginList(0);
		context.setActiveTexture(1);
		if (this.settings.use3DTexture) {
			gl.glTexGeni(8194, 9472, 9217);
			gl.glEnable(3170);
		}

		gl.glTexGeni(8192, 9472, 9216);
		gl.glTexGeni(8193, 9472, 9216);
		gl.glEnable(3168);
		gl.glEnable(3169);
		context.setActiveTexture(0);
		texBuffer.endList();

		texBuffer.beginList(1);
		context.setActiveTexture(1);
		if (this.settings.use3DTexture) {
			gl.glDisable(3170);
		}

		gl.glDisable(3168);
		gl.glDisable(3169);
		context.setActiveTexture(0);
		texBuffer.endList();
	}

	final void enable(boolean pass) {
		texBuffer.callList((char) 0);

		if (this.settings.use3DTexture) {
			context.setActiveTexture(1);
			context.bindTexture(this.settings.volumeTexture);
			context.setActiveTexture(0);
		}
	}

	final boolean isSupported() {
		return true;
	}

	/**
	 * Scratch plane shared by all instances; each glTexGenfv call reads it before the next values
	 * are written.
	 */
	private static float[] planeBuffer = new float[4];
}
