/**
 * A group requested from the update server. Its buffer holds the data and room for a trailer
 * (the two version bytes the loader writes before storing it).
 */
final class UpdateRequest extends ResourceRequest {

	// archive << 16 | group
	long requestKey;
	byte[] buffer;
	int position;
	int trailer;

	final byte[] getData(int dummy) {
		if (this.pending || this.buffer == null) {
			throw new RuntimeException();
		}

		return this.buffer;
	}

	final int getLimit(int dummy) {
		if (this.buffer == null) {
			return 0;
		}

		return this.position * 100 / (this.buffer.length - this.trailer);
	}
}
