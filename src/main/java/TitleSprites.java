/**
 * The title screen's background sprite group in archive 8 (ClientSettings.archive):
 * SceneUtil.adjustFlag counts it ready at loading stage 70 and BaseScene.loadSprites builds
 * Interface.titleBackground from it (the logo's group is WidgetLayer.lastIndex). client.java's
 * loading stage 30 hands archive 8 to rb.a and qn.a, which no file holds; nothing writes it yet.
 */
final class TitleSprites {
	static int backgroundId;
}
