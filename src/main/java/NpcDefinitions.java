/**
 * Loader of NPC definitions (WidgetDefinition) from the NPC archive, where a group holds 128 of
 * them. Their models come from SpriteSequence.modelArchive.
 */
final class NpcDefinitions {
	static Archive archive;
	// The definitions are cached in ClientState.recentList and their world models in
	// WidgetLayer.cache (the statics the original files hold); EntityMover.flushCaches clears the
	// three caches, NodeQueue.flushCaches prunes them. This one holds the head models
	// WidgetDefinition.buildModel makes; no file shows its capacity, so it has the 64 of the
	// definition cache.
	static ObjectCache headModelCache = new ObjectCache(64);
	// The login reply's flag as HuffmanCodec.setFlag last applied it (EntityMover.flushCaches
	// empties the three caches when it changes): WidgetDefinition keeps the actions of opcodes 150
	// to 154 only while it is set.
	static boolean actionFilter;
	// The model quality level of NPC and head models (the third argument of
	// SceneContext.createRenderer in WidgetDefinition): SceneView.applyOptions hands it to
	// SceneUtils.flushChatBuffers, which stores it here and clears the two model caches.
	static int modelLevel;

	/**
	 * Keeps the NPC archive. The flags, the model archive and the language are not used.
	 */
	static final void init(boolean dummy, Archive models, boolean dummy2, int language, Archive npcs) {
		archive = npcs;
	}

	/**
	 * Returns the cached definition for id, or decodes and caches it. A missing file still yields
	 * a definition, with no models, and it is cached too. The second argument is not used.
	 */
	static final WidgetDefinition get(int id, byte dummy) {
		WidgetDefinition definition;
		synchronized (ClientState.recentList) {
			definition = (WidgetDefinition) ClientState.recentList.getObject((long) id, 0);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data = archive.getFile(id >>> 7, -20334, id & 0x7f);
		definition = new WidgetDefinition();
		definition.id = id;
		if (data != null) {
			definition.decode(120, new ByteStream(data));
		}
		// 116 keeps the param table.
		definition.postDecode((byte) 116);
		synchronized (ClientState.recentList) {
			ClientState.recentList.insertAt(128, (long) id, definition);
		}
		return definition;
	}
}
