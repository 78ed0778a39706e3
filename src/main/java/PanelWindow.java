/**
 * A Node subclass holding a slot index and a visible flag set by the constructor, plus cursor,
 * size-hint and frame fields, alongside static display routines. createDisplay replaces
 * StateManager.cachedModel with a new rendering toolkit, falling back to mode 0 when the requested
 * mode fails, then configures detail, depth range and regions from shared settings. createHelper
 * loads SoftReferenceFactory by name and yields null on any failure. clearPanel drops the map
 * label font, and resetState submits RenderCache.focusPacket to LayerRenderer and, with false,
 * appends a zero byte to ClientState.textBuffer.
 */
final class PanelWindow
  extends Node
{
  static TextRenderer mapLabelFont;
  // The blue of the ambient colour GameCamera.resetCounters hands the toolkit (setAmbient); no file
  // sets it.
  static float zoom;
  static int createCount;
  int cursorX;
  int cursorY;
  boolean visible;
  
  public static void clearPanel(boolean paramBoolean)
  {
    try
    {
      mapLabelFont = null;
      if (!paramBoolean) {
        return;
      }
      // true recurses once with false, so both arguments end with mapLabelFont null.
      clearPanel(false);
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dh.B(" + paramBoolean + ')');
    }
  }
  
  static final ReferenceFactory createHelper(int paramInt)
  {
    try
    {
      instanceCount += 1;
      try
      {
        if (paramInt != 10951) {
          mapLabelFont = null;
        }
        // Any Throwable, including a missing class or a failed cast, returns null, so callers must
        // accept null.
        return (ReferenceFactory)Class.forName("SoftReferenceFactory").newInstance();
      }
      catch (Throwable localThrowable)
      {
        return null;
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dh.C(" + paramInt + ')');
    }
  }
  
  static final void resetState(boolean paramBoolean)
  {
    try
    {
      Counters.resetCount += 1;
      LayerRenderer.submitTransform(RenderCache.focusPacket, 0);
      if (paramBoolean) {
        return;
      }
      initCount += 1;
      ClientState.textBuffer.writeByte(0, true);
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dh.A(" + paramBoolean + ')');
    }
  }
  
  static final void createDisplay(boolean paramBoolean, int paramInt1, int paramInt2)
  {
    try
    {
      createCount += 1;
      created:
      {
        // A nonzero mode is tried with antialiasing of 2 * SavedSettings.antialiasLevel. With
        // paramBoolean set, a plain mode-0 toolkit is first built only to draw the loading status
        // text once and flip it to the screen, then released before the real one is made.
        if (paramInt2 != 0)
        {
          if (paramBoolean)
          {
            StateManager.cachedModel = SceneContext.createToolkit(true, CachedTile.canvas, Platform.signlink, 0, EasedAngle.clipCache, 0);
            StateManager.cachedModel.clearLayer(0);
            FontMetrics glyphs = FontMetricsLoader.load((byte)117, CollisionCheck.archive, 0, GameThread.groupId);
            SoundRequest.render(StateManager.cachedModel.createMesh(glyphs, Sprite.loadFrames(ClientSettings.archive, GameThread.groupId, 0), true), Library3D.loadingStatus.get((byte)-47, LocalizedText.language), 88, true);
            StateManager.cachedModel.flipScreen();
            FontCache.clear(0);
            StateManager.cachedModel.release((byte)-37);
          }
          try
          {
            StateManager.cachedModel = SceneContext.createToolkit(true, CachedTile.canvas, Platform.signlink, 2 * SavedSettings.antialiasLevel, EasedAngle.clipCache, paramInt2);
            break created;
          }
          catch (Throwable localThrowable)
          {
            // fall back to a toolkit without the requested mode
            StateManager.cachedModel = SceneContext.createToolkit(true, CachedTile.canvas, Platform.signlink, 0, EasedAngle.clipCache, 0);
            // Recording 0 makes DisplaySettings.mode below match the fallback toolkit.
            paramInt2 = 0;
            if (client.unusedFlag == 0) {
              break created;
            }
          }
        }
        StateManager.cachedModel = SceneContext.createToolkit(true, CachedTile.canvas, Platform.signlink, 2 * SavedSettings.antialiasLevel, EasedAngle.clipCache, paramInt2);
      }
      if (StateManager.cachedModel.canAllocate())
      {
        MemoryPool pool = StateManager.cachedModel.allocate(134217728);
        StateManager.cachedModel.attach(pool);
      }
      DisplaySettings.mode = paramInt2;
      DisplaySettings.apply(-109);
      // A new toolkit has no light direction yet: it takes the default environment until the
      // game's environment step (CollisionCheck.check) lights it, so the first scene's ground is lit.
      Environment.loadDefaults();
      // A paramInt1 below 16 stops after the environment defaults, leaving detail, depth range and
      // region setup as they were.
      if (paramInt1 < 16) {
        return;
      }
      if (!StateManager.cachedModel.supportsDetail()) {
        DetailSettings.level = 1;
      }
      StateManager.cachedModel.setDetail(DetailSettings.level);
      StateManager.cachedModel.setOption(0);
      ScreenInfo.capability = StateManager.cachedModel.getCapability();
      ViewInfo.capability = StateManager.cachedModel.getCapability();
      // The far depth is mapWidth * 34.46 truncated, plus 128 on high detail. A mapWidth of 104
      // gives 3583, or 3711.
      int i = (int)(MapBuilder.mapWidth * 34.46);
      if (StateManager.cachedModel.isHighDetail()) {
        i += 128;
      }
      StateManager.cachedModel.setDepthRange(50, i);
      StateManager.cachedModel.setEnabled(!RenderFlags.disabled);
      if (StateManager.cachedModel.needsHelper()) {
        ToolkitHelper.apply(1, HelperConfig.value);
      }
      BlurEffect.unsupported = !Capabilities.check(35);
      // Java uses only the low five bits of an int shift count, so both shifts are >> 3; a
      // mapWidth of 104 passes 13.
      RegionSetup.setup(MapBuilder.mapHeight >> -16415069, StateManager.cachedModel, 1, MapBuilder.mapWidth >> -1649850173);
      DisplayEvents.notifyChanged((byte)-71);
      // Cleared here and set again by LoginController.runLoginStep when it builds a login block.
      ModelDefinition.reported = false;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dh.D(" + paramBoolean + ',' + paramInt1 + ',' + paramInt2 + ')');
    }
  }
  
  /**
   * -1 until the constructor stores its argument.
   */
  int slot = -1;
  static float scaleFactor;
  int widthHint;
  static int initCount;
  int heightHint;
  int frameIndex;
  static int instanceCount;
  
  PanelWindow(int paramInt)
  {
    this.visible = false;
    try
    {
      this.slot = paramInt;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dh.<init>(" + paramInt + ')');
    }
  }

    // call counters, zeroed by ParamTable.resetState
    static int validateCounter;
    static int yieldCounter;
}
