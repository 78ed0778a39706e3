/**
 * A class of the program that is not in these files: the type of ObjectCleaner.pendingTarget,
 * which ObjectCleaner.reset drops and no file sets. No file shows a member of it.
 */
final class TargetNode {
}
