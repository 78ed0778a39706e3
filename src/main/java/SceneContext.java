import java.awt.Canvas;
import java.awt.Rectangle;

/**
 * The graphics toolkit: draws 2D primitives and sprites into a frame, makes the toolkit's own
 * sprites, matrices, masks and ground layers, and presents the frame on its canvas. PixelRenderer
 * is the software toolkit (createToolkit mode 0); the OpenGL one implements the same members. In
 * the draw methods mode 0 writes, mode 1 alpha-blends by the colour's top byte and mode 2 adds.
 */
abstract class SceneContext {

	/**
	 * The wall orientation mask of a loc key (rotation << 6 | type), as walls are placed with it
	 * (SpriteLighter.lookupTable): Pathfinder.floodFill matches the walls on the levels above
	 * with it. The dummy is not used.
	 */
	static final int resolveCode(int dummy, int key) {
		return SpriteLighter.lookupTable(key & 63, key >> 6 & 3, 0);
	}
	/** Cache archive 16 (client.java dr.q); the login block sends its checksum. */
	static Archive archive;
	/** The particle systems in the scene (Level.update adds one, Level.release takes it out), which BaseScene.flushMessages processes each frame. */
	static TileNode levelQueue = new TileNode();
	// Passed through to the toolkit at creation (the antialiasing samples the shell asked for).
	int options;
	// Which of the eight toolkit slots this one holds. Model caches put it in their keys, so
	// models made by one toolkit are not handed to another; release frees the slot.
	int id;
	private static SceneContext[] toolkits = new SceneContext[8];
	// The off-screen toolkit the item icons are built with when the main toolkit is not the
	// software one (SpriteSequence.drawSprites makes it on a small canvas of its own). On the
	// logout reset AudioResampler.releaseFrame releases it and drops it with overlayFont,
	// so the next icon build makes a new one.
	static SceneContext overlayToolkit;
	// The font the item icons' stack numbers are drawn with on overlayToolkit (SpriteSequence.drawSprites
	// makes it with the toolkit); AudioResampler.releaseFrame drops it with the toolkit.
	static TextRenderer overlayFont;

	static int releaseCount;
	static int fillCount;
	static int applyCounter;
	static int clearCounter;
	static int drawCounter;
	static int emitCounter;
	static int fetchCounter;
	static int grabCounter;
	static int handleCounter;
	static int initCounter;
	static int keepCounter;
	static int markCounter;
	static int notifyCounter;
	static int openCounter;
	static int parseCounter;
	static int updateCounter;
	static int validateCounter;

	/**
	 * Makes the toolkit for a display mode: 0 is the software toolkit, 1 the OpenGL one
	 * (RenderContext). Any other mode throws IllegalArgumentException, and the shell
	 * (PanelWindow.createDisplay) then falls back to mode 0.
	 */
	static final SceneContext createToolkit(boolean flag, Canvas canvas, Object signlink, int antialias, DrawTarget textureSource, int mode) {
		if (mode == 0) {
			return SceneEntity.createRenderContext(-64, textureSource, antialias, canvas);
		}
		if (mode == 1) {
			return new RenderContext(canvas, textureSource, antialias);
		}
		throw new IllegalArgumentException("toolkit mode " + mode);
	}

	// Takes the first free slot; more than eight live toolkits throw IllegalStateException.
	SceneContext() {
		synchronized (toolkits) {
			for (int slot = 0; slot < toolkits.length; slot++) {
				if (toolkits[slot] == null) {
					toolkits[slot] = this;
					this.id = slot;
					return;
				}
			}
		}
		throw new IllegalStateException("no toolkit slot");
	}

	// On shutdown (client.releaseGame) and display changes: frees the frame buffer, the canvas and the
	// slot. check is -37.
	final void release(byte check) {
		releaseCount++;
		synchronized (toolkits) {
			if (toolkits[this.id] == this) {
				toolkits[this.id] = null;
			}
		}
		this.dispose();
	}

