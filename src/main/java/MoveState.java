/**
 * The movement type of the step ActorMovement.step last took (-1 when the mob did not move, 0 a
 * walk, 2 a run), which ViewportScene.applyTileAnimation picks the movement animation by.
 */
final class MoveState {
	static int direction;
}
