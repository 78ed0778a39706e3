/**
 * The software toolkit's model (PixelRenderer.createRenderer builds one from a RawModel). It keeps
 * the RawModel's vertices and faces and draws them through the calling thread's
 * TriangleRasterizer onto PixelRenderer's pixels, farthest face first. Lighting is not applied:
 * faces are drawn in their own HSL colour (textured faces at shade 128).
 */
final class SoftwareModel extends ToolkitModel {
	private PixelRenderer renderer;
	private int flags;
	private int ambient;
	private int contrast;
	private int quality;
	private int vertexCount;
	private int[] vertexX;
	private int[] vertexY;
	private int[] vertexZ;
	private int faceCount;
	private short[] faceA;
	private short[] faceB;
	private short[] faceC;
	private short[] faceColor;
	private short[] faceTexture;
	private byte[] faceAlpha;
	private ParticleEmitter[] joints;
	private ChildModel[] children;
	private boolean boundsValid = false;
	private short minX;
	private short maxX;
	private short minY;
	private short maxY;
	private short minZ;
	private short maxZ;
	private short radius;
	/**
	 * Vertices of each skin group and faces of each face group, which the frame transforms
	 * (drawLines, drawPolygons) move; built from the RawModel's vertexSkins and faceSkins as
	 * RenderModel does. vertexMask and faceMode limit the masked transforms; null lets all match.
	 */
	private int[][] vertexGroups;
	private int[][] faceGroups;
	private short[] vertexMask;
	private short[] faceMode;
	/**
	 * The transform centre, shared by every model as in RenderModel: type 0 sets it and the next
	 * type 2 or 3 reads it. centerDirty asks the next matrix-driven transform to map it once.
	 */
	private static int centerX;
	private static int centerY;
	private static int centerZ;
	private static boolean centerDirty;

	SoftwareModel(PixelRenderer renderer) {
		this.renderer = renderer;
	}

	SoftwareModel(PixelRenderer renderer, RawModel model, int flags, int ambient, int contrast, int quality) {
		this.renderer = renderer;
		this.flags = flags;
		this.ambient = ambient;
		this.contrast = contrast;
		this.quality = quality;
		vertexCount = model.vertexCount;
		vertexX = new int[vertexCount];
		vertexY = new int[vertexCount];
		vertexZ = new int[vertexCount];
		ArrayUtil.copy(model.verticesX, 0, vertexX, 0, vertexCount);
		ArrayUtil.copy(model.verticesY, 0, vertexY, 0, vertexCount);
		ArrayUtil.copy(model.verticesZ, 0, vertexZ, 0, vertexCount);
		// As in RenderModel, a face is dropped when its render type is 2 or its texture is marked
		// hidden.
		int[] kept = new int[model.faceCount];
		for (int face = 0; face < model.faceCount; face++) {
			if ((model.faceRenderTypes == null || model.faceRenderTypes[face] != 2)
					&& (model.faceTextures == null || model.faceTextures[face] == -1
							|| !renderer.resources.getTexture(0xffff & model.faceTextures[face], -114).isDisabled)) {
				kept[faceCount++] = face;
			}
		}
		faceA = new short[faceCount];
		faceB = new short[faceCount];
		faceC = new short[faceCount];
		faceColor = new short[faceCount];
		faceTexture = new short[faceCount];
		faceAlpha = new byte[faceCount];
		for (int index = 0; index < faceCount; index++) {
			int face = kept[index];
			faceA[index] = model.triangleA[face];
			faceB[index] = model.triangleB[face];
			faceC[index] = model.triangleC[face];
			faceColor[index] = model.faceColors[face];
			faceTexture[index] = model.faceTextures == null ? -1 : model.faceTextures[face];
			faceAlpha[index] = model.faceAlphas == null ? 0 : model.faceAlphas[face];
		}
		joints = model.joints;
		children = model.childModels;
		vertexMask = model.vertexMasks;
		if (model.faceMasks != null) {
			faceMode = new short[faceCount];
			for (int index = 0; index < faceCount; index++) {
				faceMode[index] = model.faceMasks[kept[index]];
			}
		}
		// Negative skin entries belong to no group.
		if (model.vertexSkins != null) {
			vertexGroups = buildGroups(model.vertexSkins, null, vertexCount);
		}
		// Face groups hold positions among the kept faces, not source face numbers.
		if (model.faceSkins != null) {
			faceGroups = buildGroups(model.faceSkins, kept, faceCount);
		}
	}

	/**
	 * Sorts the indices 0..count-1 by their skin value into one array per group. With order given,
	 * index i takes the skin of source entry order[i].
	 */
	private static final int[][] buildGroups(int[] skins, int[] order, int count) {
		int[] counts = new int[256];
		int maxGroup = 0;
		for (int index = 0; index < count; index++) {
			int group = skins[order == null ? index : order[index]];
			if (group >= 0) {
				if (group > maxGroup) {
					maxGroup = group;
				}
				counts[group]++;
			}
		}
		int[][] groups = new int[maxGroup + 1][];
		for (int group = 0; group <= maxGroup; group++) {
			groups[group] = new int[counts[group]];
			counts[group] = 0;
		}
		for (int index = 0; index < count; index++) {
			int group = skins[order == null ? index : order[index]];
			if (group >= 0) {
				groups[group][counts[group]++] = index;
			}
		}
		return groups;
	}

