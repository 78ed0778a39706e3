/**
 * A class of the program that is not in these files: the element type of ObjectCleaner.slots,
 * which ObjectCleaner.reset and AnimationPlayer.clearCache drop and no file fills. No file shows a
 * member of it.
 */
final class Slot {
}
