/**
 * The mob move step (EntityMover.moveActor, RenderSetup.updateMovement and the local player's
 * update in client.java call it once a client cycle): walks the mob's fine position toward the
 * oldest tile of its path queue (offsets/heights up to ticksLeft, which Player.moveTo and the
 * NPC moves fill newest first, and a route's turning points in client.java), straight or
 * diagonally, 4 units a cycle for a walk and 8 for a run (flags 2), twice that
 * while more than two steps are queued, turns it to face the way it goes and drops the tile once
 * reached. The step's type and direction are left in MoveState.direction and MoveSpeed.value.
 */
final class ActorMovement {

	static final void step(byte dummy, boolean local, Actor actor) {
		MoveState.direction = -1;
		MoveSpeed.value = 0;
		if (actor.ticksLeft == 0)
			return;
		int size = actor.getCurrentLevel(0);
		int last = actor.ticksLeft - 1;
		int targetX = actor.offsets[last] * 128 + size * 64;
		int targetZ = actor.heights[last] * 128 + size * 64;
		int dx = targetX - actor.x;
		int dz = targetZ - actor.z;
		if (dx == 0 && dz == 0) {
			actor.ticksLeft--;
			return;
		}
		int stepX = Integer.signum(dx);
		int stepZ = Integer.signum(dz);
		int index = (stepZ + 1) * 3 + stepX + 1;
		if (index > 4)
			index--;
		// an actor facing another mob keeps that facing (ActorPose.compute sets it)
		if (actor.targetIndex == -1)
			actor.setTileOffset(AngleTable.angles[index], 16384);
		int type = actor.flags[last];
		int speed = type == 2 ? 8 : 4;
		// a mob with more than two steps queued catches up at twice the pace
		if (actor.ticksLeft > 2)
			speed <<= 1;
		actor.x += stepX * Math.min(speed, Math.abs(dx));
		actor.z += stepZ * Math.min(speed, Math.abs(dz));
		if (actor.x == targetX && actor.z == targetZ)
			actor.ticksLeft--;
		MoveState.direction = type == 2 ? 2 : 0;
		MoveSpeed.value = index;
	}
}
