import jaggl.opengl;

import java.awt.Canvas;
import java.awt.Rectangle;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * The OpenGL toolkit (SceneContext.createToolkit mode 1): draws through the jaggl binding gl. It
 * keeps the GL state that the GL files change (active texture unit, bound textures, texture
 * environment, blending, the bound buffers and framebuffers) so that a change costs a call only
 * when it changes something, and counts the bytes of buffers (bufferMemory) and textures
 * (textureMemory) it holds. GL names freed by finalizers (other threads) are queued and deleted by
 * clearCache on the drawing thread.
 */
final class RenderContext extends SceneContext {
	opengl gl;
	private Canvas canvas;
	// The texture source passed at creation (ModelRenderer).
	DrawTarget drawTarget;
	// Packed ARGB ints upload as GL_BGRA: bytes in order on little-endian machines, else
	// GL_UNSIGNED_INT_8_8_8_8_REV (33639).
	boolean littleEndian;
	int pixelType;
	boolean hasMultitexture;
	int bufferMemory;
	int textureMemory;
	// Animation clock of the texture passes, advanced by updateSprites.
	int clock;
	private int lastTick;
	Matrix4 projection;
	Matrix4 camera;
	// Scratch textures and framebuffer of TextureBlurPass.
	Texture2D colorA;
	Texture2D colorB;
	Framebuffer framebuffer;
	private Framebuffer screen;
	private Framebuffer[] framebufferStack = new Framebuffer[8];
	private int framebufferDepth;
	// Where the cube environment map of SphereMapEffect comes from (the skybox); none until attachEffect sets one.
	ClanMessages environmentSource;
	int fogStart;
	int fogDepth;
	private int fogColor;
	private float texGenScale = 1.0F;
	private float texGenRange;

	// The material pass of a texture's effect type (TextureInfo.tileFlagsW), this project's own
	// numbering: 0 none, SPHERE_MAP the reflection of the cube environment map. The environment
	// passes (EnvironmentMapPass, EnvironmentMapEffect) need the noise volume texture or its 16
	// frames (RenderOptions), which no file makes, so no type asks for them.
	static final int SPHERE_MAP = 1;
	private SphereMapEffect sphereMap;
	private int activeEffect;

	private int activeTexture;
	private RenderLayer[] boundTextures = new RenderLayer[4];
	private int elementBuffer;
	private int arrayBuffer;
	private int blendMode = -1;
	private boolean depthTest;
	private boolean blend;
	private boolean fog;
	private boolean alphaTest;
	private boolean depthMask = true;
	private boolean in2D;
	// Framebuffer objects (GL_EXT_framebuffer_object) and rectangle textures
	// (GL_ARB_texture_rectangle), both needed by PageRenderer.
	boolean supportsFbo;
	boolean supportsTextureRect;
	// The post effects of the captured screen area (canCapture, beginCapture, endCapture).
	private PageRenderer pageRenderer;
	// Where the current framebuffer's viewport starts (PageRenderer.prepare shifts it so that a
	// screen area lands on its page).
	private int viewportX;
	private int viewportY;

	int clipLeft;
	int clipTop;
	int clipRight;
	int clipBottom;
	int originX;
	int originY;
	int scaleX;
	int scaleY;
	int nearPlane;
	int farPlane;
	private int lightColor;
	float ambient;
	float diffuse;
	float brightness = 1.0F;
	float[] lightDirection = new float[4];
	private float[] ambientColor = new float[4];
	private float fogDistance;
	private float fogDensity;
	// The light colour's channels in 0..1, and the diffuse factor of faces turned from the light:
	// 0, as GL's own lighting clamps a negative N.L to 0. RenderModel lights colours with them.
	float lightRed;
	float lightGreen;
	float lightBlue;
	float lightBackDiffuse;
	// Ground shadows (RenderModel.createShadow): a point (x, y, z) falls on the ground at
	// x - (y * shadowOffsetX >> 8), z - (y * shadowOffsetZ >> 8), the light's slope in 1/256ths,
	// and a shadow cell spans 1 << shadowShift units.
	int shadowShift = 7;
	int shadowOffsetX;
	int shadowOffsetZ;
	// The units of depth that one screen scale covers in RenderModel.renderOrtho.
	private float orthoScale = 1.0F;
	// RenderModel.copy slots 1 to 4: the model whose buffers a copy shares, and the copy.
	RenderModel copyStorage1;
	RenderModel copyStorage2;
	RenderModel copyStorage3;
	RenderModel copyStorage4;
	RenderModel copyResult1;
	RenderModel copyResult2;
	RenderModel copyResult3;
	RenderModel copyResult4;
	// Model textures by texture id, made from drawTarget on first use.
	TextureManager textureManager = new TextureManager(this);
	// The camera's depth function, once a camera is set (WorldRenderer).
	DepthPlane depthPlane;
	private float[] projectionElements = new float[16];

	private int polygonCount;
	private int vertexCount;

	private int[] deletedBuffers = new int[64];
	private int deletedBufferCount;
	private int[] deletedTextures = new int[64];
	private int deletedTextureCount;
	private int[] deletedPrograms = new int[16];
	private int deletedProgramCount;
	private static int[] scratchInts = new int[1];
	private static float[] scratchFloats = new float[4];

