/**
 * Holds call counters that ParamTable.resetState zeroes, and the reset that a reconnect runs
 * before its reply body is decoded (LoginController state 12).
 */
final class TextureState {
	static int loadAltCounter;
	static int markCounter;
	static int fetchCounter;
	static int drawCounter;

	/**
	 * Empties the player table and its list, so that the reconnect's reply body (Options.decode)
	 * and the player updates after it fill them anew, rewinds the outgoing buffer (it still holds
	 * the login block, as a new login's ParamTable.resetState rewinds it) and puts the game back
	 * in state 30 from the reconnect's state 40 (client.java's state 40 only waits while the reply
	 * is 15). The argument is not used (121).
	 */
	static final void reset(byte dummy) {
		for (int index = 0; index < PlayerList.players.length; index++)
			PlayerList.players[index] = null;
		PlayerList.count = 0;
		ClientState.textBuffer.position = 0;
		SceneCache.setState((byte) 0, 30);
	}
}
