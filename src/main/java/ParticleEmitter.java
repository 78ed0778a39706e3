/**
 * A particle emitter fixed to one triangle of a model (Region2 in RawModel and RenderModel,
 * ParticleEmitter in SpriteSequence). A model copies its emitters when it is built; linked points
 * back at the emitter the copy was made from. vertexA, vertexB and vertexC are the triangle's
 * corners, and ax..cz hold where RenderModel.updateAttachments last placed them.
 */
final class ParticleEmitter {

	ParticleEmitter linked;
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
	 * A copy for a model whose vertices start at offset: same triangle, corners shifted by offset.
	 */
	ParticleEmitter(ParticleEmitter parent, int offset) {
		linked = parent;
		vertexA = parent.vertexA + offset;
		vertexB = parent.vertexB + offset;
		vertexC = parent.vertexC + offset;
	}
}
