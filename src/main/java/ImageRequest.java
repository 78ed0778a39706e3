/**
 * The type of MonoRowCache.pendingImage, a request of the other version that MonoRowCache only keeps
 * and clears; no file makes one.
 */
final class ImageRequest {
}
