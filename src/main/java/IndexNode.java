/**
 * A vertex index kept in a NodeTable under the vertex's packed position, so that a mesh builder
 * (ShadowBuilder) shares one vertex between the tiles that meet there.
 */
final class IndexNode extends Node {
	short index;

	IndexNode(short index) {
		this.index = index;
	}
}