	/**
	 * One model holding the vertices and faces of all the given ones (null entries are skipped),
	 * so that they are drawn and depth-sorted together.
	 */
	static final SoftwareModel merge(PixelRenderer renderer, SoftwareModel[] models) {
		SoftwareModel result = new SoftwareModel(renderer);
		for (int index = 0; index < models.length; index++) {
			if (models[index] != null) {
				result.vertexCount += models[index].vertexCount;
				result.faceCount += models[index].faceCount;
				result.flags |= models[index].flags;
			}
		}
		result.vertexX = new int[result.vertexCount];
		result.vertexY = new int[result.vertexCount];
		result.vertexZ = new int[result.vertexCount];
		result.faceA = new short[result.faceCount];
		result.faceB = new short[result.faceCount];
		result.faceC = new short[result.faceCount];
		result.faceColor = new short[result.faceCount];
		result.faceTexture = new short[result.faceCount];
		result.faceAlpha = new byte[result.faceCount];
		int vertexBase = 0;
		int faceBase = 0;
		for (int index = 0; index < models.length; index++) {
			SoftwareModel model = models[index];
			if (model == null) {
				continue;
			}
			ArrayUtil.copy(model.vertexX, 0, result.vertexX, vertexBase, model.vertexCount);
			ArrayUtil.copy(model.vertexY, 0, result.vertexY, vertexBase, model.vertexCount);
			ArrayUtil.copy(model.vertexZ, 0, result.vertexZ, vertexBase, model.vertexCount);
			for (int face = 0; face < model.faceCount; face++) {
				result.faceA[faceBase + face] = (short) (model.faceA[face] + vertexBase);
				result.faceB[faceBase + face] = (short) (model.faceB[face] + vertexBase);
				result.faceC[faceBase + face] = (short) (model.faceC[face] + vertexBase);
			}
			ArrayUtil.copy(model.faceColor, 0, result.faceColor, faceBase, model.faceCount);
			ArrayUtil.copy(model.faceTexture, 0, result.faceTexture, faceBase, model.faceCount);
			ArrayUtil.copy(model.faceAlpha, 0, result.faceAlpha, faceBase, model.faceCount);
			vertexBase += model.vertexCount;
			faceBase += model.faceCount;
		}
		return result;
	}

	final ToolkitModel createChild(byte slot, int newFlags, boolean shareBuffers) {
		SoftwareModel result = new SoftwareModel(renderer);
		result.flags = newFlags;
		result.ambient = ambient;
		result.contrast = contrast;
		result.quality = quality;
		result.vertexCount = vertexCount;
		result.faceCount = faceCount;
		result.vertexX = vertexX.clone();
		result.vertexY = vertexY.clone();
		result.vertexZ = vertexZ.clone();
		result.faceA = faceA.clone();
		result.faceB = faceB.clone();
		result.faceC = faceC.clone();
		result.faceColor = faceColor.clone();
		result.faceTexture = faceTexture.clone();
		result.faceAlpha = faceAlpha.clone();
		result.joints = joints;
		result.children = children;
		result.vertexGroups = vertexGroups;
		result.faceGroups = faceGroups;
		result.vertexMask = vertexMask;
		result.faceMode = faceMode;
		return result;
	}

	final void moveTo(int x, int y, int z) {
		for (int v = 0; v < vertexCount; v++) {
			vertexX[v] += x;
			vertexY[v] += y;
			vertexZ[v] += z;
		}
		boundsValid = false;
	}

	/**
	 * 128 leaves an axis unchanged: 256 doubles it and 64 halves it.
	 */
	final void scale(int x, int y, int z) {
		for (int v = 0; v < vertexCount; v++) {
			vertexX[v] = vertexX[v] * x >> 7;
			vertexY[v] = vertexY[v] * y >> 7;
			vertexZ[v] = vertexZ[v] * z >> 7;
		}
		boundsValid = false;
	}

	final void setAlpha(int angle) {
		int sin = MapDecoder.sinTable[angle];
		int cos = MapDecoder.cosTable[angle];
		for (int v = 0; v < vertexCount; v++) {
			int rotated = cos * vertexY[v] - vertexZ[v] * sin >> 15;
			vertexZ[v] = cos * vertexZ[v] + sin * vertexY[v] >> 15;
			vertexY[v] = rotated;
		}
		boundsValid = false;
	}

	final void setHeight(int angle) {
		int sin = MapDecoder.sinTable[angle];
		int cos = MapDecoder.cosTable[angle];
		for (int v = 0; v < vertexCount; v++) {
			int rotated = vertexY[v] * sin + vertexX[v] * cos >> 15;
			vertexY[v] = -(vertexX[v] * sin) + cos * vertexY[v] >> 15;
			vertexX[v] = rotated;
		}
		boundsValid = false;
	}

	final void setWidth(int angle) {
		int sin = MapDecoder.sinTable[angle];
		int cos = MapDecoder.cosTable[angle];
		for (int v = 0; v < vertexCount; v++) {
			int rotated = vertexX[v] * cos + vertexZ[v] * sin >> 15;
			vertexZ[v] = -(vertexX[v] * sin) + vertexZ[v] * cos >> 15;
			vertexX[v] = rotated;
		}
		boundsValid = false;
	}

	final void recolor(short oldColor, short newColor) {
		for (int face = 0; face < faceCount; face++) {
			if (faceColor[face] == oldColor) {
				faceColor[face] = newColor;
			}
		}
	}

	final void retexture(short oldTexture, short newTexture) {
		for (int face = 0; face < faceCount; face++) {
			if (faceTexture[face] == oldTexture) {
				faceTexture[face] = newTexture;
			}
		}
	}

	final void setFlags(int value) {
		flags = value;
	}

	final int getFlags() {
		return flags;
	}

	final ParticleEmitter[] getJoints() {
		return joints;
	}

	final ChildModel[] getChildModels() {
		return children;
	}

