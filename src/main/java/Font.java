/**
 * The type of ColorPalette.activeFrame, a component of the other version that only MessageQueue
 * (left out of the build) calls; nothing in the build makes one, and ColorPalette only clears it.
 */
final class Font {
}
