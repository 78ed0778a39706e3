/**
 * Builds the terrain mesh of every visible tile on one plane from grids of overlay and underlay
 * ids, shapes and rotations. renderTile walks the grid column by column. For each tile it resets
 * the shared per-point shading arrays and lets shadeTiles copy onto them the overlays of
 * higher-priority neighbours. It then picks the shape, rotation and split sides, fills vertex,
 * colour and texture arrays (overlay triangles first, then underlay triangles) and passes them to
 * layer.buildTileMesh. The static shading arrays tie the two methods together, so shadeTiles must
 * run after the reset and before anything reads them; releaseBuffers clears the static buffers and
 * also acts as an argument check.
 */
final class TerrainTileBuilder {
   static ClientActions tileBuffer;
   static boolean ready;
   static int pendingCount;
   static NodeQueue scratch;
   static int stateValue;
   /**
    * Incremented once for each renderTile call that gets past its argument check, before any tile
    * is visited.
    */
   static int callCount;
   // Per-point shading of the tile being built (points 0 to 12, corners and edge midpoints 0 to
   // 7): renderTile resets priorities to -1 and flags to 1 for every tile, the shading step
   // (TileRenderer.shadeTiles) fills them, and renderTile reads them for the corners an overlay
   // does not cover.
   static int[] vertexPriorities = new int[13];
   /**
    * Holds 1 until shadeTiles marks a point as covered by a neighbour's overlay with 0. renderTile
    * combines the two corner flags of each side to decide whether that side is split.
    */
   static int[] vertexFlags = new int[13];
   /**
    * Primary colour of the neighbour overlay covering a point. It is read only through priority
    * tests against the freshly reset vertexPriorities, never on its own.
    */
   static int[] vertexColors = new int[13];
   /**
    * Secondary colour of the covering neighbour, from OverlayShading.secondaryColor. If it differs
    * from vertexColors at any written corner, renderTile allocates a secondary colour array for
    * the tile.
    */
   static int[] vertexSecondaryColors = new int[13];
   /**
    * Texture of the covering neighbour, taken from altTexture when the context asks for the
    * alternate texture set.
    */
   static int[] vertexTextures = new int[13];
   /**
    * Texture scale of the covering neighbour. In every array here, only indices 0 to 7 are written
    * or read outside the reset loop, because each index is taken & 7.
    */
   static int[] vertexTextureScales = new int[13];

   static {
      tileBuffer = new ClientActions(51, 12);
      stateValue = 1338;
      scratch = new NodeQueue();
      ready = true;
   }

   /**
    * Nulls scratch first, then divides by a value derived from check. Example: check 26 gives (33)
    * / 44 = 0, so the ArithmeticException leaves tileBuffer set and is rethrown tagged with 26.
    * Check 40 gives 47 / 44 = 1, so tileBuffer is cleared as well.
    */
   public static void releaseBuffers(int check) {
      try {
         scratch = null;
         // divides by zero for arguments in [-50, 36]
         int guard = -3 / ((check + 7) / 44);
         tileBuffer = null;
      } catch (RuntimeException ex) {
         // The division failure above is a RuntimeException too, so it leaves here wrapped with
         // the method tag and the argument.
         throw PacketBuffer.wrapError(ex, "pa.A(" + check + ')');
      }
   }

   /**
    * Shades the points on the sides of tile (x, y) that a neighbour's overlay of a higher priority
    * than this tile's own overlay reaches (its shape covers both corners of its side facing this
    * tile): each of the side's three points (vertexPriorities and the rest, in the world frame:
    * side 0 south, 1 east, 2 north, 3 west, points 2 * side to 2 * side + 2) takes that overlay's
    * priority, colours and texture, and flag 0, which renderTile turns into split sides. The
    * tile's own shape, rotation, underlay and the dummy are not used here.
    */
   static final void shadeTiles(byte[][] overlayShapes, int y, byte shape, byte[][] overlayRotations, int dummy, MaskConstants underlay, byte rotation, int length, int width, byte[][] overlayIds, OverlayDefinition overlay, int x, boolean[] edges, SceneContext context) {
      // With no own overlay the tile counts as priority -1, so a coloured neighbour overlay of
      // priority 0 or more can shade its sides.
      int ownPriority = overlay != null ? overlay.priority : -1;
      for (int side = 0; side < 4; ++side) {
         // Neighbour offsets per side are 0 to y - 1, 1 to x + 1, 2 to y + 1 and 3 to x - 1.
         // Example: side 3 of tile (0, 5) gives (-1, 5), which the bounds test below skips.
         int nearX = x + (side == 1 ? 1 : side == 3 ? -1 : 0);
         int nearY = y + (side == 2 ? 1 : side == 0 ? -1 : 0);
         if (nearX < 0 || nearY < 0 || nearX >= width || nearY >= length) {
            continue;
         }

         // Ids are unsigned bytes, where 0 means no overlay and otherwise the id is definition
         // index + 1. So a stored -1 reads as 255 and loads definition 254.
         int nearId = 255 & overlayIds[nearX][nearY];
         if (nearId == 0) {
            continue;
         }

         OverlayDefinition near = ToolkitModel.loadDefinition(-118, nearId - 1);
         // A neighbour with no definition, with neither colour set, or with a priority no higher
         // than this tile's own overlay leaves the side alone. Equal priorities therefore never
         // shade each other.
         if (near == null || near.color == -1 && near.secondaryColor == -1 || near.priority <= ownPriority) {
            continue;
         }

         // the neighbour's side facing this tile, as points of its own shape (point = world corner + 2 * rotation)
         int facing = side + 2 & 3;
         int nearRotation = overlayRotations[nearX][nearY] & 3;
         int nearShape = overlayShapes[nearX][nearY];
         // Both corners of the facing side must be covered by the neighbour's shape. Example: the
         // east neighbour (side 1) faces with its side 3, world points 6 and 0. At rotation 1
         // these are shape points 8 & 7 = 0 and 10 & 7 = 2.
         if (!MidiSynth.eventTable[nearShape][2 * facing + 2 * nearRotation & 7] || !MidiSynth.eventTable[nearShape][2 * facing + 2 + 2 * nearRotation & 7]) {
            continue;
         }

         // Covers the two corners and the midpoint of this side; side 3 wraps to points 6, 7 and
         // 0. A corner shared by two sides keeps the neighbour with the higher priority, and on a
         // tie the side handled first keeps it.
         for (int k = 0; k < 3; ++k) {
            int point = 2 * side + k & 7;
            if (near.priority <= vertexPriorities[point]) {
               continue;
            }

            vertexPriorities[point] = near.priority;
            // Flag 0 marks the point as covered; renderTile reads it when deciding which sides to
            // split.
            vertexFlags[point] = 0;
            vertexColors[point] = near.color;
            vertexSecondaryColors[point] = OverlayShading.secondaryColor(0, near, context);
            vertexTextures[point] = context.useAlternateTexture() ? near.altTexture : near.texture;
            vertexTextureScales[point] = near.textureScale;
         }
      }
   }