	RenderContext(Canvas canvas, DrawTarget drawTarget, int options) {
		this.canvas = canvas;
		this.drawTarget = drawTarget;
		this.options = options;
		this.gl = new opengl();
		this.littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
		this.pixelType = littleEndian ? 5121 : 33639;
		// GL_MAX_TEXTURE_UNITS (34018): the passes need a second unit.
		gl.glGetIntegerv(34018, scratchInts, 0);
		this.hasMultitexture = scratchInts[0] >= 2;
		this.sphereMap = new SphereMapEffect(this);
		// GL_EXTENSIONS 7939.
		String extensions = gl.glGetString(7939);
		this.supportsFbo = extensions.indexOf("GL_EXT_framebuffer_object") != -1;
		this.supportsTextureRect = extensions.indexOf("GL_ARB_texture_rectangle") != -1;
		this.pageRenderer = new PageRenderer(this);
		this.projection = new Matrix4();
		this.camera = new Matrix4();
		int width = canvas != null ? canvas.getWidth() : 0;
		int height = canvas != null ? canvas.getHeight() : 0;
		this.screen = new Framebuffer(this, width, height);
		this.framebufferStack[0] = screen;
		this.framebuffer = new Framebuffer(this);
		this.colorA = new Texture2D(this, 3553, 6408, 1, 1);
		this.colorB = new Texture2D(this, 3553, 6408, 1, 1);
		this.copyStorage1 = new RenderModel(this);
		this.copyStorage2 = new RenderModel(this);
		this.copyStorage3 = new RenderModel(this);
		this.copyStorage4 = new RenderModel(this);
		this.copyResult1 = new RenderModel(this);
		this.copyResult2 = new RenderModel(this);
		this.copyResult3 = new RenderModel(this);
		this.copyResult4 = new RenderModel(this);
		resetViewport();
	}

	// ---- state the GL files use ----

	final int createTextureId() {
		gl.glGenTextures(1, scratchInts, 0);
		return scratchInts[0];
	}

	// Makes unit the active texture unit (GL_TEXTURE0 33984 plus unit).
	final void setActiveTexture(int unit) {
		if (unit != activeTexture) {
			gl.glActiveTexture(33984 + unit);
			activeTexture = unit;
		}
	}

	/**
	 * Binds the texture to the active unit and enables its target there; null unbinds and disables
	 * texturing on the unit.
	 */
	final void bindTexture(RenderLayer texture) {
		RenderLayer bound = boundTextures[activeTexture];
		if (bound == texture) {
			return;
		}
		if (texture == null) {
			gl.glDisable(bound.target);
		} else {
			if (bound == null || bound.target != texture.target) {
				if (bound != null) {
					gl.glDisable(bound.target);
				}
				gl.glEnable(texture.target);
			}
			gl.glBindTexture(texture.target, texture.textureId);
		}
		boundTextures[activeTexture] = texture;
	}

	/**
	 * Binds model texture id (-1 for none) to unit 0, made from the texture source at 128 by 128
	 * the first time. A lit model's texture is modulated by GL's lit colour, an unlit one's by the
	 * colour the model lit itself. The pass of the previous texture's effect type ends and the one
	 * of this texture's begins.
	 */
	final void bindTexture(int id, boolean lit) {
		setActiveTexture(0);
		int effect = id == -1 ? 0 : drawTarget.getTexture(id, 0).tileFlagsW;
		if (effect != activeEffect) {
			if (activeEffect == SPHERE_MAP) {
				sphereMap.disableSphereMap();
			}
			if (effect == SPHERE_MAP) {
				sphereMap.applySphereMap(true);
			}
			activeEffect = effect;
		}
		if (id == -1) {
			bindTexture((RenderLayer) null);
			return;
		}
		bindTexture(textureManager.getTexture(true, id));
		// GL_TEXTURE_ENV 8960, GL_TEXTURE_ENV_MODE 8704, GL_MODULATE 8448.
		gl.glTexEnvi(8960, 8704, 8448);
		setNormalsEnabled(lit);
	}

	// GL_LIGHTING 2896: GL lights a model that has normals; the others come lit already.
	final void setNormalsEnabled(boolean enabled) {
		setCapability(2896, enabled);
	}

	// Switches one GL capability on or off.
	private void setCapability(int capability, boolean enabled) {
		if (enabled) {
			gl.glEnable(capability);
		} else {
			gl.glDisable(capability);
		}
	}

	/**
	 * The perspective projection that RenderModel.render culls by: a point (x, y, z) of the
	 * camera's frame lands on originX + scaleX * x / z, originY + scaleY * y / z, and depths from
	 * nearPlane to farPlane are kept.
	 */
	final void beginPerspectiveDraw() {
		Framebuffer target = getCurrentFramebuffer();
		float width = (float) target.width;
		float height = (float) target.height;
		float near = (float) nearPlane;
		float far = (float) farPlane;
		float[] m = projectionElements;
		for (int i = 0; i < 16; i++) {
			m[i] = 0.0F;
		}
		m[0] = 2.0F * scaleX / width;
		m[8] = 2.0F * originX / width - 1.0F;
		m[5] = -2.0F * scaleY / height;
		m[9] = 1.0F - 2.0F * originY / height;
		m[10] = (far + near) / (far - near);
		m[14] = -2.0F * far * near / (far - near);
		m[11] = 1.0F;
		loadProjection(m);
	}

	/**
	 * The orthographic projection of RenderModel.renderOrtho: a point lands on
	 * originX + scaleX * x / orthoScale, originY + scaleY * y / orthoScale.
	 */
	final void beginOrthoDraw() {
		Framebuffer target = getCurrentFramebuffer();
		float width = (float) target.width;
		float height = (float) target.height;
		float near = (float) nearPlane;
		float far = (float) farPlane;
		float[] m = projectionElements;
		for (int i = 0; i < 16; i++) {
			m[i] = 0.0F;
		}
		m[0] = 2.0F * scaleX / (width * orthoScale);
		m[12] = 2.0F * originX / width - 1.0F;
		m[5] = -2.0F * scaleY / (height * orthoScale);
		m[13] = 1.0F - 2.0F * originY / height;
		m[10] = 2.0F / (far - near);
		m[14] = -(far + near) / (far - near);
		m[15] = 1.0F;
		loadProjection(m);
	}

