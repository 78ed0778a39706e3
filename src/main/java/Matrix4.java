/**
 * Holds a 3x4 affine transform in twelve float fields. It can be built as identity, pure
 * translation, a single-axis rotation or a view matrix from a position and three angles. It can be
 * composed in place with axis rotations and translations, and applied, or its rigid inverse
 * applied, to integer points. Angles index TrigTable's sine and cosine arrays after masking with
 * 16383, so any int wraps into range. Both element getters fill one shared static array in
 * column-major order, so each call overwrites what the previous one returned.
 */
final class Matrix4 extends Transform {
   public Matrix4() {
      this.reset();
   }

   /**
    * Subtracts the translation, then multiplies by the transposed rotation, so output c is column
    * c dotted with the offset; this inverts the transform only while the 3x3 part is orthonormal.
    * dx, dy and dz are read before point is written, so the order of the three stores does not
    * matter, and the int casts truncate toward zero.
    */
   final void inverseTransform(int[] point) {
      float dx = (float)point[0] - this.m03;
      float dy = (float)point[1] - this.m13;
      float dz = (float)point[2] - this.m23;
      point[1] = (int)(dz * this.m21 + (dx * this.m01 + this.m11 * dy));
      point[0] = (int)(dz * this.m20 + (this.m10 * dy + dx * this.m00));
      point[2] = (int)(dz * this.m22 + (dy * this.m12 + this.m02 * dx));
   }

   final void set(Transform other) {
      // The cast throws ClassCastException when other is another Transform subclass.
      Matrix4 source = (Matrix4)other;
      this.m03 = source.m03;
      this.m02 = source.m02;
      this.m23 = source.m23;
      this.m12 = source.m12;
      this.m20 = source.m20;
      this.m11 = source.m11;
      this.m13 = source.m13;
      this.m10 = source.m10;
      this.m21 = source.m21;
      this.m01 = source.m01;
      this.m22 = source.m22;
      this.m00 = source.m00;
   }

   final void reset() {
      this.m03 = 0.0F;
      this.m02 = 0.0F;
      this.m12 = 0.0F;
      this.m00 = 1.0F;
      this.m22 = 1.0F;
      this.m21 = 0.0F;
      this.m23 = 0.0F;
      this.m10 = 0.0F;
      this.m20 = 0.0F;
      this.m13 = 0.0F;
      this.m11 = 1.0F;
      this.m01 = 0.0F;
   }

   final void setRotationY(int angle) {
      // Rotation about Y mixes x and z: row 0 becomes (cos, 0, sin), row 2 (-sin, 0, cos), and the
      // translation is cleared; the mask turns 16484 into 100 and -1 into 16383.
      this.m00 = TrigTable.cosine[angle & 16383];
      this.m11 = 1.0F;
      this.m01 = 0.0F;
      this.m10 = 0.0F;
      this.m20 = -TrigTable.sine[angle & 16383];
      this.m23 = 0.0F;
      this.m21 = 0.0F;
      this.m12 = 0.0F;
      this.m22 = this.m00;
      this.m13 = 0.0F;
      this.m02 = TrigTable.sine[angle & 16383];
      this.m03 = 0.0F;
   }

   // Stores the inverse of a rigid transform: transposed rotation and back-rotated translation.
   final void copyWithInverse(Transform other, byte check) {
      // The transpose is written field by field, so source must be a different object: with this
      // as source, m10 would read the m01 already overwritten above.
      Matrix4 source = (Matrix4)other;
      this.m00 = source.m00;
      this.m01 = source.m10;
      this.m02 = source.m20;
      this.m11 = source.m11;
      this.m10 = source.m01;
      this.m12 = source.m21;
      this.m20 = source.m02;
      if (check <= -111) {
         this.m22 = source.m22;
         this.m21 = source.m12;
         // The inverse translation is minus the transposed rotation times source's translation; it
         // reads this.m00 to this.m22, so it must follow the transposed rows.
         this.m03 = -(this.m02 * source.m23 + (source.m03 * this.m00 + source.m13 * this.m01));
         this.m13 = -(source.m23 * this.m12 + (this.m11 * source.m13 + this.m10 * source.m03));
         this.m23 = -(this.m22 * source.m23 + (source.m03 * this.m20 + source.m13 * this.m21));
      }
   }

   final void translate(int x, int y, int z) {
      // Only the translation column changes, so transform applies the shift after the rotation.
      this.m03 += (float)x;
      this.m23 += (float)z;
      this.m13 += (float)y;
   }

