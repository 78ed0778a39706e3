/**
 * Tests on a toolkit model's flags (the second argument of SceneContext.createRenderer, and the
 * flags of createChild): which of a model's arrays may still change after it is built, so that
 * RenderModel keeps them after the upload (keeps*) and gives a copy its own array (copies*).
 * The bits, as the model builders set them:
 * <ul>
 * <li>1, 2, 4: the x, y or z coordinates move after the build (a scale other than 128 on that
 * axis in ObjectDefinition, ItemDefinition and WidgetDefinition, whose scaleXZ sets 5;
 * Player and PlayerEntity set 7 for an offset model);</li>
 * <li>0x20: the model is posed by an animation (PlayerAppearance and WidgetDefinition set it whenever
 * an animation is given);</li>
 * <li>0x80, 0x100: a frame of the animation changes face colours (transform 7) or face alpha
 * (transform 5); Animation.getRequiredFlags and the builders set them from the two tests of the
 * frame set. 0x100 is the one RenderModel also sorts faces by priority for, as faces that may turn
 * transparent must be, so 0x100 is alpha and 0x80 colour;</li>
 * <li>0x200: the sequence blends (Animation.blend);</li>
 * <li>0x400: RenderModel keeps its texture runs (item icons, the sky body, effect models);</li>
 * <li>0x2000: the model is recoloured (ItemDefinition with recolours or an appearance);</li>
 * <li>0x4000: the model is retextured (ItemDefinition with retextures);</li>
 * <li>0x8000: RenderModel keeps its merged-normal cache (setFlags);</li>
 * <li>0x20000: a shadow is built from the model (ObjectDefinition.buildModel).</li>
 * </ul>
 * featureMask (createRenderer's third argument) is passed along by every caller, but no file
 * shows what its bits select, so these tests read the flags only. The argument that is neither
 * is not used.
 */
final class ModelFlags {

	private static final boolean movesX(int flags) {
		return (flags & 0x21) != 0;
	}

	private static final boolean movesY(int flags) {
		return (flags & 0x22) != 0;
	}

	private static final boolean movesZ(int flags) {
		return (flags & 0x24) != 0;
	}

	// Recolouring, or a frame that changes face colours.
	private static final boolean changesColors(int flags) {
		return (flags & 0x2080) != 0;
	}

	private static final boolean changesAlpha(int flags) {
		return (flags & 0x100) != 0;
	}

	private static final boolean changesTextures(int flags) {
		return (flags & 0x4000) != 0;
	}

	// Vertex groups are what an animation's vertex transforms (types 0 to 3) move; a model without
	// them is not posed (RenderModel.isVisible).
	private static final boolean posed(int flags) {
		return (flags & 0x20) != 0;
	}

	// Face groups are read only by the face alpha and face colour transforms (types 5 and 7).
	private static final boolean posesFaces(int flags) {
		return (flags & 0x180) != 0;
	}

	// Corner normals change with the geometry: a pose (0x20), a turn or a mirror of the
	// coordinates (RenderModel.setWidth, clearBuffers).
	private static final boolean changesNormals(int flags) {
		return movesX(flags) || movesY(flags) || movesZ(flags);
	}

	// Face indices are rewritten only by the mirror (RenderModel.clearBuffers), which negates z.
	private static final boolean reordersFaces(int flags) {
		return movesZ(flags);
	}

	// The normals also stay while the merged-normal cache is kept (0x8000, RenderModel.setFlags).
	static final boolean keepsNormals(int flags, int dummy, int featureMask) {
		return changesNormals(flags) || (flags & 0x8000) != 0;
	}

	// The colour upload reaches corners through the face indices, so they stay while colours,
	// alpha, textures or the baked-in lighting may change, and while the mirror may reorder them.
	static final boolean keepsFaceIndices(int dummy, int featureMask, int flags) {
		return reordersFaces(flags) || changesColors(flags) || changesAlpha(flags) || changesTextures(flags) || changesNormals(flags);
	}

	static final boolean keepsVertexX(int dummy, int featureMask, int flags) {
		return movesX(flags);
	}