	final void setOrthoScale(float scale) {
		orthoScale = scale;
	}

	// GL_PROJECTION 5889; the viewport is the whole framebuffer, clipped by the scissor box.
	private void loadProjection(float[] m) {
		Framebuffer target = getCurrentFramebuffer();
		gl.glViewport(viewportX, viewportY, target.width, target.height);
		gl.glMatrixMode(5889);
		gl.glLoadMatrixf(m, 0);
		gl.glMatrixMode(5888);
		setDepthTest(true);
		in2D = false;
	}

	// The model-view matrix becomes the camera times the model's own.
	final void setModelMatrix(Matrix4 model) {
		gl.glMatrixMode(5888);
		gl.glLoadMatrixf(camera.getElementsReversed((byte) 2), 0);
		gl.glMultMatrixf(model.getElementsReversed((byte) 2), 0);
	}

	// Back to the camera alone, with GL lighting off and no texture's pass, after a model's faces.
	final void endModelDraw() {
		bindTexture(-1, false);
		gl.glMatrixMode(5888);
		gl.glLoadMatrixf(camera.getElementsReversed((byte) 2), 0);
		setNormalsEnabled(false);
	}

	// The cube environment map, once its source has one.
	final TextureCube getEnvironmentMap() {
		return environmentSource == null ? null : environmentSource.getTexture(-18478);
	}

	final void attachEffect(ClanMessages effect) {
		environmentSource = effect;
	}

	// Blends the cube maps of from and to, to weighted by progress, into target when it is a blend
	// of the same size other than from, else into a new one. Until both cube maps are there, target is kept.
	final ClanMessages blendEffects(ClanMessages from, ClanMessages to, float progress, ClanMessages target) {
		TextureCube src = from == null ? null : from.getTexture(-18478);
		TextureCube dst = to == null ? null : to.getTexture(-18478);
		if (src == null || dst == null)
			return target;
		int size = src.size > dst.size ? src.size : dst.size;
		TextureBlurPass pass;
		if (target instanceof TextureBlurPass && target != from && ((TextureBlurPass) target).getSize(-55) == size)
			pass = (TextureBlurPass) target;
		else
			pass = new TextureBlurPass(this, size);
		pass.renderCubeFaces(src, dst, (byte) -2, progress);
		return pass;
	}

	// A skybox built lazily from six texture faces (TextureBuilder).
	final ClanMessages createEffect(int face0, int face1, int face2, int face3, int face4, int face5) {
		return new TextureBuilder(this, face0, face1, face2, face3, face4, face5);
	}

	// GL_ELEMENT_ARRAY_BUFFER 34963.
	final void bindElementBuffer(GlIndexBuffer buffer) {
		int id = buffer.getId();
		if (id != elementBuffer) {
			gl.glBindBufferARB(34963, id);
			elementBuffer = id;
		}
	}

	// GL_ARRAY_BUFFER 34962.
	final void bindArrayBuffer(GlVertexBuffer buffer) {
		int id = buffer.getId();
		if (id != arrayBuffer) {
			gl.glBindBufferARB(34962, id);
			arrayBuffer = id;
		}
	}

	final IndexBuffer createIndexBuffer(int type, byte[] data, int size, boolean dynamic) {
		return new GlIndexBuffer(this, type, data, size, dynamic);
	}

	final VertexData createVertexBuffer(int stride, byte[] data, int size, boolean dynamic) {
		return new GlVertexBuffer(this, stride, data, size, dynamic);
	}

	/**
	 * Points the fixed-function arrays at the attributes: GL_VERTEX_ARRAY 32884, GL_NORMAL_ARRAY
	 * 32885, GL_COLOR_ARRAY 32886, GL_TEXTURE_COORD_ARRAY 32888. A null attribute disables its
	 * array.
	 */
	final void bindVertexArrays(VertexAttribute position, VertexAttribute normal, VertexAttribute color, VertexAttribute texCoord) {
		if (position != null) {
			bindAttributeBuffer(position);
			gl.glVertexPointer(position.size, position.type, position.buffer.getStride(), position.offset);
			gl.glEnableClientState(32884);
		} else {
			gl.glDisableClientState(32884);
		}
		if (normal != null) {
			bindAttributeBuffer(normal);
			gl.glNormalPointer(normal.type, normal.buffer.getStride(), normal.offset);
			gl.glEnableClientState(32885);
		} else {
			gl.glDisableClientState(32885);
		}
		if (color != null) {
			bindAttributeBuffer(color);
			gl.glColorPointer(color.size, color.type, color.buffer.getStride(), color.offset);
			gl.glEnableClientState(32886);
		} else {
			gl.glDisableClientState(32886);
		}
		if (texCoord != null) {
			bindAttributeBuffer(texCoord);
			gl.glTexCoordPointer(texCoord.size, texCoord.type, texCoord.buffer.getStride(), texCoord.offset);
			gl.glEnableClientState(32888);
		} else {
			gl.glDisableClientState(32888);
		}
	}

	private void bindAttributeBuffer(VertexAttribute attribute) {
		int id = attribute.buffer.getId();
		if (id != arrayBuffer) {
			gl.glBindBufferARB(34962, id);
			arrayBuffer = id;
		}
	}

	final void drawIndexed(IndexBuffer buffer, int mode, int first, int count) {
		countPrimitives(mode, count);
		buffer.draw(mode, first, count);
	}

	final void drawArrays(int mode, int first, int count) {
		countPrimitives(mode, count);
		gl.glDrawArrays(mode, first, count);
	}

	// For takePolygonCount and takeVertexCount: GL_TRIANGLES (4) take three vertices a polygon,
	// GL_QUADS (7) four.
	private void countPrimitives(int mode, int count) {
		vertexCount += count;
		if (mode == 4) {
			polygonCount += count / 3;
		} else if (mode == 7) {
			polygonCount += count / 4;
		}
	}

