/**
 * A particle emitter fixed to one triangle of a model (Region2 in RawModel and RenderModel,
 * ParticleEmitter in SpriteSequence). A model copies its emitters when it is built; linked points
 * back at the emitter the copy was made from. vertexA, vertexB and vertexC are the triangle's
 * corners, and ax..cz hold where RenderModel.updateAttachments last placed them.
 */
final class ParticleEmitter {

	ParticleEmitter linked;
	// the emitter definition id, as the model file gives it; a particle keeps it (Particle.init)
	int definition;
	int vertexA;
	int vertexB;
	int vertexC;
	int ax;
	int ay;
	int az;
	int bx;
	int by;
	int bz;
	int cx;
	int cy;
	int cz;

	/**
	 * An emitter as RawModel's decode reads it: its definition and the triangle's corners.
	 */
	ParticleEmitter(int definition, int vertexA, int vertexB, int vertexC) {
		this.definition = definition;
		this.vertexA = vertexA;
		this.vertexB = vertexB;
		this.vertexC = vertexC;
	}

	/**
	 * A copy for a model whose vertices start at offset: same triangle, corners shifted by offset.
	 */
	ParticleEmitter(ParticleEmitter parent, int offset) {
		linked = parent;
		definition = parent.definition;
		vertexA = parent.vertexA + offset;
		vertexB = parent.vertexB + offset;
		vertexC = parent.vertexC + offset;
	}
}
