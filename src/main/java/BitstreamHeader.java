final class BitstreamHeader {
   int offset;
   int[] values;
   int channelCount;
   int[] flags;

   BitstreamHeader() {
      BitReader.readBits(16);
      // A set bit means a 4-bit count plus one follows, giving 1 to 16 channels. The offset stays
      // 0 for a single channel.
      this.channelCount = BitReader.readBit() != 0?BitReader.readBits(4) + 1:1;
      if(BitReader.readBit() != 0) {
         BitReader.readBits(8);
      }

      BitReader.readBits(2);
      if(this.channelCount > 1) {
         this.offset = BitReader.readBits(4);
      }

      this.values = new int[this.channelCount];
      this.flags = new int[this.channelCount];

      for(int i = 0; i < this.channelCount; ++i) {
         BitReader.readBits(8);
         this.values[i] = BitReader.readBits(8);
         this.flags[i] = BitReader.readBits(8);
      }

   }
}
