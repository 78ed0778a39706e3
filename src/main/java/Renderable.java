/**
 * A placed loc in the scene (client.java calls it rc): its definition id, shape type and
 * rotation, and the model it draws with.
 */
interface Renderable {
	void reset(int i);

	void flushModel(byte b, SceneContext context);

	boolean hasPendingUpdate(int i);

	void prepareModel(SceneContext context, int i);

	int getId(boolean bool);

	int getRotation(byte b);

	ToolkitModel getModel(SceneContext context, int i, byte b);

	int getType(int i);
}
