/**
 * The type of ColorPalette.buttonCache, a list of the other version that ColorPalette makes empty
 * and later clears; no file reads it.
 */
final class ButtonList {
}
