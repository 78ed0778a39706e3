/**
 * The type of ModelTable.spriteDefault (the other version's texture source, left out of the
 * build), which its dummy checks drop; no file reads a member of it, so the type holds none.
 */
final class Resource {
}
