/**
 * The second update sink that SceneUtil.flushUpdate writes to (type 3 updates for an id); like
 * HeightLayer.sink, it queues each for GameTick's next update pass.
 */
final class StreamState {
	static UpdateSink stream = new UpdateSink();
}
