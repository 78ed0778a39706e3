/**
 * The click region of one world-map element drawn by ClientActions.drawMenu: its marker
 * (PanelWindow), the bounds of its icon and of its label box (-2 when it has no label). Kept in
 * Interface.hitRegions.
 */
final class HitRegion extends Node {
	PanelWindow marker;
	int iconMinX;
	int iconMaxX;
	int iconMinY;
	int iconMaxY;
	int labelLeft;
	int labelRight;
	int labelTop;
	int labelBottom;

	HitRegion(PanelWindow marker) {
		this.marker = marker;
	}
}
