/**
 * One slot of HitmarkTable.entries: the value PixelRenderer2.readSettingValues last read for it
 * (-1 for none).
 */
final class SettingValue {
	int value = -1;
}
