/**
 * The title screen's background sprite group in archive 8 (ClientSettings.archive):
 * SceneUtil.adjustFlag counts it ready at loading stage 70 and BaseScene.loadSprites builds
 * Interface.titleBackground from it (the logo's group is WidgetLayer.lastIndex). client.java's
 * loading stage 30 sets it (FontGroups.setGroupIds).
 */
final class TitleSprites {
	static int backgroundId;
}
