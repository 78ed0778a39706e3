/**
 * The type of SpriteSequence.sharedState, a static the statics reset (SpriteSequence.releaseAll)
 * drops. No file creates one or reads a member of it, so it holds none.
 */
final class CachedState {
}