   /**
    * Builds the meshes of all tiles of one plane in a width by length grid. Each visible tile with
    * an overlay or underlay id is shaded, shaped and split. Its tile-local vertex positions (0 to
    * 128), optional height differences against referenceLayer, colours and textures then go to
    * layer.buildTileMesh, and TileCallbacks.tileBuilt is told. The id, shape and rotation grids
    * and blendedColors are indexed [x][y] up to width by length. Any RuntimeException is rethrown
    * wrapped with the arguments.
    */
   static final void renderTile(HeightLayer referenceLayer, int width, HeightLayer layer, int plane, byte[][] overlayShapes, int check, int length, byte[][] overlayIds, SceneContext context, int[][] blendedColors, byte[][] underlayIds, boolean storeHeightDiffs, byte[][] overlayRotations) {
      // when set, loops run their first pass unchecked and several branches fall through
      int unusedFlag = client.unusedFlag;

      try {
         // A check of 14 or less calls releaseBuffers(26), whose divisor (26 + 7) / 44 is 0. That
         // call throws, and the catch below ends the pass before any tile is built.
         if (check <= 14) {
            releaseBuffers(26);
         }

         ++callCount;
         int x = 0;
         boolean skipRowCheck = unusedFlag != 0;

         while (skipRowCheck || x < width) {
            skipRowCheck = false;
            // nextX and nextY are clamped to the last index, so tiles on the far edges use their
            // own column or row as the east or north neighbour. Example: width 104 and x 103 give
            // nextX 103.
            int nextX = x < width - 1 ? x + 1 : x;
            int y = 0;
            boolean skipColumnCheck = unusedFlag != 0;

            while (skipColumnCheck || y < length) {
               skipColumnCheck = false;
               int nextY = length - 1 <= y ? y : y + 1;
               // A tile that neither drawAllTiles nor the per-tile visibility test lets through
               // gets no mesh and no tileBuilt callback.
               if (TileVisibility.drawAllTiles(64) || CharTable.isTileVisible(x, y, TileSettings.flags, (byte)37, plane) || unusedFlag != 0) {
                  tile: {
                     boolean occluded = false;
                     boolean blendUnderlay = false;
                     boolean[] edges = new boolean[4];
                     byte shape = overlayShapes[x][y];
                     byte rotation = overlayRotations[x][y];
                     // Ids are unsigned bytes where 0 means none; definitions are loaded with id -
                     // 1.
                     int overlayId = 255 & overlayIds[x][y];
                     int underlayId = 255 & underlayIds[x][y];
                     int underlayIdNorth = 255 & underlayIds[x][nextY];
                     int underlayIdNorthEast = 255 & underlayIds[nextX][nextY];
                     int underlayIdEast = 255 & underlayIds[nextX][y];
                     // A tile with neither layer is left without a mesh and without a callback.
                     if (overlayId == 0 && underlayId == 0) {
                        break tile;
                     }

                     OverlayDefinition overlay = overlayId == 0 ? null : ToolkitModel.loadDefinition(-118, overlayId - 1);
                     MaskConstants underlay = underlayId != 0 ? UnderlayDefinitions.get(underlayId - 1, 1) : null;
                     // Shape 12 marks an underlay-only tile, which later tests treat apart from
                     // shape 0. An underlay can occlude on shape 12 but not on shape 0, and an
                     // overlay cannot occlude on shape 12.
                     if (shape == 0 && overlay == null) {
                        shape = 12;
                     }

                     // overlayDefinition keeps the loaded definition even when overlay is cleared
                     // below. This lets the plane flag check near the end still see an overlay
                     // that has no colours.
                     OverlayDefinition overlayDefinition = overlay;
                     if (overlay != null) {
                        // An overlay with neither colour is treated as absent: it gets no overlay
                        // triangles and gives shadeTiles an own priority of -1.
                        if (overlay.color == -1 && overlay.secondaryColor == -1) {
                           overlayDefinition = overlay;
                           overlay = null;
                        } else if (underlay != null && shape != 0) {
                           blendUnderlay = overlay.blendUnderlay;
                        }
                     }

                     // choose the split diagonal from matching neighbour underlays, then from corner heights
                     if ((shape == 0 || shape == 12) && x > 0 && y > 0 && width > x && y < length) {
                        // Each corner score sums the three neighbours touching that corner, +1 for
                        // a matching underlay id and -1 otherwise, so it ranges from -3 to 3. The
                        // first term is the diagonal neighbour; the blocks below add the two side
                        // neighbours each corner shares.
                        int southEast = (255 & underlayIds[nextX][y - 1]) == underlayId ? 1 : -1;
                        int southWest = underlayId == (255 & underlayIds[x - 1][y - 1]) ? 1 : -1;
                        int northEast = underlayId == (255 & underlayIds[nextX][nextY]) ? 1 : -1;
                        if (underlayId == (255 & underlayIds[x][y - 1])) {
                           ++southEast;
                           ++southWest;
                           if (unusedFlag != 0) {
                              --southWest;
                              --southEast;
                           }
                        } else {
                           --southWest;
                           --southEast;
                        }

                        int northWest = underlayId == (255 & underlayIds[x - 1][nextY]) ? 1 : -1;
                        if (underlayId == (255 & underlayIds[nextX][y])) {
                           ++northEast;
                           ++southEast;
                           if (unusedFlag != 0) {
                              --southEast;
                              --northEast;
                           }
                        } else {
                           --southEast;
                           --northEast;
                        }

                        if (underlayId == (255 & underlayIds[x][nextY])) {
                           ++northWest;
                           ++northEast;
                           if (unusedFlag != 0) {
                              --northWest;
                              --northEast;
                           }
                        } else {
                           --northWest;
                           --northEast;
                        }

                        // This west test is written inverted but scores the same way: a mismatch
                        // lowers south-west and north-west, and a match raises them.
                        if ((255 & underlayIds[x - 1][y]) != underlayId) {
                           --southWest;
                           --northWest;
                           if (unusedFlag != 0) {
                              ++northWest;
                              ++southWest;
                           }
                        } else {
                           ++northWest;
                           ++southWest;
                        }

                        // diagonalA compares the south-west and north-east scores, and diagonalB
                        // the south-east and north-west. Example: if only the south, east and
                        // south-east neighbours match, SE is 3, SW -1, NE -1 and NW -3, so A is 0,
                        // B is 6 and rotation becomes 1.
                        int diagonalA = southWest - northEast;
                        if (diagonalA < 0) {
                           diagonalA = -diagonalA;
                        }

                        int diagonalB = southEast - northWest;
                        if (diagonalB < 0) {
                           diagonalB = -diagonalB;
                        }

                        // On a tie, for instance when every neighbour matches and all scores are
                        // 3, the height change along each diagonal decides instead. Equal heights
                        // leave rotation 0.
                        if (diagonalA == diagonalB) {
                           diagonalA = layer.getElevation(x, y) - layer.getElevation(nextX, nextY);
                           diagonalB = layer.getElevation(nextX, y) - layer.getElevation(x, nextY);
                           if (diagonalA < 0) {
                              diagonalA = -diagonalA;
                           }

                           if (diagonalB < 0) {
                              diagonalB = -diagonalB;
                           }
                        }

                        // For shape 0 or 12 tiles away from the x = 0 and y = 0 borders, this
                        // choice replaces the stored rotation.
                        rotation = diagonalB > diagonalA ? (byte)1 : (byte)0;
                     }

                     // Only priorities and flags are reset. The colour, texture and scale arrays
                     // keep older values but are read only where a test against these reset
                     // priorities lets them through.
                     for (int i = 0; i < 13; ++i) {
                        vertexPriorities[i] = -1;
                        vertexFlags[i] = 1;
                     }

                     // Read at indices 0 to 3, one flag per side in the shape's own frame. The
                     // table is chosen by the overlay's own blendUnderlay field, even when there
                     // is no underlay and the local blendUnderlay stays false.
                     boolean[] shapeEdges = overlay != null && overlay.blendUnderlay ? ModelLoader.shapeTable[shape] : ShapeTables.shapeTable[shape];
                     // Must run after the reset above and before the secondary colour scan and the
                     // edge tests, which read what it writes.
                     shadeTiles(overlayShapes, y, shape, overlayRotations, -96, underlay, rotation, length, width, overlayIds, overlay, x, edges, context);
                     // A secondary colour array is needed when the overlay's two colours differ or
                     // when any written corner carries differing neighbour colours; otherwise
                     // secondaryColors stays null.
                     boolean hasSecondaryColors = overlay != null && overlay.secondaryColor != overlay.color;
                     if (!hasSecondaryColors) {
                        for (int i = 0; i < 8; ++i) {
                           if (vertexPriorities[i] >= 0 && vertexColors[i] != vertexSecondaryColors[i]) {
                              hasSecondaryColors = true;
                              if (unusedFlag == 0) {
                                 break;
                              }
                           }
                        }
                     }

                     // A side is split when the shape leaves it uncovered (shape side = world side
                     // + rotation) and its two corner flags combine to 0 through BitUtils.and.
                     // Example: at rotation 1, the east side (corners 2 and 4) is checked against
                     // shape side 2.
                     if (!shapeEdges[3 & rotation + 1]) {
                        edges[1] = BitUtils.or(edges[1], BitUtils.and(vertexFlags[2], vertexFlags[4]) == 0);
                     }

                     if (!shapeEdges[3 & rotation + 3]) {
                        edges[3] = BitUtils.or(edges[3], BitUtils.and(vertexFlags[0], vertexFlags[6]) == 0);
                     }

                     if (!shapeEdges[rotation & 3]) {
                        edges[0] = BitUtils.or(edges[0], BitUtils.and(vertexFlags[0], vertexFlags[2]) == 0);
                     }

                     if (!shapeEdges[rotation + 2 & 3]) {
                        edges[2] = BitUtils.or(edges[2], BitUtils.and(vertexFlags[4], vertexFlags[6]) == 0);
                     }

                     splitCorner: {
                        // On an unblended shape 0 or 12 tile with two adjacent sides split, the
                        // tile becomes a corner shape instead: 13 from 0, 14 from 12, and those
                        // two edges are cleared. In normal flow, south with west gives rotation 0,
                        // south with east 3, east with north 2 and north with west 1. Any other
                        // edge combination keeps the shape and edges.
                        if (!blendUnderlay && (shape == 0 || shape == 12)) {
                           if (!edges[0] || edges[1] || edges[2] || !edges[3]) {
                              if (!edges[0] || !edges[1] || edges[2] || edges[3]) {
                                 if (edges[0] || !edges[1] || !edges[2] || edges[3]) {
                                    if (edges[0] || edges[1] || !edges[2] || !edges[3]) {
                                       break splitCorner;
                                    }

                                    rotation = 1;
                                    edges[3] = false;
                                    edges[2] = false;
                                    shape = shape == 0 ? (byte)13 : (byte)14;
                                    if (unusedFlag == 0) {
                                       break splitCorner;
                                    }
                                 }

                                 edges[2] = false;
                                 edges[1] = false;
                                 rotation = 2;
                                 shape = shape != 0 ? (byte)14 : (byte)13;
                                 if (unusedFlag == 0) {
                                    break splitCorner;
                                 }
                              }

                              edges[1] = false;
                              edges[0] = false;
                              shape = shape == 0 ? (byte)13 : (byte)14;
                              rotation = 3;
                              if (unusedFlag == 0) {
                                 break splitCorner;
                              }
                           }

                           rotation = 0;
                           shape = shape != 0 ? (byte)14 : (byte)13;
                           edges[3] = false;
                           edges[0] = false;
                        }
                     }

                     // simple means no blending and no split sides. It selects the simple tables
                     // and leaves splitTriangles null, and the vertex loops index splitTriangles
                     // only after an edge test comes out true, so the null is never read.
                     boolean simple = !blendUnderlay && !edges[0] && !edges[2] && !edges[1] && !edges[3];
                     int[] splitTriangles = null;
                     int[] triangleB;
                     int[] triangleA;
                     int underlayTriangles;
                     int[] triangleC;
                     int overlayTriangles;
                     // Each table set gives, per shape, the triangle corner lists A, B and C (as
                     // shape point indices) and the overlay and underlay triangle counts. Triangle
                     // indices run over the overlay triangles first.
                     selectTables: {
                        if (simple) {
                           triangleB = ShapeTables.simpleTriangleB[shape];
                           triangleA = ShapeTables.simpleTriangleA[shape];
                           underlayTriangles = underlay != null ? ShapeTables.simpleUnderlayCount[shape] : 0;
                           triangleC = ShapeTables.simpleTriangleC[shape];
                           overlayTriangles = overlay == null ? 0 : ShapeTables.simpleOverlayCount[shape];
                           if (unusedFlag == 0) {
                              break selectTables;
                           }
                        }

                        if (!blendUnderlay) {
                           underlayTriangles = underlay != null ? LayoutHelper.sizeTable[shape] : 0;
                           triangleA = ShapeTables.triangleA[shape];
                           triangleC = ShapeTables.triangleC[shape];
                           overlayTriangles = overlay != null ? ShapeTables.overlayCount[shape] : 0;
                           // splitTriangles gives, for each shape side 0 to 3, the index of the
                           // triangle to split when that side is marked.
                           splitTriangles = ShapeTables.splitTriangles[shape];
                           triangleB = ShapeTables.triangleB[shape];
                        } else {
                           // Blending shapes use their own tables, including their own counts and
                           // split triangle lists.
                           overlayTriangles = overlay != null ? ShapeTables.blendOverlayCount[shape] : 0;
                           triangleC = ShapeTables.blendTriangleC[shape];
                           underlayTriangles = underlay == null ? 0 : RenderStateHolder.dayPattern[shape];
                           // tableData holds a triangle per side and groupLinks the B corners (the
                           // first commit assigned the two the other way round)
                           splitTriangles = FormattedText.tableData[shape];
                           triangleB = ModelRenderer.groupLinks[shape];
                           triangleA = ShapeTables.blendTriangleA[shape];
                        }
                     }

                     // With no triangles in the chosen set, the tile is reported to tileBuilt
                     // without a mesh and nothing below runs.
                     int triangleCount = overlayTriangles + underlayTriangles;
                     if (triangleCount <= 0) {
                        TileCallbacks.tileBuilt(plane, x, y);
                        if (unusedFlag == 0) {
                           break tile;
                        }
                     }

                     // Each split side turns one triangle into two, so it adds one triangle.
                     // Example: 4 overlay and 2 underlay triangles with two split sides give 8
                     // triangles and 24 vertex slots.
                     if (edges[0]) {
                        ++triangleCount;
                     }

                     if (edges[2]) {
                        ++triangleCount;
                     }

                     if (edges[1]) {
                        ++triangleCount;
                     }

                     if (edges[3]) {
                        ++triangleCount;
                     }

                     int triangle = 0;
                     int vertex = 0;
                     int vertexCount = triangleCount * 3;
                     // heightDiffs and secondaryColors are allocated only when needed and passed
                     // as null otherwise. heightDiffs entries for points the shape does not cover
                     // stay at Java's default 0.
                     int[] heightDiffs = storeHeightDiffs ? new int[vertexCount] : null;
                     int[] secondaryColors = hasSecondaryColors ? new int[vertexCount] : null;
                     int[] vertexX = new int[vertexCount];
                     int[] vertexZ = new int[vertexCount];
                     int[] colors = new int[vertexCount];
                     int[] textures = new int[vertexCount];
                     int[] textureScales = new int[vertexCount];
                     // These defaults remain only when there is no overlay. In that case
                     // blendUnderlay is false, so the underlay pass never reads them.
                     int overlayColor = -1;
                     int overlayTexture = -1;
                     int overlayScale = 256;
                     overlayPass: {
                        if (overlay == null) {
                           // no overlay: skip past its triangles
                           if (!simple) {
                              if (!blendUnderlay) {
                                 // The count comes from the same table set chosen above, so
                                 // triangle ends on the first underlay triangle.
                                 triangle += ShapeTables.overlayCount[shape];
                                 if (unusedFlag == 0) {
                                    break overlayPass;
                                 }
                              }

                              triangle += ShapeTables.blendOverlayCount[shape];
                              if (unusedFlag == 0) {
                                 break overlayPass;
                              }
                           }

                           triangle += ShapeTables.simpleOverlayCount[shape];
                           if (unusedFlag == 0) {
                              break overlayPass;
                           }
                        }

                        overlayColor = overlay.color;
                        overlayTexture = context.useAlternateTexture() ? overlay.altTexture : overlay.texture;
                        overlayScale = overlay.textureScale;
                        int overlaySecondaryColor = OverlayShading.secondaryColor(0, overlay, context);
                        boolean skipCheck = unusedFlag != 0;

                        // Runs once per overlay triangle, writing three or six vertices each into
                        // the per-vertex arrays at vertex.
                        for (int i = 0; skipCheck || i < overlayTriangles; ++i) {
                           skipCheck = false;
                           int corners;
                           vertices: {
                              // A split side inserts its midpoint (point 1, 3, 5 or 7 for shape
                              // sides 0 to 3) and emits (A, mid, C) and (mid, B, C) in place of
                              // (A, B, C). The edge index turns the shape side into a world side;
                              // for example, shape side 0 is world side -rotation & 3.
                              if (edges[3 & -rotation] && triangle == splitTriangles[0]) {
                                 ActorAnim.ticksBuffer[0] = triangleA[triangle];
                                 ActorAnim.ticksBuffer[1] = 1;
                                 ActorAnim.ticksBuffer[2] = triangleC[triangle];
                                 ActorAnim.ticksBuffer[3] = 1;
                                 ActorAnim.ticksBuffer[4] = triangleB[triangle];
                                 corners = 6;
                                 ActorAnim.ticksBuffer[5] = triangleC[triangle];
                                 if (unusedFlag == 0) {
                                    break vertices;
                                 }
                              }

                              if (!edges[3 & 2 - rotation] || triangle != splitTriangles[2]) {
                                 if (!edges[1 - rotation & 3] || splitTriangles[1] != triangle) {
                                    if (!edges[3 & 3 - rotation] || splitTriangles[3] != triangle) {
                                       ActorAnim.ticksBuffer[0] = triangleA[triangle];
                                       ActorAnim.ticksBuffer[1] = triangleB[triangle];
                                       corners = 3;
                                       ActorAnim.ticksBuffer[2] = triangleC[triangle];
                                       if (unusedFlag == 0) {
                                          break vertices;
                                       }
                                    }

                                    ActorAnim.ticksBuffer[0] = triangleA[triangle];
                                    ActorAnim.ticksBuffer[1] = 7;
                                    ActorAnim.ticksBuffer[2] = triangleC[triangle];
                                    ActorAnim.ticksBuffer[3] = 7;
                                    ActorAnim.ticksBuffer[4] = triangleB[triangle];
                                    ActorAnim.ticksBuffer[5] = triangleC[triangle];
                                    corners = 6;
                                    if (unusedFlag == 0) {
                                       break vertices;
                                    }
                                 }

                                 ActorAnim.ticksBuffer[0] = triangleA[triangle];
                                 ActorAnim.ticksBuffer[1] = 3;
                                 ActorAnim.ticksBuffer[2] = triangleC[triangle];
                                 ActorAnim.ticksBuffer[3] = 3;
                                 ActorAnim.ticksBuffer[4] = triangleB[triangle];
                                 corners = 6;
                                 ActorAnim.ticksBuffer[5] = triangleC[triangle];
                                 if (unusedFlag == 0) {
                                    break vertices;
                                 }
                              }

                              ActorAnim.ticksBuffer[0] = triangleA[triangle];
                              ActorAnim.ticksBuffer[1] = 5;
                              ActorAnim.ticksBuffer[2] = triangleC[triangle];
                              ActorAnim.ticksBuffer[3] = 5;
                              ActorAnim.ticksBuffer[4] = triangleB[triangle];
                              corners = 6;
                              ActorAnim.ticksBuffer[5] = triangleC[triangle];
                           }

                           // triangle carries on across both passes, so the underlay pass starts
                           // right after the last overlay triangle.
                           ++triangle;

                           for (int j = 0; j < corners; ++j) {
                              int point = ActorAnim.ticksBuffer[j];
                              // corner is the world point of this shape point and indexes the
                              // shading arrays. Example: point 0 at rotation 1 gives 0 - 2 & 7 =
                              // 6, the north-west corner.
                              int corner = 7 & point - rotation * 2;
                              int offsetX = ShapeTables.vertexXOffsets[point];
                              int offsetZ = ShapeTables.vertexZOffsets[point];
                              // Rotates the 0 to 128 tile-local offsets by quarter turns: rotation
                              // 1 maps (x, z) to (z, 128 - x), 2 to (128 - x, 128 - z) and 3 to
                              // (128 - z, x). Example: offset (0, 0) at rotation 1 becomes (0,
                              // 128).
                              rotate: {
                                 if (rotation == 1) {
                                    vertexX[vertex] = offsetZ;
                                    vertexZ[vertex] = 128 - offsetX;
                                    if (unusedFlag == 0) {
                                       break rotate;
                                    }
                                 }

                                 if (rotation != 2) {
                                    if (rotation != 3) {
                                       vertexX[vertex] = offsetX;
                                       vertexZ[vertex] = offsetZ;
                                       if (unusedFlag == 0) {
                                          break rotate;
                                       }
                                    }

                                    vertexX[vertex] = 128 - offsetZ;
                                    vertexZ[vertex] = offsetX;
                                    if (unusedFlag != 0) {
                                       vertexX[vertex] = 128 - offsetX;
                                       vertexZ[vertex] = 128 - offsetZ;
                                    }
                                 } else {
                                    vertexX[vertex] = 128 - offsetX;
                                    vertexZ[vertex] = 128 - offsetZ;
                                 }
                              }

                              // Height differences are taken only at points the shape covers.
                              // Scene coordinates are the tile origin (x << 7, at 128 units per
                              // tile) plus the local offset, so x 3 with local 64 gives 448.
                              if (storeHeightDiffs && MidiSynth.eventTable[shape][point]) {
                                 int sceneX = (x << 7) + vertexX[vertex];
                                 int sceneZ = (y << 7) + vertexZ[vertex];
                                 heightDiffs[vertex] = referenceLayer.interpolateHeight(sceneX, sceneZ) - layer.interpolateHeight(sceneX, sceneZ);
                              }

                              colorSource: {
                                 // Inner points (8 and up) and corners not claimed by a
                                 // higher-priority neighbour take the overlay's own colour and
                                 // texture. A corner that shadeTiles gave such a neighbour takes
                                 // that neighbour's shading instead.
                                 if (point >= 8 || vertexPriorities[corner] <= overlay.priority) {
                                    if (secondaryColors != null) {
                                       secondaryColors[vertex] = overlaySecondaryColor;
                                    }

                                    textures[vertex] = !context.useAlternateTexture() ? overlay.texture : overlay.altTexture;
                                    textureScales[vertex] = overlay.textureScale;
                                    colors[vertex] = overlayColor;
                                    if (unusedFlag == 0) {
                                       break colorSource;
                                    }
                                 }

                                 if (secondaryColors != null) {
                                    secondaryColors[vertex] = vertexSecondaryColors[corner];
                                 }

                                 textureScales[vertex] = vertexTextureScales[corner];
                                 textures[vertex] = vertexTextures[corner];
                                 colors[vertex] = vertexColors[corner];
                              }

                              ++vertex;
                           }
                        }

                        // Effects are registered only on plane 0 and only when height differences
                        // are not requested, with effectSize scaled by 8.
                        if (!storeHeightDiffs && plane == 0) {
                           TileEffects.register(x, y, overlay.effectId, 8 * overlay.effectSize);
                        }

                        // An overlay occludes only when it has a primary colour, its occludes flag
                        // is set and its shape is not 12.
                        if (shape != 12 && overlay.color != -1 && overlay.occludes) {
                           occluded = true;
                        }
                     }

                     // A missing neighbour underlay (id 0) takes this tile's id. This keeps
                     // UnderlayDefinitions.get from being called with -1 and stops textures from
                     // blending toward an empty neighbour.
                     if (underlay != null) {
                        if (underlayIdEast == 0) {
                           underlayIdEast = underlayId;
                        }

                        if (underlayIdNorthEast == 0) {
                           underlayIdNorthEast = underlayId;
                        }

                        if (underlayIdNorth == 0) {
                           underlayIdNorth = underlayId;
                        }

                        // One underlay definition per grid corner of the tile (here, north,
                        // north-east, east) supplies the textures of corner and inner points.
                        MaskConstants underlayHere = UnderlayDefinitions.get(underlayId - 1, 1);
                        MaskConstants underlayNorth = UnderlayDefinitions.get(underlayIdNorth - 1, 1);
                        MaskConstants underlayNorthEast = UnderlayDefinitions.get(underlayIdNorthEast - 1, 1);
                        MaskConstants underlayEast = UnderlayDefinitions.get(underlayIdEast - 1, 1);
                        boolean skipCheck = unusedFlag != 0;

                        for (int i = 0; skipCheck || i < underlayTriangles; ++i) {
                           skipCheck = false;
                           int corners;
                           vertices: {
                              // Uses the same split rules and midpoints as the overlay pass.
                              if (edges[3 & -rotation] && splitTriangles[0] == triangle) {
                                 ActorAnim.ticksBuffer[0] = triangleA[triangle];
                                 ActorAnim.ticksBuffer[1] = 1;
                                 ActorAnim.ticksBuffer[2] = triangleC[triangle];
                                 ActorAnim.ticksBuffer[3] = 1;
                                 ActorAnim.ticksBuffer[4] = triangleB[triangle];
                                 ActorAnim.ticksBuffer[5] = triangleC[triangle];
                                 corners = 6;
                                 if (unusedFlag == 0) {
                                    break vertices;
                                 }
                              }

                              if (!edges[2 - rotation & 3] || triangle != splitTriangles[2]) {
                                 if (!edges[3 & 1 - rotation] || triangle != splitTriangles[1]) {
                                    if (edges[3 & 3 - rotation] && splitTriangles[3] == triangle) {
                                       ActorAnim.ticksBuffer[0] = triangleA[triangle];
                                       ActorAnim.ticksBuffer[1] = 7;
                                       ActorAnim.ticksBuffer[2] = triangleC[triangle];
                                       ActorAnim.ticksBuffer[3] = 7;
                                       ActorAnim.ticksBuffer[4] = triangleB[triangle];
                                       ActorAnim.ticksBuffer[5] = triangleC[triangle];
                                       corners = 6;
                                       if (unusedFlag == 0) {
                                          break vertices;
                                       }
                                    }

                                    ActorAnim.ticksBuffer[0] = triangleA[triangle];
                                    ActorAnim.ticksBuffer[1] = triangleB[triangle];
                                    corners = 3;
                                    ActorAnim.ticksBuffer[2] = triangleC[triangle];
                                    if (unusedFlag == 0) {
                                       break vertices;
                                    }
                                 }

                                 ActorAnim.ticksBuffer[0] = triangleA[triangle];
                                 ActorAnim.ticksBuffer[1] = 3;
                                 ActorAnim.ticksBuffer[2] = triangleC[triangle];
                                 ActorAnim.ticksBuffer[3] = 3;
                                 ActorAnim.ticksBuffer[4] = triangleB[triangle];
                                 corners = 6;
                                 ActorAnim.ticksBuffer[5] = triangleC[triangle];
                                 if (unusedFlag == 0) {
                                    break vertices;
                                 }
                              }

                              ActorAnim.ticksBuffer[0] = triangleA[triangle];
                              ActorAnim.ticksBuffer[1] = 5;
                              ActorAnim.ticksBuffer[2] = triangleC[triangle];
                              ActorAnim.ticksBuffer[3] = 5;
                              ActorAnim.ticksBuffer[4] = triangleB[triangle];
                              corners = 6;
                              ActorAnim.ticksBuffer[5] = triangleC[triangle];
                           }

                           ++triangle;

                           for (int j = 0; j < corners; ++j) {
                              int point = ActorAnim.ticksBuffer[j];
                              int corner = point - 2 * rotation & 7;
                              int offsetX = ShapeTables.vertexXOffsets[point];
                              int offsetZ = ShapeTables.vertexZOffsets[point];
                              int localZ;
                              int localX;
                              rotate: {
                                 // Applies the same quarter-turn rotation as the overlay pass,
                                 // kept in locals so the colour choice below can test for the
                                 // exact corner positions.
                                 if (rotation != 1) {
                                    if (rotation == 2) {
                                       localZ = 128 - offsetZ;
                                       localX = 128 - offsetX;
                                       if (unusedFlag == 0) {
                                          break rotate;
                                       }
                                    }

                                    if (rotation == 3) {
                                       localX = 128 - offsetZ;
                                       localZ = offsetX;
                                       if (unusedFlag == 0) {
                                          break rotate;
                                       }
                                    }

                                    localX = offsetX;
                                    localZ = offsetZ;
                                    if (unusedFlag != 0) {
                                       localZ = 128 - offsetX;
                                       localX = offsetZ;
                                    }
                                 } else {
                                    localZ = 128 - offsetX;
                                    localX = offsetZ;
                                 }
                              }

                              vertexX[vertex] = localX;
                              vertexZ[vertex] = localZ;
                              if (storeHeightDiffs && MidiSynth.eventTable[shape][point]) {
                                 int sceneX = localX + (x << 7);
                                 int sceneZ = localZ + (y << 7);
                                 heightDiffs[vertex] = referenceLayer.interpolateHeight(sceneX, sceneZ) - layer.interpolateHeight(sceneX, sceneZ);
                              }

                              colorSource: {
                                 // Points not claimed by a neighbour overlay get the underlay
                                 // shading. Claimed corners take the neighbour's colours, even on
                                 // underlay triangles.
                                 if (point >= 8 || vertexPriorities[corner] < 0) {
                                    blend: {
                                       // On a blending overlay, points the shape covers take the
                                       // overlay colour and texture set in the overlay pass.
                                       if (blendUnderlay && MidiSynth.eventTable[shape][point]) {
                                          textures[vertex] = overlayTexture;
                                          textureScales[vertex] = overlayScale;
                                          colors[vertex] = overlayColor;
                                          if (unusedFlag == 0) {
                                             break blend;
                                          }
                                       }

                                       // Each of the four tile corners takes its own grid colour
                                       // and underlay texture: (0, 0) here, (0, 128) north, (128,
                                       // 128) north-east and (128, 0) east.
                                       if (localX != 0 || localZ != 0) {
                                          if (localX == 0 && localZ == 128) {
                                             colors[vertex] = blendedColors[x][nextY];
                                             textures[vertex] = underlayNorth.texture;
                                             textureScales[vertex] = underlayNorth.textureScale;
                                             if (unusedFlag == 0) {
                                                break blend;
                                             }
                                          }

                                          if (localX != 128 || localZ != 128) {
                                             if (localX != 128 || localZ != 0) {
                                                // inner point: texture of the nearest corner, colour blended from all four
                                                nearest: {
                                                   // Inner points take the texture of the quadrant they
                                                   // lie in, split at 64. A point at (64, 64) is in
                                                   // neither lower half and takes the north-east
                                                   // texture.
                                                   if (localX < 64) {
                                                      if (localZ < 64) {
                                                         textures[vertex] = underlayHere.texture;
                                                         textureScales[vertex] = underlayHere.textureScale;
                                                         if (unusedFlag == 0) {
                                                            break nearest;
                                                         }
                                                      }

                                                      textures[vertex] = underlayNorth.texture;
                                                      textureScales[vertex] = underlayNorth.textureScale;
                                                      if (unusedFlag == 0) {
                                                         break nearest;
                                                      }
                                                   }

                                                   if (localZ < 64) {
                                                      textures[vertex] = underlayEast.texture;
                                                      textureScales[vertex] = underlayEast.textureScale;
                                                      if (unusedFlag != 0) {
                                                         textures[vertex] = underlayNorthEast.texture;
                                                         textureScales[vertex] = underlayNorthEast.textureScale;
                                                      }
                                                   } else {
                                                      textures[vertex] = underlayNorthEast.texture;
                                                      textureScales[vertex] = underlayNorthEast.textureScale;
                                                   }
                                                }

                                                // The colour is interpolated along x on the south
                                                // edge (here to east) and the north edge (north to
                                                // north-east), then along z between those two
                                                // results, each over a span of 128.
                                                colors[vertex] = AudioResampler.interpolateColor(localZ << 7 >> 7, AudioResampler.interpolateColor(localX << 7 >> 7, blendedColors[x][y], 128, blendedColors[nextX][y]), 128, AudioResampler.interpolateColor(localX << 7 >> 7, blendedColors[x][nextY], 128, blendedColors[nextX][nextY]));
                                                if (unusedFlag == 0) {
                                                   break blend;
                                                }
                                             }

                                             colors[vertex] = blendedColors[nextX][y];
                                             textures[vertex] = underlayEast.texture;
                                             textureScales[vertex] = underlayEast.textureScale;
                                             if (unusedFlag == 0) {
                                                break blend;
                                             }
                                          }

                                          colors[vertex] = blendedColors[nextX][nextY];
                                          textures[vertex] = underlayNorthEast.texture;
                                          textureScales[vertex] = underlayNorthEast.textureScale;
                                          if (unusedFlag != 0) {
                                             colors[vertex] = blendedColors[x][y];
                                             textures[vertex] = underlayHere.texture;
                                             textureScales[vertex] = underlayHere.textureScale;
                                          }
                                       } else {
                                          colors[vertex] = blendedColors[x][y];
                                          textures[vertex] = underlayHere.texture;
                                          textureScales[vertex] = underlayHere.textureScale;
                                       }
                                    }

                                    // Underlays have no separate secondary colour, so the
                                    // secondary array repeats the primary one.
                                    if (secondaryColors == null) {
                                       break colorSource;
                                    }

                                    secondaryColors[vertex] = colors[vertex];
                                    if (unusedFlag == 0) {
                                       break colorSource;
                                    }
                                 }

                                 if (secondaryColors != null) {
                                    secondaryColors[vertex] = vertexSecondaryColors[corner];
                                 }

                                 textureScales[vertex] = vertexTextureScales[corner];
                                 textures[vertex] = vertexTextures[corner];
                                 colors[vertex] = vertexColors[corner];
                              }

                              ++vertex;
                           }
                        }

                        // An underlay occludes only under a shape other than 0.
                        if (shape != 0 && underlay.occludes) {
                           occluded = true;
                        }
                     }

                     // Reads the corner heights from this layer; the plane flag below needs all
                     // four to be equal.
                     int heightHere = layer.getElevation(x, y);
                     int heightEast = layer.getElevation(nextX, y);
                     int heightNorthEast = layer.getElevation(nextX, nextY);
                     int heightNorth = layer.getElevation(x, nextY);
                     // On upper planes, a flat tile gets flag 4 combined into OcclusionFlags. This
                     // is skipped when it has no underlay under a non-zero shape or when its
                     // overlay definition, cleared or not, forbids it.
                     if (plane > 0) {
                        boolean flagTile = true;
                        if (underlayId == 0 && shape != 0) {
                           flagTile = false;
                        }

                        if (overlayId > 0 && overlayDefinition != null && !overlayDefinition.allowsPlaneFlag) {
                           flagTile = false;
                        }

                        if (flagTile && heightEast == heightHere && heightNorthEast == heightHere && heightNorth == heightHere) {
                           OcclusionFlags.flags[plane][x][y] = (byte)TileUtil.combineFlags(OcclusionFlags.flags[plane][x][y], 4);
                        }
                     }

                     int cameraValue = 0;
                     int particleValue = 0;
                     // Camera and particle samples are taken only when height differences are
                     // stored; otherwise 0 is passed.
                     if (storeHeightDiffs) {
                        cameraValue = CameraYaw.sampleTile(x, y);
                        particleValue = ParticleState.sampleTile(x, y);
                     }

                     // Passes every per-vertex array filled in overlay-then-underlay order,
                     // triangleCount * 3 entries each, with the optional arrays possibly null.
                     layer.buildTileMesh(x, y, vertexX, heightDiffs, vertexZ, colors, secondaryColors, textures, textureScales, cameraValue, particleValue, occluded);
                     // A tile is reported only after its mesh is built. A tile with no triangles
                     // was reported earlier without a mesh.
                     TileCallbacks.tileBuilt(plane, x, y);
                  }
               }

               ++y;
            }

            ++x;
         }
      } catch (RuntimeException ex) {
         // Object arguments are reduced to {...} or null, while the numbers and the flag appear as
         // values.
         throw PacketBuffer.wrapError(ex, "pa.B(" + (null != referenceLayer?"{...}":"null") + ',' + width + ',' + (layer != null?"{...}":"null") + ',' + plane + ',' + (overlayShapes != null?"{...}":"null") + ',' + check + ',' + length + ',' + (overlayIds != null?"{...}":"null") + ',' + (null != context?"{...}":"null") + ',' + (blendedColors != null?"{...}":"null") + ',' + (null != underlayIds?"{...}":"null") + ',' + storeHeightDiffs + ',' + (null != overlayRotations?"{...}":"null") + ')');
      }
   }
}
