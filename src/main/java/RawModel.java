/**
 * A model as the cache stores it, before a toolkit lights and builds it: vertices, triangles with
 * their colours, textures, alphas and priorities, texture mappings, skin groups, and the particle
 * emitters (ParticleEmitter) and effectors (ChildModel) fixed to its vertices. SceneSettings.loadPalette
 * decodes one from a model file; several can be merged into one; and one can be built empty and
 * filled through addVertex, addFace and addTextureMapping.
 */
final class RawModel {

	int vertexCount;
	int maxVertexCount;
	int[] verticesX;
	int[] verticesY;
	int[] verticesZ;
	int[] vertexSkins;
	short[] vertexMasks;
	int faceCount;
	int renderedFaceCount;
	short[] triangleA;
	short[] triangleB;
	short[] triangleC;
	short[] faceColors;
	byte[] faceRenderTypes;
	byte[] faceAlphas;
	byte[] facePriorities;
	int[] faceSkins;
	short[] faceTextures;
	byte[] faceMappings;
	short[] faceMasks;
	byte priority;
	int mappingCount;
	byte[] mappingTypes;
	short[] mappingVertexM;
	short[] mappingVertexN;
	short[] mappingVertexP;
	short[] mappingScaleX;
	short[] mappingScaleY;
	short[] mappingScaleZ;
	byte[] mappingRotations;
	byte[] mappingDirections;
	byte[] mappingOffsets;
	int[] mappingCubeScaleU;
	int[] mappingCubeScaleV;
	ParticleEmitter[] joints;
	ChildModel[] childModels;
	Object[] faceNormals;
	Object[] vertexNormals;
	int[][] vertexGroups;

	/**
	 * An empty model with room for the given numbers of vertices, faces and texture mappings.
	 */
	RawModel(int vertices, int faces, int mappings) {
		verticesX = new int[vertices];
		verticesY = new int[vertices];
		verticesZ = new int[vertices];
		vertexSkins = new int[vertices];
		maxVertexCount = vertices;
		triangleA = new short[faces];
		triangleB = new short[faces];
		triangleC = new short[faces];
		faceColors = new short[faces];
		faceRenderTypes = new byte[faces];
		faceAlphas = new byte[faces];
		facePriorities = new byte[faces];
		faceTextures = new short[faces];
		faceMappings = new byte[faces];
		faceSkins = new int[faces];
		if (mappings > 0)
			allocateMappings(mappings);
	}

	// The texture mapping arrays, one entry per mapping.
	private void allocateMappings(int mappings) {
		mappingTypes = new byte[mappings];
		mappingVertexM = new short[mappings];
		mappingVertexN = new short[mappings];
		mappingVertexP = new short[mappings];
		mappingScaleX = new short[mappings];
		mappingScaleY = new short[mappings];
		mappingScaleZ = new short[mappings];
		mappingRotations = new byte[mappings];
		mappingDirections = new byte[mappings];
		mappingOffsets = new byte[mappings];
		mappingCubeScaleU = new int[mappings];
		mappingCubeScaleV = new int[mappings];
	}