	// Bytes of one value of a GL type: GL_UNSIGNED_BYTE 5121 and GL_BYTE 5120 one, the shorts two,
	// the rest (ints and floats) four.
	final int getTypeSize(int type) {
		if (type == 5120 || type == 5121) {
			return 1;
		}
		if (type == 5122 || type == 5123) {
			return 2;
		}
		return 4;
	}

	// Finalizers call these, on the collector's thread; the names are deleted by clearCache.
	final synchronized void releaseBuffer(int id, int size) {
		if (deletedBufferCount == deletedBuffers.length) {
			int[] grown = new int[deletedBufferCount * 2];
			System.arraycopy(deletedBuffers, 0, grown, 0, deletedBufferCount);
			deletedBuffers = grown;
		}
		deletedBuffers[deletedBufferCount++] = id;
		bufferMemory -= size;
	}

	final synchronized void releaseTexture(int id) {
		if (deletedTextureCount == deletedTextures.length) {
			int[] grown = new int[deletedTextureCount * 2];
			System.arraycopy(deletedTextures, 0, grown, 0, deletedTextureCount);
			deletedTextures = grown;
		}
		deletedTextures[deletedTextureCount++] = id;
	}

	final synchronized void releaseProgram(int id) {
		if (deletedProgramCount == deletedPrograms.length) {
			int[] grown = new int[deletedProgramCount * 2];
			System.arraycopy(deletedPrograms, 0, grown, 0, deletedProgramCount);
			deletedPrograms = grown;
		}
		deletedPrograms[deletedProgramCount++] = id;
	}

	// GL_TEXTURE_ENV 8960: GL_TEXTURE_ENV_MODE 8704 becomes GL_COMBINE 34160, with the RGB (34161)
	// and alpha (34162) functions given.
	final void setTexEnvCombine(int rgb, int alpha) {
		gl.glTexEnvi(8960, 8704, 34160);
		gl.glTexEnvi(8960, 34161, rgb);
		gl.glTexEnvi(8960, 34162, alpha);
	}

	// RGB argument n of the combiner: GL_SOURCEn_RGB 34176 + n and GL_OPERANDn_RGB 34192 + n.
	final void setTexEnvSource(int n, int source, int operand) {
		gl.glTexEnvi(8960, 34176 + n, source);
		gl.glTexEnvi(8960, 34192 + n, operand);
	}

	// Alpha argument n of the combiner: GL_SOURCEn_ALPHA 34184 + n and GL_OPERANDn_ALPHA 34200 + n.
	final void setSourceOp(int n, int source, int operand) {
		gl.glTexEnvi(8960, 34184 + n, source);
		gl.glTexEnvi(8960, 34200 + n, operand);
	}

	// GL_TEXTURE_ENV_COLOR 8705 of the active unit.
	final void setTexEnvColor(float red, float green, float blue, float alpha) {
		scratchFloats[0] = red;
		scratchFloats[1] = green;
		scratchFloats[2] = blue;
		scratchFloats[3] = alpha;
		gl.glTexEnvfv(8960, 8705, scratchFloats, 0);
	}

	// The same constant colour as one ARGB int (ShadowBuilder keeps its light intensity in alpha).
	final void setColor(int argb) {
		setTexEnvColor((float) (argb >> 16 & 255) / 255.0F, (float) (argb >> 8 & 255) / 255.0F, (float) (argb & 255) / 255.0F, (float) (argb >>> 24) / 255.0F);
	}

	// The combine function for a sprite blend: 1 tints (GL_MODULATE 8448), 2 adds (GL_ADD 260),
	// anything else takes the texture as it is (GL_REPLACE 7681).
	final int getBlendSource(int blend) {
		if (blend == 1) {
			return 8448;
		}
		if (blend == 2) {
			return 260;
		}
		return 7681;
	}

	final void setTexEnvBlend(int blend) {
		setTexEnvCombine(getBlendSource(blend), getBlendSource(blend));
	}

	// Scale and range of the fog coordinate that EnvironmentMapPass generates on unit 1; 1 and 0
	// when it is off.
	final void setTexGenRange(float scale, float range) {
		this.texGenScale = scale;
		this.texGenRange = range;
	}

	/**
	 * Draw mode 0 writes (no blending), 1 blends by source alpha (GL_SRC_ALPHA 770,
	 * GL_ONE_MINUS_SRC_ALPHA 771) and 2 adds (GL_ONE 1); any other mode, such as -2, turns blending
	 * off.
	 */
	final void setBlendMode(int mode) {
		if (mode == blendMode) {
			return;
		}
		if (mode == 1) {
			setBlend(true);
			gl.glBlendFunc(770, 771);
		} else if (mode == 2) {
			setBlend(true);
			gl.glBlendFunc(770, 1);
		} else {
			setBlend(false);
		}
		blendMode = mode;
	}

	// GL_DEPTH_TEST 2929.
	final void setDepthTest(boolean enabled) {
		if (enabled != depthTest) {
			setCapability(2929, enabled);
			depthTest = enabled;
		}
	}

	// GL_BLEND 3042.
	final void setBlend(boolean enabled) {
		if (enabled != blend) {
			setCapability(3042, enabled);
			blend = enabled;
		}
	}

	// GL_FOG 2912.
	final void setFog(boolean enabled) {
		if (enabled != fog) {
			setCapability(2912, enabled);
			fog = enabled;
		}
	}

	// GL_ALPHA_TEST 3008.
	final void setAlphaTest(boolean enabled) {
		if (enabled != alphaTest) {
			setCapability(3008, enabled);
			alphaTest = enabled;
		}
	}

