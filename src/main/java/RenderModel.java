final class RenderModel extends ToolkitModel {

	/**
	 * Horizontal radius set by computeBounds: the square root of the largest x*x + z*z over all
	 * vertices, rounded up by adding 0.99. bind and attach widen their depth and screen extents by
	 * it, and tryPlace does not use it.
	 */
	private short radius;
	/**
	 * Per-corner Z component of the lighting normal, written by addVertex. It holds a sum of face
	 * normals of length 256 for smooth corners, or a single face normal for flat ones. setWidth
	 * and the group rotations rotate it, and clearBuffers negates it.
	 */
	private short[] faceColorR;
	/**
	 * Staging stream shared by every model for interleaved vertex and index uploads. It is rewound
	 * when large enough and replaced by a bigger one otherwise, so its contents are only
	 * meaningful until the next upload call on any model.
	 */
	private static ByteStream scratchBuffer = new ByteStream(8192);
	/**
	 * Length of the coordinate arrays taken from RawModel.maxVertexCount. isVisible, flush and
	 * copyInto walk this many entries, while most other transforms walk only vertexCount.
	 */
	private int vertexCapacity = 0;
	/**
	 * Second texture coordinate returned by computeSphereUv through this static; the constructor
	 * reads it immediately after each call, before the next call overwrites it.
	 */
	private static float sphereV;
	/**
	 * Per-corner Y component of the lighting normal, laid out and maintained like faceColorR.
	 */
	private short[] faceColorG;
	/**
	 * Texture id per face in sorted face order, -1 for an untextured face. drawFaces reads the
	 * first face of each run to choose the bound texture, and computeFaceColor uses it for blend
	 * and brightness.
	 */
	private short[] faceTexture;
	/**
	 * Per-vertex bits tested against the mask in drawPolygons. Null lets every vertex
	 * match.
	 */
	private short[] vertexMask;
	/**
	 * minX through maxZ are short copies of the vertex extremes, valid only while boundsValid is
	 * true. Each getter that returns one calls computeBounds first when the cache is stale.
	 */
	private short maxZ;
	private short minZ;
	/**
	 * Per-corner U texture coordinate, filled by addVertex and trimmed to cornerCount at the end
	 * of construction.
	 */
	private float[] texU;
	/**
	 * Normal attribute. When it is null the lighting is baked into the vertex colours instead, so
	 * every method that changes normals clears the colour buffer in that case rather than this
	 * one.
	 */
	private VertexAttribute normalBuffer;
	/**
	 * Bits passed to ModelFlags together with featureMask to decide which arrays are kept, copied
	 * or given a GPU attribute. 0x100 sorts faces by priority at construction, a clear 0x8000 lets
	 * setFlags make merged normals permanent, and 0x400 or 0x20000 keep textureRuns.
	 */
	private int flags;
	/**
	 * Child models pinned to a vertex. updateAttachments writes their transformed position on
	 * every bind, and while any exist discardUnusedData keeps the coordinate arrays.
	 */
	private ChildModel[] children;
	/**
	 * Number of faces kept by the constructor's filter. All face arrays are indexed by sorted
	 * position, not by the RawModel's face index.
	 */
	private int faceCount;
	/**
	 * Colour attribute with four bytes per corner. Nulling its buffer is how changes to face
	 * colour, alpha, texture blend, opacity, scaleFactor or baked lighting trigger a re-upload.
	 */
	private VertexAttribute colorBuffer;
	/**
	 * Per-vertex slot lists: slots vertexFaceStart[v] up to vertexFaceStart[v + 1] hold corner
	 * index + 1 for each corner split from vertex v, and 0 marks an unused slot. After subtracting
	 * one, readers stop at -1.
	 */
	private short[] groupFaceIndices;
	/**
	 * Z coordinate per vertex, adopted by reference from the RawModel rather than copied. Uploads
	 * convert these ints to floats, and discardUnusedData drops the array once uploaded unless the
	 * flags keep it.
	 */
	private int[] vertexZ;
	/**
	 * Wraps the index buffer. uploadIndices fills it, and clearBuffers nulls it because swapping
	 * corners A and C changes the indices.
	 */
	private BufferHandle indexHandle;
	private int[] vertexX;
	/**
	 * First texture coordinate returned by computeCylinderUv through this static; screenV carries
	 * the second.
	 */
	private static float screenU;
	/**
	 * UV attribute with two floats per corner.
	 */
	private VertexAttribute uvBuffer;
	/**
	 * Index buffer reused by shared uploads: it is created once and then updated in place instead
	 * of recreated.
	 */
	private IndexBuffer sharedIndexBuffer;
	/**
	 * Optional per-face mask bits, tested against the mask argument in drawPolygons' alpha and
	 * colour modes. When null, every face matches.
	 */
	private short[] faceMode;
	/**
	 * Per-corner count of smooth face normals summed into faceColorB/G/R. 0 means the corner
	 * carries one flat face normal, which changes the divisor in both lighting paths.
	 */
	private byte[] cornerFlags;
	/**
	 * Number of distinct corners after splitting. addVertex increments it, and it sizes every
	 * per-corner array and the vertex buffer.
	 */
	private int cornerCount = 0;
	private short maxY;
	/**
	 * Vertex buffer reused by shared uploads; it is created on first use and later overwritten
	 * with upload().
	 */
	private VertexData sharedVertexBuffer;
	/**
	 * Packed HSL colour per face: hue in bits 10–15, saturation in bits 7–9 and lightness in bits
	 * 0–6, as the recolouring modes unpack it.
	 */
	private short[] faceColor;
	/**
	 * Static hash scratch parallel to groupFaceIndices. It is allocated by the constructor and
	 * nulled at its end, so addVertex works only during construction and constructions must not
	 * overlap.
	 */
	private static long[] vertexHashes;
	private short minY;
	private short[] faceVertexB;
	/**
	 * First coordinate returned by computeCubeUv; planeV carries the second.
	 */
	private static float planeU;
	private float[] texV;
	private static float planeV;
	/**
	 * Start face of each texture run, followed by faceCount. Run r covers faces textureRuns[r] up
	 * to textureRuns[r + 1]; for example, sorted textures {5, 5, -1, 7} give {0, 2, 3, 4}.
	 */
	private int[] textureRuns;
	private static float screenV;
	/**
	 * Bits 1, 2, 4, 8 and 0x10 mark position, colour, normal, UV and index handles that copyInto
	 * copied with change tracking. drawFaces uploads those attributes into the shared buffers, and
	 * a shared vertex upload resets the field to 0.
	 */
	private byte renderFlags;
	/**
	 * Face positions (in sorted order) per skin group, built from RawModel.faceSkins. The alpha
	 * and colour modes of drawLines and drawPolygons use them.
	 */
	private int[][] faceGroups;
	/**
	 * True while the bounds fields and radius match the coordinates. Every vertex edit except the
	 * setBounds and group modes clears it, and readers call computeBounds first when it is false.
	 */
	private boolean boundsValid = false;
	private short[] faceVertexA;
	/**
	 * Prefix sums of face references per vertex, of length vertexCount + 1, giving each vertex its
	 * slot range in groupFaceIndices.
	 */
	private int[] vertexFaceStart;
	/**
	 * While true, discardUnusedData performs its checks. It is set again whenever an array cannot
	 * be dropped because its buffer is still pending, after any non-shared upload, and by
	 * setFlags.
	 */
	private boolean needsRefresh = true;
	private short maxX;
	/**
	 * Vertex indices per skin group, used by the positional modes of drawLines and drawPolygons.
	 * isVisible returns false when it is absent.
	 */
	private int[][] vertexGroups;
	/**
	 * Divisor applied to lighting and normals on upload: the diffuse terms use 768 / scaleFactor
	 * and the normals use 3 / scaleFactor. setRoll changes it and invalidates both attributes.
	 */
	private short scaleFactor;
	/**
	 * Copies of the normal arrays that merge adds neighbouring normals into. When present, both
	 * upload paths read normals from here instead of faceColorB/G/R.
	 */
	private ColorCache colorCache;
	private int[] vertexY;
	/**
	 * Second bit set handed to ModelFlags alongside flags; copyInto passes it on unchanged.
	 */
	private int featureMask;
	/**
	 * Lightness scale for computeFaceColor (128 leaves lightness unchanged), also used as the grey
	 * level when textures blend. setMask sets it.
	 */
	private short opacity;
	/**
	 * Particle emitters tied to three vertices each. updateAttachments writes their transformed
	 * triangle, and their presence keeps the coordinate arrays alive.
	 */
	private ParticleEmitter[] joints;
	private short[] faceVertexC;
	private short[] faceColorB;
	private static float sphereU;
	/**
	 * Per-face alpha as stored in the RawModel. Uploads write 255 minus it, so 0 is opaque and 255
	 * fully transparent.
	 */
	private byte[] faceAlpha;
	/**
	 * Number of vertices that transforms, bounds and uploads process.
	 */
	private int vertexCount = 0;
	/**
	 * Source of the camera, lights, textures, clip planes, copy storage and buffer creation.
	 */
	private RenderContext renderer;
	/**
	 * The eight corners of the bounding box, filled by tryPlace before projection.
	 */
	private static int[] boxX;
	private static int[] boxZ = new int[8];
	/**
	 * Companion to screenX holding the second screen or ground coordinate per corner. Both arrays
	 * grow together and are never shrunk.
	 */
	private static int[] screenY = new int[1];
	/**
	 * Set when drawPolygons mode 0 finds at least one masked vertex. The matrix forms of modes 2
	 * and 3 then map the centre into the matrix frame once and clear the flag.
	 */
	private static boolean centerDirty;
	/**
	 * centerX, centerY and centerZ form a pivot shared by every model. Mode 0 of setBounds,
	 * drawLines or drawPolygons sets it, their rotate and scale modes read it, and isVisible
	 * zeroes it, so mode 0 has to run before the modes that use it.
	 */
	private static int centerY;
	/**
	 * Per-corner screen scratch shared by tryPlace and rasterizeShadow. It grows to cornerCount
	 * and is never shrunk.
	 */
	private static int[] screenX;
	private short minX;
	private static int[] boxY;
	/**
	 * Position attribute with three floats per corner; coordinate edits null its buffer.
	 */
	private VertexAttribute positionBuffer;
	private static int centerX;
	private static int centerZ;

	static {
		// These static scratch arrays are reused by every tryPlace and rasterizeShadow call.
		boxX = new int[8];
		screenX = new int[1];
		boxY = new int[8];
	}

	/**
	 * Uploads every pending attribute into a new vertex buffer, builds the index buffer when it is
	 * missing and not tracked for sharing, then releases arrays the flags no longer need. A model
	 * with no corners or no faces is left alone.
	 */
	final void commit() {
		try {
			if (cornerCount <= 0 || 0 >= faceCount) {
				return;
			}
			uploadVertexData(-98, false);
			// -1 == ~(renderFlags & 0x10) holds when the index bit is clear; a copy that tracks
			// its indices leaves that upload to drawFaces.
			if (-1 == ~(renderFlags & 0x10) && indexHandle.buffer == null) {
				uploadIndices(-1132055057, false);
			}
			discardUnusedData(false);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Builds the row-major 3×3 matrix the UV helpers project through. It multiplies a rotation
	 * about Y by rotation * 0.024543693 radians (256 steps make one turn) by a tilt whose cosine
	 * is tilt / 32767 about the horizontal axis perpendicular to (axisX, axisZ), then scales each
	 * row by its own factor.
	 */
	private static final float[] buildTextureMatrix(int tilt, int rotation, float scaleRow2,
			int axisZ, float scaleRow1, float scaleRow0, int axisX, boolean guard) {
		try {
			float[] rotationMatrix = new float[9];
			float[] result = new float[9];
			float cos = (float) Math.cos(0.024543693F * rotation);
			if (guard) {
				computeSphereUv(-77, -0.7442984F, null, 44, -71, -124, -10, 62, 79, -26);
			}
			float sin = (float) Math.sin(rotation * 0.024543693F);
			rotationMatrix[7] = 0.0F;
			rotationMatrix[3] = 0.0F;
			rotationMatrix[6] = -sin;
			rotationMatrix[5] = 0.0F;
			rotationMatrix[0] = cos;
			rotationMatrix[4] = 1.0F;
			rotationMatrix[8] = cos;
			rotationMatrix[1] = 0.0F;
			float versine = 1.0F - cos;
			rotationMatrix[2] = sin;
			float[] tiltMatrix = new float[9];
			float axisA = 1.0F;
			float axisB = 0.0F;
			// The sine is taken as the negative root of 1 - cos², so a tilt beyond ±32767 makes it
			// NaN.
			float tiltCos = tilt / 32767.0F;
			float tiltVersine = 1.0F - tiltCos;
			float tiltSin = -(float) Math.sqrt(-(tiltCos * tiltCos) + 1.0F);
			float axisLength = (float) Math.sqrt(axisX * axisX + axisZ * axisZ);
			// With a zero-length axis and a zero cosine the tilt is skipped and only the rotation
			// is scaled and returned.
			if (0.0F == axisLength && 0.0F == tiltCos) {
				result = rotationMatrix;
			} else {
				// A zero-length axis with a non-zero cosine keeps the default axis (1, 0, 0).
				// Otherwise the axis (-axisZ, 0, axisX) / length is perpendicular to the given
				// horizontal direction.
				if (0.0F != axisLength) {
					axisB = axisX / axisLength;
					axisA = -axisZ / axisLength;
				}
				// The tilt matrix is the axis-angle rotation about (axisA, 0, axisB), with
				// tiltVersine as 1 - cos.
				tiltMatrix[7] = tiltSin * -axisA;
				tiltMatrix[4] = tiltCos;
				tiltMatrix[0] = axisA * axisA * tiltVersine + tiltCos;
				tiltMatrix[1] = axisB * tiltSin;
				tiltMatrix[2] = axisA * axisB * tiltVersine;
				tiltMatrix[3] = -axisB * tiltSin;
				tiltMatrix[6] = axisB * axisA * tiltVersine;
				tiltMatrix[8] = tiltCos + tiltVersine * (axisB * axisB);
				tiltMatrix[5] = tiltSin * axisA;
				// result = rotation × tilt: element (i, j) sums rotation[i][k] * tilt[k][j].
				result[0] = rotationMatrix[1] * tiltMatrix[3] + rotationMatrix[0] * tiltMatrix[0] + rotationMatrix[2] * tiltMatrix[6];
				result[1] = tiltMatrix[7] * rotationMatrix[2] + (tiltMatrix[4] * rotationMatrix[1] + tiltMatrix[1] * rotationMatrix[0]);
				result[3] = tiltMatrix[3] * rotationMatrix[4] + tiltMatrix[0] * rotationMatrix[3] + rotationMatrix[5] * tiltMatrix[6];
				result[2] = tiltMatrix[8] * rotationMatrix[2] + (rotationMatrix[0] * tiltMatrix[2] + rotationMatrix[1] * tiltMatrix[5]);
				result[4] = tiltMatrix[7] * rotationMatrix[5] + (rotationMatrix[3] * tiltMatrix[1] + rotationMatrix[4] * tiltMatrix[4]);
				result[5] = rotationMatrix[4] * tiltMatrix[5] + tiltMatrix[2] * rotationMatrix[3] + tiltMatrix[8] * rotationMatrix[5];
				result[6] = rotationMatrix[6] * tiltMatrix[0] + tiltMatrix[3] * rotationMatrix[7] + tiltMatrix[6] * rotationMatrix[8];
				result[7] = tiltMatrix[1] * rotationMatrix[6] + tiltMatrix[4] * rotationMatrix[7] + rotationMatrix[8] * tiltMatrix[7];
				result[8] = rotationMatrix[7] * tiltMatrix[5] + tiltMatrix[2] * rotationMatrix[6] + tiltMatrix[8] * rotationMatrix[8];
			}
			// Row 0 (elements 0–2) scales by scaleRow0, row 1 by scaleRow1 and row 2 by scaleRow2.
			// The UV helpers take projected X, Y and Z from rows 0, 1 and 2.
			result[6] *= scaleRow2;
			result[2] *= scaleRow0;
			result[3] *= scaleRow1;
			result[7] *= scaleRow2;
			result[4] *= scaleRow1;
			result[5] *= scaleRow1;
			result[8] *= scaleRow2;
			result[0] *= scaleRow0;
			result[1] *= scaleRow0;
			return result;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns a new array holding the first length entries of source; the constructor uses it to
	 * shrink per-corner arrays from three per face to cornerCount.
	 */
	private static final float[] trimFloats(byte guard, int length, float[] source) {
		try {
			if (guard != -98) {
				planeU = 0.06376006F;
			}
			float[] trimmed = new float[length];
			ArrayUtil.copy(source, 0, trimmed, 0, length);
			return trimmed;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Whole-model transform chosen by type. 0 stores the vertex centroid plus (x, y, z) in the
	 * static centre, 1 translates, 2 rotates about the centre by table angles z, x and y in that
	 * order, 3 scales about it by x/128, y/128 and z/128, 5 adds 8 * x to every face alpha, and 7
	 * shifts hue, saturation and lightness. Any other type does nothing, and the vertex modes
	 * leave boundsValid and the position buffer unchanged.
	 */
	final void setBounds(int type, int x, int y, int z) {
		try {
			if (type == 0) {
				int count = 0;
				centerZ = 0;
				centerX = 0;
				centerY = 0;
				for (int v = 0; ~vertexCount < ~v; v++) {
					centerX += vertexX[v];
					centerY += vertexY[v];
					centerZ += vertexZ[v];
					count++;
				}
				// With no vertices the centre is simply (x, y, z).
				if (0 >= count) {
					centerZ = z;
					centerX = x;
					centerY = y;
					return;
				}
				// Subtracting -x adds x. The integer average truncates toward zero, so a sum of 10
				// over 4 vertices gives 2.
				centerX = centerX / count - -x;
				centerY = y + centerY / count;
				centerZ = centerZ / count - -z;
				return;
			}
			if (type == 1) {
				for (int v = 0; ~vertexCount < ~v; v++) {
					vertexX[v] += x;
					vertexY[v] += y;
					vertexZ[v] += z;
				}
				return;
			}
			// ~type == -3 holds for type 2. Each table product is biased by 32767 and shifted
			// right; Java keeps only the low five bits of an int shift count, so these large
			// constants shift by 15.
			if (~type == -3) {
				for (int v = 0; vertexCount > v; v++) {
					vertexX[v] -= centerX;
					vertexY[v] -= centerY;
					vertexZ[v] -= centerZ;
					// ~z != -1 means z != 0, so a zero angle skips that axis entirely.
					if (~z != -1) {
						int sin = MapDecoder.sinTable[z];
						int cos = MapDecoder.cosTable[z];
						int rotated = sin * vertexY[v] + (vertexX[v] * cos + 32767) >> 697038575;
						vertexY[v] = 32767 + (cos * vertexY[v] + -(sin * vertexX[v])) >> 1701810127;
						vertexX[v] = rotated;
					}
					if (-1 != ~x) {
						int sin = MapDecoder.sinTable[x];
						int cos = MapDecoder.cosTable[x];
						int rotated = 32767 + (-(sin * vertexZ[v]) + vertexY[v] * cos) >> 363134191;
						vertexZ[v] = cos * vertexZ[v] + vertexY[v] * sin - -32767 >> 1710578927;
						vertexY[v] = rotated;
					}
					if (~y != -1) {
						int sin = MapDecoder.sinTable[y];
						int cos = MapDecoder.cosTable[y];
						int rotated = 32767 + vertexZ[v] * sin - -(cos * vertexX[v]) >> -634574737;
						vertexZ[v] = -(vertexX[v] * sin) + (cos * vertexZ[v] - -32767) >> -828395857;
						vertexX[v] = rotated;
					}
					vertexX[v] += centerX;
					vertexY[v] += centerY;
					vertexZ[v] += centerZ;
				}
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
				return;
			}
			// Type 5 clamps the new alpha to 0..255: alpha 250 with x = 2 gives 266, stored as
			// 255. Only the colour buffer needs re-uploading because alpha lives in the colour
			// bytes.
			if (~type == -6) {
				for (int face = 0; face < faceCount; face++) {
					int alpha = (0xff & faceAlpha[face]) - -(x * 8);
					if (0 > alpha) {
						alpha = 0;
					} else if (-256 > ~alpha) {
						alpha = 255;
					}
					faceAlpha[face] = (byte) alpha;
				}
				if (null == colorBuffer) {
					return;
				}
				colorBuffer.buffer = null;
				return;
			}
			// Every type other than 7 stops here.
			if (-8 != ~type) {
				return;
			}
			for (int face = 0; face < faceCount; face++) {
				// 0xfc0b followed by a shift by 10 keeps hue bits 10–15, and the shift by 7 masked
				// with 7 keeps saturation bits 7–9.
				int hsl = 0xffff & faceColor[face];
				int hue = (0xfc0b & hsl) >> -784070742;
				int saturation = 7 & hsl >> 1180593479;
				int lightness = hsl & 0x7f;
				// Hue wraps modulo 64, while saturation (changed by y / 4) clamps to 0..7 and
				// lightness to 0..127. For example, hue 60 with x = 8 becomes 4.
				int newSaturation = saturation + y / 4;
				int newHue = 0x3f & hue - -x;
				int newLightness = lightness + z;
				if (0 <= newSaturation) {
					if (-8 > ~newSaturation) {
						newSaturation = 7;
					}
				} else {
					newSaturation = 0;
				}
				if (0 <= newLightness) {
					if (~newLightness < -128) {
						newLightness = 127;
					}
				} else {
					newLightness = 0;
				}
				// The fields go back at the same positions (hue << 10, saturation << 7, since both
				// shift counts reduce so) through TileUtil.combineFlags.
				faceColor[face] = (short) TileUtil.combineFlags(
						TileUtil.combineFlags(newHue << -303967094, newSaturation << 1803982951), newLightness);
			}
			if (null != colorBuffer) {
				colorBuffer.buffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns maxY, recomputing the bounds first when they are stale.
	 */
	final int getCount() {
		try {
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			return maxY;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Rotates every vertex about the X axis, changing Y and Z by the table angle with a 15-bit
	 * shift and no bias. Normals are not rotated, so baked lighting stays as it was.
	 */
	final void setAlpha(int angle) {
		try {
			int sin = MapDecoder.sinTable[angle];
			int cos = MapDecoder.cosTable[angle];
			for (int v = 0; vertexCount > v; v++) {
				int rotated = cos * vertexY[v] - vertexZ[v] * sin >> -113327409;
				vertexZ[v] = cos * vertexZ[v] + sin * vertexY[v] >> -1500505553;
				vertexY[v] = rotated;
			}
			boundsValid = false;
			if (positionBuffer != null) {
				positionBuffer.buffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Scales the 7-bit lightness by scale / 128 (the shift reduces to 7), clamps it to 2..126, and
	 * keeps the hue and saturation bits through 0xff80. For example, lightness 100 with scale 64
	 * gives 50.
	 */
	private static final int adjustLightness(byte guard, int hsl, int scale) {
		int lightness;
		try {
			lightness = (0x7f & hsl) * scale >> -802836217;
			int check = -119 / ((3 - guard) / 41);
			if (~lightness > -3) {
				lightness = 2;
			} else if (126 < lightness) {
				lightness = 126;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
		return lightness + (0xff80 & hsl);
	}

	/**
	 * Tests the point against the triangle's bounding rectangle, not its edges. It is false when
	 * the point is above, below, left or right of all three corners, and true otherwise. Points
	 * exactly on a corner's coordinate count as inside; tryPlace uses this for picking.
	 */
	private final boolean isInTriangleBounds(int pointY, byte guard, int ay, int by, int ax, int cx,
			int cy, int bx, int pointX) {
		try {
			if (guard != 79) {
				renderFlags = 24;
			}
			if (ay > pointY && ~pointY > ~by && pointY < cy) {
				return false;
			}
			if (pointY > ay && ~pointY < ~by && pointY > cy) {
				return false;
			}
			if (ax > pointX && ~bx < ~pointX && ~pointX > ~cx) {
				return false;
			}
			if (ax >= pointX || bx >= pointX || ~pointX >= ~cx) {
				return true;
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Replaces oldTexture with newTexture on every face that has it. The colour buffer is
	 * invalidated only when the two textures' blend or brightness differ, since those are the
	 * texture values baked into vertex colours.
	 */
	final void retexture(short oldTexture, short newTexture) {
		try {
			DrawTarget textures = renderer.drawTarget;
			for (int face = 0; ~faceCount < ~face; face++) {
				if (~oldTexture == ~faceTexture[face]) {
					faceTexture[face] = newTexture;
				}
			}
			byte oldBlend = 0;
			byte oldBrightness = 0;
			// 0 != ~oldTexture means oldTexture != -1; an untextured side contributes blend and
			// brightness 0.
			if (0 != ~oldTexture) {
				TextureInfo definition = textures.getTexture(oldTexture & 0xffff, 103);
				oldBrightness = definition.tileFlagsC;
				oldBlend = definition.tileFlagsR;
			}
			byte newBlend = 0;
			byte newBrightness = 0;
			if (-1 != newTexture) {
				TextureInfo definition = textures.getTexture(newTexture & 0xffff, 77);
				newBlend = definition.tileFlagsR;
				newBrightness = definition.tileFlagsC;
			}
			// The bitwise & and | on 0/1 ints evaluate both sides; the clear happens only when a
			// colour buffer exists and blend (tileFlagsR) or brightness (tileFlagsC) changed.
			if (((colorBuffer != null ? 1 : 0)
					& ((~oldBlend != ~newBlend ? 1 : 0) | (~oldBrightness != ~newBrightness ? 1 : 0))) != 0) {
				colorBuffer.buffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns the corner index for one face corner at the given vertex. A corner of this vertex
	 * with the same hash is reused; otherwise a new corner is appended with the given normal sum
	 * (X into faceColorB, Y into faceColorG, Z into faceColorR), normal count and UV, and recorded
	 * in the vertex's first empty slot. The constructor gives each vertex one slot per kept face
	 * that references it, so an empty slot is there for each new corner. Slots store corner +
	 * offset, and the constructor passes 1 so that 0 stays empty.
	 */
	private final short addVertex(int normalZ, int vertex, long hash, float v, int normalCount, int offset,
			float u, int normalX, RawModel model, int normalY) {
		short existing;
		try {
			int start = vertexFaceStart[vertex];
			int end = vertexFaceStart[1 + vertex];
			int freeSlot = 0;
			int slot = start;
			// reuse a corner of this vertex with the same hash, else take the first free slot
			while (true) {
				if (~slot > ~end) {
					existing = groupFaceIndices[slot];
					if (existing != 0) {
						// Equal hashes mean equal colour, alpha, mapping, cube face and wrap flag
						// (and, for flat faces, equal normal), so the existing corner's normal and
						// UV are reused as they are.
						if (~vertexHashes[slot] == ~hash) {
							break;
						}
						slot++;
						continue;
					}
					freeSlot = slot;
				}
				groupFaceIndices[freeSlot] = (short) (offset + cornerCount);
				vertexHashes[freeSlot] = hash;
				faceColorB[cornerCount] = (short) normalX;
				faceColorG[cornerCount] = (short) normalY;
				faceColorR[cornerCount] = (short) normalZ;
				cornerFlags[cornerCount] = (byte) normalCount;
				texU[cornerCount] = u;
				texV[cornerCount] = v;
				return (short) cornerCount++;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
		// Reached only through the break: existing holds the stored corner + 1.
		return (short) (-1 + existing);
	}

	/**
	 * Replaces every face whose packed HSL colour equals oldColor exactly; there is no tolerance
	 * on hue or lightness.
	 */
	final void recolor(short oldColor, short newColor) {
		try {
			for (int face = 0; faceCount > face; face++) {
				if (oldColor == faceColor[face]) {
					faceColor[face] = newColor;
				}
			}
			if (colorBuffer != null) {
				colorBuffer.buffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Applies one skin-animation step to the listed groups; group numbers at or beyond the table
	 * length are skipped. Type 0 sets the static centre to the centroid of the listed vertices
	 * plus (x, y, z) << 4, 1 translates by (x, y, z) << 4, 2 rotates about the centre, 3 scales
	 * about it by x/128 and so on, 5 changes alpha and 7 changes HSL of face groups. Offsets are
	 * multiplied by 16 to match coordinates scaled up by isVisible.
	 */
	final void drawLines(int type, int[] groups, int x, int y, int z, int options, boolean updateNormals) {
		try {
			int groupCount = groups.length;
			if (-1 == ~type) {
				int offsetY = y << 4;
				int offsetX = x << 4;
				int offsetZ = z << 4;
				centerX = 0;
				int count = 0;
				centerY = 0;
				centerZ = 0;
				for (int g = 0; g < groupCount; g++) {
					int group = groups[g];
					if (~group > ~vertexGroups.length) {
						int[] vertices = vertexGroups[group];
						for (int k = 0; ~k > ~vertices.length; k++) {
							int v = vertices[k];
							centerX += vertexX[v];
							centerY += vertexY[v];
							centerZ += vertexZ[v];
							count++;
						}
					}
				}
				// -1 <= ~count means count <= 0; without vertices the centre is only the scaled
				// offset.
				if (-1 <= ~count) {
					centerZ = offsetZ;
					centerY = offsetY;
					centerX = offsetX;
					return;
				}
				centerZ = offsetZ + centerZ / count;
				centerY = centerY / count - -offsetY;
				centerX = centerX / count - -offsetX;
				return;
			}
			if (type == 1) {
				int offsetX = x << 4;
				int offsetY = y << 4;
				int offsetZ = z << 4;
				for (int g = 0; ~groupCount < ~g; g++) {
					int group = groups[g];
					if (vertexGroups.length > group) {
						int[] vertices = vertexGroups[group];
						for (int k = 0; vertices.length > k; k++) {
							int v = vertices[k];
							vertexX[v] += offsetX;
							vertexY[v] += offsetY;
							vertexZ[v] += offsetZ;
						}
					}
				}
				return;
			}
			if (-3 == ~type) {
				for (int g = 0; g < groupCount; g++) {
					int group = groups[g];
					if (vertexGroups.length > group) {
						int[] vertices = vertexGroups[group];
						// Bit 0 of options chooses the rotation order: when clear the angles apply
						// as z, then x, then y; when set as x, z, then y.
						if ((options & 1) == 0) {
							for (int k = 0; vertices.length > k; k++) {
								int v = vertices[k];
								vertexX[v] -= centerX;
								vertexY[v] -= centerY;
								vertexZ[v] -= centerZ;
								if (~z != -1) {
									int sin = MapDecoder.sinTable[z];
									int cos = MapDecoder.cosTable[z];
									int rotated = vertexY[v] * sin + (cos * vertexX[v] + 32767) >> -353567153;
									vertexY[v] = 32767 + (-(vertexX[v] * sin) + cos * vertexY[v]) >> -139496017;
									vertexX[v] = rotated;
								}
								if (-1 != ~x) {
									int sin = MapDecoder.sinTable[x];
									int cos = MapDecoder.cosTable[x];
									int rotated = -(vertexZ[v] * sin) + (vertexY[v] * cos + 32767) >> 1950964879;
									vertexZ[v] = 32767 + sin * vertexY[v] - -(vertexZ[v] * cos) >> 193278767;
									vertexY[v] = rotated;
								}
								if (0 != y) {
									int sin = MapDecoder.sinTable[y];
									int cos = MapDecoder.cosTable[y];
									int rotated = cos * vertexX[v] + (vertexZ[v] * sin + 32767) >> 1802892367;
									vertexZ[v] = -(sin * vertexX[v]) + (cos * vertexZ[v] + 32767) >> 1595121999;
									vertexX[v] = rotated;
								}
								vertexX[v] += centerX;
								vertexY[v] += centerY;
								vertexZ[v] += centerZ;
							}
						} else {
							for (int k = 0; vertices.length > k; k++) {
								int v = vertices[k];
								vertexX[v] -= centerX;
								vertexY[v] -= centerY;
								vertexZ[v] -= centerZ;
								if (~x != -1) {
									int sin = MapDecoder.sinTable[x];
									int cos = MapDecoder.cosTable[x];
									int rotated = cos * vertexY[v] - vertexZ[v] * sin - -32767 >> 2071323439;
									vertexZ[v] = sin * vertexY[v] + (vertexZ[v] * cos + 32767) >> 1844107951;
									vertexY[v] = rotated;
								}
								if (z != 0) {
									int sin = MapDecoder.sinTable[z];
									int cos = MapDecoder.cosTable[z];
									int rotated = 32767 + vertexY[v] * sin - -(vertexX[v] * cos) >> -636749521;
									vertexY[v] = cos * vertexY[v] - vertexX[v] * sin - -32767 >> -1212138673;
									vertexX[v] = rotated;
								}
								if (y != 0) {
									int sin = MapDecoder.sinTable[y];
									int cos = MapDecoder.cosTable[y];
									int rotated = vertexZ[v] * sin - (-(cos * vertexX[v]) - 32767) >> 1818291215;
									vertexZ[v] = 32767 + (-(sin * vertexX[v]) + vertexZ[v] * cos) >> -1783132753;
									vertexX[v] = rotated;
								}
								vertexX[v] += centerX;
								vertexY[v] += centerY;
								vertexZ[v] += centerZ;
							}
						}
					}
				}
				// Normals are rotated only on request, and always in z, x, y order whatever the
				// options bit says.
				if (!updateNormals) {
					return;
				}
				for (int g = 0; ~groupCount < ~g; g++) {
					int group = groups[g];
					if (group < vertexGroups.length) {
						int[] vertices = vertexGroups[group];
						for (int k = 0; ~k > ~vertices.length; k++) {
							int v = vertices[k];
							int start = vertexFaceStart[v];
							int end = vertexFaceStart[1 + v];
							for (int slot = start; ~slot > ~end; slot++) {
								// Slot values are corner + 1, so -1 here means the vertex has no
								// further corners.
								int corner = groupFaceIndices[slot] - 1;
								if (0 == ~corner) {
									break;
								}
								if (0 != z) {
									int sin = MapDecoder.sinTable[z];
									int cos = MapDecoder.cosTable[z];
									int rotated = 32767 + faceColorG[corner] * sin - -(cos * faceColorB[corner]) >> 1577238959;
									faceColorG[corner] = (short) (32767 + (-(sin * faceColorB[corner]) + cos * faceColorG[corner]) >> 1119325359);
									faceColorB[corner] = (short) rotated;
								}
								if (~x != -1) {
									int sin = MapDecoder.sinTable[x];
									int cos = MapDecoder.cosTable[x];
									int rotated = -(sin * faceColorR[corner]) + faceColorG[corner] * cos - -32767 >> 19822927;
									faceColorR[corner] = (short) (faceColorG[corner] * sin + cos * faceColorR[corner] + 32767 >> 1934374863);
									faceColorG[corner] = (short) rotated;
								}
								if (y != 0) {
									int sin = MapDecoder.sinTable[y];
									int cos = MapDecoder.cosTable[y];
									int rotated = 32767 + (faceColorB[corner] * cos + sin * faceColorR[corner]) >> 857959439;
									faceColorR[corner] = (short) (32767 + (-(faceColorB[corner] * sin) + faceColorR[corner] * cos) >> 1315458479);
									faceColorB[corner] = (short) rotated;
								}
							}
						}
					}
				}
				// Without a normal attribute the lighting is baked into colours, so the colour
				// buffer is the one to refresh.
				if (normalBuffer == null && colorBuffer != null) {
					colorBuffer.buffer = null;
				}
				if (normalBuffer != null) {
					normalBuffer.buffer = null;
				}
				return;
			}
			if (3 == type) {
				for (int g = 0; ~g > ~groupCount; g++) {
					int group = groups[g];
					if (group < vertexGroups.length) {
						int[] vertices = vertexGroups[group];
						for (int k = 0; ~vertices.length < ~k; k++) {
							int v = vertices[k];
							vertexX[v] -= centerX;
							vertexY[v] -= centerY;
							vertexZ[v] -= centerZ;
							// The shift count reduces to 7, so each coordinate becomes coordinate
							// * factor >> 7. Unlike setBounds' division this rounds toward
							// negative infinity: -3 with factor 64 gives -2.
							vertexX[v] = vertexX[v] * x >> -672781657;
							vertexY[v] = y * vertexY[v] >> 1104335047;
							vertexZ[v] = vertexZ[v] * z >> -141740153;
							vertexX[v] += centerX;
							vertexY[v] += centerY;
							vertexZ[v] += centerZ;
						}
					}
				}
				return;
			}
			if (5 == type) {
				if (faceGroups != null) {
					for (int g = 0; ~groupCount < ~g; g++) {
						int group = groups[g];
						if (~group > ~faceGroups.length) {
							int[] faces = faceGroups[group];
							for (int k = 0; faces.length > k; k++) {
								int face = faces[k];
								// Each group face gains 8 * x alpha, clamped to 0..255.
								int alpha = (0xff & faceAlpha[face]) - -(8 * x);
								if (0 > alpha) {
									alpha = 0;
								} else if (~alpha < -256) {
									alpha = 255;
								}
								faceAlpha[face] = (byte) alpha;
							}
							// The colour buffer is refreshed only when the group actually
							// contained faces.
							if (0 < faces.length && null != colorBuffer) {
								colorBuffer.buffer = null;
							}
						}
					}
				}
				return;
			}
			if (~type != -8) {
				return;
			}
			if (faceGroups != null) {
				for (int g = 0; ~g > ~groupCount; g++) {
					int group = groups[g];
					if (faceGroups.length > group) {
						int[] faces = faceGroups[group];
						for (int k = 0; faces.length > k; k++) {
							int face = faces[k];
							int hsl = 0xffff & faceColor[face];
							// Same field layout as setBounds type 7: hue bits 10–15, saturation
							// bits 7–9 and lightness bits 0–6.
							int hue = hsl >> -2064877910 & 0x3f;
							int saturation = hsl >> 982960199 & 7;
							int newHue = hue - -x & 0x3f;
							int newSaturation = saturation + y / 4;
							int lightness = 0x7f & hsl;
							if (-1 < ~newSaturation) {
								newSaturation = 0;
							} else if (~newSaturation < -8) {
								newSaturation = 7;
							}
							int newLightness = lightness + z;
							if (newLightness >= 0) {
								if (127 < newLightness) {
									newLightness = 127;
								}
							} else {
								newLightness = 0;
							}
							// Reassembles the colour through two combineFlags calls: lightness
							// with hue << 10 and saturation << 7.
							faceColor[face] = (short) TileUtil.combineFlags(newLightness,
									TileUtil.combineFlags(newHue << -540389494, newSaturation << 1655027719));
						}
						if (faces.length > 0 && null != colorBuffer) {
							colorBuffer.buffer = null;
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Sets the lightness scale used by computeFaceColor, so the colour buffer must be rebuilt.
	 */
	final void setMask(int value) {
		try {
			if (colorBuffer != null) {
				colorBuffer.buffer = null;
			}
			opacity = (short) value;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Prepares the model for skin animation. When vertex groups exist it multiplies every
	 * coordinate by 16, zeroes the static centre and returns true; flush later divides back.
	 * Without groups nothing changes and it returns false, and it invalidates neither bounds nor
	 * positions, leaving that to flush.
	 */
	final boolean isVisible() {
		try {
			if (null == vertexGroups) {
				return false;
			}
			for (int v = 0; vertexCapacity > v; v++) {
				vertexX[v] <<= 4;
				vertexY[v] <<= 4;
				vertexZ[v] <<= 4;
			}
			centerY = 0;
			centerZ = 0;
			centerX = 0;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns minY, recomputing the bounds first when they are stale.
	 */
	final int getRotation() {
		try {
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			return minY;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Produces a copy whose arrays are shared or duplicated according to newFlags through
	 * copyInto. Slots 1–4 reuse the renderer's preallocated result and storage models, so asking
	 * for the same slot again overwrites the earlier copy; any other slot gets a fresh model that
	 * serves as both. Change tracking is on for every slot except 0.
	 */
	final ToolkitModel createChild(byte slot, int newFlags, boolean shareBuffers) {
		try {
			RenderModel storage;
			RenderModel result;
			if (-2 == ~slot) {
				storage = renderer.copyStorage1;
				result = renderer.copyResult1;
			} else if (2 != slot) {
				if (-4 == ~slot) {
					storage = renderer.copyStorage3;
					result = renderer.copyResult3;
				} else if (~slot == -5) {
					storage = renderer.copyStorage4;
					result = renderer.copyResult4;
				} else {
					result = storage = new RenderModel(renderer);
				}
			} else {
				storage = renderer.copyStorage2;
				result = renderer.copyResult2;
			}
			return copyInto(result, storage, newFlags, slot != 0, shareBuffers, -63);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Frees CPU-side arrays that flags and featureMask no longer require, but only once the GPU
	 * attribute that needs them has been uploaded. Anything still pending keeps its array and sets
	 * needsRefresh so a later call retries.
	 */
	private final void discardUnusedData(boolean refresh) {
		try {
			if (!needsRefresh) {
				return;
			}
			// The field takes the argument (false in every call shown) and is set back to true
			// whenever something could not yet be freed.
			needsRefresh = refresh;
			// Joints and children need coordinates in updateAttachments on every bind, so
			// coordinates stay while either exists.
			if (null == joints && null == children) {
				if (null != vertexX && !ModelFlags.keepsVertexX(-26241, featureMask, flags)) {
					// A handle whose buffer is null has not been uploaded, so the source array is
					// still needed.
					if (positionBuffer != null && positionBuffer.buffer == null) {
						needsRefresh = true;
					} else {
						// Bounds are computed before a coordinate array goes so that the bounds
						// getters keep working afterwards.
						if (!boundsValid) {
							computeBounds((byte) 89);
						}
						vertexX = null;
					}
				}
				if (null != vertexY && !ModelFlags.keepsVertexY(flags, 229376, featureMask)) {
					if (null != positionBuffer && positionBuffer.buffer == null) {
						needsRefresh = true;
					} else {
						if (!boundsValid) {
							computeBounds((byte) 89);
						}
						vertexY = null;
					}
				}
				if (vertexZ != null && !ModelFlags.keepsVertexZ(flags, (byte) 46, featureMask)) {
					if (null != positionBuffer && null == positionBuffer.buffer) {
						needsRefresh = true;
					} else {
						if (!boundsValid) {
							computeBounds((byte) 89);
						}
						vertexZ = null;
					}
				}
			}
			// The slot lists only serve coordinate work (uploads, picking, merge, shadows), so
			// they go once all three coordinate arrays are gone.
			if (groupFaceIndices != null && null == vertexX && vertexY == null && null == vertexZ) {
				vertexFaceStart = null;
				groupFaceIndices = null;
			}
			// Normals feed the normal attribute when one exists, and otherwise the baked colours,
			// so the relevant buffer must be uploaded first.
			if (cornerFlags != null && !ModelFlags.keepsNormals(flags, -8938, featureMask)) {
				if (null == normalBuffer) {
					if (colorBuffer != null && null == colorBuffer.buffer) {
						needsRefresh = true;
					} else {
						faceColorR = null;
						faceColorG = null;
						faceColorB = null;
						cornerFlags = null;
					}
				} else if (normalBuffer.buffer != null) {
					faceColorR = null;
					faceColorG = null;
					faceColorB = null;
					cornerFlags = null;
				} else {
					needsRefresh = true;
				}
			}
			if (faceColor != null && !ModelFlags.keepsFaceColors(featureMask, (byte) 116, flags)) {
				if (null != colorBuffer && colorBuffer.buffer == null) {
					needsRefresh = true;
				} else {
					faceColor = null;
				}
			}
			if (faceAlpha != null && !ModelFlags.keepsFaceAlpha(featureMask, flags, 126)) {
				if (colorBuffer != null && null == colorBuffer.buffer) {
					needsRefresh = true;
				} else {
					faceAlpha = null;
				}
			}
			if (texU != null && !ModelFlags.keepsTexCoords(featureMask, 1024, flags)) {
				if (uvBuffer != null && uvBuffer.buffer == null) {
					needsRefresh = true;
				} else {
					texV = null;
					texU = null;
				}
			}
			if (null != faceTexture && !ModelFlags.keepsFaceTextures(flags, featureMask, (byte) -120)) {
				if (null != colorBuffer && null == colorBuffer.buffer) {
					needsRefresh = true;
				} else {
					faceTexture = null;
				}
			}
			// Face indices feed both the index buffer and the per-corner colour writes, so both
			// must be uploaded before they are freed.
			if (null != faceVertexA && !ModelFlags.keepsFaceIndices(116, featureMask, flags)) {
				if (indexHandle != null && indexHandle.buffer == null
						|| null != colorBuffer && colorBuffer.buffer == null) {
					needsRefresh = true;
				} else {
					faceVertexC = null;
					faceVertexB = null;
					faceVertexA = null;
				}
			}
			// Face groups and face masks are only used by the animation modes and have no GPU
			// copy, so they go as soon as the flags allow.
			if (null != faceGroups && !ModelFlags.keepsFaceGroups((byte) -90, featureMask, flags)) {
				faceMode = null;
				faceGroups = null;
			}
			if (null != vertexGroups && !ModelFlags.keepsVertexGroups(featureMask, (byte) -60, flags)) {
				vertexGroups = null;
				vertexMask = null;
			}
			// textureRuns is kept while flags bit 0x400 or 0x20000 is set.
			if (null != textureRuns && 0 == (0x400 & flags) && (flags & 0x20000) == 0) {
				textureRuns = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Translates every vertex, skipping an axis whose offset is zero, then invalidates positions
	 * and bounds.
	 */
	final void moveTo(int x, int y, int z) {
		try {
			for (int v = 0; ~vertexCount < ~v; v++) {
				if (0 != x) {
					vertexX[v] += x;
				}
				if (0 != y) {
					vertexY[v] += y;
				}
				if (~z != -1) {
					vertexZ[v] += z;
				}
			}
			if (null != positionBuffer) {
				positionBuffer.buffer = null;
			}
			boundsValid = false;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns a new array holding the first length bytes of source; used to trim cornerFlags to
	 * cornerCount.
	 */
	private static final byte[] trimBytes(int length, byte[] source, int guard) {
		try {
			int check = -51 / ((-54 - guard) / 53);
			byte[] trimmed = new byte[length];
			ArrayUtil.copy(source, 0, trimmed, 0, length);
			return trimmed;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Scales each axis by factor / 128 through a shift that reduces to 7, with 128 skipping the
	 * axis. For example, factor 192 turns 100 into 150.
	 */
	final void scale(int x, int y, int z) {
		try {
			for (int v = 0; vertexCount > v; v++) {
				if (128 != x) {
					vertexX[v] = vertexX[v] * x >> 2083960295;
				}
				if (128 != y) {
					vertexY[v] = vertexY[v] * y >> 1029659879;
				}
				if (z != 128) {
					vertexZ[v] = z * vertexZ[v] >> 1112985383;
				}
			}
			boundsValid = false;
			if (positionBuffer != null) {
				positionBuffer.buffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Transforms joint and child vertices by the 3×4 matrix (rows m0x, m1x, m2x with translation
	 * m03, m13, m23). Each joint's three vertices are written as a, b, c into its linked emitter
	 * when present, otherwise into itself, and each child gets its vertex position plus its own
	 * copy of the matrix, created on first use and overwritten afterwards. The coordinate arrays
	 * must still be present.
	 */
	private final void updateAttachments(Matrix4 matrix, int guard) {
		try {
			if (guard != -14464) {
				updateAttachments(null, -67);
			}
			if (joints != null) {
				for (int j = 0; ~joints.length < ~j; j++) {
					ParticleEmitter joint = joints[j];
					ParticleEmitter target = joint;
					if (joint.linked != null) {
						target = joint.linked;
					}
					target.ax = (int) (matrix.m03 + (vertexZ[joint.vertexA] * matrix.m02 + (matrix.m00 * vertexX[joint.vertexA] + vertexY[joint.vertexA] * matrix.m01)));
					target.ay = (int) (matrix.m13 + (vertexY[joint.vertexA] * matrix.m11 + matrix.m10 * vertexX[joint.vertexA] + matrix.m12 * vertexZ[joint.vertexA]));
					target.az = (int) (matrix.m21 * vertexY[joint.vertexA] + vertexX[joint.vertexA] * matrix.m20 + vertexZ[joint.vertexA] * matrix.m22 + matrix.m23);
					target.bx = (int) (vertexZ[joint.vertexB] * matrix.m02 + (matrix.m00 * vertexX[joint.vertexB] + vertexY[joint.vertexB] * matrix.m01) + matrix.m03);
					target.by = (int) (matrix.m13 + (vertexZ[joint.vertexB] * matrix.m12 + (matrix.m11 * vertexY[joint.vertexB] + matrix.m10 * vertexX[joint.vertexB])));
					target.bz = (int) (matrix.m23 + (matrix.m22 * vertexZ[joint.vertexB] + (vertexY[joint.vertexB] * matrix.m21 + vertexX[joint.vertexB] * matrix.m20)));
					target.cx = (int) (matrix.m01 * vertexY[joint.vertexC] + matrix.m00 * vertexX[joint.vertexC] + vertexZ[joint.vertexC] * matrix.m02 + matrix.m03);
					target.cy = (int) (vertexZ[joint.vertexC] * matrix.m12 + (vertexX[joint.vertexC] * matrix.m10 + vertexY[joint.vertexC] * matrix.m11) + matrix.m13);
					target.cz = (int) (matrix.m23 + (matrix.m22 * vertexZ[joint.vertexC] + (matrix.m21 * vertexY[joint.vertexC] + matrix.m20 * vertexX[joint.vertexC])));
				}
			}
			if (children != null) {
				for (int c = 0; c < children.length; c++) {
					ChildModel child = children[c];
					ChildModel target = child;
					if (null != child.linked) {
						target = child.linked;
					}
					if (child.transform == null) {
						child.transform = matrix.copy();
					} else {
						child.transform.set(matrix);
					}
					target.x = (int) (matrix.m02 * vertexZ[child.vertex] + (matrix.m00 * vertexX[child.vertex] + matrix.m01 * vertexY[child.vertex]) + matrix.m03);
					target.y = (int) (matrix.m13 + (vertexZ[child.vertex] * matrix.m12 + (matrix.m10 * vertexX[child.vertex] + vertexY[child.vertex] * matrix.m11)));
					target.z = (int) (vertexZ[child.vertex] * matrix.m22 + (vertexX[child.vertex] * matrix.m20 + vertexY[child.vertex] * matrix.m21) + matrix.m23);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns maxX, recomputing the bounds first when they are stale.
	 */
	final int getY() {
		try {
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			return maxX;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	final ChildModel[] getChildModels() {
		try {
			return children;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Writes three 16-bit corner indices per face in the renderer's byte order. At 6 bytes per
	 * face, 1000 faces need 6000 bytes and fit the initial 8192-byte stream. A non-shared upload
	 * creates a new buffer and sets needsRefresh so discardUnusedData can later free the face
	 * arrays; a shared one reuses sharedIndexBuffer.
	 */
	private final void uploadIndices(int guard, boolean shared) {
		try {
			if (~(faceCount * 6) >= ~scratchBuffer.data.length) {
				scratchBuffer.position = 0;
			} else {
				// A replacement stream has 600 bytes of slack beyond the need, so slightly larger
				// models reuse it.
				scratchBuffer = new ByteStream(600 + 6 * faceCount);
			}
			if (renderer.littleEndian) {
				for (int face = 0; faceCount > face; face++) {
					scratchBuffer.writeShortLE(faceVertexA[face], -86);
					scratchBuffer.writeShortLE(faceVertexB[face], guard + 1132055016);
					scratchBuffer.writeShortLE(faceVertexC[face], -105);
				}
			} else {
				for (int face = 0; ~face > ~faceCount; face++) {
					scratchBuffer.writeShort(faceVertexA[face], guard ^ 0x4379ca4d);
					scratchBuffer.writeShort(faceVertexB[face], -90);
					scratchBuffer.writeShort(faceVertexC[face], guard ^ 0x4379ca79);
				}
			}
			if (!shared) {
				indexHandle.buffer = renderer.createIndexBuffer(5123, scratchBuffer.data, scratchBuffer.position, false);
			} else {
				if (sharedIndexBuffer == null) {
					sharedIndexBuffer = renderer.createIndexBuffer(5123, scratchBuffer.data, scratchBuffer.position, true);
				} else {
					sharedIndexBuffer.update(5123, scratchBuffer.data, scratchBuffer.position);
				}
				indexHandle.buffer = sharedIndexBuffer;
			}
			if (!shared) {
				needsRefresh = true;
			}
			if (guard != -1132055057) {
				minX = 94;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Smooths the seam between this model and another placed at the given offset. Wherever a
	 * vertex of this model coincides exactly with one of the other, each side's smooth corners at
	 * that vertex gain the other side's normal sum and count. The sums go into ColorCache copies
	 * created on the first match, so uploads use them while the originals stay in place until
	 * setFlags commits them. If either model has no faces nothing happens.
	 */
	final void merge(ToolkitModel model, int offsetX, int offsetY, int offsetZ, boolean unused) {
		try {
			RenderModel other = (RenderModel) model;
			if (faceCount == 0 || ~other.faceCount == -1) {
				return;
			}
			int otherVertexCount = other.vertexCount;
			int[] otherX = other.vertexX;
			int[] otherY = other.vertexY;
			int[] otherZ = other.vertexZ;
			short[] otherColorB = other.faceColorB;
			short[] otherColorG = other.faceColorG;
			short[] otherColorR = other.faceColorR;
			byte[] otherCornerFlags = other.cornerFlags;
			short[] savedG;
			short[] savedR;
			byte[] savedFlags;
			short[] savedB;
			if (colorCache != null) {
				savedG = colorCache.savedG;
				savedR = colorCache.savedR;
				savedFlags = colorCache.savedFlags;
				savedB = colorCache.savedB;
			} else {
				savedR = null;
				savedFlags = null;
				savedB = null;
				savedG = null;
			}
			short[] otherSavedG;
			short[] otherSavedB;
			short[] otherSavedR;
			byte[] otherSavedFlags;
			if (null != other.colorCache) {
				otherSavedG = other.colorCache.savedG;
				otherSavedB = other.colorCache.savedB;
				otherSavedR = other.colorCache.savedR;
				otherSavedFlags = other.colorCache.savedFlags;
			} else {
				otherSavedB = null;
				otherSavedFlags = null;
				otherSavedR = null;
				otherSavedG = null;
			}
			int[] otherFaceStart = other.vertexFaceStart;
			short[] otherFaceIndices = other.groupFaceIndices;
			// The other model's bounds are brought up to date so the box test below uses current
			// values.
			if (!other.boundsValid) {
				other.computeBounds((byte) 89);
			}
			short otherMinY = other.minY;
			short otherMaxY = other.maxY;
			short otherMinX = other.minX;
			short otherMaxX = other.maxX;
			short otherMinZ = other.minZ;
			short otherMaxZ = other.maxZ;
			for (int v = 0; ~vertexCount < ~v; v++) {
				int y = -offsetY + vertexY[v];
				// Each vertex, shifted by the offset into the other model's space, must lie inside
				// the other's bounding box (inclusive), which skips the inner vertex loop for most
				// vertices.
				if (~y <= ~otherMinY && ~otherMaxY <= ~y) {
					int x = -offsetX + vertexX[v];
					if (~x <= ~otherMinX && ~x >= ~otherMaxX) {
						int z = -offsetZ + vertexZ[v];
						if (~z <= ~otherMinZ && otherMaxZ >= z) {
							int corner = -1;
							int start = vertexFaceStart[v];
							int end = vertexFaceStart[v + 1];
							// Looks for a smooth corner (non-zero normal count) of this vertex,
							// stopping early at an empty slot, which leaves -1.
							for (int slot = start; ~slot > ~end; slot++) {
								corner = -1 + groupFaceIndices[slot];
								if (~corner == 0 || 0 != cornerFlags[corner]) {
									break;
								}
							}
							if (~corner != 0) {
								for (int o = 0; o < otherVertexCount; o++) {
									// Only exact integer coordinate matches count as the same
									// position.
									if (x == otherX[o] && z == otherZ[o] && ~otherY[o] == ~y) {
										int otherCorner = -1;
										int otherStart = otherFaceStart[o];
										int otherEnd = otherFaceStart[o + 1];
										for (int slot = otherStart; ~slot > ~otherEnd; slot++) {
											otherCorner = -1 + otherFaceIndices[slot];
											if (~otherCorner == 0 || otherCornerFlags[otherCorner] != 0) {
												break;
											}
										}
										if (0 != ~otherCorner) {
											// Copies are made at most once per model; from then on
											// the sums accumulate there, not in faceColorB/G/R.
											if (null == savedB) {
												colorCache = new ColorCache();
												savedB = colorCache.savedB = ArrayUtil.copy(this.faceColorB, -240);
												savedG = colorCache.savedG = ArrayUtil.copy(this.faceColorG, -240);
												savedR = colorCache.savedR = ArrayUtil.copy(this.faceColorR, -240);
												savedFlags = colorCache.savedFlags = ArrayUtil.copy(cornerFlags, (byte) -58);
											}
											if (null == otherSavedB) {
												ColorCache otherCache = other.colorCache = new ColorCache();
												otherSavedB = otherCache.savedB = ArrayUtil.copy(otherColorB, -240);
												otherSavedG = otherCache.savedG = ArrayUtil.copy(otherColorG, -240);
												otherSavedR = otherCache.savedR = ArrayUtil.copy(otherColorR, -240);
												otherSavedFlags = otherCache.savedFlags = ArrayUtil.copy(otherCornerFlags, (byte) -58);
											}
											short normalB = this.faceColorB[corner];
											short normalG = this.faceColorG[corner];
											short normalR = this.faceColorR[corner];
											byte normalCount = cornerFlags[corner];
											int mergeStart = otherFaceStart[o];
											int mergeEnd = otherFaceStart[1 + o];
											for (int slot = mergeStart; slot < mergeEnd; slot++) {
												int target = -1 + otherFaceIndices[slot];
												if (target == -1) {
													break;
												}
												// Only the other's smooth corners gain this vertex's
												// sum and count; flat corners (count 0) keep their
												// face normal.
												if (otherSavedFlags[target] != 0) {
													otherSavedB[target] += normalB;
													otherSavedG[target] += normalG;
													otherSavedR[target] += normalR;
													otherSavedFlags[target] += normalCount;
												}
											}
											short otherNormalB = otherColorB[otherCorner];
											short otherNormalR = otherColorR[otherCorner];
											short otherNormalG = otherColorG[otherCorner];
											int ownEnd = this.vertexFaceStart[v + 1];
											byte otherNormalCount = otherCornerFlags[otherCorner];
											// The same is done the other way round: this vertex's
											// smooth corners gain the other's normal sum and
											// count.
											for (int slot = this.vertexFaceStart[v]; slot < ownEnd; slot++) {
												int target = groupFaceIndices[slot] - 1;
												if (0 == ~target) {
													break;
												}
												if (savedFlags[target] != 0) {
													savedB[target] += otherNormalB;
													savedG[target] += otherNormalG;
													savedR[target] += otherNormalR;
													savedFlags[target] += otherNormalCount;
												}
											}
											// Each model refreshes its normal attribute, or its
											// colour attribute when lighting is baked.
											if (null == normalBuffer && null != colorBuffer) {
												colorBuffer.buffer = null;
											}
											if (null != normalBuffer) {
												normalBuffer.buffer = null;
											}
											if (other.normalBuffer == null && other.colorBuffer != null) {
												other.colorBuffer.buffer = null;
											}
											if (null != other.normalBuffer) {
												other.normalBuffer.buffer = null;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	final int getFlags() {
		try {
			return flags;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * True when the model has no texture array or every textured face reports its texture loaded;
	 * faces with -1 are skipped.
	 */
	final boolean isLoaded() {
		try {
			if (faceTexture != null) {
				for (int face = 0; ~face > ~faceTexture.length; face++) {
					if (~faceTexture[face] != 0 && !renderer.drawTarget.isLoaded(false, faceTexture[face])) {
						return false;
					}
				}
				return true;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Projects the vertex relative to the origin through the matrix. U is the angle atan2(row 0,
	 * row 2) mapped from -π..π to 0..1 and multiplied by scale; V is row 1 plus 0.5 and offset.
	 * Row 0's Y coefficient is read as matrix[column], which the constructor passes as 1. The
	 * results leave through the statics screenU and screenV.
	 */
	private static final void computeCylinderUv(int z, int originZ, int column, int direction, float offset,
			int originY, int y, float[] matrix, int originX, float scale, int x) {
		try {
			int dx = x - originX;
			int dy = y - originY;
			int dz = z - originZ;
			float projectedX = dx * matrix[0] + matrix[column] * dy + matrix[2] * dz;
			float projectedY = dz * matrix[5] + (matrix[3] * dx + matrix[4] * dy);
			// A point straight along row 2 gives atan2 = 0 and so u = 0.5 before scaling.
			float u = (float) Math.atan2(projectedX, dy * matrix[7] + dx * matrix[6] + dz * matrix[8]) / 6.2831855F + 0.5F;
			if (scale != 1.0F) {
				u *= scale;
			}
			float v = projectedY + 0.5F + offset;
			// direction 1 turns (u, v) into (-v, u), 2 negates both, 3 gives (v, -u), and any
			// other value leaves them unchanged; the same rule appears in the other UV helpers.
			if (-2 != ~direction) {
				if (~direction != -3) {
					if (direction == 3) {
						float swap = u;
						u = v;
						v = -swap;
					}
				} else {
					v = -v;
					u = -u;
				}
			} else {
				float swap = u;
				u = -v;
				v = swap;
			}
			screenV = v;
			screenU = u;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Stores new flags, forces discardUnusedData to re-check, and immediately frees whatever the
	 * new flags no longer require.
	 */
	final void setFlags(int value) {
		try {
			flags = value;
			needsRefresh = true;
			// ~(flags & 0x8000) == -1 holds when bit 0x8000 is clear: the merged normals in
			// colorCache then become the model's own and the cache is dropped.
			if (null != colorCache && ~(flags & 0x8000) == -1) {
				faceColorB = colorCache.savedB;
				faceColorG = colorCache.savedG;
				cornerFlags = colorCache.savedFlags;
				faceColorR = colorCache.savedR;
				colorCache = null;
			}
			discardUnusedData(false);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns the unlit colour as RGBA with red in the top byte and alpha (255 minus face alpha)
	 * in the low byte. It scales the HSL lightness by opacity / 128, looks the result up in
	 * ColorTables.shiftTable as 24-bit RGB, and for a textured face blends toward a grey level and
	 * applies the texture's brightness.
	 */
	private final int computeFaceColor(int hsl, byte alpha, int guard, int lightness, short texture) {
		int color;
		try {
			int check = 78 % ((guard - 63) / 59);
			color = ColorTables.shiftTable[adjustLightness((byte) -80, hsl, lightness)];
			if (0 != ~texture) {
				TextureInfo definition = renderer.drawTarget.getTexture(0xffff & texture, -119);
				int blend = 0xff & definition.tileFlagsR;
				if (0 != blend) {
					int grey;
					// The grey level is 0 for negative lightness and white above 127; otherwise it
					// is lightness * 131586, and 131586 is 0x020202, so each channel gets twice
					// the lightness (64 gives 128 per channel).
					if (-1 >= ~lightness) {
						if (lightness <= 127) {
							grey = 131586 * lightness;
						} else {
							grey = 16777215;
						}
					} else {
						grey = 0;
					}
					// Red and blue blend together under the 0xff00ff mask and green under 0xff00,
					// weighted by 256 - blend and blend, with the shift reducing to 8. Blend 64
					// keeps three quarters of the colour and adds a quarter of grey; blend 256
					// takes the grey outright.
					if (blend != 256) {
						int weight = blend;
						int inverse = -blend + 256;
						color = (~0xff00ff & (0xff00ff & color) * inverse + weight * (0xff00ff & grey))
								- -(inverse * (0xff00 & color) + weight * (0xff00 & grey) & 0xff0000) >> -463703384;
					} else {
						color = grey;
					}
				}
				int brightness = 0xff & definition.tileFlagsC;
				// A non-zero brightness multiplies each channel by (256 + brightness) / 256,
				// capped at 255. For example, brightness 64 turns 200 into 200 * 320 = 64000,
				// which becomes 250 after the final shift by 8.
				if (-1 != ~brightness) {
					brightness += 256;
					int red = brightness * ((0xff0000 & color) >> -91660176);
					if (-65536 > ~red) {
						red = 65535;
					}
					int green = brightness * ((color & 0xff00) >> 1706763880);
					if (-65536 > ~green) {
						green = 65535;
					}
					int blue = brightness * (color & 0xff);
					if (blue > 65535) {
						blue = 65535;
					}
					color = (green & 0xff00) + ((red & 0xd900ff00) << 200887752) - -(blue >> -1752232344);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
		// The shift reduces to 8, giving (RGB << 8) + 255 - alpha; alpha 0 puts 255 in the low
		// byte.
		return (color << 1586068520) - (-255 + (alpha & 0xff));
	}

	/**
	 * Rotates about the Y axis, changing X and Z of every vertex and of every corner normal
	 * (faceColorB as X, faceColorR as Z), then invalidates positions, bounds and the normal or
	 * baked colour buffer.
	 */
	final void setWidth(int angle) {
		try {
			int sin = MapDecoder.sinTable[angle];
			int cos = MapDecoder.cosTable[angle];
			for (int v = 0; vertexCount > v; v++) {
				int rotated = vertexX[v] * cos + vertexZ[v] * sin >> 540908335;
				vertexZ[v] = -(vertexX[v] * sin) + vertexZ[v] * cos >> -1257356657;
				vertexX[v] = rotated;
			}
			for (int corner = 0; corner < cornerCount; corner++) {
				int rotated = faceColorB[corner] * cos + faceColorR[corner] * sin >> 1132567695;
				faceColorR[corner] = (short) (faceColorR[corner] * cos + -(faceColorB[corner] * sin) >> 1702717775);
				faceColorB[corner] = (short) rotated;
			}
			if (null == normalBuffer && null != colorBuffer) {
				colorBuffer.buffer = null;
			}
			if (null != normalBuffer) {
				normalBuffer.buffer = null;
			}
			boundsValid = false;
			if (positionBuffer != null) {
				positionBuffer.buffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Conforms the model to terrain at world position (x, y, z), with y as the base height. Mode 1
	 * adds the ground height difference to every vertex; 2 does so only for vertices whose height
	 * ratio to minY is below parameter, tapering linearly; 3 passes a footprint packed in
	 * parameter to drawTerrainNode; 4 offsets every vertex by the ceiling height plus the model's
	 * height; 5 stretches the model between ground and ceiling. Nothing changes when the footprint
	 * leaves the layer (tiles of 128 units) or, for modes other than 4 and 5, when all four
	 * footprint corners sit exactly at y.
	 */
	final void blend(int mode, int parameter, HeightLayer ground, HeightLayer ceiling, int x, int y, int z) {
		try {
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			int left = x - -minX;
			int right = maxX + x;
			int front = minZ + z;
			int back = maxZ + z;
			// Modes 1, 2, 3 and 5 need the footprint inside the ground layer; 128 is added before
			// the shift, which reduces to 7, so a partly covered tile counts.
			if ((1 == mode || 2 == mode || ~mode == -4 || mode == 5)
					&& (~left > -1 || ~ground.sizeX >= ~(right - -128 >> 338053383) || 0 > front
							|| ground.sizeY <= 128 + back >> -439452633)) {
				return;
			}
			// For the ground-following modes, a footprint whose four corner elevations all equal y
			// is already flat, so the model stays as it is.
			if (mode != 4 && -6 != ~mode) {
				int tileBack = back + 127 >> 255373799;
				int tileRight = 127 + right >> 1066467751;
				int tileLeft = left >> -1743496377;
				int tileFront = front >> 993630151;
				if (y == ground.getElevation(tileLeft, tileFront) && ~ground.getElevation(tileRight, tileFront) == ~y
						&& ~y == ~ground.getElevation(tileLeft, tileBack) && ground.getElevation(tileRight, tileBack) == y) {
					return;
				}
			} else {
				// Modes 4 and 5 need a ceiling layer and a footprint inside it.
				if (null == ceiling) {
					return;
				}
				if (-1 < ~left || ~(right + 128 >> 591330087) <= ~ceiling.sizeX || ~front > -1
						|| ceiling.sizeY <= back + 128 >> -2041189849) {
					return;
				}
			}
			if (~mode == -2) {
				for (int v = 0; ~vertexCount < ~v; v++) {
					vertexY[v] = vertexY[v] + ground.interpolateHeight(x + vertexX[v], vertexZ[v] - -z) - y;
				}
			} else if (-3 != ~mode) {
				if (-4 != ~mode) {
					if (~mode == -5) {
						// height is maxY - minY, the model's vertical extent.
						int height = -minY + maxY;
						for (int v = 0; v < vertexCount; v++) {
							vertexY[v] = vertexY[v] + -y + (ceiling.interpolateHeight(x + vertexX[v], z + vertexZ[v]) + height);
						}
					} else if (mode == 5) {
						int height = -minY + maxY;
						for (int v = 0; vertexCount > v; v++) {
							int px = x + vertexX[v];
							int pz = z + vertexZ[v];
							int groundHeight = ground.interpolateHeight(px, pz);
							int gap = groundHeight - ceiling.interpolateHeight(px, pz);
							// The shifts reduce to 8: each height is rescaled by gap / height and
							// lifted by groundHeight - y. A model with zero height makes this
							// division throw ArithmeticException.
							vertexY[v] = ((vertexY[v] << -1280230776) / height * gap >> 1698604008) + (-y - -groundHeight);
						}
					}
				} else {
					// parameter's low byte times 4 is the X size and its next byte times 4 the Z
					// size; 0x0810 gives 64 by 32. Half of each size around (x, z) must stay
					// inside the ground layer.
					int sizeX = (0xff & parameter) * 4;
					int sizeZ = (parameter >> -372593848 & 0xff) * 4;
					if (0 > x + -(sizeX >> -1337773247) || 128 + ((sizeX >> 239287905) + x) >> 7 >= ground.sizeX
							|| -(sizeZ >> 269369153) + z < 0 || ground.sizeY <= 128 + (sizeZ >> -699817887) + z >> 7) {
						return;
					}
					drawTerrainNode(sizeX, ground, z, 16383, x, sizeZ, y);
				}
			} else {
				// A zero minY would divide by zero below, so the mode does nothing.
				short bottom = minY;
				if (-1 == ~bottom) {
					return;
				}
				for (int v = 0; ~vertexCount < ~v; v++) {
					// ratio = (vertexY << 16) / minY is 65536 at minY and 0 at height 0. With
					// parameter 32768, a vertex at a quarter of minY has ratio 16384 and moves by
					// half the ground difference; vertices with ratio at or above parameter stay
					// put.
					int ratio = (vertexY[v] << 838965552) / bottom;
					if (~ratio > ~parameter) {
						vertexY[v] = vertexY[v] - -((ground.interpolateHeight(vertexX[v] + x, vertexZ[v] - -z) - y)
								* (parameter + -ratio) / parameter);
					}
				}
			}
			boundsValid = false;
			if (null != positionBuffer) {
				positionBuffer.buffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Undoes isVisible: each coordinate becomes (c + 7) >> 4 (the shift reduces to 4). For
	 * example, 1608 (100.5 × 16) gives 100 and 1609 gives 101, then positions and bounds are
	 * invalidated.
	 */
	final void flush() {
		try {
			for (int v = 0; vertexCapacity > v; v++) {
				vertexX[v] = vertexX[v] - -7 >> 1870051588;
				vertexY[v] = 7 + vertexY[v] >> 696727588;
				vertexZ[v] = 7 + vertexZ[v] >> -1374744188;
			}
			if (null != positionBuffer) {
				positionBuffer.buffer = null;
			}
			boundsValid = false;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Draws the model in perspective after culling it against the renderer's depth range and clip
	 * rectangle using the vertical Y segment widened by the radius, and fills bounds with the
	 * projected vertical centre line when bounds is non-null. Joint and child positions are
	 * updated with the model matrix first. A model with no corners draws nothing.
	 */
	final void bind(Transform transform, RenderTarget bounds, int unused) {
		try {
			if (cornerCount == 0) {
				return;
			}
			Matrix4 view = renderer.camera;
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			// The transform must be a Matrix4; any other type fails the cast.
			Matrix4 model = (Matrix4) transform;
			updateAttachments(model, -14464);
			// Depth is linear in model Y along the model's vertical axis through (0, y, 0); minY
			// and maxY give its two ends and the radius widens them.
			float depthBase = model.m23 * view.m22 + (model.m13 * view.m21 + (view.m20 * model.m03 + view.m23));
			float depthFromY = view.m21 * model.m11 + view.m20 * model.m01 + view.m22 * model.m21;
			float depthAtMinY = minY * depthFromY + depthBase;
			float depthAtMaxY = depthBase + depthFromY * maxY;
			float nearDepth;
			float farDepth;
			if (!(depthAtMinY > depthAtMaxY)) {
				nearDepth = depthAtMinY - radius;
				farDepth = radius + depthAtMaxY;
			} else {
				nearDepth = -radius + depthAtMaxY;
				farDepth = radius + depthAtMinY;
			}
			// The model is culled when its nearest depth is at or beyond the far plane or its
			// farthest at or before the near plane.
			if (renderer.farPlane <= nearDepth) {
				return;
			}
			if (farDepth <= renderer.nearPlane) {
				return;
			}
			float xBase = view.m00 * model.m03 + view.m03 + view.m01 * model.m13 + view.m02 * model.m23;
			float xFromY = model.m21 * view.m02 + (model.m11 * view.m01 + view.m00 * model.m01);
			float xAtMinY = xBase + minY * xFromY;
			float xAtMaxY = xFromY * maxY + xBase;
			float leftEdge;
			float rightEdge;
			if (!(xAtMinY > xAtMaxY)) {
				leftEdge = renderer.scaleX * (-radius + xAtMinY);
				rightEdge = (radius + xAtMaxY) * renderer.scaleX;
			} else {
				rightEdge = renderer.scaleX * (xAtMinY + radius);
				leftEdge = renderer.scaleX * (-radius + xAtMaxY);
			}
			// Screen extents are divided by farDepth before being compared with the clip edges.
			if (leftEdge / farDepth >= renderer.clipRight) {
				return;
			}
			if (rightEdge / farDepth <= renderer.clipLeft) {
				return;
			}
			float yBase = model.m23 * view.m12 + (view.m13 + view.m10 * model.m03 + view.m11 * model.m13);
			float yFromY = model.m01 * view.m10 + view.m11 * model.m11 + view.m12 * model.m21;
			float yAtMinY = yFromY * minY + yBase;
			float yAtMaxY = yBase + maxY * yFromY;
			float bottomEdge;
			float topEdge;
			if (!(yAtMaxY < yAtMinY)) {
				bottomEdge = renderer.scaleY * (yAtMaxY + radius);
				topEdge = (yAtMinY - radius) * renderer.scaleY;
			} else {
				topEdge = renderer.scaleY * (yAtMaxY - radius);
				bottomEdge = renderer.scaleY * (yAtMinY + radius);
			}
			if (topEdge / farDepth >= renderer.clipBottom) {
				return;
			}
			if (bottomEdge / farDepth <= renderer.clipTop) {
				return;
			}
			// The two points projected are (midX, minY, midZ) and (midX, maxY, midZ).
			if (bounds != null) {
				int clipped = 0;
				int visible = 1;
				float xFromX = model.m20 * view.m02 + (model.m00 * view.m00 + view.m01 * model.m10);
				float xFromZ = model.m12 * view.m01 + model.m02 * view.m00 + model.m22 * view.m02;
				float yFromX = model.m20 * view.m12 + (model.m10 * view.m11 + view.m10 * model.m00);
				float yFromZ = model.m02 * view.m10 + view.m11 * model.m12 + view.m12 * model.m22;
				float depthFromX = view.m22 * model.m20 + (view.m20 * model.m00 + view.m21 * model.m10);
				float depthFromZ = model.m22 * view.m22 + (view.m20 * model.m02 + model.m12 * view.m21);
				// The shift reduces to 1, so these are the midpoints of the X and Z extents.
				int midX = maxX + minX >> -1329107615;
				int midZ = minZ + maxZ >> -2135025695;
				int startX = (int) (minY * xFromY + (xBase + midX * xFromX) + midZ * xFromZ);
				int startY = (int) (yFromZ * midZ + (yFromY * minY + (yBase + yFromX * midX)));
				int startDepth = (int) (midZ * depthFromZ + (midX * depthFromX + depthBase + depthFromY * minY));
				if (~startDepth > ~renderer.nearPlane) {
					clipped = 1;
				} else {
					bounds.startY = startY * renderer.scaleY / startDepth + renderer.originY;
					bounds.startX = renderer.originX - -(renderer.scaleX * startX / startDepth);
				}
				int endX = (int) (xFromZ * midZ + (xBase + xFromX * midX + maxY * xFromY));
				int endY = (int) (maxY * yFromY + (yBase + midX * yFromX) + yFromZ * midZ);
				int endDepth = (int) (depthFromY * maxY + (depthBase + midX * depthFromX) + midZ * depthFromZ);
				if (endDepth >= renderer.nearPlane) {
					bounds.endX = endX * renderer.scaleX / endDepth + renderer.originX;
					bounds.endY = endY * renderer.scaleY / endDepth + renderer.originY;
				} else {
					clipped = 1;
				}
				if (clipped != 0) {
					// When both ends lie behind the near plane the bounds stay invisible. When one
					// does, fraction = (front depth - near) << 16 / depth difference is a 16.16
					// position along the segment, and the crossing point is written into startX
					// and startY; depths 300 and 100 with near 200 give fraction 32768, a half.
					if (startDepth < renderer.nearPlane && endDepth < renderer.nearPlane) {
						visible = 0;
					} else if (~renderer.nearPlane >= ~startDepth) {
						if (~endDepth > ~renderer.nearPlane) {
							int fraction = (startDepth - renderer.nearPlane << 319815728) / (startDepth + -endDepth);
							bounds.startX = renderer.scaleX * (startX - -((-endX + startX) * fraction >> -1961688464))
									/ renderer.nearPlane + renderer.originX;
							bounds.startY = renderer.originY - -((startY + (fraction * (startY + -endY) >> 1181751504))
									* renderer.scaleY / renderer.nearPlane);
						}
					} else {
						int fraction = (endDepth - renderer.nearPlane << -1040651312) / (endDepth - startDepth);
						bounds.startX = renderer.originX - -(renderer.scaleX
								* (endX + (fraction * (-startX + endX) >> 2087607344)) / renderer.nearPlane);
						bounds.startY = renderer.scaleY * (((-startY + endY) * fraction >> -1741368624) + endY)
								/ renderer.nearPlane + renderer.originY;
					}
				}
				// width is the screen size of the radius at the deeper end, measured from that
				// end's projected X.
				if (visible != 0) {
					if (startDepth <= endDepth) {
						bounds.width = renderer.scaleX * (endX + radius) / endDepth
								+ (renderer.originX + -bounds.endX);
					} else {
						bounds.width = -bounds.startX + renderer.originX
								+ (radius + startX) * renderer.scaleX / startDepth;
					}
					bounds.visible = true;
				}
			}
			// Drawing always goes through drawFaces, which uploads anything pending before issuing
			// the draw calls.
			renderer.beginPerspectiveDraw();
			renderer.setModelMatrix(model);
			drawFaces((byte) -126);
			renderer.endModelDraw();
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Orthographic counterpart of bind: the same depth and clip culling, except that screen
	 * extents are divided by scale instead of depth, bounds are projected without near-plane
	 * clipping, and the renderer receives scale as the ortho scale before drawFaces.
	 */
	final void attach(Transform transform, RenderTarget bounds, int scale, int unused) {
		try {
			if (cornerCount == 0) {
				return;
			}
			Matrix4 view = renderer.camera;
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			Matrix4 model = (Matrix4) transform;
			float depthBase = view.m23 + model.m03 * view.m20 + model.m13 * view.m21 + view.m22 * model.m23;
			float depthFromY = view.m20 * model.m01 + view.m21 * model.m11 + view.m22 * model.m21;
			float depthAtMinY = minY * depthFromY + depthBase;
			float depthAtMaxY = depthBase + depthFromY * maxY;
			float farDepth;
			float nearDepth;
			if (!(depthAtMinY > depthAtMaxY)) {
				farDepth = radius + depthAtMaxY;
				nearDepth = depthAtMinY - radius;
			} else {
				nearDepth = -radius + depthAtMaxY;
				farDepth = radius + depthAtMinY;
			}
			if (renderer.farPlane <= nearDepth) {
				return;
			}
			if (farDepth <= renderer.nearPlane) {
				return;
			}
			float xBase = model.m13 * view.m01 + (model.m03 * view.m00 + view.m03) + view.m02 * model.m23;
			float xFromY = model.m21 * view.m02 + (view.m00 * model.m01 + view.m01 * model.m11);
			float xAtMinY = xFromY * minY + xBase;
			float xAtMaxY = maxY * xFromY + xBase;
			float rightEdge;
			float leftEdge;
			if (!(xAtMaxY < xAtMinY)) {
				rightEdge = (radius + xAtMaxY) * renderer.scaleX;
				leftEdge = renderer.scaleX * (-radius + xAtMinY);
			} else {
				rightEdge = (radius + xAtMinY) * renderer.scaleX;
				leftEdge = renderer.scaleX * (-radius + xAtMaxY);
			}
			if (leftEdge / scale >= renderer.clipRight) {
				return;
			}
			if (rightEdge / scale <= renderer.clipLeft) {
				return;
			}
			float yBase = model.m03 * view.m10 + view.m13 + model.m13 * view.m11 + view.m12 * model.m23;
			float yFromY = model.m01 * view.m10 + view.m11 * model.m11 + view.m12 * model.m21;
			float yAtMinY = yFromY * minY + yBase;
			float yAtMaxY = yBase + yFromY * maxY;
			float bottomEdge;
			float topEdge;
			if (yAtMinY > yAtMaxY) {
				bottomEdge = (yAtMinY + radius) * renderer.scaleY;
				topEdge = renderer.scaleY * (-radius + yAtMaxY);
			} else {
				bottomEdge = (yAtMaxY + radius) * renderer.scaleY;
				topEdge = renderer.scaleY * (-radius + yAtMinY);
			}
			if (renderer.clipBottom <= topEdge / scale) {
				return;
			}
			if (bottomEdge / scale <= renderer.clipTop) {
				return;
			}
			if (null != bounds) {
				float xFromX = model.m10 * view.m01 + view.m00 * model.m00 + model.m20 * view.m02;
				float xFromZ = model.m22 * view.m02 + (view.m01 * model.m12 + model.m02 * view.m00);
				float yFromX = model.m00 * view.m10 + model.m10 * view.m11 + view.m12 * model.m20;
				float yFromZ = model.m22 * view.m12 + (model.m12 * view.m11 + view.m10 * model.m02);
				float depthFromX = view.m22 * model.m20 + (view.m20 * model.m00 + model.m10 * view.m21);
				float depthFromZ = model.m12 * view.m21 + model.m02 * view.m20 + view.m22 * model.m22;
				int midX = minX - -maxX >> 1948164097;
				int midZ = maxZ + minZ >> 1145152897;
				int startX = (int) (midZ * xFromZ + (xFromY * minY + (midX * xFromX + xBase)));
				int startY = (int) (midZ * yFromZ + (yBase + midX * yFromX + yFromY * minY));
				int startDepth = (int) (midZ * depthFromZ + (depthBase + depthFromX * midX + depthFromY * minY));
				int endX = (int) (midZ * xFromZ + (xFromX * midX + xBase + maxY * xFromY));
				int endY = (int) (yFromZ * midZ + (maxY * yFromY + (yFromX * midX + yBase)));
				bounds.startX = renderer.scaleX * startX / scale + renderer.originX;
				int endDepth = (int) (midZ * depthFromZ + (depthBase + midX * depthFromX + maxY * depthFromY));
				bounds.startY = renderer.originY - -(startY * renderer.scaleY / scale);
				bounds.endY = renderer.originY + renderer.scaleY * endY / scale;
				bounds.endX = renderer.originX - -(endX * renderer.scaleX / scale);
				// Visibility is set when either end of the centre line is at or beyond the near
				// plane, and the width comes from the radius scaled like the other extents.
				if (startDepth >= renderer.nearPlane || endDepth >= renderer.nearPlane) {
					bounds.width = -bounds.startX + renderer.scaleX * (startX - -radius) / scale
							+ renderer.originX;
					bounds.visible = true;
				}
			}
			renderer.setOrthoScale((float) scale);
			renderer.beginOrthoDraw();
			renderer.setModelMatrix(model);
			drawFaces((byte) -119);
			renderer.endModelDraw();
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns scaleFactor.
	 */
	final int getIndex() {
		try {
			return scaleFactor;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Scans vertexCount vertices for per-axis minimum and maximum and the horizontal radius,
	 * stores them as shorts, and marks the cache valid. With no vertices the minima stay 32767,
	 * the maxima -32768 and the radius 0; coordinates outside the short range are truncated by the
	 * casts.
	 */
	private final void computeBounds(byte guard) {
		try {
			int lowX = 32767;
			int lowY = 32767;
			int lowZ = 32767;
			int highX = -32768;
			int highY = -32768;
			int highZ = -32768;
			int maxHorizontalSquared = 0;
			int maxDistanceSquared = 0;
			for (int v = 0; ~v > ~vertexCount; v++) {
				int x = vertexX[v];
				int y = vertexY[v];
				if (highY < y) {
					highY = y;
				}
				if (lowX > x) {
					lowX = x;
				}
				if (x > highX) {
					highX = x;
				}
				int z = vertexZ[v];
				if (~y > ~lowY) {
					lowY = y;
				}
				if (~z < ~highZ) {
					highZ = z;
				}
				if (z < lowZ) {
					lowZ = z;
				}
				int horizontalSquared = z * z + x * x;
				if (~horizontalSquared < ~maxHorizontalSquared) {
					maxHorizontalSquared = horizontalSquared;
				}
				int distanceSquared = y * y + x * x - -(z * z);
				if (~distanceSquared < ~maxDistanceSquared) {
					maxDistanceSquared = distanceSquared;
				}
			}
			minY = (short) lowY;
			minZ = (short) lowZ;
			maxZ = (short) highZ;
			maxX = (short) highX;
			minX = (short) lowX;
			maxY = (short) highY;
			// Adding 0.99 rounds up except near whole numbers: sqrt 25 stays 5, while sqrt 26
			// (about 5.10) becomes 6.
			radius = (short) (int) (Math.sqrt(maxHorizontalSquared) + 0.99);
			Math.sqrt(maxDistanceSquared);
			if (guard != 89) {
				buildTextureMatrix(114, -58, -0.025072517F, -60, -0.87770563F, -1.2985363F, 26, true);
			}
			boundsValid = true;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Rotates every vertex about the Y axis with the same formula as setWidth but leaves the
	 * corner normals untouched.
	 */
	final void setYaw(int angle) {
		try {
			int sin = MapDecoder.sinTable[angle];
			int cos = MapDecoder.cosTable[angle];
			for (int v = 0; ~v > ~vertexCount; v++) {
				int rotated = vertexZ[v] * sin + vertexX[v] * cos >> -1819875697;
				vertexZ[v] = -(sin * vertexX[v]) + cos * vertexZ[v] >> 1564616847;
				vertexX[v] = rotated;
			}
			if (null != positionBuffer) {
				positionBuffer.buffer = null;
			}
			boundsValid = false;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Projects every vertex along the shadow direction onto the raster's ground plane and draws
	 * each face whose projected corners wind the required way.
	 */
	private final void rasterizeShadow(ShadowRaster raster, byte guard) {
		try {
			if (cornerCount > screenX.length) {
				screenY = new int[cornerCount];
				screenX = new int[cornerCount];
			}
			// project every vertex along the shadow direction onto the ground plane
			for (int v = 0; vertexCount > v; v++) {
				// The shifts by the odd constants reduce to 8: X moves by -(y * shadowOffsetX) /
				// 256, then shadowShift reduces it and the raster origin is subtracted. A vertex
				// at y -256 with offset 64 moves by +64.
				int projectedX = -raster.originX + (vertexX[v] + -(vertexY[v] * renderer.shadowOffsetX >> -1180039928) >> renderer.shadowShift);
				int projectedZ = -raster.originZ + (vertexZ[v] + -(vertexY[v] * renderer.shadowOffsetZ >> -1251963928) >> renderer.shadowShift);
				int start = vertexFaceStart[v];
				int end = vertexFaceStart[v + 1];
				for (int slot = start; end > slot; slot++) {
					int corner = groupFaceIndices[slot] - 1;
					if (-1 == corner) {
						break;
					}
					screenX[corner] = projectedX;
					screenY[corner] = projectedZ;
				}
			}
			for (int face = 0; face < faceCount; face++) {
				if (faceAlpha == null || -129 <= ~faceAlpha[face]) {
					short cornerA = faceVertexA[face];
					short cornerB = faceVertexB[face];
					short cornerC = faceVertexC[face];
					int ax = screenX[cornerA];
					int bx = screenX[cornerB];
					int cx = screenX[cornerC];
					int ay = screenY[cornerA];
					int by = screenY[cornerB];
					int cy = screenY[cornerC];
					// ~area < -1 means area > 0, so only triangles with positive signed area under
					// this winding are drawn.
					if (~((-cy + by) * (ax + -bx) + -((-ay + by) * (cx - bx))) < -1) {
						raster.drawTriangle(ax, ay, bx, cx, by, (byte) -80, cy);
					}
				}
			}
			if (guard != 121) {
				drawFaces((byte) 94);
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Mirrors the model across the plane z = 0: Z and normal Z are negated and corners A and C
	 * swap so the mirrored triangles keep their winding. Positions, indices, bounds and the normal
	 * or baked colour buffer are all invalidated.
	 */
	final void clearBuffers() {
		try {
			for (int v = 0; ~vertexCount < ~v; v++) {
				vertexZ[v] = -vertexZ[v];
			}
			for (int corner = 0; corner < cornerCount; corner++) {
				faceColorR[corner] = (short) -faceColorR[corner];
			}
			for (int face = 0; ~face > ~faceCount; face++) {
				short swap = faceVertexA[face];
				faceVertexA[face] = faceVertexC[face];
				faceVertexC[face] = swap;
			}
			if (null == normalBuffer && null != colorBuffer) {
				colorBuffer.buffer = null;
			}
			if (null != normalBuffer) {
				normalBuffer.buffer = null;
			}
			if (indexHandle != null) {
				indexHandle.buffer = null;
			}
			boundsValid = false;
			if (positionBuffer != null) {
				positionBuffer.buffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns minZ, recomputing the bounds first when they are stale.
	 */
	final int getFrame() {
		try {
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			return minZ;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Interleaves every attribute whose handle exists but has no buffer into one vertex buffer. A
	 * shared upload is limited to attributes marked in renderFlags, writes into sharedVertexBuffer
	 * and resets renderFlags; a non-shared upload creates a new buffer. Each uploaded handle then
	 * points at that buffer with its own offset.
	 */
	private final void uploadVertexData(int guard, boolean shared) {
		try {
			int uploadColors = null != colorBuffer && colorBuffer.buffer == null ? 1 : 0;
			int uploadNormals = null != normalBuffer && normalBuffer.buffer == null ? 1 : 0;
			int uploadPositions = null != positionBuffer && positionBuffer.buffer == null ? 1 : 0;
			int uploadUvs = null != uvBuffer && uvBuffer.buffer == null ? 1 : 0;
			// renderFlags bit 1 covers positions, 2 colours, 4 normals and 8 UVs.
			if (shared) {
				uploadNormals &= 0 != (renderFlags & 4) ? 1 : 0;
				uploadColors &= -1 != ~(renderFlags & 2) ? 1 : 0;
				uploadUvs &= 0 != (8 & renderFlags) ? 1 : 0;
				uploadPositions &= 0 != (1 & renderFlags) ? 1 : 0;
			}
			byte stride = 0;
			if (guard > -78) {
				createChild((byte) 112, 22, true);
			}
			byte positionOffset = 0;
			byte colorOffset = 0;
			byte normalOffset = 0;
			byte uvOffset = 0;
			// The layout is positions (12 bytes), colour (4), normals (12) and UVs (8), in that
			// order. All four give stride 36 with offsets 0, 12, 16 and 28, while colour and UVs
			// alone give stride 12 with offsets 0 and 4.
			if (uploadPositions != 0) {
				positionOffset = stride;
				stride += 12;
			}
			if (uploadColors != 0) {
				colorOffset = stride;
				stride += 4;
			}
			if (uploadNormals != 0) {
				normalOffset = stride;
				stride += 12;
			}
			if (uploadUvs != 0) {
				uvOffset = stride;
				stride += 8;
			}
			if (~stride == -1) {
				return;
			}
			// A replacement stream has room for 100 extra corners.
			if (scratchBuffer.data.length >= stride * cornerCount) {
				scratchBuffer.position = 0;
			} else {
				scratchBuffer = new ByteStream((100 + cornerCount) * stride);
			}
			if (uploadPositions != 0) {
				if (!renderer.littleEndian) {
					for (int v = 0; ~v > ~vertexCount; v++) {
						// Integer coordinates are widened to floats and written to every corner
						// split from the vertex, each at its own stride slot.
						int bitsX = Float.floatToRawIntBits(vertexX[v]);
						int bitsY = Float.floatToRawIntBits(vertexY[v]);
						int bitsZ = Float.floatToRawIntBits(vertexZ[v]);
						int start = vertexFaceStart[v];
						int end = vertexFaceStart[1 + v];
						for (int slot = start; end > slot; slot++) {
							int corner = groupFaceIndices[slot] - 1;
							if (-1 == corner) {
								break;
							}
							scratchBuffer.position = corner * stride;
							scratchBuffer.writeInt(bitsX, 65280);
							scratchBuffer.writeInt(bitsY, 65280);
							scratchBuffer.writeInt(bitsZ, 65280);
						}
					}
				} else {
					for (int v = 0; ~v > ~vertexCount; v++) {
						int bitsX = Float.floatToRawIntBits(vertexX[v]);
						int bitsY = Float.floatToRawIntBits(vertexY[v]);
						int bitsZ = Float.floatToRawIntBits(vertexZ[v]);
						int start = vertexFaceStart[v];
						int end = vertexFaceStart[1 + v];
						for (int slot = start; ~slot > ~end; slot++) {
							int corner = -1 + groupFaceIndices[slot];
							if (-1 == corner) {
								break;
							}
							scratchBuffer.position = corner * stride;
							scratchBuffer.writeIntLE(bitsX, 0);
							scratchBuffer.writeIntLE(bitsY, 0);
							scratchBuffer.writeIntLE(bitsZ, 0);
						}
					}
				}
			}
			if (uploadColors != 0) {
				// With a normal attribute the lighting happens at draw time, so each corner gets
				// the plain face colour; a corner shared by several faces keeps the colour of the
				// last face written.
				if (normalBuffer != null) {
					for (int face = 0; ~faceCount < ~face; face++) {
						int color = computeFaceColor(faceColor[face], faceAlpha[face], 124, opacity, this.faceTexture[face]);
						scratchBuffer.position = stride * faceVertexA[face] + colorOffset;
						scratchBuffer.writeInt(color, 65280);
						scratchBuffer.position = stride * faceVertexB[face] + colorOffset;
						scratchBuffer.writeInt(color, 65280);
						scratchBuffer.position = faceVertexC[face] * stride + colorOffset;
						scratchBuffer.writeInt(color, 65280);
					}
				} else {
					// no normal buffer: bake the directional lighting into the vertex colors
					short[] baseB;
					byte[] baseFlags;
					short[] baseR;
					short[] baseG;
					if (null == colorCache) {
						baseB = this.faceColorB;
						baseFlags = cornerFlags;
						baseR = this.faceColorR;
						baseG = this.faceColorG;
					} else {
						baseB = colorCache.savedB;
						baseFlags = colorCache.savedFlags;
						baseR = colorCache.savedR;
						baseG = colorCache.savedG;
					}
					float lightX = renderer.lightDirection[0];
					float lightY = renderer.lightDirection[1];
					float lightZ = renderer.lightDirection[2];
					float ambient = renderer.ambient;
					// Both diffuse terms are divided by scaleFactor, which is why setRoll
					// invalidates the colour buffer.
					float diffuse = renderer.diffuse * 768.0F / scaleFactor;
					float backDiffuse = 768.0F * renderer.lightBackDiffuse / scaleFactor;
					for (int face = 0; faceCount > face; face++) {
						int color = computeFaceColor(faceColor[face], faceAlpha[face], 122, opacity, this.faceTexture[face]);
						float blue = (0xff & color >> -275124984) * renderer.lightBlue;
						short cornerA = faceVertexA[face];
						float green = (0xff & color >> -1712843696) * renderer.lightGreen;
						float red = renderer.lightRed * (color >>> -272155176);
						short countA = (short) baseFlags[cornerA];
						float dotA;
						// For a flat corner (count 0) the dot product is divided by 384, the value
						// of 0.0026041667 reciprocated; a smooth sum is divided by count * 256. A
						// smooth sum (0, 512, 0) with count 2 and lightY 0.5 gives 0.5.
						if (-1 == ~countA) {
							dotA = (baseG[cornerA] * lightY + lightX * baseB[cornerA] + baseR[cornerA] * lightZ) * 0.0026041667F;
						} else {
							dotA = (baseR[cornerA] * lightZ + (baseG[cornerA] * lightY + lightX * baseB[cornerA])) / (countA * 256);
						}
						// A positive dot uses diffuse and a negative one backDiffuse; the shade
						// then multiplies each light-tinted channel, and the result is clamped to
						// 0..255.
						float shadeA = (!(0.0F > dotA) ? diffuse : backDiffuse) * dotA + ambient;
						int redA = (int) (shadeA * red);
						if (~redA <= -1) {
							if (255 < redA) {
								redA = 255;
							}
						} else {
							redA = 0;
						}
						int greenA = (int) (shadeA * green);
						if (-1 >= ~greenA) {
							if (~greenA < -256) {
								greenA = 255;
							}
						} else {
							greenA = 0;
						}
						int blueA = (int) (blue * shadeA);
						if (~blueA <= -1) {
							if (~blueA < -256) {
								blueA = 255;
							}
						} else {
							blueA = 0;
						}
						scratchBuffer.position = stride * cornerA + colorOffset;
						scratchBuffer.writeByte(redA, true);
						scratchBuffer.writeByte(greenA, true);
						scratchBuffer.writeByte(blueA, true);
						// The alpha byte is 255 minus the face alpha, the same as the low byte
						// computeFaceColor produces.
						scratchBuffer.writeByte(-(faceAlpha[face] & 0xff) + 255, true);
						short cornerB = faceVertexB[face];
						short countB = (short) baseFlags[cornerB];
						float dotB;
						if (-1 != ~countB) {
							dotB = (baseB[cornerB] * lightX + baseG[cornerB] * lightY + baseR[cornerB] * lightZ) / (256 * countB);
						} else {
							dotB = (baseR[cornerB] * lightZ + (lightY * baseG[cornerB] + lightX * baseB[cornerB])) * 0.0026041667F;
						}
						float shadeB = ambient + dotB * (!(dotB < 0.0F) ? diffuse : backDiffuse);
						int redB = (int) (red * shadeB);
						int greenB = (int) (shadeB * green);
						if (~redB <= -1) {
							if (redB > 255) {
								redB = 255;
							}
						} else {
							redB = 0;
						}
						int blueB = (int) (shadeB * blue);
						if (greenB < 0) {
							greenB = 0;
						} else if (255 < greenB) {
							greenB = 255;
						}
						scratchBuffer.position = colorOffset - -(stride * cornerB);
						if (-1 < ~blueB) {
							blueB = 0;
						} else if (255 < blueB) {
							blueB = 255;
						}
						scratchBuffer.writeByte(redB, true);
						scratchBuffer.writeByte(greenB, true);
						scratchBuffer.writeByte(blueB, true);
						scratchBuffer.writeByte(-(0xff & faceAlpha[face]) + 255, true);
						short cornerC = faceVertexC[face];
						short countC = (short) baseFlags[cornerC];
						float dotC;
						if (-1 != ~countC) {
							dotC = (lightZ * baseR[cornerC] + (baseG[cornerC] * lightY + baseB[cornerC] * lightX)) / (countC * 256);
						} else {
							dotC = (baseB[cornerC] * lightX + baseG[cornerC] * lightY + lightZ * baseR[cornerC]) * 0.0026041667F;
						}
						float shadeC = (!(0.0F > dotC) ? diffuse : backDiffuse) * dotC + ambient;
						int redC = (int) (red * shadeC);
						if (0 > redC) {
							redC = 0;
						} else if (redC > 255) {
							redC = 255;
						}
						int greenC = (int) (shadeC * green);
						if (-1 < ~greenC) {
							greenC = 0;
						} else if (255 < greenC) {
							greenC = 255;
						}
						int blueC = (int) (blue * shadeC);
						scratchBuffer.position = stride * cornerC + colorOffset;
						if (blueC >= 0) {
							if (255 < blueC) {
								blueC = 255;
							}
						} else {
							blueC = 0;
						}
						scratchBuffer.writeByte(redC, true);
						scratchBuffer.writeByte(greenC, true);
						scratchBuffer.writeByte(blueC, true);
						scratchBuffer.writeByte(255 - (faceAlpha[face] & 0xff), true);
					}
				}
			}
			if (uploadNormals != 0) {
				byte[] normalCounts;
				short[] normalsG;
				short[] normalsR;
				short[] normalsB;
				if (null != colorCache) {
					normalCounts = colorCache.savedFlags;
					normalsG = colorCache.savedG;
					normalsR = colorCache.savedR;
					normalsB = colorCache.savedB;
				} else {
					normalsR = this.faceColorR;
					normalsB = this.faceColorB;
					normalsG = this.faceColorG;
					normalCounts = cornerFlags;
				}
				// Smooth normals are scaled by 3 / scaleFactor / count and flat ones by 3 / (1.5 *
				// scaleFactor), the same 256-versus-384 ratio as the baked path. With scaleFactor
				// 768, a count of 1 and a component of 256, the result is 1.0.
				float unitScale = 3.0F / scaleFactor;
				float flatScale = 3.0F / (scaleFactor + scaleFactor / 2);
				// Normals and UVs are written corner after corner, skipping stride minus their own
				// size to reach the next slot.
				scratchBuffer.position = normalOffset;
				if (renderer.littleEndian) {
					for (int corner = 0; ~corner > ~cornerCount; corner++) {
						int count = 0xff & normalCounts[corner];
						if (~count != -1) {
							float factor = unitScale / count;
							scratchBuffer.writeFloatLE(normalsB[corner] * factor, 124);
							scratchBuffer.writeFloatLE(factor * normalsG[corner], -119);
							scratchBuffer.writeFloatLE(normalsR[corner] * factor, -124);
						} else {
							scratchBuffer.writeFloatLE(flatScale * normalsB[corner], -117);
							scratchBuffer.writeFloatLE(normalsG[corner] * flatScale, -123);
							scratchBuffer.writeFloatLE(flatScale * normalsR[corner], 13);
						}
						scratchBuffer.position += stride - 12;
					}
				} else {
					for (int corner = 0; corner < cornerCount; corner++) {
						int count = normalCounts[corner] & 0xff;
						if (0 != count) {
							float factor = unitScale / count;
							scratchBuffer.writeFloat(-1839018424, factor * normalsB[corner]);
							scratchBuffer.writeFloat(-1839018424, factor * normalsG[corner]);
							scratchBuffer.writeFloat(-1839018424, factor * normalsR[corner]);
						} else {
							scratchBuffer.writeFloat(-1839018424, flatScale * normalsB[corner]);
							scratchBuffer.writeFloat(-1839018424, normalsG[corner] * flatScale);
							scratchBuffer.writeFloat(-1839018424, normalsR[corner] * flatScale);
						}
						scratchBuffer.position += -12 + stride;
					}
				}
			}
			if (uploadUvs != 0) {
				scratchBuffer.position = uvOffset;
				if (renderer.littleEndian) {
					for (int corner = 0; ~cornerCount < ~corner; corner++) {
						scratchBuffer.writeFloatLE(texU[corner], -119);
						scratchBuffer.writeFloatLE(texV[corner], -119);
						scratchBuffer.position += stride - 8;
					}
				} else {
					for (int corner = 0; corner < cornerCount; corner++) {
						scratchBuffer.writeFloat(-1839018424, texU[corner]);
						scratchBuffer.writeFloat(-1839018424, texV[corner]);
						scratchBuffer.position += stride - 8;
					}
				}
			}
			// The position is set to stride * cornerCount so the buffer calls receive the full
			// data length.
			scratchBuffer.position = stride * cornerCount;
			VertexData vertexBuffer;
			if (shared) {
				if (null == sharedVertexBuffer) {
					sharedVertexBuffer = renderer.createVertexBuffer(stride, scratchBuffer.data, scratchBuffer.position, true);
				} else {
					sharedVertexBuffer.upload(stride, scratchBuffer.data, scratchBuffer.position);
				}
				renderFlags = 0;
				vertexBuffer = sharedVertexBuffer;
			} else {
				vertexBuffer = renderer.createVertexBuffer(stride, scratchBuffer.data, scratchBuffer.position, false);
				needsRefresh = true;
			}
			// Attributes that were not uploaded keep whatever buffer and offset they had.
			if (uploadPositions != 0) {
				positionBuffer.offset = positionOffset;
				positionBuffer.buffer = vertexBuffer;
			}
			if (uploadUvs != 0) {
				uvBuffer.offset = uvOffset;
				uvBuffer.buffer = vertexBuffer;
			}
			if (uploadColors != 0) {
				colorBuffer.offset = colorOffset;
				colorBuffer.buffer = vertexBuffer;
			}
			if (uploadNormals != 0) {
				normalBuffer.buffer = vertexBuffer;
				normalBuffer.offset = normalOffset;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Rotates every vertex about the Z axis, changing X and Y; normals are not rotated.
	 */
	final void setHeight(int angle) {
		try {
			int sin = MapDecoder.sinTable[angle];
			int cos = MapDecoder.cosTable[angle];
			for (int v = 0; ~vertexCount < ~v; v++) {
				int rotated = vertexY[v] * sin + vertexX[v] * cos >> -1510522577;
				vertexY[v] = -(vertexX[v] * sin) + cos * vertexY[v] >> 450088911;
				vertexX[v] = rotated;
			}
			if (positionBuffer != null) {
				positionBuffer.buffer = null;
			}
			boundsValid = false;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Chooses a cube face from a direction: 0 or 1 when |y| exceeds both other components (0 for
	 * positive y), 2 or 3 when |z| exceeds |x| and |y| (2 for positive z), otherwise 4 or 5 by the
	 * sign of x. Ties fall through to x: (1, 1, 0) gives 4, and (0, -5, 2) gives 1.
	 */
	private static final int dominantAxis(int guard, float y, float x, float z) {
		try {
			float absX = !(0.0F > x) ? x : -x;
			float absY = 0.0F > y ? -y : y;
			if (guard != -14890) {
				screenV = -0.08663898F;
			}
			float absZ = !(z < 0.0F) ? z : -z;
			if (!(absX < absY) || !(absY > absZ)) {
				if (absX < absZ && absZ > absY) {
					if (0.0F < z) {
						return 2;
					}
					return 3;
				}
				if (x > 0.0F) {
					return 4;
				}
				return 5;
			}
			if (!(y > 0.0F)) {
				return 1;
			}
			return 0;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Fills result from this model, copying into storage's arrays each array that newFlags asks to
	 * copy and sharing the rest by reference. Storage arrays are reused when long enough and
	 * replaced otherwise. trackChanges marks each copied GPU handle in result.renderFlags so that
	 * drawFaces re-uploads those attributes into shared buffers.
	 */
	private final ToolkitModel copyInto(RenderModel result, RenderModel storage, int newFlags, boolean trackChanges,
			boolean shareBuffers, int guard) {
		try {
			result.flags = newFlags;
			result.featureMask = featureMask;
			result.scaleFactor = scaleFactor;
			result.vertexCount = vertexCount;
			result.opacity = opacity;
			result.vertexCapacity = vertexCapacity;
			result.renderFlags = 0;
			result.faceCount = faceCount;
			result.cornerCount = cornerCount;
			boolean copyX = ModelFlags.copiesVertexX(newFlags, (byte) 63, featureMask);
			if (guard > -62) {
				return null;
			}
			boolean copyY = ModelFlags.copiesVertexY(featureMask, false, newFlags);
			boolean copyZ = ModelFlags.copiesVertexZ(newFlags, featureMask, (byte) -71);
			// When no axis needs copying, all three arrays are shared, so later transforms on the
			// copy also move this model.
			if (!(copyZ | (copyY | copyX))) {
				result.vertexZ = vertexZ;
				result.vertexX = vertexX;
				result.vertexY = vertexY;
			} else {
				if (copyX) {
					if (storage.vertexX != null && ~vertexCapacity >= ~storage.vertexX.length) {
						result.vertexX = storage.vertexX;
					} else {
						result.vertexX = storage.vertexX = new int[vertexCapacity];
					}
				} else {
					result.vertexX = vertexX;
				}
				if (copyY) {
					if (storage.vertexY != null && ~storage.vertexY.length <= ~vertexCapacity) {
						result.vertexY = storage.vertexY;
					} else {
						result.vertexY = storage.vertexY = new int[vertexCapacity];
					}
				} else {
					result.vertexY = vertexY;
				}
				if (!copyZ) {
					result.vertexZ = vertexZ;
				} else if (storage.vertexZ != null && storage.vertexZ.length >= vertexCapacity) {
					result.vertexZ = storage.vertexZ;
				} else {
					result.vertexZ = storage.vertexZ = new int[vertexCapacity];
				}
				// The loop runs to vertexCapacity, copying the whole length of each duplicated
				// array.
				for (int v = 0; v < vertexCapacity; v++) {
					if (copyX) {
						result.vertexX[v] = vertexX[v];
					}
					if (copyY) {
						result.vertexY[v] = vertexY[v];
					}
					if (copyZ) {
						result.vertexZ[v] = vertexZ[v];
					}
				}
			}
			// A copied handle is storage's own VertexAttribute carrying this model's current buffer.
			// Clearing the copy's handle therefore leaves this model's handle alone. With
			// trackChanges, the bit sends the next upload to the shared buffer.
			if (ModelFlags.copiesPositionBuffer(featureMask, 55, newFlags)) {
				if (trackChanges) {
					result.renderFlags |= 1;
				}
				result.positionBuffer = storage.positionBuffer;
				result.positionBuffer.buffer = positionBuffer.buffer;
				result.positionBuffer.offset = positionBuffer.offset;
			} else if (!ModelFlags.hasPositionBuffer((byte) 123, featureMask, newFlags)) {
				result.positionBuffer = null;
			} else {
				result.positionBuffer = positionBuffer;
			}
			if (!ModelFlags.copiesFaceColors(featureMask, 1963, newFlags)) {
				result.faceColor = faceColor;
			} else {
				if (null != storage.faceColor && ~storage.faceColor.length <= ~faceCount) {
					result.faceColor = storage.faceColor;
				} else {
					result.faceColor = storage.faceColor = new short[faceCount];
				}
				for (int face = 0; ~faceCount < ~face; face++) {
					result.faceColor[face] = faceColor[face];
				}
			}
			if (ModelFlags.copiesFaceAlpha(-1, newFlags, featureMask)) {
				if (null != storage.faceAlpha && faceCount <= storage.faceAlpha.length) {
					result.faceAlpha = storage.faceAlpha;
				} else {
					result.faceAlpha = storage.faceAlpha = new byte[faceCount];
				}
				for (int face = 0; ~faceCount < ~face; face++) {
					result.faceAlpha[face] = faceAlpha[face];
				}
			} else {
				result.faceAlpha = faceAlpha;
			}
			if (!ModelFlags.copiesColorBuffer(-123, featureMask, newFlags)) {
				if (!ModelFlags.hasColorBuffer(featureMask, newFlags, 16384)) {
					result.colorBuffer = null;
				} else {
					result.colorBuffer = colorBuffer;
				}
			} else {
				result.colorBuffer = storage.colorBuffer;
				if (trackChanges) {
					result.renderFlags |= 2;
				}
				result.colorBuffer.offset = colorBuffer.offset;
				result.colorBuffer.buffer = colorBuffer.buffer;
			}
			// When this model has a merge cache, the cache arrays are copied as well, so the copy
			// keeps both the originals and the merged sums. cornerFlags is shared by reference in
			// both branches.
			if (ModelFlags.copiesNormals(featureMask, false, newFlags)) {
				if (null != storage.faceColorB && cornerCount <= storage.faceColorB.length) {
					result.faceColorG = storage.faceColorG;
					result.faceColorB = storage.faceColorB;
					result.faceColorR = storage.faceColorR;
				} else {
					int size = cornerCount;
					result.faceColorG = storage.faceColorG = new short[size];
					result.faceColorB = storage.faceColorB = new short[size];
					result.faceColorR = storage.faceColorR = new short[size];
				}
				if (colorCache == null) {
					for (int corner = 0; ~corner > ~cornerCount; corner++) {
						result.faceColorB[corner] = faceColorB[corner];
						result.faceColorG[corner] = faceColorG[corner];
						result.faceColorR[corner] = faceColorR[corner];
					}
				} else {
					if (null == storage.colorCache) {
						storage.colorCache = new ColorCache();
					}
					ColorCache cache = result.colorCache = storage.colorCache;
					if (cache.savedB == null || cache.savedB.length < cornerCount) {
						int size = cornerCount;
						cache.savedG = new short[size];
						cache.savedR = new short[size];
						cache.savedB = new short[size];
						cache.savedFlags = new byte[size];
					}
					for (int corner = 0; cornerCount > corner; corner++) {
						result.faceColorB[corner] = faceColorB[corner];
						result.faceColorG[corner] = faceColorG[corner];
						result.faceColorR[corner] = faceColorR[corner];
						cache.savedB[corner] = colorCache.savedB[corner];
						cache.savedG[corner] = colorCache.savedG[corner];
						cache.savedR[corner] = colorCache.savedR[corner];
						cache.savedFlags[corner] = colorCache.savedFlags[corner];
					}
				}
				result.cornerFlags = cornerFlags;
			} else {
				result.faceColorB = faceColorB;
				result.cornerFlags = cornerFlags;
				result.faceColorR = faceColorR;
				result.colorCache = colorCache;
				result.faceColorG = faceColorG;
			}
			if (ModelFlags.copiesNormalBuffer(newFlags, 21, featureMask)) {
				if (trackChanges) {
					result.renderFlags |= 4;
				}
				result.normalBuffer = storage.normalBuffer;
				result.normalBuffer.buffer = normalBuffer.buffer;
				result.normalBuffer.offset = normalBuffer.offset;
			} else if (ModelFlags.hasNormalBuffer(newFlags, 1024, featureMask)) {
				result.normalBuffer = normalBuffer;
			} else {
				result.normalBuffer = null;
			}
			if (!ModelFlags.copiesTexCoords(featureMask, newFlags, 0)) {
				result.texU = texU;
				result.texV = texV;
			} else {
				if (storage.texU != null && ~cornerCount >= ~storage.texU.length) {
					result.texV = storage.texV;
					result.texU = storage.texU;
				} else {
					int size = cornerCount;
					result.texV = storage.texV = new float[size];
					result.texU = storage.texU = new float[size];
				}
				for (int corner = 0; corner < cornerCount; corner++) {
					result.texU[corner] = texU[corner];
					result.texV[corner] = texV[corner];
				}
			}
			if (ModelFlags.copiesUvBuffer(false, newFlags, featureMask)) {
				result.uvBuffer = storage.uvBuffer;
				if (trackChanges) {
					result.renderFlags |= 8;
				}
				result.uvBuffer.offset = uvBuffer.offset;
				result.uvBuffer.buffer = uvBuffer.buffer;
			} else if (!ModelFlags.hasUvBuffer(newFlags, true, featureMask)) {
				result.uvBuffer = null;
			} else {
				result.uvBuffer = uvBuffer;
			}
			if (!ModelFlags.copiesFaceIndices(newFlags, -117, featureMask)) {
				result.faceVertexB = faceVertexB;
				result.faceVertexA = faceVertexA;
				result.faceVertexC = faceVertexC;
			} else {
				if (null != storage.faceVertexA && ~faceCount >= ~storage.faceVertexA.length) {
					result.faceVertexB = storage.faceVertexB;
					result.faceVertexA = storage.faceVertexA;
					result.faceVertexC = storage.faceVertexC;
				} else {
					int size = faceCount;
					result.faceVertexB = storage.faceVertexB = new short[size];
					result.faceVertexC = storage.faceVertexC = new short[size];
					result.faceVertexA = storage.faceVertexA = new short[size];
				}
				for (int face = 0; ~faceCount < ~face; face++) {
					result.faceVertexA[face] = faceVertexA[face];
					result.faceVertexB[face] = faceVertexB[face];
					result.faceVertexC[face] = faceVertexC[face];
				}
			}
			if (!ModelFlags.copiesIndexBuffer(featureMask, newFlags, -1)) {
				if (ModelFlags.hasIndexBuffer((byte) -87, featureMask, newFlags)) {
					result.indexHandle = indexHandle;
				} else {
					result.indexHandle = null;
				}
			} else {
				result.indexHandle = storage.indexHandle;
				if (trackChanges) {
					result.renderFlags |= 0x10;
				}
				result.indexHandle.buffer = indexHandle.buffer;
			}
			if (ModelFlags.copiesFaceTextures(featureMask, newFlags, 9684)) {
				if (storage.faceTexture != null && ~faceCount >= ~storage.faceTexture.length) {
					result.faceTexture = storage.faceTexture;
				} else {
					result.faceTexture = storage.faceTexture = new short[faceCount];
				}
				for (int face = 0; ~faceCount < ~face; face++) {
					result.faceTexture[face] = this.faceTexture[face];
				}
			} else {
				result.faceTexture = this.faceTexture;
			}
			result.vertexGroups = vertexGroups;
			result.vertexMask = vertexMask;
			// Bounds carry over only while valid; otherwise the copy recomputes them on demand.
			if (boundsValid) {
				result.maxY = maxY;
				result.maxX = maxX;
				result.minY = minY;
				result.radius = radius;
				result.minX = minX;
				result.boundsValid = true;
				result.maxZ = maxZ;
				result.minZ = minZ;
			} else {
				result.boundsValid = false;
			}
			// Attachments, group tables, slot lists and texture runs are always shared by
			// reference.
			result.children = children;
			result.faceGroups = faceGroups;
			result.faceMode = faceMode;
			result.groupFaceIndices = groupFaceIndices;
			result.joints = joints;
			result.vertexFaceStart = vertexFaceStart;
			result.textureRuns = textureRuns;
			return result;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Projects the vertex relative to the origin through the matrix. U is atan2(row 0, row 2) / 2π
	 * + 0.5 and V is asin(row 1 / length) / π + 0.5 + offset, so a point straight along row 2
	 * gives (0.5, 0.5 + offset). A vertex at the origin has length 0 and produces a NaN V. Results
	 * leave through sphereU and sphereV after the direction rule.
	 */
	private static final void computeSphereUv(int guard, float offset, float[] matrix, int originX, int y, int x,
			int direction, int z, int originZ, int originY) {
		try {
			int dx = x - originX;
			int dz = z - originZ;
			int dy = y - originY;
			float projectedX = matrix[1] * dy + dx * matrix[0] + dz * matrix[2];
			float projectedY = matrix[4] * dy + matrix[3] * dx + dz * matrix[5];
			float projectedZ = dz * matrix[8] + (matrix[6] * dx + matrix[7] * dy);
			if (guard > -123) {
				trimFloats((byte) -119, 93, null);
			}
			float length = (float) Math.sqrt(projectedZ * projectedZ + (projectedX * projectedX + projectedY * projectedY));
			float u = 0.5F + (float) Math.atan2(projectedX, projectedZ) / 6.2831855F;
			float v = offset + ((float) Math.asin(projectedY / length) / 3.1415927F + 0.5F);
			if (-2 != ~direction) {
				if (~direction == -3) {
					u = -u;
					v = -v;
				} else if (direction == 3) {
					float swap = u;
					u = v;
					v = -swap;
				}
			} else {
				float swap = u;
				u = -v;
				v = swap;
			}
			sphereU = u;
			sphereV = v;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Sets scaleFactor. Both the baked diffuse terms and the uploaded normals divide by it, so
	 * both buffers are cleared.
	 */
	final void setRoll(int value) {
		try {
			scaleFactor = (short) value;
			if (colorBuffer != null) {
				colorBuffer.buffer = null;
			}
			if (normalBuffer != null) {
				normalBuffer.buffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Projects the vertex relative to the origin through the matrix and takes (u, v) from the cube
	 * face chosen by dominantAxis. Faces 0 and 1 use row 0 for u and row 2 for v (negated for 0);
	 * 2 and 3 use row 0 for u (negated for 2) and -row 1 for v; 4 and 5 use row 2 for u (negated
	 * for 5) and -row 1 for v. offset shifts the row-0 terms, scaleV the row-2 terms and scaleU
	 * the row-1 terms, and 0.5 centres them. Results leave through planeU and planeV.
	 */
	private static final void computeCubeUv(float scaleU, int y, float[] matrix, int z, int guard, float scaleV,
			int originX, int direction, int originY, float offset, int originZ, int face, int x) {
		try {
			int dz = z - originZ;
			int dy = y - originY;
			int dx = x - originX;
			float projectedX = matrix[0] * dx + matrix[1] * dy + matrix[2] * dz;
			float projectedY = dz * matrix[5] + (dy * matrix[4] + dx * matrix[3]);
			float projectedZ = matrix[8] * dz + (matrix[6] * dx + dy * matrix[7]);
			float v;
			float u;
			if (0 == face) {
				v = 0.5F + (-projectedZ + scaleV);
				u = 0.5F + (offset + projectedX);
			} else if (face == 1) {
				u = offset + projectedX + 0.5F;
				v = 0.5F + (projectedZ + scaleV);
			} else if (2 != face) {
				if (3 != face) {
					if (face != 4) {
						v = -projectedY + scaleU + 0.5F;
						u = -projectedZ + scaleV + 0.5F;
					} else {
						u = scaleV + projectedZ + 0.5F;
						v = 0.5F + (-projectedY + scaleU);
					}
				} else {
					u = projectedX + offset + 0.5F;
					v = 0.5F + (scaleU + -projectedY);
				}
			} else {
				v = scaleU + -projectedY + 0.5F;
				u = offset + -projectedX + 0.5F;
			}
			if (guard > -12) {
				sphereV = -1.2751079F;
			}
			if (-2 == ~direction) {
				float swap = u;
				u = -v;
				v = swap;
			} else if (direction == 2) {
				u = -u;
				v = -v;
			} else if (~direction == -4) {
				float swap = u;
				u = v;
				v = -swap;
			}
			planeV = v;
			planeU = u;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Picks the model at a screen point. The eight bounding-box corners are projected first;
	 * unless the point lies strictly inside their screen rectangle the answer is false. When
	 * boundsOnly is set, that hit is enough. Otherwise every vertex is projected and each face
	 * whose three corners lie in front of the near plane is tested with isInTriangleBounds.
	 */
	final boolean tryPlace(int pointX, int pointY, Transform transform, boolean boundsOnly) {
		try {
			Matrix4 model = (Matrix4) transform;
			Matrix4 view = renderer.camera;
			float xBase = view.m03 + (view.m01 * model.m13 + model.m03 * view.m00 + view.m02 * model.m23);
			float yBase = model.m13 * view.m11 + model.m03 * view.m10 + view.m12 * model.m23 + view.m13;
			float depthBase = model.m23 * view.m22 + (model.m13 * view.m21 + model.m03 * view.m20) + view.m23;
			float xFromX = view.m01 * model.m10 + view.m00 * model.m00 + view.m02 * model.m20;
			float xFromY = view.m00 * model.m01 + model.m11 * view.m01 + model.m21 * view.m02;
			float xFromZ = view.m01 * model.m12 + view.m00 * model.m02 + model.m22 * view.m02;
			float yFromX = model.m10 * view.m11 + model.m00 * view.m10 + view.m12 * model.m20;
			float yFromY = view.m11 * model.m11 + model.m01 * view.m10 + model.m21 * view.m12;
			float yFromZ = view.m11 * model.m12 + model.m02 * view.m10 + view.m12 * model.m22;
			float depthFromX = model.m20 * view.m22 + (view.m21 * model.m10 + view.m20 * model.m00);
			float depthFromY = model.m01 * view.m20 + view.m21 * model.m11 + view.m22 * model.m21;
			float depthFromZ = model.m02 * view.m20 + view.m21 * model.m12 + view.m22 * model.m22;
			int anyVisible = 0;
			float screenMinX = Float.MAX_VALUE;
			float screenMaxX = -3.4028235E38F;
			float screenMinY = Float.MAX_VALUE;
			float screenMaxY = -3.4028235E38F;
			int scaleX = renderer.scaleX;
			int scaleY = renderer.scaleY;
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			// The corners run in binary order: bit 0 selects maxX, bit 1 maxY and bit 2 maxZ.
			boxX[0] = minX;
			boxY[0] = minY;
			boxZ[0] = minZ;
			boxX[1] = maxX;
			boxY[1] = minY;
			boxX[2] = minX;
			boxZ[1] = minZ;
			boxY[2] = maxY;
			boxX[3] = maxX;
			boxZ[2] = minZ;
			boxY[3] = maxY;
			boxX[4] = minX;
			boxZ[3] = minZ;
			boxY[4] = minY;
			boxX[5] = maxX;
			boxZ[4] = maxZ;
			boxY[5] = minY;
			boxZ[5] = maxZ;
			boxX[6] = minX;
			boxY[6] = maxY;
			boxZ[6] = maxZ;
			boxX[7] = maxX;
			boxY[7] = maxY;
			boxZ[7] = maxZ;
			for (int corner = 0; 8 > corner; corner++) {
				float y = boxY[corner];
				float x = boxX[corner];
				float z = boxZ[corner];
				float projectedY = yBase + (z * yFromZ + (x * yFromX + yFromY * y));
				float depth = depthBase + (z * depthFromZ + (depthFromX * x + depthFromY * y));
				float projectedX = z * xFromZ + (xFromY * y + x * xFromX) + xBase;
				// Corners behind the near plane are left out; if all eight are behind, anyVisible
				// stays 0 and nothing is picked.
				if (renderer.nearPlane <= depth) {
					float sx = scaleX * projectedX / depth + renderer.originX;
					if (screenMinX > sx) {
						screenMinX = sx;
					}
					if (screenMaxX < sx) {
						screenMaxX = sx;
					}
					float sy = scaleY * projectedY / depth + renderer.originY;
					if (sy > screenMaxY) {
						screenMaxY = sy;
					}
					if (sy < screenMinY) {
						screenMinY = sy;
					}
					anyVisible = 1;
				}
			}
			if (anyVisible != 0 && screenMinX < pointX && screenMaxX > pointX && screenMinY < pointY && pointY < screenMaxY) {
				if (boundsOnly) {
					return true;
				}
				if (~screenX.length > ~cornerCount) {
					screenX = new int[cornerCount];
					screenY = new int[cornerCount];
				}
				// Every corner belongs to exactly one vertex's slot range, so this pass overwrites
				// each screenX entry that the face test reads.
				for (int v = 0; ~v > ~vertexCount; v++) {
					float x = vertexX[v];
					float y = vertexY[v];
					float z = vertexZ[v];
					float projectedY = yFromY * y + yFromX * x + yFromZ * z + yBase;
					float projectedX = xBase + (z * xFromZ + (xFromY * y + x * xFromX));
					float depth = depthFromY * y + x * depthFromX + z * depthFromZ + depthBase;
					if (depth >= renderer.nearPlane) {
						int sx = (int) (scaleX * projectedX / depth + renderer.originX);
						int sy = (int) (renderer.originY + projectedY * scaleY / depth);
						int start = vertexFaceStart[v];
						int end = vertexFaceStart[v + 1];
						for (int slot = start; ~slot > ~end; slot++) {
							int corner = groupFaceIndices[slot] - 1;
							if (~corner == 0) {
								break;
							}
							screenX[corner] = sx;
							screenY[corner] = sy;
						}
					} else {
						int start = vertexFaceStart[v];
						int end = vertexFaceStart[v - -1];
						for (int slot = start; end > slot && -1 != groupFaceIndices[slot] - 1; slot++) {
							screenX[-1 + groupFaceIndices[slot]] = -999999;
						}
					}
				}
				// A point inside the bounding rectangle of any visible face counts as a hit.
				for (int face = 0; ~face > ~faceCount; face++) {
					if (screenX[faceVertexA[face]] != -999999 && ~screenX[faceVertexB[face]] != 999998
							&& ~screenX[faceVertexC[face]] != 999998
							&& isInTriangleBounds(pointY, (byte) 79, screenY[faceVertexA[face]], screenY[faceVertexB[face]],
									screenX[faceVertexA[face]], screenX[faceVertexC[face]], screenY[faceVertexC[face]],
									screenX[faceVertexB[face]], pointX)) {
						return true;
					}
				}
				return false;
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	final int getMode() {
		try {
			return opacity;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Draws the model with the current renderer state. It uploads tracked attributes into the
	 * shared buffers, then any other missing attribute and the index buffer, frees unneeded
	 * arrays, binds the four attributes and issues one indexed draw per texture run.
	 */
	private final void drawFaces(byte guard) {
		try {
			if (faceCount == 0) {
				return;
			}
			// When renderFlags is non-zero, tracked attributes go into the shared buffers first;
			// the second call creates a fresh buffer for any handle that is still empty.
			if (~renderFlags != -1) {
				uploadVertexData(-100, true);
			}
			uploadVertexData(-118, false);
			if (guard > -98) {
				drawLines(-35, null, 95, 64, 99, -90, true);
			}
			// The index buffer is uploaded into the shared one when the copy tracks its indices
			// (bit 0x10).
			if (indexHandle.buffer == null) {
				uploadIndices(-1132055057, ~(renderFlags & 0x10) != -1);
			}
			discardUnusedData(false);
			renderer.setNormalsEnabled(null != normalBuffer);
			renderer.bindVertexArrays(positionBuffer, normalBuffer, colorBuffer, uvBuffer);
			// one draw call per run of faces sharing a texture
			int runCount = textureRuns.length - 1;
			for (int run = 0; run < runCount; run++) {
				int start = textureRuns[run];
				int end = textureRuns[1 + run];
				// A face texture of -1 reads back as 65535 after masking and is passed on as -1,
				// meaning untextured.
				int texture = faceTexture[start] & 0xffff;
				if (texture == 65535) {
					texture = -1;
				}
				renderer.bindTexture(texture, null != normalBuffer);
				// Offsets and counts are in indices, three per face: a run of faces 10 up to 15
				// draws 15 indices starting at index 30.
				renderer.drawIndexed(indexHandle.buffer, 4, 3 * start, 3 * (-start + end));
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Mask- and matrix-aware form of drawLines. Vertices and faces take part only when the mask
	 * shares a bit with vertexMask or faceMode (or those arrays are null). When matrix is
	 * non-null, translation, rotation and scaling happen in the frame given by its 3×3 part
	 * (entries 0–8, where 32768 is 1.0), with entries 9–11 as an origin and 12–14 as a pivot, both
	 * in coordinate units / 16.
	 */
	final void drawPolygons(int type, int[] groups, int x, int y, int z, boolean updateNormals, int mask,
			int[] matrix) {
		try {
			int groupCount = groups.length;
			if (-1 == ~type) {
				int offsetZ = z << 4;
				int offsetY = y << 4;
				int offsetX = x << 4;
				centerZ = 0;
				int count = 0;
				centerY = 0;
				centerX = 0;
				for (int g = 0; groupCount > g; g++) {
					int group = groups[g];
					if (~vertexGroups.length < ~group) {
						int[] vertices = vertexGroups[group];
						for (int k = 0; vertices.length > k; k++) {
							int v = vertices[k];
							if (null == vertexMask || 0 != (vertexMask[v] & mask)) {
								centerX += vertexX[v];
								centerY += vertexY[v];
								centerZ += vertexZ[v];
								count++;
							}
						}
					}
				}
				// The centroid is recorded and centerDirty set only when at least one vertex
				// passed the mask.
				if (0 < count) {
					centerZ = centerZ / count + offsetZ;
					centerY = centerY / count + offsetY;
					centerX = offsetX + centerX / count;
					centerDirty = true;
					return;
				}
				centerZ = offsetZ;
				centerY = offsetY;
				centerX = offsetX;
				return;
			}
			if (type == 1) {
				// With a matrix, the offset is first mapped through its rows; the bias 16384 and a
				// shift reducing to 15 make 32768 equal to 1.0.
				if (matrix != null) {
					int transformedX = z * matrix[2] + (matrix[0] * x + matrix[1] * y) - -16384 >> -1469136977;
					int transformedY = matrix[3] * x - (-(matrix[4] * y) + (-(matrix[5] * z) - 16384)) >> -1407795409;
					int transformedZ = matrix[8] * z + x * matrix[6] + y * matrix[7] + 16384 >> 1386157263;
					x = transformedX;
					y = transformedY;
					z = transformedZ;
				}
				int offsetY = y << 4;
				int offsetX = x << 4;
				int offsetZ = z << 4;
				for (int g = 0; ~groupCount < ~g; g++) {
					int group = groups[g];
					if (~vertexGroups.length < ~group) {
						int[] vertices = vertexGroups[group];
						for (int k = 0; ~k > ~vertices.length; k++) {
							int v = vertices[k];
							if (null == vertexMask || -1 != ~(mask & vertexMask[v])) {
								vertexX[v] += offsetX;
								vertexY[v] += offsetY;
								vertexZ[v] += offsetZ;
							}
						}
					}
				}
				return;
			}
			if (-3 == ~type) {
				if (null != matrix) {
					// The shifts reduce to 4, bringing the origin and pivot to the same ×16 scale
					// as the coordinates.
					int originX = matrix[9] << 113242436;
					int originY = matrix[10] << -1335226780;
					int originZ = matrix[11] << 619806180;
					int pivotX = matrix[12] << 565584388;
					int pivotY = matrix[13] << 2039380452;
					int pivotZ = matrix[14] << 582503300;
					// The centroid is mapped through the transposed matrix (the reads follow
					// columns) and offset by the pivot, once per centroid.
					if (centerDirty) {
						int newX = matrix[3] * centerY + (centerX * matrix[0] - -(centerZ * matrix[6]) - -16384) >> -456384017;
						int newY = (centerZ * matrix[7] + centerX * matrix[1] + (matrix[4] * centerY + 16384) >> 1939928815) + pivotY;
						int newZ = 16384 + (matrix[5] * centerY + matrix[2] * centerX + centerZ * matrix[8]) >> -932641521;
						int shiftedX = newX + pivotX;
						int shiftedZ = newZ + pivotZ;
						centerY = newY;
						centerX = shiftedX;
						centerZ = shiftedZ;
						centerDirty = false;
					}
					int[] rotation = new int[9];
					int cosX = MapDecoder.cosTable[x];
					int sinX = MapDecoder.sinTable[x];
					int cosY = MapDecoder.cosTable[y];
					int sinY = MapDecoder.sinTable[y];
					int cosZ = MapDecoder.cosTable[z];
					int sinZ = MapDecoder.sinTable[z];
					// The rotation combines the three table angles into fixed-point products, each
					// reduced with the 16384 bias and a 15-bit shift.
					int sinXcosZ = 16384 + sinX * cosZ >> -1132055057;
					int sinXsinZ = 16384 + sinZ * sinX >> -2486577;
					rotation[1] = -cosY * sinZ + sinY * sinXcosZ - -16384 >> -1539870161;
					rotation[8] = cosX * cosY - -16384 >> -1749156753;
					rotation[4] = 16384 + cosX * cosZ >> 1155648495;
					rotation[0] = 16384 + cosY * cosZ - -(sinXsinZ * sinY) >> 1320751695;
					rotation[5] = -sinX;
					rotation[2] = 16384 + cosX * sinY >> -1655247761;
					rotation[7] = sinY * sinZ - (-(sinXcosZ * cosY) - 16384) >> 978034511;
					rotation[6] = cosZ * -sinY - -(sinXsinZ * cosY) - -16384 >> 2108014543;
					rotation[3] = 16384 + cosX * sinZ >> -373410801;
					int rotatedCenterX = -centerZ * rotation[2] + (rotation[1] * -centerY + rotation[0] * -centerX + 16384) >> 364304175;
					int rotatedCenterY = -centerZ * rotation[5] + -centerX * rotation[3] - (-(-centerY * rotation[4]) - 16384) >> 928667311;
					int rotatedCenterZ = rotation[7] * -centerY + (-centerX * rotation[6] + rotation[8] * -centerZ - -16384) >> -215353713;
					int translateX = centerX + rotatedCenterX;
					int translateY = rotatedCenterY - -centerY;
					int translateZ = centerZ + rotatedCenterZ;
					// combined = rotation × matrixᵀ and result = matrix × combined, so each vertex
					// is transformed by M·R·Mᵀ: the rotation takes place in the matrix's frame.
					int[] combined = new int[9];
					for (int row = 0; -4 < ~row; row++) {
						for (int column = 0; column < 3; column++) {
							int sum = 0;
							for (int k = 0; -4 < ~k; k++) {
								sum += matrix[k + 3 * column] * rotation[k + 3 * row];
							}
							combined[3 * row + column] = sum + 16384 >> -294565457;
						}
					}
					int pivotRotatedX = rotation[2] * pivotZ + (rotation[1] * pivotY + pivotX * rotation[0]) - -16384 >> 1130451951;
					int pivotRotatedY = 16384 + pivotZ * rotation[5] + (rotation[4] * pivotY + pivotX * rotation[3]) >> 1436874351;
					int totalX = pivotRotatedX + translateX;
					int pivotRotatedZ = 16384 + pivotX * rotation[6] + (rotation[7] * pivotY - -(rotation[8] * pivotZ)) >> -1882261649;
					int totalY = pivotRotatedY + translateY;
					int totalZ = pivotRotatedZ + translateZ;
					int[] result = new int[9];
					for (int row = 0; 3 > row; row++) {
						for (int column = 0; 3 > column; column++) {
							int sum = 0;
							for (int k = 0; -4 < ~k; k++) {
								sum += combined[column + k * 3] * matrix[row * 3 + k];
							}
							result[row * 3 + column] = sum + 16384 >> -229555601;
						}
					}
					// The translation rotates the pivot, adds the centre's own displacement, maps
					// the total back through the matrix and adds the origin.
					int resultX = 16384 + (matrix[2] * totalZ + totalY * matrix[1]) + matrix[0] * totalX >> -427669585;
					int resultY = 16384 + matrix[3] * totalX + totalY * matrix[4] + matrix[5] * totalZ >> -604310065;
					int resultZ = matrix[7] * totalY + totalX * matrix[6] + (totalZ * matrix[8] + 16384) >> 1156338767;
					int finalX = resultX + originX;
					int finalY = resultY + originY;
					int finalZ = resultZ + originZ;
					for (int g = 0; ~g > ~groupCount; g++) {
						int group = groups[g];
						if (~vertexGroups.length < ~group) {
							int[] vertices = vertexGroups[group];
							for (int k = 0; ~vertices.length < ~k; k++) {
								int v = vertices[k];
								if (vertexMask == null || 0 != (mask & vertexMask[v])) {
									int newX = result[2] * vertexZ[v] + (result[0] * vertexX[v] + (vertexY[v] * result[1] + 16384))
											>> -760505105;
									int newY = (16384 + (result[5] * vertexZ[v] + vertexY[v] * result[4]) + vertexX[v] * result[3]
											>> 753827279) + finalY;
									int newZ = result[6] * vertexX[v] - (-(result[7] * vertexY[v]) - (vertexZ[v] * result[8] + 16384))
											>> 376373327;
									int shiftedX = newX + finalX;
									int shiftedZ = newZ + finalZ;
									vertexX[v] = shiftedX;
									vertexY[v] = newY;
									vertexZ[v] = shiftedZ;
								}
							}
						}
					}
					return;
				}
				// Without a matrix this mirrors drawLines type 2 in the fixed z, x, y order,
				// limited to masked vertices.
				for (int g = 0; ~groupCount < ~g; g++) {
					int group = groups[g];
					if (group < vertexGroups.length) {
						int[] vertices = vertexGroups[group];
						for (int k = 0; vertices.length > k; k++) {
							int v = vertices[k];
							if (vertexMask == null || ~(mask & vertexMask[v]) != -1) {
								vertexX[v] -= centerX;
								vertexY[v] -= centerY;
								vertexZ[v] -= centerZ;
								if (~z != -1) {
									int sin = MapDecoder.sinTable[z];
									int cos = MapDecoder.cosTable[z];
									int rotated = 32767 + sin * vertexY[v] - -(vertexX[v] * cos) >> 1243831727;
									vertexY[v] = 32767 + (-(vertexX[v] * sin) + cos * vertexY[v]) >> -172603121;
									vertexX[v] = rotated;
								}
								if (-1 != ~x) {
									int sin = MapDecoder.sinTable[x];
									int cos = MapDecoder.cosTable[x];
									int rotated = 32767 + cos * vertexY[v] - sin * vertexZ[v] >> 946987375;
									vertexZ[v] = vertexZ[v] * cos + vertexY[v] * sin + 32767 >> -936306225;
									vertexY[v] = rotated;
								}
								if (0 != y) {
									int sin = MapDecoder.sinTable[y];
									int cos = MapDecoder.cosTable[y];
									int rotated = sin * vertexZ[v] + (cos * vertexX[v] - -32767) >> -2014045361;
									vertexZ[v] = 32767 + cos * vertexZ[v] + -(sin * vertexX[v]) >> -1061812177;
									vertexX[v] = rotated;
								}
								vertexX[v] += centerX;
								vertexY[v] += centerY;
								vertexZ[v] += centerZ;
							}
						}
					}
				}
				// Normals of masked vertices rotate with them on request, and the normal or baked
				// colour buffer is cleared.
				if (updateNormals) {
					for (int g = 0; groupCount > g; g++) {
						int group = groups[g];
						if (group < vertexGroups.length) {
							int[] vertices = vertexGroups[group];
							for (int k = 0; k < vertices.length; k++) {
								int v = vertices[k];
								if (vertexMask == null || ~(mask & vertexMask[v]) != -1) {
									int start = vertexFaceStart[v];
									int end = vertexFaceStart[v - -1];
									for (int slot = start; slot < end; slot++) {
										int corner = -1 + groupFaceIndices[slot];
										if (~corner == 0) {
											break;
										}
										if (-1 != ~z) {
											int sin = MapDecoder.sinTable[z];
											int cos = MapDecoder.cosTable[z];
											int rotated = sin * faceColorG[corner] - (-(cos * faceColorB[corner]) - 32767) >> -41616657;
											faceColorG[corner] = (short) (32767 + (-(sin * faceColorB[corner]) + faceColorG[corner] * cos) >> -1062723345);
											faceColorB[corner] = (short) rotated;
										}
										if (~x != -1) {
											int sin = MapDecoder.sinTable[x];
											int cos = MapDecoder.cosTable[x];
											int rotated = 32767 + faceColorG[corner] * cos + -(sin * faceColorR[corner]) >> -1585838289;
											faceColorR[corner] = (short) (32767 + (sin * faceColorG[corner] + faceColorR[corner] * cos) >> -415813841);
											faceColorG[corner] = (short) rotated;
										}
										if (0 != y) {
											int sin = MapDecoder.sinTable[y];
											int cos = MapDecoder.cosTable[y];
											int rotated = 32767 + (cos * faceColorB[corner] + faceColorR[corner] * sin) >> 33249615;
											faceColorR[corner] = (short) (32767 + faceColorR[corner] * cos + -(sin * faceColorB[corner]) >> 1366947151);
											faceColorB[corner] = (short) rotated;
										}
									}
								}
							}
						}
					}
					if (null == normalBuffer && null != colorBuffer) {
						colorBuffer.buffer = null;
					}
					if (normalBuffer == null) {
						return;
					}
					normalBuffer.buffer = null;
				}
				return;
			}
			if (~type == -4) {
				if (null == matrix) {
					for (int g = 0; g < groupCount; g++) {
						int group = groups[g];
						if (~vertexGroups.length < ~group) {
							int[] vertices = vertexGroups[group];
							for (int k = 0; k < vertices.length; k++) {
								int v = vertices[k];
								if (null == vertexMask || -1 != ~(vertexMask[v] & mask)) {
									vertexX[v] -= centerX;
									vertexY[v] -= centerY;
									vertexZ[v] -= centerZ;
									// The shift reduces to 7, so 128 keeps an axis unchanged.
									vertexX[v] = vertexX[v] * x >> -96561785;
									vertexY[v] = y * vertexY[v] >> 239112007;
									vertexZ[v] = z * vertexZ[v] >> -1204553465;
									vertexX[v] += centerX;
									vertexY[v] += centerY;
									vertexZ[v] += centerZ;
								}
							}
						}
					}
					return;
				}
				int originX = matrix[9] << 2143771844;
				int originY = matrix[10] << -1371063932;
				int originZ = matrix[11] << -1171953916;
				int pivotX = matrix[12] << 744375908;
				int pivotY = matrix[13] << -838171324;
				int pivotZ = matrix[14] << -1093538652;
				if (centerDirty) {
					int newX = centerZ * matrix[6] + centerX * matrix[0] + (centerY * matrix[3] - -16384) >> -879484625;
					int newY = (matrix[7] * centerZ + matrix[1] * centerX - (-(matrix[4] * centerY) - 16384) >> 1432799727) + pivotY;
					int newZ = 16384 + (centerX * matrix[2] + (matrix[5] * centerY - -(matrix[8] * centerZ))) >> 1404328783;
					centerX = newX + pivotX;
					centerY = newY;
					int shiftedZ = newZ + pivotZ;
					centerDirty = false;
					centerZ = shiftedZ;
				}
				// The shifts reduce to 15 and 7, giving scale = x * 256, so 128 becomes 32768,
				// which is 1.0 in this 15-bit fixed point.
				int scaleX = x << 17411151 >> 1474453095;
				int scaleY = y << 1957700783 >> -825222201;
				int scaleZ = z << 1059726575 >> 65042087;
				int scaledCenterX = 16384 + -centerX * scaleX >> 1429602479;
				int scaledCenterY = scaleY * -centerY - -16384 >> -1693099761;
				int scaledCenterZ = -centerZ * scaleZ + 16384 >> 121359151;
				int translateX = scaledCenterX - -centerX;
				int translateY = scaledCenterY + centerY;
				int translateZ = centerZ + scaledCenterZ;
				// scaling holds diag(scale) × Mᵀ, and combined = M × scaling, giving the scale
				// M·S·Mᵀ in the matrix's frame.
				int[] scaling = new int[9];
				scaling[0] = scaleX * matrix[0] + 16384 >> -2015463409;
				scaling[2] = 16384 + scaleX * matrix[6] >> 764612623;
				scaling[1] = 16384 + matrix[3] * scaleX >> -221035857;
				scaling[5] = matrix[7] * scaleY + 16384 >> -174413297;
				scaling[6] = 16384 + matrix[2] * scaleZ >> -2065744113;
				scaling[3] = 16384 + matrix[1] * scaleY >> -1576300305;
				scaling[4] = scaleY * matrix[4] + 16384 >> -956726641;
				scaling[8] = 16384 + matrix[8] * scaleZ >> 1383257807;
				scaling[7] = 16384 + scaleZ * matrix[5] >> -2053879921;
				int pivotScaledX = scaleX * pivotX - -16384 >> 357739567;
				int pivotScaledY = pivotY * scaleY + 16384 >> 872407855;
				int totalX = pivotScaledX + translateX;
				int pivotScaledZ = scaleZ * pivotZ + 16384 >> -1896066097;
				int totalY = pivotScaledY + translateY;
				int totalZ = pivotScaledZ + translateZ;
				int[] combined = new int[9];
				for (int row = 0; 3 > row; row++) {
					for (int column = 0; ~column > -4; column++) {
						int sum = 0;
						for (int k = 0; 3 > k; k++) {
							sum += scaling[k * 3 + column] * matrix[row * 3 - -k];
						}
						combined[column + 3 * row] = sum + 16384 >> -817844849;
					}
				}
				// The translation scales the pivot and the centre's displacement, maps the total
				// through the matrix and adds the origin.
				int resultX = 16384 + (totalZ * matrix[2] + (matrix[0] * totalX + totalY * matrix[1])) >> -1389943313;
				int resultY = (16384 + matrix[4] * totalY + matrix[3] * totalX - -(matrix[5] * totalZ) >> -1376915985) + originY;
				int finalX = resultX + originX;
				int resultZ = (16384 + matrix[7] * totalY + matrix[6] * totalX - -(totalZ * matrix[8]) >> -1590606897) + originZ;
				for (int g = 0; g < groupCount; g++) {
					int group = groups[g];
					if (~vertexGroups.length < ~group) {
						int[] vertices = vertexGroups[group];
						for (int k = 0; ~k > ~vertices.length; k++) {
							int v = vertices[k];
							if (null == vertexMask || (mask & vertexMask[v]) != 0) {
								int newX = vertexY[v] * combined[1] + (vertexX[v] * combined[0] - (-(combined[2] * vertexZ[v]) - 16384))
										>> -68023089;
								int newY = combined[3] * vertexX[v] + vertexY[v] * combined[4] - -(combined[5] * vertexZ[v]) + 16384 >> -1199445521;
								int shiftedX = newX + finalX;
								int newZ = 16384 + (vertexX[v] * combined[6] + combined[7] * vertexY[v]) - -(vertexZ[v] * combined[8])
										>> -2092492113;
								int shiftedY = newY + resultY;
								int shiftedZ = newZ + resultZ;
								vertexX[v] = shiftedX;
								vertexY[v] = shiftedY;
								vertexZ[v] = shiftedZ;
							}
						}
					}
				}
				return;
			}
			if (-6 == ~type) {
				if (faceGroups != null) {
					for (int g = 0; ~groupCount < ~g; g++) {
						int group = groups[g];
						if (~group > ~faceGroups.length) {
							int[] faces = faceGroups[group];
							for (int k = 0; faces.length > k; k++) {
								int face = faces[k];
								// Only faces whose mode bits share a bit with the mask change; the
								// colour buffer is cleared per changed face.
								if (faceMode == null || 0 != (faceMode[face] & mask)) {
									int alpha = (faceAlpha[face] & 0xff) - -(8 * x);
									if (alpha < 0) {
										alpha = 0;
									} else if (alpha > 255) {
										alpha = 255;
									}
									faceAlpha[face] = (byte) alpha;
									if (null != colorBuffer) {
										colorBuffer.buffer = null;
									}
								}
							}
						}
					}
				}
				return;
			}
			if (7 != type) {
				return;
			}
			if (faceGroups != null) {
				for (int g = 0; ~groupCount < ~g; g++) {
					int group = groups[g];
					if (faceGroups.length > group) {
						int[] faces = faceGroups[group];
						for (int k = 0; ~faces.length < ~k; k++) {
							int face = faces[k];
							if (faceMode == null || -1 != ~(faceMode[face] & mask)) {
								int hsl = faceColor[face] & 0xffff;
								int hue = 0x3f & hsl >> -439300694;
								// 0x3e0 covers bits 5–9, but the shift by 7 keeps only bits 7–9,
								// the same saturation field as elsewhere.
								int saturation = (0x3e0 & hsl) >> 1762030599;
								int newHue = hue + x & 0x3f;
								int lightness = hsl & 0x7f;
								int newSaturation = saturation + y / 4;
								int newLightness = lightness + z;
								if (~newSaturation > -1) {
									newSaturation = 0;
								} else if (newSaturation > 7) {
									newSaturation = 7;
								}
								if (-1 < ~newLightness) {
									newLightness = 0;
								} else if (127 < newLightness) {
									newLightness = 127;
								}
								faceColor[face] = (short) TileUtil.combineFlags(newLightness,
										TileUtil.combineFlags(newHue << -387133590, newSaturation << 1878235911));
								if (colorBuffer != null) {
									colorBuffer.buffer = null;
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	final int getX() {
		try {
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			return minX;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	final ParticleEmitter[] getJoints() {
		try {
			return joints;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns a new array holding the first length entries of source; used to trim the normal
	 * arrays to cornerCount.
	 */
	private static final short[] trimShorts(int length, short[] source, int guard) {
		try {
			short[] trimmed = new short[length];
			ArrayUtil.copy(source, 0, trimmed, 0, length);
			if (guard == 32767) {
				return trimmed;
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns maxZ, recomputing the bounds first when they are stale.
	 */
	final int getLevel() {
		try {
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			return maxZ;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Builds the model's shadow image. The bounding box pushed along the shadow offsets gives a
	 * ground rectangle in shadowShift units; the previous raster is reused and cleared when
	 * canHold accepts the size, otherwise a new one is made, and rasterizeShadow fills it. A model
	 * with no corners returns null.
	 */
	final Matrix transform(Matrix previous) {
		try {
			if (~cornerCount == -1) {
				return null;
			}
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			int left;
			int right;
			// The sign of each offset decides whether minY or maxY bounds each side. With
			// shadowOffsetX 64, minY -512 and maxY 0, left comes from minX and right from maxX +
			// 128, before the shadowShift.
			if (renderer.shadowOffsetX <= 0) {
				left = -(minY * renderer.shadowOffsetX >> -1802170488) + minX >> renderer.shadowShift;
				right = maxX + -(maxY * renderer.shadowOffsetX >> -203731960) >> renderer.shadowShift;
			} else {
				left = -(maxY * renderer.shadowOffsetX >> -1032670360) + minX >> renderer.shadowShift;
				right = maxX + -(minY * renderer.shadowOffsetX >> 843806216) >> renderer.shadowShift;
			}
			int front;
			int back;
			if (renderer.shadowOffsetZ > 0) {
				front = minZ - (maxY * renderer.shadowOffsetZ >> -2004871800) >> renderer.shadowShift;
				back = maxZ - (minY * renderer.shadowOffsetZ >> 1116739688) >> renderer.shadowShift;
			} else {
				front = -(renderer.shadowOffsetZ * minY >> 841165864) + minZ >> renderer.shadowShift;
				back = maxZ - (maxY * renderer.shadowOffsetZ >> -81057304) >> renderer.shadowShift;
			}
			// Both edges are inclusive, hence the +1 in width and height.
			int width = 1 + right - left;
			int height = 1 + (-front + back);
			ShadowRaster previousRaster = (ShadowRaster) previous;
			ShadowRaster raster;
			if (previousRaster != null && previousRaster.canHold(width, true, height)) {
				raster = previousRaster;
				raster.clear(1012568080);
			} else {
				raster = new ShadowRaster(renderer, width, height);
			}
			raster.setBounds(back, left, right, false, front);
			rasterizeShadow(raster, (byte) 121);
			return raster;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Returns the horizontal radius, recomputing the bounds first when they are stale.
	 */
	final int getOrientation() {
		try {
			if (!boundsValid) {
				computeBounds((byte) 89);
			}
			return radius;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Creates an empty model with all five attribute handles, which is the shape copyInto needs
	 * for storage and result models.
	 */
	RenderModel(RenderContext renderer) {
		faceCount = 0;
		try {
			this.renderer = renderer;
			positionBuffer = new VertexAttribute(this.renderer, null, 5126, 3, 0);
			uvBuffer = new VertexAttribute(this.renderer, null, 5126, 2, 0);
			normalBuffer = new VertexAttribute(this.renderer, null, 5126, 3, 0);
			colorBuffer = new VertexAttribute(this.renderer, null, 5121, 4, 0);
			indexHandle = new BufferHandle();
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Converts a RawModel: handles are created as the flags allow; faces are filtered, sorted and
	 * their UVs computed from the model's mappings; vertices are split into corners through
	 * addVertex; texture runs, trimmed per-corner arrays and skin groups follow.
	 */
	RenderModel(RenderContext renderer, RawModel model, int flags, int opacity, int scaleFactor, int featureMask) {
		faceCount = 0;
		try {
			this.renderer = renderer;
			this.flags = flags;
			this.featureMask = featureMask;
			if (ModelFlags.hasPositionBuffer((byte) 122, featureMask, flags)) {
				positionBuffer = new VertexAttribute(this.renderer, null, 5126, 3, 0);
			}
			if (ModelFlags.hasUvBuffer(flags, true, featureMask)) {
				uvBuffer = new VertexAttribute(this.renderer, null, 5126, 2, 0);
			}
			if (ModelFlags.hasNormalBuffer(flags, 1024, featureMask)) {
				normalBuffer = new VertexAttribute(this.renderer, null, 5126, 3, 0);
			}
			if (ModelFlags.hasColorBuffer(featureMask, flags, 16384)) {
				colorBuffer = new VertexAttribute(this.renderer, null, 5121, 4, 0);
			}
			if (ModelFlags.hasIndexBuffer((byte) -122, featureMask, flags)) {
				indexHandle = new BufferHandle();
			}
			DrawTarget textures = renderer.drawTarget;
			vertexFaceStart = new int[1 + model.vertexCount];
			int[] orderedFaces = new int[model.faceCount];
			for (int face = 0; ~face > ~model.faceCount; face++) {
				// Faces with render type 2 and faces whose texture is disabled are left out. Each
				// kept face adds one to the counter of each of its three vertices, which becomes
				// slot offsets below.
				if ((model.faceRenderTypes == null || ~model.faceRenderTypes[face] != -3)
						&& (null == model.faceTextures || ~model.faceTextures[face] == 0
								|| !textures.getTexture(0xffff & model.faceTextures[face], -114).isDisabled)) {
					orderedFaces[faceCount++] = face;
					vertexFaceStart[model.triangleA[face]]++;
					vertexFaceStart[model.triangleB[face]]++;
					vertexFaceStart[model.triangleC[face]]++;
				}
			}
			long[] sortKeys = new long[faceCount];
			// Priority sorting is on when flags bit 0x100 is set; transparent faces use priorities
			// regardless.
			int sortByPriority = 0 != (0x100 & this.flags) ? 1 : 0;
			for (int index = 0; ~faceCount < ~index; index++) {
				int face = orderedFaces[index];
				TextureInfo texture = null;
				int keyHigh = 0;
				int keyLow = 0;
				byte renderPriority = 0;
				byte effectType = 0;
				short textureId = -1;
				if (null != model.faceTextures) {
					textureId = model.faceTextures[face];
					if (0 != ~textureId) {
						texture = textures.getTexture(textureId & 0xffff, -123);
						renderPriority = texture.tileFlagsT;
						effectType = texture.tileFlagsW;
					}
				}
				// A face counts as transparent when its alpha is non-zero or its texture lacks
				// hasBridge; such faces gain bit 16 of the high key.
				int transparent = model.faceAlphas != null && ~model.faceAlphas[face] != -1 || null != texture && !texture.hasBridge ? 1 : 0;
				if ((sortByPriority != 0 || transparent != 0) && null != model.facePriorities) {
					keyHigh += model.facePriorities[face] << -996213743;
				}
				if (transparent != 0) {
					keyHigh += 65536;
				}
				// The high 32 bits pack face priority << 17, the transparency bit, the texture's
				// render priority << 8 and its effect type; the low word packs the texture id <<
				// 16 above the face position. Faces therefore sort by these keys, and faces with
				// equal high parts fall together by texture.
				sortKeys[index] = ((long) (keyHigh + ((0xff & renderPriority) << -702283544) + (effectType & 0xff)) << -1515173728)
						+ (keyLow + (~0xffff & textureId << 1658740144) + (0xffff & index));
			}
			// orderedFaces is sorted by the keys; from here on face arrays are indexed by sorted
			// position.
			LongIndexSorter.sortByKeys(orderedFaces, sortKeys, 29633);
			vertexMask = model.vertexMasks;
			// The coordinate and mask arrays are adopted by reference, so later transforms also
			// change the RawModel's arrays.
			vertexZ = model.verticesZ;
			vertexY = model.verticesY;
			vertexX = model.verticesX;
			vertexCapacity = model.maxVertexCount;
			vertexCount = model.vertexCount;
			children = model.childModels;
			NormalAccumulator[] vertexNormals = new NormalAccumulator[vertexCount];
			joints = model.joints;
			// Each face adds at most three corners, so the per-corner arrays start at three per
			// face and are trimmed at the end.
			int maxCorners = faceCount * 3;
			faceAlpha = new byte[faceCount];
			groupFaceIndices = new short[maxCorners];
			this.scaleFactor = (short) scaleFactor;
			faceTexture = new short[faceCount];
			faceVertexA = new short[faceCount];
			faceColor = new short[faceCount];
			cornerFlags = new byte[maxCorners];
			if (null != model.faceMasks) {
				faceMode = new short[faceCount];
			}
			faceVertexB = new short[faceCount];
			faceColorR = new short[maxCorners];
			texV = new float[maxCorners];
			this.faceColorG = new short[maxCorners];
			this.opacity = (short) opacity;
			faceColorB = new short[maxCorners];
			vertexHashes = new long[maxCorners];
			faceVertexC = new short[faceCount];
			texU = new float[maxCorners];
			int total = 0;
			// Turns per-vertex counts into start offsets: counts {2, 0, 3} become starts {0, 2, 2}
			// with a final 5.
			for (int v = 0; ~v > ~model.vertexCount; v++) {
				int count = vertexFaceStart[v];
				vertexFaceStart[v] = total;
				vertexNormals[v] = new NormalAccumulator();
				total += count;
			}
			vertexFaceStart[model.vertexCount] = total;
			int[] mappingCenterX = null;
			int[] mappingCenterY = null;
			int[] mappingCenterZ = null;
			float[][] mappingMatrices = null;
			// For each mapping, the bounding box of the vertices of every kept face that uses it
			// is gathered, and its midpoint becomes the mapping centre.
			if (null != model.faceMappings) {
				int mappingCount = model.mappingCount;
				int[] lowX = new int[mappingCount];
				int[] highX = new int[mappingCount];
				int[] lowY = new int[mappingCount];
				int[] highY = new int[mappingCount];
				int[] lowZ = new int[mappingCount];
				int[] highZ = new int[mappingCount];
				for (int m = 0; m < mappingCount; m++) {
					lowX[m] = Integer.MAX_VALUE;
					highX[m] = -2147483647;
					lowY[m] = Integer.MAX_VALUE;
					highY[m] = -2147483647;
					lowZ[m] = Integer.MAX_VALUE;
					highZ[m] = -2147483647;
				}
				for (int index = 0; ~index > ~faceCount; index++) {
					int face = orderedFaces[index];
					if (0 != ~model.faceMappings[face]) {
						int mapping = model.faceMappings[face] & 0xff;
						for (int point = 0; 3 > point; point++) {
							short vertex;
							if (point == 0) {
								vertex = model.triangleA[face];
							} else if (1 != point) {
								vertex = model.triangleC[face];
							} else {
								vertex = model.triangleB[face];
							}
							int x = model.verticesX[vertex];
							int y = model.verticesY[vertex];
							int z = model.verticesZ[vertex];
							if (lowX[mapping] > x) {
								lowX[mapping] = x;
							}
							if (~x < ~highX[mapping]) {
								highX[mapping] = x;
							}
							if (lowY[mapping] > y) {
								lowY[mapping] = y;
							}
							if (~y < ~highY[mapping]) {
								highY[mapping] = y;
							}
							if (z < lowZ[mapping]) {
								lowZ[mapping] = z;
							}
							if (~highZ[mapping] > ~z) {
								highZ[mapping] = z;
							}
						}
					}
				}
				mappingCenterZ = new int[mappingCount];
				mappingCenterY = new int[mappingCount];
				mappingCenterX = new int[mappingCount];
				mappingMatrices = new float[mappingCount][];
				for (int m = 0; m < mappingCount; m++) {
					byte mappingType = model.mappingTypes[m];
					// -1 > ~mappingType means mappingType > 0; planar mappings (type 0) use their
					// three vertices instead of a matrix.
					if (-1 > ~mappingType) {
						mappingCenterX[m] = (highX[m] + lowX[m]) / 2;
						mappingCenterY[m] = (highY[m] + lowY[m]) / 2;
						mappingCenterZ[m] = (highZ[m] + lowZ[m]) / 2;
						float scaleRow1;
						float scaleRow0;
						float scaleRow2;
						// Type 1 scales row 1 by 64 / scaleX and stretches row 2 (positive scaleY)
						// or row 0 (negative) by |scaleY| / 1024; type 2 uses 64 over each
						// unsigned scale; other types use the signed scales in 1024ths.
						if (1 != mappingType) {
							if (-3 == ~mappingType) {
								scaleRow1 = 64.0F / (0xffff & model.mappingScaleX[m]);
								scaleRow0 = 64.0F / (model.mappingScaleY[m] & 0xffff);
								scaleRow2 = 64.0F / (0xffff & model.mappingScaleZ[m]);
							} else {
								scaleRow2 = model.mappingScaleZ[m] / 1024.0F;
								scaleRow0 = model.mappingScaleY[m] / 1024.0F;
								scaleRow1 = model.mappingScaleX[m] / 1024.0F;
							}
						} else {
							short stretch = model.mappingScaleY[m];
							if (stretch != 0) {
								if (0 >= stretch) {
									scaleRow0 = -stretch / 1024.0F;
									scaleRow2 = 1.0F;
								} else {
									scaleRow2 = stretch / 1024.0F;
									scaleRow0 = 1.0F;
								}
							} else {
								scaleRow2 = 1.0F;
								scaleRow0 = 1.0F;
							}
							scaleRow1 = 64.0F / (0xffff & model.mappingScaleX[m]);
						}
						mappingMatrices[m] = buildTextureMatrix(model.mappingVertexM[m], BitUtils.and(255, model.mappingRotations[m]),
								scaleRow2, model.mappingVertexN[m], scaleRow1, scaleRow0, model.mappingVertexP[m], false);
					}
				}
			}
			NormalAccumulator[] faceNormals = new NormalAccumulator[model.faceCount];
			for (int face = 0; ~model.faceCount < ~face; face++) {
				short a = model.triangleA[face];
				short b = model.triangleB[face];
				short c = model.triangleC[face];
				int abX = vertexX[b] + -vertexX[a];
				int abY = vertexY[b] - vertexY[a];
				int abZ = -vertexZ[a] + vertexZ[b];
				int acX = -vertexX[a] + vertexX[c];
				int acY = -vertexY[a] + vertexY[c];
				int acZ = vertexZ[c] - vertexZ[a];
				int normalX = acZ * abY - abZ * acY;
				int normalY = -(acZ * abX) + acX * abZ;
				int normalZ = -(abY * acX) + abX * acY;
				// All three components are halved together until each lies within ±8192, so the
				// sum of squares below stays inside int range. ~normalY > 8191 means normalY <
				// -8192.
				while (8192 < normalX || normalY > 8192 || normalZ > 8192 || normalX < -8192 || ~normalY > 8191 || ~normalZ > 8191) {
					normalX >>= 1;
					normalY >>= 1;
					normalZ >>= 1;
				}
				// A degenerate triangle has length 0, which is replaced by 1 so the zero normal
				// survives. Normals come out with length 256: (0, 3, 4) has length 5 and gives (0,
				// 153, 204).
				int length = (int) Math.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ);
				if (~length >= -1) {
					length = 1;
				}
				int unitZ = 256 * normalZ / length;
				int unitY = normalY * 256 / length;
				int unitX = normalX * 256 / length;
				byte renderType = null != model.faceRenderTypes ? model.faceRenderTypes[face] : (byte) 0;
				// Render type 0 adds the face normal to each of its vertices for smooth shading,
				// type 1 keeps it as a flat face normal, and other types contribute nothing.
				if (~renderType != -1) {
					if (1 == renderType) {
						NormalAccumulator normal = faceNormals[face] = new NormalAccumulator();
						normal.y = unitY;
						normal.x = unitX;
						normal.z = unitZ;
					}
				} else {
					NormalAccumulator accumulatorA = vertexNormals[a];
					accumulatorA.z += unitZ;
					accumulatorA.count++;
					accumulatorA.y += unitY;
					accumulatorA.x += unitX;
					NormalAccumulator accumulatorB = vertexNormals[b];
					accumulatorB.z += unitZ;
					accumulatorB.count++;
					accumulatorB.x += unitX;
					accumulatorB.y += unitY;
					NormalAccumulator accumulatorC = vertexNormals[c];
					accumulatorC.y += unitY;
					accumulatorC.z += unitZ;
					accumulatorC.x += unitX;
					accumulatorC.count++;
				}
			}
			for (int index = 0; ~index > ~faceCount; index++) {
				int face = orderedFaces[index];
				int color = 0xffff & model.faceColors[face];
				short textureId;
				if (null != model.faceTextures) {
					textureId = model.faceTextures[face];
				} else {
					textureId = -1;
				}
				int mapping;
				if (null == model.faceMappings) {
					mapping = -1;
				} else {
					mapping = model.faceMappings[face];
				}
				int alpha;
				if (model.faceAlphas == null) {
					alpha = 0;
				} else {
					alpha = 0xff & model.faceAlphas[face];
				}
				float u1 = 0.0F;
				float v1 = 0.0F;
				float u2 = 0.0F;
				float v2 = 0.0F;
				float u3 = 0.0F;
				float v3 = 0.0F;
				int wrapB = 0;
				int wrapC = 0;
				int cubeFace = 0;
				if (textureId != -1) {
					if (mapping != -1) {
						mapping &= 0xff;
						byte mappingType = model.mappingTypes[mapping];
						if (-1 != ~mappingType) {
							short a = model.triangleA[face];
							short b = model.triangleB[face];
							short c = model.triangleC[face];
							int centerX = mappingCenterX[mapping];
							int centerY = mappingCenterY[mapping];
							int centerZ = mappingCenterZ[mapping];
							float[] mappingMatrix = mappingMatrices[mapping];
							byte direction = model.mappingDirections[mapping];
							float offset = model.mappingOffsets[mapping] / 256.0F;
							// -2 == ~mappingType selects type 1.
							if (-2 == ~mappingType) {
								// cylindrical mapping
								float scale = (model.mappingScaleZ[mapping] & 0xffff) / 1024.0F;
								computeCylinderUv(model.verticesZ[a], centerZ, 1, direction, offset, centerY, model.verticesY[a], mappingMatrix, centerX, scale, model.verticesX[a]);
								u1 = screenU;
								v1 = screenV;
								computeCylinderUv(model.verticesZ[b], centerZ, 1, direction, offset, centerY, model.verticesY[b], mappingMatrix, centerX, scale, model.verticesX[b]);
								u2 = screenU;
								v2 = screenV;
								computeCylinderUv(model.verticesZ[c], centerZ, 1, direction, offset, centerY, model.verticesY[c], mappingMatrix, centerX, scale, model.verticesX[c]);
								v3 = screenV;
								u3 = screenU;
								// When a corner's u lies more than half a wrap (scale) from the
								// first corner's, it moves by one wrap and wrapB or wrapC records
								// the direction (1 down, 2 up), which gives it its own corner
								// through the hash. With scale 1, u1 = 0.9 and u2 = 0.1 give u2 =
								// 1.1 and wrapB = 2. Odd directions swap u and v, so there the
								// check applies to v.
								float halfScale = scale / 2.0F;
								if (0 == (direction & 1)) {
									if (!(halfScale < u2 - u1)) {
										if (u1 - u2 > halfScale) {
											u2 += scale;
											wrapB = 2;
										}
									} else {
										wrapB = 1;
										u2 -= scale;
									}
									if (!(-u1 + u3 > halfScale)) {
										if (halfScale < -u3 + u1) {
											u3 += scale;
											wrapC = 2;
										}
									} else {
										wrapC = 1;
										u3 -= scale;
									}
								} else {
									if (halfScale < v2 - v1) {
										wrapB = 1;
										v2 -= scale;
									} else if (v1 - v2 > halfScale) {
										v2 += scale;
										wrapB = 2;
									}
									if (-v1 + v3 > halfScale) {
										v3 -= scale;
										wrapC = 1;
									} else if (halfScale < v1 - v3) {
										v3 += scale;
										wrapC = 2;
									}
								}
							} else if (-3 == ~mappingType) {
								// cube mapping
								float scaleU = model.mappingCubeScaleU[mapping] / 256.0F;
								float scaleV = model.mappingCubeScaleV[mapping] / 256.0F;
								int abX = -model.verticesX[a] + model.verticesX[b];
								int abY = model.verticesY[b] + -model.verticesY[a];
								int abZ = -model.verticesZ[a] + model.verticesZ[b];
								int acX = -model.verticesX[a] + model.verticesX[c];
								int acY = -model.verticesY[a] + model.verticesY[c];
								int acZ = model.verticesZ[c] - model.verticesZ[a];
								int normalX = abY * acZ - abZ * acY;
								int normalY = acX * abZ - abX * acZ;
								int normalZ = acY * abX - acX * abY;
								// The unnormalised face normal is projected through the mapping's
								// rows and divided by per-axis factors, and dominantAxis picks the
								// cube face used for all three corners.
								float scaleFactorY = 64.0F / (0xffff & model.mappingScaleY[mapping]);
								float scaleFactorX = 64.0F / (model.mappingScaleX[mapping] & 0xffff);
								float scaleFactorZ = 64.0F / (model.mappingScaleZ[mapping] & 0xffff);
								float projectedX = (mappingMatrix[2] * normalZ + (mappingMatrix[0] * normalX + normalY * mappingMatrix[1])) / scaleFactorY;
								cubeFace = dominantAxis(-14890,
										(mappingMatrix[5] * normalZ + (normalX * mappingMatrix[3] + normalY * mappingMatrix[4])) / scaleFactorX,
										projectedX,
										(normalY * mappingMatrix[7] + normalX * mappingMatrix[6] + normalZ * mappingMatrix[8]) / scaleFactorZ);
								computeCubeUv(scaleU, model.verticesY[a], mappingMatrix, model.verticesZ[a], -20, scaleV, centerX, direction, centerY, offset, centerZ, cubeFace, model.verticesX[a]);
								u1 = planeU;
								v1 = planeV;
								computeCubeUv(scaleU, model.verticesY[b], mappingMatrix, model.verticesZ[b], -122, scaleV, centerX, direction, centerY, offset, centerZ, cubeFace, model.verticesX[b]);
								u2 = planeU;
								v2 = planeV;
								computeCubeUv(scaleU, model.verticesY[c], mappingMatrix, model.verticesZ[c], -41, scaleV, centerX, direction, centerY, offset, centerZ, cubeFace, model.verticesX[c]);
								u3 = planeU;
								v3 = planeV;
							} else if (-4 == ~mappingType) {
								// spherical mapping
								computeSphereUv(-125, offset, mappingMatrix, centerX, model.verticesY[a], model.verticesX[a], direction, model.verticesZ[a], centerZ, centerY);
								u1 = sphereU;
								v1 = sphereV;
								computeSphereUv(-125, offset, mappingMatrix, centerX, model.verticesY[b], model.verticesX[b], direction, model.verticesZ[b], centerZ, centerY);
								v2 = sphereV;
								u2 = sphereU;
								computeSphereUv(-128, offset, mappingMatrix, centerX, model.verticesY[c], model.verticesX[c], direction, model.verticesZ[c], centerZ, centerY);
								v3 = sphereV;
								u3 = sphereU;
								// Spheres wrap by a whole unit: v for odd directions and u for
								// even ones, with the same 1/2 flags as the cylinder.
								if (-1 != ~(direction & 1)) {
									if (!(0.5F < -v1 + v2)) {
										if (v1 - v2 > 0.5F) {
											wrapB = 2;
											v2 += 1.0F;
										}
									} else {
										v2 -= 1.0F;
										wrapB = 1;
									}
									if (!(-v1 + v3 > 0.5F)) {
										if (v1 - v3 > 0.5F) {
											v3 += 1.0F;
											wrapC = 2;
										}
									} else {
										wrapC = 1;
										v3 -= 1.0F;
									}
								} else {
									if (!(0.5F < u2 - u1)) {
										if (0.5F < u1 - u2) {
											wrapB = 2;
											u2 += 1.0F;
										}
									} else {
										wrapB = 1;
										u2 -= 1.0F;
									}
									if (!(u3 - u1 > 0.5F)) {
										if (0.5F < -u3 + u1) {
											u3 += 1.0F;
											wrapC = 2;
										}
									} else {
										wrapC = 1;
										u3 -= 1.0F;
									}
								}
							}
						} else {
							// planar mapping defined by three vertices
							short a = model.triangleA[face];
							short b = model.triangleB[face];
							short c = model.triangleC[face];
							short planeOrigin = model.mappingVertexP[mapping];
							short planeM = model.mappingVertexM[mapping];
							short planeN = model.mappingVertexN[mapping];
							float originX = model.verticesX[planeOrigin];
							float originY = model.verticesY[planeOrigin];
							float originZ = model.verticesZ[planeOrigin];
							float mX = model.verticesX[planeM] - originX;
							float mY = model.verticesY[planeM] - originY;
							float mZ = -originZ + model.verticesZ[planeM];
							float nX = -originX + model.verticesX[planeN];
							float nY = -originY + model.verticesY[planeN];
							float nZ = -originZ + model.verticesZ[planeN];
							float aX = model.verticesX[a] - originX;
							float aY = -originY + model.verticesY[a];
							float aZ = model.verticesZ[a] - originZ;
							float bX = model.verticesX[b] - originX;
							float bY = model.verticesY[b] - originY;
							float bZ = model.verticesZ[b] - originZ;
							float cX = -originX + model.verticesX[c];
							float cY = -originY + model.verticesY[c];
							float cZ = -originZ + model.verticesZ[c];
							// The plane normal is m × n. The u axis is perpendicular to n and
							// scaled so that vertex M gets u 1; the v axis is perpendicular to m
							// and scaled so that vertex N gets v 1. The origin vertex maps to (0,
							// 0).
							float normalX = mY * nZ - mZ * nY;
							float normalY = nX * mZ - nZ * mX;
							float normalZ = nY * mX - nX * mY;
							float uAxisX = normalZ * nY - normalY * nZ;
							float uAxisY = -(normalZ * nX) + nZ * normalX;
							float uAxisZ = -(normalX * nY) + nX * normalY;
							float uScale = 1.0F / (uAxisZ * mZ + (uAxisY * mY + uAxisX * mX));
							u2 = uScale * (uAxisY * bY + uAxisX * bX + bZ * uAxisZ);
							u1 = (uAxisZ * aZ + (aX * uAxisX + aY * uAxisY)) * uScale;
							u3 = (cZ * uAxisZ + (uAxisY * cY + uAxisX * cX)) * uScale;
							float vAxisX = -(mZ * normalY) + mY * normalZ;
							float vAxisY = -(mX * normalZ) + mZ * normalX;
							float vAxisZ = -(normalX * mY) + normalY * mX;
							float vScale = 1.0F / (nX * vAxisX + vAxisY * nY + nZ * vAxisZ);
							v1 = vScale * (aY * vAxisY + aX * vAxisX + aZ * vAxisZ);
							v3 = vScale * (vAxisZ * cZ + (cY * vAxisY + vAxisX * cX));
							v2 = vScale * (vAxisY * bY + vAxisX * bX + vAxisZ * bZ);
						}
					} else {
						// textured face without a mapping: default coordinates
						u3 = 0.0F;
						v1 = 1.0F;
						v3 = 0.0F;
						wrapC = 2;
						u2 = 1.0F;
						wrapB = 1;
						u1 = 0.0F;
						v2 = 1.0F;
					}
				}
				byte renderType;
				if (model.faceRenderTypes == null) {
					renderType = 0;
				} else {
					renderType = model.faceRenderTypes[face];
				}
				// For render type 0 the high 32 bits combine cube face << 24, colour << 8 and
				// alpha, and the low bits hold mapping << 2, leaving bits 0–1 for the wrap flag
				// added per corner. All shift counts reduce as shown.
				if (0 == renderType) {
					long hash = ((cubeFace << 2121409624) - -(long) (color << -401232344) - -(long) alpha << -291490528)
							+ (mapping << 1239773986);
					short a = model.triangleA[face];
					short b = model.triangleB[face];
					short c = model.triangleC[face];
					NormalAccumulator accumulatorA = vertexNormals[a];
					// Smooth corners take the vertex's accumulated normal sum and face count.
					faceVertexA[index] = addVertex(accumulatorA.z, a, hash, v1, accumulatorA.count, 1, u1, accumulatorA.x, model, accumulatorA.y);
					NormalAccumulator accumulatorB = vertexNormals[b];
					faceVertexB[index] = addVertex(accumulatorB.z, b, hash + wrapB, v2, accumulatorB.count, 1, u2, accumulatorB.x, model, accumulatorB.y);
					NormalAccumulator accumulatorC = vertexNormals[c];
					faceVertexC[index] = addVertex(accumulatorC.z, c, hash + wrapC, v3, accumulatorC.count, 1, u3, accumulatorC.x, model, accumulatorC.y);
				} else if (1 == renderType) {
					NormalAccumulator normal = faceNormals[face];
					// For flat faces the hash also includes normal Y and Z offset by 256 and the
					// sign of X (2048 when x ≤ 0, 1024 otherwise), so flat corners merge only with
					// corners that have the same normal. Their normal count is 0.
					long hash = ((long) (color << -1949512344) + (cubeFace << 1409545304) + alpha << 995911648)
							+ ((normal.y + 256 << -1884349268) + (mapping << -787155198) + (-1 <= ~normal.x ? 2048 : 1024)
									- -(normal.z + 256 << 1021190422));
					faceVertexA[index] = addVertex(normal.z, model.triangleA[face], hash, v1, 0, 1, u1, normal.x, model, normal.y);
					faceVertexB[index] = addVertex(normal.z, model.triangleB[face], wrapB + hash, v2, 0, 1, u2, normal.x, model, normal.y);
					faceVertexC[index] = addVertex(normal.z, model.triangleC[face], wrapC + hash, v3, 0, 1, u3, normal.x, model, normal.y);
				}
				if (null == model.faceTextures) {
					faceTexture[index] = -1;
				} else {
					faceTexture[index] = model.faceTextures[face];
				}
				if (model.faceAlphas != null) {
					faceAlpha[index] = model.faceAlphas[face];
				}
				if (model.faceMasks != null) {
					faceMode[index] = model.faceMasks[face];
				}
				faceColor[index] = model.faceColors[face];
			}
			int runCount = 0;
			short previousTexture = -10000;
			// Runs are counted over sorted faces; the sentinel -10000 makes the first face start a
			// run.
			for (int face = 0; ~face > ~faceCount; face++) {
				short texture = faceTexture[face];
				if (~previousTexture != ~texture) {
					previousTexture = texture;
					runCount++;
				}
			}
			textureRuns = new int[1 + runCount];
			int run = 0;
			short currentTexture = -10000;
			for (int face = 0; face < faceCount; face++) {
				short texture = faceTexture[face];
				if (texture != currentTexture) {
					currentTexture = texture;
					textureRuns[run++] = face;
				}
			}
			textureRuns[run] = faceCount;
			// Releases the static hash scratch, then trims the per-corner arrays from three per
			// face to cornerCount.
			vertexHashes = null;
			faceColorB = trimShorts(cornerCount, faceColorB, 32767);
			this.faceColorG = trimShorts(cornerCount, this.faceColorG, 32767);
			faceColorR = trimShorts(cornerCount, faceColorR, 32767);
			cornerFlags = trimBytes(cornerCount, cornerFlags, 49);
			texU = trimFloats((byte) -98, cornerCount, texU);
			texV = trimFloats((byte) -98, cornerCount, texV);
			// Vertices with a negative skin value are left out, and group numbers must stay below
			// 256 to fit the counter table; each group's list keeps ascending vertex order.
			if (model.vertexSkins != null && ModelFlags.keepsVertexGroups(this.featureMask, (byte) -124, flags)) {
				int[] counts = new int[256];
				int maxGroup = 0;
				for (int v = 0; v < vertexCount; v++) {
					int group = model.vertexSkins[v];
					if (~group <= -1) {
						if (~maxGroup > ~group) {
							maxGroup = group;
						}
						counts[group]++;
					}
				}
				vertexGroups = new int[maxGroup - -1][];
				for (int group = 0; maxGroup >= group; group++) {
					vertexGroups[group] = new int[counts[group]];
					counts[group] = 0;
				}
				for (int v = 0; v < vertexCount; v++) {
					int group = model.vertexSkins[v];
					if (~group <= -1) {
						vertexGroups[group][counts[group]++] = v;
					}
				}
			}
			// Face groups store sorted face positions, which is how the animation modes index
			// faceAlpha and faceColor.
			if (null != model.faceSkins && ModelFlags.keepsFaceGroups((byte) -90, this.featureMask, flags)) {
				int maxGroup = 0;
				int[] counts = new int[256];
				for (int face = 0; faceCount > face; face++) {
					int group = model.faceSkins[orderedFaces[face]];
					if (0 <= group) {
						counts[group]++;
						if (group > maxGroup) {
							maxGroup = group;
						}
					}
				}
				faceGroups = new int[maxGroup + 1][];
				for (int group = 0; group <= maxGroup; group++) {
					faceGroups[group] = new int[counts[group]];
					counts[group] = 0;
				}
				for (int face = 0; faceCount > face; face++) {
					int group = model.faceSkins[orderedFaces[face]];
					if (-1 >= ~group) {
						faceGroups[group][counts[group]++] = face;
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
}
