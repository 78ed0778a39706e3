/**
 * The particle system of one model (Level in most files, ParticleSystem in SpriteSequence): its
 * particles in an 8192-entry ring (nextSlot is the next slot to take, an older occupant being
 * removed), its effectors, the box of tiles (plane, minX..maxZ) whose particles are drawn from
 * its own tally, and the time it was last advanced to. Once released it is not used again; its
 * owners make a new one.
 */
final class Level extends Node {

	boolean released;
	Particle[] particles = new Particle[8192];
	int nextSlot;
	int plane;
	int minX;
	int maxX;
	int minZ;
	int maxZ;
	Tally tally = new Tally();
	NodeQueue effectors = new NodeQueue();
	private long lastTime;
	// the emitters at work, one per model emitter (PlayerSquare.source)
	PlayerSquare[] emitters = new PlayerSquare[0];
	/** Emitter definitions (MapTile) by id: file id of group 0 of cache archive 27. */
	static ObjectCache emitterDefinitions = new ObjectCache(64);

	Level(int time) {
		lastTime = time;
	}

	/**
	 * Sets the plane and the tile box that Particle.insertIntoTile files particles against.
	 */
	final void setBounds(int plane, int minX, int maxX, int minZ, int maxZ) {
		this.plane = plane;
		this.minX = minX;
		this.maxX = maxX;
		this.minZ = minZ;
		this.maxZ = maxZ;
	}

	/**
	 * Moves every live particle on by the time passed since the last call. A particle whose
	 * lifetime ends frees its slot during the walk.
	 */
	final void advance(long time) {
		int passed = (int) (time - lastTime);
		lastTime = time;
		for (int i = 0; i < particles.length; i++) {
			Particle particle = particles[i];
			if (particle != null) {
				particle.advance(time, passed);
			}
		}
	}

	/**
	 * The emitter definition of id, or null when it is not in the archive yet; a definition is
	 * read once and kept.
	 */
	static final MapTile loadEmitter(int id) {
		synchronized (emitterDefinitions) {
			MapTile definition = (MapTile) emitterDefinitions.getObject((long) id, 0);
			if (definition != null)
				return definition;
		}
		byte[] data = EasedAngle.particleArchive.getFile(0, -20334, id);
		if (data == null)
			return null;
		MapTile definition = new MapTile();
		definition.readOpcodes((byte) -91, new ByteStream(data));
		definition.computeShading((byte) 89);
		synchronized (emitterDefinitions) {
			emitterDefinitions.insertAt(128, (long) id, definition);
		}
		return definition;
	}

