/**
 * Holder of the value ObjectCleaner.setState stores last, after its nested processNodes call.
 */
final class StateSlot {
	static int value;
}
