/**
 * How many (slot, value) pairs PixelRenderer2.readSettingValues reads into HitmarkTable.entries.
 * Nothing sets it yet.
 */
final class SettingUpdates {
	static int count;
}
