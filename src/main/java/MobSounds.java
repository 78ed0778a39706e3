/**
 * The mob's sound for each movement state (SceneHelper.queueEffect, StateManager's emitter pass):
 * MobSounds for an NPC, ActorSounds for a player. The state is 3 while the movement animation is
 * one of the render definition's run animations, 2 while it is a walk animation, 1 otherwise; an
 * NPC plays its definition's sound of that state (opcode 134's effectId2 to effectId4; effectId1
 * is the sound of state 0, the locked state StateManager names).
 */
final class MobSounds {

	static final int movementState(Actor mob) {
		TileInfo info = mob.getTileInfo(26647);
		int animation = mob.pendingHeight;
		if (animation == -1)
			return 1;
		if (animation == info.corner1 || animation == info.corner2 || animation == info.corner3 || animation == info.corner4)
			return 3;
		if (animation == info.top || animation == info.bottom || animation == info.left || animation == info.right)
			return 2;
		return 1;
	}

	/**
	 * The NPC's sound for its movement state, -1 for none (also while its transform shows none).
	 * The second argument is not used.
	 */
	static final int getSoundId(PlayerEntity npc, int dummy) {
		WidgetDefinition definition = npc.definition;
		if (definition.transformIds != null)
			definition = definition.getTransform(6);
		if (definition == null)
			return -1;
		int state = movementState(npc);
		if (state == 3)
			return definition.effectId4;
		if (state == 2)
			return definition.effectId3;
		return definition.effectId2;
	}
}