	static final boolean keepsVertexY(int flags, int dummy, int featureMask) {
		return movesY(flags);
	}

	static final boolean keepsVertexZ(int flags, byte dummy, int featureMask) {
		return movesZ(flags);
	}

	static final boolean keepsFaceColors(int featureMask, byte dummy, int flags) {
		return changesColors(flags);
	}

	static final boolean keepsFaceAlpha(int featureMask, int flags, int dummy) {
		return changesAlpha(flags);
	}

	// drawFaces reads the texture of each run, so they also stay while the runs do.
	static final boolean keepsFaceTextures(int flags, int featureMask, byte dummy) {
		return changesTextures(flags) || (flags & 0x20400) != 0;
	}

	static final boolean keepsVertexGroups(int featureMask, byte dummy, int flags) {
		return posed(flags);
	}

	static final boolean keepsFaceGroups(byte dummy, int featureMask, int flags) {
		return posesFaces(flags);
	}

	static final boolean copiesVertexX(int newFlags, byte dummy, int featureMask) {
		return movesX(newFlags);
	}

	static final boolean copiesVertexY(int featureMask, boolean dummy, int newFlags) {
		return movesY(newFlags);
	}

	static final boolean copiesVertexZ(int newFlags, int featureMask, byte dummy) {
		return movesZ(newFlags);
	}

	static final boolean copiesFaceColors(int featureMask, int dummy, int newFlags) {
		return changesColors(newFlags);
	}

	static final boolean copiesFaceAlpha(int dummy, int newFlags, int featureMask) {
		return changesAlpha(newFlags);
	}

	static final boolean copiesNormals(int featureMask, boolean dummy, int newFlags) {
		return changesNormals(newFlags);
	}

	static final boolean copiesFaceIndices(int newFlags, int dummy, int featureMask) {
		return reordersFaces(newFlags);
	}

	// A copy gets a buffer handle of its own (RenderModel.copyInto) for the attribute whose arrays
	// it gets its own copy of, since its upload then differs from the original's.
	static final boolean copiesPositionBuffer(int featureMask, int dummy, int newFlags) {
		return movesX(newFlags) || movesY(newFlags) || movesZ(newFlags);
	}

	// Colours are rebuilt for face colours, alpha, textures and, with the lighting baked in,
	// for changed normals.
	static final boolean copiesColorBuffer(int dummy, int featureMask, int newFlags) {
		return changesColors(newFlags) || changesAlpha(newFlags) || changesTextures(newFlags) || changesNormals(newFlags);
	}

	static final boolean copiesNormalBuffer(int newFlags, int dummy, int featureMask) {
		return changesNormals(newFlags);
	}

	static final boolean copiesIndexBuffer(int featureMask, int newFlags, int dummy) {
		return reordersFaces(newFlags);
	}

	static final boolean copiesFaceTextures(int featureMask, int newFlags, int dummy) {
		return changesTextures(newFlags);
	}

	// Texture coordinates are made for the textured faces, so they change with a retexture.
	static final boolean keepsTexCoords(int featureMask, int dummy, int flags) {
		return changesTextures(flags);
	}

	static final boolean copiesTexCoords(int featureMask, int newFlags, int dummy) {
		return changesTextures(newFlags);
	}

	static final boolean copiesUvBuffer(boolean dummy, int newFlags, int featureMask) {
		return changesTextures(newFlags);
	}

	// The GL toolkit draws every model from buffers: each attribute has a buffer handle (RenderModel
	// draws through the index handle without testing it), whatever the flags. A copy shares the
	// original's handle unless it copies the attribute (copies*Buffer).
	static final boolean hasPositionBuffer(byte dummy, int featureMask, int flags) {
		return true;
	}

	static final boolean hasUvBuffer(int flags, boolean dummy, int featureMask) {
		return true;
	}

	static final boolean hasNormalBuffer(int flags, int dummy, int featureMask) {
		return true;
	}

	static final boolean hasColorBuffer(int featureMask, int flags, int dummy) {
		return true;
	}

	static final boolean hasIndexBuffer(byte dummy, int featureMask, int flags) {
		return true;
	}
}