   // Shared column-major output buffer for the element getters.
   private static float[] IDENTITY = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
   /**
    * Field mRC is row R, column C: m00 to m22 form the 3x3 rotation part and m03, m13, m23 the
    * translation added last.
    */
   float m11;
   float m22;
   float m03;
   float m12;
   float m20;
   float m21;
   float m02;
   float m10;
   float m00;
   float m13;
   float m23;
   float m01;

   final void setRotationZ(int angle) {
      this.m01 = -TrigTable.sine[angle & 16383];
      this.m12 = 0.0F;
      this.m13 = 0.0F;
      this.m00 = TrigTable.cosine[angle & 16383];
      this.m22 = 1.0F;
      this.m21 = 0.0F;
      this.m20 = 0.0F;
      this.m10 = TrigTable.sine[angle & 16383];
      this.m03 = 0.0F;
      this.m02 = 0.0F;
      this.m23 = 0.0F;
      this.m11 = this.m00;
   }

   final void rotateY(int angle) {
      float cos = TrigTable.cosine[angle & 16383];
      float sin = TrigTable.sine[angle & 16383];
      // Row 0 is overwritten before row 2 reads it, so the old values are saved. All four columns,
      // translation included, become row0' = cos*row0 + sin*row2 and row2' = cos*row2 - sin*row0,
      // which is left-multiplying by the matrix setRotationY builds.
      float old00 = this.m00;
      float old01 = this.m01;
      float old02 = this.m02;
      float old03 = this.m03;
      this.m00 = cos * this.m00 + sin * this.m20;
      this.m20 = cos * this.m20 - sin * old00;
      this.m01 = cos * this.m01 + sin * this.m21;
      this.m21 = cos * this.m21 - sin * old01;
      this.m02 = cos * this.m02 + sin * this.m22;
      this.m22 = cos * this.m22 - sin * old02;
      this.m03 = cos * this.m03 + sin * this.m23;
      this.m23 = cos * this.m23 - sin * old03;
   }

   final Matrix4 copy() {
      Matrix4 result = new Matrix4();
      result.m02 = this.m02;
      result.m03 = this.m03;
      result.m20 = this.m20;
      result.m22 = this.m22;
      result.m01 = this.m01;
      result.m10 = this.m10;
      result.m21 = this.m21;
      result.m00 = this.m00;
      result.m13 = this.m13;
      result.m23 = this.m23;
      result.m12 = this.m12;
      result.m11 = this.m11;
      return result;
   }

   final float[] getElementsReversed(byte check) {
      // Unlike getElements this also writes the translation into slots 12 to 14; slots 3, 7, 11
      // and 15 are never written by either getter, so they keep 0, 0, 0 and 1 from the
      // initializer.
      IDENTITY[13] = this.m13;
      IDENTITY[2] = this.m20;
      IDENTITY[12] = this.m03;
      IDENTITY[6] = this.m21;
      if (check > 1) {
         IDENTITY[10] = this.m22;
         IDENTITY[14] = this.m23;
         IDENTITY[0] = this.m00;
         IDENTITY[9] = this.m12;
         IDENTITY[4] = this.m01;
         IDENTITY[8] = this.m02;
         IDENTITY[5] = this.m11;
         IDENTITY[1] = this.m10;
         return IDENTITY;
      } else {
         return null;
      }
   }

   final void setTranslation(int x, int y, int z) {
      // The rotation is reset to identity along with the translation, so transform(0, 0, 0) yields
      // (x, y, z).
      this.m03 = (float)x;
      this.m13 = (float)y;
      this.m23 = (float)z;
      this.m00 = 1.0F;
      this.m11 = 1.0F;
      this.m22 = 1.0F;
      this.m12 = 0.0F;
      this.m02 = 0.0F;
      this.m21 = 0.0F;
      this.m01 = 0.0F;
      this.m20 = 0.0F;
      this.m10 = 0.0F;
   }

   final void multiplyRotation(int angle) {
      float cos = TrigTable.cosine[angle & 16383];
      float sin = TrigTable.sine[angle & 16383];
      // Rows 1 and 2 combine as row1' = cos*row1 - sin*row2 and row2' = cos*row2 + sin*row1,
      // matching setRotationX (m12 = -sin, m21 = sin); old row 1 is saved because it is written
      // first.
      float old10 = this.m10;
      float old11 = this.m11;
      float old12 = this.m12;
      float old13 = this.m13;
      this.m10 = cos * this.m10 - sin * this.m20;
      this.m20 = cos * this.m20 + sin * old10;
      this.m11 = cos * this.m11 - sin * this.m21;
      this.m21 = cos * this.m21 + sin * old11;
      this.m12 = cos * this.m12 - sin * this.m22;
      this.m22 = cos * this.m22 + sin * old12;
      this.m13 = cos * this.m13 - sin * this.m23;
      this.m23 = cos * this.m23 + sin * old13;
   }

