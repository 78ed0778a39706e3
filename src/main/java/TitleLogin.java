/**
 * A class of the program that is not in these files (client.java's bs): the title screen's login
 * (state 10) and the clearing of the frame.
 */
final class TitleLogin {
	/**
	 * Clears the whole frame to black; client.draw does it when the toolkit lost its frame (g)
	 * or the window is not of the start's size, so nothing stays outside the interfaces. The
	 * dummy is not used.
	 */
	static final void clearFrame(byte dummy) {
		StateManager.cachedModel.clearTo(0);
	}

	/**
	 * The title screen's step (state 10): enter (Keyboard's key code 84), pressed while no login is running, starts the
	 * login with the account name and password typed (BaseScene.readLoginInput); an empty one is
	 * refused there with response 3. The dummy is not used.
	 */
	static final void processInput(int dummy) {
		for (int index = 0; index < CameraController.keyEventCount; index++) {
			if (CameraController.keyEvents[index].getKeyCode(54) == 84 && BaseScene.typingPassword && (BaseScene.spareCounter == 0 || BaseScene.spareCounter == 5)) {
				MonoRowCache.sendLoginPacket(LoginController.password, 0, LoginController.sessionKey, 0);
			}
		}
	}
}
