/**
 * Paces a loop to a fixed frame period measured in nanoseconds. consumeFrames adds the average of
 * the last ten clock gaps from averageDelta to accumulatedTime. If one or more periods are due, it
 * returns how many, up to ten. If none is due, it passes the wait in milliseconds to
 * SceneUtils.queueAmount, jumps to the next frame time and returns 1. reset zeroes the clock mark.
 */
final class FrameTimer extends TimerBase {
   // Number of point lights registered in GridEntries.objects since the last InputHandler.initWorld.
   static int count;
   // The game cycles (GameClock.cycle steps) since the projectiles last moved: Library3D.updateSprites
   // advances each projectile by it. MinimapRenderer.drawMinimap sets it before it runs updateSprites.
   static int elapsed;

   final long getAccumulatedTime(byte temp) {
      try {
         if(temp <= 121) {
            this.getAccumulatedTime((byte)30);
         }

         return this.accumulatedTime;
      } catch (RuntimeException e) {
         throw e;
      }
   }

   final int consumeFrames(int check, int frameRate) {
      int i = 0;
      int guardCheck = 89 % ((check - 15) / 43);
      this.accumulatedTime += this.averageDelta(10);
      // frameRate is scaled by 1,000,000 like a millisecond value, so 20 gives a 20 ms period.
      long nanosPerFrame = 1000000L * (long)frameRate;
      if(this.nextFrameTime <= this.accumulatedTime) {
         // With accumulatedTime at 100 ms, nextFrameTime at 45 ms and a 20 ms period, the steps go
         // to 65, 85 and 105, and 3 is returned.
         do {
            ++i;
            this.nextFrameTime += nanosPerFrame;
         } while(~i > -11 && ~this.accumulatedTime < ~this.nextFrameTime);

         // After ten steps that still lag, the backlog is dropped.
         if(~this.nextFrameTime > ~this.accumulatedTime) {
            this.nextFrameTime = this.accumulatedTime;
         }
      } else {
         long waitMs = (this.nextFrameTime + -this.accumulatedTime) / 1000000L;
         SceneUtils.queueAmount((byte) 99, waitMs);
         // lastReading moves by the same gap, so the next averageDelta does not count it again.
         this.lastReading += -this.accumulatedTime + this.nextFrameTime;
         this.accumulatedTime += -this.accumulatedTime + this.nextFrameTime;
         this.nextFrameTime += nanosPerFrame;
         i = 1;
      }

      return i;
   }

   private final long averageDelta(int temp) {
      long nowNs = 1000000L * ClockSource.now(-27580);
      long dtNs = nowNs + -this.lastReading;
      this.lastReading = nowNs;
      // Only gaps strictly between -5 s and 5 s enter the ten-slot ring.
      if(~dtNs < 4999999999L && dtNs < 5000000000L) {
         this.sampleBuffer[this.sampleIndex] = dtNs;
         this.sampleIndex = (1 + this.sampleIndex) % 10;
         if(~this.sampleCount > -11) {
            ++this.sampleCount;
         }
      }

      long sumNs = 0L;

      for(int n = 1; ~this.sampleCount <= ~n; ++n) {
         sumNs += this.sampleBuffer[(-n + this.sampleIndex + 10) % 10];
      }
      if(temp != 10) {
          return -27L;
      }
      return sumNs / (long)Math.max(1, this.sampleCount);
   }

   final void reset(int temp) {
      try {
         this.lastReading = 0L;
         if(temp < 84) {
            this.getAccumulatedTime((byte)-3);
         }

         // Raises accumulatedTime to nextFrameTime only when it is behind.
         if(~this.nextFrameTime < ~this.accumulatedTime) {
            this.accumulatedTime += -this.accumulatedTime + this.nextFrameTime;
         }

      } catch (RuntimeException e) {
         throw e;
      }
   }

   private long[] sampleBuffer = new long[10];
   private int sampleIndex = 0;
   private int sampleCount = 0;
   private long lastReading = 0L;
   private long accumulatedTime;
   private long nextFrameTime = 0L;
}
