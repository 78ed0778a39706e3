/**
 * The type of MapTileProcessor.cachedState, a reference its resets drop; no file sets it or reads
 * a member of it, so the type holds none.
 */
final class StateCache {
}
