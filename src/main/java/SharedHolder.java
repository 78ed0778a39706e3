/**
 * A class of the program that is not in these files: the type of ObjectDefinition2.sharedHolder,
 * which ObjectDefinition2.clearSharedState drops and no file sets. No file shows a member of it.
 */
final class SharedHolder {
}