	// Blends a rectangle given by width, height and corner over the frame (client.java's overlay
	// of the redrawn areas). check is -119.
	final void blendRect(int width, int color, int height, int x, int y, byte check) {
		fillCount++;
		this.fillRect(x, y, width, height, color, 1);
	}

	// Strike-through and underline of text (TextRenderer): a line of length pixels from x, y,
	// written without blending. The flag is passed as false.
	final void drawUnderline(int length, int y, boolean flag, int x, int color) {
		this.drawHLine(x, y, length, color, 0);
	}

	// The vertical twin of drawUnderline (the wall edges WidgetLayer.renderRegion draws on the
	// minimap): a line of length pixels down from x, y, written without blending. The flag is
	// passed as true.
	final void drawVerticalLine(int y, int color, int length, int x, boolean flag) {
		this.drawVLine(x, y, length, color, 0);
	}

	abstract void dispose();

	abstract boolean isBlocked();

	abstract boolean isAccelerated();

	// Presents the whole frame on the canvas.
	abstract void flipScreen();

	// Presents only the first count rectangles.
	abstract void flipRegions(Rectangle[] regions, int count);

	// Advances the animated textures by the time since the last call.
	abstract void updateSprites(int tick);

	abstract void clearCache();

	abstract void clearTo(int color);

	// Clears the depth buffer inside the clip, so the models drawn next (a component's model, an
	// item icon, a sky body) are not hidden by what was drawn before.
	abstract void clearDepth();

	abstract void fillRect(int x, int y, int width, int height, int color, int mode);

	abstract void drawRect(int x, int y, int width, int height, int color, int mode);

	abstract void drawBitmap(int x, int y, int width, int height, int backgroundColor, int foregroundColor, byte[] mask, int maskWidth, int mode);

	abstract void drawHLine(int x, int y, int length, int color, int mode);

	abstract void drawVLine(int x, int y, int length, int color, int mode);

	abstract void drawLine(int x1, int y1, int x2, int y2, int color, int mode);

	abstract void setClipRect(int left, int top, int right, int bottom);

	abstract void intersectClip(int left, int top, int right, int bottom);

	// Writes left, top, right and bottom of the clip.
	abstract void getClipBounds(int[] bounds);

	// Clip back to the whole frame.
	abstract void resetViewport();

	// The skybox (environment) drawn and reflected from now on.
	abstract void attachEffect(ClanMessages effect);

	// A blend of two skyboxes, to weighted by progress, drawn into target where it can be reused.
	abstract ClanMessages blendEffects(ClanMessages from, ClanMessages to, float progress, ClanMessages target);

	// A skybox whose cube map has these six texture faces, in cube face order; null where the
	// toolkit has none (the software one).
	abstract ClanMessages createEffect(int face0, int face1, int face2, int face3, int face4, int face5);

	// Projection centre and scale of the 3D view.
	abstract void setViewport(int originX, int originY, int scaleX, int scaleY);

	abstract void setDepthRange(int near, int far);

	abstract int getNearPlane();

	abstract int getFarPlane();

	// Fog colour; a negative flag turns fog off.
	abstract void setFillColor(int color, int flag);

	abstract void setLight(int color, float ambient, float diffuse, float directionX, float directionY, float directionZ);

	abstract void setBrightness(float brightness);

	abstract void setAmbient(float red, float green, float blue);

	// Fog distance and density; PixelRenderer folds them into its depth limit. PlayerEntity
	// lowers the density by 150 around a shadow and puts it back.
	abstract void setFog(float distance, float density);

	abstract float getFogDistance();

	abstract float getFogDensity();

	abstract Transform createCamera();

	abstract Transform getCurrentCamera();

	abstract void setCamera(Transform transform);

	abstract int combineFlags(int first, int second);

	// The bits of mask that the toolkit's models lack.
	abstract int filterFlags(int flags, int mask);

	// A model of the toolkit's kind built from decoded model data. The callers (PixelRenderer,
	// ItemDefinition, CelestialBody) name that data ColorPalette, which is not the texture op of
	// ColorPalette.java: a join still to make.
	abstract ToolkitModel createRenderer(RawModel palette, int flags, int quality, int ambient, int contrast);

