/**
 * Where ImageCache.sendMessage writes (HeightLayer.sink): write(type, id) queues an update of
 * that type for the id for GameTick's next update pass (QueuedUpdate).
 */
final class UpdateSink {
	final void write(int type, int id) {
		QueuedUpdate.create(type, (byte) 0, id).submit(0);
	}
}
