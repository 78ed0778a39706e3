/**
 * The text of the active input component (EntityDecoder.model), which WidgetRenderer shows in
 * place of the component's own text. No file sets either.
 */
final class TextInput {
	static LocalizedText buffer = new LocalizedText("", "", "", "");
}
