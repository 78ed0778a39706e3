/**
 * Draws a list of interface widgets into StateManager.cachedModel. It also resolves names for the
 * WorldList interface, folds characters to lowercase forms without accents, and rebuilds the
 * ValidItems.current id list. drawWidgets walks a widget array and keeps the widgets whose
 * parentId matches its transformMode argument. It gives each one a bounds slot in BaseScene.rects,
 * clips it against the parent rectangle and draws it by content type or widget type, calling
 * itself for containers. depthDirty carries state from a capture container to the next model
 * widget drawn, and toAsciiChar can rebuild the valid-id list through collectValidIds before it
 * maps its character.
 */
final class WidgetRenderer implements WorldList {

	static int unset = -1;
	// A second world map value that is dropped (-1) together with unset whenever the map centre
	// moves (FormattedText.fitViewport, GameUtils.reset, client.java's eb.a) and when the scene
	// is released (Panel.resetState).
	static int selection = -1;
	/**
	 * Call counters: nameCalls, charCalls, drawCalls and loadCalls each go up once per call of
	 * format, toAsciiChar, drawWidgets and collectValidIds respectively.
	 */
	static int nameCalls;
	static int charCalls;
	/**
	 * Set to null by clearCaches, together with messages.
	 */
	static Node[] models;
	static int slotOffset;
	static int drawCalls;
	static int loadCalls;
	/**
	 * Besides holding 1400, this is compared against a widget's contentType in drawWidgets, where
	 * a match draws the compass.
	 */
	static int maxWidth = 1400;
	/**
	 * Set after a capture widget (content type AudioResampler.frameDelay) ends its capture, so that
	 * the next model widget clears depth before it draws; that widget clears it again. No other
	 * file reads or writes it.
	 */
	static boolean depthDirty;
	/**
	 * English, German, French and Portuguese forms of one message; clearCaches replaces the whole
	 * object with null, so reads after that see null.
	 */
	static LocalizedText messages = new LocalizedText("Connection lost.", "Verbindung abgebrochen.", "Connexion perdue.", "Conexão perdida.");

	public WidgetRenderer() {
	}

	/**
	 * Resolves a name by type. Type 0, and types 6, 7 and 11 when check exceeds 94, look up
	 * ids[0]'s table (LandscapeCache.loadEntry). Types 1 and 10 use the scene definition's name. Everything else returns
	 * null.
	 */
	@Override
	public final String format(int[] ids, long key, byte check, int type) {
		try {
			++nameCalls;
			// The key is cast to int for every lookup, so only its low 32 bits count; for example
			// key 4294967301 (2^32 + 5) acts as 5.
			if (type == 0) {
				return LandscapeCache.loadEntry(false, ids[0]).lookup((int) key, (byte) 108);
			} else if (type == 1 || type == 10) {
				// Types 1 and 10 ignore ids and check and read the name straight from the item
				// definition for key.
				ItemDefinition definition = SceneController.itemLoader.loadLocation(50, (int) key);
				return definition.name;
			} else if (check > 94) {
				// With check 94 or less, types 6, 7 and 11 also return null; the byte passed to
				// lookup is 127 here and 108 for type 0.
				return type != 6 && type != 7 && type != 11 ? null : LandscapeCache.loadEntry(false, ids[0]).lookup((int) key, (byte) 127);
			} else {
				return null;
			}
		} catch (RuntimeException ex) {
			// The context string shows ids only as {...} or null, never its contents, followed by
			// the other arguments in order.
			throw PacketBuffer.wrapError(ex, "co.A(" + (ids != null ? "{...}" : "null") + ',' + key + ',' + check + ',' + type + ')');
		}
	}

	/**
	 * Maps one character to a lowercase form without accents. Space, no-break space (160),
	 * underscore and hyphen become '_', and '[', ']' and '#' come back unchanged. The listed
	 * accented Latin-1 letters and 376 fold to their base letter, so 201 ('É') gives 'e' and 241
	 * ('ñ') gives 'n'. 223 gives 'b' while client.unusedFlag is 0 and '_' otherwise. Anything else
	 * goes through Character.toLowerCase, so 'Q' gives 'q' and the unlisted 197 gives 229. With
	 * refresh true, ValidItems.current is rebuilt first.
	 */
	static final char toAsciiChar(char ch, boolean refresh) {
		try {
			++charCalls;
			// The rebuild runs before the mapping and has no effect on the returned character.
			if (refresh) {
				collectValidIds(0);
			}

			if (ch != 32 && ch != 160 && ch != 95 && ch != 45) {
				if (ch != 91 && ch != 93 && ch != 35) {
					if (ch != 224 && ch != 225 && ch != 226 && ch != 228 && ch != 227 && ch != 192 && ch != 193 && ch != 194 && ch != 196 && ch != 195) {
						if (ch != 232 && ch != 233 && ch != 234 && ch != 235 && ch != 200 && ch != 201 && ch != 202 && ch != 203) {
							if (ch != 237 && ch != 238 && ch != 239 && ch != 205 && ch != 206 && ch != 207) {
								if (ch != 242 && ch != 243 && ch != 244 && ch != 246 && ch != 245 && ch != 210 && ch != 211 && ch != 212 && ch != 214 && ch != 213) {
									if (ch != 249 && ch != 250 && ch != 251 && ch != 252 && ch != 217 && ch != 218 && ch != 219 && ch != 220) {
										if (ch != 231 && ch != 199) {
											// 376 is the upper-case y with diaeresis, the partner
											// of 255, and lies outside the Latin-1 range.
											if (ch != 255 && ch != 376) {
												if (ch != 241 && ch != 209) {
													if (ch == 223) {
														if (client.unusedFlag == 0) {
															return 'b';
														}

														return '_';
													} else {
														return Character.toLowerCase(ch);
													}
												} else {
													return 'n';
												}
											} else {
												return 'y';
											}
										} else {
											return 'c';
										}
									} else {
										return 'u';
									}
								} else {
									return 'o';
								}
							} else {
								return 'i';
							}
						} else {
							return 'e';
						}
					} else {
						return 'a';
					}
				} else {
					// The brackets and hash keep their own code, unlike the space and dash
					// characters mapped to '_' above.
					return ch;
				}
			} else {
				return '_';
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "co.B(" + ch + ',' + refresh + ')');
		}
	}

