/**
 * Renders and draws one sky body as a square screen sprite. Each frame, project works out the
 * direction from the camera, the on-screen size and the pitch/azimuth angles, then clears the
 * cached image. prepare renders a fresh image at the new size: a sprite's pixels (type 0), a
 * loaded model (type 2) or a shared textured dome with radial glow textures (type 1). draw then
 * places that image by its angle from the camera. The dome, both glow textures and a clip-bounds
 * scratch array are static, shared by all bodies, built lazily and reset by the two clear methods.
 */
final class CelestialBody {

    /**
     * Returns true when an image is cached or was just rendered. False leaves the body undrawable
     * until a later call succeeds, for example while a type 0 sprite is still loading.
     */
    final boolean prepare(SceneContext ctx, CelestialBody sun) {
        if (renderedImage == null && !renderImage(ctx, sun)) return false;
        return true;
    }

    /**
     * Builds the two 128×128 radial textures once. The guard tests only glowTexture, so clearing
     * that field rebuilds both.
     */
    private static final void initGlowTextures(SceneContext ctx) {
        if (glowTexture == null) {
            int[] halo = new int[128 * 128];
            int[] soft = new int[128 * 128];

            // Fill all four quadrants at once, the textures are symmetric around the centre
            for (int i = 0; i < 64; i++) {
                // Row i and its mirror row ry = 127 - i have the same dy, so 64 iterations cover
                // all 128 rows.
                int dy = 64 - i;
                int dySq = dy * dy;
                int ry = 128 - i - 1;
                int off1 = i * 128;
                int off2 = ry * 128;

                int j;
                for (j = 0; j < 64; j++) {
                    int dx = 64 - j;
                    // falloff is the squared distance times 256/4096, i.e. divided by 16, and the
                    // two lines after it multiply by 3072/1536 = 2, so b = 2·(256 − falloff). At
                    // the corner (dx = dy = 64) falloff is 512 and b clamps to 0. Beside the
                    // centre (dx = dy = 1) falloff is 0 and b = 512, which clamps to 255.
                    int falloff = (dx * dx + dySq) << 8;
                    falloff /= 4096;
                    int b = 256 - falloff;
                    b *= ((16 * 192));
                    b /= ((1536));

                    if (b < 0) b = 0;
                    else if (b > 255) b = 255;
                    int softAlpha = b / 2;
                    int rx = 128 - j - 1;
                    // Opaque pixel with brightness b in the red channel only.
                    int color = 0xff000000 | b << 16;
                    halo[rx + off2] = color;
                    halo[j + off2] = color;
                    halo[rx + off1] = color;
                    halo[j + off1] = color;
                    // White pixel whose alpha falls from 127 at the edge to 0 at the centre, where
                    // softAlpha reaches 127.
                    color = 0xffffff | (127 - softAlpha) << 24;
                    soft[rx + off2] = color;
                    soft[j + off2] = color;
                    soft[rx + off1] = color;
                    soft[j + off1] = color;
                }
            }

            // The red halo array becomes glowTexture and the soft white array becomes haloTexture.
            glowTexture = ctx.createIndexedImage(halo, 0, 128, 128, 128);
            haloTexture = ctx.createIndexedImage(soft, 0, 128, 128, 128);
        }
    }

    /**
     * Chooses by type; types other than 0, 1 and 2 never get an image, so prepare keeps returning
     * false for them.
     */
    private final boolean renderImage(SceneContext ctx, CelestialBody sun) {
        if (renderedImage == null) {
            if (type == 0) {
                if (Actor.sceneBuffer.isLoaded(false, spriteId)) {
                    int[] pix = Actor.sceneBuffer.getTexturePixelsArgb(30111, 0.7F, size, spriteId, false, size);
                    renderedImage = ctx.createIndexedImage(pix, 0, size, size, size);
                }
            } else if (type == 2) renderModel(ctx, sun);
            else if (type == 1) renderGlow(ctx, sun);
        }
        if (renderedImage == null) return false;
        else return true;
    }

    /**
     * Returns false and drops the image when the body would be under 8 pixels wide. Otherwise it
     * stores distance, size and angles and clears the image so prepare re-renders at the new size.
     */
    final boolean project(int camX, int camY, int camZ, int viewDistance) {

        int dx, dy, dz;
        int length;

        // Calculate orientation of sky object relative to camera
        if (!distant) {
            // Nearby bodies use the camera-to-body vector scaled to length 256, with distance
            // floored at 1 so the divisions cannot divide by zero.
            dx = this.worldX - camX;
            dy = worldY - camY;
            dz = worldZ - camZ;
            distance = (int) Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance == 0) distance = 1;
            dx = (dx << 8) / distance;
            dy = (dy << 8) / distance;
            dz = (dz << 8) / distance;
        } else {
            // Distant bodies use their stored coordinates as the direction, distance is pinned to
            // 2³⁰ − 1, and projectedSize divides by 1024 instead.
            distance = (1 << 30) - 1;
            dx = this.worldX;
            dy = worldY;
            dz = worldZ;
        }

