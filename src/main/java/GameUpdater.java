final class GameUpdater {

	static int loadCount;
	static ClientActions state = new ClientActions(13, 17);
	static int saveCount;
	static int tickCount;
	static LocalizedText loadedMessage = new LocalizedText("Loaded config",
			"Konfig geladen.",
			"Fichiers config chargés", "Config carregada");
	/**
	 * Clears loadedMessage, pendingAssets and state whatever the argument.
	 */
	public static void clearCaches(boolean clearObjectCache) {
		try {
			loadedMessage = null;
			pendingAssets = null;
			state = null;
			if (!clearObjectCache) {
				state = null;
			}
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "po.B(" + clearObjectCache + ')');
		}
	}

	/**
	 * y is stored as RenderLayer.originY. A phase of -120 or above also clears loadedMessage.
	 */
	static final void setViewport(byte phase, int x, int y, int width, int height) {
		try {
			ViewportLayout.originX = x;
			ModelFactory.viewportWidth = width;
			RenderLayer.originY = y;
			if (phase >= -120) {
				loadedMessage = null;
			}
			renderCount++;
			SceneCache.viewportHeight = height;
		}
		catch (final RuntimeException e) {
			throw PacketBuffer.wrapError(e, "po.E(" + phase + ',' + x + ',' + y + ',' + width + ',' + height + ')');
		}
	}

	static int renderCount;
	static int frameTicks;
	// The point advanceCamera eases the camera focus (CameraController.cameraX, CameraController.cameraZ)
	// toward. This version keeps it here; GameCamera.updateCamera takes it from the local player.
	static int targetX;
	static int targetZ;
	static LayoutHelper pendingAssets = new LayoutHelper(72, 3);

	/**
	 * Eases the camera focus x and z toward targetX and targetZ in steps scaled by the elapsed
	 * time, and turns pitch and yaw by their turn speeds unless the camera is locked (as
	 * GameCamera.updateCamera does in the main version).
	 */
	static final void advanceCamera(int i, long deltaTime) {
		boolean flag = client.unusedFlag != 0;
		try {
			tickCount++;
			int targetPitch = targetX;
			// Any i other than -66 first begins and fills the asset reload packet.
			if (i != -66)
				reloadAssets(false);
			int target = targetZ;
			if (CameraController.cameraX != targetPitch) {
				int delta = -CameraController.cameraX + targetPitch;
				// The step is delta * deltaTime / 320 in long arithmetic, truncated toward zero:
				// delta 640 over 20 time units gives 40.
				int step = (int) (deltaTime * delta / 320L);
				// Keeps the step nonzero and never past the target. A truncated 0 becomes 1 or -1,
				// and a step larger than delta becomes delta. ~delta >= -1 means delta <= 0.
				clampPitch: {
					if (~delta >= -1) {
						if (~step != -1) {
							if (~delta >= ~step)
								break clampPitch;
							step = delta;
							if (!flag)
								break clampPitch;
						}
						step = -1;
						if (!flag)
							break clampPitch;
					}
					if (~step == -1) {
						step = 1;
						if (!flag)
							break clampPitch;
					}
					if (~step < ~delta)
						step = delta;
				}
				CameraController.cameraX += step;
			}
			if (!CameraYaw.cameraLocked) {
				// Spin is deltaTime * speed / 5 in float, so deltaTime 20 at speed 10 adds 40. It
				// is skipped entirely while the camera is locked.
				Mixer.zoom += deltaTime * Mixer.turnSpeed / 40.0F * 8.0F;
				CameraYaw.angle += 8.0F * (deltaTime * CameraYaw.turnSpeed / 40.0F);
			}
			if (target != CameraController.cameraZ) {
				int delta = (-CameraController.cameraZ + target);
				int step = (int) (delta * deltaTime / 320L);
				// Same clamp as the pitch: at least one unit toward the target and never beyond
				// it.
				clampYaw: {
					if (delta > 0) {
						if (step != 0) {
							if (~delta <= ~step)
								break clampYaw;
							step = delta;
							if (!flag)
								break clampYaw;
						}
						step = 1;
						if (!flag)
							break clampYaw;
					}
					if (step == 0) {
						step = -1;
						if (!flag)
							break clampYaw;
					}
					if (delta > step)
						step = delta;
				}
				CameraController.cameraZ += step;
			}
			CameraController.updateCamera((byte) 91);
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "po.C(" + i + ',' + deltaTime + ')');
		}
	}

	static final void setMode(int mode, int tag) {
		try {
			// Any tag other than -23955 also clears state.
			if (tag != -23955) {
				state = null;
			}
			WindowMode.windowMode = mode;
			frameTicks++;
			CanvasLayout.layout((byte) -111);
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "po.D(" + mode + ',' + tag + ')');
		}
	}

	static final void reloadAssets(boolean continuous) {
		try {
			// Values follow the packet start in the order of these put calls: the display mode, the
			// canvas width and height, and the antialiasing level, the same four values in the same
			// order as the login block (LoginController: DisplayMode.getMode, Skeleton.canvasWidth,
			// Skeleton.canvasHeight, SavedSettings.antialiasLevel).
			// The type is MonoRowCache.displayModePacket (6 bytes), this project's choice among the unsent ones.
			LayerRenderer.submitTransform(MonoRowCache.displayModePacket, 0);
			loadCount++;
			LoadStats.reloadCount++;
			ClientState.textBuffer.writeByte(true, DisplayMode.getMode((byte) -69));
			ClientState.textBuffer.writeShort(continuous, Skeleton.canvasWidth);
			ClientState.textBuffer.writeShort(false, Skeleton.canvasHeight);
			ClientState.textBuffer.writeByte(true, SavedSettings.antialiasLevel);
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "po.A(" + continuous + ')');
		}
	}
}
