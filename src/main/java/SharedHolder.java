/**
 * A class of the program that is not in these files: the type of ItemDefinition.sharedHolder,
 * which ItemDefinition.clearSharedState drops and no file sets. No file shows a member of it.
 */
final class SharedHolder {
}
