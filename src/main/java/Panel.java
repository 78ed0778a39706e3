/**
 * A scene node that keeps a parent node and a table entry chosen by row and column, and answers
 * its instance methods with fixed results: no model, no frame, no pending update. Those methods
 * mostly just count calls in static fields. Some overwrite shared statics (selectedIndex, wMode,
 * timeout) when their argument misses a fixed value. The static side does the real work:
 * renderLayers builds each plane's ground tile set from client.tileHeights, resetState tears down
 * world state and re-creates caches, and clearFields drops cached buffers. Every method and the
 * constructor rewrap RuntimeExceptions through PacketBuffer.wrapError, tagged with the method and
 * its arguments.
 */
final class Panel extends BaseNode implements Renderable
{
   // The vertical centre of the 3D game view's projection (ClientHelper.buildMenu); the game-view
   // draw, in no file, sets it.
   static int centerY;

   public final int getType(int i)
   {
      try
      {
         iCount++;
         // Any i up to 26 gives -30; larger i gives 0.
         if (i <= 26)
            return -30;
         return 0;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.I(" + i + ')');
      }
   }

   public final void reset(int i)
   {
      try
      {
         cCount++;
         // Only -21910 skips the hasPendingUpdate(107) call; that call only counts, since it
         // always returns false.
         if (i == -21910)
            return;
         hasPendingUpdate(107);
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.R(" + i + ')');
      }
   }

   public final boolean hasPendingUpdate(int i)
   {
      try
      {
         sCount++;
         // Integer remainder by zero throws ArithmeticException, so i must lie outside -46..44 to
         // keep (i+1)/46 non-zero; 107 works because 108/46 is 2. The result is discarded.
         int j = -3 % ((i - -1) / 46);
         return false;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.S(" + i + ')');
      }
   }

   public final int getRotation(byte check)
   {
      try
      {
         oCount++;
         // timeout starts at -1 from the static block; any check of -3 or more sets it to 30
         // before returning 0.
         if (check >= -3)
            timeout = 30L;
         return 0;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.O(" + check + ')');
      }
   }

   final void processTick(byte check)
   {
      try
      {
         tCount++;
         // Checks above -45 call clearFields(120), which clears only the first three statics
         // because 120 is not 1.
         if (check <= -45)
            return;
         clearFields(120);
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.T(" + check + ')');
      }
   }

   final boolean handleEvent(int i, int j, SceneContext scene, int check)
   {
      try
      {
         gCount++;
         // Any check but 2 sets the shared selectedIndex to 78; handleChild and buildFrame reach
         // this through their own calls.
         if (check != 2)
            selectedIndex = 78;
         return false;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.G(" + i + ',' + j + ',' + (scene != null ? "{...}" : "null") + ',' + check + ')');
      }
   }

   public final int getId(boolean check)
   {
      try
      {
         // false writes 87 into the static wMode; true, which isTargetValid passes, leaves it
         // alone.
         if (!check)
            wMode = 87;
         wCount++;
         return 0;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.W(" + check + ')');
      }
   }

   final void render(SceneContext scene, int i)
   {
      try
      {
         bCount++;
         // Values up to 114 call getModel and drop its result; (-112-46)/47 is -3, so the divisor
         // there is non-zero.
         if (i > 114)
            return;
         getModel(null, 91, (byte)-112);
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.B(" + (scene != null ? "{...}" : "null") + ',' + i + ')');
      }
   }

   Panel(int row, int column, int x, int y, int z, BaseNode parent)
   {
      // The table entry is looked up in the super call, before the try, so a failure there is not
      // wrapped with this constructor's tag.
      super(x, y, z, SceneUtil.getTableEntry(row, column, 2767));
      try
      {
         this.parent = parent;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.<init>(" + row + ',' + column + ',' + x + ',' + y + ',' + z + ',' + (parent != null ? "{...}" : "null") + ')');
      }
   }

   public final ToolkitModel getModel(SceneContext scene, int i, byte check)
   {
      try
      {
         findCount++;
         // check must lie outside 0..92, or (check-46)/47 is zero and the division throws; either
         // way no model is returned.
         int j = -63 / ((check - 46) / 47);
         return null;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.J(" + (scene != null ? "{...}" : "null") + ',' + i + ',' + check + ')');
      }
   }

   // Builds the ground of each plane from the tile heights, minus the given offsets when there are any.
   static final void renderLayers(int[][] heightOffsets, int check, int planeCount, SceneContext scene, boolean flag)
   {
      int unusedFlag = client.unusedFlag;
      try
      {
         // Any check but -15355 first runs resetState(-11, false), clearing world state before the
         // layers are built.
         if (check != -15355)
            resetState(-11, false);
         int plane = 0;
         int checkPlane;
         // The loops below run as flag-driven state machines: with client.unusedFlag zero each
         // starts in its check state, so the bound is tested before the first body runs.
         if (unusedFlag != 0)
            checkPlane = 0;
         else
            checkPlane = 1;
         while (true)
         {
            if (checkPlane != 0)
            {
               // Planes 0..planeCount-1 are built; a planeCount of 0 or less returns at once, and
               // renderCount counts only completed calls.
               if (planeCount <= plane)
               {
                  renderCount++;
                  return;
               }
               checkPlane = 0;
            }
            else
            {
               int[][] heightDeltas;
               deltas:
               {
                  // Without offsets the tile set gets null deltas instead of an array.
                  if (heightOffsets == null)
                  {
                     heightDeltas = null;
                     if (unusedFlag == 0)
                        break deltas;
                  }
                  // One extra row and column: x runs 0..sizeX and y 0..sizeY inclusive, so
                  // heightOffsets must be at least (sizeX+1) by (sizeY+1) or the read throws.
                  heightDeltas = new int[1 + MapBounds.sizeX][MapBounds.sizeY + 1];
                  int tileY = 0;
                  int checkY;
                  if (unusedFlag != 0)
                     checkY = 0;
                  else
                     checkY = 1;
                  rows:
                  while (true)
                  {
                     if (checkY == 0)
                     {
                        int tileX = 0;
                        int checkX;
                        if (unusedFlag != 0)
                           checkX = 0;
                        else
                           checkX = 1;
                        while (true)
                        {
                           if (checkX != 0)
                           {
                              // ~a > ~b means a < b, so the row ends once tileX passes sizeX.
                              if (~MapBounds.sizeX > ~tileX)
                              {
                                 tileY++;
                                 checkY = 1;
                                 continue rows;
                              }
                              checkX = 0;
                              continue;
                           }
                           // The same offsets are subtracted from each plane's own heights, e.g.
                           // height 240 with offset 40 gives 200.
                           heightDeltas[tileX][tileY] = -heightOffsets[tileX][tileY] + client.tileHeights[plane][tileX][tileY];
                           tileX++;
                           checkX = 1;
                        }
                     }
                     if (tileY > MapBounds.sizeY)
                        break;
                     checkY = 0;
                  }
               }
               int groundFlags = 0;
               int renderFlags = 0;
               // With flag true none of these options are applied; only the
               // TerrainTileBuilder.ready bits below remain.
               if (!flag)
               {
                  if (TerrainTileBuilder.ready)
                     groundFlags |= 0x2;
                  if (SavedSettings.enabled)
                     renderFlags |= 0x8;
                  if (ToneMap.mode != 0)
                  {
                     // E.g. flag false, ready, SavedSettings off, ToneMap.mode 1, plane 1,
                     // brightness 80 gives groundFlags 0x3 and renderFlags 0x7, because 0x10 is
                     // skipped on that plane below 96.
                     if (plane == 0 || BezierShape.brightness >= 96)
                        renderFlags |= 0x10;
                     groundFlags |= 0x1;
                  }
               }
               if (TerrainTileBuilder.ready)
                  renderFlags |= 0x7;
               // The tile set is built from the plane's heights plus the deltas and stored per
               // plane through ObjectDefinition.setGround.
               ObjectDefinition.setGround(plane, scene.createTileSet(MapBounds.sizeX, MapBounds.sizeY, client.tileHeights[plane], heightDeltas, 128, groundFlags, renderFlags));
               plane++;
               checkPlane = 1;
            }
         }
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.C(" + (heightOffsets != null ? "{...}" : "null") + ',' + check + ',' + planeCount + ',' + (scene != null ? "{...}" : "null") + ',' + flag + ')');
      }
   }

   static final void resetState(int check, boolean keepTarget)
   {
      try
      {
         // The follow index is read from localPlayer before localPlayer is cleared further down,
         // so this step must stay ahead of that one.
         if (keepTarget && MapRegion.localPlayer != null)
         {
            Camera.followIndex = MapRegion.localPlayer.id;
            // A non-zero client.unusedFlag turns the found id back into -1.
            if (client.unusedFlag != 0)
               Camera.followIndex = -1;
         }
         else
            Camera.followIndex = -1;
         eCount++;
         Interface.lastTarget = null;
         LayoutHelper.resetIndex = 0;
         MapRegion.localPlayer = null;
         ClientHelper.entityList = null;
         MapRegion.releaseArrays();
         MapRegion.sceneList.clearNodes((byte)4);
         LayerRenderer.mapLabelFont = null;
         MapRegion.mapLabelFont = null;
         TerrainRenderer.mapLabelFont = null;
         // Check values -86..-6 make (check+46)/41 zero, so the remainder throws here after the
         // fields above are already cleared, and the rest of the reset is skipped.
         int ignored = -85 % ((check - -46) / 41);
         MapRegion.spawnData = null;
         GameLoader.pendingData = null;
         WidgetRenderer.unset = -1;
         AnimatedWall.mapLabelFont = null;
         WidgetRenderer.selection = -1;
         MidiVoice.mapLabelFont = null;
         ItemDefinition.mapLabelFont = null;
         PanelWindow.mapLabelFont = null;
         Notices.mapLabelFont = null;
         GameUtils.clearCaches((byte)-93);
         Overlay.configure(64, -1, 128);
         HuffmanCodec.initCaches(64, 64, -126);
         Drawing.initCache(false, 64);
         SlotAnimation.initCache(64, 73);
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.E(" + check + ',' + keepTarget + ')');
      }
   }

   final void handleChild(boolean flag, int i, InputHandler input, int j, int k, int l, SceneContext scene)
   {
      try
      {
         hCount++;
         // Zero does nothing more; any other i calls handleEvent with check 93, which sets
         // selectedIndex to 78.
         if (i == 0)
            return;
         handleEvent(-49, 74, null, 93);
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.H(" + flag + ',' + i + ',' + (input != null ? "{...}" : "null") + ',' + j + ',' + k + ',' + l + ',' + (scene != null ? "{...}" : "null") + ')');
      }
   }

   public static void clearFields(int i)
   {
      try
      {
         // These three are always nulled; the rest only when i is 1, so processTick's call keeps
         // texts, colorBuffer and defaultsArchive.
         drawBuffer = null;
         layoutState = null;
         tileData = null;
         if (i != 1)
            return;
         texts = null;
         colorBuffer = null;
         defaultsArchive = null;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.D(" + i + ')');
      }
   }

   final PendingValue buildFrame(SceneContext scene, int i)
   {
      try
      {
         // Any i but 7 sets selectedIndex to 78 via handleEvent; either way null is returned.
         if (i != 7)
            handleEvent(113, -121, null, -62);
         kCount++;
         return null;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.K(" + (scene != null ? "{...}" : "null") + ',' + i + ')');
      }
   }

   public final void prepareModel(SceneContext scene, int i)
   {
      try
      {
         // Only i of -68 or less is counted; nothing else happens.
         if (i > -68)
            return;
         vCount++;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.V(" + (scene != null ? "{...}" : "null") + ',' + i + ')');
      }
   }

   public final void flushModel(byte check, SceneContext scene)
   {
      try
      {
         // Only 76 is counted; scene is not used.
         if (check != 76)
            return;
         actionCount++;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.A(" + check + ',' + (scene != null ? "{...}" : "null") + ')');
      }
   }

   final boolean checkReady(boolean flag)
   {
      try
      {
         // false answers true without counting; true is counted and answers false.
         if (!flag)
            return true;
         lCount++;
         return false;
      }
      catch (RuntimeException runtimeexception)
      {
         throw PacketBuffer.wrapError(runtimeexception, "pi.L(" + flag + ')');
      }
   }

   // Screen y of the viewport component ByteGrid.cachedTile (Actor.setRenderContext).
   static int order;
   static int[] colorBuffer = new int[2048];
   static boolean enabled = true;
   static byte[][] tileData = new byte[1000][];
   static ObjectCache drawBuffer = new ObjectCache(16);
   /**
    * -1 until getRotation sets it to 30.
    */
   static long timeout;
   static Archive defaultsArchive;
   static LayoutHelper layoutState;
   static int eCount;
   static int sCount;
   static int bCount;
   static int wCount;
   static int wMode;
   static int findCount;
   /**
    * -1 from the static block; handleEvent writes 78 into it.
    */
   static int selectedIndex;
   static int gCount;
   static int kCount;
   static int renderCount;
   static int iCount;
   static int hCount;
   static int oCount;
   static int tCount;
   static int lCount;
   static int actionCount;
   static int cCount;
   BaseNode parent;
   static int vCount;
   static LocalizedText texts;

   static
   {
      timeout = -1L;
      layoutState = new LayoutHelper(8, 3);
      // One prompt in four languages; clearFields(1) drops it.
      texts = new LocalizedText("Choose Option", "W\u00e4hl eine Option", "Choisir une option", "Selecionar op\u00e7\u00e3o");
      selectedIndex = -1;
   }
}
