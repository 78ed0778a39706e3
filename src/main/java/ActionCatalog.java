/**
 * The incoming packet types (ClientActions) of every class that holds one, indexed by opcode.
 * CommandNode and LoginController look the type of each packet up here by the opcode read from the
 * stream; opcodes no type claims stay null.
 */
final class ActionCatalog {
	/**
	 * A new array each call, as long as the largest opcode plus one.
	 */
	static final ClientActions[] all(byte dummy) {
		ClientActions[] all = new ClientActions[105];
		all[GameState2.tileCache.getValue(true)] = GameState2.tileCache;
		all[Rasterizer2.limits.getValue(true)] = Rasterizer2.limits;
		all[ClanMessages.pendingChannel.getValue(true)] = ClanMessages.pendingChannel;
		all[Crc32Table.fontHandle.getValue(true)] = Crc32Table.fontHandle;
		all[ClientState.textCache.getValue(true)] = ClientState.textCache;
		all[RenderCache.lruCache.getValue(true)] = RenderCache.lruCache;
		all[ModelLoader.modelCache.getValue(true)] = ModelLoader.modelCache;
		all[TileRenderer2.textureCache.getValue(true)] = TileRenderer2.textureCache;
		all[RenderUtil.spriteCache.getValue(true)] = RenderUtil.spriteCache;
		all[LoadingScreen.recentCache.getValue(true)] = LoadingScreen.recentCache;
		all[Notices.buffer.getValue(true)] = Notices.buffer;
		all[FormattedText.registry.getValue(true)] = FormattedText.registry;
		all[SceneObjectLoader.tileCache.getValue(true)] = SceneObjectLoader.tileCache;
		all[CachedTile.tileBuffer.getValue(true)] = CachedTile.tileBuffer;
		all[CommandNode.defaultCommand.getValue(true)] = CommandNode.defaultCommand;
		all[IsaacRandom.clientActions.getValue(true)] = IsaacRandom.clientActions;
		all[SceneHelper.textureCache.getValue(true)] = SceneHelper.textureCache;
		all[CachedFile.cache.getValue(true)] = CachedFile.cache;
		all[InputHandler.alternateFont.getValue(true)] = InputHandler.alternateFont;
		all[RegionLoader2.cachedLoader.getValue(true)] = RegionLoader2.cachedLoader;
		all[TileRenderer3.tileBuffer.getValue(true)] = TileRenderer3.tileBuffer;
		all[SceneObjectLoader.modelCache.getValue(true)] = SceneObjectLoader.modelCache;
		all[SceneSettings.lruTable.getValue(true)] = SceneSettings.lruTable;
		all[LayoutHelper.cache.getValue(true)] = LayoutHelper.cache;
		all[Region2.nullPlane.getValue(true)] = Region2.nullPlane;
		all[MapLoader.regionCache.getValue(true)] = MapLoader.regionCache;
		all[SceneView.sharedPool.getValue(true)] = SceneView.sharedPool;
		all[InputHandler.defaultFont.getValue(true)] = InputHandler.defaultFont;
		all[SpriteLighter.randomSource.getValue(true)] = SpriteLighter.randomSource;
		all[SpriteFrames.sharedBuffer.getValue(true)] = SpriteFrames.sharedBuffer;
		all[ClanMessages.clanChannel.getValue(true)] = ClanMessages.clanChannel;
		all[RenderUtil.sceneCache.getValue(true)] = RenderUtil.sceneCache;
		all[LongIndexSorter.sortTable.getValue(true)] = LongIndexSorter.sortTable;
		all[PathWalker.defaultMoveInfo.getValue(true)] = PathWalker.defaultMoveInfo;
		all[ClanMessages.defaultChannel.getValue(true)] = ClanMessages.defaultChannel;
		all[ImageCache.sourceRandom.getValue(true)] = ImageCache.sourceRandom;
		all[UpdateReader.buffer.getValue(true)] = UpdateReader.buffer;
		all[GameCamera.colorCache.getValue(true)] = GameCamera.colorCache;
		all[PacketBuffer.entryCache.getValue(true)] = PacketBuffer.entryCache;
		all[PlayerEntity.frameCache.getValue(true)] = PlayerEntity.frameCache;
		all[EntityUpdater.packetBuffer.getValue(true)] = EntityUpdater.packetBuffer;
		all[EntityUpdater.scratch.getValue(true)] = EntityUpdater.scratch;
		all[SoundMixer.mixBuffer.getValue(true)] = SoundMixer.mixBuffer;
		return all;
	}
}