	private final void computeBounds() {
		int lowX = 32767;
		int lowY = 32767;
		int lowZ = 32767;
		int highX = -32768;
		int highY = -32768;
		int highZ = -32768;
		int maxHorizontalSquared = 0;
		for (int v = 0; v < vertexCount; v++) {
			int x = vertexX[v];
			int y = vertexY[v];
			int z = vertexZ[v];
			if (x < lowX) {
				lowX = x;
			}
			if (x > highX) {
				highX = x;
			}
			if (y < lowY) {
				lowY = y;
			}
			if (y > highY) {
				highY = y;
			}
			if (z < lowZ) {
				lowZ = z;
			}
			if (z > highZ) {
				highZ = z;
			}
			int horizontalSquared = z * z + x * x;
			if (horizontalSquared > maxHorizontalSquared) {
				maxHorizontalSquared = horizontalSquared;
			}
		}
		minX = (short) lowX;
		maxX = (short) highX;
		minY = (short) lowY;
		maxY = (short) highY;
		minZ = (short) lowZ;
		maxZ = (short) highZ;
		radius = (short) (int) (Math.sqrt(maxHorizontalSquared) + 0.99);
		boundsValid = true;
	}

	final int getX() {
		if (!boundsValid) {
			computeBounds();
		}
		return minX;
	}

	final int getY() {
		if (!boundsValid) {
			computeBounds();
		}
		return maxX;
	}

	final int getRotation() {
		if (!boundsValid) {
			computeBounds();
		}
		return minY;
	}

	final int getCount() {
		if (!boundsValid) {
			computeBounds();
		}
		return maxY;
	}

	final int getFrame() {
		if (!boundsValid) {
			computeBounds();
		}
		return minZ;
	}

	final void bind(Transform transform, RenderTarget bounds, int unused) {
		render(transform, bounds, null, 0);
	}

	/**
	 * Draws the model at transform through the camera. When bounds is given it receives the screen
	 * points of the bottom centre and top centre of the bounding box, as RenderModel.bind fills it.
	 * The particle list and the draw flags are not used here.
	 */
	final void render(Transform transform, RenderTarget bounds, Tally tally, int drawFlags) {
		draw(transform, bounds, 0);
	}

