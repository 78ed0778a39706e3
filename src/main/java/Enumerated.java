/**
 * Marks a class whose values form a fixed set, each instance with its own index (RenderHelper,
 * built as new RenderHelper(name, index)). No caller reads a value through it, so it names no
 * member.
 */
interface Enumerated {
}
