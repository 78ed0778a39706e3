/**
 * The direction index of the step ActorMovement.step last took (an index of AngleTable.angles; 0
 * when the mob did not move).
 */
final class MoveSpeed {
	static int value;
}
