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
		effectors.clearNodes((byte) 4);
	}
}
