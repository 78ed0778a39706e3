/**
 * Groups static client routines with a node type whose instance fields hold PcmSample, Instrument,
 * SampleStream and Skeleton references. processEntries ticks ModelLoader.queue, counting down each
 * entry's delays and calling SceneHelper.highlightTile to place the new object and later put the
 * old one back. drawScanlines fills an ellipse into ToolkitModel.pixelRows, with the inner part in
 * one colour and the ring around it in another. queueMessage adds a QueuedMessage to
 * MessageQueues.pending. clearTileState and clearStatics drop references, and updateSelection ends
 * a selection whose component is gone. Most methods rewrap a RuntimeException through
 * PacketBuffer.wrapError with their arguments.
 */
final class ScreenController extends Node {
	/** The outgoing packet type its senders name ScreenController.keyEventsPacket. */
	static LayoutHelper keyEventsPacket = new LayoutHelper(49, -1);

	static final void processEntries(int key) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			drawCallCount2++;
			if (key != -1)
				return;

			// Without client.unusedFlag an empty queue skips the loop; each pass handles one
			// entry, whose lastIndex and flags count down once per call.
			ModelLoader timer = (ModelLoader) ModelLoader.queue.advanceFirst((byte) 61);
			if (flowFlag || timer != null) {
				do {
					if (timer.lastIndex > 0)
						timer.lastIndex--;

					update: {
						// once the delay runs out, put the old object back and drop the entry
						if (timer.lastIndex == 0) {
							// While offsetY is 0 or more and RenderHelper.lookupFlag(textureId,
							// offsetY) is false, the break leaves the entry queued and also skips
							// its flags step, so the restore is retried on the next call.
							if (timer.offsetY >= 0
									&& !RenderHelper.lookupFlag(timer.textureId, timer.offsetY, (byte) 115))
								break update;
							// key is -1 here, so key ^ 0xffff80ff is 0x7f00, the same last
							// argument the placing call below passes.
							SceneHelper.highlightTile(timer.vertexCount, timer.shadeLevel, -1,
									timer.textureId, timer.animFrame, timer.offsetX, timer.baseColor,
									timer.offsetY, key ^ 0xffff80ff);
							timer.unlink((byte) -13);
							if (!flowFlag)
								break update;
						}

						if (timer.flags > 0)
							timer.flags--;

						// The tile must lie at least one tile inside every map edge: shadeLevel (y) from 1
						// to MapBuilder.mapHeight - 2 and offsetX (x) from 1 to MapBuilder.mapWidth - 2.
						if (timer.flags == 0 && ~timer.shadeLevel <= -2 && timer.offsetX >= 1
								&& ~timer.shadeLevel >= ~(MapBuilder.mapHeight - 2)
								&& timer.offsetX <= MapBuilder.mapWidth - 2
								&& (timer.faceCount < 0 || RenderHelper.lookupFlag(timer.cacheHits, timer.faceCount, (byte) 111))) {

							SceneHelper.highlightTile(timer.vertexCount, timer.shadeLevel, -1, timer.cacheHits,
									timer.animFrame, timer.offsetX, timer.baseSize, timer.faceCount, 0 | 0x7f00);

							// With flags at -1, both flags > 0 and flags == 0 fail from now on, so
							// the placement runs once.
							timer.flags = -1;

							// With offsetY and faceCount both -1, the entry is dropped right after
							// placing and never reaches the restore stage.
							if (timer.offsetY == timer.faceCount && timer.offsetY == -1) {
								timer.unlink((byte) -13);
								if (!flowFlag)
									break update;
							}
							// A change matching the old object in id, rotation and kind leaves
							// nothing to revert, so the entry goes; otherwise it waits for
							// lastIndex (the despawn delay) to reach 0.
							if (timer.faceCount == timer.offsetY && timer.baseColor == timer.baseSize
									&& timer.textureId == timer.cacheHits)
								timer.unlink((byte) -13);
						}
					}
					// nextCursor takes no entry and continues from the cursor that advanceFirst
					// started.
					timer = (ModelLoader) ModelLoader.queue.nextCursor(key ^ 0x9c405171);
				} while (timer != null);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "ep.E(" + key + ')');
		}
	}

	/**
	 * Draws a clipped ellipse row by row: the inner span uses colorMid,
	 * the ring around it uses colorEdge.
	 */
	static final void drawScanlines(int row, byte tag, int origin,
			int colorMid, int radiusX, int colorEdge, int centerX,
			int radiusY) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			drawScanlineCount++;
			int xOff = 0;
			int yRem = radiusY;
			int yOff = 0;
			// These are the inner half-axes, since the ring is origin wide: radiusX 10, radiusY 6
			// and origin 2 give an inner 8 by 4 ellipse.
			int dxSpan = -origin + radiusX;
			// Any tag but -34 draws nothing; past this point tag + 34 is 0, the same first
			// argument the other clamp calls pass.
			if (tag != -34)
				return;
			int dySpan = radiusY + -origin;
			int spanSq = radiusX * radiusX;
			int rSq = radiusY * radiusY;
			int dxSq = dxSpan * dxSpan;
			int dySq = dySpan * dySpan;
			// Java uses only the low five bits of an int shift count, so sq1 to sq4, sh1 and sh2
			// shift by 1 (doubling) and stepA to stepD below shift by 2 (times four).
			int sq1 = rSq << 1434711041;
			int sq2 = spanSq << -105863935;
			int sq3 = dySq << -1569266559;
			int sq4 = dxSq << -1308711551;
			int sh1 = radiusY << -1036888639;
			int sh2 = dySpan << 1640263169;
			// These are incremental error terms: errA and errB advance xOff, the outer half-width,
			// and errC and errD advance yOff, the inner half-width, using only additions per row.
			int errA = sq1 + spanSq * (1 + -sh1);
			int errB = -((sh1 - 1) * sq2) + rSq;
			int errC = (-sh2 + 1) * dxSq - -sq3;
			int errD = -(sq4 * (sh2 - 1)) + dySq;
			int stepA = spanSq << -166584350;
			int stepB = rSq << -611887294;
			int stepC = dxSq << 909102530;
			int stepD = dySq << 67837698;
			int incA = 3 * sq1;
			int incB = sq2 * (-3 + sh1);
			int incC = sq3 * 3;
			int incD = (sh2 - 3) * sq4;
			int incE = stepB;
			int incF = stepA * (radiusY - 1);
			int incG = stepD;
			// The centre row is drawn first with the full radii; later rows are clipped vertically
			// here and horizontally by clamping each end to Raster.clipLeft..clipRight.
			if (row >= ClientState.clipTop && row <= Raster.clipBottom) {
				int[] is = ToolkitModel.pixelRows[row];
				int cxMinusEdge = MathUtil.clamp(0, -radiusX + centerX,
						Raster.clipLeft, Raster.clipRight);
				int cxPlusEdge = MathUtil.clamp(0, centerX - -radiusX,
						Raster.clipLeft, Raster.clipRight);
				int cxMinusXdiv = MathUtil.clamp(tag + 34, centerX + -dxSpan,
						Raster.clipLeft, Raster.clipRight);
				int cxPlusXdiv = MathUtil.clamp(tag + 34, centerX - -dxSpan,
						Raster.clipLeft, Raster.clipRight);
				Raster.fillSpan((byte) 115, cxMinusEdge, cxMinusXdiv, colorEdge, is);
				Raster.fillSpan((byte) 115, cxMinusXdiv, cxPlusXdiv, colorMid, is);
				Raster.fillSpan((byte) 115, cxPlusXdiv, cxPlusEdge, colorEdge, is);
			}
			int incH = (-1 + dySpan) * stepC;
			if (flowFlag || yRem > 0) {
				do {
					// Rows within dySpan of the centre cross the inner ellipse and get edge, mid
					// and edge spans; in the example, offset 5 gets a single edge span and offsets
					// 4 down to 0 get three.
					boolean cascade = yRem <= dySpan;
					if (cascade) {
						if (errC < 0) {
							do {
								errD += incG;
								errC += incC;
								incG += stepD;
								yOff++;
								incC += stepD;
							} while (errC < 0);
						}
						if (errD < 0) {
							errD += incG;
							errC += incC;
							yOff++;
							incG += stepD;
							incC += stepD;
						}
						errC += -incH;
						errD += -incD;
						incH -= stepC;
						incD -= stepC;
					}
					if (errA < 0) {
						do {
							errB += incE;
							errA += incA;
							xOff++;
							incA += stepB;
							incE += stepB;
						} while (errA < 0);
					}
					if (errB < 0) {
						errA += incA;
						errB += incE;
						incA += stepB;
						xOff++;
						incE += stepB;
					}
					errB += -incB;
					errA += -incF;
					incB -= stepA;
					// yRem counts down from radiusY, so rows row - yRem and row + yRem are drawn
					// in pairs; the last pass, at yRem 0, repaints row itself.
					yRem--;
					incF -= stepA;
					int rowLo = row + -yRem;
					int rowHi = row + yRem;
					// The pair is skipped when both rows lie above clipTop or both lie below
					// clipBottom; each row is then checked on its own below.
					if (ClientState.clipTop <= rowHi && rowLo <= Raster.clipBottom) {
						int xPlus = MathUtil.clamp(0, centerX - -xOff,
								Raster.clipLeft, Raster.clipRight);
						int xMinus = MathUtil.clamp(0, centerX - xOff,
								Raster.clipLeft, Raster.clipRight);
						if (cascade) {
							int yPlus = MathUtil.clamp(0, yOff + centerX,
									Raster.clipLeft, Raster.clipRight);
							int yMinus = MathUtil.clamp(0, centerX + -yOff,
									Raster.clipLeft, Raster.clipRight);
							if (ClientState.clipTop <= rowLo) {
								int[] is = ToolkitModel.pixelRows[rowLo];
								Raster.fillSpan((byte) 115, xMinus, yMinus, colorEdge, is);
								Raster.fillSpan((byte) 115, yMinus, yPlus, colorMid, is);
								Raster.fillSpan((byte) 115, yPlus, xPlus, colorEdge, is);
							}
							// continue in a do-while jumps to the yRem > 0 test, so a rowHi below
							// the clip ends only this pass.
							if (Raster.clipBottom < rowHi)
								continue;
							int[] is = ToolkitModel.pixelRows[rowHi];
							Raster.fillSpan((byte) 115, xMinus, yMinus, colorEdge, is);
							Raster.fillSpan((byte) 115, yMinus, yPlus, colorMid, is);
							Raster.fillSpan((byte) 115, yPlus, xPlus, colorEdge, is);
							if (!flowFlag)
								continue;
						}
						if (rowLo >= ClientState.clipTop)
							Raster.fillSpan((byte) 115, xMinus, xPlus, colorEdge, ToolkitModel.pixelRows[rowLo]);
						if (Raster.clipBottom >= rowHi)
							Raster.fillSpan((byte) 115, xMinus, xPlus, colorEdge, ToolkitModel.pixelRows[rowHi]);
					}
				} while (yRem > 0);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("ep.D(" + row + ',' + tag
					+ ',' + origin + ',' + colorMid + ',' + radiusX
					+ ',' + colorEdge + ',' + centerX + ',' + radiusY + ')'));
		}
	}

	static final void queueMessage(int kind, int sourceId,
			int level, int timeout, long time, String sender,
			boolean flagA, int code, String text,
			boolean flagB, int colour) {
		try {
			processCallCount++;
			// Nothing is queued while MessageGate.blocked is set or once MessageCounter.count
			// reaches 500.
			if (!MessageGate.blocked && MessageCounter.count < 500) {
				colour = (colour == -1 ? TextDefaults.color : colour);
				QueuedMessage queued = new QueuedMessage(text, sender, colour, kind, sourceId, time, level, timeout, flagA, flagB);
				// Only code 500 queues the message, and the QueuedMessage built above is otherwise
				// dropped; code 499, for instance, adds nothing.
				if (!(code != 500)) {
					MessageQueues.pending.add(queued, (byte) 37);
					MessageCounter.count++;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("ep.A(" + kind + ','
					+ sourceId + ',' + level + ',' + timeout + ','
					+ time + ',' + (sender != null ? "{...}" : "null") + ','
					+ flagA + ',' + code + ','
					+ (text != null ? "{...}" : "null") + ',' + flagB + ','
					+ colour + ')'));
		}
	}

	final void clearTileState(int key) {
		try {
			clearCallCount++;
			dataSource = null;
			pendingNode = null;
			pendingTarget = null;
			// dataSource, pendingNode and pendingTarget are always cleared, but cache only when
			// key is -1.
			if (key != -1)
				return;
			cache = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "ep.B(" + key + ')');
		}
	}

	public static void clearStatics(int mode) {
		try {
			loader = null;
			// Every mode ends with loader null, since it was already cleared just above.
			if (mode != 1)
				loader = null;
			titleCache = null;
			titleLoadedLabel = null;
			messageQueue = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "ep.C(" + mode + ')');
		}
	}

	ScreenController()
	{
	}

	int stateA;
	int stateB;
	int stateC;
	int stateD;
	int stateE;
	int stateF;
	int stateG;
	int stateH;
	int selectedIndex;
	int stateI;
	static int processCallCount;
	static int clearCallCount;
	static int drawScanlineCount;
	static int queueCount;
	static SoundRequest loader;
	int loadedCount;
	int frameTimer;
	PcmSample pendingTarget;
	Instrument pendingNode;
	SampleStream dataSource;
	int retryCount;
	static LayoutHelper titleCache = new LayoutHelper(66, 2);
	Skeleton cache;
	int pendingState;
	int dirtyFlag;
	int highlightX;
	int highlightY;
	static LocalizedText titleLoadedLabel = new LocalizedText(
			"Loaded title screen", "Titelbild geladen.", "\311cran-titre charg\351", "Tela t\355tulo carregada");
	static int drawCallCount2;
	static LayoutHelper messageQueue = new LayoutHelper(75, 10);
	// set once an interface drag has moved past the component's drag threshold
	static boolean dragStarted;
	// cycles the dragged component (ConnectionState.session) has been held, counted by
	// StaticObject.updateHover; the drag counts as moved only after its dragDeadTime
	static int dragCycles;

	/**
	 * The target mode's upkeep in each tick's interface pass (GameTick): a selection whose
	 * component no longer exists or is hidden ends, as a click outside the targets ends it
	 * (GameCamera.processPendingFrame). The argument is not used.
	 */
	static final void updateSelection(int dummy) {
		if (!SceneController.spellSelected)
			return;
		CachedTile component = Widgets.find(SceneController.selectedSlot, false, SceneController.selectedComponentId);
		if (component == null || component.hidden)
			GameCamera.processPendingFrame(-1);
	}
}