   /**
    * Left-multiplies by a rotation about Z, mixing rows 0 and 1 with the translation included.
    */
   final void rotateZ(int angle) {
      float cos = TrigTable.cosine[angle & 16383];
      float sin = TrigTable.sine[angle & 16383];
      float old00 = this.m00;
      float old01 = this.m01;
      float old02 = this.m02;
      float old03 = this.m03;
      this.m00 = cos * this.m00 - sin * this.m10;
      this.m10 = cos * this.m10 + sin * old00;
      this.m01 = cos * this.m01 - sin * this.m11;
      this.m11 = cos * this.m11 + sin * old01;
      this.m02 = cos * this.m02 - sin * this.m12;
      this.m12 = cos * this.m12 + sin * old02;
      this.m03 = cos * this.m03 - sin * this.m13;
      this.m13 = cos * this.m13 + sin * old03;
   }

   final void setRotationX(int angle) {
      this.m00 = 1.0F;
      this.m01 = 0.0F;
      this.m02 = 0.0F;
      this.m11 = TrigTable.cosine[angle & 16383];
      this.m12 = -TrigTable.sine[angle & 16383];
      this.m03 = 0.0F;
      this.m21 = TrigTable.sine[angle & 16383];
      this.m22 = this.m11;
      this.m23 = 0.0F;
      this.m20 = 0.0F;
      this.m13 = 0.0F;
      this.m10 = 0.0F;
   }

   // Column-major elements of the rotation part only; translation is left zero.
   final float[] getElements(int check) {
      // The shared static array is returned, so a later getElements or getElementsReversed call
      // changes what an earlier caller holds.
      IDENTITY[5] = this.m11;
      IDENTITY[8] = this.m02;
      if (check != -3139) {
         this.setRotationZ(-88);
      }

      IDENTITY[13] = 0.0F;
      IDENTITY[14] = 0.0F;
      IDENTITY[10] = this.m22;
      IDENTITY[6] = this.m21;
      IDENTITY[2] = this.m20;
      IDENTITY[0] = this.m00;
      IDENTITY[9] = this.m12;
      IDENTITY[1] = this.m10;
      IDENTITY[4] = this.m01;
      IDENTITY[12] = 0.0F;
      return IDENTITY;
   }

   /**
    * Builds a view matrix: rotation from the three angles, with translation set to minus the
    * rotated position so that the point (x, y, z) maps to the origin. Pitch and yaw are turned
    * the other way, as in SoftwareTransform, so that depth grows along the camera's view.
    */
   final void setTransform(int x, int y, int z, int pitch, int yaw, int roll) {
      float cosA = TrigTable.cosine[-pitch & 16383];
      float sinA = TrigTable.sine[-pitch & 16383];
      float cosB = TrigTable.cosine[-yaw & 16383];
      float sinB = TrigTable.sine[-yaw & 16383];
      float cosC = TrigTable.cosine[roll & 16383];
      float sinC = TrigTable.sine[roll & 16383];
      float sinACosC = sinA * cosC;
      float sinASinC = sinA * sinC;
      this.m21 = -sinA;
      this.m20 = cosA * sinB;
      this.m22 = cosA * cosB;
      this.m00 = cosB * cosC + sinASinC * sinB;
      this.m01 = sinC * cosA;
      this.m11 = cosA * cosC;
      this.m02 = cosC * -sinB + cosB * sinASinC;
      this.m12 = sinC * sinB + cosB * sinACosC;
      this.m10 = sinC * -cosB + sinB * sinACosC;
      // Each translation term is minus one rotation row dotted with (x, y, z), so transform(x, y,
      // z) gives that product minus itself, zero on every axis.
      this.m03 = -(z * this.m02) + (this.m00 * -x - this.m01 * y);
      this.m23 = -x * this.m20 - this.m21 * y - this.m22 * z;
      this.m13 = -(z * this.m12) + (this.m10 * -x - y * this.m11);
   }

   final void transform(int x, int y, int z, int[] result) {
      // Each output is one row dotted with (x, y, z) plus that row's translation, truncated toward
      // zero; result needs at least three slots.
      result[0] = (int)((float)x * this.m00 + (float)y * this.m01 + this.m02 * (float)z + this.m03);
      result[1] = (int)(this.m10 * (float)x + this.m11 * (float)y + this.m12 * (float)z + this.m13);
      result[2] = (int)((float)x * this.m20 + (float)y * this.m21 + this.m22 * (float)z + this.m23);
   }
}
