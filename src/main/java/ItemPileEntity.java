/**
 * The ground-item pile entity: what a tile with ground items shows (ToolkitModel.placeObjects
 * fills it from the tile's pile in GroundItems.piles and places it with
 * ParamTable.setTileLocation; ClientHelper lists the pile's items when it is picked). It draws
 * the models of up to three items of the pile, the first at the tile's ground and each next one on
 * top of the one before: baseLevel/baseDepth, then level/depth, then nextLevel/nextDepth (item id
 * and amount; -1 ids for none).
 */
final class ItemPileEntity extends EntityMover {
	int baseLevel;
	int baseDepth;
	int level = -1;
	int depth;
	int nextLevel = -1;
	int nextDepth;
	private ToolkitModel[] models = new ToolkitModel[3];

	// the item models, stacked; false while none is loaded
	private final boolean buildModels(SceneContext context) {
		int[] ids = {baseLevel, level, nextLevel};
		int[] amounts = {baseDepth, depth, nextDepth};
		int lift = 0;
		boolean any = false;
		for (int i = 0; i < 3; i++) {
			models[i] = null;
			if (ids[i] == -1)
				continue;
			ToolkitModel model = SceneController.itemLoader.loadLocation(50, ids[i]).buildRenderModel(amounts[i], 0, 0, context, (byte) 115, -1, -1, null, null);
			if (model == null)
				continue;
			model = model.createChild((byte) 4, 0, true);
			if (lift != 0)
				model.moveTo(0, lift, 0);
			lift += model.getRotation();
			models[i] = model;
			any = true;
		}
		return any;
	}

	/**
	 * Draws the pile at its place (draw(toolkit, 7)) and returns the pick record, one target per
	 * item model; null while no model is loaded.
	 */
	final PendingValue buildFrame(SceneContext context, int zero) {
		if (!buildModels(context))
			return null;
		Transform transform = context.getCurrentCamera();
		transform.setTranslation(sceneX, priority, sceneY);
		PendingValue record = PendingValue.create(68 + zero, models.length);
		context.renderBatchUnlit(models, transform, record.values, 0);
		return record;
	}

	/**
	 * A pile has no particles to keep up to date: it only builds its models.
	 */
	final void render(SceneContext context, int zero) {
		buildModels(context);
	}

	/**
	 * Pick test: true when the point hits one of the item models at the pile's place.
	 */
	final boolean handleEvent(int pointX, int pointY, SceneContext context, int zOffset) {
		if (!buildModels(context))
			return false;
		Transform transform = context.getCurrentCamera();
		transform.setTranslation(sceneX, priority, sceneY);
		for (int i = 0; i < models.length; i++) {
			if (models[i] != null && models[i].tryPlace(pointX, pointY, transform, false))
				return true;
		}
		return false;
	}
}
