/*
 * Provides static client helpers that share a set of call counters and statics. One group sets
 * camera and input fields, and one resets status text. One unpacks a loc key to walk the player to
 * a loc. One finds the widget a component is linked to, and one picks a menu verb. The largest
 * merges flagged tile cells into boxes and queues them through SceneUtils. Several methods null
 * shared statics such as cachedState and loadingMessages, which are set again only by their
 * initializers here. Each method rethrows any RuntimeException through PacketBuffer.wrapError,
 * tagged with its name and arguments.
 */
import java.awt.Color;

final class MapTileProcessor {

	/**
	 * Copies hState, index and frame into CameraView, InputDefaults and WidgetLookup, then counts
	 * the call in frameCount.
	 */
	static final void applyCameraState(int index, int hState, int frame, byte seed) {
		try {
			CameraView.hState = hState;
			InputDefaults.defaultFlags = index;
			// seed must be -10 or less, or 104 or more, so that (seed - 47) / 57 is nonzero; for
			// seed from -9 to 103 the division throws ArithmeticException after hState and
			// defaultFlags are already written.
			int divisor = 75 / ((seed - 47) / 57);
			WidgetLookup.defaultPending = frame;
			MapTileProcessor.frameCount++;
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "oc.B(" + index + ',' + hState + ',' + frame + ',' + seed + ')');
		}
	}

	/**
	 * Unpacks a loc key (a menu entry's identifier: the loc id in the high word, its shape type and
	 * rotation in the low one) and walks the local player to the loc at (tileX, tileZ): the loc
	 * actions of SoundMixer.handleEvent call it after their packet. Java masks int shift distances
	 * to 5 bits and long ones to 6, so the shifts below are by 14, 20 and 32.
	 */
	static final void placeObject(boolean keepCache, long packed, int tileX, int tileZ) {
		try {
			// Unless keepCache is set, cachedState is dropped before the walk.
			evalCount++;
			if (!keepCache) {
				cachedState = null;
			}
			// The mask 0x7f1b2 keeps bits 14 to 18 after the shift, so typeCode is 0..31 (packed =
			// 22 << 14 gives 22); 0x3427c3 keeps bits 20 and 21, so rotation is 0..3.
			int typeCode = ((int) packed & 0x7f1b2) >> 1378187246;
			int rotation = ((int) packed & 0x3427c3) >> 2098669396;
			// The unsigned shift brings the high word down and & 0x7fffffff clears its sign bit,
			// so modelId is never negative.
			int modelId = (int) (packed >>> 984360928) & 0x7fffffff;
			// ~t equal to -11, -12 or -23 means t is 10, 11 or 22; only those types use the
			// definition's footprint.
			if (~typeCode == -11 || (~typeCode == -12) || (~typeCode == -23)) {
				// loadModel(0, id) returns the cached definition or decodes and caches one.
				ObjectDefinition model = ModelCache2.loadModel(0, modelId);
				int width;
				int height;
				// Rotation 0 or 2 keeps sizeX as width, while 1 and 3 swap the two, turning the
				// footprint a quarter turn. A nonzero client.unusedFlag swaps them for 0 and 2 as
				// well.
				if ((~rotation == -1) || (rotation == 2)) {
					width = model.sizeX;
					height = model.sizeY;
					if (client.unusedFlag != 0) {
						width = model.sizeY;
						height = model.sizeX;
					}
				}
				else {
					width = model.sizeY;
					height = model.sizeX;
				}
				int boundsHint = model.accessFlags;
				// Because << binds tighter than &, the mask keeps the low four bits of the left
				// shift, and the right shift by 4 - rotation brings back the bits pushed out:
				// 0b1001 with rotation 1 gives 0b0010 + 0b0001 = 0b0011.
				if (rotation != 0) {
					// rotates the 4-bit mask left by the rotation
					boundsHint = (0xf & boundsHint << rotation) + (boundsHint >> -rotation + 4);
				}
				// Types 10, 11 and 22 walk with the rotated width, height and mask, a type and
				// rotation of 0, and index 0 of the active scene's offsets and heights.
				PathFinder.walkTo(width, -75, tileX, boundsHint, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], 0, tileZ, height, true, 0);
			}
			else {
				// Every other type walks with zero size and mask but passes the unpacked typeCode
				// and rotation.
				PathFinder.walkTo(0, -119, tileX, 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], typeCode, tileZ, 0, true, rotation);
			}
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "oc.E(" + keepCache + ',' + packed + ',' + tileX + ',' + tileZ + ')');
		}
	}

	/**
	 * Counts the call, calls LayerRenderer.submitTransform with SceneCacheHolder.statusPacket,
	 * then appends four texts to ClientState.textBuffer in a fixed order.
	 */
	static final void resetUiState(int token) {
		try {
			UiCounters.resetCount++;
			LayerRenderer.submitTransform(SceneCacheHolder.statusPacket, 0);
			// Only token 17147 keeps loadingMessages; findLinkedTarget passes 48, which clears it.
			if (token != 17147) {
				loadingMessages = null;
			}
			actionCount++;
			ClientState.textBuffer.appendText(TextSource.get((byte) -108), true);
			ClientState.textBuffer.appendValue(StatusText.primary, -94);
			ClientState.textBuffer.appendValue(HintText.value, -65);
			ClientState.textBuffer.appendText(FooterText.value, true);
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "oc.A(" + token + ')');
		}
	}

	/**
	 * Returns the widget linked to target. It looks it up directly by linkedId when that is not
	 * -1. Otherwise it scans the open sub-interfaces (Instrument.nodes) for the first one whose
	 * interface id (tileFlag) is target's interface (the top 16 bits of its id) and returns the
	 * component it is opened in (the node's key), or null when the interface is not open in one.
	 */
	static final CachedTile findLinkedTarget(CachedTile target, byte phase) {
		int unused = client.unusedFlag;
		try {
			callCount++;
			if (target.linkedId != -1) {
				return Widgets.lookup(target.linkedId, (byte) 114);
			}
			// The shift distance masks to 16, leaving the interface id: a target.id of 0x00030005
			// gives key 3.
			int key = target.id >>> -1851043408;
			NodeTableIterator iterator = new NodeTableIterator(Instrument.nodes);
			// A phase of -41 or more also runs resetUiState(48), dropping loadingMessages, before
			// the scan.
			if (phase >= -41) {
				resetUiState(48);
			}
			SubInterface loader = (SubInterface) iterator.first(0);
			// more alternates a null check on the current node with a key comparison, so the scan
			// ends at the first match or when next yields null.
			int more = unused != 0 ? 0 : 1;
			while (true) {
				if (more != 0) {
					if (loader == null) {
						return null;
					}
					more = 0;
				}
				else {
					if (loader.tileFlag == key) {
						// The node's key is narrowed to int and used as the component id for the
						// lookup.
						return Widgets.lookup((int) loader.key, (byte) 113);
					}
					loader = (SubInterface) iterator.next((byte) -50);
					more = 1;
				}
			}
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "oc.G(" + (target != null ? "{...}" : "null") + ',' + phase + ')');
		}
	}

	/**
	 * Merges runs of flagged tiles into larger boxes, queues each box and clears the flags it used.
	 */
	static final void buildTileFaces(int planeCount, int pass, SceneContext scene) {
		int unused = client.unusedFlag;
		try {
			Notices.renderTiles(scene);
			regionCount++;
			// ~planeCount < -2 means planeCount > 1. This pass walks x from 0 to mapWidth - 1 and
			// z from 0 to mapHeight - 1, since the tests exit once x or z reaches the size.
			if (~planeCount < -2) {
				int x = 0;
				int xPass = unused != 0 ? 0 : 1;
				xLoop: while (true) {
					if (xPass == 0) {
						int z = 0;
						int zPass = unused != 0 ? 0 : 1;
						while (true) {
							if (zPass != 0) {
								if (~MapBuilder.mapHeight >= ~z) {
									x++;
									xPass = 1;
									continue xLoop;
								}
								zPass = 0;
								continue;
							}
							// ~v == -3 means v == 2. SceneCache.shiftTileLayers runs for each tile
							// whose plane-1 setting has that bit, before any box is built.
							if (~(2 & TileSettings.flags[1][x][z]) == -3) {
								SceneCache.shiftTileLayers(x, z);
							}
							z++;
							zPass = 1;
						}
					}
					if (~MapBuilder.mapWidth >= ~x) {
						break;
					}
					xPass = 0;
				}
			}
			// Boxes are built only when pass is 2, for planes 0 to planeCount - 1.
			if (pass != 2) {
				return;
			}
			int plane = 0;
			int planePass = unused != 0 ? 0 : 1;
			planeLoop: while (true) {
				if (planePass == 0) {
					int z = 0;
					int zPass = unused != 0 ? 0 : 1;
					while (true) {
						if (zPass != 0) {
							// These bounds are inclusive: z runs 0..mapHeight and x 0..mapWidth,
							// so OcclusionFlags needs one cell more than the map size on each
							// axis.
							if (MapBuilder.mapHeight < z) {
								plane++;
								planePass = 1;
								continue planeLoop;
							}
							zPass = 0;
							continue;
						}
						int x = 0;
						int xPass = unused != 0 ? 0 : 1;
						while (true) {
							if (xPass != 0) {
								if (x > MapBuilder.mapWidth) {
									z++;
									zPass = 1;
									break;
								}
								xPass = 0;
								continue;
							}
							// Bit 1 builds a box along z at this x. zStart and zEnd first extend
							// while the neighbouring cell on this plane has bit 1. planeLow and
							// planeHigh then extend while every cell of zStart..zEnd on the next
							// plane has it.
							if (~(OcclusionFlags.flags[plane][x][z] & 1) != -1) {
								int zStart = z;
								int zEnd = z;
								int planeLow = plane;
								int growStart = unused != 0 ? 0 : 1;
								while (true) {
									if (growStart != 0) {
										int growEnd;
										// ~zStart < -1 means zStart > 0, so index -1 is never
										// read.
										if (~zStart < -1) {
											if ((OcclusionFlags.flags[plane][x][-1 + zStart] & 1) != 0) {
												growStart = 0;
												continue;
											}
											growEnd = unused != 0 ? 0 : 1;
										}
										else {
											growEnd = 1;
										}
										while (true) {
											if (growEnd != 0) {
												// ~mapHeight < ~zEnd means zEnd < mapHeight, so zEnd
												// + 1 stays in range.
												if (~MapBuilder.mapHeight < ~zEnd && ~(OcclusionFlags.flags[plane][x][1 + zEnd] & 1) != -1) {
													growEnd = 0;
													continue;
												}
												int planeHigh = plane;
												int growLow = unused != 0 ? 0 : 1;
												int growHigh;
												lowLoop: while (true) {
													if (growLow == 0) {
														int zScan = zStart;
														int scanPass = unused != 0 ? 0 : 1;
														while (true) {
															if (scanPass != 0) {
																if (zScan > zEnd) {
																	planeLow--;
																	growLow = 1;
																	continue lowLoop;
																}
																scanPass = 0;
																continue;
															}
															if (~(1 & OcclusionFlags.flags[-1 + planeLow][x][zScan]) == -1 && unused == 0) {
																growHigh = 1;
																break;
															}
															zScan++;
															scanPass = 1;
														}
													}
													else {
														// ~planeLow < -1 means planeLow > 0; the run drops a
														// plane only if all its cells there are flagged.
														if (~planeLow < -1) {
															growLow = 0;
															continue;
														}
														growHigh = unused != 0 ? 0 : 1;
													}
													break;
												}
												// Upward growth stops at plane 3 whatever planeCount
												// is, so planes above those this call loops over are
												// read.
												highLoop: while (true) {
													if (growHigh == 0) {
														int zScan = zStart;
														int scanPass = unused != 0 ? 0 : 1;
														while (true) {
															if (scanPass != 0) {
																if (zEnd < zScan) {
																	planeHigh++;
																	growHigh = 1;
																	continue highLoop;
																}
																scanPass = 0;
																continue;
															}
															if (~(1 & OcclusionFlags.flags[planeHigh - -1][x][zScan]) == -1 && unused == 0) {
																break;
															}
															zScan++;
															scanPass = 1;
														}
													}
													else if (~planeHigh > -4) {
														growHigh = 0;
														continue;
													}
													break;
												}
												// ~n <= -3 means n >= 2. Example: bit 1 only on z 3
												// and 4 of x 5, planes 0 and 1, gives 2 × 2 = 4 and
												// is queued with x bounds 640 and 640 and z bounds
												// 384 to 640. A lone cell gives 1 and keeps its
												// flag.
												if (~((1 + (-zStart + zEnd)) * (1 + (planeHigh + -planeLow))) <= -3) {
													// Tiles scale by 128; the vertical range runs from
													// planeHigh's height at (x, zStart) less 240 to
													// planeLow's height there.
													SceneUtils.queueEntity(1, 128 * x, x * 128, 128 * zStart, 128 * zEnd + 128,
															client.tileHeights[planeHigh][x][zStart] + -240, client.tileHeights[planeLow][x][zStart]);
													int clearPlane = planeLow;
													int planeStep = unused != 0 ? 0 : 1;
													clearLoop: while (true) {
														if (planeStep == 0) {
															int clearZ = zStart;
															int zStep = unused != 0 ? 0 : 1;
															while (true) {
																if (zStep != 0) {
																	if (~clearZ < ~zEnd) {
																		clearPlane++;
																		planeStep = 1;
																		continue clearLoop;
																	}
																	zStep = 0;
																	continue;
																}
																// Each covered cell goes through BitUtils.and with
																// -2, whose only zero bit is bit 1's, so later scan
																// positions do not queue these cells again; both
																// loops include zEnd and planeHigh.
																OcclusionFlags.flags[clearPlane][x][clearZ] = (byte) BitUtils.and(OcclusionFlags.flags[clearPlane][x][clearZ], -2);
																clearZ++;
																zStep = 1;
															}
														}
														if (~clearPlane < ~planeHigh) {
															break;
														}
														planeStep = 0;
													}
												}
												break;
											}
											zEnd++;
											growEnd = 1;
										}
										break;
									}
									zStart--;
									growStart = 1;
								}
							}
							// Bit 2 follows the same scheme along x at a fixed z, bounded by
							// MapBuilder.mapWidth. Masking with -3 later clears it from the covered
							// cells.
							if (~(OcclusionFlags.flags[plane][x][z] & 2) != -1) {
								int xStart = x;
								int xEnd = x;
								int planeLow = plane;
								int growStart = unused != 0 ? 0 : 1;
								while (true) {
									if (growStart != 0) {
										// ~xStart < -1 means xStart > 0. xEnd widens only while
										// below mapWidth, and planes grow between 0 and 3 as for
										// bit 1.
										if (~xStart < -1 && (OcclusionFlags.flags[plane][xStart - 1][z] & 2) != 0) {
											growStart = 0;
											continue;
										}
										int planeHigh = plane;
										int growEnd = unused != 0 ? 0 : 1;
										while (true) {
											if (growEnd != 0) {
												int growLow;
												if (xEnd < MapBuilder.mapWidth) {
													if ((OcclusionFlags.flags[plane][xEnd - -1][z] & 2) != 0) {
														growEnd = 0;
														continue;
													}
													growLow = unused != 0 ? 0 : 1;
												}
												else {
													growLow = 1;
												}
												int growHigh;
												lowLoop: while (true) {
													if (growLow == 0) {
														int xScan = xStart;
														int scanPass = unused != 0 ? 0 : 1;
														while (true) {
															if (scanPass != 0) {
																if (xScan > xEnd) {
																	planeLow--;
																	growLow = 1;
																	continue lowLoop;
																}
																scanPass = 0;
																continue;
															}
															if ((OcclusionFlags.flags[-1 + planeLow][xScan][z] & 2) == 0 && unused == 0) {
																growHigh = 1;
																break;
															}
															xScan++;
															scanPass = 1;
														}
													}
													else {
														if (planeLow > 0) {
															growLow = 0;
															continue;
														}
														growHigh = unused != 0 ? 0 : 1;
													}
													break;
												}
												highLoop: while (true) {
													if (growHigh == 0) {
														int xScan = xStart;
														int scanPass = unused != 0 ? 0 : 1;
														while (true) {
															if (scanPass != 0) {
																if (xEnd < xScan) {
																	planeHigh++;
																	growHigh = 1;
																	continue highLoop;
																}
																scanPass = 0;
																continue;
															}
															if (~(OcclusionFlags.flags[planeHigh + 1][xScan][z] & 2) == -1 && unused == 0) {
																break;
															}
															xScan++;
															scanPass = 1;
														}
													}
													else if (planeHigh < 3) {
														growHigh = 0;
														continue;
													}
													break;
												}
												// The threshold is again 2 cells. The box spans
												// tiles xStart to xEnd + 1, with both z bounds at
												// 128 * z.
												if ((1 + (xEnd + -xStart)) * (planeHigh - -1 - planeLow) >= 2) {
													SceneUtils.queueEntity(2, 128 * xStart, 128 * xEnd + 128, z * 128, 128 * z,
															-240 + client.tileHeights[planeHigh][xStart][z], client.tileHeights[planeLow][xStart][z]);
													int clearPlane = planeLow;
													int planeStep = unused != 0 ? 0 : 1;
													clearLoop: while (true) {
														if (planeStep == 0) {
															int clearX = xStart;
															int xStep = unused != 0 ? 0 : 1;
															while (true) {
																if (xStep != 0) {
																	if (xEnd < clearX) {
																		clearPlane++;
																		planeStep = 1;
																		continue clearLoop;
																	}
																	xStep = 0;
																	continue;
																}
																// -3 has only bit 2's bit clear; planes
																// planeLow..planeHigh and xStart..xEnd are cleared
																// inclusively.
																OcclusionFlags.flags[clearPlane][clearX][z] = (byte) BitUtils.and(OcclusionFlags.flags[clearPlane][clearX][z], -3);
																clearX++;
																xStep = 1;
															}
														}
														if (~planeHigh > ~clearPlane) {
															break;
														}
														planeStep = 0;
													}
												}
												break;
											}
											xEnd++;
											growEnd = 1;
										}
										break;
									}
									xStart--;
									growStart = 1;
								}
							}
							// Bit 4 builds a flat box on this plane only. z extends first along
							// column x. xStart and xEnd then widen while the whole zStart..zEnd
							// run is flagged in the next column, with xStart staying above 0 and
							// xEnd below mapWidth.
							if (~(4 & OcclusionFlags.flags[plane][x][z]) != -1) {
								int xStart = x;
								int xEnd = x;
								int zStart = z;
								int zEnd = z;
								int growZStart = unused != 0 ? 0 : 1;
								while (true) {
									if (growZStart != 0) {
										int growZEnd;
										if (zStart > 0) {
											if (~(OcclusionFlags.flags[plane][x][zStart - 1] & 4) != -1) {
												growZStart = 0;
												continue;
											}
											growZEnd = unused != 0 ? 0 : 1;
										}
										else {
											growZEnd = 1;
										}
										while (true) {
											if (growZEnd != 0) {
												int growXStart;
												if (zEnd < MapBuilder.mapHeight) {
													if ((OcclusionFlags.flags[plane][x][zEnd - -1] & 4) != 0) {
														growZEnd = 0;
														continue;
													}
													growXStart = unused != 0 ? 0 : 1;
												}
												else {
													growXStart = 1;
												}
												int growXEnd;
												lowLoop: while (true) {
													if (growXStart == 0) {
														int zScan = zStart;
														int scanPass = unused != 0 ? 0 : 1;
														while (true) {
															if (scanPass != 0) {
																if (~zScan < ~zEnd) {
																	xStart--;
																	growXStart = 1;
																	continue lowLoop;
																}
																scanPass = 0;
																continue;
															}
															if (~(4 & OcclusionFlags.flags[plane][-1 + xStart][zScan]) == -1 && unused == 0) {
																growXEnd = 1;
																break;
															}
															zScan++;
															scanPass = 1;
														}
													}
													else {
														if (xStart > 0) {
															growXStart = 0;
															continue;
														}
														growXEnd = unused != 0 ? 0 : 1;
													}
													break;
												}
												highLoop: while (true) {
													if (growXEnd == 0) {
														int zScan = zStart;
														int scanPass = unused != 0 ? 0 : 1;
														while (true) {
															if (scanPass != 0) {
																if (zEnd < zScan) {
																	xEnd++;
																	growXEnd = 1;
																	continue highLoop;
																}
																scanPass = 0;
																continue;
															}
															if ((OcclusionFlags.flags[plane][1 + xEnd][zScan] & 4) == 0 && unused == 0) {
																break;
															}
															zScan++;
															scanPass = 1;
														}
													}
													else if (MapBuilder.mapWidth > xEnd) {
														growXEnd = 0;
														continue;
													}
													break;
												}
												// The area must be at least 4: a 2 by 2 patch is
												// queued, while a 1 by 3 strip is not and keeps bit
												// 4. Both heights are tileHeights at (xStart,
												// zStart) on this plane.
												if ((1 + (-zStart + zEnd)) * (xEnd + (-xStart - -1)) >= 4) {
													int height = client.tileHeights[plane][xStart][zStart];
													SceneUtils.queueEntity(4, xStart * 128, xEnd * 128 + 128, 128 * zStart, 128 + zEnd * 128, height,
															height);
													int clearX = xStart;
													int xStep = unused != 0 ? 0 : 1;
													clearLoop: while (true) {
														if (xStep == 0) {
															int clearZ = zStart;
															int zStep = unused != 0 ? 0 : 1;
															while (true) {
																if (zStep != 0) {
																	if (clearZ > zEnd) {
																		clearX++;
																		xStep = 1;
																		continue clearLoop;
																	}
																	zStep = 0;
																	continue;
																}
																// -5 clears only bit 4; the loops cover xStart..xEnd
																// and zStart..zEnd inclusively.
																OcclusionFlags.flags[plane][clearX][clearZ] = (byte) BitUtils.and(OcclusionFlags.flags[plane][clearX][clearZ], -5);
																clearZ++;
																zStep = 1;
															}
														}
														if (~xEnd > ~clearX) {
															break;
														}
														xStep = 0;
													}
												}
												break;
											}
											zEnd++;
											growZEnd = 1;
										}
										break;
									}
									zStart--;
									growZStart = 1;
								}
							}
							x++;
							xPass = 1;
						}
					}
				}
				// ~plane <= ~planeCount means plane >= planeCount.
				if (~plane <= ~planeCount) {
					return;
				}
				planePass = 0;
			}
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "oc.D(" + planeCount + ',' + pass + ',' + (scene != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns null when getSelectMask(5) of target's options equals value. Otherwise it returns
	 * target.targetVerb if it holds non-blank text. A null or blank verb yields "Hidden-use" when
	 * DebugFlags.showHiddenUse is set, else null.
	 */
	static final String getDisplayName(int value, CachedTile target) {
		try {
			nameCallCount++;
			if (client.getOptions(target).getSelectMask(5) == value) {
				return null;
			}
			// A verb of "  " trims to length 0 and counts as blank.
			if (target.targetVerb == null || target.targetVerb.trim().length() == 0) {
				return DebugFlags.showHiddenUse ? "Hidden-use" : null;
			}
			return target.targetVerb;
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "oc.C(" + value + ',' + (target != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Nulls colors, cachedState, scratchBuffer and loadingMessages.
	 */
	public static void clearStatics(byte seed) {
		try {
			// seed must be -96 or less, or 28 or more; for seed from -95 to 27 the division throws
			// ArithmeticException before any field is cleared.
			int divisor = 123 / ((-34 - seed) / 62);
			colors = null;
			MapTileProcessor.cachedState = null;
			scratchBuffer = null;
			loadingMessages = null;
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("oc.F(" + seed + ')'));
		}
	}

	/**
	 * Two colours, nulled by clearStatics.
	 */
	static Color[] colors = {new Color(9179409), new Color(16777215)};

	/**
	 * Nulled by placeObject unless keepCache is set, and by clearStatics.
	 */
	static StateCache cachedState;

	/**
	 * Counts getDisplayName calls.
	 */
	static int nameCallCount;
	static int objectTargetCount;

	static byte[] scratchBuffer;

	/**
	 * Counts resetUiState calls after the status transform is submitted.
	 */
	static int actionCount;

	/**
	 * Counts buildTileFaces calls.
	 */
	static int regionCount;

	/**
	 * Counts findLinkedTarget calls.
	 */
	static int callCount;

	/**
	 * Counts applyCameraState calls that get past the division.
	 */
	static int frameCount;

	/**
	 * One loading prefix in four languages.
	 */
	static LocalizedText loadingMessages = new LocalizedText("Loading textures - ", "Lade Texturen - ", "Chargement des textures - ", "Carregando texturas - ");

	/**
	 * Counts placeObject calls.
	 */
	static int evalCount;

	static int unusedCounter;

	// call counters, zeroed by ParamTable.resetState
	static int keepCounter;
}
