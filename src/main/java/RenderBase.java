/**
 * The superclass that PixelRenderer2 (and through it StateManager) names. Both hold only statics
 * and are never instantiated, and neither uses a member of this class, so no file shows any:
 * it has none.
 */
abstract class RenderBase {
}