	// This project's own model file layout (SceneSettings.loadPalette: file 0 of group id in the
	// model archive, 7). Each array follows its count in the order the fields are declared; an
	// array that may be absent is led by a byte, 1 when it follows:
	//   vertexCount (unsigned short); verticesX, verticesY, verticesZ (signed shorts);
	//   [vertexSkins (signed shorts)]; [vertexMasks (shorts)];
	//   faceCount (unsigned short); triangleA, triangleB, triangleC (unsigned shorts);
	//   faceColors (shorts); [faceRenderTypes (bytes)]; [faceAlphas (bytes)];
	//   [facePriorities (bytes)]; [faceSkins (signed shorts)]; [faceTextures (signed shorts) and
	//   faceMappings (bytes)]; [faceMasks (shorts)]; priority (byte);
	//   mappingCount (unsigned byte); per mapping array in turn: types (bytes), vertexM, vertexN,
	//   vertexP (unsigned shorts), scaleX, scaleY, scaleZ (shorts), rotations, directions, offsets
	//   (bytes), cubeScaleU, cubeScaleV (ints);
	//   emitter count (unsigned byte), each its definition, vertexA, vertexB, vertexC (unsigned
	//   shorts); effector count (unsigned byte), each its id and vertex (unsigned shorts).
	RawModel(byte[] data) {
		ByteStream stream = new ByteStream(data);
		vertexCount = stream.readUnsignedShort(-1);
		maxVertexCount = vertexCount;
		verticesX = readShorts(stream, vertexCount);
		verticesY = readShorts(stream, vertexCount);
		verticesZ = readShorts(stream, vertexCount);
		if (stream.readUnsignedByte(255) == 1)
			vertexSkins = readShorts(stream, vertexCount);
		if (stream.readUnsignedByte(255) == 1)
			vertexMasks = toShorts(readShorts(stream, vertexCount));
		faceCount = stream.readUnsignedShort(-1);
		renderedFaceCount = faceCount;
		triangleA = new short[faceCount];
		triangleB = new short[faceCount];
		triangleC = new short[faceCount];
		for (int f = 0; f < faceCount; f++)
			triangleA[f] = (short) stream.readUnsignedShort(-1);
		for (int f = 0; f < faceCount; f++)
			triangleB[f] = (short) stream.readUnsignedShort(-1);
		for (int f = 0; f < faceCount; f++)
			triangleC[f] = (short) stream.readUnsignedShort(-1);
		faceColors = toShorts(readShorts(stream, faceCount));
		if (stream.readUnsignedByte(255) == 1)
			faceRenderTypes = readBytes(stream, faceCount);
		if (stream.readUnsignedByte(255) == 1)
			faceAlphas = readBytes(stream, faceCount);
		if (stream.readUnsignedByte(255) == 1)
			facePriorities = readBytes(stream, faceCount);
		if (stream.readUnsignedByte(255) == 1)
			faceSkins = readShorts(stream, faceCount);
		if (stream.readUnsignedByte(255) == 1) {
			faceTextures = toShorts(readShorts(stream, faceCount));
			faceMappings = readBytes(stream, faceCount);
		}
		if (stream.readUnsignedByte(255) == 1)
			faceMasks = toShorts(readShorts(stream, faceCount));
		priority = stream.readByte((byte) 54);
		mappingCount = stream.readUnsignedByte(255);
		if (mappingCount > 0) {
			allocateMappings(mappingCount);
			mappingTypes = readBytes(stream, mappingCount);
			for (int m = 0; m < mappingCount; m++)
				mappingVertexM[m] = (short) stream.readUnsignedShort(-1);
			for (int m = 0; m < mappingCount; m++)
				mappingVertexN[m] = (short) stream.readUnsignedShort(-1);
			for (int m = 0; m < mappingCount; m++)
				mappingVertexP[m] = (short) stream.readUnsignedShort(-1);
			mappingScaleX = toShorts(readShorts(stream, mappingCount));
			mappingScaleY = toShorts(readShorts(stream, mappingCount));
			mappingScaleZ = toShorts(readShorts(stream, mappingCount));
			mappingRotations = readBytes(stream, mappingCount);
			mappingDirections = readBytes(stream, mappingCount);
			mappingOffsets = readBytes(stream, mappingCount);
			for (int m = 0; m < mappingCount; m++)
				mappingCubeScaleU[m] = stream.readInt(255);
			for (int m = 0; m < mappingCount; m++)
				mappingCubeScaleV[m] = stream.readInt(255);
		}
		int emitters = stream.readUnsignedByte(255);
		if (emitters > 0) {
			joints = new ParticleEmitter[emitters];
			for (int e = 0; e < emitters; e++)
				joints[e] = new ParticleEmitter(stream.readUnsignedShort(-1), stream.readUnsignedShort(-1),
						stream.readUnsignedShort(-1), stream.readUnsignedShort(-1));
		}
		int effectors = stream.readUnsignedByte(255);
		if (effectors > 0) {
			childModels = new ChildModel[effectors];
			for (int e = 0; e < effectors; e++)
				childModels[e] = new ChildModel(stream.readUnsignedShort(-1), stream.readUnsignedShort(-1));
		}
	}

