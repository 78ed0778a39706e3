/**
 * The software toolkit's matrix: the elements of Matrix4 in fixed point, rotation elements scaled
 * by 32768 (products are shifted right by 15) and translation in plain units. Sines and cosines
 * come from MapDecoder's tables, which have the same scale.
 */
final class SoftwareTransform extends Transform {
	int m00;
	int m01;
	int m02;
	int m03;
	int m10;
	int m11;
	int m12;
	int m13;
	int m20;
	int m21;
	int m22;
	int m23;

	SoftwareTransform() {
		this.reset();
	}

	final void reset() {
		this.m00 = 32768;
		this.m01 = 0;
		this.m02 = 0;
		this.m03 = 0;
		this.m10 = 0;
		this.m11 = 32768;
		this.m12 = 0;
		this.m13 = 0;
		this.m20 = 0;
		this.m21 = 0;
		this.m22 = 32768;
		this.m23 = 0;
	}

	// Throws ClassCastException unless other is a SoftwareTransform.
	final void set(Transform other) {
		SoftwareTransform source = (SoftwareTransform) other;
		this.m00 = source.m00;
		this.m01 = source.m01;
		this.m02 = source.m02;
		this.m03 = source.m03;
		this.m10 = source.m10;
		this.m11 = source.m11;
		this.m12 = source.m12;
		this.m13 = source.m13;
		this.m20 = source.m20;
		this.m21 = source.m21;
		this.m22 = source.m22;
		this.m23 = source.m23;
	}

	// As in Matrix4, only check -111 or less also copies the last row and the translation.
	final void copyWithInverse(Transform other, byte check) {
		SoftwareTransform source = (SoftwareTransform) other;
		this.m00 = source.m00;
		this.m01 = source.m10;
		this.m02 = source.m20;
		this.m10 = source.m01;
		this.m11 = source.m11;
		this.m12 = source.m21;
		this.m20 = source.m02;
		if (check <= -111) {
			this.m21 = source.m12;
			this.m22 = source.m22;
			this.m03 = -(this.m00 * source.m03 + this.m01 * source.m13 + this.m02 * source.m23 >> 15);
			this.m13 = -(this.m10 * source.m03 + this.m11 * source.m13 + this.m12 * source.m23 >> 15);
			this.m23 = -(this.m20 * source.m03 + this.m21 * source.m13 + this.m22 * source.m23 >> 15);
		}
	}

	final Transform copy() {
		SoftwareTransform result = new SoftwareTransform();
		result.set(this);
		return result;
	}

	final void translate(int x, int y, int z) {
		this.m03 += x;
		this.m13 += y;
		this.m23 += z;
	}

	final void setTranslation(int x, int y, int z) {
		this.reset();
		this.m03 = x;
		this.m13 = y;
		this.m23 = z;
	}

	final void setRotationX(int angle) {
		int cos = MapDecoder.cosTable[angle & 16383];
		int sin = MapDecoder.sinTable[angle & 16383];
		this.reset();
		this.m11 = cos;
		this.m12 = -sin;
		this.m21 = sin;
		this.m22 = cos;
	}

	final void setRotationY(int angle) {
		int cos = MapDecoder.cosTable[angle & 16383];
		int sin = MapDecoder.sinTable[angle & 16383];
		this.reset();
		this.m00 = cos;
		this.m02 = sin;
		this.m20 = -sin;
		this.m22 = cos;
	}

	final void setRotationZ(int angle) {
		int cos = MapDecoder.cosTable[angle & 16383];
		int sin = MapDecoder.sinTable[angle & 16383];
		this.reset();
		this.m00 = cos;
		this.m01 = -sin;
		this.m10 = sin;
		this.m11 = cos;
	}

	// Rows 0 and 2 are mixed, translation included; row 0 is saved before it is overwritten.
	final void rotateY(int angle) {
		int cos = MapDecoder.cosTable[angle & 16383];
		int sin = MapDecoder.sinTable[angle & 16383];
		int old00 = this.m00;
		int old01 = this.m01;
		int old02 = this.m02;
		int old03 = this.m03;
		this.m00 = cos * this.m00 + sin * this.m20 >> 15;
		this.m20 = cos * this.m20 - sin * old00 >> 15;
		this.m01 = cos * this.m01 + sin * this.m21 >> 15;
		this.m21 = cos * this.m21 - sin * old01 >> 15;
		this.m02 = cos * this.m02 + sin * this.m22 >> 15;
		this.m22 = cos * this.m22 - sin * old02 >> 15;
		this.m03 = cos * this.m03 + sin * this.m23 >> 15;
		this.m23 = cos * this.m23 - sin * old03 >> 15;
	}

