import jaggl.opengl;

final class EnvironmentMapPass extends BaseRenderPass {
    private TextureObject textureBuffer;
    private RenderOptions options;
    private TexEnvStage envPass;

    private static float[] tempVector = new float[] {0.0F, 0.0F, 0.0F, 0.0F};

   final void beginPass(boolean isMetallic) {
      opengl gl = super.context.gl;
      if (super.context.fogDepth > 0) {
         float scale = -0.5F / super.context.fogDepth;
         super.context.setActiveTexture(1);
         tempVector[0] = 0.0F;
         tempVector[1] = 0.0F;
         tempVector[2] = scale;
         tempVector[3] = scale * super.context.fogStart + 0.25F;
         gl.glPushMatrix();
         gl.glLoadIdentity();
         gl.glTexGenfv(8192, 9474, tempVector, 0);
         gl.glPopMatrix();
         super.context.setTexGenRange(0.5F, super.context.fogDepth);
         super.context.bindTexture(this.textureBuffer);
         super.context.setActiveTexture(0);
      }

      this.envPass.callList('\0');
      gl.glMatrixMode(5890);
      gl.glPushMatrix();
      gl.glScalef(0.25F, 0.25F, 1.0F);
      gl.glMatrixMode(5888);
   }

   final void endPass() {
      opengl gl = super.context.gl;
      this.envPass.callList('\u0001');
      if (super.context.fogDepth > 0) {
         super.context.setActiveTexture(1);
         super.context.bindTexture((RenderLayer)null);
         super.context.setTexGenRange(1.0F, 0.0F);
         super.context.setActiveTexture(0);
      }

      super.context.setTexEnvCombine(8448, 8448);
      gl.glMatrixMode(5890);
      gl.glPopMatrix();
      gl.glMatrixMode(5888);
   }

   final void updateTexture(int lod) {
      if((lod & 1) == 1) {
         if(this.options.use3DTexture) {
            super.context.bindTexture(this.options.volumeTexture);
            tempVector[0] = 0.0F;
            tempVector[1] = 0.0F;
            tempVector[2] = 0.0F;
            tempVector[3] = super.context.clock % 4000 / 4000.0F;
            super.context.gl.glTexGenfv(8194, 9473, tempVector, 0);
         } else {
            int ticks = super.context.clock % 4000 * 16 / 4000;
            super.context.bindTexture(this.options.frames[ticks]);
         }
      } else if(this.options.use3DTexture) {
         super.context.bindTexture(this.options.volumeTexture);
         tempVector[0] = 0.0F;
         tempVector[1] = 0.0F;
         tempVector[2] = 0.0F;
         tempVector[3] = 0.0F;
         super.context.gl.glTexGenfv(8194, 9473, tempVector, 0);
      } else {
         super.context.bindTexture(this.options.frames[0]);
      }

   }

   final boolean isBlendable() {
      return true;
   }

   final void setMaterial(RenderLayer material) {}

   final void setDepthState(boolean depthEn) {
      super.context.setTexEnvCombine(260, 8448);
   }

   private void initTexGen() {
      opengl gl = super.context.gl;
      this.envPass = new TexEnvStage(super.context, 2);
      this.envPass.beginList(0);
      super.context.setActiveTexture(1);
      super.context.setTexEnvCombine(7681, 260);
      super.context.setTexEnvSource(0, 34168, 768);
      gl.glTexGeni(8192, 9472, 9216);
      gl.glEnable(3168);
      super.context.setActiveTexture(0);
      gl.glTexEnvf(8960, 34163, 2.0F);
      if(this.options.use3DTexture) {
         gl.glTexGeni(8194, 9472, 9217);
         gl.glTexGeni(8195, 9472, 9217);
         gl.glTexGenfv(8195, 9473, new float[]{0.0F, 0.0F, 0.0F, 1.0F}, 0);
         gl.glEnable(3170);
         gl.glEnable(3171);
      }

      this.envPass.endList();
      this.envPass.beginList(1);
      super.context.setActiveTexture(1);
      super.context.setTexEnvCombine(8448, 8448);
      super.context.setTexEnvSource(0, 5890, 768);
      gl.glDisable(3168);
      super.context.setActiveTexture(0);
      gl.glTexEnvf(8960, 34163, 1.0F);
      if(this.options.use3DTexture) {
         gl.glDisable(3170);
         gl.glDisable(3171);
      }

      this.envPass.endList();
   }

   EnvironmentMapPass(RenderContext renderContext, RenderOptions options) {
      super(renderContext);
      this.options = options;
      this.initTexGen();
      this.textureBuffer = new TextureObject(super.context, 6406, 2, new byte[]{0, -1}, 6406);
      this.textureBuffer.setFilter(false, 109);
   }
}