	private static int[] readShorts(ByteStream stream, int count) {
		int[] values = new int[count];
		for (int i = 0; i < count; i++)
			values[i] = stream.readShort((byte) -116);
		return values;
	}

	private static short[] toShorts(int[] values) {
		short[] shorts = new short[values.length];
		for (int i = 0; i < values.length; i++)
			shorts[i] = (short) values[i];
		return shorts;
	}

	private static byte[] readBytes(ByteStream stream, int count) {
		byte[] values = new byte[count];
		for (int i = 0; i < count; i++)
			values[i] = stream.readByte((byte) 54);
		return values;
	}

	/**
	 * Joins count models into one. Vertex, face and mapping indices of each part are shifted past
	 * the parts before it; emitters and effectors are copied with their vertices shifted the same.
	 */
	RawModel(RawModel[] parts, int count) {
		int vertices = 0;
		int faces = 0;
		int mappings = 0;
		int emitters = 0;
		int effectors = 0;
		boolean textured = false;
		boolean rendered = false;
		boolean prioritised = false;
		boolean alpha = false;
		boolean faceSkinned = false;
		boolean vertexSkinned = false;
		boolean masked = false;
		boolean vertexMasked = false;
		priority = -1;
		for (int i = 0; i < count; i++) {
			RawModel part = parts[i];
			if (part == null)
				continue;
			vertices += part.vertexCount;
			faces += part.faceCount;
			mappings += part.mappingCount;
			if (part.joints != null)
				emitters += part.joints.length;
			if (part.childModels != null)
				effectors += part.childModels.length;
			textured |= part.faceTextures != null;
			rendered |= part.faceRenderTypes != null;
			alpha |= part.faceAlphas != null;
			faceSkinned |= part.faceSkins != null;
			vertexSkinned |= part.vertexSkins != null;
			masked |= part.faceMasks != null;
			vertexMasked |= part.vertexMasks != null;
			if (part.facePriorities != null)
				prioritised = true;
			else if (priority == -1)
				priority = part.priority;
			else if (priority != part.priority)
				prioritised = true;
		}
		maxVertexCount = vertices;
		verticesX = new int[vertices];
		verticesY = new int[vertices];
		verticesZ = new int[vertices];
		if (vertexSkinned)
			vertexSkins = new int[vertices];
		if (vertexMasked)
			vertexMasks = new short[vertices];
		triangleA = new short[faces];
		triangleB = new short[faces];
		triangleC = new short[faces];
		faceColors = new short[faces];
		if (rendered)
			faceRenderTypes = new byte[faces];
		if (prioritised)
			facePriorities = new byte[faces];
		if (alpha)
			faceAlphas = new byte[faces];
		if (faceSkinned)
			faceSkins = new int[faces];
		if (textured) {
			faceTextures = new short[faces];
			faceMappings = new byte[faces];
		}
		if (masked)
			faceMasks = new short[faces];
		if (mappings > 0)
			allocateMappings(mappings);
		if (emitters > 0)
			joints = new ParticleEmitter[emitters];
		if (effectors > 0)
			childModels = new ChildModel[effectors];
		emitters = 0;
		effectors = 0;
		for (int i = 0; i < count; i++) {
			RawModel part = parts[i];
			if (part == null)
				continue;
			int vertexBase = vertexCount;
			int mappingBase = mappingCount;
			for (int v = 0; v < part.vertexCount; v++) {
				verticesX[vertexCount] = part.verticesX[v];
				verticesY[vertexCount] = part.verticesY[v];
				verticesZ[vertexCount] = part.verticesZ[v];
				if (vertexSkinned && part.vertexSkins != null)
					vertexSkins[vertexCount] = part.vertexSkins[v];
				if (vertexMasked && part.vertexMasks != null)
					vertexMasks[vertexCount] = part.vertexMasks[v];
				vertexCount++;
			}
			for (int f = 0; f < part.faceCount; f++) {
				triangleA[faceCount] = (short) (part.triangleA[f] + vertexBase);
				triangleB[faceCount] = (short) (part.triangleB[f] + vertexBase);
				triangleC[faceCount] = (short) (part.triangleC[f] + vertexBase);
				faceColors[faceCount] = part.faceColors[f];
				if (rendered && part.faceRenderTypes != null)
					faceRenderTypes[faceCount] = part.faceRenderTypes[f];
				if (prioritised)
					facePriorities[faceCount] = part.facePriorities != null ? part.facePriorities[f] : part.priority;
				if (alpha && part.faceAlphas != null)
					faceAlphas[faceCount] = part.faceAlphas[f];
				if (faceSkinned && part.faceSkins != null)
					faceSkins[faceCount] = part.faceSkins[f];
				if (masked && part.faceMasks != null)
					faceMasks[faceCount] = part.faceMasks[f];
				if (textured) {
					if (part.faceTextures != null) {
						faceTextures[faceCount] = part.faceTextures[f];
						faceMappings[faceCount] = part.faceMappings[f] == -1 ? -1 : (byte) (part.faceMappings[f] + mappingBase);
					} else {
						faceTextures[faceCount] = -1;
						faceMappings[faceCount] = -1;
					}
				}
				faceCount++;
			}
			for (int m = 0; m < part.mappingCount; m++) {
				mappingTypes[mappingCount] = part.mappingTypes[m];
				mappingVertexM[mappingCount] = (short) (part.mappingVertexM[m] + vertexBase);
				mappingVertexN[mappingCount] = (short) (part.mappingVertexN[m] + vertexBase);
				mappingVertexP[mappingCount] = (short) (part.mappingVertexP[m] + vertexBase);
				if (part.mappingScaleX != null) {
					mappingScaleX[mappingCount] = part.mappingScaleX[m];
					mappingScaleY[mappingCount] = part.mappingScaleY[m];
					mappingScaleZ[mappingCount] = part.mappingScaleZ[m];
					mappingRotations[mappingCount] = part.mappingRotations[m];
					mappingDirections[mappingCount] = part.mappingDirections[m];
					mappingOffsets[mappingCount] = part.mappingOffsets[m];
					mappingCubeScaleU[mappingCount] = part.mappingCubeScaleU[m];
					mappingCubeScaleV[mappingCount] = part.mappingCubeScaleV[m];
				}
				mappingCount++;
			}
			if (part.joints != null)
				for (int e = 0; e < part.joints.length; e++)
					joints[emitters++] = new ParticleEmitter(part.joints[e], vertexBase);
			if (part.childModels != null)
				for (int e = 0; e < part.childModels.length; e++)
					childModels[effectors++] = new ChildModel(part.childModels[e], vertexBase);
		}
		renderedFaceCount = faceCount;
	}