	final void setDepthMask(boolean enabled) {
		if (enabled != depthMask) {
			gl.glDepthMask(enabled);
			depthMask = enabled;
		}
	}

	// Forgets the 2D set-up, so the next 2D draw sets its projection again.
	final void pushState() {
		in2D = false;
	}

	// Plain state for passes of their own: no depth test, blending, fog or alpha test, no textures.
	final void resetStates() {
		setDepthTest(false);
		setBlendMode(0);
		setFog(false);
		setAlphaTest(false);
		for (int unit = boundTextures.length - 1; unit >= 0; unit--) {
			setActiveTexture(unit);
			bindTexture((RenderLayer) null);
		}
	}

	// Model texture id on unit 0 (from textureManager); a negative id, such as LightMap's -2,
	// binds none.
	final void setTexture(int id) {
		setActiveTexture(0);
		bindTexture(id < 0 ? null : textureManager.getTexture(true, id));
	}

	// Face culling (GL_CULL_FACE 2884, GL's back faces): mode 0 off, any other on.
	final void setCull(int mode) {
		setCapability(2884, mode != 0);
	}

	// No texture on any unit.
	final void resetTextures() {
		for (int unit = boundTextures.length - 1; unit >= 0; unit--) {
			setActiveTexture(unit);
			bindTexture((RenderLayer) null);
		}
	}

	// Moves the viewport of the following projections to (x, y), counted in GL's way from the
	// bottom left.
	final void setOrigin(int x, int y) {
		viewportX = x;
		viewportY = y;
		in2D = false;
	}

	// The framebuffer drawn to now: the canvas's own unless one was pushed.
	final Framebuffer getCurrentFramebuffer() {
		return framebufferStack[framebufferDepth];
	}

	final void pushFramebuffer(Framebuffer target) {
		framebufferStack[++framebufferDepth] = target;
		gl.glBindFramebufferEXT(36160, target.id);
	}

	// Goes back to the framebuffer before target, which must be the current one.
	final void popFramebuffer(Framebuffer target) {
		if (framebufferStack[framebufferDepth] != target) {
			throw new IllegalStateException("framebuffer not current");
		}
		framebufferStack[framebufferDepth--] = null;
		gl.glBindFramebufferEXT(36160, framebufferStack[framebufferDepth].id);
	}

	/**
	 * Sets up drawing in 2D: an orthographic projection of the current framebuffer with y down,
	 * no depth test, white colour.
	 */
	final void beginDraw() {
		if (!in2D) {
			Framebuffer target = getCurrentFramebuffer();
			gl.glViewport(viewportX, viewportY, target.width, target.height);
			gl.glMatrixMode(5889);
			gl.glLoadIdentity();
			gl.glOrtho(0.0, (double) target.width, (double) target.height, 0.0, -1.0, 1.0);
			gl.glMatrixMode(5888);
			gl.glLoadIdentity();
			setDepthTest(false);
			in2D = true;
		}
	}

	// ---- the toolkit members ----

	final void dispose() {
		clearCache();
		canvas = null;
	}

	final boolean isBlocked() {
		return false;
	}

	/**
	 * The point lights beside the sun: OpenGL has eight lights and the sun takes the first
	 * (16384); the ground under each is lit by the GL ground layer (ShadowBuilder).
	 */
	final int getCount() {
		return 7;
	}

	final boolean isAccelerated() {
		return true;
	}

	final void flipScreen() {
		gl.glFlush();
	}

	final void flipRegions(Rectangle[] regions, int count) {
		gl.glFlush();
	}

	// The model is drawn as bind draws it; the particles of tally are not drawn here.
	final void renderModel(ToolkitModel model, Tally tally, Transform transform, RenderTarget target, int flags) {
		model.bind(transform, target, flags);
	}

	// Each model is drawn on its own, with its own target when targets are given.
	final void renderBatch(ToolkitModel[] models, Tally tally, Transform transform, RenderTarget[] targets, int flags) {
		for (int index = 0; index < models.length; index++) {
			if (models[index] != null) {
				renderModel(models[index], tally, transform, targets != null ? targets[index] : null, flags);
			}
		}
	}

	final void renderBatchUnlit(ToolkitModel[] models, Transform transform, RenderTarget[] targets, int flags) {
		for (int index = 0; index < models.length; index++) {
			if (models[index] != null) {
				renderModel(models[index], null, transform, targets != null ? targets[index] : null, flags);
			}
		}
	}

	final int takePolygonCount() {
		int count = polygonCount;
		polygonCount = 0;
		return count;
	}

	final int takeVertexCount() {
		int count = vertexCount;
		vertexCount = 0;
		return count;
	}

	// PageRenderer makes its framebuffer only with both extensions.
	final boolean canCapture() {
		return supportsFbo && supportsTextureRect;
	}

	// With no effect queued, or an incomplete framebuffer, prepare does nothing and the area is
	// drawn to the screen as it is; endCapture then finds the page framebuffer not current.
	final void beginCapture(int x, int y, int width, int height) {
		pageRenderer.prepare(x, y, width, height);
	}

	final void endCapture() {
		pageRenderer.draw();
	}

	// The buffers and textures GL holds for this toolkit (bufferMemory, textureMemory).
	final int offheapMemory() {
		return bufferMemory + textureMemory;
	}

	// GL draws on the one thread that holds its context: there are no drawing slots to bind or
	// free.
	final void clearLayer(int index) {
	}

	final void resetSlot(int index) {
	}

