/**
 * Home of the first audio output mixer, which client.java builds at load stage 50 with
 * SoundMixer.create(.., 0, canvas, signlink, 22050) and plays the music track through (client.java
 * still calls it rp.s). Around the blocking reads of the login (LoginController.runLoginStep,
 * LoginConnector's world-list fetch) it is asked to refill with scheduleRefresh(2000), so the sound
 * keeps playing while the thread waits (LoginConnector's name for it is Pacer.handler). Other files
 * use this name for nothing else.
 */
final class ActivityMonitor {

	static SoundMixer primary;
}
