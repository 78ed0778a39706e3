/*
 * Builds a tiled grid pattern one row at a time, and also holds static routines for timed scene
 * edits and floating text. readConfig sets the pattern parameters by opcode. postDecode then calls
 * buildLayout, which fills boundaries, tierThresholds and tierValues from a Random seeded with the
 * band count. getMonoRow reads those tables to fill each row with cell values or zero gaps, so
 * buildLayout must run first because the tables start null. processChanges walks the shared
 * stateTable, placing or reverting tile objects, and drawTextEffects draws and expires queued
 * text.
 */
import java.util.Random;

final class TerrainDecorator extends AudioEffect {
  
  /**
   * Number of bands along the row axis; buildLayout divides 4096 by it, so it must be nonzero
   * before layout, and any readConfig flag other than 1 forces it to 63.
   */
  private int segments;
  /**
   * Upper bound for the random amount taken off 4096 in each cell value; zero or negative leaves
   * every cell at exactly 4096.
   */
  private int amplitude;
  private int tierCount;
  /**
   * Added to the row coordinate before wrapping in getMonoRow, which shifts the whole pattern
   * along the row axis.
   */
  private int offsetBase;
  /**
   * Only ever used halved, as margin.
   */
  private int frequency = 81;
  /**
   * Scales how far each band boundary strays from even spacing.
   */
  private int jitterX = 204;
  /**
   * Cell shift applied with opposite signs on alternate bands; postDecode sets it to 73 when its
   * argument is below 103.
   */
  private int maxSpan = 1024;
  /**
   * Scales the random spread of cell edges within a band.
   */
  private int jitterScale;
  /**
   * segments + 1 band edges, starting at 0 and ending at 4096.
   */
  private int[] boundaries;
  /**
   * One value per band and cell: 4096, or 4096 minus a random draw bounded by amplitude.
   */
  private int[][] tierValues;
  /**
   * Per band, tierCount + 1 cell edges from 0 to 4096, so getMonoRow can always read both level -
   * 1 and level.
   */
  private int[][] tierThresholds;
  /**
   * Half of frequency; rows or columns within this distance of an edge get 0.
   */
  private int margin;
  /**
   * Mean cell width, 4096 / tierCount; tierCount 4 gives 1024.
   */
  private int stepSize;
  /**
   * Mean band width, 4096 / segments; the default 8 gives 512.
   */
  private int segmentWidth;
  static NodeTable bufferPool = new NodeTable(32);
  /**
   * Nulls labels and bufferPool on every call, but clears initialised only when value is above
   * -84: -84 keeps the flag, -83 clears it.
   */
  public static void clearStatics(byte value) {
    try {
        if (value > -84)
            initialised = false;
        labels = null;
        bufferPool = null;
    } catch (RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "m.G(" + value + ')');
    }
  }

  /**
   * Masks period, then returns third for 0, 8 - state - second for 1, 8 - position - third for 2,
   * and state for any other value; an odd parity first swaps position and second. Example: mask 3
   * and period 5 give 1, so with state 2, second 3 and even parity the result is 8 - 2 - 3 = 3.
   */
  static final int rotateCoordinate(int state, int period, int position, int parity, int second, int third, int mask) {
    try {
        rotateCount++;
        period &= mask;
        // ~(1 & parity) equals -2 exactly when the low bit of parity is 1.
        if (~(1 & parity) == -2) {
            int temp = second;
            second = position;
            position = temp;
        }
        if (period == 0)
            return third;
        // ~period == -2 holds only for period 1.
        if (~period == -2)
            return -second + (1 + (7 + -state));
        if (period == 2)
            return 1 - position + (-third + 7);
        else
            return state;
    } catch (RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, ("m.K(" + state + ',' + period + ',' + position + ','
                                      + parity + ',' + second + ',' + third + ',' + mask + ')'));
    }
  }
  /**
   * Defaults give 8 bands of 4 cells and a margin of 40 from frequency 81; the layout tables stay
   * null until postDecode runs buildLayout.
   */
  public TerrainDecorator() {
    super(0, true);
    segments = 8;
    amplitude = 1024;
    tierCount = 4;
    offsetBase = 0;
    jitterScale = 409;
  }
  
  /**
   * Each opcode from 0 to 7 loads one parameter, and any other opcode reads nothing. The flag
   * check runs after every opcode, so a flag other than 1 replaces segments with 63 even if opcode
   * 1 has just set it.
   */
  final void readConfig(int opcode, int flag, ByteStream stream) {
    try {
        readCount++;
        if (opcode == 0)
            tierCount = stream.readUnsignedByte(255);
        else if (opcode == 1)
            segments = stream.readUnsignedByte(flag ^ 0xfe);
        else if (opcode == 2)
            jitterScale = stream.readUnsignedShort(-58);
        else if (opcode == 3)
            jitterX = stream.readUnsignedShort(-13);
        else if (opcode == 4)
            maxSpan = stream.readUnsignedShort(-13);
        else if (opcode == 5)
            offsetBase = stream.readUnsignedShort(-84);
        else if (opcode == 6)
            frequency = stream.readUnsignedShort(-108);
        else if (opcode == 7)
            amplitude = stream.readUnsignedShort(-40);
        if (flag != 1)
            segments = 63;
    } catch (RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, ("m.A(" + opcode + ',' + flag + ',' + (stream != null ? "{...}" : "null") + ')'));
    }
  }
  static String[] labels = new String[100];
  static int processCount;
  static int rotateCount;
  static int renderCount;
  static int changeCount;
  static int initCount;
  static int textCount;
  /**
   * The Renderable class, loaded by name the first time processChanges needs it and reused
   * afterwards.
   */
  static Class cachedClass;

  /**
   * An argument above -21 first runs processChanges. All tables are rebuilt from scratch, so a
   * call after readConfig replaces any earlier layout.
   */
  private final void buildLayout(byte i) {
    try {
        if (i > -21)
            processChanges((byte) -23);
        renderCount++;
        // Seeding with segments makes equal parameters yield equal tables on every build.
        Random random = new Random(segments);
        margin = frequency / 2;
        stepSize = 4096 / tierCount;
        segmentWidth = 4096 / segments;
        int stepHalf = stepSize / 2;
        tierValues = new int[segments][tierCount];
        tierThresholds = new int[segments][tierCount - -1];
        boundaries = new int[segments + 1];
        int segHalf = segmentWidth / 2;

        boundaries[0] = 0;
        // ~k > ~segments means k < segments. Band 0 keeps edge 0, and each later edge adds
        // segmentWidth plus a random offset scaled by jitterX and segHalf.
        for (int k = 0; ~k > ~segments; k++) {
            if (0 < k) {
                int verticalJitter = segmentWidth + (((-2048 + RandomHelper.nextInt(116, 4096, random)) * jitterX
                                                      >> 962107212) * segHalf >> 1883149772);
                boundaries[k] = boundaries[-1 + k] + verticalJitter;
            }
            tierThresholds[k][0] = 0;
            for (int j = 0; tierCount > j; j++) {
                // ~j < -1 means j > 0. Edge 0 stays 0, and each later edge adds stepSize plus
                // noise scaled by jitterScale and stepHalf.
                if (~j < -1) {
                    int noiseValue = ((-2048 + RandomHelper.nextInt(94, 4096, random)) * jitterScale >> 1251937324);
                    int horizontalJitter = stepSize + (stepHalf * noiseValue >> 944829516);
                    tierThresholds[k][j] = tierThresholds[k][-1 + j] + horizontalJitter;
                }
                // ~amplitude < -1 means amplitude > 0, so nextInt is only asked for a positive
                // bound. Because value draws interleave with edge draws, switching amplitude
                // between positive and non-positive changes every later edge.
                tierValues[k][j] = ~amplitude < -1 ? 4096 + -RandomHelper.nextInt(92, amplitude, random) : 4096;
            }
            // Forcing the last edge to 4096 closes each band whatever the jitter summed to.
            tierThresholds[k][tierCount] = 4096;
        }
        boundaries[segments] = 4096;
    } catch (RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "m.H(" + i + ')');
    }
  }

  /**
   * -118 is not above -21, so buildLayout skips processChanges here. The maxSpan override comes
   * after layout and only affects getMonoRow, since buildLayout never reads maxSpan.
   */
  final void postDecode(int i) {
    try {
        initCount++;
        buildLayout((byte) -118);
        if (i < 103)
            maxSpan = 73;
    } catch (RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "m.F(" + i + ')');
    }
  }

  /**
   * Visits each queued change once per call. With no regionTiles, every change is dropped. A
   * change whose endCycle has passed is reverted and dropped. A change is applied only on exactly
   * its startCycle, and one between start and end is left untouched. actionType picks the layer
   * through layerForShape: 0 walls, 1 wall decorations, 2 Renderable objects, 3 ground
   * decorations.
   */
  static final void processChanges(byte b) {
    try {
        changeCount++;
        SceneBuilder change = (SceneBuilder) (EasedAngle.stateTable
                                              .advanceFirst(((byte) 61)));
        while (change != null) {
            if (MapLoader.regionTiles == null) {
                change.unlink((byte) -50);
            } else if (change.endCycle <= GameClock.cycle) {
                // the change has expired: put the original object back
                int type = ShapeTables.layerForShape[change.actionType];
                // Only a Panel is cleared; the parent it holds, the wall it covered, is put back
                // if present.
                if (type == 0) {
                    BaseNode node = (TileUtil.getWall(change.tileX, change.tileY, change.plane));
                    if (node instanceof Panel) {
                        TileUtil.clearTile(change.tileX, change.tileY, change.plane);
                        Panel panel = (Panel) node;
                        if (panel.parent != null)
                            TileUtil.addWall(change.tileX, change.tileY, change.plane, panel.parent, null);
                    }
                } else if (type == 1) {
                    SceneObject decor = (TerrainRenderer.getSceneObject(change.tileX,
                                                   change.tileY,
                                                   change.plane));
                    if (decor instanceof TerrainRenderer) {
                        TileUtil.clearWallDecoration(change.tileX, change.tileY, change.plane);
                        TerrainRenderer terrain = (TerrainRenderer) decor;
                        if (terrain.target != null)
                            TileUtil.addWallDecoration(change.tileX, change.tileY,
                                    change.plane, terrain.target, null);
                    }
                } else if (type == 2) {
                    GroundItem item = (TileUtil.getObjectAt(change.tileX,
                                                         change.tileY,
                                                         change.plane,
                                                         (cachedClass == null
                                                          ? (cachedClass
                                                             = loadClass("Renderable"))
                                                          : cachedClass)));
                    if (item instanceof Renderer) {
                        TileUtil.clearAt(change.tileX, change.tileY,
                                change.plane, (cachedClass == null
                                           ? (cachedClass = loadClass("Renderable"))
                                           : cachedClass));
                        Renderer renderer = (Renderer) item;
                        if (renderer.entity != null)
                            TileUtil.addObject(renderer.entity, false);
                    }
                } else if (type == 3) {
                    Dialog dialog = (TileUtil.getGroundDecoration(change.tileX,
                                                    change.tileY,
                                                    change.plane));
                    if (dialog instanceof GroundDecorationPlaceholder) {
                        TileUtil.clearGroundDecoration(change.tileX, change.tileY, change.plane);
                        GroundDecorationPlaceholder state = (GroundDecorationPlaceholder) dialog;
                        if (state.owner != null)
                            TileUtil.addGroundDecoration(change.tileX, change.tileY,
                                    change.plane, state.owner);
                    }
                }
                // Dropped after reverting whatever the layer held, so a change is never reverted
                // twice.
                change.unlink((byte) -50);
            } else if (GameClock.cycle == change.startCycle) {
                // the change starts this cycle: place the new object
                int type = ShapeTables.layerForShape[change.actionType];
                if (type == 0) {
                    BaseNode node = (TileUtil.getWall(change.tileX,
                                                       change.tileY,
                                                       change.plane));
                    // A tile that already holds a Panel, or any second wall, rejects the change;
                    // it is dropped at once and so never reverted.
                    if (node instanceof Panel) {
                        change.unlink((byte) -50);
                    } else if (TileUtil.getSecondWall
                               (change.tileX, change.tileY, change.plane) != null) {
                        change.unlink((byte) -50);
                    } else {
                        // The new Panel keeps the current wall as its parent, which the revert
                        // branch restores.
                        Panel panel = new Panel(change.actionType, change.rotation,
                                                change.posX, change.posY,
                                                change.posZ, node);
                        TileUtil.addWall(change.tileX, change.tileY, change.plane,
                                           panel, null);
                    }
                } else if (type == 1) {
                    SceneObject decor = (TerrainRenderer.getSceneObject(change.tileX,
                                                   change.tileY,
                                                   change.plane));
                    if (decor instanceof TerrainRenderer) {
                        change.unlink((byte) -50);
                    } else if (((TileUtil.getSecondWallDecoration
                                 (change.tileX, change.tileY, change.plane)) != null)) {
                        change.unlink((byte) -50);
                    } else {
                        // The previous decoration is stored as target, which the revert branch
                        // re-adds.
                        TerrainRenderer terrain = new TerrainRenderer(change.actionType, change.rotation,
                                                                      change.posX,
                                                                      change.posY,
                                                                      change.posZ, decor);
                        TileUtil.addWallDecoration(change.tileX, change.tileY, change.plane,
                                         terrain, null);
                    }
                } else if (type == 2) {
                    GroundItem item = (TileUtil.getObjectAt(change.tileX,
                                                         change.tileY,
                                                         change.plane,
                                                         (cachedClass == null
                                                          ? (cachedClass
                                                             = loadClass("Renderable"))
                                                          : cachedClass)));
                    if (item instanceof Renderer) {
                        change.unlink((byte) -50);
                    } else {
                        // Existing Renderable objects on the tile are cleared before the new one
                        // is added.
                        TileUtil.clearAt(change.tileX, change.tileY, change.plane,
                                              (cachedClass == null
                                               ? cachedClass = loadClass("Renderable")
                                               : cachedClass));
                        ObjectDefinition definition = (ModelCache2.loadModel(0, change.locId));
                        // Rotation 1 or 3 swaps the definition's sizes. Example: sizeX 2, sizeY 3
                        // and rotation 1 give xSize 3 and volume 2, so the object spans tileY to
                        // tileY + 2 and plane to plane + 1 as passed.
                        int xSize
                            = (~change.rotation == -2 || ~change.rotation == -4
                               ? definition.sizeY : definition.sizeX);
                        int volume
                            = (~change.rotation == -2 || ~change.rotation == -4
                               ? definition.sizeX : definition.sizeY);
                        Renderer renderer
                            = new Renderer(change.actionType, change.rotation, change.tileX,
                                           change.posX, change.posY, (change.posZ),
                                           change.tileY, change.tileY + xSize - 1,
                                           change.plane, change.plane + volume - 1,
                                           item);
                        TileUtil.addObject(renderer, false);
                    }
                } else if (type == 3) {
                    Dialog dialog = (TileUtil.getGroundDecoration(change.tileX,
                                                    change.tileY,
                                                    change.plane));
                    if (dialog instanceof GroundDecorationPlaceholder) {
                        change.unlink((byte) -50);
                    } else {
                        // The previous ground decoration is kept as owner for the revert branch.
                        GroundDecorationPlaceholder state = new GroundDecorationPlaceholder(change.posX,
                                                                                            change.posY,
                                                                                            change.posZ,
                                                                                            dialog);
                        TileUtil.addGroundDecoration(change.tileX, change.tileY, change.plane,
                                        state);
                    }
                }
            }
            // The cursor advances after any unlink of the current entry.
            change = (SceneBuilder) EasedAngle.stateTable.nextCursor(98);
        }
        if (b < 78)
            drawTextEffects(-69, -79, -66, -64, -38, -11, -92);
    } catch (RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "m.J(" + b + ')');
    }
  }

  /**
   * Set while the interface pass meets the drag area (client.java m.bb, where the component is
   * FormattedText.handle); GameTick clears it before each pass. The dragged component follows the
   * mouse only while this and BitUtil.active are set (WidgetRenderer.drawWidgets,
   * StaticObject.updateHover).
   */
  static boolean initialised = false;
  /**
   * Fills a row of AudioEffect.width entries for index sampleRate, at row coordinate
   * yTable[sampleRate] + offsetBase wrapped into 0..4096. A channel other than 1 calls readConfig
   * with an opcode that matches nothing and flag -21, whose only effect is setting segments to 63.
   */
  final int[] getMonoRow(int channel, int sampleRate) {
    try {
        processCount++;
        if (channel != 1)
            readConfig(-51, -21, null);
        int[] samples = monoCache.getRow(30963, sampleRate);
        // When monoCache reports no change, the stored row is returned as it is.
        if (!monoCache.changed)
            return samples;
        int boundaryIter = 0;
        int position = AudioEffect.yTable[sampleRate] - -offsetBase;
        // wrap into the 0..4096 range
        while (position < 0)
            position += 4096;
        while (position > 4096)
            position -= 4096;
        // Stops at the first edge above position, capped at segments. Since boundaries[0] is 0,
        // boundaryIter ends at 1 or more. Example: edges 0, 512, 1024 and position 700 give
        // boundaryIter 2, band 1.
        while (segments > boundaryIter && position >= boundaries[boundaryIter]) {
            boundaryIter++;
        }
        int segmentIdx = -1 + boundaryIter;
        // Even boundaryIter shifts cells by +maxSpan and odd by -maxSpan, which staggers
        // neighbouring bands.
        boolean forward = (boundaryIter & 1) == 0;
        int upperBound = boundaries[boundaryIter];
        int lowerBound = boundaries[-1 + boundaryIter];
        // ~(lowerBound + margin) > ~position means lowerBound + margin < position; rows within
        // margin of either band edge fall through to the zero fill.
        if (~(lowerBound + margin) > ~position && -margin + upperBound > position) {
            for (int idx = 0; idx < AudioEffect.width; idx++) {
                int level = 0;
                int jitter = forward ? maxSpan : -maxSpan;
                int shiftedPos = AudioEffect.xTable[idx] - -(stepSize * jitter >> -1331214484);
                while (shiftedPos < 0)
                    shiftedPos += 4096;
                while (shiftedPos > 4096)
                    shiftedPos -= 4096;
                // Same search over this band's cell edges; edge 0 is 0, so level ends at 1 or
                // more.
                while (level < tierCount && tierThresholds[segmentIdx][level] <= shiftedPos) {
                    level++;
                }
                int tierIdx = level - 1;
                int belowTier = tierThresholds[segmentIdx][tierIdx];
                int aboveTier = tierThresholds[segmentIdx][level];
                // Only columns more than margin inside both cell edges get the cell's value; the
                // rest become 0 gaps.
                if (belowTier - -margin < shiftedPos && -margin + aboveTier > shiftedPos)
                    samples[idx] = (tierValues[segmentIdx][tierIdx]);
                else
                    samples[idx] = (0);
            }
            return samples;
        }
        // Rows in a gap between bands come out entirely zero.
        ArrayUtil.fill(samples, 0, AudioEffect.width, 0);
        return samples;
    } catch (RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "m.L(" + channel + ',' + sampleRate + ')');
    }
  }

  static int spareCount;

  /**
   * Walks textQueue, unlinking entries whose endCycle has passed. Each remaining entry's tile
   * coordinates and doubled height go to Renderer2D.project, and its text is drawn centred at
   * SceneRenderer.screenPos offset by viewPlane and cameraPitch.
   */
  static final void drawTextEffects
      (int minX, int cameraZ, int cameraPitch, int gameCycle, int worldHeight, int viewPlane, int orientation) {
    try {
        textCount++;
        SpriteNode compass = (SpriteNode) (CacheHolder.textQueue
                                           .first(-1489721243));
        if (worldHeight < 120)
            drawTextEffects(-96, 57, 117, 112, -110, -58, -59);
        while (compass != null) {
            if (compass.endCycle <= GameClock.cycle)
                compass.unlink((byte) -25);
            else {
                Renderer2D.project(2 * compass.height, (compass.tileX << -2113295865) + 64,
                        gameCycle, cameraZ >> (-1463161279), 84,
                        (compass.tileZ << -1783683001) - -64,
                        minX >> -633867935, orientation, compass.plane);
                // OR-ing 255 << 24 sets the top 8 bits of the colour to all ones.
                Mixer.fontRenderer.drawCenteredText((-3700),
                                    compass.colour | (255 << 24),
                                    0,
                                    cameraPitch + SceneRenderer.screenPos[1],
                                    viewPlane - -SceneRenderer.screenPos[0],
                                    compass.text);
            }
            compass = (SpriteNode) CacheHolder.textQueue.next(-73);
        }
    } catch (RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, ("m.I(" + minX + ',' + cameraZ + ',' + cameraPitch + ',' + gameCycle + ',' + worldHeight + ',' + viewPlane + ',' + orientation + ')'));
    }
  }

  /**
   * The checked ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError with the
   * same message, so callers need no throws clause.
   */
  static java.lang.Class loadClass(String string) {
    try {
        return Class.forName(string);
    } catch (ClassNotFoundException classnotfoundexception) {
        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  static int resetIndex = 0;
  static int readCount;
  static int tableSize = 1406;
}