	// Rows 1 and 2 are mixed, translation included.
	final void multiplyRotation(int angle) {
		int cos = MapDecoder.cosTable[angle & 16383];
		int sin = MapDecoder.sinTable[angle & 16383];
		int old10 = this.m10;
		int old11 = this.m11;
		int old12 = this.m12;
		int old13 = this.m13;
		this.m10 = cos * this.m10 - sin * this.m20 >> 15;
		this.m20 = cos * this.m20 + sin * old10 >> 15;
		this.m11 = cos * this.m11 - sin * this.m21 >> 15;
		this.m21 = cos * this.m21 + sin * old11 >> 15;
		this.m12 = cos * this.m12 - sin * this.m22 >> 15;
		this.m22 = cos * this.m22 + sin * old12 >> 15;
		this.m13 = cos * this.m13 - sin * this.m23 >> 15;
		this.m23 = cos * this.m23 + sin * old13 >> 15;
	}

	// Rows 0 and 1 are mixed, translation included.
	final void rotateZ(int angle) {
		int cos = MapDecoder.cosTable[angle & 16383];
		int sin = MapDecoder.sinTable[angle & 16383];
		int old00 = this.m00;
		int old01 = this.m01;
		int old02 = this.m02;
		int old03 = this.m03;
		this.m00 = cos * this.m00 - sin * this.m10 >> 15;
		this.m10 = cos * this.m10 + sin * old00 >> 15;
		this.m01 = cos * this.m01 - sin * this.m11 >> 15;
		this.m11 = cos * this.m11 + sin * old01 >> 15;
		this.m02 = cos * this.m02 - sin * this.m12 >> 15;
		this.m12 = cos * this.m12 + sin * old02 >> 15;
		this.m03 = cos * this.m03 - sin * this.m13 >> 15;
		this.m13 = cos * this.m13 + sin * old03 >> 15;
	}

	// The same elements as Matrix4.setTransform, in fixed point. Pitch and yaw are turned the
	// other way: depth (row 2) grows along the camera's view, and the camera code (TextRenderer,
	// CameraPath, ColorPalette.setCameraPosition) looks down at a positive pitch and toward -x at
	// a positive yaw, while y grows downward.
	final void setTransform(int x, int y, int z, int pitch, int yaw, int roll) {
		int cosA = MapDecoder.cosTable[-pitch & 16383];
		int sinA = MapDecoder.sinTable[-pitch & 16383];
		int cosB = MapDecoder.cosTable[-yaw & 16383];
		int sinB = MapDecoder.sinTable[-yaw & 16383];
		int cosC = MapDecoder.cosTable[roll & 16383];
		int sinC = MapDecoder.sinTable[roll & 16383];
		int sinACosC = sinA * cosC + 16384 >> 15;
		int sinASinC = sinA * sinC + 16384 >> 15;
		this.m00 = cosB * cosC + sinASinC * sinB + 16384 >> 15;
		this.m01 = sinC * cosA + 16384 >> 15;
		this.m02 = cosC * -sinB + cosB * sinASinC + 16384 >> 15;
		this.m10 = sinC * -cosB + sinB * sinACosC + 16384 >> 15;
		this.m11 = cosA * cosC + 16384 >> 15;
		this.m12 = sinC * sinB + cosB * sinACosC + 16384 >> 15;
		this.m20 = cosA * sinB + 16384 >> 15;
		this.m21 = -sinA;
		this.m22 = cosA * cosB + 16384 >> 15;
		this.m03 = -(this.m00 * x + this.m01 * y + this.m02 * z >> 15);
		this.m13 = -(this.m10 * x + this.m11 * y + this.m12 * z >> 15);
		this.m23 = -(this.m20 * x + this.m21 * y + this.m22 * z >> 15);
	}

	// result needs at least three elements.
	final void transform(int x, int y, int z, int[] result) {
		result[0] = (this.m00 * x + this.m01 * y + this.m02 * z >> 15) + this.m03;
		result[1] = (this.m10 * x + this.m11 * y + this.m12 * z >> 15) + this.m13;
		result[2] = (this.m20 * x + this.m21 * y + this.m22 * z >> 15) + this.m23;
	}

	// Exact only when the rotation part is orthonormal: subtracts the translation, then applies
	// the transposed rotation.
	final void inverseTransform(int[] point) {
		int dx = point[0] - this.m03;
		int dy = point[1] - this.m13;
		int dz = point[2] - this.m23;
		point[0] = this.m00 * dx + this.m10 * dy + this.m20 * dz >> 15;
		point[1] = this.m01 * dx + this.m11 * dy + this.m21 * dz >> 15;
		point[2] = this.m02 * dx + this.m12 * dy + this.m22 * dz >> 15;
	}
}
