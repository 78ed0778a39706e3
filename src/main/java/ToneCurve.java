/**
 * Holder of a static the program keeps here: flagUnused is set when an interface packet passes its
 * sequence check (RegionLoader2.markReady) and taken by GameTick, which then refreshes the
 * interfaces (SceneObjectLoader.refresh).
 */
final class ToneCurve {
	static boolean flagUnused;
}
