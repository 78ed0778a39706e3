/**
 * Makes the soft entries of the two caches: ObjectCache turns an entry that has gone unused for too
 * many sweeps into one (flushEntries), and NodeCache does the same in sweep. The one instance is
 * WidgetLayer.sharedCache, loaded by name through PanelWindow.createHelper; while it is null the
 * caches keep every entry strong.
 */
abstract class ReferenceFactory {
	/**
	 * Returns a soft entry for entry's value with entry's priority. The caller puts it under
	 * entry's key and in entry's place in the use order. The argument dummy is not used.
	 */
	abstract BaseScene createReference(BaseScene entry, byte dummy);

	/**
	 * Returns a soft entry for entry's value with entry's key and size. The caller puts it in
	 * entry's place. The argument dummy is not used.
	 */
	abstract CacheReference createSoftReference(byte dummy, CacheReference entry);
}
