/**
 * Random drift offset, -20..10: ParamTable.resetState draws it in -20..9 and GameTick steps it
 * by WorldQueues.step, turning back below -20 or above 10.
 */
final class CameraJitter {
	static int offset;
}
