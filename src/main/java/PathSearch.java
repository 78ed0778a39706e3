/**
 * Runs a breadth-first search over the collision flags of a ControlCharsTable for a walker two
 * tiles wide, and holds shared static labels, settings and counters. searchPath uses
 * PathQueue.directions and PathQueue.distances as grids centred on the start. It keeps its
 * frontier in SceneSettings.pixelBuffer and RenderUtil.buffer as a ring queue of x and y, and
 * publishes the stopping tile in ResourceCache.resultCode and PathEnd.lastY. resetState clears
 * lastError, chooseOptionLabels and defaultSettings.
 */
final class PathSearch {

    /**
     * The three fields are cleared before the division, so they stay null even when the division
     * throws and the error is rethrown through PacketBuffer.wrapError.
     */
    public static void resetState(int i) {
        try {
            lastError = null;
            chooseOptionLabels = null;
            defaultSettings = null;
            // divides by zero for any i from -27 to 83
            int check = -113 / ((-i + 28) / 56);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "an.A(" + i + ')');
        }
    }

    /**
     * Breadth-first search for a walker with a 2x2 footprint, starting at (localX, ey). mask picks
     * the arrival test. On arrival the tile goes to ResourceCache.resultCode and
     * PathEnd.lastY and true is returned. When the queue runs dry, the last tile taken is
     * stored there and false is returned. PathQueue.directions must be zero everywhere but the
     * start, since any nonzero cell counts as visited.
     */
    static final boolean searchPath(int size, int x, int y, int dirCount, ControlCharsTable field, int localX, int localY, int sx, int sy,
            int ey, int mask) {
        // When client.unusedFlag is nonzero, noSteps starts false, so the first pass dequeues
        // without the empty test, and mask 9 goes to the exact-tile test instead of reachedWall.
        boolean controlFlag = client.unusedFlag != 0;
        try {
            searchCount++;
            int currentX = localX;
            int currentY = ey;
            // The start sits at cell (64, 64), and offsetX and offsetY turn world tiles into
            // cells. For example, localX 3200 gives offsetX 3136, so tile 3201 maps to column 65.
            int pathState = 64;
            int pathLength = 64;
            int offsetX = localX - pathState;
            // 99 is a value no neighbour step writes; it marks the start as visited so no
            // neighbour can queue it again.
            PathQueue.directions[pathState][pathLength] = 99;
            // any other guard value recurses
            if (dirCount != 4095)
                searchPath(-98, -85, 59, -23, null, -116, -61, -92, -108, 81, 88);
            int offsetY = ey - pathLength;
            // Each queued cell gets its parent's distance plus one, so every cell holds its step
            // count from this zero.
            PathQueue.distances[pathState][pathLength] = 0;
            int writeIndex = 0;
            // The queue is a 4096-slot ring split across SceneSettings.pixelBuffer and RenderUtil.buffer,
            // and both indices wrap with & 4095.
            SceneSettings.pixelBuffer[writeIndex] = currentX;
            int readIndex = 0;
            // After seeding, writeIndex is 1 and readIndex is 0, so the queue holds only the
            // start.
            RenderUtil.buffer[writeIndex++] = currentY;
            // These flags are indexed by tile coordinates relative to field.baseX and field.baseY,
            // which is why flagX and flagY are kept apart from the grid cell.
            int[][] collisionMap = field.flags;
            // while set, the queue is checked for remaining steps before the next one is taken
            boolean noSteps = !controlFlag;
            while (true) {
                if (noSteps) {
                    // The complements are equal only when the indices are, so this is the
                    // empty-queue test.
                    if (~writeIndex == ~readIndex) {
                        ResourceCache.resultCode = currentX;
                        PathEnd.lastY = currentY;
                        return false;
                    }
                    noSteps = false;
                    continue;
                }
                currentY = RenderUtil.buffer[readIndex];
                currentX = SceneSettings.pixelBuffer[readIndex];
                pathState = currentX - offsetX;
                // Addition binds before &, so this is (readIndex + 1) & 4095, and index 4095 wraps
                // to 0.
                readIndex = 4095 & 1 + readIndex;
                int gridY = currentY - offsetY;
                int flagX = -field.baseX + currentX;
                int flagY = -field.baseY + currentY;
                // mask chooses the arrival test. -4 tests the exact tile only. -3, -2 and -1 call
                // RouteCheck.reachedArea, reachedAreaEdge and reachedArea with a 2x2 size. 0 to 3
                // use reachedWall, and 9 does too unless controlFlag is set. Any other value uses
                // reachedDecoration. Each break checkDestination skips the exact test and goes on
                // to expansion.
                checkDestination: {
                    checkExact: {
                        if (mask != -4) {
                            if (mask == -3) {
                                if (RouteCheck.reachedArea(-85, sx, currentY, 2, localY, 2, currentX, x, sy)) {
                                    ResourceCache.resultCode = currentX;
                                    PathEnd.lastY = currentY;
                                    return true;
                                }
                                break checkDestination;
                            }
                            if (mask == -2) {
                                if (field.reachedAreaEdge(sx, sy, 2, 2, y, currentY, currentX, x, 2883968, localY)) {
                                    PathEnd.lastY = currentY;
                                    ResourceCache.resultCode = currentX;
                                    return true;
                                }
                                break checkDestination;
                            }
                            if (mask == -1) {
                                if (field.reachedArea(x, currentY, (byte) 66, sx, currentX, y, 2, localY, sy)) {
                                    PathEnd.lastY = currentY;
                                    ResourceCache.resultCode = currentX;
                                    return true;
                                }
                                break checkDestination;
                            }
                            if (mask != 0 && mask != 1 && mask != 2 && mask != 3) {
                                if (mask != 9) {
                                    if (field.reachedDecoration(localY, mask, size, x, 2, currentX, -19527, currentY)) {
                                        ResourceCache.resultCode = currentX;
                                        PathEnd.lastY = currentY;
                                        return true;
                                    }
                                    break checkDestination;
                                }
                                if (controlFlag)
                                    break checkExact;
                            }
                            if (field.reachedWall(3981, size, x, mask, 2, currentY, currentX, localY)) {
                                ResourceCache.resultCode = currentX;
                                PathEnd.lastY = currentY;
                                return true;
                            }
                            break checkDestination;
                        }
                    }
                    // Exact arrival at (x, localY), reached for mask -4 and for mask 9 while
                    // controlFlag is set.
                    if (~currentX == ~x && ~currentY == ~localY) {
                        ResourceCache.resultCode = currentX;
                        PathEnd.lastY = currentY;
                        return true;
                    }
                }
                // Each neighbour below is queued only when its cell is unvisited (direction 0),
                // its index stays within 0..126, and the flags of the cells the 2x2 footprint
                // newly covers clear the given mask. It then gets a direction code and this
                // distance.
                int nextDistance = 1 + PathQueue.distances[pathState][gridY];
                // The footprint spans columns flagX and flagX + 1 and rows flagY and flagY + 1, so
                // a step to x - 1 tests column flagX - 1 at both rows.
                if (pathState > 0 && PathQueue.directions[pathState - 1][gridY] == 0
                        && (0x43a40000 & collisionMap[flagX - 1][flagY]) == 0
                        && (0x4e240000 & collisionMap[flagX - 1][flagY + 1]) == 0) {
                    SceneSettings.pixelBuffer[writeIndex] = currentX - 1;
                    RenderUtil.buffer[writeIndex] = currentY;
                    PathQueue.directions[pathState - 1][gridY] = 2;
                    writeIndex = 4095 & writeIndex + 1;
                    PathQueue.distances[pathState - 1][gridY] = nextDistance;
                }
                // A step to x + 1 tests column flagX + 2, the first column past the footprint.
                if (pathState < 126 && PathQueue.directions[pathState + 1][gridY] == 0
                        && (0x60e40000 & collisionMap[flagX + 2][flagY]) == 0
                        && (0x78240000 & collisionMap[flagX + 2][flagY + 1]) == 0) {
                    SceneSettings.pixelBuffer[writeIndex] = currentX + 1;
                    RenderUtil.buffer[writeIndex] = currentY;
                    writeIndex = 4095 & writeIndex + 1;
                    PathQueue.directions[pathState + 1][gridY] = 8;
                    PathQueue.distances[pathState + 1][gridY] = nextDistance;
                }
                // A step to y - 1 tests row flagY - 1 under both footprint columns.
                if (gridY > 0 && PathQueue.directions[pathState][gridY - 1] == 0
                        && (0x43a40000 & collisionMap[flagX][flagY - 1]) == 0
                        && (0x60e40000 & collisionMap[flagX + 1][flagY - 1]) == 0) {
                    SceneSettings.pixelBuffer[writeIndex] = currentX;
                    RenderUtil.buffer[writeIndex] = currentY - 1;
                    PathQueue.directions[pathState][gridY - 1] = 1;
                    writeIndex = 4095 & writeIndex + 1;
                    PathQueue.distances[pathState][gridY - 1] = nextDistance;
                }
                // A step to y + 1 tests row flagY + 2 under both footprint columns.
                if (gridY < 126 && PathQueue.directions[pathState][gridY + 1] == 0
                        && (0x4e240000 & collisionMap[flagX][flagY + 2]) == 0
                        && (0x78240000 & collisionMap[flagX + 1][flagY + 2]) == 0) {
                    SceneSettings.pixelBuffer[writeIndex] = currentX;
                    RenderUtil.buffer[writeIndex] = currentY + 1;
                    PathQueue.directions[pathState][gridY + 1] = 4;
                    writeIndex = 4095 & writeIndex + 1;
                    PathQueue.distances[pathState][gridY + 1] = nextDistance;
                }
                // Diagonal steps test three cells: the new corner and one cell on each adjacent
                // edge. Their direction codes are sums of the axis codes: 3 = 2 + 1, 9 = 8 + 1, 6
                // = 2 + 4 and 12 = 8 + 4.
                if (pathState > 0 && gridY > 0 && PathQueue.directions[pathState - 1][gridY - 1] == 0
                        && (0x4fa40000 & collisionMap[flagX - 1][flagY]) == 0
                        && (0x43a40000 & collisionMap[flagX - 1][flagY - 1]) == 0
                        && (0x63e40000 & collisionMap[flagX][flagY - 1]) == 0) {
                    SceneSettings.pixelBuffer[writeIndex] = currentX - 1;
                    RenderUtil.buffer[writeIndex] = currentY - 1;
                    PathQueue.directions[pathState - 1][gridY - 1] = 3;
                    writeIndex = 4095 & writeIndex + 1;
                    PathQueue.distances[pathState - 1][gridY - 1] = nextDistance;
                }
                if (pathState < 126 && gridY > 0 && PathQueue.directions[pathState + 1][gridY - 1] == 0
                        && (0x63e40000 & collisionMap[flagX + 1][flagY - 1]) == 0
                        && (0x60e40000 & collisionMap[flagX + 2][flagY - 1]) == 0
                        && (0x78e40000 & collisionMap[flagX + 2][flagY]) == 0) {
                    SceneSettings.pixelBuffer[writeIndex] = currentX + 1;
                    RenderUtil.buffer[writeIndex] = currentY - 1;
                    writeIndex = 4095 & writeIndex + 1;
                    PathQueue.directions[pathState + 1][gridY - 1] = 9;
                    PathQueue.distances[pathState + 1][gridY - 1] = nextDistance;
                }
                if (pathState > 0 && gridY < 126 && PathQueue.directions[pathState - 1][gridY + 1] == 0
                        && (0x4fa40000 & collisionMap[flagX - 1][flagY + 1]) == 0
                        && (0x4e240000 & collisionMap[flagX - 1][flagY + 2]) == 0
                        && (0x7e240000 & collisionMap[flagX][flagY + 2]) == 0) {
                    SceneSettings.pixelBuffer[writeIndex] = currentX - 1;
                    RenderUtil.buffer[writeIndex] = currentY + 1;
                    writeIndex = 4095 & writeIndex + 1;
                    PathQueue.directions[pathState - 1][gridY + 1] = 6;
                    PathQueue.distances[pathState - 1][gridY + 1] = nextDistance;
                }
                if (pathState < 126 && gridY < 126 && PathQueue.directions[pathState + 1][gridY + 1] == 0
                        && (0x7e240000 & collisionMap[flagX + 1][flagY + 2]) == 0
                        && (0x78240000 & collisionMap[flagX + 2][flagY + 2]) == 0
                        && (0x78e40000 & collisionMap[flagX + 2][flagY + 1]) == 0) {
                    SceneSettings.pixelBuffer[writeIndex] = currentX + 1;
                    RenderUtil.buffer[writeIndex] = currentY + 1;
                    PathQueue.directions[pathState + 1][gridY + 1] = 12;
                    writeIndex = 4095 & writeIndex + 1;
                    PathQueue.distances[pathState + 1][gridY + 1] = nextDistance;
                }
                // The next pass checks for an empty queue before dequeuing again.
                noSteps = true;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "an.B(" + size + ',' + x + ',' + y + ',' + dirCount + ',' + (field != null ? "{...}" : "null")
                    + ',' + localX + ',' + localY + ',' + sx + ',' + sy + ',' + ey + ',' + mask + ')');
        }
    }

    /**
     * Menu title with one string per language, set to null by resetState.
     */
    static LocalizedText chooseOptionLabels = new LocalizedText("Choose Option", "Wähl eine Option", "Choisir une option", "Selecionar opção");

    static LayoutHelper defaultSettings = new LayoutHelper(57, -1);

    /**
     * Rises by one on each searchPath entry, including the recursive call made when dirCount is
     * not 4095.
     */
    static int searchCount;

    /**
     * Only written here, where resetState sets it to null.
     */
    static String lastError;

    // call counters, zeroed by ParamTable.resetState
    static int emitCounter;
    static int handleCounter;
    static int fetchCounter;
    static int buildCounter;
}