        // length is the vector length times 256, so a length-256 vector gives 65536 and the shifts
        // below keep each component at that scale. Vectors no longer than 0.5 (length ≤ 128) get
        // size 0 and are culled.
        length = (int) (Math.sqrt(dx * dx + dy * dy + dz * dz) * 256.0);

        if (length > 128) {
            dx = (dx << 16) / length;
            dy = (dy << 16) / length;
            dz = (dz << 16) / length;
            // Example: brightness 64, viewDistance 512, distant body gives 64·512/1024 = 32
            // pixels.
            projectedSize = (brightness * viewDistance) / (distant ? 1024 : distance);
        } else {
            projectedSize = 0;
        }

        // Too small to be worth drawing
        if (projectedSize < 8) {
            renderedImage = null;
            return false;
        }

        // Round up the texture size to a power of two
        int imageSize = StateManager.smearBits(81, projectedSize);
        // The size is then capped through floorPowerOfTwo on viewDistance and finally at 512.
        if (imageSize > viewDistance) imageSize = BitMath.floorPowerOfTwo(viewDistance, true);
        if (imageSize > 512) imageSize = 512;
        if (imageSize != this.size) {
            this.size = imageSize;
        }

        // Calculate pitch and yaw, used to determine screen-space coordinates when sprite is drawn
        pitch = ((int) (Math.asin(dy / 256.0F) * 5215.189175235227)) & 0x3fff;
        azimuth = ((int) (Math.atan2(dx, -dz) * 5215.189175235227)) & 0x3fff;

