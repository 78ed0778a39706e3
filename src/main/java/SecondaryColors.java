/**
 * The appearance colour tables of the second recolour pass: a model's colour
 * LoadingScreen.palette[slot] is replaced by targets[slot][choice]. client.java sets the table for
 * the chosen game at start-up (bg.d or ft.X there; the table data itself is in no file).
 */
final class SecondaryColors {

	static short[][] targets;
}