	/**
	 * As PixelRenderer's test, with the camera's float rows and the perspective of
	 * beginPerspectiveDraw: a point (x, y, z) of the camera's frame lands scaleX * x / z right of
	 * originX, and the clip is counted from there.
	 */
	final boolean isOnScreen(int x1, int y1, int z1, int x2, int y2, int z2) {
		float depth1 = camera.m20 * x1 + camera.m21 * y1 + camera.m22 * z1 + camera.m23;
		if (depth1 < 1.0F) {
			depth1 = 1.0F;
		}
		float depth2 = camera.m20 * x2 + camera.m21 * y2 + camera.m22 * z2 + camera.m23;
		if (depth2 < 1.0F) {
			depth2 = 1.0F;
		}
		if (depth1 < (float) nearPlane && depth2 < (float) nearPlane || depth1 > (float) farPlane && depth2 > (float) farPlane) {
			return false;
		}
		float screenX1 = (float) scaleX * (camera.m00 * x1 + camera.m01 * y1 + camera.m02 * z1 + camera.m03) / depth1;
		float screenX2 = (float) scaleX * (camera.m00 * x2 + camera.m01 * y2 + camera.m02 * z2 + camera.m03) / depth2;
		float left = (float) (clipLeft - originX);
		float right = (float) (clipRight - originX);
		if (screenX1 < left && screenX2 < left || screenX1 > right && screenX2 > right) {
			return false;
		}
		float screenY1 = (float) scaleY * (camera.m10 * x1 + camera.m11 * y1 + camera.m12 * z1 + camera.m13) / depth1;
		float screenY2 = (float) scaleY * (camera.m10 * x2 + camera.m11 * y2 + camera.m12 * z2 + camera.m13) / depth2;
		float top = (float) (clipTop - originY);
		float bottom = (float) (clipBottom - originY);
		if (screenY1 < top && screenY2 < top || screenY1 > bottom && screenY2 > bottom) {
			return false;
		}
		return true;
	}

	final void updateSprites(int tick) {
		clock += tick - lastTick;
		lastTick = tick;
	}

	// Deletes the GL names that finalizers released.
	final synchronized void clearCache() {
		if (deletedBufferCount > 0) {
			gl.glDeleteBuffersARB(deletedBufferCount, deletedBuffers, 0);
			deletedBufferCount = 0;
		}
		if (deletedTextureCount > 0) {
			gl.glDeleteTextures(deletedTextureCount, deletedTextures, 0);
			deletedTextureCount = 0;
		}
		for (int index = 0; index < deletedProgramCount; index++) {
			gl.glDeleteProgramsARB(1, deletedPrograms, index);
		}
		deletedProgramCount = 0;
	}

	// GL_COLOR_BUFFER_BIT 16384 and GL_DEPTH_BUFFER_BIT 256.
	final void clearTo(int color) {
		gl.glClearColor((float) (color >> 16 & 255) / 255.0F, (float) (color >> 8 & 255) / 255.0F, (float) (color & 255) / 255.0F, 0.0F);
		setDepthMask(true);
		gl.glClear(16640);
	}

	// GL_DEPTH_BUFFER_BIT 256; depth writes must be on for the clear to reach the buffer.
	final void clearDepth() {
		setDepthMask(true);
		gl.glClear(256);
	}