	/**
	 * Projects and draws the faces. orthoScale 0 divides by depth (perspective); any other value
	 * divides by orthoScale instead, as attach draws with a fixed scale in place of depth.
	 */
	private final void draw(Transform transform, RenderTarget bounds, int orthoScale) {
		if (faceCount == 0) {
			return;
		}
		if (!boundsValid) {
			computeBounds();
		}
		TriangleRasterizer rasterizer = renderer.findSlotFor(Thread.currentThread()).rasterizer;
		SoftwareTransform model = (SoftwareTransform) transform;
		SoftwareTransform view = renderer.camera;
		int[] point = new int[3];
		int[] camX = new int[vertexCount];
		int[] camY = new int[vertexCount];
		int[] depth = new int[vertexCount];
		int[] screenX = new int[vertexCount];
		int[] screenY = new int[vertexCount];
		for (int v = 0; v < vertexCount; v++) {
			model.transform(vertexX[v], vertexY[v], vertexZ[v], point);
			view.transform(point[0], point[1], point[2], point);
			camX[v] = point[0];
			camY[v] = point[1];
			depth[v] = point[2];
			if (point[2] > renderer.nearPlane) {
				int divisor = orthoScale != 0 ? orthoScale : point[2];
				screenX[v] = rasterizer.originX + point[0] * renderer.scaleX / divisor;
				screenY[v] = rasterizer.originY + point[1] * renderer.scaleY / divisor;
			}
		}
		if (bounds != null) {
			int midX = maxX + minX >> 1;
			int midZ = minZ + maxZ >> 1;
			model.transform(midX, minY, midZ, point);
			view.transform(point[0], point[1], point[2], point);
			int startX = point[0];
			int startDepth = point[2];
			int startDivisor = orthoScale != 0 ? orthoScale : startDepth;
			if (startDepth >= renderer.nearPlane) {
				bounds.startX = renderer.originX + renderer.scaleX * point[0] / startDivisor;
				bounds.startY = renderer.originY + renderer.scaleY * point[1] / startDivisor;
			}
			model.transform(midX, maxY, midZ, point);
			view.transform(point[0], point[1], point[2], point);
			int endX = point[0];
			int endDepth = point[2];
			int endDivisor = orthoScale != 0 ? orthoScale : endDepth;
			if (endDepth >= renderer.nearPlane) {
				bounds.endX = renderer.originX + renderer.scaleX * point[0] / endDivisor;
				bounds.endY = renderer.originY + renderer.scaleY * point[1] / endDivisor;
			}
			if (startDepth >= renderer.nearPlane && endDepth >= renderer.nearPlane) {
				if (startDepth <= endDepth) {
					bounds.width = renderer.scaleX * (endX + radius) / endDivisor + (renderer.originX - bounds.endX);
				} else {
					bounds.width = renderer.originX - bounds.startX + (radius + startX) * renderer.scaleX / startDivisor;
				}
				bounds.visible = true;
			}
		}
		// Faces in front of the near plane, sorted far to near so nearer faces are drawn last.
		int[] order = new int[faceCount];
		long[] keys = new long[faceCount];
		int drawn = 0;
		for (int face = 0; face < faceCount; face++) {
			int a = faceA[face];
			int b = faceB[face];
			int c = faceC[face];
			if (depth[a] <= renderer.nearPlane || depth[b] <= renderer.nearPlane || depth[c] <= renderer.nearPlane) {
				continue;
			}
			// Back faces (clockwise on screen) are skipped.
			if ((screenX[b] - screenX[a]) * (screenY[c] - screenY[a]) - (screenY[b] - screenY[a]) * (screenX[c] - screenX[a]) <= 0) {
				continue;
			}
			keys[drawn] = (long) (0x7fffffff - (depth[a] + depth[b] + depth[c])) << 32 | face;
			drawn++;
		}
		long[] sorted = new long[drawn];
		System.arraycopy(keys, 0, sorted, 0, drawn);
		java.util.Arrays.sort(sorted);
		int savedAlpha = rasterizer.alpha;
		for (int index = 0; index < drawn; index++) {
			int face = (int) (sorted[index] & 0xffffffffL);
			int a = faceA[face];
			int b = faceB[face];
			int c = faceC[face];
			rasterizer.alpha = faceAlpha[face] & 0xff;
			rasterizer.clipEdges = screenX[a] < 0 || screenX[a] > rasterizer.clipRight || screenX[b] < 0 || screenX[b] > rasterizer.clipRight || screenX[c] < 0 || screenX[c] > rasterizer.clipRight;
			if (faceTexture[face] != -1) {
				rasterizer.drawTexturedTriangle(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], 128, 128, 128, camX[a], camX[b], camX[c], camY[a], camY[b], camY[c], depth[a], depth[b], depth[c], faceTexture[face] & 0xffff);
			} else {
				int hsl = faceColor[face] & 0xffff;
				rasterizer.drawGouraudTriangle(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], hsl, hsl, hsl);
			}
		}
		rasterizer.alpha = savedAlpha;
	}

	/**
	 * Draws with a fixed scale in place of depth, as RenderModel.attach does: each point is
	 * projected as origin + point * screen scale / scale.
	 */
	final void attach(Transform transform, RenderTarget bounds, int scale, int unused) {
		draw(transform, bounds, scale);
	}

	/**
	 * Nothing is uploaded in software; the bounds are worked out now so the model is ready to be
	 * drawn and picked.
	 */
	final void commit() {
		if (!boundsValid) {
			computeBounds();
		}
	}

	/**
	 * True when every texture the faces use is loaded; -1 entries are untextured.
	 */
	final boolean isLoaded() {
		for (int face = 0; face < faceCount; face++) {
			if (faceTexture[face] != -1 && !renderer.resources.isLoaded(false, faceTexture[face])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Multiplies positions by 16, to match the ×16 offsets of the group transforms, and resets the
	 * centre. False when the model has no vertex groups, so no frame can be applied.
	 */
	final boolean isVisible() {
		if (vertexGroups == null) {
			return false;
		}
		for (int v = 0; v < vertexCount; v++) {
			vertexX[v] <<= 4;
			vertexY[v] <<= 4;
			vertexZ[v] <<= 4;
		}
		centerX = 0;
		centerY = 0;
		centerZ = 0;
		return true;
	}

	/**
	 * Inverse of isVisible: (v + 7) >> 4 turns 80 into 5 and 89 into 6.
	 */
	final void flush() {
		for (int v = 0; v < vertexCount; v++) {
			vertexX[v] = vertexX[v] + 7 >> 4;
			vertexY[v] = vertexY[v] + 7 >> 4;
			vertexZ[v] = vertexZ[v] + 7 >> 4;
		}
		boundsValid = false;
	}

	/**
	 * A whole-model transform: type 0 sets the centre, 1 translates, 2 rotates about the centre
	 * (Z, then X, then Y), 3 scales about it (128 is unchanged), 5 changes face alpha and 7 shifts
	 * face HSL. Other types do nothing.
	 */
	final void setBounds(int type, int x, int y, int z) {
		if (type == 0) {
			int count = 0;
			centerX = 0;
			centerY = 0;
			centerZ = 0;
			for (int v = 0; v < vertexCount; v++) {
				centerX += vertexX[v];
				centerY += vertexY[v];
				centerZ += vertexZ[v];
				count++;
			}
			if (count <= 0) {
				centerX = x;
				centerY = y;
				centerZ = z;
				return;
			}
			centerX = centerX / count + x;
			centerY = centerY / count + y;
			centerZ = centerZ / count + z;
			return;
		}
		if (type == 1) {
			for (int v = 0; v < vertexCount; v++) {
				vertexX[v] += x;
				vertexY[v] += y;
				vertexZ[v] += z;
			}
			boundsValid = false;
			return;
		}
		if (type == 2) {
			for (int v = 0; v < vertexCount; v++) {
				rotateVertex(v, x, y, z, false);
			}
			boundsValid = false;
			return;
		}
		if (type == 3) {
			for (int v = 0; v < vertexCount; v++) {
				vertexX[v] -= centerX;
				vertexY[v] -= centerY;
				vertexZ[v] -= centerZ;
				vertexX[v] = vertexX[v] * x / 128;
				vertexY[v] = vertexY[v] * y / 128;
				vertexZ[v] = z * vertexZ[v] / 128;
				vertexX[v] += centerX;
				vertexY[v] += centerY;
				vertexZ[v] += centerZ;
			}
			boundsValid = false;
			return;
		}
		if (type == 5) {
			for (int face = 0; face < faceCount; face++) {
				faceAlpha[face] = shiftAlpha(faceAlpha[face], x);
			}
			return;
		}
		if (type == 7) {
			for (int face = 0; face < faceCount; face++) {
				faceColor[face] = shiftColor(faceColor[face], x, y, z);
			}
		}
	}

	/**
	 * Alpha moves 8 per unit of x, clamped to 0..255: 100 with x -5 gives 60.
	 */
	private static final byte shiftAlpha(byte alpha, int x) {
		int value = (alpha & 0xff) + x * 8;
		if (value < 0) {
			value = 0;
		} else if (value > 255) {
			value = 255;
		}
		return (byte) value;
	}

	/**
	 * HSL is hue in bits 10-15, saturation in bits 7-9 and lightness in bits 0-6. Hue wraps modulo
	 * 64, saturation moves by y/4 within 0..7 and lightness by z within 0..127.
	 */
	private static final short shiftColor(short color, int x, int y, int z) {
		int hsl = color & 0xffff;
		int hue = hsl >> 10 & 0x3f;
		int saturation = hsl >> 7 & 7;
		int lightness = hsl & 0x7f;
		int newHue = hue + x & 0x3f;
		int newSaturation = saturation + y / 4;
		int newLightness = lightness + z;
		if (newSaturation < 0) {
			newSaturation = 0;
		} else if (newSaturation > 7) {
			newSaturation = 7;
		}
		if (newLightness < 0) {
			newLightness = 0;
		} else if (newLightness > 127) {
			newLightness = 127;
		}
		return (short) (newHue << 10 | newSaturation << 7 | newLightness);
	}

	/**
	 * Rotates one vertex about the centre. The order is Z, X, Y, or X, Z, Y when xFirst is set;
	 * each product is rounded and shifted by 15.
	 */
	private final void rotateVertex(int v, int x, int y, int z, boolean xFirst) {
		vertexX[v] -= centerX;
		vertexY[v] -= centerY;
		vertexZ[v] -= centerZ;
		if (xFirst && x != 0) {
			turn(vertexY, vertexZ, v, x);
		}
		if (z != 0) {
			turn(vertexY, vertexX, v, z);
		}
		if (!xFirst && x != 0) {
			turn(vertexY, vertexZ, v, x);
		}
		if (y != 0) {
			turn(vertexZ, vertexX, v, y);
		}
		vertexX[v] += centerX;
		vertexY[v] += centerY;
		vertexZ[v] += centerZ;
	}

	/**
	 * Turns vertex v by angle in the plane of two axes, without the centre: a becomes
	 * cos * a - sin * b and b becomes sin * a + cos * b, each rounded and shifted by 15. About X the
	 * axes are Y and Z, about Z they are Y and X, about Y they are Z and X.
	 */
	private final void turn(int[] a, int[] b, int v, int angle) {
		int sin = MapDecoder.sinTable[angle];
		int cos = MapDecoder.cosTable[angle];
		int rotated = sin * a[v] + cos * b[v] + 32767 >> 15;
		a[v] = cos * a[v] - sin * b[v] + 32767 >> 15;
		b[v] = rotated;
	}

	/**
	 * A frame transform on the given skin groups, in the ×16 coordinates isVisible sets up: type 0
	 * sets the centre of their vertices plus the offset times 16, 1 translates by the offset times
	 * 16, 2 rotates about the centre (options bit 1 picks the X, Z, Y order), 3 scales (128 is
	 * unchanged), 5 and 7 change alpha and HSL of the face groups. The software model keeps no
	 * normals, so updateNormals has nothing to turn.
	 */
	final void drawLines(int type, int[] groups, int x, int y, int z, int options, boolean updateNormals) {
		applyGroups(type, groups, x, y, z, options, false, 0, null);
	}

	/**
	 * As drawLines, but only vertices whose vertexMask overlaps mask and faces whose faceMode
	 * overlaps it are changed. With a matrix (entries 0-8 a rotation with 15 fraction bits, 9-11 an
	 * origin, 12-14 a pivot) offsets, rotations and scales act in that matrix's frame.
	 */
	final void drawPolygons(int type, int[] groups, int x, int y, int z, boolean updateNormals, int mask, int[] matrix) {
		applyGroups(type, groups, x, y, z, 0, true, mask, matrix);
	}

	private final boolean matches(int v, boolean masked, int mask) {
		return !masked || vertexMask == null || (vertexMask[v] & mask) != 0;
	}

	/**
	 * The vertices of the given skin groups that pass matches, in group order (a vertex that stands
	 * in two groups is listed twice); groups past the model's last are passed over.
	 */
	private final int[] selectVertices(int[] groups, boolean masked, int mask) {
		int total = 0;
		for (int g = 0; g < groups.length; g++) {
			if (groups[g] < vertexGroups.length) {
				total += vertexGroups[groups[g]].length;
			}
		}
		int[] selected = new int[total];
		int count = 0;
		for (int g = 0; g < groups.length; g++) {
			int group = groups[g];
			if (group < vertexGroups.length) {
				int[] vertices = vertexGroups[group];
				for (int k = 0; k < vertices.length; k++) {
					int v = vertices[k];
					if (matches(v, masked, mask)) {
						selected[count++] = v;
					}
				}
			}
		}
		if (count == total) {
			return selected;
		}
		int[] trimmed = new int[count];
		System.arraycopy(selected, 0, trimmed, 0, count);
		return trimmed;
	}

	private final void applyGroups(int type, int[] groups, int x, int y, int z, int options, boolean masked, int mask, int[] matrix) {
		int groupCount = groups.length;
		if (type == 5 || type == 7) {
			if (faceGroups == null) {
				return;
			}
			for (int g = 0; g < groupCount; g++) {
				int group = groups[g];
				if (group < faceGroups.length) {
					int[] faces = faceGroups[group];
					for (int k = 0; k < faces.length; k++) {
						int face = faces[k];
						if (masked && faceMode != null && (faceMode[face] & mask) == 0) {
							continue;
						}
						if (type == 5) {
							faceAlpha[face] = shiftAlpha(faceAlpha[face], x);
						} else {
							faceColor[face] = shiftColor(faceColor[face], x, y, z);
						}
					}
				}
			}
			return;
		}
		if (type != 0 && type != 1 && type != 2 && type != 3) {
			return;
		}
		boundsValid = false;
		if (type == 0) {
			int count = 0;
			centerX = 0;
			centerY = 0;
			centerZ = 0;
			int[] selected = selectVertices(groups, masked, mask);
			for (int k = 0; k < selected.length; k++) {
				int v = selected[k];
				centerX += vertexX[v];
				centerY += vertexY[v];
				centerZ += vertexZ[v];
				count++;
			}
			if (count > 0) {
				centerX = centerX / count + (x << 4);
				centerY = centerY / count + (y << 4);
				centerZ = centerZ / count + (z << 4);
				if (masked) {
					centerDirty = true;
				}
			} else {
				centerX = x << 4;
				centerY = y << 4;
				centerZ = z << 4;
			}
			return;
		}
		if (type == 1) {
			if (matrix != null) {
				// The offset is mapped through the matrix before it is scaled by 16.
				int mappedX = matrix[0] * x + matrix[1] * y + matrix[2] * z + 16384 >> 15;
				int mappedY = matrix[3] * x + matrix[4] * y + matrix[5] * z + 16384 >> 15;
				int mappedZ = matrix[6] * x + matrix[7] * y + matrix[8] * z + 16384 >> 15;
				x = mappedX;
				y = mappedY;
				z = mappedZ;
			}
			int[] selected = selectVertices(groups, masked, mask);
			for (int k = 0; k < selected.length; k++) {
				int v = selected[k];
				vertexX[v] += x << 4;
				vertexY[v] += y << 4;
				vertexZ[v] += z << 4;
			}
			return;
		}
		if (matrix == null) {
			int[] selected = selectVertices(groups, masked, mask);
			for (int k = 0; k < selected.length; k++) {
				int v = selected[k];
				if (type == 2) {
					rotateVertex(v, x, y, z, (options & 1) != 0);
				} else {
					vertexX[v] -= centerX;
					vertexY[v] -= centerY;
					vertexZ[v] -= centerZ;
					vertexX[v] = vertexX[v] * x >> 7;
					vertexY[v] = vertexY[v] * y >> 7;
					vertexZ[v] = vertexZ[v] * z >> 7;
					vertexX[v] += centerX;
					vertexY[v] += centerY;
					vertexZ[v] += centerZ;
				}
			}
			return;
		}
		// With a matrix M, the rotation R (or the scale S) is expressed in M's frame: the vertices
		// go through M · R · Mᵀ about the centre and pivot, then the origin is added.
		int originX = matrix[9] << 4;
		int originY = matrix[10] << 4;
		int originZ = matrix[11] << 4;
		int pivotX = matrix[12] << 4;
		int pivotY = matrix[13] << 4;
		int pivotZ = matrix[14] << 4;
		// The centre from type 0 is mapped through the matrix only once.
		if (centerDirty) {
			int newX = matrix[0] * centerX + matrix[3] * centerY + matrix[6] * centerZ + 16384 >> 15;
			int newY = matrix[1] * centerX + matrix[4] * centerY + matrix[7] * centerZ + 16384 >> 15;
			int newZ = matrix[2] * centerX + matrix[5] * centerY + matrix[8] * centerZ + 16384 >> 15;
			centerX = newX + pivotX;
			centerY = newY + pivotY;
			centerZ = newZ + pivotZ;
			centerDirty = false;
		}
		int[] local = new int[9];
		if (type == 2) {
			int cosX = MapDecoder.cosTable[x];
			int sinX = MapDecoder.sinTable[x];
			int cosY = MapDecoder.cosTable[y];
			int sinY = MapDecoder.sinTable[y];
			int cosZ = MapDecoder.cosTable[z];
			int sinZ = MapDecoder.sinTable[z];
			int sinXcosZ = sinX * cosZ + 16384 >> 15;
			int sinXsinZ = sinX * sinZ + 16384 >> 15;
			local[0] = cosY * cosZ + sinY * sinXsinZ + 16384 >> 15;
			local[1] = sinY * sinXcosZ - cosY * sinZ + 16384 >> 15;
			local[2] = cosX * sinY + 16384 >> 15;
			local[3] = cosX * sinZ + 16384 >> 15;
			local[4] = cosX * cosZ + 16384 >> 15;
			local[5] = -sinX;
			local[6] = cosY * sinXsinZ - sinY * cosZ + 16384 >> 15;
			local[7] = sinY * sinZ + cosY * sinXcosZ + 16384 >> 15;
			local[8] = cosX * cosY + 16384 >> 15;
		} else {
			// x << 15 >> 7 is x × 256, so 128 gives 32768 (1.0).
			int scaleX = x << 8;
			int scaleY = y << 8;
			int scaleZ = z << 8;
			local[0] = scaleX * matrix[0] + 16384 >> 15;
			local[1] = scaleX * matrix[3] + 16384 >> 15;
			local[2] = scaleX * matrix[6] + 16384 >> 15;
			local[3] = scaleY * matrix[1] + 16384 >> 15;
			local[4] = scaleY * matrix[4] + 16384 >> 15;
			local[5] = scaleY * matrix[7] + 16384 >> 15;
			local[6] = scaleZ * matrix[2] + 16384 >> 15;
			local[7] = scaleZ * matrix[5] + 16384 >> 15;
			local[8] = scaleZ * matrix[8] + 16384 >> 15;
		}
		int totalX;
		int totalY;
		int totalZ;
		int[] combined = new int[9];
		if (type == 2) {
			int translateX = centerX + (local[0] * -centerX + local[1] * -centerY + local[2] * -centerZ + 16384 >> 15);
			int translateY = centerY + (local[3] * -centerX + local[4] * -centerY + local[5] * -centerZ + 16384 >> 15);
			int translateZ = centerZ + (local[6] * -centerX + local[7] * -centerY + local[8] * -centerZ + 16384 >> 15);
			for (int row = 0; row < 3; row++) {
				for (int column = 0; column < 3; column++) {
					int sum = 0;
					for (int k = 0; k < 3; k++) {
						sum += matrix[k + 3 * column] * local[k + 3 * row];
					}
					combined[3 * row + column] = sum + 16384 >> 15;
				}
			}
			totalX = translateX + (local[0] * pivotX + local[1] * pivotY + local[2] * pivotZ + 16384 >> 15);
			totalY = translateY + (local[3] * pivotX + local[4] * pivotY + local[5] * pivotZ + 16384 >> 15);
			totalZ = translateZ + (local[6] * pivotX + local[7] * pivotY + local[8] * pivotZ + 16384 >> 15);
		} else {
			int scaleX = x << 8;
			int scaleY = y << 8;
			int scaleZ = z << 8;
			int translateX = centerX + (-centerX * scaleX + 16384 >> 15);
			int translateY = centerY + (-centerY * scaleY + 16384 >> 15);
			int translateZ = centerZ + (-centerZ * scaleZ + 16384 >> 15);
			System.arraycopy(local, 0, combined, 0, 9);
			totalX = translateX + (scaleX * pivotX + 16384 >> 15);
			totalY = translateY + (scaleY * pivotY + 16384 >> 15);
			totalZ = translateZ + (scaleZ * pivotZ + 16384 >> 15);
		}
		int[] result = new int[9];
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				int sum = 0;
				for (int k = 0; k < 3; k++) {
					sum += combined[column + k * 3] * matrix[row * 3 + k];
				}
				result[row * 3 + column] = sum + 16384 >> 15;
			}
		}
		int finalX = (matrix[0] * totalX + matrix[1] * totalY + matrix[2] * totalZ + 16384 >> 15) + originX;
		int finalY = (matrix[3] * totalX + matrix[4] * totalY + matrix[5] * totalZ + 16384 >> 15) + originY;
		int finalZ = (matrix[6] * totalX + matrix[7] * totalY + matrix[8] * totalZ + 16384 >> 15) + originZ;
		int[] selected = selectVertices(groups, masked, mask);
		for (int k = 0; k < selected.length; k++) {
			int v = selected[k];
			int newX = result[0] * vertexX[v] + result[1] * vertexY[v] + result[2] * vertexZ[v] + 16384 >> 15;
			int newY = result[3] * vertexX[v] + result[4] * vertexY[v] + result[5] * vertexZ[v] + 16384 >> 15;
			int newZ = result[6] * vertexX[v] + result[7] * vertexY[v] + result[8] * vertexZ[v] + 16384 >> 15;
			vertexX[v] = newX + finalX;
			vertexY[v] = newY + finalY;
			vertexZ[v] = newZ + finalZ;
		}
	}

	/**
	 * Turns the model about the vertical axis. The software model keeps no normals, so this is
	 * the same turn as setWidth.
	 */
	final void setYaw(int angle) {
		setWidth(angle);
	}

	/**
	 * Mirrors the model by negating z; A and C swap so front faces keep their winding.
	 */
	final void clearBuffers() {
		for (int v = 0; v < vertexCount; v++) {
			vertexZ[v] = -vertexZ[v];
		}
		for (int face = 0; face < faceCount; face++) {
			short swap = faceA[face];
			faceA[face] = faceC[face];
			faceC[face] = swap;
		}
		boundsValid = false;
	}

	/**
	 * The ambient light level the model was built with (createModel's ambient).
	 */
	final int getMode() {
		return ambient;
	}

	final void setMask(int value) {
		ambient = value;
	}

	/**
	 * The light contrast the model was built with (createModel's contrast).
	 */
	final int getIndex() {
		return contrast;
	}

	final void setRoll(int value) {
		contrast = value;
	}

	final int getLevel() {
		if (!boundsValid) {
			computeBounds();
		}
		return maxZ;
	}

	/**
	 * The largest distance of a vertex from the vertical axis, rounded up.
	 */
	final int getOrientation() {
		if (!boundsValid) {
			computeBounds();
		}
		return radius;
	}

	/**
	 * The software toolkit draws no shadows (its ground layer, Landscape, ignores them), so there
	 * is no shadow raster to build or reuse.
	 */
	final Matrix transform(Matrix previous) {
		return null;
	}

	/**
	 * RenderModel exchanges lighting normals at the vertices the two models share. The software
	 * model is drawn in its faces' own colours and keeps no normals, so there is nothing to join.
	 */
	final void merge(ToolkitModel model, int offsetX, int offsetY, int offsetZ, boolean unused) {
	}

	/**
	 * Tests the point against the screen rectangle of the projected bounding box, then, unless
	 * boundsOnly, against the screen rectangle of each face (as RenderModel.intersects).
	 */
	final boolean tryPlace(int pointX, int pointY, Transform transform, boolean boundsOnly) {
		if (!boundsValid) {
			computeBounds();
		}
		SoftwareTransform model = (SoftwareTransform) transform;
		SoftwareTransform view = renderer.camera;
		int[] point = new int[3];
		boolean anyVisible = false;
		int screenMinX = Integer.MAX_VALUE;
		int screenMaxX = Integer.MIN_VALUE;
		int screenMinY = Integer.MAX_VALUE;
		int screenMaxY = Integer.MIN_VALUE;
		for (int corner = 0; corner < 8; corner++) {
			int x = (corner & 1) == 0 ? minX : maxX;
			int y = (corner & 2) == 0 ? minY : maxY;
			int z = (corner & 4) == 0 ? minZ : maxZ;
			model.transform(x, y, z, point);
			view.transform(point[0], point[1], point[2], point);
			// Corners before the near plane are skipped; if none is beyond it, nothing is hit.
			if (point[2] >= renderer.nearPlane) {
				int sx = renderer.originX + renderer.scaleX * point[0] / point[2];
				int sy = renderer.originY + renderer.scaleY * point[1] / point[2];
				if (sx < screenMinX) {
					screenMinX = sx;
				}
				if (sx > screenMaxX) {
					screenMaxX = sx;
				}
				if (sy < screenMinY) {
					screenMinY = sy;
				}
				if (sy > screenMaxY) {
					screenMaxY = sy;
				}
				anyVisible = true;
			}
		}
		if (!anyVisible || screenMinX >= pointX || screenMaxX <= pointX || screenMinY >= pointY || pointY >= screenMaxY) {
			return false;
		}
		if (boundsOnly) {
			return true;
		}
		int[] screenX = new int[vertexCount];
		int[] screenY = new int[vertexCount];
		boolean[] behind = new boolean[vertexCount];
		for (int v = 0; v < vertexCount; v++) {
			model.transform(vertexX[v], vertexY[v], vertexZ[v], point);
			view.transform(point[0], point[1], point[2], point);
			if (point[2] >= renderer.nearPlane) {
				screenX[v] = renderer.originX + renderer.scaleX * point[0] / point[2];
				screenY[v] = renderer.originY + renderer.scaleY * point[1] / point[2];
			} else {
				behind[v] = true;
			}
		}
		for (int face = 0; face < faceCount; face++) {
			int a = faceA[face];
			int b = faceB[face];
			int c = faceC[face];
			if (behind[a] || behind[b] || behind[c]) {
				continue;
			}
			if (pointY < screenY[a] && pointY < screenY[b] && pointY < screenY[c]) {
				continue;
			}
			if (pointY > screenY[a] && pointY > screenY[b] && pointY > screenY[c]) {
				continue;
			}
			if (pointX < screenX[a] && pointX < screenX[b] && pointX < screenX[c]) {
				continue;
			}
			if (pointX > screenX[a] && pointX > screenX[b] && pointX > screenX[c]) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Reshapes vertex heights to the ground under the model placed at (x, y, z). Mode 1 follows the
	 * ground, 2 blends toward it by height (parameter is the cut-off ratio with 16 fraction bits),
	 * 3 aligns the model to an area (parameter: low byte × 4 the X size, next byte × 4 the Z size),
	 * 4 hangs it from the ceiling and 5 stretches it between ground and ceiling.
	 */
	final void blend(int mode, int parameter, HeightLayer ground, HeightLayer ceiling, int x, int y, int z) {
		if (!boundsValid) {
			computeBounds();
		}
		int left = x + minX;
		int right = x + maxX;
		int front = z + minZ;
		int back = z + maxZ;
		if ((mode == 1 || mode == 2 || mode == 3 || mode == 5)
				&& (left < 0 || right + 128 >> 7 >= ground.sizeX || front < 0 || back + 128 >> 7 >= ground.sizeY)) {
			return;
		}
		if (mode != 4 && mode != 5) {
			// Flat ground at height y under all four corners moves nothing.
			int tileLeft = left >> 7;
			int tileRight = right + 127 >> 7;
			int tileFront = front >> 7;
			int tileBack = back + 127 >> 7;
			if (ground.getElevation(tileLeft, tileFront) == y && ground.getElevation(tileRight, tileFront) == y
					&& ground.getElevation(tileLeft, tileBack) == y && ground.getElevation(tileRight, tileBack) == y) {
				return;
			}
		} else {
			if (ceiling == null) {
				return;
			}
			if (left < 0 || right + 128 >> 7 >= ceiling.sizeX || front < 0 || back + 128 >> 7 >= ceiling.sizeY) {
				return;
			}
		}
		if (mode == 1) {
			for (int v = 0; v < vertexCount; v++) {
				vertexY[v] += ground.interpolateHeight(x + vertexX[v], z + vertexZ[v]) - y;
			}
		} else if (mode == 2) {
			short bottom = minY;
			if (bottom == 0) {
				return;
			}
			for (int v = 0; v < vertexCount; v++) {
				int ratio = (vertexY[v] << 16) / bottom;
				if (ratio < parameter) {
					vertexY[v] += (ground.interpolateHeight(x + vertexX[v], z + vertexZ[v]) - y) * (parameter - ratio) / parameter;
				}
			}
		} else if (mode == 3) {
			int sizeX = (parameter & 0xff) * 4;
			int sizeZ = (parameter >> 8 & 0xff) * 4;
			if (x - (sizeX >> 1) < 0 || x + (sizeX >> 1) + 128 >> 7 >= ground.sizeX || z - (sizeZ >> 1) < 0
					|| z + (sizeZ >> 1) + 128 >> 7 >= ground.sizeY) {
				return;
			}
			drawTerrainNode(sizeX, ground, z, 16383, x, sizeZ, y);
		} else if (mode == 4) {
			int height = maxY - minY;
			for (int v = 0; v < vertexCount; v++) {
				vertexY[v] += ceiling.interpolateHeight(x + vertexX[v], z + vertexZ[v]) + height - y;
			}
		} else if (mode == 5) {
			int height = maxY - minY;
			for (int v = 0; v < vertexCount; v++) {
				int px = x + vertexX[v];
				int pz = z + vertexZ[v];
				int groundHeight = ground.interpolateHeight(px, pz);
				int gap = groundHeight - ceiling.interpolateHeight(px, pz);
				vertexY[v] = ((vertexY[v] << 8) / height * gap >> 8) + groundHeight - y;
			}
		}
		boundsValid = false;
	}
}
