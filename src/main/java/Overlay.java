/**
 * The loc definition cache's size (ModelCache2.loadModel keeps loc definitions in
 * StaticObject.spriteCache): WidgetLayer's minimap scan widens it to 1024 while it reads every
 * loc of the map, then sets it back to 128, as Panel.resetState does after a release. The cache
 * is made anew at the size, under its old lock. The first argument (64 at every call) and the
 * second are not used.
 */
final class Overlay {
	static final void configure(int unused, int dummy, int definitionSize) {
		synchronized (StaticObject.spriteCache) {
			StaticObject.spriteCache = new ObjectCache(definitionSize);
		}
	}
}
