/**
 * The facing of each step direction (ActorMovement.step's direction index, MoveSpeed.value), in
 * 16384ths of a turn: the angle of the step (dx, dz) as atan2(dx, dz) gives it, so 0 faces +z
 * and 4096 faces +x, as the forced-move facings of Skeleton.updateCamera. Index is
 * (dz + 1) * 3 + (dx + 1) with the still centre left out. ViewportScene.applyTileAnimation reads it.
 */
final class AngleTable {
	static int[] angles = {10240, 8192, 6144, 12288, 4096, 14336, 0, 2048};
}