	// A copy of a region of the frame, row by row.
	abstract int[] copyPixels(int x, int y, int width, int height);

	abstract Bitmap createImage(Sprite sprite, boolean indexed);

	abstract Bitmap createIndexedImage(int[] argb, int offset, int scanWidth, int width, int height);

	// Copies a region of the frame into a new sprite.
	abstract Bitmap grabImage(int x, int y, int width, int height, boolean translucent);

	// A clip mask of rows: row i covers rowLengths[i] pixels from rowStarts[i].
	abstract LoginConnector createMask(int width, int height, int[] rowStarts, int[] rowLengths);

	abstract HeightLayer createTileSet(int columns, int rows, int[][] heightMap, int[][] lightMap, int tileSize, int flags, int mode);

	// Draws a model at transform with the particle list of its loc (AnimatedWall, SceneView);
	// target, when given, receives its screen bounds as ToolkitModel.bind fills them.
	abstract void renderModel(ToolkitModel model, Tally tally, Transform transform, RenderTarget target, int flags);

	// Fills each row span of a clip mask made by createMask, placed at shapeX, shapeY, with the
	// colour, unblended (CachedTile fills a component's shape with it).
	abstract void drawTexturedRow(int color, LoginConnector shape, int shapeX, int shapeY);

	// A line of the given width (interface line components wider than 1); mode 0 writes, 1 blends.
	abstract void drawWideLine(int x1, int y1, int x2, int y2, int color, int width, int mode);

	// A font of the toolkit's kind from its metrics and one glyph sprite per character code;
	// bitmapFont asks for one-bit glyphs in the software toolkit.
	abstract TextRenderer createMesh(FontMetrics area, Sprite[] sprites, boolean bitmapFont);

	// Draws several models as one (PlayerEntity's body parts), with the particle list of the
	// entity; targets, when given, receive the screen bounds.
	abstract void renderBatch(ToolkitModel[] models, Tally tally, Transform transform, RenderTarget[] targets, int flags);

	// The same without a particle list.
	abstract void renderBatchUnlit(ToolkitModel[] models, Transform transform, RenderTarget[] targets, int flags);

	// Depth testing of the model triangles drawn next (WidgetRenderer turns it off for one
	// component's model).
	abstract void setDepthTest(boolean enabled);

	// The polygons and vertices drawn since the last call, for the debug overlay; each call
	// starts its count again.
	abstract int takePolygonCount();

	abstract int takeVertexCount();

	// Post effects of a screen area (WidgetRenderer captures the component of content type
	// AudioResampler.frameDelay):
	// canCapture tells whether the toolkit has them, what is drawn between beginCapture and
	// endCapture goes to them, and endCapture draws their result over the area.
	abstract boolean canCapture();

	abstract void beginCapture(int x, int y, int width, int height);

	abstract void endCapture();

	// The bytes the toolkit holds outside the Java heap, for the debug overlay's "Offheap:" line.
	abstract int offheapMemory();

	// Binds the calling thread to drawing slot index before it draws the scene (ImageCache's
	// scene drawing), and frees the slot afterwards.
	abstract void clearLayer(int index);

	abstract void resetSlot(int index);

	// A rough visibility test of the segment between two world points under the current camera:
	// false only when both lie beyond the same depth plane or outside the same side of the clip.
	abstract boolean isOnScreen(int x1, int y1, int z1, int x2, int y2, int z2);

	// The display set-up PanelWindow.createDisplay gives a new toolkit (calls of the other version's
	// toolkit there; no other file reads what they set).
	private int detail = 1;
	private int option;
	private boolean enabled = true;
	private MemoryPool pool;

	/** Whether the toolkit keeps its buffers in a memory pool of its own: neither toolkit here does. */
	boolean canAllocate() {
		return false;
	}

	/** A memory pool of size bytes for attach. */
	MemoryPool allocate(int size) {
		return new MemoryPool(size);
	}

	void attach(MemoryPool pool) {
		this.pool = pool;
	}

	/** Both toolkits can draw without textures. */
	boolean supportsDetail() {
		return true;
	}

