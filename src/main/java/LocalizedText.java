/**
 * One text in the client's four languages: English, German, French and Portuguese, in that order,
 * the order in which every caller passes them to the constructor. get picks one by the language
 * number that language holds. Some texts exist in German only and pass null for the others.
 *
 * The class also holds statics that have nothing to do with texts (the original program scatters
 * its static fields over unrelated classes): see the fields after language.
 */
final class LocalizedText {

	/**
	 * The client's language: 0 English, 1 German, 2 French, 3 Portuguese. client.main sets it from
	 * its third argument (a language code, or english or german) and client.init from the applet
	 * parameter lang. Every text lookup passes it to get.
	 */
	static int language;

	/**
	 * Whether the current map is an instanced (dynamic) region built from 8x8 chunks. Set by
	 * MapLoader.loadRegions from its argument before it reads the region packet.
	 */
	static boolean instanced;

	/**
	 * A boolean option of the client settings block: RenderStateHolder.readStatusPacket sets it
	 * from the eighth byte after the version byte.
	 */
	static boolean visible;

	/**
	 * The colour of the right-click menu's header and body fills (the low 24 bits; the alpha comes
	 * from elsewhere). InputHandler.drawOverlay reads it.
	 */
	static int color;

	/**
	 * The recolour palette that NPC definitions index with their palette bytes (masked to 0 to
	 * 255, so 256 entries). WidgetDefinition reads it when it builds a model.
	 */
	static short[] colours;

	/**
	 * The world of each friend list entry, parallel to the friend names; 0 while the friend is
	 * offline. The friend list holds at most 200 entries. CommandNode writes it from the friend
	 * update packet, and CachedTile reads it to mark friends on the minimap.
	 */
	static int[] friendWorlds = new int[200];

	/**
	 * The rest of the friend list, parallel to the friend names (TextRenderer.tagStrings) and
	 * friendWorlds: how many entries are used, each friend's previous name, the name of its world,
	 * its rank and the flag the friend packet sends with the world. CommandNode writes them from
	 * the friend update packet and keeps them sorted; CommandNode.indexOfName and CachedTile read
	 * the count.
	 */
	static int friendCount;
	static String[] friendPreviousNames = new String[200];
	static String[] friendWorldNames = new String[200];
	static int[] friendRanks = new int[200];
	static boolean[] friendFlags = new boolean[200];

	/**
	 * The group loaders of the 29 cache archives, indexed by archive. The debug overlay in
	 * WidgetRenderer sums their sizes, and the loading screen in client sums their progress.
	 */
	static ArchiveLoader[] caches = new ArchiveLoader[29];

	/**
	 * The four texts, indexed by language.
	 */
	private String[] texts;

	/**
	 * Returns the text for the given language. A language without a text of its own (a number
	 * beyond the four, such as the fifth language code nl, or a null entry) gets the English one.
	 * The first argument is a dummy that callers pass with varying values.
	 */
	final String get(int dummy, int language) {
		if (language >= 0 && language < texts.length && texts[language] != null) {
			return texts[language];
		}
		return texts[0];
	}

	LocalizedText(String english, String german, String french, String portuguese) {
		texts = new String[] { english, german, french, portuguese };
	}

	/**
	 * The statics reset of client.resetStatics (client.java's ok.b): drops the shared recolour palette (ok.l). The code is not used.
	 */
	static final void clearColours(int code) {
		colours = null;
	}
}
