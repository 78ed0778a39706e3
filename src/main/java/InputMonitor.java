/**
 * Home of the second audio output mixer, which client.java builds beside the first with
 * SoundMixer.create(.., 1, canvas, signlink, 2048) (client.java still calls it ei.n). The login's
 * blocking reads ask it to refill with scheduleRefresh(2000) after the first mixer
 * (LoginController.runLoginStep; LoginConnector's name for it is Session.timeoutHandler).
 */
final class InputMonitor {

	static SoundMixer current;
}
