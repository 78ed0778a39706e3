/**
 * A component's model set without a sequence check (CommandNode's Display.modelPacket).
 */
final class ModelSetter {
	/**
	 * Queues model id (model type 1, -1 for none) for the component widgetId, as the sequenced
	 * model packets do through QueuedUpdate.queueModel. The dummy is passed on.
	 */
	static final void set(int widgetId, int modelId, int dummy) {
		QueuedUpdate.queueModel(1, modelId, widgetId, -1, dummy);
	}
}
