/**
 * A camera-facing point drawn by the renderers (PixelRenderer.renderScene, WorldRenderer.render):
 * the base of Particle (SceneObject2 in Particle.java, Drawing and Billboard in the renderers).
 * It sits in two circular lists at once: next/prev link it into the DrawingList of the tally it
 * is drawn from, nextSecondary/prevSecondary into the particle list of its emitter. Positions are
 * fixed point; color is ARGB.
 */
class Billboard {

	Billboard next;
	Billboard prev;
	Billboard nextSecondary;
	Billboard prevSecondary;
	int posX;
	int posY;
	int posZ;
	int color;
	int size;
	int rotation;
	/**
	 * The texture the particle is drawn with, -1 for none (PixelRenderer.drawObject then fills a
	 * disc in its colour; WorldRenderer batches runs of equal ids under one bound texture).
	 * Particle sets it at creation (there called definition).
	 */
	int textureId;

	/**
	 * Takes the node out of its draw list; a node in no list is left as it is. This is the
	 * instance part of CommandNode (tag sh, method O): Particle passes -25, any other value drops
	 * the forward link first, as CommandNode's copy does. The call counter stays in CommandNode.
	 */
	final void unlink(byte dummy) {
		if (dummy != -25) {
			next = null;
		}
		CommandNode.unlinkCount++;
		if (prev == null) {
			return;
		}
		prev.next = next;
		next.prev = prev;
		next = null;
		prev = null;
	}

	/**
	 * Takes the node out of its emitter's list, as unlink does for the draw list.
	 */
	final void unlinkSecondary(byte dummy) {
		if (prevSecondary == null) {
			return;
		}
		prevSecondary.nextSecondary = nextSecondary;
		nextSecondary.prevSecondary = prevSecondary;
		nextSecondary = null;
		prevSecondary = null;
	}
}