	/**
	 * Drops the static models and messages references. slotOffset becomes -32 only when check is
	 * 22 or less; otherwise it keeps its value.
	 */
	public static void clearCaches(int check) {
		try {
			models = null;
			if (check <= 22) {
				slotOffset = -32;
			}

			messages = null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "co.E(" + check + ')');
		}
	}

	/**
	 * Draws each widget in widgets whose parentId equals transformMode. When transformMode is
	 * -1412584499, the only value with ~transformMode == 1412584498, it also draws the widget held
	 * in ConnectionState.session. leftX and baseY are the origin that widget offsets are added to.
	 * clipLeft, clipTop, rightX and bottomY form the parent clip, which is set on entry and
	 * restored after each special draw. Only guard -1 draws anything. Type 0 containers recurse
	 * with their own clipped rectangle as the clip, their id as transformMode and their scroll
	 * offsets taken off the origin.
	 */
	static final void drawWidgets(int zIndex, int leftX, int rightX, int transformMode, int bottomY, int clipLeft, CachedTile[] widgets, int guard, int baseY, int clipTop) {
		// client-wide flag that alters the control flow below
		boolean flag = client.unusedFlag != 0;

		try {
			++drawCalls;
			// The clip is set before the guard check, so even a call that returns early leaves the
			// parent rectangle in place.
			StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
			int idx = 0;
			// only -1 is accepted here
			if (guard != -1) {
				return;
			}

			for (; idx < widgets.length; ++idx) {
				CachedTile widget = widgets[idx];
				if (widget != null && (transformMode == widget.parentId || ~transformMode == 1412584498 && (widget == ConnectionState.session || flag))) {
					int boundsIndex;
					// zIndex -1 marks a top-level call, where each widget takes a new slot in
					// BaseScene.rects. Nested calls pass the container's index, so children
					// share their parent's slot. rectCount must stay below the length of rects.
					if (zIndex != -1) {
						boundsIndex = zIndex;
						if (flag) {
							BaseScene.rects[BaseScene.rectCount].setBounds(leftX + widget.renderX, baseY + widget.renderY, widget.renderWidth, widget.renderHeight);
							boundsIndex = BaseScene.rectCount++;
						}
					} else {
						BaseScene.rects[BaseScene.rectCount].setBounds(leftX + widget.renderX, baseY + widget.renderY, widget.renderWidth, widget.renderHeight);
						boundsIndex = BaseScene.rectCount++;
					}

					// Stamped even for hidden widgets, because it comes before the isHidden check.
					widget.lastUpdateCycle = GameClock.cycle;
					// The slot chosen above; visitedFlags, flipFlags and redrawFlags in BaseScene
					// are all indexed with this same value further down.
					widget.rectIndex = boundsIndex;
					if (!client.isHidden(widget)) {
						if (widget.contentType != 0) {
							// ContentHandler.prepare runs for every visible widget with a non-zero
							// content type, before its position and clip are worked out.
							ContentHandler.prepare(0, widget);
						}

						int widgetLeft = leftX + widget.renderX;
						int widgetTop = baseY + widget.renderY;
						int widgetAlpha = widget.transparency;
						// With Options.limitAlpha set, transparency is capped at 127 for type 0
						// widgets and for widgets whose options have a non-zero primary value; for
						// example 200 becomes 127.
						if (Options.limitAlpha && (client.getOptions(widget).primary != 0 || widget.type == 0)) {
							if (widgetAlpha > 127) {
								widgetAlpha = 127;
							}
						}

						if (widget == ConnectionState.session) {
							// When the drag mode matches and transformMode is not the special
							// value, the array and origin are stored in BaseScene.dragComponents,
							// dragX and dragY. Unless flag is set, the widget is then skipped in
							// this pass.
							if (~transformMode != 1412584498 && (widget.dragRenderMode == DragModes.deferredState || ClientState.dragState == widget.dragRenderMode)) {
								BaseScene.dragComponents = widgets;
								BaseScene.dragX = leftX;
								BaseScene.dragY = baseY;
								if (!flag) {
									continue;
								}
							}

							// When BitUtil.active and TerrainDecorator.initialised both hold, the
							// widget follows the mouse, measured from SessionOriginX.x and
							// Notices.originY, and is clamped inside FormattedText.handle. Lower
							// bounds are applied first and upper bounds last. Example: handleX
							// 100, handle width 200, widget width 50 and a mouse-derived x of 280
							// give 330 > 300, so dragX becomes 250.
							if (BitUtil.active && TerrainDecorator.initialised) {
								int mouseX = Projectile.mouse.getX((byte) -118);
								int dragY = Projectile.mouse.getY(109) - Notices.originY;
								int dragX = mouseX - SessionOriginX.x;
								if (dragX < FormattedText.handleX) {
									dragX = FormattedText.handleX;
								}

								if (dragY < FormattedText.handleY) {
									dragY = FormattedText.handleY;
								}

								if (FormattedText.handle.renderWidth + FormattedText.handleX < widget.renderWidth + dragX) {
									dragX = FormattedText.handle.renderWidth + (FormattedText.handleX - widget.renderWidth);
								}

								widgetLeft = dragX;
								if (dragY + widget.renderHeight > FormattedText.handleY + FormattedText.handle.renderHeight) {
									dragY = -widget.renderHeight + (FormattedText.handle.renderHeight + FormattedText.handleY);
								}

								widgetTop = dragY;
							}

							// While the drag state equals the widget's drag mode, the widget draws
							// at transparency 128, which the alpha arithmetic below turns into
							// alpha byte 127.
							if (ClientState.dragState == widget.dragRenderMode) {
								widgetAlpha = 128;
							}
						}

						int clippedBottom;
						int clippedLeft;
						int clippedRight;
						int clippedTop;
						// When flag is clear, type 2 widgets keep the parent clip unchanged. All
						// others clip to the intersection of their own rectangle and the parent's.
						if (widget.type == 2 && !flag) {
							clippedBottom = bottomY;
							clippedLeft = clipLeft;
							clippedRight = rightX;
							clippedTop = clipTop;
						} else {
							int right = widgetLeft + widget.renderWidth;
							int bottom = widgetTop + widget.renderHeight;
							// Line widgets reach one more pixel right and down, matching the end
							// points widgetLeft + renderWidth and widgetTop + renderHeight used by
							// the line drawing below.
							if (widget.type == 9) {
								++right;
								++bottom;
							}

							// Intersection takes the larger top and left and the smaller bottom
							// and right; for example a widget spanning x 50 to 150 under a parent
							// clip of 0 to 120 is clipped to 50 to 120.
							clippedTop = widgetTop <= clipTop ? clipTop : widgetTop;
							clippedLeft = clipLeft < widgetLeft ? widgetLeft : clipLeft;
							clippedBottom = bottom >= bottomY ? bottomY : bottom;
							clippedRight = right >= rightX ? rightX : right;
						}

						// Nothing is drawn, and containers do not recurse, when the clipped width
						// is zero or negative. The same holds for a zero or negative clipped
						// height, unless flag is set.
						if (clippedRight > clippedLeft && (clippedTop < clippedBottom || flag)) {
							if (widget.contentType != 0) {
								// Special content types are checked in turn against ids held in
								// other classes. Each match draws through its own renderer, sets a
								// flag for the widget's slot, restores the parent clip and, when
								// flag is clear, ends the widget there. A content type matching
								// none of them falls through to the type checks below.
								if (MinimapConfig.minimapType == widget.contentType || StaticObject.defaultDelay == widget.contentType) {
									// guard is -1 here, so guard ^ 0x3c9 passes -970; the fourth
									// argument tells whether the widget uses the
									// StaticObject.defaultDelay type rather than the minimap type.
									MinimapRenderer.drawMinimap(widget.renderWidth, widgetLeft, guard ^ 0x3c9, widget.contentType == StaticObject.defaultDelay, widget.renderHeight, widgetTop);
									BaseScene.visitedFlags[boundsIndex] = true;
									StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
									if (!flag) {
										continue;
									}
								}

								if (widget.contentType == TerrainTileBuilder.stateValue) {
									// A null clip mask skips the widget with no drawing and no
									// slot flag.
									if (widget.getClipMask((byte) 80, StateManager.cachedModel) == null) {
										continue;
									}

									SceneSetup.prepareScene((byte) -78);
									CachedTile.drawMinimap(widgetLeft, widgetTop, widget, StateManager.cachedModel, 120);
									BaseScene.flipFlags[boundsIndex] = true;
									StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
									if (!flag) {
										continue;
									}
								}

								if (WorldMapContent.worldMapType == widget.contentType) {
									if (widget.getClipMask((byte) 80, StateManager.cachedModel) == null) {
										continue;
									}

									WorldMapRenderer.drawWorldMap(widget, 16383, widgetLeft, widgetTop);
									BaseScene.flipFlags[boundsIndex] = true;
									StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
									if (!flag) {
										continue;
									}
								}

								// maxWidth is read here as a content type id.
								if (widget.contentType == WidgetRenderer.maxWidth) {
									CompassRenderer.drawCompass(widgetLeft, EasedAngle.clipCache, StateManager.cachedModel, widget.renderWidth, (byte) 29, widget.renderHeight, widgetTop);
									BaseScene.visitedFlags[boundsIndex] = true;
									StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
									if (!flag) {
										continue;
									}
								}

								if (MapContent.mapType == widget.contentType) {
									MapRenderer.drawMap(widgetLeft, StateManager.cachedModel, widget.renderHeight, widgetTop, widget.renderWidth, -1442514344);
									BaseScene.visitedFlags[boundsIndex] = true;
									StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
									if (!flag) {
										continue;
									}
								}

								if (widget.contentType == DebugOverlay.debugType) {
									// Skipped unless the stats display or the polygon counters are
									// switched on.
									if (!DebugFlags.showStats && !DebugOptions.flushed) {
										continue;
									}

									// Text lines are right-aligned to the widget's right edge,
									// starting 15 below its top; the stats lines step 15 apart and
									// the later ones 12.
									int x = widgetLeft + widget.renderWidth;
									int y = widgetTop + 15;
									if (DebugFlags.showStats) {
										// guard is -1, so guard + 32 is 31, the same value passed
										// as a literal on the memory line.
										Mixer.fontRenderer.drawRightAlignedMessageString(guard + 32, -256, -1, "Fps:" + ClientState.fps, y, x);
										y += 15;
										Runtime runtime = Runtime.getRuntime();
										// Used heap in KiB; it is drawn in -65536 instead of -256
										// above 65536 KiB, for example at 70000k.
										int memory = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
										int color = -256;
										if (memory > 65536) {
											color = -65536;
										}

										Mixer.fontRenderer.drawRightAlignedMessageString(31, color, -1, "Mem:" + memory + "k", y, x);
										y += 15;
										int offheap = StateManager.cachedModel.offheapMemory() / 1024;
										// ~offheap < -65537 holds exactly when offheap > 65536,
										// the same threshold as the heap line.
										Mixer.fontRenderer.drawRightAlignedMessageString(guard + 32, ~offheap < -65537 ? -65536 : -256, -1, "Offheap:" + offheap + "k", y, x);
										y += 15;
										int total = 0;
										int used = 0;
										int entries = 0;
										boolean skipCheck = flag;

										// Sums three counters over the 29 caches in
										// LocalizedText.caches.
										for (int cacheIndex = 0; skipCheck || cacheIndex < 29; ++cacheIndex) {
											skipCheck = false;
											total += LocalizedText.caches[cacheIndex].getLength(true);
											used += LocalizedText.caches[cacheIndex].getCount(100);
											entries += LocalizedText.caches[cacheIndex].getValue(guard ^ 0xffffffa0);
										}

										// Example: total 1000, used 250 and entries 400 give
										// entryPercent 40 and usedPercent 2500; the factor 10000
										// keeps two more digits than a plain percentage.
										int entryPercent = 100 * entries / total;
										int usedPercent = 10000 * used / total;
										String cacheText = "Cache:" + TextUtil.formatNumber(usedPercent, 0, 2, 120, true) + "% (" + entryPercent + "%)";
										GameCamera.pendingFrame.drawRightAlignedMessageString(31, -256, -1, cacheText, y, x);
										y += 12;
									}

									// The particle line appears only when pendingCount is
									// positive, but y still advances by 12 either way.
									if (ClientState.pendingCount > 0) {
										GameCamera.pendingFrame.drawRightAlignedMessageString(guard + 32, -256, -1, "Particles: " + Particles.liveCount + " / " + ClientState.pendingCount, y, x);
									}

									y += 12;
									if (DebugOptions.flushed) {
										GameCamera.pendingFrame.drawRightAlignedMessageString(guard + 32, -256, -1, "Polys: " + StateManager.cachedModel.takePolygonCount() + " Models: " + StateManager.cachedModel.takeVertexCount(), y, x);
										y += 12;
										GameCamera.pendingFrame.drawRightAlignedMessageString(31, -256, -1, "Ls: " + ObjectCache.idleCount + " La: " + SoundRequest.selectedIndex + " NPC: " + WorldListState.selectedIndex + " Pl: " + PlayerList.visibleCount, y, x);
										y += 12;
										// Resets SharedState's current index to 0 once the counter
										// lines have been drawn.
										SharedState.setCurrentIndex(0);
									}

									// Only visitedFlags is set for this slot; the clip is not
									// reset in this branch.
									BaseScene.visitedFlags[boundsIndex] = true;
									if (!flag) {
										continue;
									}
								}
							}

							// For containers, a capture brackets both child passes and the overlay
							// when the content type equals AudioResampler.frameDelay and the model
							// can capture.
							if (widget.type == 0) {
								if (AudioResampler.frameDelay == widget.contentType && StateManager.cachedModel.canCapture()) {
									StateManager.cachedModel.beginCapture(widgetLeft, widgetTop, widget.renderWidth, widget.renderHeight);
								}

								// The first pass draws widgets from the same array whose parentId
								// is this widget's id; the second draws the widget's own children
								// array, filtered the same way. Both use the clipped rectangle as
								// the new clip and boundsIndex as zIndex, so the children share
								// this slot. Scroll offsets are taken off the origin: widgetLeft
								// 200 with scrollX 30 places a child at renderX 10 at x 180.
								WidgetRenderer.drawWidgets(boundsIndex, widgetLeft - widget.scrollX, clippedRight, widget.id, clippedBottom, clippedLeft, widgets, -1, widgetTop - widget.scrollY, clippedTop);
								if (widget.children != null) {
									WidgetRenderer.drawWidgets(boundsIndex, widgetLeft - widget.scrollX, clippedRight, widget.id, clippedBottom, clippedLeft, widget.children, guard, widgetTop - widget.scrollY, clippedTop);
								}

								// A SubInterface stored in Instrument.nodes under this widget's id
								// is drawn after the children, inside the same clip.
								SubInterface overlay = (SubInterface) Instrument.nodes.get((long) widget.id, 23576);
								if (overlay != null) {
									NodeCache.drawRegion(boundsIndex, clippedBottom, 1, widgetLeft, overlay.tileFlag, clippedTop, clippedLeft, clippedRight, widgetTop);
								}

								if (widget.contentType == AudioResampler.frameDelay && StateManager.cachedModel.canCapture()) {
									StateManager.cachedModel.endCapture();
									WidgetRenderer.depthDirty = true;
								}

								// The parent rectangle is set again after the child passes, before
								// this widget's own type drawing.
								StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
							}

							// Types 3 to 9 draw only when this slot is marked in redrawFlags or
							// Transforms.fullRedraws is above 1; containers above recurse
							// regardless.
							if (BaseScene.redrawFlags[boundsIndex] || Transforms.fullRedraws > 1) {
								if (widget.type == 3) {
									// At alpha 0 the colour is drawn as given with mode 0, either
									// filled or as an outline.
									if (widgetAlpha == 0) {
										if (widget.filled) {
											StateManager.cachedModel.fillRect(widgetLeft, widgetTop, widget.renderWidth, widget.renderHeight, widget.color, 0);
											if (!flag) {
												continue;
											}
										}

										StateManager.cachedModel.drawRect(widgetLeft, widgetTop, widget.renderWidth, widget.renderHeight, widget.color, 0);
										if (!flag) {
											continue;
										}
									}

									if (!widget.filled) {
										// Otherwise the top byte of the colour is replaced by 255
										// - alpha and mode 1 is used. Java uses only the low five
										// bits of an int shift count, so this shift acts as << 24.
										// Example: transparency 64 and colour 0x00FF00 give
										// 0xBF00FF00.
										StateManager.cachedModel.drawRect(widgetLeft, widgetTop, widget.renderWidth, widget.renderHeight, -(widgetAlpha & 255) + 255 << -811558760 | 16777215 & widget.color, 1);
										if (!flag) {
											continue;
										}
									}

									StateManager.cachedModel.fillRect(widgetLeft, widgetTop, widget.renderWidth, widget.renderHeight, -(widgetAlpha & 255) + 255 << 1387361688 | 16777215 & widget.color, 1);
									if (!flag) {
										continue;
									}
								}

								if (widget.type == 4) {
									// Without a font the widget is skipped. When
									// CachedTile.incomplete is set, it is first passed to
									// AudioResampler.markEntityDirty with 124, the value of guard
									// ^ 0xffffff83.
									TextRenderer font = widget.getFont(StateManager.cachedModel, 2);
									if (font == null) {
										if (!CachedTile.incomplete) {
											continue;
										}

										AudioResampler.markEntityDirty(widget, guard ^ 0xffffff83);
										if (!flag) {
											continue;
										}
									}

									int color = widget.color;
									String text = widget.text;
									// An item widget shows the item's name instead of its text,
									// and a missing name is shown as the string null.
									if (widget.itemId != -1) {
										ItemDefinition definition = SceneController.itemLoader.loadLocation(50, widget.itemId);
										text = definition.name;
										if (text == null) {
											text = "null";
										}

										// The amount suffix is added when flagO is 1 or the amount
										// is not 1, and never for amount -1; for example amount 1
										// with flagO 0 shows the bare name.
										if ((definition.flagO == 1 || widget.itemAmount != 1) && widget.itemAmount != -1) {
											text = "<col=ff9040>" + text + "</col> x" + Formatter.formatAmount(widget.itemAmount, guard + 31783);
										}
									}

									// The widget stored in EntityDecoder.model shows the TextInput
									// buffer in the current language instead.
									if (widget == EntityDecoder.model) {
										text = TextInput.buffer.get((byte) -49, LocalizedText.language);
										color = widget.color;
									}

									if (Clipping.active) {
										StateManager.cachedModel.intersectClip(widgetLeft, widgetTop, widgetLeft + widget.renderWidth, widgetTop + widget.renderHeight);
									}

									// The shadow colour is -1 when textShadowed is off, otherwise
									// only the alpha byte 255 - alpha with RGB 0. The text colour
									// gets the same alpha byte, and every shift count here reduces
									// to 24.
									font.drawAlignedText(widget.renderHeight, !widget.textShadowed ? -1 : 255 + -(0xff & widgetAlpha) << 488946680, color | -(0xff & widgetAlpha) + 255 << -1300349160, 0, 0, null, widgetLeft, TextRenderer.images, guard ^ 0x663, widgetTop, widget.renderWidth, null, text, widget.textAlignX, widget.textAlignY, widget.lineHeight);
									// Without Clipping.active nothing was intersected, so there is
									// no clip to restore.
									if (!Clipping.active) {
										continue;
									}

									StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
									if (!flag) {
										continue;
									}
								}

								if (widget.type == 5) {
									// A negative shapeId selects the sprite path; otherwise the
									// widget's shape is rendered with its pattern scroll values
									// shifted left by 3.
									if (widget.shapeId < 0) {
										Bitmap sprite;
										if (widget.itemId != -1) {
											PlayerAppearance appearance = !widget.usePlayerAppearance ? null : SceneHelper.activeScene.appearance;
											// Item sprites are built with the shadow colour forced
											// fully opaque. Player appearance is passed only when
											// usePlayerAppearance is set.
											sprite = SceneController.itemLoader.lookupModel(0xff000000 | widget.shadowColor, widget.itemAmount, -111, widget.borderThickness, widget.itemId, StateManager.cachedModel, widget.amountMode, appearance);
											if (flag) {
												sprite = widget.getSprite(106, StateManager.cachedModel);
											}
										} else {
											sprite = widget.getSprite(106, StateManager.cachedModel);
										}

										// A missing sprite is handled like a missing font, passing
										// 126 to markEntityDirty.
										if (sprite == null) {
											if (!CachedTile.incomplete) {
												continue;
											}

											AudioResampler.markEntityDirty(widget, 126);
											if (!flag) {
												continue;
											}
										}

										int spriteWidth = sprite.getWidth();
										int spriteHeight = sprite.getHeight();
										// Untiled sprites at alpha 0 draw as is when unrotated and
										// exactly widget-sized, are scaled to fit when the size
										// differs, and are drawn about the widget centre when
										// rotated. With alpha, the same three cases use blended
										// calls with RGB 0xffffff and alpha byte 255 - alpha.
										if (!widget.spriteTiled) {
											if (widgetAlpha == 0) {
												if (widget.spriteRotation == 0) {
													if (spriteWidth == widget.renderWidth && spriteHeight == widget.renderHeight) {
														sprite.draw(widgetLeft, widgetTop);
														if (!flag) {
															continue;
														}
													}

													sprite.drawScaled(widgetLeft, widgetTop, widget.renderWidth, widget.renderHeight);
													if (!flag) {
														continue;
													}
												}

												// The scale is 4096 times the width ratio, 4096
												// being what the tile loop passes for natural size;
												// for example width 64 over a 32-pixel sprite gives
												// 8192.
												sprite.drawRotated(widgetLeft + widget.renderWidth / 2.0F, widgetTop + widget.renderHeight / 2.0F, 4096 * widget.renderWidth / spriteWidth, widget.spriteRotation);
												if (!flag) {
													continue;
												}
											}

											int blendColor = -(0xff & widgetAlpha) + 255 << 876491608 | 0xffffff;
											if (widget.spriteRotation != 0) {
												sprite.drawRotatedBlended(widget.renderWidth / 2.0F + widgetLeft, widgetTop + widget.renderHeight / 2.0F, widget.renderWidth * 4096 / spriteWidth, widget.spriteRotation, 1, blendColor, 1);
												if (!flag) {
													continue;
												}
											}

											if (widget.renderWidth == spriteWidth && spriteHeight == widget.renderHeight) {
												sprite.drawBlended(widgetLeft, widgetTop, 1, blendColor, 1);
												if (!flag) {
													continue;
												}
											}

											sprite.drawScaled(widgetLeft, widgetTop, widget.renderWidth, widget.renderHeight, 1, blendColor, 1);
											if (!flag) {
												continue;
											}
										}

										// Tiled sprites are clipped to the widget rectangle, and
										// the parent clip is restored after the tiling block.
										StateManager.cachedModel.intersectClip(widgetLeft, widgetTop, widget.renderWidth + widgetLeft, widgetTop + widget.renderHeight);
										tiling: {
											if (widget.spriteRotation == 0) {
												if (widgetAlpha != 0) {
													sprite.drawTiled(widgetLeft, widgetTop, widget.renderWidth, widget.renderHeight, 1, 0xffffff | 255 + -(0xff & widgetAlpha) << -966848552, 1);
													if (!flag) {
														break tiling;
													}
												}

												sprite.drawTiled(widgetLeft, widgetTop, widget.renderWidth, widget.renderHeight, 0, 0, 1);
												if (!flag) {
													break tiling;
												}
											}

											// Tile counts are rounded up: width 100 with 32-pixel
											// sprites gives (100 + 31) / 32 = 4 columns, the last
											// one cut by the clip.
											int columns = (widget.renderWidth + spriteWidth - 1) / spriteWidth;
											int rows = (-1 + spriteHeight + widget.renderHeight) / spriteHeight;
											boolean skipColumnCheck = flag;

											for (int column = 0; skipColumnCheck || column < columns; ++column) {
												skipColumnCheck = false;
												boolean skipRowCheck = flag;

												// Each rotated tile is drawn about its own centre at
												// scale 4096.
												for (int row = 0; skipRowCheck || row < rows; ++row) {
													skipRowCheck = false;
													sprite.drawRotated(widgetLeft + spriteWidth * column + spriteWidth / 2.0F, spriteHeight / 2.0F + (widgetTop + row * spriteHeight), 4096, widget.spriteRotation);
												}
											}
										}

										StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
										if (!flag) {
											continue;
										}
									}

									widget.getShape(805095472).render(widget.patternScrollX << 1802890755, 0, widgetLeft, 0, widget.patternScrollY << 1283941955, widgetTop, widget.renderHeight, 0, widget.renderWidth, StateManager.cachedModel);
									if (!flag) {
										continue;
									}
								}

								if (widget.type == 6) {
									ToneOscillator.renderHud(guard - 24765);
									ToolkitModel model = null;
									int heightOffset = 0;
									// Model sources in priority order: an item id, then modelType
									// 5 for a player, then the widget's own model, animated when
									// modelAnimationId is set. modelTypes 8 and 9 instead load a
									// loc through Inventory.get, with 9 passing true.
									if (widget.itemId != -1) {
										ItemDefinition definition = SceneController.itemLoader.loadLocation(50, widget.itemId);
										if (definition != null) {
											// The definition is first replaced by the variant for
											// itemAmount, and heightOffset is then half of the
											// model's getRotation value, negated.
											definition = definition.resolveVariant((byte) 70, widget.itemAmount);
											Animation animation = widget.modelAnimationId == -1 ? null : EntityDecoder.loadSprite(widget.modelAnimationId, (byte) -115);
											PlayerAppearance appearance = widget.usePlayerAppearance ? SceneHelper.activeScene.appearance : null;
											model = definition.buildRenderModel(1, 1024, widget.animationTick, StateManager.cachedModel, (byte) 91, widget.animationFrame, widget.framePosition, animation, appearance);
											if (model == null) {
												AudioResampler.markEntityDirty(widget, guard ^ 0xffffff80);
												if (flag) {
													heightOffset = -model.getRotation() / 2;
												}
											} else {
												heightOffset = -model.getRotation() / 2;
											}
										}
									} else if (widget.modelType == 5) {
										int playerIndex = widget.modelId;
										// Only indexes 0 to 2047 are looked up, and a model is
										// built only for the local player or for a player whose
										// encoded name equals modelKey.
										if (playerIndex >= 0 && playerIndex < 2048) {
											Player player = PlayerList.players[playerIndex];
											Animation animation = widget.modelAnimationId == -1 ? null : EntityDecoder.loadSprite(widget.modelAnimationId, (byte) -115);
											if (player != null && (PlayerList.localIndex == playerIndex || StoredMessage.encodeName(player.name, (byte) -91) == widget.modelKey)) {
												model = player.appearance.buildCombinedModel(null, 0, true, animation, SceneController.itemLoader, StateManager.cachedModel, widget.animationFrame, 1024, -128, widget.animationTick, null, 0, widget.framePosition, -1);
											}
										}
									} else if (widget.modelType != 8 && widget.modelType != 9) {
										if (widget.modelAnimationId != -1) {
											Animation animation = EntityDecoder.loadSprite(widget.modelAnimationId, (byte) -115);
											model = widget.getModel(widget.framePosition, -16527, SceneHelper.activeScene.appearance, StateManager.cachedModel, widget.animationFrame, 1024, SceneController.itemLoader, animation, widget.animationTick);
											if (model == null && CachedTile.incomplete) {
												AudioResampler.markEntityDirty(widget, guard ^ 0xffffff81);
											}
										} else {
											model = widget.getModel(-1, -16527, SceneHelper.activeScene.appearance, StateManager.cachedModel, -1, 1024, SceneController.itemLoader, null, 0);
											if (model == null && CachedTile.incomplete) {
												AudioResampler.markEntityDirty(widget, 126);
											}
										}
									} else {
										Inventory loc = Inventory.get((byte) 119, false, widget.modelId);
										Animation animation = widget.modelAnimationId == -1 ? null : EntityDecoder.loadSprite(widget.modelAnimationId, (byte) -115);
										if (loc != null) {
											PlayerAppearance appearance = !widget.usePlayerAppearance ? null : SceneHelper.activeScene.appearance;
											model = loc.getLocModel(widget.framePosition, 1024, StateManager.cachedModel, widget.modelType == 9, widget.animationTick, (byte) -24, appearance, animation, widget.modelKey, widget.animationFrame);
										}
									}

									// With no model, whatever its source, the widget is skipped.
									if (model == null) {
										continue;
									}

									int scaleX;
									// Scale defaults to 512, or is renderWidth << 9 divided by the
									// aspect value when that is positive; these shift counts
									// reduce to 9. Example: renderWidth 100 and aspectWidth 200
									// give 51200 / 200 = 256.
									if (widget.aspectWidth <= 0) {
										scaleX = 512;
										if (flag) {
											scaleX = (widget.renderWidth << 320917321) / widget.aspectWidth;
										}
									} else {
										scaleX = (widget.renderWidth << 320917321) / widget.aspectWidth;
									}

									int scaleY;
									if (widget.aspectHeight > 0) {
										scaleY = (widget.renderHeight << 337321321) / widget.aspectHeight;
										if (flag) {
											scaleY = 512;
										}
									} else {
										scaleY = 512;
									}

									// The model offset is scaled by the same factor and shifted
									// right by 9, so offset 10 at scale 256 moves the centre 5
									// pixels.
									int centerX = widgetLeft + widget.renderWidth / 2 + (widget.modelOffsetX * scaleX >> -610821815);
									int centerY = (scaleY * widget.modelOffsetY >> -1258087927) + widget.renderHeight / 2 + widgetTop;
									ConfigReader.tableCache.reset();
									StateManager.cachedModel.setCamera(ConfigReader.tableCache);
									int sineOffset = widget.modelZoom * MapDecoder.sinTable[widget.modelRotationX << -440499293] >> 1227828495;
									int cosineOffset = MapDecoder.cosTable[widget.modelRotationX << -42578109] * widget.modelZoom >> -1600425425;
									StateManager.cachedModel.setViewport(centerX, centerY, scaleX, scaleY);
									// Widgets that are not orthographic use modelScale multiplied
									// by 1.5.
									StateManager.cachedModel.setPerspective(widget.modelDepth, widget.orthographic ? widget.modelScale : widget.modelScale * 1.5F);
									// Depth is flushed and cleared for the special transformMode
									// or after a capture container. The clip is then set again and
									// depthDirty reset, so only the first model widget after a
									// capture clears.
									if (~transformMode == 1412584498 || WidgetRenderer.depthDirty) {
										StateManager.cachedModel.flushDepth();
										StateManager.cachedModel.clearDepth();
										StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
										WidgetRenderer.depthDirty = false;
									}

									// Aspect-locked models draw with depth testing off, and it is
									// switched back on after the draw.
									if (widget.modelAspectLocked) {
										StateManager.cachedModel.setDepthTest(false);
									}

									// The rotation values are shifted left by 3, since these shift
									// counts reduce to 3 modulo 32; the rotations and the
									// translation are applied in this order before the model is
									// bound or attached.
									Transforms.matrix.setRotationY(-widget.modelRotationY << 538502115);
									Transforms.matrix.rotateZ(widget.modelRotationZ << -791511709);
									Transforms.matrix.translate(widget.translateX, sineOffset + (heightOffset - -widget.verticalOffset), widget.verticalOffset + cosineOffset);
									Transforms.matrix.multiplyRotation(widget.modelRotationX << -656261117);
									if (Clipping.active) {
										StateManager.cachedModel.intersectClip(widgetLeft, widgetTop, widgetLeft + widget.renderWidth, widgetTop + widget.renderHeight);
									}

									// Orthographic widgets attach the model with modelZoom; the
									// others bind it.
									if (widget.orthographic) {
										model.attach(Transforms.matrix, null, widget.modelZoom, 1);
										if (flag) {
											model.bind(Transforms.matrix, null, 1);
										}
									} else {
										model.bind(Transforms.matrix, null, 1);
									}

									if (Clipping.active) {
										StateManager.cachedModel.setClipRect(clipLeft, clipTop, rightX, bottomY);
									}

									if (!widget.modelAspectLocked) {
										continue;
									}

									StateManager.cachedModel.setDepthTest(true);
									if (!flag) {
										continue;
									}
								}

								if (widget.type == 9) {
									int startX;
									int startY;
									int endX;
									int endY;
									// Unmirrored lines run from top-left to bottom-right, and
									// mirrored ones (or any line when flag is set) run from
									// bottom-left to top-right.
									if (!widget.lineMirrored && !flag) {
										startX = widgetLeft;
										startY = widgetTop;
										endX = widgetLeft + widget.renderWidth;
										endY = widgetTop + widget.renderHeight;
									} else {
										startY = widgetTop + widget.renderHeight;
										startX = widgetLeft;
										endX = widgetLeft + widget.renderWidth;
										endY = widgetTop;
									}

									// Width 1 uses the plain line call; any other width uses the
									// wide line call with lineWidth.
									if (widget.lineWidth == 1) {
										StateManager.cachedModel.drawLine(startX, startY, endX, endY, widget.color, 0);
										if (!flag) {
											continue;
										}
									}

									StateManager.cachedModel.drawWideLine(startX, startY, endX, endY, widget.color, widget.lineWidth, 0);
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "co.C(" + zIndex + ',' + leftX + ',' + rightX + ',' + transformMode + ',' + bottomY + ',' + clipLeft + ',' + (widgets != null ? "{...}" : "null") + ',' + guard + ',' + baseY + ',' + clipTop + ')');
		}
	}

	/**
	 * Collects the ids whose item definition has a non-negative linked id (auxIb, opcode 97) or
	 * template id (animIndex, opcode 98), the pair ItemLoader.loadLocation copies overrides by. The result
	 * array is sized exactly to the number of matches.
	 */
	static final void collectValidIds(int start) {
		boolean flag = client.unusedFlag != 0;

		try {
			++loadCalls;
			// Scratch array as large as slotLimit, the largest number of matches possible.
			int[] ids = new int[SceneController.itemLoader.slotLimit];
			int count = 0;
			int id = 0;
			boolean skipCheck = flag;

			while (skipCheck || id < SceneController.itemLoader.slotLimit) {
				skipCheck = false;
				ItemDefinition definition = SceneController.itemLoader.loadLocation(50, id);
				// Example: with slotLimit 5 and matches at ids 1 and 3, count ends at 2 and ids
				// begins [1, 3].
				if (definition.auxIb >= 0 || definition.animIndex >= 0) {
					ids[count++] = id;
				}

				++id;
			}

			// A new array replaces ValidItems.current on each call.
			ValidItems.current = new int[count];
			// Copying begins at start, so entries before it stay 0 and a start at or past count
			// copies nothing; the call in toAsciiChar passes 0.
			int index = start;
			skipCheck = flag;

			while (skipCheck || index < count) {
				skipCheck = false;
				ValidItems.current[index] = ids[index];
				++index;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "co.D(" + start + ')');
		}
	}
}
