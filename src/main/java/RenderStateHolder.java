/*
 * Pairs a node that carries a timestamp with static helpers used for text and settings.
 * LocalizedText supplies the loading-title string in four languages. buildImageTags resolves
 * sprite ids into inline image tags. readStatusPacket decodes a versioned settings record into
 * static fields across many classes, checking or clamping each value as it goes.
 */
import java.lang.StringBuffer;

final class RenderStateHolder extends Node {
	static int readCount;
	static LayoutHelper hostLookupPacket;
	static int updateCount;
	static int renderCount;
	static int tickCount;
	/**
	 * Set only by the long constructor; the no-argument constructor leaves it 0.
	 */
	long timestamp;
	static int[] dayPattern;
	static LocalizedText loadingTitle;
	static int[] typeIds;

	static {
		dayPattern = new int[]{0, 4, 3, 3, 1, 1, 3, 5, 1, 5, 3, 6, 4};
		hostLookupPacket = new LayoutHelper(81, 2);
		typeIds = new int[]{0, 1, 2, 3, 4, 5, 6, 14};
		loadingTitle = new LocalizedText("Loading title screen - ", "Lade Titelbild - ", "Chargement de l\'\u00e9cran-titre - ", "Carregando tela t\u00edtulo - ");
	}

	/**
	 * Nulls the statics; hostLookupPacket ends up null whichever flag is passed.
	 */
	public static void releaseResources(boolean flag) {
		try {
			loadingTitle = null;
			if(flag) {
				hostLookupPacket = null;
			}

			hostLookupPacket = null;
			dayPattern = null;
			typeIds = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gb.B(" + flag + ')');
		}
	}

	/**
	 * Builds one " <img=N>" tag per id that resolves to an image and stores that bitmap in
	 * TextRenderer.images at slot N. Ids with handle -1 or no sprite add nothing, so slot numbers stay
	 * contiguous. An empty array gives an empty string.
	 */
	static final String buildImageTags(byte check, int[] ids) {
		try {
			if(check > -15) {
				buildImageTags((byte)116, (int[])null);
			}

			++renderCount;
			StringBuffer buffer = new StringBuffer();
			// TextRenderer.nextImage is read but not advanced, so another call writes from the same slot
			// again.
			int slot = TextRenderer.nextImage;
			int index = 0;

			// ids must not be null; each id is turned into a FrameInfo by
			// SceneObjectLoader.loadFrame, and only that frame's spriteId is used here.
			while(index < ids.length) {
				FrameInfo context = SceneObjectLoader.loadFrame(ids[index], 36);
				if(context.spriteId != -1) {
					// Looks the bitmap up by sprite id. On a miss it loads frame 0 from
					// ClientSettings.archive, converts it through StateManager.cachedModel and
					// caches it; if no sprite is found, bitmap stays null.
					Bitmap bitmap = (Bitmap)Images.imageCache.getObject((long)context.spriteId, 0);
					if(bitmap == null) {
						Sprite sprite = Sprite.loadFrameFromGroup(ClientSettings.archive, context.spriteId, 0);
						if(sprite != null) {
							bitmap = StateManager.cachedModel.createImage(sprite, true);
							Images.imageCache.insertAt(128, context.spriteId, bitmap);
						}
					}

					if(bitmap != null) {
						// TextRenderer.images must have a slot from nextImage onward for each id
						// that resolves.
						TextRenderer.images[slot] = bitmap;
						buffer.append(" <img=").append(slot).append(">");
						++slot;
					}
				}

				++index;
			}

			return buffer.toString();
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gb.D(" + check + ',' + (ids != null?"{...}":"null") + ')');
		}
	}

	static final boolean hasPendingTasks(byte check) {
		try {
			++updateCount;
			if(check >= -122) {
				loadingTitle = null;
			}

			// True while Cache.count is positive.
			return Cache.count > 0;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gb.C(" + check + ')');
		}
	}

	/**
	 * The record is a version byte followed by fields in a fixed order, and later versions append
	 * more fields at the end. Values that are out of range are clamped or replaced with fixed
	 * defaults rather than rejected.
	 */
	static final void readStatusPacket(int check, ByteStream stream) {
		try {
			++readCount;
			// If no byte remains, nothing is read.
			if(stream.data.length - stream.position >= 1) {
				int version = stream.readUnsignedByte(255);
				// A version outside 0..15 has its byte consumed, but nothing else is read or
				// changed.
				if(version >= 0 && version <= 15) {
					// minimum number of bytes the packet needs for this version
					short requiredLength = 35;
					if(version == 15) {
						requiredLength = 37;
					} else if(version == 14) {
						requiredLength = 36;
					} else if(version == 13) {
						requiredLength = 35;
					} else if(version == 12) {
						requiredLength = 34;
					} else if(version == 11) {
						requiredLength = 33;
					} else if(version == 10) {
						requiredLength = 32;
					} else if(version == 9) {
						requiredLength = 31;
					} else if(version == 8) {
						requiredLength = 30;
					} else if(version == 7) {
						requiredLength = 29;
					} else if(version == 6) {
						requiredLength = 28;
					} else if(version == 5) {
						requiredLength = 28;
					} else if(version == 4) {
						requiredLength = 24;
					} else if(version == 3) {
						requiredLength = 23;
					} else if(version == 2) {
						requiredLength = 22;
					} else if(version == 1) {
						requiredLength = 23;
					} else if(version == 0) {
						requiredLength = 19;
					}

					// requiredLength counts the bytes after the version byte, e.g. 37 for version
					// 15; if fewer remain, no setting changes.
					if(stream.data.length - stream.position >= requiredLength) {
						SavedSettings.brightness = stream.readUnsignedByte(255);
						// Brightness is clamped to 1 to 4. The detail and model levels below are capped
						// at 2, and the two limits at 127.
						if(SavedSettings.brightness < 1) {
							SavedSettings.brightness = 1;
						} else if(SavedSettings.brightness > 4) {
							SavedSettings.brightness = 4;
						}

						// When check is 5509, check ^ 0x157a and check - 5254 both equal 255, the
						// literal argument the other reads pass.
						Renderer2D.setFlag(check ^ 0xffffea5c, stream.readUnsignedByte(check ^ 0x157a) == 1);
						SavedSettings.available = stream.readUnsignedByte(255) == 1;
						Library3D.enabled = stream.readUnsignedByte(check - 5254) == 1;
						SavedSettings.followPlayer = stream.readUnsignedByte(255) == 1;
						// Written here as 1 or 0. From version 12 on it is replaced by a full
						// byte, and below it is reset to 1 if it falls outside 0..2.
						ClientActions.state = stream.readUnsignedByte(check ^ 0x157a) == 1 ? 1 : 0;
						SavedSettings.active = stream.readUnsignedByte(255) == 1;
						LocalizedText.visible = stream.readUnsignedByte(255) == 1;
						SavedSettings.enabledFlag = stream.readUnsignedByte(255) == 1;
						Node.detailLevel = stream.readUnsignedByte(255);
						if(Node.detailLevel > 2) {
							Node.detailLevel = 2;
						}

						// Versions 0 and 1 carry one extra byte at this point, which is discarded.
						if(version < 2) {
							SceneSettings.ready = stream.readUnsignedByte(255) == 1;
							stream.readUnsignedByte(255);
						} else {
							SceneSettings.ready = stream.readUnsignedByte(255) == 1;
						}

						SavedSettings.debugMode = stream.readUnsignedByte(255) == 1;
						TerrainTileBuilder.ready = stream.readUnsignedByte(255) == 1;
						SavedSettings.antialiasSetting = stream.readUnsignedByte(255);
						if(SavedSettings.antialiasSetting > 2) {
							SavedSettings.antialiasSetting = 2;
						}

						// antialiasLevel receives the value only after it has been clamped to 2.
						SavedSettings.antialiasLevel = SavedSettings.antialiasSetting;
						SavedSettings.visible = stream.readUnsignedByte(255) == 1;
						SceneUtil.limit = stream.readUnsignedByte(255);
						if(SceneUtil.limit > 127) {
							SceneUtil.limit = 127;
						}

						MusicTrack.maxValue = stream.readUnsignedByte(check - 5254);
						client.packetFlag = stream.readUnsignedByte(check ^ 0x157a);
						if(client.packetFlag > 127) {
							client.packetFlag = 127;
						}

						if(version >= 1) {
							SavedSettings.baseX = stream.readUnsignedShort(-18);
							SavedSettings.baseY = stream.readUnsignedShort(-56);
						}

						// Versions 3 to 5 carry one byte here that is skipped.
						if(version >= 3 && version < 6) {
							stream.readUnsignedByte(255);
						}

						if(version >= 4) {
							// A mode outside 0..2 becomes 0, and so does any mode while
							// BezierShape.brightness is below 96, before ToneMap.apply is called.
							int toneMode = stream.readUnsignedByte(255);
							if(toneMode < 0 || toneMode > 2) {
								toneMode = 0;
							}

							if(BezierShape.brightness < 96) {
								toneMode = 0;
							}

							ToneMap.apply(toneMode, -12131);
						}

						if(version >= 5) {
							Tally.counter = stream.readUnsignedShort(check - 5254);
						}

						// modeValue stays 0 before version 6 and later selects the default
						// timeout. For those older versions, EntityMover.mode keeps its current
						// value if that is 1 or 2, and becomes 2 otherwise.
						int modeValue = 0;
						if(version >= 6) {
							EntityMover.mode = modeValue = stream.readUnsignedByte(255);
						}

						if(EntityMover.mode != 1 && EntityMover.mode != 2) {
							EntityMover.mode = 2;
						}

						if(version >= 7) {
							SavedSettings.flagged = stream.readUnsignedByte(255) == 1;
						}

						if(version >= 8) {
							SavedSettings.hidden = stream.readUnsignedByte(255) == 1;
						}

						if(version >= 9) {
							SceneUtils.lastFlag = stream.readUnsignedByte(255);
						}

						// This check runs even when version 9's byte is absent, so an existing
						// value outside 0..Limits.clamp is also reset to 0.
						if(SceneUtils.lastFlag < 0 || SceneUtils.lastFlag > Limits.clamp((byte)-115, BezierShape.brightness)) {
							SceneUtils.lastFlag = 0;
						}

						if(version >= 10) {
							FrameGroup.dirty = stream.readUnsignedByte(255) != 0;
						}

						if(version >= 11) {
							SavedSettings.enabled = stream.readUnsignedByte(check - 5254) != 0;
						}

						if(version >= 12) {
							ClientActions.state = stream.readUnsignedByte(255);
						}

						if(ClientActions.state < 0 || ClientActions.state > 2) {
							ClientActions.state = 1;
						}

						if(version >= 13) {
							SavedSettings.smoothTiles = stream.readUnsignedByte(check - 5254) == 1;
						}

						if(check != 5509) {
							readStatusPacket(126, null);
						}

						// Before version 14, timeoutLimit is 1 when a nonzero mode byte was read
						// and 2 otherwise; any value outside 0..3 then becomes 2.
						if(version >= 14) {
							ConnectionState.timeoutLimit = stream.readUnsignedByte(255);
						} else if(modeValue != 0) {
							ConnectionState.timeoutLimit = 1;
						} else {
							ConnectionState.timeoutLimit = 2;
						}

						if(ConnectionState.timeoutLimit < 0 || ConnectionState.timeoutLimit > 3) {
							ConnectionState.timeoutLimit = 2;
						}

						if(version >= 15) {
							SavedSettings.mode = stream.readUnsignedByte(255);
							// A mode outside 0..4 falls back to 2 when TextRenderer.shadowOffset
							// is 1, and to 4 otherwise; before version 15, mode is left unchanged.
							if(SavedSettings.mode < 0 || SavedSettings.mode > 4) {
								if(TextRenderer.shadowOffset == 1) {
									SavedSettings.mode = 2;
								} else {
									SavedSettings.mode = 4;
								}
							}

						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gb.A(" + check + ',' + (stream != null?"{...}":"null") + ')');
		}
	}

	public RenderStateHolder() {
	}

	RenderStateHolder(long timestamp) {
		try {
			this.timestamp = timestamp;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gb.<init>(" + timestamp + ')');
		}
	}

	// call counters, zeroed by ParamTable.resetState
	static int queryCounter;
}
