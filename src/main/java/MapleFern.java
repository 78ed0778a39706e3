/**
 * Holder of a node table that ParamTable.resetState empties (MapleFern.store); no file fills
 * it. Its capacity, which no file gives, is the 8 of the table the same reset builds for
 * Instrument.nodes.
 */
final class MapleFern {
	static NodeTable store = new NodeTable(8);
}