	/**
	 * The model owner's per-frame call (Actor.mergeModels, Projectile, PathWalker,
	 * SpriteSequence): takes the model's emitters and effectors as they are placed now, moves the
	 * particles on to time and lets each emitter emit. An emitter keeps its particles from call to
	 * call while the model carries the same one (the same linked original). Each emitter emits, per
	 * call, lightX to lightZ particles of its definition from the centre of its triangle, along the
	 * triangle's normal at a speed of shiftZ to originX, with a scale of sizeX to sizeY, a lifetime
	 * of slopeLevel to scale cycles, a colour between packedA and packedSum (ARGB, channel by
	 * channel) and a size of minY to maxY. The system joins SceneContext.levelQueue, whose
	 * per-frame pass (process) files the particles for drawing. The last argument is not used.
	 */
	final void update(SceneContext context, int time, ParticleEmitter[] models, ChildModel[] effectorModels, boolean dummy) {
		if (released)
			return;
		if (prev == null)
			SceneContext.levelQueue.add(this, -29983);
		PlayerSquare[] kept = new PlayerSquare[models == null ? 0 : models.length];
		for (int i = 0; i < kept.length; i++) {
			ParticleEmitter model = models[i];
			for (int j = 0; j < emitters.length; j++) {
				PlayerSquare old = emitters[j];
				if (old != null && (old.source == model || model.linked != null && old.source.linked == model.linked)) {
					kept[i] = old;
					emitters[j] = null;
					break;
				}
			}
			if (kept[i] == null) {
				kept[i] = new PlayerSquare();
				kept[i].level = this;
				kept[i].mapTile = loadEmitter(model.definition);
			} else if (kept[i].mapTile == null) {
				kept[i].mapTile = loadEmitter(model.definition);
			}
			kept[i].source = model;
		}
		emitters = kept;
		effectors.clearNodes((byte) 4);
		if (effectorModels != null) {
			for (int i = 0; i < effectorModels.length; i++) {
				ChildModel model = effectorModels[i];
				EffectorDefinition definition = PlayerAppearance.loadDefinition(-31686, model.id);
				Interface effector = new Interface();
				effector.definition = definition;
				effector.centerX = model.x;
				effector.centerY = model.y;
				effector.centerZ = model.z;
				effector.dirX = definition.dirX;
				effector.dirZ = definition.dirZ;
				effectors.addLast(42, effector);
			}
		}
		advance(time);
		for (int i = 0; i < emitters.length; i++) {
			PlayerSquare emitter = emitters[i];
			MapTile definition = emitter.mapTile;
			if (definition == null)
				continue;
			ParticleEmitter source = emitter.source;
			int x = (source.ax + source.bx + source.cx) / 3;
			int y = (source.ay + source.by + source.cy) / 3;
			int z = (source.az + source.bz + source.cz) / 3;
			emitter.originX = x;
			emitter.originY = y;
			emitter.originZ = z;
			// the triangle's normal, (b - a) x (c - a)
			long ux = source.bx - source.ax, uy = source.by - source.ay, uz = source.bz - source.az;
			long vx = source.cx - source.ax, vy = source.cy - source.ay, vz = source.cz - source.az;
			double nx = uy * vz - uz * vy;
			double ny = uz * vx - ux * vz;
			double nz = ux * vy - uy * vx;
			double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
			if (length == 0.0) {
				ny = -1.0;
				length = 1.0;
			}
			int count = between(definition.lightX, definition.lightZ);
			for (int n = 0; n < count; n++) {
				int speed = between(definition.shiftZ, definition.originX);
				// computeShading splits the two colours into each channel's low end and span
				int colour = between(definition.shadeB, definition.shadeB + definition.shadeDelta) << 24
						| between(definition.red, definition.red + definition.spanX) << 16
						| between(definition.shadeG, definition.shadeG + definition.spanY) << 8
						| between(definition.mask, definition.mask + definition.deltaB);
				new Particle(emitter, x, y, z, (int) (nx * speed / length), (int) (ny * speed / length), (int) (nz * speed / length),
						between(definition.sizeX, definition.sizeY), between(definition.slopeLevel, definition.scale), colour,
						between(definition.minY, definition.maxY), 0, false);
			}
		}
	}

	// a value from low to high, at random
	private static int between(int low, int high) {
		if (high <= low)
			return low;
		return low + (int) (Math.random() * (high - low + 1));
	}

	/**
	 * The per-frame pass over the particle systems (BaseScene.flushMessages walks
	 * SceneContext.levelQueue): moves the particles on to the current cycle and files each for
	 * drawing, in the system's own tally or under the tile it is over (Particle.insertIntoTile,
	 * keyed by the cycle so a tile's tally of an earlier cycle is replaced).
	 */
	final void process() {
		tally.items = new DrawingList();
		advance((long) GameClock.cycle);
		for (int i = 0; i < particles.length; i++) {
			Particle particle = particles[i];
			if (particle != null)
				particle.insertIntoTile((long) GameClock.cycle);
		}
	}

	/**
	 * The tally the toolkits draw this system's particles from.
	 */
	final Tally getRenderable() {
		return tally;
	}

	/**
	 * Drops every particle and effector and marks the system released.
	 */
	final void release() {
		released = true;
		for (int i = 0; i < particles.length; i++) {
			Particle particle = particles[i];
			if (particle != null) {
				particle.unlink((byte) -50);
				particle.unlinkSecondary((byte) -70);
				particles[i] = null;
			}
		}
		nextSlot = 0;
		emitters = new PlayerSquare[0];
		effectors.clearNodes((byte) 4);
		unlink((byte) -50);
	}
}
