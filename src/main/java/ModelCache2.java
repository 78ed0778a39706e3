/**
 * Loads object definitions by id through StaticObject.spriteCache, decoding from
 * ObjectDefinition.archive on a miss and caching the result; placeObject reaches it through
 * loadModel(0, id). It also builds a SceneModel from a config, creating one CelestialBody per
 * part, and nulls its static tables.
 */
final class ModelCache2 {

	static final ObjectDefinition loadModel(int flag, int id) {
		try {
			// Counted on every call, hit or miss.
			lookupCount++;
			ObjectDefinition model;
			// The lookup and the later insert each hold spriteCache's lock; the archive read and
			// decode run outside it.
			synchronized (StaticObject.spriteCache) {
				model = (ObjectDefinition) StaticObject.spriteCache.getObject((long) id, flag ^ flag);
			}
			if (model != null) {
				return model;
			}
			byte[] bytes = ObjectDefinition.archive.getFile(ObjectDefinition.groupId(id, -1446204248), -20334, ObjectDefinition.fileId((byte) -27, id));
			ObjectDefinition fresh = new ObjectDefinition();
			fresh.instanceId = id;
			// With no bytes for id, a definition with only instanceId set still runs
			// computeDerivedFlags and is cached.
			if (bytes != null) {
				fresh.decode(new ByteStream(bytes), true);
			}
			fresh.computeDerivedFlags(24565);
			// A blocksRoute definition gets needsRebuild false and interactMode 0.
			if (fresh.blocksRoute) {
				fresh.needsRebuild = false;
				fresh.interactMode = 0;
			}
			// Unless MonoRowCache.definitionFlag is set, a hasShadow definition loses its
			// animatedMorphs and actions.
			if (!MonoRowCache.definitionFlag && fresh.hasShadow) {
				fresh.animatedMorphs = null;
				fresh.actions = null;
			}
			synchronized (StaticObject.spriteCache) {
				// The key argument is flag ^ 0x80, which is 0x80 for placeObject's flag of 0.
				StaticObject.spriteCache.insertAt(flag ^ 0x80, id, fresh);
			}
			return fresh;
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "od.C(" + flag + ',' + id + ')');
		}
	}

	/**
	 * Returns null whenever invalid is nonzero. A config without parts passes a null body array;
	 * otherwise it builds one CelestialBody per part id, in the same order.
	 */
	static final SceneModel buildSceneModel(int kind, int configId, int width, int height, int invalid) {
		int unused = client.unusedFlag;
		try {
			// Counted even when invalid is set.
			buildCount++;
			if (invalid != 0) {
				return null;
			}
			CelestialBody[] bodies = null;
			ConfigReader config = BezierShape.loadSprite(configId, (byte) 36);
			if (config.values != null) {
				bodies = new CelestialBody[config.values.length];
				int index = 0;
				boolean loopPass = unused != 0 ? false : true;
				while (true) {
					if (loopPass) {
						// ~index <= ~length means index >= length.
						if (~index <= ~bodies.length) {
							break;
						}
						loopPass = false;
					}
					else {
						// Each body copies eight fields of the part PartLoader loads for that id.
						GameCamera camera = PartLoader.load(-1, config.values[index]);
						bodies[index] = new CelestialBody(camera.flags, camera.ambient, camera.originX,
								camera.originY, camera.originZ, camera.scale,
								camera.fogColor, camera.transparent);
						index++;
						loopPass = true;
					}
				}
			}
			return new SceneModel(config.defaultValue, bodies, config.mode, kind, width, height);
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "od.A(" + kind + ',' + configId + ',' + width + ',' + height + ',' + invalid + ')');
		}
	}

	public static void clearCaches(byte seed) {
		try {
			shortBuffer = null;
			charTable = null;
			// Only a seed below -66 skips the nested call and goes straight on to null lookupTable
			// and label.
			if (seed >= -66) {
				clearCaches((byte) 97);
			}
			lookupTable = null;
			label = null;
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("od.B(" + seed + ')'));
		}
	}

	int modelWidth;
	int modelHeight;
	int modelDepth;
	int attachmentFlags;

	static int counter;

	static int cacheHits = 0;

	static int[] lookupTable = new int[2048];

	static int lookupCount;

	static int buildCount;

	static short[] shortBuffer;

	static boolean lowDetail = false;

	/**
	 * Index 0 is '_', 1 to 26 the letters a to z, and 27 to 36 the digits 0 to 9.
	 */
	static char[] charTable = new char[]{'_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

	static String label = null;
}