	/** The detail level (DetailSettings.level): 0 draws no textures, 2 draws further. */
	void setDetail(int level) {
		this.detail = level;
	}

	/** Whether models are drawn with their textures (CelestialBody recolours them otherwise). */
	boolean isTexturingEnabled() {
		return this.detail != 0;
	}

	/** Whether the detail level lets the view reach 128 further (PanelWindow's depth range). */
	boolean isHighDetail() {
		return this.detail > 1;
	}

	void setOption(int option) {
		this.option = option;
	}

	/** 1 for a toolkit that draws through the graphics card, else 0 (ScreenInfo, ViewInfo). */
	int getCapability() {
		return this.isAccelerated() ? 1 : 0;
	}

	/** Whether the toolkit draws at all (RenderFlags.disabled turns it off). */
	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * What setEnabled set (PixelRenderer's own is always on): EntityUpdater.refreshTiles works out
	 * the ground tiles under hidden roofs only while it is on.
	 */
	boolean isEnabled() {
		return this.enabled;
	}

	/** Whether the toolkit needs ToolkitHelper: neither toolkit here does. */
	boolean needsHelper() {
		return false;
	}

	/**
	 * The projection centre and scale of the 3D view (ClientHelper.buildMenu, MinimapRenderer after
	 * their setViewport with the view's corner): the view's centre (x, y), scaled by its width and
	 * height.
	 */
	void setCenter(int x, int y, int scaleX, int scaleY) {
		setViewport(x, y, scaleX, scaleY);
	}

	/**
	 * Whether floors are drawn with their alternate textures (TerrainTileBuilder; OverlayDefinition's
	 * altTexture): at the high detail level.
	 */
	boolean useAlternateTexture() {
		return this.detail > 1;
	}

	// The depth and zoom of the component model view (WidgetRenderer, the zoom half as large again
	// when not orthographic); no toolkit draw reads them.
	int perspectiveDepth;
	float perspectiveScale;

	void setPerspective(int depth, float scale) {
		this.perspectiveDepth = depth;
		this.perspectiveScale = scale;
	}

	/**
	 * The post passes drawn over the scene (ImageCache.renderScene sets none when it ends, there
	 * named apply); neither toolkit here draws any.
	 */
	void setPasses(int count, RenderPass[] passes) {
	}

	/**
	 * Finishes what was drawn against the depth buffer before WidgetRenderer clears it: both
	 * toolkits draw at once, so nothing is pending.
	 */
	void flushDepth() {
	}

	/**
	 * The depth at which CelestialBody places a model it draws into an image: a model unit there
	 * projects at the viewport's scale / 1024, as the glow image's own depth of 1024 has it.
	 */
	int getViewDepth() {
		return 1024;
	}

	/**
	 * The point lights (Emitter) this toolkit lights the scene with, 0 when it draws none: the
	 * scene settings' lighting (SceneSettings) and the scene's lights (ImageCache.renderScene)
	 * apply only where it is above 0.
	 */
	abstract int getCount();

	/**
	 * The statics reset of client.resetStatics (client.java's dr.a): drops archive 16 (dr.q). The code is not used.
	 */
	static final void clearArchive(int code) {
		archive = null;
	}

	/**
	 * Whether the frame no longer has its canvas's size (the window was resized), so client.draw
	 * clears it and draws it whole (client.java's g).
	 */
	abstract boolean g();

	/**
	 * Fits the frame to its canvas again (the display-mode switch does it through CanvasLayout.layout after a size
	 * change).
	 */
	abstract void attachCanvas(Canvas canvas);

	/**
	 * Whether the canvas has lost the keyboard focus (client.java's q): client.draw then leaves full
	 * screen.
	 */
	final boolean q() {
		return CachedTile.canvas != null && !CachedTile.canvas.hasFocus();
	}

	/**
	 * Whether a size change must lay the canvas out at once (client.java's x) rather than through
	 * the display-mode switch that follows it: so it must while the frame no longer has its
	 * canvas's size (g), since the frame is drawn into until then.
	 */
	boolean x() {
		return g();
	}
}
