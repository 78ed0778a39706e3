/**
 * A particle effector fixed to one vertex of a model: the effector definition id and the vertex.
 * A model copies its effectors when it is built; linked points back at the effector the copy was
 * made from, and x, y, z and transform hold where the vertex was last placed.
 */
final class ChildModel {
	/** Cache archive 11 (client.java mp.m); the login block sends its checksum. */
	static Archive archive;

	int id;
	int vertex;
	ChildModel linked;
	Transform transform;
	int x;
	int y;
	int z;

	ChildModel(int id, int vertex) {
		this.id = id;
		this.vertex = vertex;
	}

	/**
	 * A copy for a model whose vertices start at offset: same effector, vertex shifted by offset.
	 */
	ChildModel(ChildModel parent, int offset) {
		linked = parent;
		id = parent.id;
		vertex = parent.vertex + offset;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's mp.a): drops cache archive 11 (mp.m) and the loading text (mp.l). The code is not used.
	 */
	static final void clearArchive(int code) {
		loadingText = null;
		archive = null;
	}

	/** A loading text of stage 95 (client.java's mp.l); its words are in no file, so it is empty. */
	static LocalizedText loadingText = new LocalizedText("", null, null, null);
}