	/**
	 * Adds a vertex, or returns the one already at the same place.
	 */
	final int addVertex(int x, int dummy, int y, int z) {
		for (int v = 0; v < vertexCount; v++)
			if (verticesX[v] == x && verticesY[v] == y && verticesZ[v] == z)
				return v;
		verticesX[vertexCount] = x;
		verticesY[vertexCount] = y;
		verticesZ[vertexCount] = z;
		maxVertexCount = vertexCount + 1;
		return vertexCount++;
	}

	/**
	 * Adds a triangle (a, b, c) with its colour, texture, alpha, render type and mapping.
	 */
	final int addFace(short colour, int b, int c, short texture, byte alpha, byte renderType, byte mapping, int a, byte dummy) {
		triangleA[faceCount] = (short) a;
		triangleB[faceCount] = (short) b;
		triangleC[faceCount] = (short) c;
		faceColors[faceCount] = colour;
		faceTextures[faceCount] = texture;
		faceAlphas[faceCount] = alpha;
		faceRenderTypes[faceCount] = renderType;
		faceMappings[faceCount] = mapping;
		renderedFaceCount = faceCount + 1;
		return faceCount++;
	}

	/**
	 * Adds a texture mapping of the given type through the vertices m, n and p.
	 */
	final int addTextureMapping(short scaleX, short scaleY, short vertexM, short scaleZ, byte type, byte rotation, short vertexN, byte direction, short vertexP, int dummy) {
		mappingTypes[mappingCount] = type;
		mappingVertexM[mappingCount] = vertexM;
		mappingVertexN[mappingCount] = vertexN;
		mappingVertexP[mappingCount] = vertexP;
		mappingScaleX[mappingCount] = scaleX;
		mappingScaleY[mappingCount] = scaleY;
		mappingScaleZ[mappingCount] = scaleZ;
		mappingRotations[mappingCount] = rotation;
		mappingDirections[mappingCount] = direction;
		return mappingCount++;
	}

