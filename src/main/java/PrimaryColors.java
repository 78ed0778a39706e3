/**
 * The appearance colour tables of the first recolour pass: for each of the five appearance slots,
 * the colours a player may choose. A model's colour ModelCache3.shortBuffer[slot] is replaced by
 * targets[slot][choice]. client.java sets the table for the chosen game at start-up (ft.X or bg.d
 * there; the table data itself is in no file).
 */
final class PrimaryColors {

	static short[][] targets;
}
