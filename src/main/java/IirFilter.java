/**
 * Holds a two-stage pole filter read from a stream and turns it into fixed-point coefficients at
 * any point between its start and end settings. decode fills the pole count of each stage, the
 * start and end rate and level of each pole, and the two gain endpoints. computeCoefficients
 * interpolates those values by a fraction, builds each stage's polynomial in the static scratch
 * table and writes the 16.16 results into the static coefficients table; the stage 0 call also
 * sets the static gain. Because those tables are static, every instance writes the same arrays, so
 * a caller reads coefficients[stage] before the next call for that stage. After clearCaches,
 * computeCoefficients has no tables to write into.
 */
final class IirFilter {
   int[] stageCounts;
   private int[] endpoints = new int[2];
   private int[][][] levels = new int[2][2][4];
   private int[][][] rates;
   static int scaledGain;
   private static float gain;
   private static float[][] scratch = new float[2][8];
   static int[][] coefficients = new int[2][8];

   // Interpolates the poles at the given fraction and expands them into 16.16 fixed-point coefficients.
   final int computeCoefficients(int stage, float fraction) {
      if(stage == 0) {
         // The endpoint pair is interpolated by fraction, and the gain is 10 to the power of minus
         // that scaled value over 20; with both endpoints 0 the gain is 1 and scaledGain is 65536.
         gain = (float)Math.pow(0.1D, (double)(((float)this.endpoints[0] + fraction * (float)(this.endpoints[1] - this.endpoints[0])) * 0.0030517578F / 20.0F));
         scaledGain = (int)(gain * 65536.0F);
      }

      // A stage with no poles writes nothing and returns 0, so coefficients[stage] keeps whatever
      // it held before.
      if(this.stageCounts[stage] == 0) {
         return 0;
      } else {
         float attenuation = this.attenuation(stage, 0, fraction);
         scratch[stage][0] = -2.0F * attenuation * (float)Math.cos((double)this.frequency(stage, 0, fraction));
         scratch[stage][1] = attenuation * attenuation;

         int index;
         int term;
         for(int j = 1; j < this.stageCounts[stage]; ++j) {
            float attenuationLocal = this.attenuation(stage, j, fraction);
            float zLocal = -2.0F * attenuationLocal * (float)Math.cos((double)this.frequency(stage, j, fraction));
            float w2Local = attenuationLocal * attenuationLocal;
            // Multiplying 1 + a x + b x² by 1 + z x + w x² gives b w, then b z + a w, then b + a z
            // + w, then a + z, which are the stores into slots 3, 2, 1 and 0. They run from high
            // to low because each slot reads the old values of the slots below it.
            scratch[stage][j * 2 + 1] = scratch[stage][j * 2 - 1] * w2Local;
            scratch[stage][j * 2] = scratch[stage][j * 2 - 1] * zLocal + scratch[stage][j * 2 - 2] * w2Local;

            // With three or more poles this loop fills the middle terms, also running downward so
            // the lower terms are still unchanged when read.
            for(term = j * 2 - 1; term >= 2; --term) {
               scratch[stage][term] += scratch[stage][term - 1] * zLocal + scratch[stage][term - 2] * w2Local;
            }

            scratch[stage][1] += scratch[stage][0] * zLocal + w2Local;
            scratch[stage][0] += zLocal;
         }

         if(stage == 0) {
            for(int position = 0; position < this.stageCounts[0] * 2; ++position) {
               // Only stage 0's coefficients carry the overall gain.
               scratch[0][position] *= gain;
            }
         }

         for(index = 0; index < this.stageCounts[stage] * 2; ++index) {
            coefficients[stage][index] = (int)(scratch[stage][index] * 65536.0F);
         }

         // Returns the number of coefficients written, two per pole.
         return this.stageCounts[stage] * 2;
      }
   }

   private final float frequency(int stage, int index, float fraction) {
      float pitch = ((float)this.rates[stage][0][index] + fraction * (float)(this.rates[stage][1][index] - this.rates[stage][0][index])) * 0.00012207031F;
      return frequencyFromPitch(pitch);
   }

   private static final float frequencyFromPitch(float pitch) {
      return 32.703197F * (float)Math.pow(2.0D, (double)pitch) * 3.1415927F / 11025.0F;
   }

   private final float attenuation(int stage, int index, float fraction) {
      // A scaled level near 0 gives a radius near 0, and larger levels push it toward 1; a scaled
      // level of 20 gives 1 - 0.1 = 0.9.
      float attenuation = ((float)this.levels[stage][0][index] + fraction * (float)(this.levels[stage][1][index] - this.levels[stage][0][index])) * 0.0015258789F;
      return 1.0F - (float)Math.pow(10.0D, (double)(-attenuation / 20.0F));
   }

   final void decode(ByteStream stream, Envelope envelope) {
      int header = stream.readUnsignedByte(255);
      // The first byte holds the stage 0 pole count in its high four bits and the stage 1 count in
      // its low four, so 0x21 means two poles, then one.
      this.stageCounts[0] = header >> 4;
      this.stageCounts[1] = header & 15;
      if(header != 0) {
         this.endpoints[0] = stream.readUnsignedShort(-72);
         this.endpoints[1] = stream.readUnsignedShort(-65);
         header = stream.readUnsignedByte(255);

         int stage;
         int index;
         for(stage = 0; stage < 2; ++stage) {
            for(index = 0; index < this.stageCounts[stage]; ++index) {
               this.rates[stage][0][index] = stream.readUnsignedShort(-30);
               this.levels[stage][0][index] = stream.readUnsignedShort(-67);
            }
         }

         for(stage = 0; stage < 2; ++stage) {
            for(index = 0; index < this.stageCounts[stage]; ++index) {
               // Bit stage*4 + index of the second byte marks a pole whose end values follow
               // (stage 1, pole 2 tests bit 6). Otherwise the end equals the start, and the pole
               // stays fixed for every fraction.
               if((header & 1 << stage * 4 << index) != 0) {
                  this.rates[stage][1][index] = stream.readUnsignedShort(-42);
                  this.levels[stage][1][index] = stream.readUnsignedShort(-50);
               } else {
                  this.rates[stage][1][index] = this.rates[stage][0][index];
                  this.levels[stage][1][index] = this.levels[stage][0][index];
               }
            }
         }

         // The envelope follows only when some pole moves or the gain endpoints differ.
         if(header != 0 || this.endpoints[1] != this.endpoints[0]) {
            envelope.decode(stream);
         }
      } else {
         // A zero header reads nothing more and leaves both pole counts at 0.
         this.endpoints[1] = 0;
         this.endpoints[0] = 0;
      }

   }

   public static void clearCaches() {
      scratch = null;
      coefficients = null;
   }

   public IirFilter() {
      this.stageCounts = new int[2];
      this.rates = new int[2][2][4];
   }
}
