/**
 * Parses a per-stream header from the shared VorbisReader bit position at construction: a channel
 * count of 1 to 16, a 4-bit offset read only when there are several channels, and two bytes per
 * channel kept in values and flags.
 */
final class BitstreamHeader {
   int offset;
   int[] values;
   int channelCount;
   int[] flags;

   BitstreamHeader() {
      VorbisReader.readBits(16);
      this.channelCount = VorbisReader.readBit() != 0?VorbisReader.readBits(4) + 1:1;
      if(VorbisReader.readBit() != 0) {
         VorbisReader.readBits(8);
      }

      VorbisReader.readBits(2);
      if(this.channelCount > 1) {
         this.offset = VorbisReader.readBits(4);
      }

      this.values = new int[this.channelCount];
      this.flags = new int[this.channelCount];

      for(int i = 0; i < this.channelCount; ++i) {
         VorbisReader.readBits(8);
         this.values[i] = VorbisReader.readBits(8);
         this.flags[i] = VorbisReader.readBits(8);
      }

   }
}