	/**
	 * Replaces every face colour from with to.
	 */
	final void recolor(short to, boolean dummy, short from) {
		for (int face = 0; face < faceCount; face++)
			if (faceColors[face] == from)
				faceColors[face] = to;
	}

	/**
	 * Replaces every face texture from with to.
	 */
	final void retexture(short to, short from, byte dummy) {
		if (faceTextures == null)
			return;
		for (int face = 0; face < faceCount; face++)
			if (faceTextures[face] == from)
				faceTextures[face] = to;
	}

	final void translate(byte dummy, int x, int y, int z) {
		for (int v = 0; v < vertexCount; v++) {
			verticesX[v] += x;
			verticesY[v] += y;
			verticesZ[v] += z;
		}
	}

	/**
	 * Turns every vertex by roll about z, then pitch about x, then yaw about y. Angles are in
	 * 16384ths of a turn, the units of the appearance matrices built beside the callers.
	 */
	final void rotate(int yaw, int roll, int pitch, int dummy) {
		double yawAngle = (yaw & 16383) * Math.PI / 8192.0;
		double rollAngle = (roll & 16383) * Math.PI / 8192.0;
		double pitchAngle = (pitch & 16383) * Math.PI / 8192.0;
		int sinYaw = (int) (Math.sin(yawAngle) * 32768.0);
		int cosYaw = (int) (Math.cos(yawAngle) * 32768.0);
		int sinRoll = (int) (Math.sin(rollAngle) * 32768.0);
		int cosRoll = (int) (Math.cos(rollAngle) * 32768.0);
		int sinPitch = (int) (Math.sin(pitchAngle) * 32768.0);
		int cosPitch = (int) (Math.cos(pitchAngle) * 32768.0);
		for (int v = 0; v < vertexCount; v++) {
			int x = verticesX[v];
			int y = verticesY[v];
			int z = verticesZ[v];
			if (roll != 0) {
				int turned = y * sinRoll + x * cosRoll + 16384 >> 15;
				y = y * cosRoll - x * sinRoll + 16384 >> 15;
				x = turned;
			}
			if (pitch != 0) {
				int turned = y * cosPitch - z * sinPitch + 16384 >> 15;
				z = y * sinPitch + z * cosPitch + 16384 >> 15;
				y = turned;
			}
			if (yaw != 0) {
				int turned = z * sinYaw + x * cosYaw + 16384 >> 15;
				z = z * cosYaw - x * sinYaw + 16384 >> 15;
				x = turned;
			}
			verticesX[v] = x;
			verticesY[v] = y;
			verticesZ[v] = z;
		}
	}
}
