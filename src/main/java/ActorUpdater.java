/**
 * Moves a mob's three animations on by one client cycle, after its move step (EntityMover,
 * RenderSetup and client.java call it): the movement animation (pendingHeight: frame tileIndex,
 * next frame selectedIndex, cycles into the frame pickState) loops; the spot animation (targetId,
 * from spotStart: frame clipCount, next spotLoop, cycles spotTick) ends after its last frame; the
 * animation the update masks started (focusIndex, after cachedValue cycles of delay: frame
 * tileMode, next lastFace, cycles rotation) goes back to loopOffset after its last frame, or ends
 * when it has none. Each frame that starts plays its sounds (DefinitionLoader.triggerAnimation).
 * While the started animation plays it is drawn in place of the movement animation (dirty). A next
 * frame of -1 means none.
 */
final class ActorUpdater {

	static final void update(Actor actor, int dummy) {
		boolean local = actor == SceneHelper.activeScene;
		if (actor.pendingHeight != -1) {
			Animation movement = EntityDecoder.loadSprite(actor.pendingHeight, (byte) -115);
			if (movement == null || movement.frames == null) {
				actor.pendingHeight = -1;
			} else {
				if (actor.tileIndex >= movement.frames.length) {
					actor.tileIndex = 0;
					actor.pickState = 0;
				}
				actor.pickState++;
				if (actor.pickState > movement.frameDurations[actor.tileIndex]) {
					actor.pickState = 1;
					actor.tileIndex++;
					if (actor.tileIndex >= movement.frames.length)
						actor.tileIndex = 0;
					DefinitionLoader.triggerAnimation(local, actor.tileIndex, actor.x, actor.z, movement, actor.plane, (byte) -118);
				}
				actor.selectedIndex = actor.tileIndex + 1 < movement.frames.length ? actor.tileIndex + 1 : 0;
			}
		}
		if (actor.targetId != -1 && GameClock.cycle >= actor.spotStart) {
			if (actor.clipCount < 0) {
				actor.clipCount = 0;
				actor.spotTick = 0;
			}
			int animationId = SpotAnimDefinition.get(actor.targetId, 71).animationId;
			Animation spot = animationId == -1 ? null : EntityDecoder.loadSprite(animationId, (byte) -115);
			if (spot == null || spot.frames == null) {
				actor.targetId = -1;
			} else {
				actor.spotTick++;
				if (actor.clipCount < spot.frames.length && actor.spotTick > spot.frameDurations[actor.clipCount]) {
					actor.spotTick = 1;
					actor.clipCount++;
					if (actor.clipCount < spot.frames.length)
						DefinitionLoader.triggerAnimation(local, actor.clipCount, actor.x, actor.z, spot, actor.plane, (byte) -118);
				}
				if (actor.clipCount >= spot.frames.length) {
					actor.targetId = -1;
				} else {
					actor.spotLoop = actor.clipCount + 1 < spot.frames.length ? actor.clipCount + 1 : -1;
				}
			}
		}
		if (actor.focusIndex != -1 && actor.cachedValue <= 1) {
			Animation animation = EntityDecoder.loadSprite(actor.focusIndex, (byte) -115);
			if (animation == null || animation.frames == null) {
				actor.focusIndex = -1;
			} else if (actor.cachedValue == 0) {
				actor.rotation++;
				if (actor.tileMode < animation.frames.length && actor.rotation > animation.frameDurations[actor.tileMode]) {
					actor.rotation = 1;
					actor.tileMode++;
					if (actor.tileMode >= animation.frames.length && animation.loopOffset >= 0
							&& animation.loopOffset < animation.frames.length) {
						actor.tileMode = animation.loopOffset;
						actor.animLoopCount++;
					}
					if (actor.tileMode < animation.frames.length)
						DefinitionLoader.triggerAnimation(local, actor.tileMode, actor.x, actor.z, animation, actor.plane, (byte) -118);
				}
				if (actor.tileMode >= animation.frames.length) {
					actor.focusIndex = -1;
				} else {
					actor.lastFace = actor.tileMode + 1;
					if (actor.lastFace >= animation.frames.length)
						actor.lastFace = animation.loopOffset >= 0 ? animation.loopOffset : -1;
				}
			}
		}
		if (actor.cachedValue > 0)
			actor.cachedValue--;
		actor.dirty = actor.focusIndex != -1 && actor.cachedValue == 0;
	}
}
