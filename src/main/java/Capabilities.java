/**
 * Capability tests of the toolkit in use. check(35), which PanelWindow.createDisplay stores (negated)
 * in BlurEffect.unsupported, no file shows the meaning of; a toolkit's capability
 * (SceneContext.getCapability) of at least 1 passes it.
 */
final class Capabilities {
	static final boolean check(int id) {
		return StateManager.cachedModel.getCapability() >= 1;
	}
}
