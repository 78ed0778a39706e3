/**
 * The second phase of a forced move (the update masks' block; Skeleton.updateCamera runs the
 * first): from moveStartCycle to moveEndCycle the mob slides at an even pace from the centre of
 * its start tile to the centre of its end tile, facing moveDirection as in the first phase.
 */
final class ForcedMovement {

	static final void apply(Actor actor, boolean dummy) {
		int span = actor.moveEndCycle - actor.moveStartCycle;
		int elapsed = GameClock.cycle - actor.moveStartCycle;
		int size = actor.getCurrentLevel(0);
		int startX = actor.moveStartX * 128 + size * 64;
		int startZ = actor.moveStartY * 128 + size * 64;
		int endX = actor.moveEndX * 128 + size * 64;
		int endZ = actor.moveEndY * 128 + size * 64;
		if (span <= 0) {
			actor.x = endX;
			actor.z = endZ;
		} else {
			actor.x = (startX * (span - elapsed) + endX * elapsed) / span;
			actor.z = (startZ * (span - elapsed) + endZ * elapsed) / span;
		}
		actor.stepCount = 0;
		if (actor.moveDirection == 0)
			actor.applyMask(8192, 16383);
		if (actor.moveDirection == 1)
			actor.applyMask(12288, 16383);
		if (actor.moveDirection == 2)
			actor.applyMask(0, 16383);
		if (actor.moveDirection == 3)
			actor.applyMask(4096, 16383);
	}
}
