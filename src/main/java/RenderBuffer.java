/**
 * The type of RenderSetup.buffer (the other version's pn, left out of the build); nothing makes a
 * RenderSetup or reads a member of it, so the type holds none.
 */
final class RenderBuffer {
}