	private void beginShape(int color, int mode) {
		beginDraw();
		setActiveTexture(0);
		bindTexture((RenderLayer) null);
		setBlendMode(mode);
		gl.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, mode == 0 ? (byte) -1 : (byte) (color >> 24));
	}

	final void fillRect(int x, int y, int width, int height, int color, int mode) {
		beginShape(color, mode);
		gl.glBegin(7);
		gl.glVertex2i(x, y);
		gl.glVertex2i(x, y + height);
		gl.glVertex2i(x + width, y + height);
		gl.glVertex2i(x + width, y);
		gl.glEnd();
	}

	// The mask's cells scaled to the box, each one rectangle in its colour.
	final void drawBitmap(int x, int y, int width, int height, int backgroundColor, int foregroundColor, byte[] mask, int maskWidth, int mode) {
		int maskHeight = mask.length / maskWidth;
		for (int row = 0; row < maskHeight; row++) {
			int top = y + row * height / maskHeight;
			for (int column = 0; column < maskWidth; column++) {
				int left = x + column * width / maskWidth;
				fillRect(left, top, x + (column + 1) * width / maskWidth - left, y + (row + 1) * height / maskHeight - top, mask[row * maskWidth + column] != 0 ? foregroundColor : backgroundColor, mode);
			}
		}
	}

	// Lines sit on pixel centres.
	final void drawRect(int x, int y, int width, int height, int color, int mode) {
		beginShape(color, mode);
		gl.glBegin(2);
		gl.glVertex2f((float) x + 0.5F, (float) y + 0.5F);
		gl.glVertex2f((float) x + 0.5F, (float) (y + height) - 0.5F);
		gl.glVertex2f((float) (x + width) - 0.5F, (float) (y + height) - 0.5F);
		gl.glVertex2f((float) (x + width) - 0.5F, (float) y + 0.5F);
		gl.glEnd();
	}

	final void drawHLine(int x, int y, int length, int color, int mode) {
		beginShape(color, mode);
		gl.glBegin(1);
		gl.glVertex2f((float) x, (float) y + 0.5F);
		gl.glVertex2f((float) (x + length), (float) y + 0.5F);
		gl.glEnd();
	}

	final void drawVLine(int x, int y, int length, int color, int mode) {
		beginShape(color, mode);
		gl.glBegin(1);
		gl.glVertex2f((float) x + 0.5F, (float) y);
		gl.glVertex2f((float) x + 0.5F, (float) (y + length));
		gl.glEnd();
	}

	// A quad around the line, half the width to each side of it.
	final void drawWideLine(int x1, int y1, int x2, int y2, int color, int width, int mode) {
		float dx = (float) (x2 - x1);
		float dy = (float) (y2 - y1);
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0.0F) {
			return;
		}
		float offsetX = -dy * (float) width / (2.0F * length);
		float offsetY = dx * (float) width / (2.0F * length);
		beginShape(color, mode);
		gl.glBegin(7);
		gl.glVertex2f((float) x1 + offsetX, (float) y1 + offsetY);
		gl.glVertex2f((float) x1 - offsetX, (float) y1 - offsetY);
		gl.glVertex2f((float) x2 - offsetX, (float) y2 - offsetY);
		gl.glVertex2f((float) x2 + offsetX, (float) y2 + offsetY);
		gl.glEnd();
	}

	/**
	 * The mask's texture (createMask) drawn at shapeX, shapeY in the colour, made opaque: its
	 * alpha is 255 where the mask lets drawing through and 0 elsewhere, so blending by it writes
	 * the colour only on the mask's spans.
	 */
	final void drawTexturedRow(int color, LoginConnector shape, int shapeX, int shapeY) {
		Texture mask = ((TextureHolder) shape).texture;
		mask.setFiltering(false);
		beginDraw();
		setActiveTexture(0);
		bindTexture(mask);
		// GL_TEXTURE_ENV 8960, GL_TEXTURE_ENV_MODE 8704, GL_MODULATE 8448.
		gl.glTexEnvi(8960, 8704, 8448);
		setBlendMode(1);
		gl.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) -1);
		gl.glBegin(7);
		gl.glTexCoord2f(0.0F, mask.scaleV);
		gl.glVertex2i(shapeX, shapeY);
		gl.glTexCoord2f(0.0F, 0.0F);
		gl.glVertex2i(shapeX, shapeY + mask.height);
		gl.glTexCoord2f(mask.scaleU, 0.0F);
		gl.glVertex2i(shapeX + mask.width, shapeY + mask.height);
		gl.glTexCoord2f(mask.scaleU, mask.scaleV);
		gl.glVertex2i(shapeX + mask.width, shapeY);
		gl.glEnd();
		bindTexture((RenderLayer) null);
	}

	final TextRenderer createMesh(FontMetrics area, Sprite[] sprites, boolean bitmapFont) {
		return new GlFont(this, area, sprites);
	}

	final void drawLine(int x1, int y1, int x2, int y2, int color, int mode) {
		beginShape(color, mode);
		gl.glBegin(1);
		gl.glVertex2f((float) x1 + 0.5F, (float) y1 + 0.5F);
		gl.glVertex2f((float) x2 + 0.5F, (float) y2 + 0.5F);
		gl.glEnd();
	}

	// The clip is a scissor box; GL counts its y from the bottom.
	final void setClipRect(int left, int top, int right, int bottom) {
		Framebuffer target = getCurrentFramebuffer();
		clipLeft = left < 0 ? 0 : left;
		clipTop = top < 0 ? 0 : top;
		clipRight = right > target.width ? target.width : right;
		clipBottom = bottom > target.height ? target.height : bottom;
		if (clipRight < clipLeft) {
			clipRight = clipLeft;
		}
		if (clipBottom < clipTop) {
			clipBottom = clipTop;
		}
		gl.glEnable(3089);
		gl.glScissor(clipLeft, target.height - clipBottom, clipRight - clipLeft, clipBottom - clipTop);
	}

	// Only shrinks the clip.
	final void intersectClip(int left, int top, int right, int bottom) {
		setClipRect(left > clipLeft ? left : clipLeft, top > clipTop ? top : clipTop, right < clipRight ? right : clipRight, bottom < clipBottom ? bottom : clipBottom);
	}

	final void getClipBounds(int[] bounds) {
		bounds[0] = clipLeft;
		bounds[1] = clipTop;
		bounds[2] = clipRight;
		bounds[3] = clipBottom;
	}

	final void resetViewport() {
		Framebuffer target = getCurrentFramebuffer();
		clipLeft = 0;
		clipTop = 0;
		clipRight = target.width;
		clipBottom = target.height;
		gl.glDisable(3089);
	}

	final void setViewport(int originX, int originY, int scaleX, int scaleY) {
		this.originX = originX;
		this.originY = originY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		in2D = false;
	}

	final void setDepthRange(int near, int far) {
		this.nearPlane = near;
		this.farPlane = far;
	}

	final int getNearPlane() {
		return nearPlane;
	}

	final int getFarPlane() {
		return farPlane;
	}

	// GL_FOG_COLOR 2918; a negative flag turns fog off.
	final void setFillColor(int color, int flag) {
		fogColor = color;
		scratchFloats[0] = (float) (color >> 16 & 255) / 255.0F;
		scratchFloats[1] = (float) (color >> 8 & 255) / 255.0F;
		scratchFloats[2] = (float) (color & 255) / 255.0F;
		scratchFloats[3] = 1.0F;
		gl.glFogfv(2918, scratchFloats, 0);
		setFog(flag >= 0);
	}

	// GL_LIGHT0 16384: GL_POSITION 4611 is the direction, GL_DIFFUSE 4609 and GL_AMBIENT 4608 the
	// colour scaled by the two factors.
	final void setLight(int color, float ambient, float diffuse, float directionX, float directionY, float directionZ) {
		this.lightColor = color;
		this.ambient = ambient;
		this.diffuse = diffuse;
		// Kept of length 1 (GL makes it so anyway) for the lighting RenderModel does itself.
		float length = (float) Math.sqrt(directionX * directionX + directionY * directionY + directionZ * directionZ);
		lightDirection[0] = directionX / length;
		lightDirection[1] = directionY / length;
		lightDirection[2] = directionZ / length;
		lightDirection[3] = 0.0F;
		lightRed = (float) (color >> 16 & 255) / 255.0F;
		lightGreen = (float) (color >> 8 & 255) / 255.0F;
		lightBlue = (float) (color & 255) / 255.0F;
		lightBackDiffuse = 0.0F;
		// The light's slope over the ground, so shadows fall away from it.
		if (directionY != 0.0F) {
			shadowOffsetX = (int) (directionX * 256.0F / directionY);
			shadowOffsetZ = (int) (directionZ * 256.0F / directionY);
		}
		gl.glLightfv(16384, 4611, lightDirection, 0);
		float red = (float) (color >> 16 & 255) / 255.0F;
		float green = (float) (color >> 8 & 255) / 255.0F;
		float blue = (float) (color & 255) / 255.0F;
		scratchFloats[0] = red * diffuse;
		scratchFloats[1] = green * diffuse;
		scratchFloats[2] = blue * diffuse;
		scratchFloats[3] = 1.0F;
		gl.glLightfv(16384, 4609, scratchFloats, 0);
		scratchFloats[0] = red * ambient;
		scratchFloats[1] = green * ambient;
		scratchFloats[2] = blue * ambient;
		gl.glLightfv(16384, 4608, scratchFloats, 0);
	}

	final void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	// GL_LIGHT_MODEL_AMBIENT 2899.
	final void setAmbient(float red, float green, float blue) {
		ambientColor[0] = red;
		ambientColor[1] = green;
		ambientColor[2] = blue;
		ambientColor[3] = 1.0F;
		gl.glLightModelfv(2899, ambientColor, 0);
	}

	// Linear fog (GL_FOG_START 2915, GL_FOG_END 2916) from distance over density more units;
	// fogStart and fogDepth keep them for EnvironmentMapPass.
	final void setFog(float distance, float density) {
		this.fogDistance = distance;
		this.fogDensity = density;
		this.fogStart = (int) distance;
		this.fogDepth = (int) density;
		// GL_FOG_MODE 2917, GL_LINEAR 9729.
		gl.glFogf(2917, 9729.0F);
		gl.glFogf(2915, distance);
		gl.glFogf(2916, distance + density);
	}

	final float getFogDistance() {
		return fogDistance;
	}

	final float getFogDensity() {
		return fogDensity;
	}

	final Transform createCamera() {
		return new Matrix4();
	}

	final Transform getCurrentCamera() {
		return camera;
	}

	// The camera becomes the model-view matrix.
	final void setCamera(Transform transform) {
		camera = (Matrix4) transform;
		if (depthPlane == null) {
			depthPlane = new DepthPlane();
		}
		depthPlane.c = camera.m20;
		depthPlane.b = camera.m21;
		depthPlane.d = camera.m22;
		depthPlane.a = camera.m23;
		gl.glMatrixMode(5888);
		gl.glLoadMatrixf(camera.getElementsReversed((byte) 2), 0);
		in2D = false;
	}

	final int combineFlags(int first, int second) {
		return first | second;
	}

	// The bits of mask that flags lacks.
	final int filterFlags(int flags, int mask) {
		return mask & ~flags;
	}

	final ToolkitModel createRenderer(RawModel palette, int flags, int quality, int ambient, int contrast) {
		return new RenderModel(this, palette, flags, ambient, contrast, quality);
	}

	// GL_BGRA 32993 rows come bottom-up, so they are turned over.
	final int[] copyPixels(int x, int y, int width, int height) {
		int[] rows = new int[width * height];
		int flippedY = getCurrentFramebuffer().height - (y + height);
		gl.glReadPixels(x, flippedY, width, height, 32993, pixelType, IntBuffer.wrap(rows));
		int[] region = new int[width * height];
		for (int row = 0; row < height; row++) {
			System.arraycopy(rows, (height - row - 1) * width, region, row * width, width);
		}
		return region;
	}

	final Bitmap createImage(Sprite sprite, boolean indexed) {
		int width = sprite.width;
		int height = sprite.height;
		int[] argb = new int[width * height];
		for (int index = 0; index < argb.length; index++) {
			int colour = sprite.pixels[index] & 255;
			if (colour != 0) {
				int alpha = sprite.alpha != null ? sprite.alpha[index] & 255 : 255;
				argb[index] = alpha << 24 | sprite.palette[colour];
			}
		}
		return new ScalableSprite(this, height, width, argb, 0, 0);
	}

	final Bitmap createIndexedImage(int[] argb, int offset, int scanWidth, int width, int height) {
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++) {
			System.arraycopy(argb, offset + row * scanWidth, pixels, row * width, width);
		}
		return new ScalableSprite(this, height, width, pixels, 0, 0);
	}

	final Bitmap grabImage(int x, int y, int width, int height, boolean translucent) {
		int[] pixels = copyPixels(x, y, width, height);
		if (!translucent) {
			for (int index = 0; index < pixels.length; index++) {
				pixels[index] |= 0xff000000;
			}
		}
		return new ScalableSprite(this, height, width, pixels, 0, 0);
	}

	// Row y lets rowLengths[y] pixels through from rowStarts[y] on: white, opaque pixels there.
	final LoginConnector createMask(int width, int height, int[] rowStarts, int[] rowLengths) {
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int start = y * width + rowStarts[y];
			for (int x = 0; x < rowLengths[y]; x++) {
				pixels[start + x] = -1;
			}
		}
		return new TextureHolder(Texture.create(0, height, false, width, this, pixels));
	}

	// The GL ground layer (TileMap).

	final HeightLayer createTileSet(int columns, int rows, int[][] heightMap, int[][] lightMap, int tileSize, int flags, int mode) {
		return new TileMap(this, flags, mode, columns, rows, heightMap, lightMap, tileSize);
	}

	final boolean g() {
		return canvas != null && (canvas.getWidth() != screen.width || canvas.getHeight() != screen.height);
	}

	final void attachCanvas(Canvas canvas) {
		this.canvas = canvas;
		this.screen.width = canvas.getWidth();
		this.screen.height = canvas.getHeight();
		resetViewport();
	}
}
