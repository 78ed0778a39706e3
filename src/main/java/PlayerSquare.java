/**
 * One particle emitter at work in a Level: the model emitter it follows (source), its definition
 * (mapTile, the emitter definition), the particles it has emitted (particleList) and the origin
 * that drag is measured from (Particle.advance).
 */
final class PlayerSquare {

	Level level;
	MapTile mapTile;
	ParticleEmitter source;
	ParticleList particleList = new ParticleList();
	int originX;
	int originY;
	int originZ;
	/** The next free index into LongIndexSorter.nodes for global (type 2) effector definitions. */
	static int count;
	/** Set to -1 by a good login (LoginController state 9); no file reads it. */
	static int index;
}
