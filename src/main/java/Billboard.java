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
	 * Takes the node out of its draw list; a node in no list is left as it is. The argument is not
	 * used.
	 */
	final void unlink(byte dummy) {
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
