import jaggl.opengl;

final class SphereMapEffect extends BaseRenderPass {
	final void setMode(int mode) {
	}

	final boolean supportsSphereMap() {
		return true;
	}

	private TexEnvStage stage;
	private boolean sphereMapActive = false;

	final void applySphereMap(boolean enabled) {
		TextureCube state = this.context.getEnvironmentMap();
		if(this.stage != null && state != null && enabled) {
			opengl gl = this.context.gl;
			this.stage.callList('\0');
			this.context.setActiveTexture(1);
			this.context.bindTexture(state);
			gl.glMatrixMode(5890);
			gl.glLoadMatrixf(this.context.projection.getElements(-3139), 0);
			gl.glRotatef(-180.0F, 1.0F, 0.0F, 0.0F);
			gl.glMatrixMode(5888);
			this.context.setActiveTexture(0);
			this.sphereMapActive = true;
		} else {
			this.context.setSourceOp(0, 34168, 770);
		}
	}

	final void resetTextureEnv(boolean enabled) {
		this.context.setTexEnvCombine(8448, 7681);
	}

	final void disableSphereMap() {
		if(this.sphereMapActive) {
			this.stage.callList('\u0001');
			this.context.setActiveTexture(1);
			this.context.bindTexture((RenderLayer)null);
			this.context.setActiveTexture(0);
		} else {
			this.context.setSourceOp(0, 5890, 770);
		}

		this.context.setTexEnvCombine(8448, 8448);
		this.sphereMapActive = false;
	}

	final void bindTexture(RenderLayer layer) {
		this.context.bindTexture(layer);
	}

	SphereMapEffect(RenderContext renderContext) {
		super(renderContext);
		if(renderContext.hasMultitexture) {
			opengl gl = this.context.gl;
			// stage 0 turns on reflection-map texture coordinate generation on unit 1, stage 1 turns it off again
			this.stage = new TexEnvStage(renderContext, 2);
			this.stage.beginList(0);
			this.context.setActiveTexture(1);
			this.context.setTexEnvCombine(34165, 7681);
			this.context.setTexEnvSource(2, 34168, 770);
			this.context.setSourceOp(0, 34167, 770);
			gl.glTexGeni(8192, 9472, 34066);
			gl.glTexGeni(8193, 9472, 34066);
			gl.glTexGeni(8194, 9472, 34066);
			gl.glEnable(3168);
			gl.glEnable(3169);
			gl.glEnable(3170);
			this.context.setActiveTexture(0);
			this.stage.endList();
			this.stage.beginList(1);
			this.context.setActiveTexture(1);
			this.context.setTexEnvCombine(8448, 8448);
			this.context.setTexEnvSource(2, 34166, 770);
			this.context.setSourceOp(0, 5890, 770);
			gl.glDisable(3168);
			gl.glDisable(3169);
			gl.glDisable(3170);
			gl.glMatrixMode(5890);
			gl.glLoadIdentity();
			gl.glMatrixMode(5888);
			this.context.setActiveTexture(0);
			this.stage.endList();
		}

	}

}
