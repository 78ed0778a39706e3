/**
 * The y of the 8 by 8 tile zone that region-update packets address, in scene tiles (WidgetText.baseY
 * in CommandNode); RenderHelper.dispatchEvent adds each update's 3-bit y offset to it.
 */
final class RegionOrigin {
	static int baseY;
}
