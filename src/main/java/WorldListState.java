/**
 * Holds the world list screen's shared state: world names, the loaded list, the selected index and
 * a loading message in four languages. clearWorldData drops the names, list and message only when
 * i exceeds 111.
 */
final class WorldListState {
	static int initCount;
	static int sizeCount;

	public static void clearWorldData(int i) {
		try {
			if (i <= 111) {
				return;
			}
			worldNames = null;
			worldList = null;
			loadingMessages = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "jh.A(" + i + ')');
		}
	}

	static int countCount;
	static String[] worldNames;
	static int selectedIndex = 0;

	static WorldList worldList = null;
	static LocalizedText loadingMessages = new LocalizedText("Loading world list data", "Lade Liste der Welten", "Chargement de la liste des serveurs", "Carregando dados da lista de mundos");

	static {
		new LocalizedText(" days.", " Tage.", " jours.", " dias.");
	}
}
