/**
 * The number of primary quick-chat phrases (ids 0 up): DefinitionLoader.init counts them,
 * Widget.searchNames searches them. The alternate count is BaseScene.alternateCount.
 */
final class TypeCounts {
	static int primaryCount;
}
