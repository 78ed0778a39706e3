/*
 * Runs the client's start-up, per-step update and repaint. main or init read the start values, and
 * setUpGame picks the update-server host and ports and opens the disk cache. tick polls input,
 * services the update connection through processJs5 and updateJs5Connection, and advances the
 * state held in SceneCache.ticks; draw paints that state. While the state is 0 or 5, updateLoading
 * walks LoadProgress.stage from 0 to 180, filling archive fields in other classes that later
 * stages and loaders read. In state 10, updateGame moves entities and drains the handler events
 * that processWidgets queues, while computePriorities, markEntityTiles, prepareEntities and
 * refreshUnaligned rank entities and place them in the scene.
 */
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.Socket;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class client extends GameShell {
    /**
     * Per-method call counters: loginTickCount counts processJs5, resetCount adjustLightness,
     * spriteSeed resetStatics, connectionTickCount updateJs5Connection, setupCount setUpGame,
     * frameCreateCount readRecord, loopCount updateLoading, shutdownCount releaseGame, parseCount
     * decodeConfig, toBytesCount toByteArray, reconnectCount js5Error and gameTickCount tick. Each
     * is bumped near the top of its method, before any early return, so it counts calls rather
     * than completed work.
     */
    static int loginTickCount;
    static int resetCount;
    static int spriteSeed;
    static int reservedCount;
    static int connectionTickCount;
    static int[][][] tileHeights;
    /** Per plane and scene tile, the visibility cycle in which SceneLocLoader.isTileVisible last found the tile visible (negated: hidden); RegionSetup.setup makes it. */
    static int[][][] tileVisibility;
    // The config archive whose group 4 holds the overlay floor definitions that
    // ToolkitModel.loadDefinition reads; setOverlayArchive keeps it in loading stage 110.
    static Archive spareBuffer;
    /**
     * Starts at 127 from the static initialiser at the end of the class. adjustLightness sets it
     * to 89 whenever its check argument is anything but 12345678.
     */
    static int packetFlag;
    static int regionIndex;
    static int setupCount;
    static int frameCreateCount;
    static int loopCount;
    static int shutdownCount;
    static int parseCount;
    static int toBytesCount;
    static int reconnectCount;
    static int gameTickCount;

    // Advances the start-up sequence by one step and updates the progress text.
    private final void updateLoading(byte step) {
        // A local copy of client.unusedFlag, taken once per call. The loops below start with skip
        // = flag != 0, which forces one pass before the bound is tested; with the flag at zero,
        // skip is false from the start and each loop is a plain bounded loop.
        int flag = client.unusedFlag;
        try {
            loopCount++;
            // This scans the keys queued this tick (CameraController.keyEventCount entries in CameraController.keyEvents). Once SafeMode.active is set, the
            // scan no longer runs.
            if (!SafeMode.active) {
                int index = 0;
                // With flag at zero, the break after the first s or S ends the scan, so
                // SafeMode.active is set once and the rest of this tick's keys are left unread
                // here.
                for (boolean skip = flag != 0; skip || index < CameraController.keyEventCount; skip = false) {
                    // ~c == -84 is the same as c == 83, the code of 'S'. Either case of s
                    // therefore sets SafeMode.active.
                    if (CameraController.keyEvents[index].getKeyChar((byte) -100) == 's' || ~CameraController.keyEvents[index].getKeyChar((byte) -100) == -84) {
                        SafeMode.active = true;
                        if (flag == 0) {
                            break;
                        }
                    }
                    index++;
                }
            }
            if (LoadProgress.stage == 0) {
                Runtime runtime = Runtime.getRuntime();
                // Heap in use, in KiB: total heap minus free heap, divided by 1024. Example: a
                // 40960 KiB heap with 20480 KiB free gives 20480, which is above the 16384 limit,
                // so stage 0 keeps waiting.
                int usedKb = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
                long now = ClockSource.now(-27580);
                // lastTime is stamped only on the first stage-0 call, so the 5000 ms window below
                // counts from that call rather than from each retry.
                if (SpriteSequence.lastTime == 0L) {
                    SpriteSequence.lastTime = now;
                }
                // Stage 0 waits while more than 16384 KiB is in use, but only for the first 5000
                // ms after SpriteSequence.lastTime was stamped. After that it moves on regardless of memory.
                if (usedKb > 16384 && now + -SpriteSequence.lastTime < 5000L) {
                    // ~x < -1001 holds when x > 1000, so System.gc is requested at most once per
                    // second while stage 0 waits; lastCollect records when.
                    if (~(now + -SpriteSequence.lastCollect) < -1001L) {
                        System.gc();
                        SpriteSequence.lastCollect = now;
                    }
                    ScriptBuffer.pendingText = MapLocation.loadingText.get((byte) -73, LocalizedText.language);
                    LoadProgress.percent = 5;
                    return;
                }
                // Both outcomes of stage 0 show 5 on the bar; only the text differs, loadingText
                // while waiting and allocatedMemoryLabel once the stage moves on to 10.
                ScriptBuffer.pendingText = ObjectCleaner.allocatedMemoryLabel.get((byte) 122, LocalizedText.language);
                LoadProgress.stage = 10;
                LoadProgress.percent = 5;
                return;
            }
            if (LoadProgress.stage == 10) {
                // Stage 10 builds the four ControlCharsTable.maps, each sized by
                // MapBuilder.mapHeight and MapBuilder.mapWidth. updateGame later hands
                // ControlCharsTable.maps[player.plane] to PathFinder.findRoute, so plane values
                // must stay in 0..3.
                int index = 0;
                for (boolean skip = flag != 0; skip || index < 4; skip = false) {
                    ControlCharsTable.maps[index] = ControlCharsTable.create((byte) -33, MapBuilder.mapHeight, MapBuilder.mapWidth);
                    index++;
                }
                ScriptBuffer.pendingText = GameShell.stageText.get((byte) -84, LocalizedText.language);
                LoadProgress.stage = 20;
                LoadProgress.percent = 10;
                return;
            }
            // Stages 0 and 10 run for any step. From stage 20 on, step must exceed 56; the callers
            // in tick() pass 113 and 106.
            if (step <= 56) {
                return;
            }
            if (LoadProgress.stage == 20) {
                // LandscapeCache.master is made only once, from UpdateWorker.instance and
                // DiskStore.instance, which setUpGame creates; later calls reuse it while the
                // index is still loading.
                if (LandscapeCache.master == null) {
                    LandscapeCache.master = new LandscapeCache(UpdateWorker.instance, DiskStore.instance);
                }
                // Until loadIndex(true) returns true, the stage stays at 20 and the bar at 12, and
                // none of the 29 archive fields below are assigned.
                if (!LandscapeCache.master.loadIndex(true)) {
                    ScriptBuffer.pendingText = MasterIndexText.text.get((byte) 118, LocalizedText.language);
                    LoadProgress.percent = 12;
                    return;
                }
                // This requests archive indices 0 to 28, 29 in all. The loop in stage 30 and the
                // 29 index files opened in setUpGame() use the same count.
                CommandNode.frameArchive = LandscapeCache.createArchive(true, 0, false, false, 1);
                MapDimensions.baseArchive = LandscapeCache.createArchive(true, 1, false, false, 1);
                BlurEffect.configArchive = LandscapeCache.createArchive(true, 2, false, false, 1);
                Dialog.archive = LandscapeCache.createArchive(true, 3, false, false, 1);
                ByteGrid.archive = LandscapeCache.createArchive(true, 4, false, false, 1);
                MapBuilder.mapArchive = LandscapeCache.createArchive(true, 5, true, false, 1);
                Interface.archive = LandscapeCache.createArchive(false, 6, true, false, 1);
                SpriteSequence.modelArchive = LandscapeCache.createArchive(true, 7, false, false, 1);
                ClientSettings.archive = LandscapeCache.createArchive(true, 8, false, false, 1);
                ArchiveHolder.archive = LandscapeCache.createArchive(true, 9, false, false, 1);
                Tile.huffmanArchive = LandscapeCache.createArchive(true, 10, false, false, 1);
                ChildModel.archive = LandscapeCache.createArchive(true, 11, false, false, 1);
                ObjectCache.scriptArchive = LandscapeCache.createArchive(true, 12, false, false, 1);
                CollisionCheck.archive = LandscapeCache.createArchive(true, 13, false, false, 1);
                MapBuilder.sampleArchive = LandscapeCache.createArchive(false, 14, false, false, 1);
                SceneView.patchArchive = LandscapeCache.createArchive(true, 15, false, false, 1);
                SceneContext.archive = LandscapeCache.createArchive(true, 16, false, false, 1);
                BlurEffect.secondaryArchive = LandscapeCache.createArchive(true, 17, false, false, 1);
                ResourceLinks.archive = LandscapeCache.createArchive(true, 18, false, false, 1);
                ResourceStore.archive = LandscapeCache.createArchive(true, 19, false, false, 1);
                GameThread.sequenceArchive = LandscapeCache.createArchive(true, 20, false, false, 1);
                GameShell.spotAnimArchive = LandscapeCache.createArchive(true, 21, false, false, 1);
                ItemLoader.archive = LandscapeCache.createArchive(true, 22, false, false, 1);
                MapRegionLoader.worldMapArchive = LandscapeCache.createArchive(true, 23, true, false, 1);
                SoundStore.archive = LandscapeCache.createArchive(true, 24, false, false, 1);
                SceneSettings.archiveLoader = LandscapeCache.createArchive(true, 25, false, false, 1);
                ChatStore.archive = LandscapeCache.createArchive(true, 26, true, false, 1);
                EasedAngle.particleArchive = LandscapeCache.createArchive(true, 27, false, false, 1);
                Panel.defaultsArchive = LandscapeCache.createArchive(true, 28, true, false, 1);
                // All 29 archive fields are assigned in this one call, so stage 30 and every later
                // stage can read any of them. The text switches to the connect message and the bar
                // to 15.
                ScriptBuffer.pendingText = ResourceCache.connectMessage.get((byte) 97, LocalizedText.language);
                LoadProgress.percent = 15;
                LoadProgress.stage = 30;
                return;
            }
            if (LoadProgress.stage == 30) {
                int percent = 0;
                int archive = 0;
                for (boolean skip = flag != 0; skip || archive < 29; skip = false) {
                    // Each archive adds its percentage scaled by its weight in ArchiveWeights.shares, truncated per
                    // term. At 100% it adds exactly its weight; at 50% with weight 3 it adds 150 /
                    // 100 = 1. Stage 30 advances only when the sum is exactly 100.
                    percent += LocalizedText.caches[archive].getState((byte) -79) * ArchiveWeights.shares[archive] / 100;
                    archive++;
                }
                // A sum of 0 leaves ScriptBuffer.pendingText as stage 20 set it; any other sum
                // below 100 is shown with a percent sign, while the bar itself stays at 20.
                if (percent != 100) {
                    if (percent != 0) {
                        ScriptBuffer.pendingText = new StringBuffer(String.valueOf(Releasable.loadingText.get((byte) 124, LocalizedText.language))).append(percent)
                                .append("%").toString();
                    }
                    LoadProgress.percent = 20;
                    return;
                }
                ScriptBuffer.pendingText = IndexesLoadedText.text.get((byte) 124, LocalizedText.language);
                LoadProgress.percent = 20;
                // With every index in, ClientSettings.archive is handed to
                // ResourceLinks.setSpriteGroups and FontGroups.setGroupIds before stage 40 begins.
                ResourceLinks.setSpriteGroups(127, ClientSettings.archive);
                FontGroups.setGroupIds(-48, ClientSettings.archive);
                LoadProgress.stage = 40;
                return;
            }
            if (LoadProgress.stage == 40) {
                // Stage 40 waits for the whole of Panel.defaultsArchive, showing its getPercent(0)
                // value, and only then decodes the defaults file with decodeConfig.
                if (!Panel.defaultsArchive.isComplete(true)) {
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(SpriteCache.loadingText.get((byte) 106, LocalizedText.language))).append(Panel.defaultsArchive.getPercent(0)).append("%")
                            .toString();
                    LoadProgress.percent = 25;
                    return;
                }
                // decodeConfig fills DefaultsOpcode1.values, Cache.defaultsList and
                // DefaultsOpcode5.values from the opcodes present in this file; an opcode the file
                // lacks leaves its field unchanged.
                decodeConfig(-115, Panel.defaultsArchive.getFileById(1, 0));
                ScriptBuffer.pendingText = tm.i.get((byte) 107, LocalizedText.language);
                LoadProgress.stage = 50;
                LoadProgress.percent = 25;
                return;
            }
            if (LoadProgress.stage == 50) {
                // Stage 50 always completes in one call. It sets up two mixer outputs:
                // MusicPlayer.output, carrying the new MidiSynth, and NodeCache.effectOutput,
                // carrying a StreamMixer. releaseGame later shuts both down.
                SoundMixer.configure(2, false, 22050, SavedSettings.visible);
                MusicPlayer.instance = new MidiSynth();
                MusicPlayer.instance.queueEvent(128, (byte) -104, 9);
                MusicPlayer.output = SoundMixer.create((byte) -118, 0, CachedTile.canvas, Platform.signlink, 22050);
                MusicPlayer.output.setTrack(MusicPlayer.instance, (byte) 3);
                MusicPlayer.init(0, MapBuilder.sampleArchive, ByteGrid.archive, SceneView.patchArchive, MusicPlayer.instance);
                NodeCache.effectOutput = SoundMixer.create((byte) -111, 1, CachedTile.canvas, Platform.signlink, 2048);
                NodeCache.currentRef = new StreamMixer();
                NodeCache.effectOutput.setTrack(NodeCache.currentRef, (byte) 3);
                // The resampler is built from the fixed rate 22050 and SoundMixer.sampleRate, the
                // rate the mixer settled on after configure.
                Crc32Table.pendingHandle = new AudioResampler(22050, SoundMixer.sampleRate);
                // The group id of "scape main" in Interface.archive is kept in TitleMusic.group
                // for later use.
                TitleMusic.group = Interface.archive.getGroupId(-1, "scape main");
                ScriptBuffer.pendingText = AudioDoneText.text.get((byte) 113, LocalizedText.language);
                LoadProgress.stage = 60;
                LoadProgress.percent = 30;
                return;
            }
            if (LoadProgress.stage == 60) {
                // Progress is 100 * loaded / total, truncated. Example: 3 of 8 gives 37. If total
                // is 0, loaded < total is false, so the stage moves on without dividing.
                int loaded = Tile.countMatches(ClientSettings.archive, CollisionCheck.archive, (byte) -128);
                int total = tn.a((byte) 2);
                if (loaded < total) {
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(LoadingTexts.fontProgressText.get((byte) -72, LocalizedText.language))).append(100 * loaded / total)
                            .append("%").toString();
                    LoadProgress.percent = 35;
                    return;
                }
                ScriptBuffer.pendingText = MapLoader.fontLoadMessage.get((byte) -90, LocalizedText.language);
                LoadProgress.stage = 70;
                LoadProgress.percent = 35;
                return;
            }
            if (LoadProgress.stage == 70) {
                // Same pattern as stage 60: a total of 0 moves straight on, and 5 of 20 shows 25.
                int loaded = SceneUtil.adjustFlag(0, ClientSettings.archive);
                int total = ByteProvider.titleSpriteCount(-15481);
                if (loaded < total) {
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(RenderStateHolder.loadingTitle.get((byte) -107, LocalizedText.language))).append(loaded * 100 / total)
                            .append("%").toString();
                    LoadProgress.percent = 40;
                    return;
                }
                ScriptBuffer.pendingText = ScreenController.titleLoadedLabel.get((byte) 98, LocalizedText.language);
                LoadProgress.stage = 80;
                LoadProgress.percent = 40;
                return;
            }
            if (LoadProgress.stage == 80) {
                // Stage 80 waits for all of ChatStore.archive, then builds EasedAngle.clipCache
                // from three archives. Stage 150 later passes clipCache to
                // ClientActions.applyState.
                if (!ChatStore.archive.isComplete(true)) {
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(MapTileProcessor.loadingMessages.get((byte) 111, LocalizedText.language))).append(ChatStore.archive.getPercent(0)).append("%")
                            .toString();
                    LoadProgress.percent = 45;
                    return;
                }
                EasedAngle.clipCache = new ModelRenderer(ChatStore.archive, ArchiveHolder.archive, ClientSettings.archive);
                ScriptBuffer.pendingText = TexturesLoadedText.text.get((byte) 124, LocalizedText.language);
                LoadProgress.stage = 90;
                LoadProgress.percent = 45;
                return;
            }
            if (LoadProgress.stage == 90) {
                // Stage 90 only sets the text and the bar to 50, then moves to 95 on the next
                // call.
                ScriptBuffer.pendingText = Library3D.loadingStatus.get((byte) -89, LocalizedText.language);
                LoadProgress.stage = 95;
                LoadProgress.percent = 50;
                return;
            }
            if (LoadProgress.stage == 95) {
                // If SafeMode.active is already set, these five values are forced first. SafeMode.active is then set
                // unconditionally, and ConnectionState.timeoutLimit is passed to dh.a.
                if (SafeMode.active) {
                    ConnectionState.timeoutLimit = 0;
                    EntityMover.mode = 1;
                    SavedSettings.antialiasSetting = 0;
                    SceneUtils.lastFlag = 0;
                    SavedSettings.antialiasLevel = 0;
                }
                SafeMode.active = true;
                // Settings are saved with SafeMode.active set, and the display is then created
                // with ConnectionState.timeoutLimit, which is 0 if the forced values above were
                // applied.
                SettingsWriter.save(-18199, Platform.signlink);
                PanelWindow.createDisplay(false, 58, ConnectionState.timeoutLimit);
                ScriptBuffer.pendingText = ChildModel.loadingText.get((byte) 108, LocalizedText.language);
                LoadProgress.percent = 55;
                LoadProgress.stage = 100;
                return;
            }
            if (LoadProgress.stage == 100) {
                // Stage 100 applies the layout with StateManager.cachedModel, the render model the
                // rest of the client draws through.
                LayoutManager.apply(CollisionCheck.archive, (byte) -107, ClientSettings.archive, StateManager.cachedModel);
                ScriptBuffer.pendingText = FontsLoadedText.text.get((byte) -44, LocalizedText.language);
                LoadProgress.percent = 60;
                // setState(false, 5) is the one call in loading with 5; tick runs updateLoading in
                // both state 0 and state 5, so stage 110 still runs on the next tick.
                SceneCache.setState(false, 5);
                LoadProgress.stage = 110;
                return;
            }
            if (LoadProgress.stage == 110) {
                // Eleven archives are summed, each up to 100, so 1100 means all are complete.
                // isComplete's result is discarded and only the percentages decide. Example: ten
                // at 100 and one at 45 give 1045, shown as 1045 / 11 = 95%.
                BlurEffect.configArchive.isComplete(true);
                int total = 0 + BlurEffect.configArchive.getPercent(0);
                SceneContext.archive.isComplete(true);
                total += SceneContext.archive.getPercent(0);
                BlurEffect.secondaryArchive.isComplete(true);
                total += BlurEffect.secondaryArchive.getPercent(0);
                ResourceLinks.archive.isComplete(true);
                total += ResourceLinks.archive.getPercent(0);
                ResourceStore.archive.isComplete(true);
                total += ResourceStore.archive.getPercent(0);
                GameThread.sequenceArchive.isComplete(true);
                total += GameThread.sequenceArchive.getPercent(0);
                GameShell.spotAnimArchive.isComplete(true);
                total += GameShell.spotAnimArchive.getPercent(0);
                ItemLoader.archive.isComplete(true);
                total += ItemLoader.archive.getPercent(0);
                SoundStore.archive.isComplete(true);
                total += SoundStore.archive.getPercent(0);
                SceneSettings.archiveLoader.isComplete(true);
                total += SceneSettings.archiveLoader.getPercent(0);
                EasedAngle.particleArchive.isComplete(true);
                total += EasedAngle.particleArchive.getPercent(0);
                if (total < 1100) {
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(ArchivesLoadingText.text.get((byte) 101, LocalizedText.language))).append(total / 11).append("%")
                            .toString();
                    LoadProgress.percent = 65;
                    return;
                }
                // Once all eleven archives are complete, each loader below is handed the archives
                // it reads, most of them BlurEffect.configArchive. Seven of these eleven later get
                // discardUnpacked 2 in stage 170.
                dp.a(BlurEffect.configArchive, -1786);
                TitleMusicStart.keepArchive(-32665, BlurEffect.configArchive);
                ByteStream.keepConfigArchive((byte) -71, BlurEffect.configArchive);
                ModelLoader.init(BlurEffect.configArchive, -128, SpriteSequence.modelArchive);
                ObjectDefinition.init(LocalizedText.language, SceneContext.archive, SpriteSequence.modelArchive, true, (byte) 111);
                NpcDefinitions.init(true, SpriteSequence.modelArchive, true, LocalizedText.language, ResourceLinks.archive);
                SceneController.itemLoader = new ItemLoader(StaticObject.currentMode, LocalizedText.language, true, ResourceStore.archive, SpriteSequence.modelArchive);
                // setOverlayArchive keeps BlurEffect.configArchive in spareBuffer for the overlay
                // floor definitions.
                setOverlayArchive(BlurEffect.configArchive, (byte) 90);
                Animation.init(GameThread.sequenceArchive, CommandNode.frameArchive, MapDimensions.baseArchive, 0);
                SceneCache.setArchive(BlurEffect.configArchive, true);
                SpotAnimDefinition.init((byte) 87, SpriteSequence.modelArchive, GameShell.spotAnimArchive);
                BitFieldDefinition.init(512, ItemLoader.archive);
                Region2.attachCache(BlurEffect.configArchive, (byte) -53);
                Widgets.init(Dialog.archive, false, CollisionCheck.archive, ClientSettings.archive, SpriteSequence.modelArchive);
                Actor.setPalette(0, BlurEffect.configArchive);
                ArchiveLoader.setFrame(121, BlurEffect.secondaryArchive);
                DefinitionLoader.init(SceneSettings.archiveLoader, 1, new WidgetRenderer(), SoundStore.archive);
                PlayerEntity.setSceneBuffers(-1, SoundStore.archive, SceneSettings.archiveLoader);
                SceneHelper.setTarget(-4, BlurEffect.configArchive);
                PlayerEntity.setDecoderArchive(BlurEffect.configArchive, -237);
                GroundDecorationPlaceholder.setActiveTable(0, BlurEffect.configArchive);
                MapBuilder.keepArchives(ClientSettings.archive, BlurEffect.configArchive, false);
                ModelRenderer.setArchives(false, BlurEffect.configArchive, ClientSettings.archive);
                MidiSynth.setGameListener((byte) 124, BlurEffect.configArchive);
                LoginConnector.setCurrentWidget(ClientSettings.archive, -16093, BlurEffect.configArchive);
                LayerRenderer.setArchive((byte) -107, BlurEffect.configArchive);
                ConfigKeeper.keep(false, BlurEffect.configArchive);
                ScriptBuffer.pendingText = GameUpdater.loadedMessage.get((byte) 119, LocalizedText.language);
                LoadProgress.percent = 65;
                WidgetRenderer.collectValidIds(0);
                SceneView.applyOptions(28);
                LoadProgress.stage = 120;
                return;
            }
            if (LoadProgress.stage == 120) {
                // Same pattern as stage 60: progress is loaded * 100 / total, and a total of 0
                // moves straight on.
                int loaded = SpriteGroups.countReady(ClientSettings.archive, 0);
                int total = LoadingTexts.spriteGroupCount(-94);
                if (loaded < total) {
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(SpritesLoadingText.text.get((byte) 124, LocalizedText.language))).append(loaded * 100 / total)
                            .append("%").toString();
                    LoadProgress.percent = 70;
                    return;
                }
                // With the sprite groups ready, NodeCache.loadArrays and SpriteUploader.upload run
                // in that order, the second on RenderUtil.spriteArray.
                NodeCache.loadArrays(StateManager.cachedModel, (byte) -110, ClientSettings.archive);
                SpriteUploader.upload((byte) -77, RenderUtil.spriteArray);
                ScriptBuffer.pendingText = SpritesDoneText.text.get((byte) -125, LocalizedText.language);
                LoadProgress.percent = 70;
                LoadProgress.stage = 130;
                return;
            }
            if (LoadProgress.stage == 130) {
                // Stage 130 only sets the text and the bar to 75.
                ScriptBuffer.pendingText = InputHandler.inputLoadedMessage.get((byte) -87, LocalizedText.language);
                LoadProgress.percent = 75;
                LoadProgress.stage = 140;
                return;
            }
            if (LoadProgress.stage == 140) {
                // Readiness here is all or nothing, so the text shows a fixed "0%" until the
                // "huffman" file can be read.
                if (!Tile.huffmanArchive.isFileReady("huffman", 0, "")) {
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(ArchiveWeights.huffmanProgressText.get((byte) -119, LocalizedText.language))).append("0%").toString();
                    LoadProgress.percent = 80;
                    return;
                }
                // The codec is built once from the raw "huffman" file and handed to
                // SceneObjectLoader.setTexture.
                SceneObjectLoader.setTexture(-294, new HuffmanCodec(Tile.huffmanArchive.getFile("huffman", 0, "")));
                ScriptBuffer.pendingText = LoadingTexts.huffmanDoneText.get((byte) -73, LocalizedText.language);
                LoadProgress.stage = 150;
                LoadProgress.percent = 80;
                return;
            }
            if (LoadProgress.stage == 150) {
                if (!Dialog.archive.isComplete(true)) {
                    // The four checks split the bar: Dialog.archive fills 0 to 75, ObjectCache.scriptArchive adds up to 10, CollisionCheck.archive
                    // up to 5 and MapRegionLoader.worldMapArchive up to 10. With c(0) at 100 for each, the bar shows 75, 85,
                    // 90 and 100.
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(StateManager.loadingMessages.get((byte) 121, LocalizedText.language))).append(Dialog.archive.getPercent(0) * 3 / 4)
                            .append("%").toString();
                    LoadProgress.percent = 85;
                    return;
                }
                if (!ObjectCache.scriptArchive.isComplete(true)) {
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(StateManager.loadingMessages.get((byte) -71, LocalizedText.language))).append(75 + ObjectCache.scriptArchive.getPercent(0) / 10)
                            .append("%").toString();
                    LoadProgress.percent = 85;
                    return;
                }
                if (!CollisionCheck.archive.isComplete(true)) {
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(StateManager.loadingMessages.get((byte) -115, LocalizedText.language))).append(CollisionCheck.archive.getPercent(0) / 20 + 85)
                            .append("%").toString();
                    LoadProgress.percent = 85;
                    return;
                }
                if (!MapRegionLoader.worldMapArchive.isGroupReady(0, "details")) {
                    ScriptBuffer.pendingText = new StringBuffer(String.valueOf(StateManager.loadingMessages.get((byte) -99, LocalizedText.language)))
                            .append(90 + MapRegionLoader.worldMapArchive.getGroupPercent("details", (byte) -90) / 10).append("%").toString();
                    LoadProgress.percent = 85;
                    return;
                }
                // After all four checks pass, MapRegion is set up from
                // MapRegionLoader.worldMapArchive, the particle archive is kept, and
                // EasedAngle.clipCache from stage 80 is applied together with
                // SpriteSequence.modelArchive.
                MapRegion.initFromArchive(MapRegionLoader.worldMapArchive);
                EffectorArchive.keep(2129, EasedAngle.particleArchive);
                ClientActions.applyState(5, EasedAngle.clipCache, SpriteSequence.modelArchive);
                ScriptBuffer.pendingText = StaticObject.loadedMessages.get((byte) 98, LocalizedText.language);
                LoadProgress.stage = 160;
                LoadProgress.percent = 85;
                return;
            }
            if (LoadProgress.stage == 160) {
                // performLogin is polled on each call while it returns -1, so the bar stays at 90
                // for as long as the result is pending.
                int status = LoginConnector.performLogin((byte) -70);
                // -1 means the result is still pending, and 7 or 9 stop with worldlistfull. Any
                // other status moves on to stage 170 only if WorldEntry.loaded is set; otherwise it stops with
                // worldlistio_ followed by the status.
                if (status == -1) {
                    ScriptBuffer.pendingText = WorldListState.loadingMessages.get((byte) -86, LocalizedText.language);
                    LoadProgress.percent = 90;
                    return;
                }
                if (status != 7 && status != 9) {
                    if (!WorldEntry.loaded) {
                        // On both failure paths LoadProgress.stage stays at 160. a receives the
                        // error text with a code, and SceneCache.setState(false, 1000) follows.
                        a(105, new StringBuffer("worldlistio_").append(status).toString());
                        SceneCache.setState(false, 1000);
                        return;
                    }
                    ScriptBuffer.pendingText = dp.n.get((byte) 113, LocalizedText.language);
                    LoadProgress.stage = 170;
                    LoadProgress.percent = 90;
                    return;
                }
                a(35, "worldlistfull");
                SceneCache.setState(false, 1000);
                return;
            }
            if (LoadProgress.stage == 170) {
                // ConnectionState.flagged and VarStore.values are sized ToneOscillator.stateCode, and StringStore.values is sized mf.m. Each entry whose flag (ConfigDefinitions, group 19) is 0 is
                // flagged in ConnectionState.flagged and added to LayoutHelper.spareCount, which is not reset here. Every VarStore.values entry
                // starts at -1.
                ConnectionState.flagged = new boolean[ToneOscillator.stateCode];
                VarStore.values = new int[ToneOscillator.stateCode];
                StringStore.values = new String[mf.m];
                int index = 0;
                for (boolean skip = flag != 0; skip || index < ToneOscillator.stateCode; skip = false) {
                    if (ConfigDefinitions.get(index, 69).flag == 0) {
                        ConnectionState.flagged[index] = true;
                        LayoutHelper.spareCount++;
                    }
                    VarStore.values[index] = -1;
                    index++;
                }
                // After the loop, SceneRenderer.loadArchive runs and the group id of "loginscreen"
                // in Dialog.archive is stored in FailingOutputStream.mode.
                SceneRenderer.loadArchive(119);
                FailingOutputStream.mode = Dialog.archive.getGroupId(-1, "loginscreen");
                // Six archives are released here: MapBuilder.mapArchive with (false, true) and the
                // other five with (true, true).
                MapBuilder.mapArchive.release(false, true, (byte) 126);
                Interface.archive.release(true, true, (byte) 117);
                ClientSettings.archive.release(true, true, (byte) 118);
                CollisionCheck.archive.release(true, true, (byte) 117);
                Tile.huffmanArchive.release(true, true, (byte) 123);
                Dialog.archive.release(true, true, (byte) 108);
                // The seven archives given discardUnpacked 2 are all among the eleven that stage
                // 110 waited for and handed to loaders.
                BlurEffect.configArchive.discardUnpacked = 2;
                // Setting TitleMusicStart.pending makes draw call CameraYaw.playTitleMusic on
                // every later frame while the flag stays set.
                TitleMusicStart.pending = true;
                BlurEffect.secondaryArchive.discardUnpacked = 2;
                SceneContext.archive.discardUnpacked = 2;
                ResourceLinks.archive.discardUnpacked = 2;
                ResourceStore.archive.discardUnpacked = 2;
                GameThread.sequenceArchive.discardUnpacked = 2;
                GameShell.spotAnimArchive.discardUnpacked = 2;
                // The window mode is applied from EntityMover.mode, which stage 95 forces to 1
                // when SafeMode.active was already set.
                WindowMode.apply(-1, EntityMover.mode, -1, -4, false);
                ScriptBuffer.pendingText = SpritesLoadedText.text.get((byte) 110, LocalizedText.language);
                LoadProgress.percent = 95;
                LoadProgress.stage = 180;
                return;
            }
            if (LoadProgress.stage == 180) {
                // Stage 180 is the last stage. LoadProgress.stage stays at 180, and WorldLoader.enterWorld runs on every later
                // call.
                WorldLoader.enterWorld(true, 9);
            }
        } catch (RuntimeException runtimeexception) {
            // Any runtime exception is rethrown through PacketBuffer.wrapError, tagged with a short method name and
            // the arguments. Every method in this class that has a catch follows this pattern.
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.U(").append(step).append(')').toString());
        }
    }

    /**
     * With Options.limitAlpha set, a widget with a non-zero options p, or with Mb 0, is never hidden. Otherwise
     * bc decides.
     */
    /**
     * Keeps the config archive for the overlay floor definitions (group 4, ToolkitModel.loadDefinition).
     * The second argument is 90 at the one call (loading stage 110).
     */
    static final void setOverlayArchive(Archive archive, byte dummy) {
        spareBuffer = archive;
    }

    /**
     * processWidgets handles a widget and its subtree only when this returns false. Example: with
     * Options.limitAlpha set, a type-0 widget whose hidden flag is true still counts as shown.
     */
    static final boolean isHidden(CachedTile widget) {
        if (Options.limitAlpha) {
            if (getOptions(widget).primary != 0) {
                return false;
            }
            if (widget.type == 0) {
                return false;
            }
        }
        return widget.hidden;
    }

    public static void clearStatics(byte code) {
        try {
            // The second tileHeights assignment only runs for a code above -26; resetStatics
            // passes -101, so it is skipped there.
            tileHeights = null;
            cachedHandle = null;
            if (code > -26) {
                tileHeights = null;
            }
            lastSpecialWidget = null;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.IA(").append(code).append(')').toString());
        }
    }

    /**
     * This walks up through parent ids (g) for the number of levels given by the options' drag depth.
     * Zero levels, or a break in the chain, gives null; one level returns the direct parent.
     */
    static final CachedTile getAncestor(CachedTile parent) {
        MapLocation options = getOptions(parent);
        int depth = options.getDragDepth(-16777216);
        if (depth == 0) {
            return null;
        }
        for (int level = 0; level < depth; level++) {
            // Each level resolves parentId through Widgets.lookup. Example: depth 2 returns the
            // grandparent, or null if either lookup fails.
            parent = Widgets.lookup(parent.parentId, (byte) 83);
            if (parent == null) {
                return null;
            }
        }
        return parent;
    }

    /**
     * This builds pairs in ControlCharsTable.pairTargets and OverlapPairs.secondTargets for each player with N set and a stand animation (findSlot), against the
     * entity found at that player's footprint corner. StackedPairs.count counts the pairs.
     */
    static final void collectOverlaps() {
        StackedPairs.count = 0;
        for (int index = 0; index < SceneBuilder.npcCount; index++) {
            PlayerEntity player = CachedTile.tileCache[NpcIndexList.indices[index]];
            if (player.stacked && player.findSlot((byte) 38) != -1) {
                // The radius reaches the footprint's low corner from the entity's centre. Example:
                // size 1 at x 1088 gives radius 60, and (1088 - 60) >> 7 = 8, the tile the entity
                // stands on; size 2 gives radius 124.
                int radius = (player.getCurrentLevel(0) - 1) * 64 + 60;
                int tileX = player.x - radius >> 7;
                int tileY = player.z - radius >> 7;
                Actor target = TileUtil.getMobAt(tileX, player.plane, tileY, 1);
                if (target != null) {
                    int targetId = target.index;
                    // PlayerEntity ids get 2048 added, matching the player.index + 2048 stored
                    // below, so both kinds of actor share one id space in the pair arrays.
                    if (target instanceof PlayerEntity) {
                        targetId += 2048;
                    }
                    // The first time a target is met, and only if its findSlot(38) is not -1, it
                    // gets a pair with itself. Raising pairCount keeps that self-pair from being
                    // added again for later players on the same target.
                    if (target.pairCount == 0 && target.findSlot((byte) 38) != -1) {
                        ControlCharsTable.pairTargets[StackedPairs.count] = targetId;
                        OverlapPairs.secondTargets[StackedPairs.count] = targetId;
                        StackedPairs.count++;
                        target.pairCount++;
                    }
                    // Every stacked player that finds a target adds one (target, player) pair,
                    // whether or not the self-pair was added.
                    ControlCharsTable.pairTargets[StackedPairs.count] = targetId;
                    OverlapPairs.secondTargets[StackedPairs.count] = player.index + 2048;
                    StackedPairs.count++;
                    target.pairCount++;
                }
            }
        }
        // sortPairs is given the last used index and both arrays together, so the two arrays stay
        // matched entry by entry. With no pairs the last index is -1.
        CameraController.sortPairs(StackedPairs.count - 1, ControlCharsTable.pairTargets, true, OverlapPairs.secondTargets, 0);
    }

    /**
     * Overlays.active, LocRegistry.connection, MouseWheel.instance and Releasable.instance are set to null after release. MusicPlayer.output, NodeCache.effectOutput and cs.A are released but
     * kept.
     */
    final void releaseGame(int code) {
        try {
            shutdownCount++;
            // When ConnectionState.changed is set, PathQueue.flushWriteBuffer runs before anything
            // else is released; updateGame makes the same call once 60000 ms have passed since
            // NamedEntry.timeStamp.
            if (ConnectionState.changed) {
                PathQueue.flushWriteBuffer((byte) -120);
            }
            if (StateManager.cachedModel != null) {
                StateManager.cachedModel.release((byte) -37);
            }
            if (Overlays.active != null) {
                Game0PrimarySources.leaveFullScreen(Overlays.active, 0, Platform.signlink);
                Overlays.active = null;
            }
            if (LocRegistry.connection != null) {
                LocRegistry.connection.close(true);
                LocRegistry.connection = null;
            }
            if (MouseWheel.instance != null) {
                MouseWheel.instance.detach((byte) -62, CachedTile.canvas);
            }
            if (code > -98) {
                getOptions(null);
            }
            MouseWheel.instance = null;
            if (MusicPlayer.output != null) {
                MusicPlayer.output.shutdown(0);
            }
            if (NodeCache.effectOutput != null) {
                NodeCache.effectOutput.shutdown(0);
            }
            // These two calls are not guarded by null checks, so setUpGame must have created
            // UpdateWorker.instance and DiskStore.instance before this runs.
            UpdateWorker.instance.close(-111);
            DiskStore.instance.shutdown(-1);
            // Without Releasable.instance, the method ends once UpdateWorker.instance and DiskStore.instance have been shut down.
            if (Releasable.instance == null) {
                return;
            }
            Releasable.instance.release(0);
            Releasable.instance = null;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.N(").append(code).append(')').toString());
        }
    }

    public static final void main(String[] args) {
        int flag = client.unusedFlag;
        try {
            try {
                // Four arguments are expected: the world number, the mode (live, rc or wip), the
                // language and the game (game0 or game1).
                if (args.length != 4) {
                    FailingOutputStream.printUsageAndExit("argument count", 1);
                }
                // A world number that is not an integer throws NumberFormatException, which the
                // inner catch hands to ClientHelper.reportError, so no client is started.
                ValuePackets.currentWorld = Integer.parseInt(args[0]);
                modeWhere = 2;
                if (args[1].equals("live")) {
                    modeWhat = 0;
                } else {
                    // rc sets 1 and wip sets 2. While unusedFlag is zero, any other mode goes to
                    // hh.a and leaves modeWhat unchanged.
                    modeSelect: {
                        if (args[1].equals("rc")) {
                            modeWhat = 1;
                            if (flag == 0) {
                                break modeSelect;
                            }
                        }
                        if (!args[1].equals("wip")) {
                            FailingOutputStream.printUsageAndExit("modewhat", 1);
                            if (flag == 0) {
                                break modeSelect;
                            }
                        }
                        modeWhat = 2;
                        if (flag != 0) {
                            modeWhat = 0;
                        }
                    }
                }
                // SceneSettings.getLanguage is tried first. Only when it returns -1 are the names english and german
                // accepted; any other name goes to hh.a.
                LocalizedText.language = SceneSettings.getLanguage(args[2], true);
                if (LocalizedText.language == -1) {
                    if (args[2].equals("english")) {
                        LocalizedText.language = 0;
                    } else {
                        languageSelect: {
                            if (args[2].equals("german")) {
                                LocalizedText.language = 1;
                                if (flag == 0) {
                                    break languageSelect;
                                }
                            }
                            FailingOutputStream.printUsageAndExit("language", 1);
                            if (flag != 0) {
                                LocalizedText.language = 0;
                            }
                        }
                    }
                }
                // The applet-only options are turned off here, and the membership flags turned on,
                // instead of being read from parameters as init does.
                jsEnabled = false;
                objectTagEnabled = false;
                gameSelect: {
                    if (args[3].equals("game0")) {
                        StaticObject.currentMode = BitUtil.defaultGame;
                        if (flag == 0) {
                            break gameSelect;
                        }
                    }
                    if (!args[3].equals("game1")) {
                        FailingOutputStream.printUsageAndExit("game", 1);
                        if (flag != 0) {
                            StaticObject.currentMode = StaticObject.titleLabel;
                        }
                    } else {
                        StaticObject.currentMode = StaticObject.titleLabel;
                    }
                }
                siteMember = true;
                siteMemberSet = true;
                LoginController.affiliate = 0;
                // colourId follows the chosen game's id, so draw indexes its colour tables with
                // it.
                colourId = StaticObject.currentMode.id;
                countryId = 0;
                LoginController.settingsString = "";
                // The new client is stored in TextInputHandler.gameClient before startApplication
                // runs. The 570 passed here is the same value init passes to startApplet and the
                // js5 handshake writes.
                client gameClient = new client();
                TextInputHandler.gameClient = gameClient;
                gameClient.startApplication(modeWhat + 32, (byte) -125, 570, StaticObject.currentMode.name, 1024, 29, 768, false);
                GameShell.frame.setLocation(40, 40);
            } catch (Exception exception) {
                // Any exception from argument parsing or start-up is reported here instead of
                // propagating; mainCount is still incremented afterwards.
                ClientHelper.reportError(null, exception, -114);
            }
            mainCount++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    new StringBuffer("client.main(").append(args != null ? "{...}" : "null").append(')').toString());
        }
    }

    final void resetStatics(int code) {
        int flag = client.unusedFlag;
        try {
            // The resets run in one fixed order. Many arguments are code combined with a constant
            // by ^, + or -, so each callee receives its own value, and a different code changes
            // every derived argument.
            spriteSeed++;
            clearStatics((byte) -101);
            ClientHelper.reset(false);
            fb.i(0);
            NimbusNimbus.clearTables((byte) 50);
            AudioDoneText.clearStatics(5);
            ThemeColour.reset(true);
            MusicPlayer.clearArchives((byte) -24);
            CacheEntry.clearFallback((byte) -124);
            nr.b(code ^ 0xffff92b8);
            PathQueue.reset((byte) -128);
            cm.c(false);
            GameShell.clearStatics(true);
            of.a(-84);
            BitUtil.clearStatics(false);
            SceneContext.clearArchive(90);
            UpdateWorker.clearInstance(121);
            NodeQueue.reset((byte) 7);
            SecondaryColors.clearTargets(95);
            StateQueue.clearStatics((byte) 119);
            TextRenderer.clearJitter(code ^ 0xffffff80);
            LandscapeCache.clearStatics(false);
            ArchiveLoader.clearCache(true);
            iq.a(code ^ 0xffffffd9);
            CachedFile.clearReferences(-124);
            Index.clearFiles(1);
            ObjectCache.releaseStatics(true);
            ItemLoader.reset((byte) -100);
            PlayerEntity.releaseCaches(-1);
            PacketBuffer.clearBuffers((byte) 127);
            ClientActions.reset(32767);
            ScreenController.clearStatics((byte) -91);
            BaseScene.clearDirtyRects(code ^ 0x180);
            ControlCharsTable.clearWalkText(-27960);
            WindowFocus.reset((byte) -84);
            tn.a(-17295);
            qf.b(1);
            tm.a(code ^ 0xfffffffa);
            CachedTile.clearStatics(58);
            ModelCache2.clearCaches((byte) -124);
            Player.clearColours(-67);
            vq.a((byte) 87);
            RecordHeader.clearState(code + 7019);
            MidiSynth.reset(code + 26064);
            SoundMixer.reset(82);
            AudioResampler.clearPending(-126);
            gr.a(code ^ 0x1c);
            Actor.clearStaticRefs((byte) -56);
            TextRenderer.reset(-121);
            Tile.clearStatics(code - 217);
            HintIcon.clearHints(code);
            ModelLoader.clearCaches((byte) -70);
            Notices.reset((byte) -117);
            SubInterface.reset(false);
            MapLocation.clearText((byte) 126);
            LayoutHelper.clearTables((byte) 117);
            LoginConnector.clearSharedCache(code ^ 0x7c);
            SharedStateBase.clearCaches((byte) -52);
            Game1SecondarySources.clearStatics(0);
            jp.a((byte) 118);
            ToolkitModel.clearAll(code ^ 0x1b);
            s.a(code ^ 0xffffffa2);
            Tally.reset(-7780);
            ClanMessages.clearCaches(code - 26);
            BaseScene.resetArrays(code - 127);
            ResourceLinks.clearArchive(code - 145);
            IsaacRandom.reset(code - 32);
            CommandNode.reset((byte) -28);
            hp.a(2);
            oi.a(true);
            SceneHelper.reset(-111);
            Sound.clearStatics((byte) 106);
            ScriptBuffer.clearPending(100);
            TileSlots.clearSlots((byte) 109);
            wc.a((byte) 109);
            MousePressFilter.clearStatics(code ^ 0x363e);
            PlayerAppearance.clearCache(false);
            MapBuilder.clearMapArchive(code ^ 0x7b);
            Releasable.reset((byte) -86);
            TerrainTileBuilder.releaseBuffers(-60);
            SceneSettings.reset(114);
            ih.a(111);
            SpritesLoadingText.reset((byte) -115);
            WidgetDefinition.resetStatics(21543);
            ItemDefinition.clearSharedState((byte) -77);
            LayerRenderer.releaseBuffers(0);
            ga.a(69);
            ColorPalette.clearCaches((byte) 28);
            i.a(code - 64);
            LoadingTextColours.reset(-121);
            FontsLoadedText.reset(1);
            ka.a(1578027969);
            ip.a(5);
            MapDimensions.clearBaseArchive(true);
            GameUpdater.clearCaches(true);
            dk.b();
            fn.a(false);
            MusicTrack.clearStatics(58);
            VarStore.clearValues(-256);
            SoundStore.clearArchive((byte) 77);
            jr.a((byte) -30);
            rr.a((byte) -125);
            Overlays.clearActive(true);
            ScriptRunner.reset();
            MapRegion.reset();
            InterfaceRedraw.clearStatics(code - 117);
            PanelWindow.clearPanel(false);
            tb.a();
            CameraPath.resetFlags(code ^ 0xff80);
            UpdateServerHost.clearStatics((byte) 53);
            DialogAbort.reset(-8926);
            ModelRenderer.reset(0);
            Cache.clearDefaults(-1);
            MapRegionLoader2.clearCaches(false);
            SpriteFrames.clearShared(code ^ 0x7d);
            bp.a(-1);
            mm.h(-106);
            WindowMode.clearStatics(code ^ 0xffffc161);
            MapTileProcessor.clearStatics((byte) 82);
            km.b(code ^ 0x1007f);
            FrameGroup.clearCaches(false);
            NodeCache.reset(0);
            tp.a(-12032);
            SceneUtils.reset(false);
            nq.b((byte) -124);
            AnimationPlayer.resetState(-8);
            no.a((byte) 70);
            UpdateReader.clearBuffers(false);
            LandscapeCache.clearMaster(code ^ 0xffffff85);
            FormattedText.clearCaches(4);
            WidgetRenderer.clearCaches(code ^ 0x26);
            ArchiveHolder.clearArchive((byte) -66);
            ConfigReader.reset((byte) -109);
            GameCamera.reset(code ^ 0xffffff16);
            SpritesLoadedText.reset(code ^ 0xffffe80b);
            FullScreenState.clearStatics((byte) -123);
            LocalizedText.clearColours(6);
            TitleFont.clearStatics(-6);
            SceneObjectLoader.reset(126);
            ChatSender.clearMenuStatics((byte) 120);
            w.a(-5);
            HuffmanCodec.reset(-114);
            LocRegistry.clearConnection(code ^ 0xffffff80);
            qs.a(true);
            f.b(23202);
            bj.b();
            StringStore.clearValues((byte) 56);
            ClientState.clearState((byte) -22);
            on.d(12530);
            RenderUtil.clearState((byte) 79);
            SceneCache.reset(true);
            js.a(-1);
            gs.a(false);
            ChatSender.clearStatics((byte) -43);
            RenderHelper.reset(-10693000);
            LoadingScreen.clearReferences(121);
            InputHandler.clearCache(14793);
            kq.c(0);
            EasedAngle.clearStatics((byte) -84);
            mk.c();
            SceneBuilder.reset(2);
            CameraYaw.clearStatics(104);
            ResourceCache.clearMessage(3);
            ToneOscillator.clearCache((byte) -111);
            Dialog.clearArchive((byte) -92);
            kp.d((byte) 121);
            Game0SecondaryTargets.clearStatics(-1);
            RenderCache.clearAll(true);
            FontGroups.reset((byte) 122);
            WorldListState.clearWorldData(112);
            br.a((byte) -113);
            in.c(106);
            VarStore.clearMark((byte) 124);
            ai.b(-1);
            CameraController.resetStatics((byte) -3);
            RenderStateHolder.releaseResources(false);
            BaseScene.clearFlags(0);
            MapTile.clearStatics(18769);
            ug.a(2147483647);
            SceneUtil.reset(24785);
            LongIndexSorter.clearCaches(115);
            ad.a();
            DefaultsOpcode1.clearStatics(1);
            SceneController.reset(0);
            NodeCache.clearEffectOutput((byte) 21);
            Projectile.release(false);
            SpriteSequence.releaseAll(code ^ 0x7b);
            WorldMapCentre.clearStatics(39);
            rl.a((byte) 81);
            TileData.clearValues(code ^ 0x78);
            LoadingTexts.clearStatics(31);
            // -4 is the value this version's check takes for the reset alone; any other value flushes and loops.
            AssetCache.clearTrackers(-4);
            AnimatedWall.releaseStatics(code ^ 0xffffb053);
            PathWalker.clearCaches(true);
            is.e(code ^ 0x7e);
            SceneView.resetStatics(code - 123);
            mn.e(99);
            ConnectionState.reset((byte) 82);
            Widgets.clearStatics(code - 117);
            li.a();
            Region2.reset(0);
            ChildModel.clearArchive(3);
            BaseScene.clearRects(code - 127);
            BitUtil.clearDefaultGame((byte) 32);
            ArchiveWeights.clearStatics((byte) 4);
            SettingsWriter.clearStatics((byte) 123);
            qj.a(-7758);
            SharedState.resetCache((byte) -86);
            sa.c(code - 127);
            cp.a(true);
            ua.a();
            // clearJs5Stream and clearJs5Request, further down, drop this class's own handshake
            // stream and socket request. js5Stage, js5Delay and js5FailuresSeen are not touched by
            // this method.
            clearJs5Stream(true);
            vg.e((byte) 95);
            cf.a(code - 214);
            MusicPlayer.clearStatics((byte) -88);
            MapRegionLoader.reset(code - 5);
            MapLoader.clearRegionData(13454);
            sr.a((byte) 122);
            im.e();
            ac.a();
            ChangeLog.clearChanges(-251);
            Platform.clearStatics((byte) 108);
            dp.d(103);
            ByteGrid.clearArchive((byte) 43);
            qd.b();
            ha.a();
            PlayerList.clearPlayers(code - 17);
            ra.a();
            TileUtil.release(-114);
            cj.c(0);
            vc.a((byte) 78);
            SceneController.clearStatics(255);
            ImageCache.release(0);
            MonoRowCache.clearCaches(code ^ 0x80);
            PrimaryColors.clearTargets(100);
            qb.f(-987276671);
            hm.h(code ^ 0x7e);
            ci.a((byte) 125);
            NamedEntry.resetState((byte) 123);
            SpritesDoneText.clearStatics(4);
            VarStore.clearChanges((byte) 108);
            Interface.clearArchive(2);
            Panel.clearFields(1);
            TerrainRenderer.clearCaches(-1);
            en.g(6368);
            GroundDecorationPlaceholder.clearAll((byte) 72);
            Game0PrimaryTargets.clearStatics((byte) 94);
            GameThread.release(code ^ 0x40);
            LandscapeCache.clearArchiveStatics((byte) 92);
            Library3D.reset(false);
            ul.a(-6788);
            Index.clearMasterStore(false);
            StaticObject.clearCaches((byte) 48);
            fm.e(-1);
            WidgetLayer.clearCaches(6000);
            WorldMapHover.reset(true);
            SpriteGroups.reset((byte) -103);
            MapLoadingText.reset((byte) 121);
            TitleMusic.clearStatics(23273);
            DefinitionLoader.reset((byte) 127);
            FullRedraw.reset((byte) 126);
            TerrainDecorator.clearStatics((byte) -128);
            BlurEffect.reset(-913602128);
            Options.clearStatics((byte) -79);
            ts.c((byte) 121);
            MapBuilder.clearSourceCache((byte) -101);
            fs.b(false);
            KeyboardHolder.clearKeyboard(-72);
            CanvasLayout.clearStatics((byte) 56);
            Transforms.clearStatics(115);
            Tally.clearStatics(-92);
            MasterIndexText.reset(50000);
            LoginController.clearCaches((byte) -116);
            vb.f(0);
            jo.i(code + 93);
            oh.f(25668);
            ResampleRenderer.clearCaches(code ^ 0xffffda7b);
            GameTick.reset(code - 11444);
            Game0PrimarySources.clearStatics(0);
            lc.f(-17);
            eo.f(29246);
            TileRenderer.clearTileState(code ^ 0xc);
            qe.d((byte) 124);
            TextureGenerator.clearBuffer((byte) 95);
            eh.f(95);
            um.f(27344);
            ConfigKeeper.reset(code ^ 0xffffffb9);
            SpriteLighter.releaseStatics(code - 219);
            bd.g(-1185674196);
            ClientSettings.clearArchive(false);
            OverlapPairs.reset((byte) 87);
            wq.t();
            bq.a();
            Crc32Table.clearState(0);
            DefaultsOpcode5.clearStatics(-187);
            cn.e(code ^ 0xffffffd6);
            SafeMode.reset(false);
            StateManager.clearState(64);
            clearJs5Request((byte) 127);
            ModelCache3.reset(-95);
            vl.b(true);
            ControlCharsTable.clearMaps(-60);
            fg.a(true);
            ArchivesLoadingText.reset(code ^ 0x7f);
            StackedPairs.clearStatics((byte) 114);
            KeyPress.clearStatics((byte) -121);
            TitleMusicStart.clearStatics((byte) 112);
            ri.a(110);
            FailingOutputStream.clearStatics(true);
            IndexesLoadedText.reset(code ^ 0x2996);
            ActorAnim.resetState(9217);
            MusicPlayer.clearOutput(125);
            ps.c(23344);
            Pathfinder.reset(74);
            TextInputHandler.reset(-4547);
            Game0SecondarySources.clearStatics(code + 19513);
            CollisionCheck.clearArchive(-16441);
            SceneRenderer.releaseBuffers((byte) 62);
            Game1PrimaryTargets.clearStatics(0);
            SpriteRenderer.clearCaches(code ^ 0xffffffa3);
            BezierShape.clearCaches(5784);
            ScaledSprite.clearCache((byte) -123);
            EntityDecoder.reset(-69);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.J(").append(code).append(')').toString());
        }
        // This runs after the try block. When GameShell.forceFlag is set, client.unusedFlag
        // becomes the value taken at entry plus one; from then on, every loop here that starts
        // with skip = flag != 0 runs its body once before testing its bound.
        if (GameShell.forceFlag) {
            flag++;
            client.unusedFlag = flag;
        }
    }

    // Rescales the lightness bits of a packed HSL colour, clamped to 2..126.
    static final int adjustLightness(int check, int hsl, int scale) {
        try {
            resetCount++;
            // Any check value other than 12345678 sets packetFlag to 89; the result is computed
            // the same way either way.
            if (check != 12345678) {
                packetFlag = 89;
            }
            // -1 means no colour and maps to 12345678, the value this method also uses as its
            // expected check.
            if (hsl == -1) {
                return 12345678;
            }
            // Java keeps only the low five bits of an int shift count, and -1042445337 leaves 7,
            // so this is (hsl & 0x7f) * scale / 128. Example: low bits 52 and scale 256 give 104.
            scale = (0x7f & hsl) * scale >> -1042445337;
            if (scale >= 2) {
                if (scale > 126) {
                    scale = 126;
                    if (unusedFlag != 0) {
                        scale = 2;
                    }
                }
            } else {
                scale = 2;
            }
            // Bits 7 to 15 of hsl are kept, and bits above 15 dropped. Example: hsl 0x1234 with
            // scale 256 gives 0x1200 + 104 = 4712; low bits 1 with scale 128 give 1, raised to the
            // minimum of 2.
            return scale + (hsl & 0xff80);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    new StringBuffer("client.FA(").append(check).append(',').append(hsl).append(',').append(scale)
                            .append(')').toString());
        }
    }

    private final void decodeConfig(int code, byte[] data) {
        int flag = client.unusedFlag;
        try {
            // code matters only here: (code + 48) / 54 must not be 0, or the ArithmeticException
            // is wrapped and nothing is decoded. Stage 40 passes -115, giving -67 / 54 = -1 and
            // 102 % -1 = 0.
            int check = 102 % ((code - -48) / 54);
            parseCount++;
            ByteStream buffer = new ByteStream(data);
            // The opcode stream ends at 0. Opcode 1 reads six values into a new DefaultsOpcode1.values. Opcodes 4
            // and 5 read a count byte, then that many values, storing 65535 as -1. Any other
            // opcode reads nothing more.
            while (true) {
                int opcode = buffer.readUnsignedByte(255);
                if (opcode == 0) {
                    return;
                }
                if (opcode == 1) {
                    // A second opcode 1 in the same stream replaces DefaultsOpcode1.values with a
                    // fresh array; the same holds for opcodes 4 and 5 and their arrays.
                    int[] values = DefaultsOpcode1.values = new int[6];
                    values[0] = buffer.readUnsignedShort(-65);
                    values[1] = buffer.readUnsignedShort(-31);
                    values[2] = buffer.readUnsignedShort(-97);
                    values[3] = buffer.readUnsignedShort(-11);
                    values[4] = buffer.readUnsignedShort(-42);
                    values[5] = buffer.readUnsignedShort(-29);
                } else if (opcode == 4) {
                    // The count is one unsigned byte, 0 to 255. A count of 0 leaves an empty
                    // array, not null.
                    int count = buffer.readUnsignedByte(255);
                    Cache.defaultsList = new int[count];
                    int slot = 0;
                    for (boolean skip = flag != 0; skip || slot < count; skip = false) {
                        Cache.defaultsList[slot] = buffer.readUnsignedShort(-65);
                        if (Cache.defaultsList[slot] == 65535) {
                            Cache.defaultsList[slot] = -1;
                        }
                        slot++;
                    }
                } else if (opcode == 5) {
                    int count = buffer.readUnsignedByte(255);
                    DefaultsOpcode5.values = new int[count];
                    int slot = 0;
                    for (boolean skip = flag != 0; skip || slot < count; skip = false) {
                        DefaultsOpcode5.values[slot] = buffer.readUnsignedShort(-77);
                        if (DefaultsOpcode5.values[slot] == 65535) {
                            DefaultsOpcode5.values[slot] = -1;
                        }
                        slot++;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    new StringBuffer("client.OA(").append(code).append(',').append(data != null ? "{...}" : "null")
                            .append(')').toString());
        }
    }

    static final byte[] toByteArray(boolean copy, Object object, byte code) {
        try {
            // Any code below 41 also drops cachedHandle before the conversion.
            if (code < 41) {
                cachedHandle = null;
            }
            toBytesCount++;
            // null gives null. A byte[] is returned as is, unless copy is set, in which case te.a
            // produces the result. A ByteProvider supplies its own bytes.
            if (object == null) {
                return null;
            }
            if (object instanceof byte[]) {
                byte[] bytes = (byte[]) object;
                if (!copy) {
                    return bytes;
                }
                return ChatSender.copyBytes(-1, bytes);
            }
            if (object instanceof ByteProvider) {
                return ((ByteProvider) object).getBytes((byte) 100);
            }
            // Any other type throws IllegalArgumentException. The catch below wraps it through
            // PacketBuffer.wrapError, like any other runtime exception.
            throw new IllegalArgumentException();
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    new StringBuffer("client.EA(").append(copy).append(',').append(object != null ? "{...}" : "null")
                            .append(',').append(code).append(')').toString());
        }
    }

    static final EntityDecoder readRecord(int code, ByteStream buffer) {
        try {
            frameCreateCount++;
            // Any code other than 30526 drops cachedHandle; the record is read either way.
            if (code != 30526) {
                cachedHandle = null;
            }
            // Java evaluates constructor arguments left to right, so the four readShort values,
            // the two readMedium values and the final unsigned byte are consumed from the stream
            // in exactly this order.
            return new EntityDecoder(buffer.readShort((byte) -116), buffer.readShort((byte) -116), buffer.readShort((byte) -116), buffer.readShort((byte) -116),
                    buffer.readMedium((byte) -107), buffer.readMedium((byte) -83), buffer.readUnsignedByte(255));
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    new StringBuffer("client.S(").append(code).append(',').append(buffer != null ? "{...}" : "null")
                            .append(')').toString());
        }
    }

    // Drives the cache server connection handshake and its retry/error handling.
    private final void updateJs5Connection(byte code) {
        int flag = client.unusedFlag;
        try {
            connectionTickCount++;
            // UpdateWorker.instance.failCount counts failures, and js5Error adds one each time. This block runs once per
            // new failure; afterwards js5FailuresSeen records the count it has seen.
            if (js5FailuresSeen < UpdateWorker.instance.failCount) {
                // Each failure switches GameCamera.scrollCount between WorldEntry.defaultWorld and SceneUtils.stateFlag, the two ports set in setUpGame(), so
                // retries alternate between them.
                if (WorldEntry.defaultWorld == GameCamera.scrollCount) {
                    GameCamera.scrollCount = SceneUtils.stateFlag;
                    if (flag != 0) {
                        GameCamera.scrollCount = WorldEntry.defaultWorld;
                    }
                } else {
                    GameCamera.scrollCount = WorldEntry.defaultWorld;
                }
                // The back-off is 250 ticks per failure after the first. Example: failCount 1
                // gives 0, failCount 2 gives 250, and failCount 13 gives 3000; failCount 14 would
                // give 3250, which is capped at 3000.
                js5Delay = 5 * (50 * (-1 + UpdateWorker.instance.failCount));
                if (js5Delay > 3000) {
                    js5Delay = 3000;
                }
                // The fatal checks set SceneCache.ticks to 1000, after which tick() and draw() return at once.
                // They trigger on code 6 after two failures, on -1 after four, and on any code
                // after four while SceneCache.ticks is 0 or 5.
                if (UpdateWorker.instance.failCount >= 2 && UpdateWorker.instance.errorCode == 6) {
                    a(32, "js5connect_outofdate");
                    SceneCache.ticks = 1000;
                    return;
                }
                if (UpdateWorker.instance.failCount >= 4 && UpdateWorker.instance.errorCode == -1) {
                    a(65, "js5crc");
                    SceneCache.ticks = 1000;
                    return;
                }
                if (UpdateWorker.instance.failCount >= 4 && (SceneCache.ticks == 0 || SceneCache.ticks == 5)) {
                    if (UpdateWorker.instance.errorCode == 7 || UpdateWorker.instance.errorCode == 9) {
                        a(39, "js5connect_full");
                        if (flag == 0) {
                            SceneCache.ticks = 1000;
                            return;
                        }
                    }
                    if (UpdateWorker.instance.errorCode > 0) {
                        a(113, "js5connect");
                        if (flag != 0) {
                            a(98, "js5io");
                        }
                    } else {
                        a(98, "js5io");
                    }
                    SceneCache.ticks = 1000;
                    return;
                }
            }
            // This is reached only when no fatal check returned, so a failure handled above is not
            // handled again on the next call.
            js5FailuresSeen = UpdateWorker.instance.failCount;
            // js5Delay counts down one per call; the handshake resumes on the first call that
            // finds it at 0.
            if (js5Delay > 0) {
                js5Delay--;
                return;
            }
            try {
                // js5Stage is the handshake stage: 0 opens the socket, 1 waits for it, 2 sends the
                // request, 3 reads the reply and 4 hands the socket to UpdateWorker.instance. When each stage is
                // ready, the next one runs in the same call.
                if (js5Stage == 0) {
                    // The socket goes to UpdateServerHost.host on GameCamera.scrollCount, both set
                    // in setUpGame; the block above switches the port after each failure.
                    js5SocketRequest = Platform.signlink.openSocket((byte) -71, GameCamera.scrollCount, UpdateServerHost.host);
                    js5Stage++;
                }
                if (js5Stage == 1) {
                    // Status 2 fails with error code 1000, and status 1 moves on to stage 2 in the
                    // same call. Any other status leaves js5Stage at 1, and the stage checks below
                    // then return without acting.
                    if (js5SocketRequest.status == 2) {
                        js5Error(1000, false);
                        return;
                    }
                    if (js5SocketRequest.status == 1) {
                        js5Stage++;
                    }
                }
                if (js5Stage == 2) {
                    // The connected socket from the request is wrapped in a StateQueue that stages
                    // 3 and 4 use.
                    js5Stream = new StateQueue((Socket) js5SocketRequest.result, Platform.signlink);
                    // The buffer holds exactly 5 bytes, and all 5 are sent. GroundDecorationPlaceholder.lastValue stamps the send
                    // time for the 30 s timeout in stage 3.
                    ByteStream buffer = new ByteStream(5);
                    // The 5 bytes are one byte, LocLookup.update.id, followed by the int 570, the
                    // same value passed to startApplet and startApplication.
                    buffer.writeByte(LocLookup.update.id, true);
                    buffer.writeInt(570, 0);
                    js5Stream.write(0, (byte) -35, 5, buffer.data);
                    js5Stage++;
                    GroundDecorationPlaceholder.lastValue = ClockSource.now(-27580);
                }
                // processJs5 always passes 30, so stages 3 and 4 run on that path; any other code
                // stops after the request has been sent.
                if (code != 30) {
                    return;
                }
                if (js5Stage == 3) {
                    // In states 0 and 5 the reply byte is read at once; in other states it is read
                    // only when available is above 0, and after 30000 ms without data the attempt
                    // fails with code 1001.
                    if (SceneCache.ticks != 0 && SceneCache.ticks != 5 && js5Stream.available(false) <= 0) {
                        if (ClockSource.now(-27580) - GroundDecorationPlaceholder.lastValue > 30000L) {
                            js5Error(1001, false);
                            return;
                        }
                    } else {
                        int response = js5Stream.readByte(true);
                        // A non-zero reply becomes the error code that the fatal checks read, such
                        // as 6, 7 or 9.
                        if (response != 0) {
                            js5Error(response, false);
                            return;
                        }
                        js5Stage++;
                    }
                }
                if (js5Stage != 4) {
                    return;
                }
                // loggedIn is true in states 5, 10 and 28, and setConnection receives its negation
                // as the last argument.
                boolean loggedIn = SceneCache.ticks == 5 || SceneCache.ticks == 10 || SceneCache.ticks == 28;
                UpdateWorker.instance.setConnection(js5Stream, false, !loggedIn);
                // The stream now belongs to UpdateWorker.instance, so these fields are cleared and
                // the next handshake starts again at stage 0.
                js5Stage = 0;
                js5SocketRequest = null;
                js5Stream = null;
            } catch (IOException ioexception) {
                // Any IOException from opening, writing or reading fails the attempt with code
                // 1002.
                js5Error(1002, false);
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.MA(").append(code).append(')').toString());
        }
    }

    final void setUpGame(int code) {
        int flag = client.unusedFlag;
        try {
            setupCount++;
            // The frame is packed and disposed immediately, and nothing from it is kept.
            Frame frame = new Frame("Acme");
            frame.pack();
            frame.dispose();
            // draw calls CanvasLayout.layout again whenever the window size changes and there is
            // no render model, or its x() holds.
            CanvasLayout.layout((byte) 70);
            // Both instances are created here; stage 20 builds LandscapeCache.master from them,
            // and releaseGame shuts both down.
            DiskStore.instance = new DiskStore();
            UpdateWorker.instance = new UpdateWorker();
            if (modeWhat != 0) {
                // TileSlots.slots gets 50 entries only for modeWhat 1 or 2; in live mode it is
                // left as it was.
                TileSlots.slots = new byte[50][];
            }
            // Settings are loaded here; stage 95 and draw save them again through
            // SettingsWriter.save.
            SettingsWriter.load(22394, Platform.signlink);
            hostSelect: {
                if (modeWhere == 0) {
                    EntityDecoder.label = getCodeBase().getHost();
                    // With modeWhere 0 the ports are fixed, 43594 and 443, and do not depend on
                    // the world number.
                    firstPort = 43594;
                    secondPort = 443;
                    if (flag == 0) {
                        break hostSelect;
                    }
                }
                if (modeWhere != 1) {
                    if (modeWhere == 2) {
                        EntityDecoder.label = "127.0.0.1";
                        firstPort = ValuePackets.currentWorld + 40000;
                        secondPort = 50000 + ValuePackets.currentWorld;
                        if (flag != 0) {
                            EntityDecoder.label = getCodeBase().getHost();
                            firstPort = 40000 + ValuePackets.currentWorld;
                            secondPort = 50000 + ValuePackets.currentWorld;
                        }
                    }
                } else {
                    EntityDecoder.label = getCodeBase().getHost();
                    firstPort = 40000 + ValuePackets.currentWorld;
                    secondPort = 50000 + ValuePackets.currentWorld;
                }
            }
            // Any code other than 0 returns after choosing the host and ports, without applying
            // them or opening the cache.
            if (code != 0) {
                return;
            }
            // Options.serverAddress and WorldEntry.defaultWorld hold the first port and SceneUtils.stateFlag the second. updateJs5Connection
            // switches GameCamera.scrollCount between them after each failure.
            UpdateServerHost.host = EntityDecoder.label;
            SceneUtils.stateFlag = secondPort;
            Options.serverAddress = firstPort;
            WorldEntry.defaultWorld = firstPort;
            themeSelect: {
                // Game 1 gets the Game1 colour tables, ThemeColour.colour 16777215 and
                // ConfigKeeper.gameOne. The game-0 branch sets only four tables, so the other
                // three fields keep their earlier values.
                if (StaticObject.titleLabel == StaticObject.currentMode) {
                    CacheEntry.gameOneValue = 0;
                    LoadingScreen.palette = Game1SecondarySources.colours;
                    ThemeColour.colour = 16777215;
                    ModelCache3.shortBuffer = MidiVoice.colorTable;
                    PrimaryColors.targets = Game1PrimaryTargets.colours;
                    SecondaryColors.targets = Player.secondaryColours;
                    ConfigKeeper.gameOne = true;
                    if (flag == 0) {
                        break themeSelect;
                    }
                }
                ModelCache3.shortBuffer = Game0PrimarySources.colours;
                SecondaryColors.targets = Game0SecondaryTargets.colours;
                PrimaryColors.targets = Game0PrimaryTargets.colours;
                LoadingScreen.palette = Game0SecondarySources.colours;
            }
            // One 256-entry array is shared by all four fields, so a write through any of them is
            // seen through the others.
            short[] shared = new short[256];
            LayoutHelper.shortBuffer = shared;
            NimbusNimbus.lookupTable = shared;
            SceneUtil.palette = shared;
            LocalizedText.colours = shared;
            // The first handshake always tries the first port; updateJs5Connection alternates from
            // there after failures.
            GameCamera.scrollCount = Options.serverAddress;
            // SpriteLighter.worldId is set to the world number only while sc.n is 3.
            if (sc.n == 3) {
                SpriteLighter.worldId = ValuePackets.currentWorld;
            }
            // The keyboard and mouse are always created on CachedTile.canvas; the mouse wheel may
            // be null, which tick and releaseGame both check.
            KeyboardHolder.keyboard = PlayerEntity.createRenderer(CachedTile.canvas, (byte) 91);
            Projectile.mouse = WidgetDefinition.createRenderer(-128, true, CachedTile.canvas);
            MouseWheel.instance = GameCamera.createInstance(true);
            if (MouseWheel.instance != null) {
                MouseWheel.instance.attach(code + 3, CachedTile.canvas);
            }
            m.cb = sc.n;
            try {
                // This opens one index file per archive, 29 in all to match updateLoading, plus
                // three more. Afterwards the Platform.signlink source fields are cleared.
                if (Platform.signlink.dataFile != null) {
                    // The data file and the 29 index files are wrapped with sizes 5200 and 6000,
                    // and the master store gets index 255 over the master index file with 500000.
                    Index.dataFile = new CachedFile(Platform.signlink.dataFile, 5200, 0);
                    int index = 0;
                    for (boolean skip = flag != 0; skip || index < 29; skip = false) {
                        Index.indexFiles[index] = new CachedFile(Platform.signlink.indexFiles[index], 6000, 0);
                        index++;
                    }
                    Index.masterIndexFile = new CachedFile(Platform.signlink.masterIndexFile, 6000, 0);
                    Index.masterStore = new Index(255, Index.dataFile, Index.masterIndexFile, 500000);
                    GameShell.randomFile = new CachedFile(Platform.signlink.randomDataFile, 24, 0);
                    Platform.signlink.indexFiles = null;
                    Platform.signlink.randomDataFile = null;
                    Platform.signlink.dataFile = null;
                    Platform.signlink.masterIndexFile = null;
                }
            } catch (IOException ioexception) {
                Index.masterIndexFile = null;
                Index.masterStore = null;
                Index.dataFile = null;
                GameShell.randomFile = null;
            }
            // ti.K is set for modeWhere 1 or 2, never for 0.
            if (modeWhere != 0) {
                ti.K = true;
            }
            // Game 0 takes its label from MidiSynth.loadingText, and any other game from
            // CacheEntry.fallback.
            RenderUtil.pendingLabel = (BitUtil.defaultGame != StaticObject.currentMode ? CacheEntry.fallback : MidiSynth.loadingText).get((byte) 99, LocalizedText.language);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.A(").append(code).append(')').toString());
        }
    }

    final void tick(byte code) {
        int flag = client.unusedFlag;
        try {
            gameTickCount++;
            // In state 1000 nothing runs but the counter: no input, no update connection and no
            // sprites.
            if (SceneCache.ticks == 1000) {
                return;
            }
            GameClock.cycle++;
            // Every 1000 cycles, starting at cycle 1, the seed is rebuilt from local time as 600 *
            // hour + 10 * minute + second / 6, the number of 6-second steps since midnight.
            // Example: 14:30:45 gives 8400 + 300 + 7 = 8707.
            if (GameClock.cycle % 1000 == 1) {
                Calendar calendar = new GregorianCalendar();
                TextRenderer.jitterSeed = 600 * calendar.get(11) - (-(10 * calendar.get(12)) + -(calendar.get(13) / 6));
                TextRenderer.jitterRandom.setSeed(TextRenderer.jitterSeed);
            }
            // The update connection is serviced every tick in every state but 1000, before input
            // is read.
            processJs5(11837);
            if (LandscapeCache.master != null) {
                LandscapeCache.master.updateEntries(0);
            }
            GroundDecorationPlaceholder.initialise(0);
            if (code < 74) {
                lastSpecialWidget = null;
            }
            // Sound, keyboard and mouse are polled in that order, then MouseWheel.rotation takes
            // this tick's wheel value, which processWidgets reads for scroll events.
            Sound.update((byte) -78);
            KeyboardHolder.keyboard.poll(1);
            Projectile.mouse.poll((byte) -124);
            if (MouseWheel.instance != null) {
                MouseWheel.rotation = MouseWheel.instance.consumeRotation(8);
            }
            if (StateManager.cachedModel != null) {
                StateManager.cachedModel.updateSprites((int) ClockSource.now(-27580));
            }
            TextInputHandler.pollSession((byte) 20);
            // The count is reset every tick, so updateLoading and processWidgets only see keys
            // from this tick.
            CameraController.keyEventCount = 0;
            KeyPress keyEvent = KeyboardHolder.keyboard.nextEvent((byte) -86);
            // Up to 128 key events are copied into CameraController.keyEvents per tick, with CameraController.keyEventCount as the count. Events
            // whose c(-14977) is 1 are not queued.
            for (boolean skip = flag != 0; skip || keyEvent != null && CameraController.keyEventCount < 128; skip = false) {
                if (keyEvent.getType(-14977) != 1) {
                    char typed = keyEvent.getKeyChar((byte) -100);
                    keyCheck: {
                        // When TextureGenerator.isReady(-1) holds, backquote and character 167 are not queued; they go
                        // to vp.e or SpriteLighter.initRandomTables instead.
                        if (!TextureGenerator.isReady(-1) || typed != '`' && typed != 167) {
                            CameraController.keyEvents[CameraController.keyEventCount] = keyEvent;
                            CameraController.keyEventCount++;
                            if (flag == 0) {
                                break keyCheck;
                            }
                        }
                        // A held-back backquote or 167 calls TextInputHandler.closeConsole when
                        // CachedFile.isReady(4) holds, and SpriteLighter.initRandomTables
                        // otherwise.
                        if (CachedFile.isReady(4)) {
                            TextInputHandler.closeConsole(0);
                            if (flag != 0) {
                                SpriteLighter.initRandomTables(true);
                            }
                        } else {
                            SpriteLighter.initRandomTables(true);
                        }
                    }
                }
                keyEvent = KeyboardHolder.keyboard.nextEvent((byte) -86);
            }
            // The kept click is cleared every tick, so processWidgets sees a click during one tick
            // only.
            SceneUtil.spriteCache = null;
            TextInputHandler click = Projectile.mouse.nextClick((byte) -71);
            // Clicks with button -1 go to rs.s. Of the others, the last one that passes MousePressFilter.accepts is
            // kept in SceneUtil.spriteCache for processWidgets.
            for (boolean skip = flag != 0; skip || click != null; skip = false) {
                int button = click.getFrame(88);
                clickCheck: {
                    if (button == -1) {
                        // Button -1 clicks are queued to ModelFactory.entries and never become
                        // SceneUtil.spriteCache.
                        ModelFactory.entries.addLast(42, click);
                        if (flag == 0) {
                            break clickCheck;
                        }
                    }
                    if (MousePressFilter.accepts(button, (byte) 113)) {
                        SceneUtil.spriteCache = click;
                    }
                }
                click = Projectile.mouse.nextClick((byte) -26);
            }
            // TextInputHandler.processInput runs in every state while CachedFile.isReady(4) holds.
            if (CachedFile.isReady(4)) {
                TextInputHandler.processInput(true);
            }
            stateUpdate: {
                if (SceneCache.ticks == 0) {
                    // Both loading states pass a step above 56, so every loading stage can run.
                    // WindowFocus.afterLoadingStep follows each step.
                    updateLoading((byte) 113);
                    WindowFocus.afterLoadingStep(0);
                    if (flag == 0) {
                        break stateUpdate;
                    }
                }
                if (SceneCache.ticks == 5) {
                    updateLoading((byte) 106);
                    WindowFocus.afterLoadingStep(0);
                    if (flag == 0) {
                        break stateUpdate;
                    }
                }
                if (SceneCache.ticks == 25 || SceneCache.ticks == 28) {
                    MapBuilder.update(-32769);
                    ConnectionState.handleTimeout(50, false);
                }
            }
            // State 10 runs updateGame and the login input steps; 30 runs GameTick.updateGameTick;
            // 40 runs a login step and, unless Interface.loginResponse is -3, 2 or 15,
            // MusicPlayer.giveUpReconnect. Every path ends with SpriteSequence.drawSprites.
            if (SceneCache.ticks != 10) {
                if (SceneCache.ticks != 30) {
                    if (SceneCache.ticks != 40) {
                        SpriteSequence.drawSprites(false, StateManager.cachedModel);
                        return;
                    }
                    LoginController.runLoginStep(1);
                    if (Interface.loginResponse == -3 || Interface.loginResponse == 2 || Interface.loginResponse == 15) {
                        SpriteSequence.drawSprites(false, StateManager.cachedModel);
                        return;
                    }
                    MusicPlayer.giveUpReconnect((byte) 15);
                    if (flag == 0) {
                        SpriteSequence.drawSprites(false, StateManager.cachedModel);
                        return;
                    }
                }
                GameTick.updateGameTick((byte) -105);
                if (flag == 0) {
                    SpriteSequence.drawSprites(false, StateManager.cachedModel);
                    return;
                }
            }
            updateGame(19719);
            TitleLogin.processInput(84);
            BaseScene.readLoginInput(512);
            LoginController.runLoginStep(1);
            SpriteSequence.drawSprites(false, StateManager.cachedModel);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.B(").append(code).append(')').toString());
        }
    }

    final void draw(byte code) {
        int flag = client.unusedFlag;
        try {
            // decodeCount counts draw calls, including the ones that return at once in state 1000.
            decodeCount++;
            if (SceneCache.ticks == 1000) {
                return;
            }
            // NanoTimer.now divided by 1000000 gives milliseconds. elapsed is the time since the previous
            // call and is passed to o.a in state 30.
            long elapsed = NanoTimer.now((byte) 117) / 1000000L - Projectile.lastTick;
            // NanoTimer.now is read a second time here, so the stored time may be slightly later
            // than the one elapsed was measured against.
            Projectile.lastTick = NanoTimer.now((byte) 122) / 1000000L;
            // The music output is rescheduled only when SceneEntity.loadAudio and GameUtils.active
            // both hold and MusicPlayer.output exists.
            if (SceneEntity.loadAudio((byte) -68) && GameUtils.active && MusicPlayer.output != null) {
                MusicPlayer.output.rescheduleFrame(1);
            }
            // tick drops lastSpecialWidget for codes below 74, and draw does so for codes up to
            // 34.
            if (code <= 34) {
                lastSpecialWidget = null;
            }
            resizeCheck: {
                if (SceneCache.ticks == 30 || SceneCache.ticks == 10) {
                    // EntityDecoder.timestamp is a deadline set 500 ms after a size change. Once it has passed,
                    // states 10 and 30 call WindowMode.apply.
                    if (EntityDecoder.timestamp != 0L && EntityDecoder.timestamp < ClockSource.now(-27580)) {
                        WindowMode.apply(Transforms.fullScreenWidth, SecondaryColors.windowMode((byte) -78), FullScreenState.height, -4, false);
                        if (flag == 0) {
                            break resizeCheck;
                        }
                    }
                    // In states 10 and 30, full screen is left when the render model's q() holds
                    // while FullScreenState.active is set.
                    if (StateManager.cachedModel.q() && FullScreenState.active) {
                        WindowFocus.leaveFullScreen(-104);
                    }
                }
            }
            // The size is only tracked while no full-screen overlay is active. For a frame, the
            // insets are removed. Example: 800 by 600 with top 30 and 4 on the other sides gives
            // 792 by 566.
            if (Overlays.active == null) {
                Component component;
                if (GameShell.frame == null) {
                    component = Platform.signlink.applet;
                    if (flag != 0) {
                        component = GameShell.frame;
                    }
                } else {
                    component = GameShell.frame;
                }
                int width = component.getSize().width;
                int height = component.getSize().height;
                if (component == GameShell.frame) {
                    Insets insets = GameShell.frame.getInsets();
                    height -= insets.top + insets.bottom;
                    width -= insets.left - -insets.right;
                }
                // Any change to the canvas size sets a new deadline 500 ms ahead, even while the
                // size keeps changing, so WindowMode.apply waits until resizing stops.
                if (width != Skeleton.canvasWidth || height != Skeleton.canvasHeight) {
                    // When cs.A is null or x() holds, CanvasLayout.layout runs instead of the new size being
                    // recorded.
                    if (StateManager.cachedModel == null || StateManager.cachedModel.x()) {
                        CanvasLayout.layout((byte) 70);
                        if (flag != 0) {
                            Skeleton.canvasHeight = height;
                            Skeleton.canvasWidth = width;
                        }
                    } else {
                        Skeleton.canvasHeight = height;
                        Skeleton.canvasWidth = width;
                    }
                    EntityDecoder.timestamp = 500L + ClockSource.now(-27580);
                }
            }
            // With an overlay active and SharedStateBase.listenerFlag clear, states 10 and 30
            // reapply the window mode from EntityMover.mode on every frame.
            if (Overlays.active != null && !SharedStateBase.listenerFlag && (SceneCache.ticks == 30 || SceneCache.ticks == 10)) {
                WindowMode.apply(-1, EntityMover.mode, -1, -4, false);
            }
            boolean redraw = false;
            // A redraw request is taken once: the flag is cleared here, and redraw stays true for
            // the rest of this frame.
            if (FullRedraw.requested) {
                FullRedraw.requested = false;
                redraw = true;
            }
            if (redraw) {
                InterfaceRedraw.redrawAll(0);
            }
            // The frame is cleared first when the render model's g() holds or the window mode is
            // not 1.
            if (StateManager.cachedModel != null && StateManager.cachedModel.g() || SecondaryColors.windowMode((byte) -66) != 1) {
                TitleLogin.clearFrame((byte) -122);
            }
            // State 0 draws the loading box with LoadProgress.percent and
            // ScriptBuffer.pendingText; 5 draws the dialog; 10 the title screen; 25 and 28
            // map-loading messages; 30 the game frame; and 40 two reconnect messages. Any other
            // state draws nothing here.
            drawState: {
                if (SceneCache.ticks != 0) {
                    if (SceneCache.ticks != 5) {
                        if (SceneCache.ticks != 10) {
                            if (SceneCache.ticks != 25 && SceneCache.ticks != 28) {
                                if (SceneCache.ticks == 30) {
                                    SceneController.drawFrame(elapsed, -2939);
                                    if (flag == 0) {
                                        break drawState;
                                    }
                                }
                                if (SceneCache.ticks != 40) {
                                    break drawState;
                                }
                                SoundRequest.render(FontGroups.messageFont,
                                        new StringBuffer(String.valueOf(WidgetRenderer.messages.get((byte) 112, LocalizedText.language))).append("<br>")
                                                .append(PathQueue.reconnectMessages.get((byte) 103, LocalizedText.language)).toString(), 115, true);
                                if (flag == 0) {
                                    break drawState;
                                }
                            }
                            if (MapBuilder.loadPhase == 1) {
                                // MapBuilder.maxPendingFiles keeps the largest MapBuilder.pendingFiles seen, so the share done can only
                                // grow. This phase covers 0 to 50%: MapBuilder.maxPendingFiles 200 and MapBuilder.pendingFiles 50 give 150
                                // * 50 / 200 = 37.
                                if (MapBuilder.maxPendingFiles < MapBuilder.pendingFiles) {
                                    MapBuilder.maxPendingFiles = MapBuilder.pendingFiles;
                                }
                                int percent = (-MapBuilder.pendingFiles + MapBuilder.maxPendingFiles) * 50 / MapBuilder.maxPendingFiles;
                                SoundRequest.render(FontGroups.messageFont,
                                        new StringBuffer(String.valueOf(MapLoadingText.text.get((byte) 96, LocalizedText.language))).append("<br>(")
                                                .append(percent).append("%)").toString(), 94, true);
                                if (flag == 0) {
                                    break drawState;
                                }
                            }
                            if (MapBuilder.loadPhase == 2) {
                                // The second phase covers 50 to 100%: MapBuilder.maxPendingRegions 40 and MapBuilder.pendingRegions 10 give 50
                                // + 30 * 50 / 40 = 87.
                                if (MapBuilder.maxPendingRegions < MapBuilder.pendingRegions) {
                                    MapBuilder.maxPendingRegions = MapBuilder.pendingRegions;
                                }
                                int percent = 50 + (MapBuilder.maxPendingRegions - MapBuilder.pendingRegions) * 50 / MapBuilder.maxPendingRegions;
                                SoundRequest.render(FontGroups.messageFont,
                                        new StringBuffer(String.valueOf(MapLoadingText.text.get((byte) 108, LocalizedText.language))).append("<br>(")
                                                .append(percent).append("%)").toString(), 94, true);
                                if (flag == 0) {
                                    break drawState;
                                }
                            }
                            SoundRequest.render(FontGroups.messageFont, MapLoadingText.text.get((byte) -109, LocalizedText.language), 101, true);
                            if (flag == 0) {
                                break drawState;
                            }
                        }
                        MinimapArea.drawTitleScreen(-32);
                        if (flag == 0) {
                            break drawState;
                        }
                    }
                    // colourId indexes three colour tables here; init keeps it within
                    // ResourceLinks.barColours' length, and main takes it from the game's id.
                    GameCamera.drawDialog(StateManager.cachedModel.g() | redraw, MapTileProcessor.colors[colourId].getRGB(), TitleFont.font, 3, LoadingTextColours.colours[colourId].getRGB(), StateManager.cachedModel,
                            ResourceLinks.barColours[colourId].getRGB());
                    if (flag != 0) {
                        ResourceLinks.drawLoadingBox(ResourceLinks.barColours[colourId], LoadingTextColours.colours[colourId], LoadProgress.percent, MapTileProcessor.colors[colourId], ScriptBuffer.pendingText, redraw, true);
                    }
                } else {
                    ResourceLinks.drawLoadingBox(ResourceLinks.barColours[colourId], LoadingTextColours.colours[colourId], LoadProgress.percent, MapTileProcessor.colors[colourId], ScriptBuffer.pendingText, redraw, true);
                }
            }
            // With Transforms.fullRedraws at 3, every rectangle is blended: those with redrawFlags
            // set use one colour value, and those only marked in flipFlags use the other.
            if (Transforms.fullRedraws == 3) {
                int slot = 0;
                for (boolean skip = flag != 0; skip || slot < BaseScene.rectCount; skip = false) {
                    Rectangle rectangle = BaseScene.rects[slot];
                    if (!BaseScene.redrawFlags[slot]) {
                        if (BaseScene.flipFlags[slot]) {
                            StateManager.cachedModel.blendRect(rectangle.width, -1996554240, rectangle.height, rectangle.x, rectangle.y,
                                    (byte) -119);
                            if (flag != 0) {
                                StateManager.cachedModel.blendRect(rectangle.width, -1996553985, rectangle.height, rectangle.x, rectangle.y,
                                        (byte) -119);
                            }
                        }
                    } else {
                        StateManager.cachedModel.blendRect(rectangle.width, -1996553985, rectangle.height, rectangle.x, rectangle.y,
                                (byte) -119);
                    }
                    slot++;
                }
            }
            // The loading-screen overlay is drawn over any state while CachedFile.isReady(4)
            // holds.
            if (CachedFile.isReady(4)) {
                LoadingScreen.drawLoadingScreen(false, StateManager.cachedModel);
            }
            // Either repaint the whole frame or only the dirty rectangles.
            boolean partial;
            // A partial repaint needs state 10 or 30, Transforms.fullRedraws 0, bg.a 1, no forced redraw and sc.a
            // equal to "1.1". Otherwise, in any state but 0, the whole frame is redrawn and all
            // dirty flags are cleared.
            if (SceneCache.ticks != 30 && SceneCache.ticks != 10 || Transforms.fullRedraws != 0 || SecondaryColors.windowMode((byte) -118) != 1 || redraw || !sc.a.equals("1.1")) {
                partial = false;
                // In state 0 nothing is flipped on a full redraw, so the flip flags stay as they
                // were.
                if (SceneCache.ticks != 0) {
                    StateManager.cachedModel.flipScreen();
                    int slot = 0;
                    for (boolean skip = flag != 0; skip || slot < BaseScene.rectCount; skip = false) {
                        BaseScene.flipFlags[slot] = false;
                        slot++;
                    }
                    if (flag != 0) {
                        partial = true;
                    }
                }
            } else {
                partial = true;
            }
            if (partial) {
                int dirtyCount = 0;
                int slot = 0;
                // Dirty rectangles are gathered into BaseScene.dirtyRects, which must hold up to BaseScene.rectCount entries, and
                // their flags are cleared.
                for (boolean skip = flag != 0; skip || slot < BaseScene.rectCount; skip = false) {
                    if (BaseScene.flipFlags[slot]) {
                        BaseScene.flipFlags[slot] = false;
                        BaseScene.dirtyRects[dirtyCount++] = BaseScene.rects[slot];
                    }
                    slot++;
                }
                // flipRegions receives the shared array and the count found this frame; entries
                // past dirtyCount are left over from earlier frames and are not used.
                StateManager.cachedModel.flipRegions(BaseScene.dirtyRects, dirtyCount);
            }
            // SavedSettings.mode values 0 to 3 pass 15, 10, 5 or 2 to SceneUtils.queueAmount (the frame sleep); any other value skips the call.
            if (SavedSettings.mode == 0) {
                SceneUtils.queueAmount((byte) 99, 15L);
            } else if (SavedSettings.mode == 1) {
                SceneUtils.queueAmount((byte) 99, 10L);
            } else if (SavedSettings.mode == 2) {
                SceneUtils.queueAmount((byte) 99, 5L);
            } else if (SavedSettings.mode == 3) {
                SceneUtils.queueAmount((byte) 99, 2L);
                if (flag != 0) {
                    SceneUtils.queueAmount((byte) 99, 5L);
                }
            }
            // TitleMusicStart.pending is set in loading stage 170, so this call repeats each frame
            // while the flag stays set.
            if (TitleMusicStart.pending) {
                CameraYaw.playTitleMusic((byte) 107);
            }
            if (!SafeMode.active || SceneCache.ticks != 10 || BaseScene.layerIndex != -1) {
                // SafeMode.active, set in stage 95, is cleared once SceneCache.ticks reaches 10 with BaseScene.layerIndex at -1. SettingsWriter.save
                // then runs again with the same arguments as in stage 95.
                return;
            }
            SafeMode.active = false;
            SettingsWriter.save(-18199, Platform.signlink);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.L(").append(code).append(')').toString());
        }
    }

    // Walks the interface tree below parentId, handling mouse input and queuing widget scripts.
    static final void processWidgets(CachedTile[] widgets, int parentId, int clipLeft, int clipTop, int clipRight,
            int clipBottom, int offsetX, int offsetY, int mouseX, int mouseY) {
        // Only widgets whose parentId equals parentId are handled at this level. Each container
        // then recurses over the whole array again, so the entire array is scanned once for every
        // container that is reached.
        for (int index = 0; index < widgets.length; index++) {
            CachedTile widget = widgets[index];
            if (widget != null && widget.parentId == parentId) {
                // offsetX and offsetY already hold the parent's absolute position minus its
                // scroll, so adding renderX and renderY gives the widget's position on screen.
                int absX = widget.renderX + offsetX;
                int absY = widget.renderY + offsetY;
                int left;
                int top;
                int right;
                int bottom;
                // Type 2 widgets keep the parent's clip. Others intersect it with their own box,
                // and type 9 is one pixel wider and taller. Example: clip 0 to 100 with absX 90
                // and width 20 gives left 90 and right 100.
                if (widget.type == 2) {
                    left = clipLeft;
                    top = clipTop;
                    right = clipRight;
                    bottom = clipBottom;
                } else {
                    int endX = absX + widget.renderWidth;
                    int endY = absY + widget.renderHeight;
                    if (widget.type == 9) {
                        endX++;
                        endY++;
                    }
                    left = absX > clipLeft ? absX : clipLeft;
                    top = absY > clipTop ? absY : clipTop;
                    right = endX < clipRight ? endX : clipRight;
                    bottom = endY < clipBottom ? endY : clipBottom;
                }
                // This branch only calls GameUtils.checkEntity, and only when the clipped area is non-empty.
                if (widget.type != 0 && !widget.hasScripts && getOptions(widget).primary == 0 && widget != FormattedText.handle
                        && widget.contentType != TerrainTileBuilder.stateValue) {
                    if (left < right && top < bottom) {
                        GameUtils.checkEntity(widget, 110);
                    }
                } else if (!isHidden(widget)) {
                    // The widget held in ConnectionState.session has its absolute position
                    // recorded in EntityDecoder.x and PathQueue.dragOffsetY, and BitUtil.active is
                    // set.
                    if (widget == ConnectionState.session) {
                        BitUtil.active = true;
                        EntityDecoder.x = absX;
                        PathQueue.dragOffsetY = absY;
                    }
                    // hasKeyModifiers widgets are processed even when fully clipped.
                    if (widget.hasKeyModifiers || left < right && top < bottom) {
                        // A type-0 widget with noClickThrough under the mouse cancels every
                        // enabled queued event and clears its source's hover, ends map dragging
                        // and map walking, and resets the session and drag handle only while en.W
                        // is 0.
                        if (widget.type == 0 && widget.noClickThrough && mouseX >= left && mouseY >= top && mouseX < right
                                && mouseY < bottom) {
                            for (ChatSender event = (ChatSender) TerrainTileBuilder.scratch.advanceFirst((byte) 61); event != null; event = (ChatSender) TerrainTileBuilder.scratch.nextCursor(-115)) {
                                if (event.enabled) {
                                    event.unlink((byte) -50);
                                    event.sourceTile.isHovered = false;
                                }
                            }
                            if (en.W == 0) {
                                ConnectionState.session = null;
                                FormattedText.handle = null;
                            }
                            CameraYaw.mode = 0;
                            WorldMapHover.active = false;
                            StateQueue.pending = false;
                            if (!MenuOption.visible) {
                                CommandNode.sendPacket(0);
                            }
                        }
                        // hovered uses the live mouse position, while the mouseX and mouseY
                        // arguments decide menu options; pressed additionally needs a held button.
                        boolean hovered = false;
                        if (Projectile.mouse.getX((byte) -106) >= left && Projectile.mouse.getY(58) >= top && Projectile.mouse.getX((byte) -120) < right
                                && Projectile.mouse.getY(46) < bottom) {
                            hovered = true;
                        }
                        if (!MenuOption.visible && mouseX >= left && mouseY >= top && mouseX < right && mouseY < bottom) {
                            ClientHelper.addComponentOptions(0, mouseX - absX, widget, mouseY - absY);
                        }
                        boolean pressed = false;
                        if (Projectile.mouse.isHeld((byte) 81) && hovered) {
                            pressed = true;
                        }
                        boolean clicked = false;
                        // clicked needs this tick's kept click, its getFrame(89) equal to 0, and a
                        // press point inside the clipped area.
                        if (SceneUtil.spriteCache != null && SceneUtil.spriteCache.getFrame(89) == 0 && SceneUtil.spriteCache.getMValue(9) >= left && SceneUtil.spriteCache.getState((byte) -87) >= top
                                && SceneUtil.spriteCache.getMValue(9) < right && SceneUtil.spriteCache.getState((byte) -85) < bottom) {
                            clicked = true;
                        }
                        if (widget.keyCodes != null) {
                            // For each key, U holds the earliest tick (GameClock.cycle) at which it may fire
                            // again. Releasing the key resets that entry to 0.
                            for (int key = 0; key < widget.keyCodes.length; key++) {
                                if (!KeyboardHolder.keyboard.isKeyDown(false, widget.keyCodes[key])) {
                                    if (widget.keyRepeatCycles != null) {
                                        widget.keyRepeatCycles[key] = 0;
                                    }
                                } else if (widget.keyRepeatCycles == null || GameClock.cycle >= widget.keyRepeatCycles[key]) {
                                    byte modifiers = widget.keyModifiers[key];
                                    // Modifier bits: 8 needs none of keys 86, 82 and 81 held; 2
                                    // needs 86; 1 needs 82; and 4 needs 81. Example: modifiers 3
                                    // fire only with both 86 and 82 held, and modifiers 0 fire
                                    // with any of them.
                                    if (modifiers == 0 || ((modifiers & 8) == 0
                                            || !KeyboardHolder.keyboard.isKeyDown(false, 86) && !KeyboardHolder.keyboard.isKeyDown(false, 82) && !KeyboardHolder.keyboard.isKeyDown(false, 81))
                                            && ((modifiers & 2) == 0 || KeyboardHolder.keyboard.isKeyDown(false, 86))
                                            && ((modifiers & 1) == 0 || KeyboardHolder.keyboard.isKeyDown(false, 82))
                                            && ((modifiers & 4) == 0 || KeyboardHolder.keyboard.isKeyDown(false, 81))) {
                                        // The action number passed on is the key's index plus one,
                                        // so the first key in keyCodes sends 1.
                                        ResourceCache.dispatchAction("", key + 1, -1, 3188, widget.id);
                                        int delay = widget.keyRepeatFlags[key];
                                        if (widget.keyRepeatCycles == null) {
                                            // The repeat array is made on the first key that fires
                                            // and is sized to match keyCodes.
                                            widget.keyRepeatCycles = new int[widget.keyCodes.length];
                                        }
                                        // A delay of 0 stores Integer.MAX_VALUE, which GameClock.cycle never
                                        // reaches, so the key fires once per press. Otherwise it
                                        // repeats every delay ticks while held.
                                        if (delay != 0) {
                                            widget.keyRepeatCycles[key] = GameClock.cycle + delay;
                                        } else {
                                            widget.keyRepeatCycles[key] = Integer.MAX_VALUE;
                                        }
                                    }
                                }
                            }
                        }
                        // The click position is passed relative to the widget's top-left corner.
                        if (clicked) {
                            UpdateReader.setActiveTarget(0, SceneUtil.spriteCache.getMValue(9) - absX, SceneUtil.spriteCache.getState((byte) -116) - absY, widget);
                        }
                        // While a session widget is held, another hovered widget whose options
                        // allow dropping becomes AudioResampler.target.
                        if (ConnectionState.session != null && ConnectionState.session != widget && hovered && getOptions(widget).isDropTarget(-48)) {
                            AudioResampler.target = widget;
                        }
                        // The drag handle's absolute position is stored each frame in
                        // FormattedText.handleX and FormattedText.handleY.
                        if (widget == FormattedText.handle) {
                            TerrainDecorator.initialised = true;
                            FormattedText.handleX = absX;
                            FormattedText.handleY = absY;
                        }
                        if (widget.hasScripts || widget.contentType != 0) {
                            // A wheel turn over a widget with a scroll handler queues one event
                            // carrying the rotation in its y field.
                            if (hovered && MouseWheel.rotation != 0 && widget.scrollHandler != null) {
                                ChatSender event = new ChatSender();
                                event.enabled = true;
                                event.sourceTile = widget;
                                event.y = MouseWheel.rotation;
                                event.argList = widget.scrollHandler;
                                TerrainTileBuilder.scratch.addLast(42, event);
                            }
                            // Hover, press and click are cancelled while ConnectionState.session is set, while MenuOption.visible
                            // holds, or while a map drag is active on a different widget.
                            if (ConnectionState.session != null || MenuOption.visible || widget.contentType != WorldMapContent.worldMapType && CameraYaw.mode > 0) {
                                clicked = false;
                                pressed = false;
                                hovered = false;
                            }
                            if (widget.contentType != 0) {
                                // The minimap type and StaticObject.defaultDelay both become
                                // lastSpecialWidget and prepare ModelRenderer.lastState. Only the
                                // minimap type builds its menu and handles area clicks.
                                if (widget.contentType == MinimapConfig.minimapType || widget.contentType == StaticObject.defaultDelay) {
                                    lastSpecialWidget = widget;
                                    if (ModelRenderer.lastState != null) {
                                        ModelRenderer.lastState.prepare(61, widget.renderHeight, StateManager.cachedModel);
                                    }
                                    if (widget.contentType == MinimapConfig.minimapType) {
                                        if (!MenuOption.visible && mouseX >= left && mouseY >= top && mouseX < right
                                                && mouseY < bottom) {
                                            ClientHelper.buildMenu(mouseX, StateManager.cachedModel, mouseY, -5);
                                            for (MinimapArea area = (MinimapArea) ScriptBuffer.randomSource.first(-1489721243); area != null;
                                                    area = (MinimapArea) ScriptBuffer.randomSource.next(-38)) {
                                                if (mouseX >= area.minX && mouseX < area.maxX && mouseY >= area.minY
                                                        && mouseY < area.maxY) {
                                                    CommandNode.sendPacket(0);
                                                    MinimapClick.click(area.target, (byte) -98);
                                                }
                                            }
                                        }
                                        // The continue skips the rest of this widget, including
                                        // the handler events, checkEntity and any recursion into
                                        // children.
                                        Actor.setRenderContext(widget, absX, absY, (byte) -16);
                                        continue;
                                    }
                                }
                                if (widget.contentType == TerrainTileBuilder.stateValue) {
                                    // The hit test runs only with a clip mask, with
                                    // Node.minimapState 0 or 3, no menu open, and the mouse inside
                                    // the clip. The continue below then skips the rest of this
                                    // widget whatever the result.
                                    if (widget.getClipMask((byte) 80, StateManager.cachedModel) != null && (Node.minimapState == 0 || Node.minimapState == 3) && !MenuOption.visible
                                            && mouseX >= left && mouseY >= top && mouseX < right
                                            && mouseY < bottom) {
                                        int relX = mouseX - absX;
                                        int relY = mouseY - absY;
                                        int rowStart = widget.maskLineOffsets[relY];
                                        // Each row of the mask gives its own start and width.
                                        // Example: rowStart 10 and width 40 accept relX from 10 to
                                        // 50 on that row.
                                        if (relX >= rowStart && relX <= rowStart + widget.maskLineWidths[relY]) {
                                            int dx = relX - widget.renderWidth / 2;
                                            int dy = relY - widget.renderHeight / 2;
                                            int angle;
                                            if (Channel.mode == 4) {
                                                // Masking with 0x3fff keeps the angle in 0..16383,
                                                // so MapDecoder.sinTable and MapDecoder.cosTable are indexed within 16384 entries.
                                                // Channel.mode 4 leaves out the CameraYaw.yawOffset offset.
                                                angle = (int) CameraYaw.angle & 0x3fff;
                                            } else {
                                                angle = (int) CameraYaw.angle + CameraYaw.yawOffset & 0x3fff;
                                            }
                                            int sin = MapDecoder.sinTable[angle];
                                            int cos = MapDecoder.cosTable[angle];
                                            if (Channel.mode != 4) {
                                                // (ModelLoader.instanceCounter + 256) >> 8 scales by 1 + ModelLoader.instanceCounter / 256. ModelLoader.instanceCounter 0
                                                // leaves the value unchanged and 256 doubles it.
                                                // Channel.mode 4 skips this scaling.
                                                sin = sin * (ModelLoader.instanceCounter + 256) >> 8;
                                                cos = cos * (ModelLoader.instanceCounter + 256) >> 8;
                                            }
                                            // >> 15 divides by 32768 after the rotation, and the
                                            // later >> 2 divides by 4 again. Example: rotX 40
                                            // lands 10 tiles to the right of the centre tile.
                                            int rotX = dy * sin + dx * cos >> 15;
                                            int rotY = dy * cos - dx * sin >> 15;
                                            int tileX;
                                            int tileY;
                                            if (Channel.mode == 4) {
                                                tileX = (CameraController.cameraX >> 7) + (rotX >> 2);
                                                tileY = (CameraController.cameraZ >> 7) - (rotY >> 2);
                                            } else {
                                                // Outside Channel.mode 4 the centre is the active
                                                // entity's footprint corner, found with the same
                                                // (size - 1) * 64 radius as collectOverlaps, minus
                                                // 60.
                                                int base = (SceneHelper.activeScene.getCurrentLevel(0) - 1) * 64;
                                                tileX = (SceneHelper.activeScene.x - base >> 7) + (rotX >> 2);
                                                tileY = (SceneHelper.activeScene.z - base >> 7) - (rotY >> 2);
                                            }
                                            // With a spell selected and target bit 0x40 set, the
                                            // map adds a use-on-tile entry if the selected widget
                                            // still exists, or otherwise calls
                                            // GameCamera.processPendingFrame; either way nothing
                                            // else is added.
                                            if (SceneController.spellSelected && (SceneController.targetFlags & 0x40) != 0) {
                                                if (Widgets.find(SceneController.selectedSlot, false, SceneController.selectedComponentId) != null) {
                                                    ChatSender.addMenuEntry(tileY, 17, tileX, false, GameCamera.selectedActionText, (byte) -65, " ->", Tally.useCursor, 1L,
                                                            true);
                                                    continue;
                                                }
                                                GameCamera.processPendingFrame(-1);
                                                continue;
                                            }
                                            // Game 1 also adds an entry with action 59 and
                                            // CacheKey.debugText before the walk-here entry, which
                                            // uses action 20.
                                            if (StaticObject.currentMode == StaticObject.titleLabel) {
                                                ChatSender.addMenuEntry(tileY, 59, tileX, false, CacheKey.debugText.get((byte) -46, LocalizedText.language), (byte) -65,
                                                        "", -1, 1L, true);
                                            }
                                            ChatSender.addMenuEntry(tileY, 20, tileX, false, ControlCharsTable.walkHereText, (byte) -65, "", -1, 1L, true);
                                        }
                                    }
                                    continue;
                                }
                                if (widget.contentType == WorldMapContent.worldMapType) {
                                    ClientHelper.current = widget;
                                    if (hovered) {
                                        WorldMapHover.active = true;
                                    }
                                    if (clicked) {
                                        // This converts the pixel offset from the map centre into
                                        // map units: pixels * 2.0 / MapRegion.zoom. For example, 50 px right
                                        // with MapRegion.zoom 4 gives 25. Y is negated.
                                        int mapX = (int) ((SceneUtil.spriteCache.getMValue(9) - absX - widget.renderWidth / 2) * 2.0 / MapRegion.zoom);
                                        int mapY = (int) -((SceneUtil.spriteCache.getState((byte) -118) - absY - widget.renderHeight / 2) * 2.0 / MapRegion.zoom);
                                        // World coordinates add the map centre and the region
                                        // base. Example: centre 3200, mapX 25 and base 0 give
                                        // 3225.
                                        int worldX = ModelCache3.mapCentreX + mapX + MapRegion.regionBaseX;
                                        int worldY = ModelCache3.mapCentreY + mapY + MapRegion.regionBaseY;
                                        Renderer2D map = ClientActions.getSharedTab(-97);
                                        if (map != null) {
                                            int[] coords = new int[3];
                                            map.gamePosition(coords, worldX, worldY, -128);
                                            if (coords != null) {
                                                // With key 82 held and HeightLayer.rank above 0, the
                                                // click logs a teleport to the three coordinates
                                                // instead of starting a press.
                                                if (KeyboardHolder.keyboard.isKeyDown(false, 82) && HeightLayer.rank > 0) {
                                                    MapConfig.logTeleport(coords[2], coords[0], (byte) -62, coords[1]);
                                                    continue;
                                                }
                                                StateQueue.pending = true;
                                                StateQueue.targetPlane = coords[0];
                                                StateQueue.targetX = coords[1];
                                                StateQueue.targetY = coords[2];
                                            }
                                            // CameraYaw.mode 1 marks a press on the map. It becomes 2 once
                                            // the mouse leaves the press point, and from then on
                                            // dragging pans the map.
                                            CameraYaw.mode = 1;
                                            ArchiveWeights.worldMapPanned = false;
                                            Notices.mapPressX = Projectile.mouse.getX((byte) -124);
                                            Notices.mapPressY = Projectile.mouse.getY(83);
                                        }
                                        continue;
                                    }
                                    // While the press continues, the first mouse movement from the
                                    // press point saves the map centre as the drag origin, and
                                    // later frames pan from that origin.
                                    if (pressed && CameraYaw.mode > 0) {
                                        if (CameraYaw.mode == 1 && (Notices.mapPressX != Projectile.mouse.getX((byte) -117) || Notices.mapPressY != Projectile.mouse.getY(119))) {
                                            ByteStream.dragStartX = ModelCache3.mapCentreX;
                                            BlurEffect.dragStartY = ModelCache3.mapCentreY;
                                            CameraYaw.mode = 2;
                                        }
                                        if (CameraYaw.mode == 2) {
                                            ArchiveWeights.worldMapPanned = true;
                                            // Panning starts from the origin saved at drag start
                                            // and moves by pixels * 2.0 / MapRegion.lightScale.
                                            WorldMapCentre.setX(ByteStream.dragStartX + (int) ((Notices.mapPressX - Projectile.mouse.getX((byte) -128)) * 2.0 / MapRegion.lightScale), -79);
                                            GameUtils.reset(-94, BlurEffect.dragStartY - (int) ((Notices.mapPressY - Projectile.mouse.getY(122)) * 2.0 / MapRegion.lightScale));
                                        }
                                        continue;
                                    }
                                    // A press released without panning calls
                                    // MapTileProcessor.applyCameraState at the press point, with 2
                                    // or 0 depending on SessionMode.mode, ShadeTable.check and
                                    // Cache.count.
                                    if (CameraYaw.mode > 0 && !ArchiveWeights.worldMapPanned) {
                                        if (SessionMode.mode != 1 && !ShadeTable.check(false) || Cache.count <= 2) {
                                            if (RenderStateHolder.hasPendingTasks((byte) -125)) {
                                                MapTileProcessor.applyCameraState(Notices.mapPressX, 0, Notices.mapPressY, (byte) -92);
                                            }
                                        } else {
                                            MapTileProcessor.applyCameraState(Notices.mapPressX, 2, Notices.mapPressY, (byte) 107);
                                        }
                                    }
                                    // When the mouse is neither clicking nor pressing, the map
                                    // press state always returns to 0 here.
                                    CameraYaw.mode = 0;
                                    continue;
                                }
                                // The map content type refits its viewport to the pressed point,
                                // measured relative to the widget.
                                if (widget.contentType == MapContent.mapType) {
                                    if (pressed) {
                                        FormattedText.fitViewport(widget.renderWidth, Projectile.mouse.getX((byte) -117) - absX, Projectile.mouse.getY(51) - absY, widget.renderHeight,
                                                (byte) -42);
                                    }
                                    continue;
                                }
                                // The content type equal to TerrainDecorator.tableSize only hands
                                // its position to NodeQueue.assignState and skips the handlers.
                                if (widget.contentType == TerrainDecorator.tableSize) {
                                    NodeQueue.assignState(1, absY, widget, absX);
                                    continue;
                                }
                            }
                            // isActive makes the click handler fire once per press. It stays true
                            // while the button is held and is cleared on release, which queues the
                            // release handler.
                            if (!widget.isActive && clicked) {
                                widget.isActive = true;
                                if (widget.clickHandler != null) {
                                    ChatSender event = new ChatSender();
                                    event.enabled = true;
                                    event.sourceTile = widget;
                                    event.x = SceneUtil.spriteCache.getMValue(9) - absX;
                                    event.y = SceneUtil.spriteCache.getState((byte) -126) - absY;
                                    event.argList = widget.clickHandler;
                                    TerrainTileBuilder.scratch.addLast(42, event);
                                }
                            }
                            // The repeat handler fires on every tick the active widget stays
                            // pressed, carrying the live mouse offset.
                            if (widget.isActive && pressed && widget.clickRepeatHandler != null) {
                                ChatSender event = new ChatSender();
                                event.enabled = true;
                                event.sourceTile = widget;
                                event.x = Projectile.mouse.getX((byte) -118) - absX;
                                event.y = Projectile.mouse.getY(62) - absY;
                                event.argList = widget.clickRepeatHandler;
                                TerrainTileBuilder.scratch.addLast(42, event);
                            }
                            if (widget.isActive && !pressed) {
                                widget.isActive = false;
                                if (widget.releaseHandler != null) {
                                    ChatSender event = new ChatSender();
                                    event.enabled = true;
                                    event.sourceTile = widget;
                                    event.x = Projectile.mouse.getX((byte) -126) - absX;
                                    event.y = Projectile.mouse.getY(84) - absY;
                                    event.argList = widget.releaseHandler;
                                    ArchiveLoader.nodeQueue.addLast(42, event);
                                }
                            }
                            // The hold handler needs only pressed; it does not depend on isActive.
                            if (pressed && widget.holdHandler != null) {
                                ChatSender event = new ChatSender();
                                event.enabled = true;
                                event.sourceTile = widget;
                                event.x = Projectile.mouse.getX((byte) -110) - absX;
                                event.y = Projectile.mouse.getY(122) - absY;
                                event.argList = widget.holdHandler;
                                TerrainTileBuilder.scratch.addLast(42, event);
                            }
                            // Y tracks hover. T fires on entry, xc on every tick while hovered,
                            // and ab on exit. Release and exit events go to ArchiveLoader.nodeQueue, tc goes to AssetCache.eventQueue,
                            // and the rest go to TerrainTileBuilder.scratch.
                            if (!widget.isHovered && hovered) {
                                widget.isHovered = true;
                                if (widget.mouseOverHandler != null) {
                                    ChatSender event = new ChatSender();
                                    event.enabled = true;
                                    event.sourceTile = widget;
                                    event.x = Projectile.mouse.getX((byte) -108) - absX;
                                    event.y = Projectile.mouse.getY(76) - absY;
                                    event.argList = widget.mouseOverHandler;
                                    TerrainTileBuilder.scratch.addLast(42, event);
                                }
                            }
                            if (widget.isHovered && hovered && widget.mouseRepeatHandler != null) {
                                ChatSender event = new ChatSender();
                                event.enabled = true;
                                event.sourceTile = widget;
                                event.x = Projectile.mouse.getX((byte) -115) - absX;
                                event.y = Projectile.mouse.getY(59) - absY;
                                event.argList = widget.mouseRepeatHandler;
                                TerrainTileBuilder.scratch.addLast(42, event);
                            }
                            if (widget.isHovered && !hovered) {
                                widget.isHovered = false;
                                if (widget.mouseLeaveHandler != null) {
                                    ChatSender event = new ChatSender();
                                    event.enabled = true;
                                    event.sourceTile = widget;
                                    event.x = Projectile.mouse.getX((byte) -110) - absX;
                                    event.y = Projectile.mouse.getY(99) - absY;
                                    event.argList = widget.mouseLeaveHandler;
                                    ArchiveLoader.nodeQueue.addLast(42, event);
                                }
                            }
                            // The timer handler is queued on every tick to AssetCache.eventQueue,
                            // the queue updateGame drains first.
                            if (widget.timerHandler != null) {
                                ChatSender event = new ChatSender();
                                event.sourceTile = widget;
                                event.argList = widget.timerHandler;
                                AssetCache.eventQueue.addLast(42, event);
                            }
                            // MusicTrack.shifts is a 32-entry ring indexed by change & 0x1f, so only the last
                            // 32 changes survive. If the widget has fallen more than 32 behind, or
                            // has no watch list, the script fires without scanning. Example: N 10
                            // and MusicTrack.changeCount 50 give 40 > 32, so it fires directly. Otherwise one
                            // matching change is enough, and break scan stops after a single
                            // event.
                            if (widget.varTransmitHandler != null && MusicTrack.changeCount > widget.lastVarChange) {
                                if (widget.varTriggers != null && MusicTrack.changeCount - widget.lastVarChange <= 32) {
                                    scan: for (int change = widget.lastVarChange; change < MusicTrack.changeCount; change++) {
                                        int changed = MusicTrack.shifts[change & 0x1f];
                                        for (int watch = 0; watch < widget.varTriggers.length; watch++) {
                                            if (widget.varTriggers[watch] == changed) {
                                                ChatSender event = new ChatSender();
                                                event.sourceTile = widget;
                                                event.argList = widget.varTransmitHandler;
                                                TerrainTileBuilder.scratch.addLast(42, event);
                                                break scan;
                                            }
                                        }
                                    }
                                } else {
                                    ChatSender event = new ChatSender();
                                    event.sourceTile = widget;
                                    event.argList = widget.varTransmitHandler;
                                    TerrainTileBuilder.scratch.addLast(42, event);
                                }
                                widget.lastVarChange = MusicTrack.changeCount;
                            }
                            // This follows the same 32-entry ring rule, applied to ChangeCounter.count and ej.g
                            // with watch list Xb.
                            if (widget.inventoryTransmitHandler != null && ChangeCounter.count > widget.lastInventoryChange) {
                                if (widget.inventoryTriggers != null && ChangeCounter.count - widget.lastInventoryChange <= 32) {
                                    scan: for (int change = widget.lastInventoryChange; change < ChangeCounter.count; change++) {
                                        int changed = ChangeLog.changed[change & 0x1f];
                                        for (int watch = 0; watch < widget.inventoryTriggers.length; watch++) {
                                            if (widget.inventoryTriggers[watch] == changed) {
                                                ChatSender event = new ChatSender();
                                                event.sourceTile = widget;
                                                event.argList = widget.inventoryTransmitHandler;
                                                TerrainTileBuilder.scratch.addLast(42, event);
                                                break scan;
                                            }
                                        }
                                    }
                                } else {
                                    ChatSender event = new ChatSender();
                                    event.sourceTile = widget;
                                    event.argList = widget.inventoryTransmitHandler;
                                    TerrainTileBuilder.scratch.addLast(42, event);
                                }
                                widget.lastInventoryChange = ChangeCounter.count;
                            }
                            // This follows the same 32-entry ring rule, applied to RenderHelper.delay and RenderHelper.buffer
                            // with watch list P.
                            if (widget.statTransmitHandler != null && RenderHelper.delay > widget.lastStatChange) {
                                if (widget.statTriggers != null && RenderHelper.delay - widget.lastStatChange <= 32) {
                                    scan: for (int change = widget.lastStatChange; change < RenderHelper.delay; change++) {
                                        int changed = RenderHelper.buffer[change & 0x1f];
                                        for (int watch = 0; watch < widget.statTriggers.length; watch++) {
                                            if (widget.statTriggers[watch] == changed) {
                                                ChatSender event = new ChatSender();
                                                event.sourceTile = widget;
                                                event.argList = widget.statTransmitHandler;
                                                TerrainTileBuilder.scratch.addLast(42, event);
                                                break scan;
                                            }
                                        }
                                    }
                                } else {
                                    ChatSender event = new ChatSender();
                                    event.sourceTile = widget;
                                    event.argList = widget.statTransmitHandler;
                                    TerrainTileBuilder.scratch.addLast(42, event);
                                }
                                widget.lastStatChange = RenderHelper.delay;
                            }
                            // This follows the same 32-entry ring rule, applied to VarStore.changeCount and VarStore.changes
                            // with watch list ad.
                            if (widget.clientVarHandler != null && VarStore.changeCount > widget.lastClientVarChange) {
                                if (widget.clientVarTriggers != null && VarStore.changeCount - widget.lastClientVarChange <= 32) {
                                    scan: for (int change = widget.lastClientVarChange; change < VarStore.changeCount; change++) {
                                        int changed = VarStore.changes[change & 0x1f];
                                        for (int watch = 0; watch < widget.clientVarTriggers.length; watch++) {
                                            if (widget.clientVarTriggers[watch] == changed) {
                                                ChatSender event = new ChatSender();
                                                event.sourceTile = widget;
                                                event.argList = widget.clientVarHandler;
                                                TerrainTileBuilder.scratch.addLast(42, event);
                                                break scan;
                                            }
                                        }
                                    }
                                } else {
                                    ChatSender event = new ChatSender();
                                    event.sourceTile = widget;
                                    event.argList = widget.clientVarHandler;
                                    TerrainTileBuilder.scratch.addLast(42, event);
                                }
                                widget.lastClientVarChange = VarStore.changeCount;
                            }
                            // This follows the same 32-entry ring rule, applied to StringLogCursor.position and v.D
                            // with watch list Hc.
                            if (widget.clientStringHandler != null && StringLogCursor.position > widget.lastClientStringChange) {
                                if (widget.clientStringTriggers != null && StringLogCursor.position - widget.lastClientStringChange <= 32) {
                                    scan: for (int change = widget.lastClientStringChange; change < StringLogCursor.position; change++) {
                                        int changed = StringLog.entries[change & 0x1f];
                                        for (int watch = 0; watch < widget.clientStringTriggers.length; watch++) {
                                            if (widget.clientStringTriggers[watch] == changed) {
                                                ChatSender event = new ChatSender();
                                                event.sourceTile = widget;
                                                event.argList = widget.clientStringHandler;
                                                TerrainTileBuilder.scratch.addLast(42, event);
                                                break scan;
                                            }
                                        }
                                    }
                                } else {
                                    ChatSender event = new ChatSender();
                                    event.sourceTile = widget;
                                    event.argList = widget.clientStringHandler;
                                    TerrainTileBuilder.scratch.addLast(42, event);
                                }
                                widget.lastClientStringChange = StringLogCursor.position;
                            }
                            // Each of these fires while its counter is ahead of widget.s. widget.s
                            // is then set to CameraPath.phase, which updateGame advances once per cycle.
                            if (ChatLog.lastChange > widget.lastEventCycle && widget.chatHandler != null) {
                                ChatSender event = new ChatSender();
                                event.sourceTile = widget;
                                event.argList = widget.chatHandler;
                                TerrainTileBuilder.scratch.addLast(42, event);
                            }
                            if (TerrainDecorator.resetIndex > widget.lastEventCycle && widget.friendHandler != null) {
                                ChatSender event = new ChatSender();
                                event.sourceTile = widget;
                                event.argList = widget.friendHandler;
                                TerrainTileBuilder.scratch.addLast(42, event);
                            }
                            if (ClanChat.stamp > widget.lastEventCycle && widget.clanHandler != null) {
                                ChatSender event = new ChatSender();
                                event.sourceTile = widget;
                                event.argList = widget.clanHandler;
                                TerrainTileBuilder.scratch.addLast(42, event);
                            }
                            if (Notices.slotStamp > widget.lastEventCycle && widget.stockHandler != null) {
                                ChatSender event = new ChatSender();
                                event.sourceTile = widget;
                                event.argList = widget.stockHandler;
                                TerrainTileBuilder.scratch.addLast(42, event);
                            }
                            if (MapLoader.stamp > widget.lastEventCycle && widget.miscHandler != null) {
                                ChatSender event = new ChatSender();
                                event.sourceTile = widget;
                                event.argList = widget.miscHandler;
                                TerrainTileBuilder.scratch.addLast(42, event);
                            }
                            widget.lastEventCycle = CameraPath.phase;
                            if (widget.keyHandler != null) {
                                // One event is queued per key collected this tick in CameraController.keyEvents,
                                // carrying its code and character.
                                for (int keyIndex = 0; keyIndex < CameraController.keyEventCount; keyIndex++) {
                                    ChatSender event = new ChatSender();
                                    event.sourceTile = widget;
                                    event.keyCode = CameraController.keyEvents[keyIndex].getKeyCode(54);
                                    event.keyChar = CameraController.keyEvents[keyIndex].getKeyChar((byte) -100);
                                    event.argList = widget.keyHandler;
                                    TerrainTileBuilder.scratch.addLast(42, event);
                                }
                            }
                            if (DialogAbort.queueHandlers && widget.dialogAbortHandler != null) {
                                ChatSender event = new ChatSender();
                                event.sourceTile = widget;
                                event.argList = widget.dialogAbortHandler;
                                TerrainTileBuilder.scratch.addLast(42, event);
                            }
                        }
                        // Type-5 widgets with a shape id update that shape with their render
                        // height.
                        if (widget.type == 5 && widget.shapeId != -1) {
                            widget.getShape(805095472).update(-74, widget.renderHeight, StateManager.cachedModel);
                        }
                        // Every widget reaching this point gets GameUtils.checkEntity, whether or
                        // not it has handlers.
                        GameUtils.checkEntity(widget, 125);
                        if (widget.type == 0) {
                            // Containers recurse twice with their own clip and scroll: first over
                            // the same array for children linked by parentId, then over the
                            // widget's own children array.
                            processWidgets(widgets, widget.id, left, top, right, bottom, absX - widget.scrollX,
                                    absY - widget.scrollY, mouseX, mouseY);
                            if (widget.children != null) {
                                processWidgets(widget.children, widget.id, left, top, right, bottom, absX - widget.scrollX,
                                        absY - widget.scrollY, mouseX, mouseY);
                            }
                            // A sub-interface opened on this container, looked up by its id, is
                            // drawn with the container's clip and the mouse position.
                            SubInterface overlay = (SubInterface) Instrument.nodes.get((long) widget.id, 23576);
                            if (overlay != null) {
                                if (StaticObject.currentMode == BitUtil.defaultGame && overlay.tileIndex == 0 && !MenuOption.visible && hovered && !Options.limitAlpha) {
                                    CommandNode.sendPacket(0);
                                }
                                ActorAnim.drawSprite(absX, overlay.tileFlag, mouseX, right, -1, bottom, mouseY, top, left, absY);
                            }
                        }
                    }
                }
            }
        }
    }

    private final void processJs5(int code) {
        try {
            if (code != 11837) {
                toByteArray(false, null, (byte) -85);
            }
            // loginTickCount is counted before the worker runs, so it also counts calls made while
            // the handshake is not advanced.
            loginTickCount++;
            // While UpdateWorker.instance.process(true) is true, the handshake is not advanced.
            if (UpdateWorker.instance.process(true)) {
                return;
            }
            // The 30 passed here is the one value that lets updateJs5Connection go past sending
            // the request into the reply and hand-off stages.
            updateJs5Connection((byte) 30);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.CA(").append(code).append(')').toString());
        }
    }

    /**
     * Zeros TileData.values over the MapBuilder.mapWidth by MapBuilder.mapHeight area. PacketBuffer.tables is left alone, because markEntityTiles resets a
     * count whenever it sets a new maximum.
     */
    static final void clearTilePriorities() {
        // TileData.values is indexed [x][y] like markEntityTiles, so each column row here covers
        // one x.
        for (int column = 0; column < MapBuilder.mapWidth; column++) {
            int[] row = TileData.values[column];
            for (int cell = 0; cell < MapBuilder.mapHeight; cell++) {
                row[cell] = 0;
            }
        }
    }

    // Runs one game cycle: player movement, map checks and queued widget scripts.
    private final void updateGame(int code) {
        int flag = client.unusedFlag;
        try {
            Widget.tickCount++;
            // tick always passes 19719, so on that path computePriorities is not run from here.
            if (code != 19719) {
                computePriorities();
            }
            cycleCount++;
            // The render context and NodeQueue state are cleared before Widgets.refresh, so only
            // widgets processed this cycle can set them again.
            Actor.setRenderContext(null, -1, -1, (byte) -16);
            NodeQueue.assignState(1, -1, null, -1);
            Widgets.refresh(code ^ 0xffffb2f3);
            // CameraPath.phase advances once per cycle; processWidgets stores it in each widget's
            // lastEventCycle.
            CameraPath.phase++;
            int index = 0;
            // CachedTile.tileCache has 32768 slots, and empty slots are skipped.
            for (boolean skip = flag != 0; skip || index < 32768; skip = false) {
                PlayerEntity player = CachedTile.tileCache[index];
                if (player != null) {
                    byte flags = player.definition.mode;
                    if ((flags & 1) != 0) {
                        int size = player.getCurrentLevel(0);
                        // An idle wanderer starts a new walk with chance 10 in 1000, so 1% per
                        // cycle.
                        if ((2 & flags) != 0 && player.ticksLeft == 0 && 1000.0 * Math.random() < 10.0) {
                            // Each offset is rounded from the range -5 to 5, so it is an integer
                            // in that range; when both are 0, no walk is started.
                            int dx = (int) Math.round(Math.random() * 10.0 - 5.0);
                            int dy = (int) Math.round(-5.0 + 10.0 * Math.random());
                            if (dx != 0 || dy != 0) {
                                int destX = player.offsets[0] + dx;
                                int destY = player.heights[0] + dy;
                                // The target is clamped to 0..MapBuilder.mapWidth - size - 1 and 0..MapBuilder.mapHeight - size -
                                // 1, so the whole footprint stays inside the area. For example,
                                // MapBuilder.mapWidth 104 with size 2 gives at most 101.
                                if (destX >= 0) {
                                    if (destX > -1 + MapBuilder.mapWidth - size) {
                                        destX = -1 + (MapBuilder.mapWidth + -size);
                                        if (flag != 0) {
                                            destX = 0;
                                        }
                                    }
                                } else {
                                    destX = 0;
                                }
                                clampY: {
                                    if (destY < 0) {
                                        destY = 0;
                                        if (flag == 0) {
                                            break clampY;
                                        }
                                    }
                                    if (-size + MapBuilder.mapHeight - 1 < destY) {
                                        destY = -1 + (-size + MapBuilder.mapHeight);
                                    }
                                }
                                // PathFinder.findRoute returns the step count and leaves the path in LayerRenderer.indexBuffer and
                                // SceneUtil.scratch.
                                int steps = PathFinder.findRoute(destY, size, SceneUtil.scratch, size, LayerRenderer.indexBuffer, destX, size, ControlCharsTable.maps[player.plane], 0, -1,
                                        true, player.heights[0], 0, player.offsets[0], (byte) -65);
                                if (steps > 0) {
                                    // At most 9 steps are kept. They are copied in reverse, so
                                    // mc[0] and lc[0] receive the last entries of LayerRenderer.indexBuffer and SceneUtil.scratch.
                                    if (steps > 9) {
                                        steps = 9;
                                    }
                                    int step = 0;
                                    for (boolean skipStep = flag != 0; skipStep || step < steps; skipStep = false) {
                                        // The copy runs in reverse. Example: with 3 steps,
                                        // offsets[0] gets indexBuffer[2] and offsets[2] gets
                                        // indexBuffer[0], and the same for heights.
                                        player.offsets[step] = LayerRenderer.indexBuffer[-1 + steps + -step];
                                        player.heights[step] = SceneUtil.scratch[-1 + steps + -step];
                                        player.flags[step] = 1;
                                        step++;
                                    }
                                    // ticksLeft is the number of steps kept, at most 9, which
                                    // holds off the next wander until the walk is used up.
                                    player.ticksLeft = steps;
                                }
                            }
                        }
                        // Every entity with bit 1 set is stepped, posed and animated each cycle,
                        // whether or not it wandered.
                        ActorMovement.step((byte) -128, true, player);
                        int animation = ActorPose.compute((byte) 33, player);
                        ViewportScene.applyTileAnimation(MoveSpeed.value, true, animation, player, MoveState.direction);
                        ActorUpdater.update(player, -8079);
                    }
                }
                index++;
            }
            // The camera only updates when BaseScene.reservedSlot and CacheEntry.menuValue are
            // both 0; Channel.mode 2 uses TextRenderer.updateCamera.
            if (BaseScene.reservedSlot == 0 && CacheEntry.menuValue == 0) {
                if (Channel.mode != 2) {
                    CameraPath.updateCamera(1);
                    if (flag != 0) {
                        TextRenderer.updateCamera(code ^ 0xd07);
                    }
                } else {
                    TextRenderer.updateCamera(code ^ 0xd07);
                }
                // Java keeps only the low five bits of an int shift count, so every shift in this
                // test is >> 7. The test holds when ModelRenderer.cameraX or StateManager.spare, divided by 128, lies within 14
                // of either edge of the MapBuilder.mapWidth by MapBuilder.mapHeight area. Here ~a <= ~b means a >= b, and ~a >
                // -15 means a < 14.
                if (ModelRenderer.cameraX >> -996873817 < 14 || ~(ModelRenderer.cameraX >> 951726823) <= ~(-14 + MapBuilder.mapWidth)
                        || ~(StateManager.spare >> 846251399) > -15 || MapBuilder.mapHeight - 14 <= StateManager.spare >> -1304880409) {
                    MapRegionLoader.loadRegionFiles(code ^ 0x4d4f);
                }
            }
            // The queues drain in the order AssetCache.eventQueue, ArchiveLoader.nodeQueue, TerrainTileBuilder.scratch, so release and exit events run
            // before the scripts queued to TerrainTileBuilder.scratch.
            while (true) {
                ChatSender event = (ChatSender) AssetCache.eventQueue.removeFirst(false);
                if (event == null) {
                    break;
                }
                // Events from dynamic children have index 0 or above and are dropped if the parent
                // is gone or that slot now holds another widget. Events with a negative index
                // always run.
                CachedTile source = event.sourceTile;
                if (source.index >= 0) {
                    CachedTile parent = Widgets.lookup(source.parentId, (byte) 76);
                    if (parent == null || parent.children == null || parent.children.length <= source.index
                            || source != parent.children[source.index] && flag == 0) {
                        continue;
                    }
                }
                ScriptRunner.runScriptState(event);
                if (flag != 0) {
                    break;
                }
            }
            while (true) {
                ChatSender event = (ChatSender) ArchiveLoader.nodeQueue.removeFirst(false);
                if (event == null) {
                    break;
                }
                CachedTile source = event.sourceTile;
                if (source.index >= 0) {
                    CachedTile parent = Widgets.lookup(source.parentId, (byte) 93);
                    if (parent == null || parent.children == null || parent.children.length <= source.index
                            || source != parent.children[source.index] && flag == 0) {
                        continue;
                    }
                }
                ScriptRunner.runScriptState(event);
                if (flag != 0) {
                    break;
                }
            }
            while (true) {
                ChatSender event = (ChatSender) TerrainTileBuilder.scratch.removeFirst(false);
                if (event == null) {
                    break;
                }
                CachedTile source = event.sourceTile;
                if (source.index >= 0) {
                    CachedTile parent = Widgets.lookup(source.parentId, (byte) 77);
                    if (parent == null || parent.children == null || source.index >= parent.children.length
                            || parent.children[source.index] != source && flag == 0) {
                        continue;
                    }
                }
                ScriptRunner.runScriptState(event);
                if (flag != 0) {
                    break;
                }
            }
            // While a session widget is held, StaticObject.updateHover runs once per cycle after
            // the queues are drained.
            if (ConnectionState.session != null) {
                StaticObject.updateHover(-36);
            }
            // This runs every 1500 ticks of GameClock.cycle.
            if (GameClock.cycle % 1500 == 0) {
                ToneOscillator.refreshTabs(-3);
            }
            LoginController.assignObjectIds((byte) 102);
            // ~a < ~b means a > b, so this holds once bc.a is more than 60000 past NamedEntry.timeStamp.
            if (ConnectionState.changed && ~(-60000L + ClockSource.now(-27580)) < ~NamedEntry.timeStamp) {
                PathQueue.flushWriteBuffer((byte) -120);
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.KA(").append(code).append(')').toString());
        }
    }

    /**
     * Set by processWidgets for the minimap and StaticObject.defaultDelay content types; cleared
     * by clearStatics, and by tick and draw for low codes.
     */
    static CachedTile lastSpecialWidget = null;
    static int initCount;
    static int decodeCount;
    static int cycleCount;
    /**
     * Dropped by clearStatics, and by toByteArray and readRecord for certain code values.
     */
    static iq cachedHandle;
    static int mainCount;
    /**
     * Copied into a local flag by most methods here; resetStatics raises it by one when
     * GameShell.forceFlag is set.
     */
    public static int unusedFlag;

    static {
        packetFlag = 127;
        reservedCount = 0;
    }

    static final MapLocation getOptions(CachedTile widget) {
        // The key puts the widget id in the high 32 bits and adds the index. Example: id 2 and
        // index 3 give 8589934595; index -1 gives (id << 32) - 1.
        MapLocation options = (MapLocation) MapLocation.overrides.get(((long) widget.id << 32) + widget.index, 23576);
        if (options != null) {
            return options;
        }
        return widget.location;
    }

    static final void prepareEntities(int plane) {
        int npcCount = PlayerList.count;
        // LoadingScreen.fillBuffer holds the slot numbers into PlayerList.players for the first
        // PlayerList.count entries.
        int[] npcIndices = LoadingScreen.fillBuffer;
        // With BaseScene.npcsOnly set, only NPCs are visited. Otherwise players follow the NPCs in one combined
        // index range.
        int total = BaseScene.npcsOnly ? npcCount : npcCount + SceneBuilder.npcCount;
        for (int index = 0; index < total; index++) {
            Actor entity;
            if (index < npcCount) {
                entity = PlayerList.players[npcIndices[index]];
            } else {
                entity = CachedTile.tileCache[NpcIndexList.indices[index - npcCount]];
            }
            // Only entities on the given plane are visited, and their pairCount is reset for
            // collectOverlaps.
            if (entity.plane == plane) {
                entity.pairCount = 0;
                if (entity.drawPriority < 0) {
                    entity.stacked = false;
                } else {
                    int size = entity.getCurrentLevel(0);
                    // Even sizes must stand on a tile corner, with x and z multiples of 128. Odd
                    // sizes must stand on a tile centre, 64 into the tile. Example: size 1 at x
                    // 1088 passes, since 1088 & 127 = 64. Unaligned entities are left to
                    // refreshUnaligned.
                    if ((size & 1) == 0) {
                        if ((entity.x & 0x7f) != 0 || (entity.z & 0x7f) != 0) {
                            entity.stacked = false;
                            continue;
                        }
                    } else if ((entity.x & 0x7f) != 64 || (entity.z & 0x7f) != 64) {
                        entity.stacked = false;
                        continue;
                    }
                    // On a single tile, an entity below the tile's top value is stacked. Among n
                    // entities tied at the top, the first n - 1 visited each lower the count and
                    // are stacked, so only the last one passes.
                    if (size == 1) {
                        int tileX = entity.x >> 7;
                        int tileY = entity.z >> 7;
                        if (entity.drawPriority != TileData.values[tileX][tileY]) {
                            entity.stacked = true;
                            continue;
                        }
                        if (PacketBuffer.tables[tileX][tileY] > 1) {
                            PacketBuffer.tables[tileX][tileY]--;
                            entity.stacked = true;
                            continue;
                        }
                    } else {
                        int radius = (size - 1) * 64 + 60;
                        int minX = entity.x - radius >> 7;
                        int minY = entity.z - radius >> 7;
                        int maxX = entity.x + radius >> 7;
                        int maxY = entity.z + radius >> 7;
                        // When TileData.topsFootprint fails, this entity gives up its share of every tile it tops,
                        // so another tied entity there can still pass.
                        if (!TileData.topsFootprint(maxX, minX, -2, maxY, entity.drawPriority, minY)) {
                            for (int tileX = minX; tileX <= maxX; tileX++) {
                                for (int tileY = minY; tileY <= maxY; tileY++) {
                                    if (entity.drawPriority == TileData.values[tileX][tileY]) {
                                        PacketBuffer.tables[tileX][tileY]--;
                                    }
                                }
                            }
                            entity.stacked = true;
                            continue;
                        }
                    }
                    // A Player inside its bounds' cycle window has lowDetail cleared before being
                    // placed.
                    if (entity instanceof Player && entity.bounds != null && GameClock.cycle >= entity.bounds.startCycle && GameClock.cycle < entity.bounds.endCycle) {
                        ((Player) entity).lowDetail = false;
                    }
                    // Entities that pass get N false, a new j_2 from GameUtils.getTileHeight and a TileUtil.addObject call.
                    entity.stacked = false;
                    entity.y = GameUtils.getTileHeight(entity.plane, 0, entity.z, entity.x);
                    TileUtil.addObject(entity, true);
                }
            }
        }
    }

    static final void computePriorities() {
        int npcCount = PlayerList.count;
        int[] npcIndices = LoadingScreen.fillBuffer;
        // The crowding threshold is more than 200 NPCs when ClientActions.state is 1, and more than 50 when it is
        // 0.
        boolean crowded = ClientActions.state == 1 && npcCount > 200 || ClientActions.state == 0 && npcCount > 50;
        for (int index = 0; index < npcCount; index++) {
            Player npc = PlayerList.players[npcIndices[index]];
            // An invisible entry gets priority -1, which markEntityTiles, prepareEntities and
            // refreshUnaligned all skip.
            if (!npc.isVisible((byte) 106)) {
                npc.drawPriority = -1;
            } else {
                npc.updateBounds(28155);
                // Entities outside the MapBuilder.mapWidth by MapBuilder.mapHeight area get Nb -1, which every later pass skips.
                if (npc.minX >= 0 && npc.minY >= 0 && npc.maxX < MapBuilder.mapWidth && npc.maxY < MapBuilder.mapHeight) {
                    // lowDetail follows the crowding test only for entities that allow it; others
                    // always get false.
                    npc.lowDetail = npc.lowDetailAllowed ? crowded : false;
                    if (npc == SceneHelper.activeScene) {
                        // The active scene entity gets the largest int, above any sum of bonuses.
                        npc.drawPriority = Integer.MAX_VALUE;
                    } else {
                        int priority = 0;
                        if (!npc.stacked) {
                            priority++;
                        }
                        if (npc.healthBarCycle > GameClock.cycle) {
                            priority += 2;
                        }
                        // Subtraction binds tighter than the shift, so this adds (5 - size) << 2.
                        // Size 1 adds 16 and size 5 adds 0.
                        priority += 5 - npc.getCurrentLevel(0) << 2;
                        if (PathQueue.priorityMode == 0) {
                            priority += 32;
                        } else {
                            priority += 128;
                        }
                        priority += 256;
                        // Example: size 1, N false, Ab already passed and PathQueue.priorityMode 0 give 1 + 16 + 32
                        // + 256 + 1 = 306.
                        npc.drawPriority = priority + 1;
                    }
                } else {
                    npc.drawPriority = -1;
                }
            }
        }
        // The second loop ranks the PlayerEntity list, using only entries whose definition exists
        // and is transform-visible.
        for (int index = 0; index < SceneBuilder.npcCount; index++) {
            PlayerEntity player = CachedTile.tileCache[NpcIndexList.indices[index]];
            if (player.hasDefinition((byte) 56) && player.definition.isTransformVisible(-1)) {
                player.updateBounds(28155);
                if (player.minX >= 0 && player.minY >= 0 && player.maxX < MapBuilder.mapWidth && player.maxY < MapBuilder.mapHeight) {
                    int priority = 0;
                    if (!player.stacked) {
                        priority++;
                    }
                    if (player.healthBarCycle > GameClock.cycle) {
                        priority += 2;
                    }
                    priority += 5 - player.getCurrentLevel(0) << 2;
                    // Mode 0 adds 64 or 128 and mode 1 adds 32 or 64, the smaller value when
                    // op99Flag is set. Any other mode adds nothing.
                    if (PathQueue.priorityMode == 0) {
                        if (player.definition.op99Flag) {
                            priority += 64;
                        } else {
                            priority += 128;
                        }
                    } else if (PathQueue.priorityMode == 1) {
                        if (player.definition.op99Flag) {
                            priority += 32;
                        } else {
                            priority += 64;
                        }
                    }
                    if (player.definition.op141Flag) {
                        priority += 512;
                    } else if (!player.definition.op109Flag) {
                        priority += 256;
                    }
                    // Example: size 1, stacked, no health bar, mode 0, and no op99, op141 or op109
                    // flag give 0 + 16 + 128 + 256 + 1 = 401; op141Flag set gives 657.
                    player.drawPriority = priority + 1;
                } else {
                    player.drawPriority = -1;
                }
            } else {
                player.drawPriority = -1;
            }
        }
        // Entries with type 1 name an NPC slot and entries with type 10 name a player slot. An accepted
        // entity named there gains 1024, more than any other single bonus.
        for (int index = 0; index < HintIcon.hints.length; index++) {
            HintIcon entry = HintIcon.hints[index];
            if (entry != null) {
                if (entry.type == 1) {
                    Actor entity = CachedTile.tileCache[entry.target];
                    if (entity != null && entity.drawPriority >= 0) {
                        // Only accepted entities, with a priority of 0 or more, gain the bonus, so
                        // a hidden or off-map hint target stays at -1.
                        entity.drawPriority += 1024;
                    }
                } else if (entry.type == 10) {
                    Actor entity = PlayerList.players[entry.target];
                    if (entity != null && entity.drawPriority >= 0) {
                        entity.drawPriority += 1024;
                    }
                }
            }
        }
    }

    /**
     * This drops the pending socket and stream, records errorCode in UpdateWorker.instance.errorCode and restarts the
     * handshake at stage 0. It also adds one to the failure count that drives the back-off. Every
     * call in this class passes restart false.
     */
    private final void js5Error(int errorCode, boolean restart) {
        try {
            js5SocketRequest = null;
            reconnectCount++;
            // The stream is closed before it is dropped; a pending socket request is only dropped.
            if (js5Stream != null) {
                js5Stream.close(true);
            }
            js5Stream = null;
            if (restart) {
                main(null);
            }
            // The code stored here is what the fatal checks in updateJs5Connection read on the
            // next call.
            UpdateWorker.instance.errorCode = errorCode;
            js5Stage = 0;
            UpdateWorker.instance.failCount++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    new StringBuffer("client.T(").append(errorCode).append(',').append(restart).append(')').toString());
        }
    }

    static final void refreshUnaligned() {
        int npcCount = PlayerList.count;
        int[] npcIndices = LoadingScreen.fillBuffer;
        // Like prepareEntities, this visits only the PlayerList entries when BaseScene.npcsOnly is
        // set, but it applies no plane test.
        int total = BaseScene.npcsOnly ? npcCount : npcCount + SceneBuilder.npcCount;
        for (int index = 0; index < total; index++) {
            Actor entity;
            if (index < npcCount) {
                entity = PlayerList.players[npcIndices[index]];
            } else {
                entity = CachedTile.tileCache[NpcIndexList.indices[index - npcCount]];
            }
            // This takes exactly the entities that prepareEntities skips for alignment: accepted
            // ones standing off the tile corner or centre their size needs.
            if (entity.drawPriority >= 0 && ((entity.getCurrentLevel(0) & 1) == 0
                    ? (entity.x & 0x7f) != 0 || (entity.z & 0x7f) != 0
                    : (entity.x & 0x7f) != 64 || (entity.z & 0x7f) != 64)) {
                if (entity instanceof Player && entity.bounds != null && GameClock.cycle >= entity.bounds.startCycle && GameClock.cycle < entity.bounds.endCycle) {
                    ((Player) entity).lowDetail = false;
                }
                entity.y = GameUtils.getTileHeight(entity.plane, 0, entity.z, entity.x);
                TileUtil.addObject(entity, true);
            }
        }
    }

    /**
     * This fills TileData.values with the highest Nb covering each tile, and PacketBuffer.tables with how many entities
     * share that value. Only entities on the given plane with Nb >= 0 and aligned for their size
     * take part. TileData.values must first be zeroed by clearTilePriorities.
     */
    static final void markEntityTiles(int plane) {
        int npcCount = PlayerList.count;
        int[] npcIndices = LoadingScreen.fillBuffer;
        // Both lists are always visited here, whatever BaseScene.npcsOnly says.
        for (int index = 0; index < npcCount + SceneBuilder.npcCount; index++) {
            Actor entity;
            if (index < npcCount) {
                entity = PlayerList.players[npcIndices[index]];
            } else {
                entity = CachedTile.tileCache[NpcIndexList.indices[index - npcCount]];
            }
            if (entity.plane == plane && entity.drawPriority >= 0) {
                int size = entity.getCurrentLevel(0);
                if ((size & 1) == 0 ? (entity.x & 0x7f) == 0 && (entity.z & 0x7f) == 0
                        : (entity.x & 0x7f) == 64 && (entity.z & 0x7f) == 64) {
                    if (size != 1) {
                        // Example: size 2 at x 1024 gives radius 124 and tiles (900 >> 7) = 7 to
                        // (1148 >> 7) = 8. Size 3 at x 1088 gives radius 188 and tiles 7 to 9.
                        int radius = (size - 1) * 64 + 60;
                        int minX = entity.x - radius >> 7;
                        int minY = entity.z - radius >> 7;
                        int maxX = entity.x + radius >> 7;
                        int maxY = entity.z + radius >> 7;
                        for (int tileX = minX; tileX <= maxX; tileX++) {
                            for (int tileY = minY; tileY <= maxY; tileY++) {
                                // A higher priority takes the tile and restarts its count at 1,
                                // and an equal one raises the count. Example: two entities at 306
                                // give count 2, and a later 401 resets it to 1.
                                if (entity.drawPriority > TileData.values[tileX][tileY]) {
                                    TileData.values[tileX][tileY] = entity.drawPriority;
                                    PacketBuffer.tables[tileX][tileY] = 1;
                                } else if (entity.drawPriority == TileData.values[tileX][tileY]) {
                                    PacketBuffer.tables[tileX][tileY]++;
                                }
                            }
                        }
                        continue;
                    }
                    int tileX = entity.x >> 7;
                    int tileY = entity.z >> 7;
                    if (entity.drawPriority > TileData.values[tileX][tileY]) {
                        TileData.values[tileX][tileY] = entity.drawPriority;
                        PacketBuffer.tables[tileX][tileY] = 1;
                    } else if (entity.drawPriority == TileData.values[tileX][tileY]) {
                        PacketBuffer.tables[tileX][tileY]++;
                    }
                }
            }
        }
    }

    public final void init() {
        int flag = client.unusedFlag;
        try {
            initCount++;
            // Nothing is read or started when a(113) returns false.
            if (!a(113)) {
                return;
            }
            // worldid, modewhere, modewhat, colourid and sitesettings_member must parse as
            // integers, or the NumberFormatException is wrapped by PacketBuffer.wrapError. lang, affid and country
            // fall back to 0 instead.
            ValuePackets.currentWorld = Integer.parseInt(getParameter("worldid"));
            modeWhere = Integer.parseInt(getParameter("modewhere"));
            // Out-of-range values fall back to 0, so the applet path never selects modeWhere 2.
            if (modeWhere < 0 || modeWhere > 1) {
                modeWhere = 0;
            }
            modeWhat = Integer.parseInt(getParameter("modewhat"));
            if (modeWhat < 0 || modeWhat > 2) {
                modeWhat = 0;
            }
            try {
                // A missing or non-numeric lang gives language 0; main uses 0 for english too.
                LocalizedText.language = Integer.parseInt(getParameter("lang"));
            } catch (Exception exception) {
                LocalizedText.language = 0;
            }
            String objectTag = getParameter("objecttag");
            if (objectTag != null && objectTag.equals("1")) {
                objectTagEnabled = true;
                if (flag != 0) {
                    objectTagEnabled = false;
                }
            } else {
                objectTagEnabled = false;
            }
            String js = getParameter("js");
            if (js != null && js.equals("1")) {
                jsEnabled = true;
                if (flag != 0) {
                    jsEnabled = false;
                }
            } else {
                jsEnabled = false;
            }
            // advertShown is true only when the parameter is exactly "1".
            String advert = getParameter("advert");
            if (advert == null || !advert.equals("1")) {
                advertShown = false;
                if (flag != 0) {
                    advertShown = true;
                }
            } else {
                advertShown = true;
            }
            // "1" selects game 1, the title-label mode; anything else, including a missing
            // parameter, selects the default game.
            String game = getParameter("game");
            if (game != null && game.equals("1")) {
                StaticObject.currentMode = StaticObject.titleLabel;
                if (flag != 0) {
                    StaticObject.currentMode = BitUtil.defaultGame;
                }
            } else {
                StaticObject.currentMode = BitUtil.defaultGame;
            }
            try {
                LoginController.affiliate = Integer.parseInt(getParameter("affid"));
            } catch (Exception exception) {
                LoginController.affiliate = 0;
            }
            // quitUrl may stay null when the parameter is absent.
            quitUrl = getParameter("quiturl");
            LoginController.settingsString = getParameter("settings");
            if (LoginController.settingsString == null) {
                LoginController.settingsString = "";
            }
            String country = getParameter("country");
            // A missing country leaves countryId unchanged, and a non-numeric one sets it to 0.
            if (country != null) {
                try {
                    countryId = Integer.parseInt(country);
                } catch (Exception exception) {
                    countryId = 0;
                }
            }
            // colourid indexes ResourceLinks.barColours, LoadingTextColours.colours and oc.e in draw(), so it is forced into the range of
            // ResourceLinks.barColours.
            colourId = Integer.parseInt(getParameter("colourid"));
            if (colourId < 0 || colourId >= ResourceLinks.barColours.length) {
                colourId = 0;
            }
            // Any value other than 1 leaves both membership flags as they were.
            if (Integer.parseInt(getParameter("sitesettings_member")) == 1) {
                siteMember = true;
                siteMemberSet = true;
            }
            // Game 0 starts at 765 by 503; game 1 below uses 640 by 480. Both pass modeWhat + 32
            // and 570, as main does.
            if (StaticObject.currentMode == BitUtil.defaultGame) {
                TextInputHandler.baseValue = 765;
                appletHeight = 503;
                if (flag == 0) {
                    TextInputHandler.gameClient = this;
                    startApplet(modeWhat + 32, (byte) -107, TextInputHandler.baseValue, appletHeight, 570);
                    return;
                }
            }
            if (StaticObject.titleLabel == StaticObject.currentMode) {
                appletHeight = 480;
                TextInputHandler.baseValue = 640;
            }
            TextInputHandler.gameClient = this;
            startApplet(modeWhat + 32, (byte) -107, TextInputHandler.baseValue, appletHeight, 570);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("client.init(").append(')').toString());
        }
    }
    // The start values (client.main's arguments, client.init's applet parameters); no other file
    // reads them.
    // modewhere: 0 the code base host on ports 43594 and 443, 1 the code base host and 2 the
    // address 127.0.0.1, both on 40000 and 50000 plus the world (setUpGame(0)).
    static int modeWhere;
    // modewhat: 0 live, 1 rc, 2 wip; the shell's disk cache is store 32 plus it.
    static int modeWhat;
    // colourid: the loading screen's colour set (MapTileProcessor.colors and the two other tables
    // draw() indexes with it); the game's id when the application starts.
    static int colourId;
    // The applet's height, 503 for game 0 and 480 for game 1 (its width is TextInputHandler.baseValue).
    static int appletHeight;
    // The "js", "objecttag" and "advert" parameters, each "1" or not.
    static boolean jsEnabled;
    static boolean objectTagEnabled;
    static boolean advertShown;
    // The "quiturl" parameter.
    static String quitUrl;
    // The "country" parameter, 0 when absent or not a number.
    static int countryId;
    // Both set when the "sitesettings_member" parameter is 1 (and always by the application start).
    static boolean siteMember;
    static boolean siteMemberSet;
    // The two ports setUpGame(0) chooses from modewhere: the first also goes to WorldEntry.defaultWorld
    // and Options.serverAddress, the second to SceneUtils.stateFlag.
    static int firstPort;
    static int secondPort;

    // The update-server handshake of updateJs5Connection: its stage (0 open the socket, 1 wait for
    // it, 2 send, 3 read the reply, 4 hand the stream to UpdateWorker.instance), the socket
    // request, the stream, the ticks to wait before the next attempt, and the failure count of
    // UpdateWorker.instance already handled.
    private static int js5Stage;
    private static DataEntry js5SocketRequest;
    private static StateQueue js5Stream;
    private static int js5Delay;
    private static int js5FailuresSeen;

    /**
     * The statics reset of client.resetStatics (client.java's qr.a): drops the update-server stream (qr.u). The code is not used.
     */
    static final void clearJs5Stream(boolean code) {
        js5Stream = null;
    }

    /**
     * The statics reset of client.resetStatics (client.java's nl.b): drops the update-server socket request (nl.A). The code is not used.
     */
    static final void clearJs5Request(byte code) {
        js5SocketRequest = null;
    }

    static int playerActionCount;

    // call counters, zeroed by ParamTable.resetState
    static int unpackCounter;
}
