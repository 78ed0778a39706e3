/**
 * Makes the Resource that ModelTable.spriteDefault starts with (its only caller). No file shows
 * what the argument selects; it is accepted as the caller passes it.
 */
final class ResourceFactory {
	static final Resource create(int kind) {
		return new Resource();
	}
}