        // Next frame, this sprite needs to be rendered to a new texture image
        renderedImage = null;
        return true;
    }

    /**
     * Scratch array shared by every instance; the render methods save the caller's clip bounds
     * here and restore them at the end.
     */
    private static int[] savedViewport = new int[4];

    /**
     * Renders the archive model into the top-left size×size area; if the model is unavailable no
     * image is made and prepare reports false.
     */
    private final void renderModel(SceneContext ctx, CelestialBody sun) {
        RawModel model = SceneSettings.loadPalette(0, spriteId, SpriteSequence.modelArchive, 18325);

        if (model == null) return;
        ctx.getClipBounds(savedViewport);
        ctx.setClipRect(0, 0, size, size);
        ctx.fillRect(0, 0, size, size, 0, 0);
        int lx = 0;
        int ly = 0;
        int lz = 256;
        // Light defaults to (0,0,256). A distant sun lights along its negated coordinates, a near
        // one along the vector from the sun to this body.
        if (sun != null) {
            if (sun.distant) {
                lx = -sun.worldX;
                ly = -sun.worldY;
                lz = -sun.worldZ;
            } else {
                lx = worldX - sun.worldX;
                ly = worldY - sun.worldY;
                lz = worldZ - sun.worldZ;
            }
        }

        // Turns the light into the body's frame by −pitch and then −azimuth; the mask keeps each
        // negated angle a 0..16383 table index.
        if (pitch != 0) {
            int angle = (-pitch) & 0x3fff;
            int sin = MapDecoder.sinTable[angle];
            int cos = MapDecoder.cosTable[angle];
            int rotated = (ly * cos - lz * sin) >> 15;
            lz = (ly * sin + lz * cos) >> 15;
            ly = rotated;
        }
        if (azimuth != 0) {
            int angle = (-azimuth) & 0x3fff;
            int sin = MapDecoder.sinTable[angle];
            int cos = MapDecoder.cosTable[angle];
            int rotated = (lz * sin + lx * cos) >> 15;
            lz = (lz * cos - lx * sin) >> 15;
            lx = rotated;
        }
        ctx.setBrightness(1.0F);
        ctx.setLight(0xffffff, 1.0F, 1.0F, lx, ly, lz);
        ToolkitModel renderer = ctx.createRenderer(model, 1024, 0, 64, 768);
        // Square viewport sized by the larger of the renderer's two extents and centred on their
        // midpoints so the whole model fits.
        int width = renderer.getY() - renderer.getX();
        int height = renderer.getCount() - renderer.getRotation();
        int centerX = renderer.getX() + width / 2;
        int centerY = renderer.getRotation() + height / 2;
        int length = width > height ? width : height;
        ctx.setViewport(centerX, centerY, length, length);
        ctx.setCamera(ctx.createCamera());
        Transform master = ctx.getCurrentCamera();

        // Pushes the model back so that its getFrame() value lands at the view depth.
        master.translate(0, 0, ctx.getViewDepth() - renderer.getFrame());
        renderer.attach(master, null, ctx.getViewDepth(), 1);
        renderedImage = ctx.grabImage(0, 0, size, size, true);
        renderedImage.createOverlay(0, 0, 3);
        // Restores the clip saved at the start; it has to come after grabImage.
        ctx.setClipRect(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
    }

    /**
     * Forces the next prepare to re-render.
     */
    final void clearImage() {
        renderedImage = null;
    }

    /**
     * Draws the shared dome over the tint fill, adds haloTexture inset, grabs that as the image,
     * then draws glowTexture on a cleared target before createOverlay.
     */
    private final void renderGlow(SceneContext ctx, CelestialBody sun) {
        initModel(ctx);
        initGlowTextures(ctx);
        ctx.getClipBounds(savedViewport);
        ctx.setClipRect(0, 0, size, size);
        ctx.clearDepth();
        ctx.fillRect(0, 0, size, size, 0xff000000 | tint, 0);
        int lx = 0;
        int ly = 0;
        int lz = 256;
        if (sun != null) {
            if (sun.distant) {
                lx = -sun.worldX;
                ly = -sun.worldY;
                lz = -sun.worldZ;
            } else {
                lx = worldX - sun.worldX;
                ly = worldY - sun.worldY;
                lz = worldZ - sun.worldZ;
            }
        }
        // pitch and azimuth are already 0..16383 here, so they index the tables directly.
        if (pitch != 0) {
            int sin = MapDecoder.sinTable[pitch];
            int cos = MapDecoder.cosTable[pitch];
            int rotated = (ly * cos - lz * sin) >> 15;
            lz = (ly * sin + lz * cos) >> 15;
            ly = rotated;
        }
        if (azimuth != 0) {
            int sin = MapDecoder.sinTable[azimuth];
            int cos = MapDecoder.cosTable[azimuth];
            int rotated = (lz * sin + lx * cos) >> 15;
            lz = (lz * cos - lx * sin) >> 15;
            lx = rotated;
        }
        ToolkitModel model = baseModel.createChild((byte) 0, 25600, true);
        if (!ctx.isTexturingEnabled()) {
            model.recolor((short) 127, Actor.sceneBuffer.getTexture(spriteId, -116).regionSeed);
            model.retexture((short) 0, (short) -1);
        } else model.retexture((short) 0, (short) spriteId);
        ctx.setBrightness(1.0F);
        ctx.setLight(0xffffff, 1.0F, 1.0F, lx, ly, lz);
        // Maps the dome's width onto size; a nonzero tint shrinks it to 13/16, the same fraction
        // as the halo inset below.
        int scale = (1024 * size) / (model.getY() - model.getX());
        if (tint != 0) scale = scale * 13 / 16;
        ctx.setViewport(size / 2, size / 2, scale, scale);
        ctx.setCamera(ctx.createCamera());
        Transform master = ctx.createCamera();
        master.translate(0, 0, ctx.getViewDepth() - model.getFrame());
        model.attach(master, null, 1024, 1);
        // Example: size 128 gives innerSize 104 and offset 12, centring the halo.
        int innerSize = size * 13 / 16;
        int offset = (size - innerSize) / 2;
        haloTexture.drawScaled(offset, offset, innerSize, innerSize, 1, 0xff000000 | tint, 1);
        renderedImage = ctx.grabImage(0, 0, size, size, true);
        ctx.clearDepth();
        ctx.fillRect(0, 0, size, size, 0, 0);
        glowTexture.drawScaled(0, 0, size, size, 0, 0, 0);
        renderedImage.createOverlay(0, 0, 0);
        ctx.setClipRect(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
    }

    /**
     * Builds the shared dome once: pole vertices 0 and 1 plus 25 rings of 23 vertices (577 in
     * all), joined by 24 × 46 = 1104 faces.
     */
    private static final void initModel(SceneContext ctx) {
        if (baseModel == null) {
            RawModel model = new RawModel(580, 1104, 1);
            model.addTextureMapping((short) 1024, (short) 1024, (short) 0, (short) 1024, (byte) 0, (byte) 0, (short) 32767, (byte) 0, (short) 0, 29028);
            model.addVertex(0, -127, 128, 0);
            model.addVertex(0, -128, -128, 0);
            int size = 24;
            int i = 0;
            int j = 0;
            // Build a hemisphere of rings, each ring stitched to the previous one
            for (i = 0; i <= size; i++) {
                // Ring angles step by 8192/24 from 0 to 8192; inside a ring j runs 1..23.
                int angle = i * 8192 / size;
                int sin1 = MapDecoder.sinTable[angle];
                int cos1 = MapDecoder.cosTable[angle];
                for (j = 1; j < size; j++) {
                    angle = j * 8192 / size;
                    int sin2 = MapDecoder.cosTable[angle] >> 8;
                    model.addVertex(-(MapDecoder.sinTable[angle] * sin1 >> 23), -128, sin2, (MapDecoder.sinTable[angle] * cos1) >> 23);
                }
                if (i > 0) {
                    // j is the start of ring i (2 + 23i) and k the start of the previous ring; for
                    // i = 1, j = 25 and k = 2. Each strip is a triangle to vertex 0, 22 quads
                    // split into two triangles each, and a closing triangle to vertex 1.
                    j = (i * (size - 1)) + 2;
                    int k = j - (size - 1);
                    model.addFace((short) 127, k, 0, (short) 0, (byte) 0, (byte) 0, (byte) 0, j, (byte) -74);
                    for (int step = 1; step < size - 1; step++) {
                        model.addFace((short) 127, k + 1, k, (short) 0, (byte) 0, (byte) 0, (byte) 0, j, (byte) -74);
                        model.addFace((short) 127, j + 1, k + 1, (short) 0, (byte) 0, (byte) 0, (byte) 0, j, (byte) -74);
                        k++;
                        j++;
                    }
                    model.addFace((short) 127, k, j, (short) 0, (byte) 0, (byte) 0, (byte) 0, 1, (byte) -74);
                }
            }
            // Normal and group data are dropped before the mesh goes to createRenderer.
            model.renderedFaceCount = model.faceCount;
            model.faceNormals = null;
            model.vertexNormals = null;
            model.vertexGroups = null;
            baseModel = ctx.createRenderer(model, 25600, 33, 64, 768);
        }
    }

    /**
     * Resets all shared state, including a new scratch array.
     */
    public static void clearStaticCaches() {
        baseModel = null;
        glowTexture = null;
        haloTexture = null;
        savedViewport = new int[4];
    }
    
    /**
     * Places the image by its angle from the camera direction, with both axes scaled by
     * screenHeight at 4096 units per screen height. Example: spriteYaw 1024 on a 512-high screen
     * moves it 128 pixels left of centre. Nothing is drawn when the square lies wholly off screen.
     */
    final void draw(SceneContext ctx, int screenX, int screenY, int screenWidth, int screenHeight, int camPitch, int camYaw) {

        int spritePitch, spriteYaw, left, top;
        if (renderedImage == null) return;
        spritePitch = pitch - camPitch & 0x3fff;
        spriteYaw = azimuth - camYaw & 0x3fff;
        // Wraps the differences into −8192..8192 so that a small negative difference is not read
        // as nearly a full turn.
        if (spriteYaw > 8192) spriteYaw -= 16384;
        if (spritePitch > 8192) spritePitch -= 16384;
        top = spritePitch * screenHeight / 4096 + (screenHeight - projectedSize) / 2;
        left = spriteYaw * screenHeight / -4096 + (screenWidth - projectedSize) / 2;
        if (top < screenHeight && top + projectedSize > 0) {
            if (left < screenWidth && left + projectedSize > 0) {
                renderedImage.drawScaled(left + screenX, top + screenY, projectedSize, projectedSize);
            }
        }
    }

    /**
     * The size argument is kept as brightness, which scales projectedSize in project; the size
     * field is set later by project.
     */
    CelestialBody(int type, int spriteId, int x, int y, int z, int size, int tint, boolean distant) {
        this.worldX = x;
        this.worldY = y;
        this.worldZ = z;
        this.distant = distant;
        this.spriteId = spriteId;
        this.tint = tint;
        this.brightness = size;
        this.type = type;
    }

    private Bitmap renderedImage;
    private static ToolkitModel baseModel;
    private static Bitmap haloTexture;
    private static Bitmap glowTexture;
    /**
     * Clears only the dome and glowTexture; since initGlowTextures tests glowTexture, both
     * textures are rebuilt, while savedViewport is kept.
     */
    static final void clearSharedTextures() {
        baseModel = null;
        glowTexture = null;
    }

    /**
     * On-screen edge in pixels, computed by project and used by draw.
     */
    private int projectedSize;
    /**
     * Edge of the rendered image, at most 512.
     */
    private int size;
    private int pitch;
    private int azimuth;
    
    private int spriteId;
    private int tint;
    private int brightness;
    private int type;
    private boolean distant;

    /**
     * Camera distance set by project, or 2³⁰ − 1 for distant bodies.
     */
    int distance;

    private int worldX;
    private int worldY;
    private int worldZ;
}
