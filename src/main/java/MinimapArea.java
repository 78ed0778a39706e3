/**
 * A class of the program that is not in these files (client.java's ei): the title screen's draw,
 * and the type of the minimap's click areas (a node in ScriptBuffer.randomSource: the box minX to maxX by
 * minY to maxY, and target, what a click on it hands MinimapClick.click).
 */
final class MinimapArea extends Node {
	int minX;
	int maxX;
	int minY;
	int maxY;
	int target;

	/**
	 * Draws the title screen (state 10): the title background and logo, the account name and the
	 * password (as stars) being typed, the field in use marked by a bar, and the last login
	 * response while it is a refusal (a positive code other than 2). The dummy is not used.
	 */
	static final void drawTitleScreen(int dummy) {
		SceneContext toolkit = StateManager.cachedModel;
		toolkit.clearTo(0);
		int width = Skeleton.canvasWidth;
		int height = Skeleton.canvasHeight;
		if (Interface.titleBackground != null) {
			Interface.titleBackground.draw((width - Interface.titleBackground.getWidth()) / 2, (height - Interface.titleBackground.getHeight()) / 2);
		}
		if (GameShell.titleLogo != null) {
			GameShell.titleLogo.draw((width - GameShell.titleLogo.getWidth()) / 2, 18);
		}
		if (TitleFont.font == null) {
			return;
		}
		String name = LoginController.sessionKey == null ? "" : LoginController.sessionKey;
		String stars = LoginController.password == null ? "" : LoginController.password.replaceAll(".", "*");
		TitleFont.font.drawCenteredText(-3700, 0xffffffff, -1, height / 2 - 10, width / 2, name + (BaseScene.typingPassword ? "" : "|"));
		TitleFont.font.drawCenteredText(-3700, 0xffffffff, -1, height / 2 + 10, width / 2, stars + (BaseScene.typingPassword ? "|" : ""));
		if (Interface.loginResponse > 0 && Interface.loginResponse != 2) {
			TitleFont.font.drawCenteredText(-3700, 0xffffff00, -1, height / 2 + 40, width / 2, String.valueOf(Interface.loginResponse));
		}
	}
}
