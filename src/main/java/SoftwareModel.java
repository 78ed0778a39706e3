/**
 * The software toolkit's model (PixelRenderer.createRenderer builds one from a RawModel). It keeps
 * the RawModel's vertices and faces and draws them through the calling thread's
 * TriangleRasterizer onto PixelRenderer's pixels, farthest face first. Lighting is not applied:
 * faces are drawn in their own HSL colour (textured faces at shade 128).
 */
final class SoftwareModel extends SceneRenderer3 {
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

	final SceneRenderer3 createChild(byte slot, int newFlags, boolean shareBuffers) {
		SoftwareModel result = new SoftwareModel(renderer);
		result.flags = newFlags;
		result.ambient = ambient;
		result.contrast = contrast;
		result.quality = quality;
		result.vertexCount = vertexCount;
		result.faceCount = faceCount;
		result.vertexX = (int[]) vertexX.clone();
		result.vertexY = (int[]) vertexY.clone();
		result.vertexZ = (int[]) vertexZ.clone();
		result.faceA = faceA;
		result.faceB = faceB;
		result.faceC = faceC;
		result.faceColor = (short[]) faceColor.clone();
		result.faceTexture = (short[]) faceTexture.clone();
		result.faceAlpha = (byte[]) faceAlpha.clone();
		result.joints = joints;
		result.children = children;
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

	final int getMaxZ() {
		if (!boundsValid) {
			computeBounds();
		}
		return maxZ;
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
				screenX[v] = rasterizer.originX + point[0] * renderer.scaleX / point[2];
				screenY[v] = rasterizer.originY + point[1] * renderer.scaleY / point[2];
			}
		}
		if (bounds != null) {
			int midX = maxX + minX >> 1;
			int midZ = minZ + maxZ >> 1;
			model.transform(midX, minY, midZ, point);
			view.transform(point[0], point[1], point[2], point);
			int startX = point[0];
			int startDepth = point[2];
			if (startDepth >= renderer.nearPlane) {
				bounds.startX = renderer.originX + renderer.scaleX * point[0] / startDepth;
				bounds.startY = renderer.originY + renderer.scaleY * point[1] / startDepth;
			}
			model.transform(midX, maxY, midZ, point);
			view.transform(point[0], point[1], point[2], point);
			int endX = point[0];
			int endDepth = point[2];
			if (endDepth >= renderer.nearPlane) {
				bounds.endX = renderer.originX + renderer.scaleX * point[0] / endDepth;
				bounds.endY = renderer.originY + renderer.scaleY * point[1] / endDepth;
			}
			if (startDepth >= renderer.nearPlane && endDepth >= renderer.nearPlane) {
				if (startDepth <= endDepth) {
					bounds.width = renderer.scaleX * (endX + radius) / endDepth + (renderer.originX - bounds.endX);
				} else {
					bounds.width = renderer.originX - bounds.startX + (radius + startX) * renderer.scaleX / startDepth;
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
}
