/**
 * The type of IntHashTable.cache (the other version's tl, left out of the build), which its reset
 * and computeKey drop; no file reads a member of it, so the type holds none.
 */
final class EntryStore {
}
