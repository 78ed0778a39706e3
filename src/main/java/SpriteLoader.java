/**
 * A quick-chat message as a chat packet carries it (InputHandler.readState reads it): the phrase
 * id, an unsigned short, and the phrase it names (a FormattedText, looked up by that id). The
 * phrase then reads its values from the same stream and builds the text (buildText);
 * EntityDecoder passes the id on to ChatLog.addMessage as the line's quick-chat id.
 */
final class SpriteLoader {
	int count;
	FormattedText sprites;
}
