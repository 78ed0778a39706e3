/**
 * The item ids that WidgetRenderer.collectValidIds gathers at loading stage 110 (client.java):
 * every item whose definition has a linked id or a template id (ItemDefinition.auxIb,
 * animIndex), sized to the number found. No file of the tree reads it yet.
 */
final class ValidItems {

	static int[] current;
}
