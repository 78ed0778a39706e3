/**
 * Holder of the click cross drawn where the mouse was clicked: type is 0 for none, 1 for the
 * yellow cross of a walk and 2 for the red cross of an action (SoundMixer.handleEvent sets it;
 * RenderHelper.drawScene draws it), and cycle counts up by 20 a tick from 0 (GameTick clears type
 * at 400), so cycle / 100 picks one of its four frames. The cross's x and y are CameraPath.flags
 * and PlayerEntity.pendingCount2.
 */
final class CrossState {
	static int type;
	static int cycle;
}
