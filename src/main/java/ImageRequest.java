/**
 * The type of ImageCache2.pendingImage, a request of the other version that ImageCache2 only keeps
 * and clears; no file makes one.
 */
final class ImageRequest {
}
