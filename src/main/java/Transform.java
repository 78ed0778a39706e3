/**
 * A 3x4 affine matrix of the toolkit: mRC is row R, column C, and column 3 holds the translation.
 * Each toolkit makes its own kind (SceneContext.createCamera): SoftwareTransform for the software
 * one, Matrix4 for the OpenGL one. Angles are in units of 16384 to the turn.
 */
abstract class Transform {

	// Identity: unit diagonal, no translation.
	abstract void reset();

	// Copies all elements of other, which must be of the same kind.
	abstract void set(Transform other);

	// Stores the inverse of the rigid transform other; check is -111 or less.
	abstract void copyWithInverse(Transform other, byte check);

	abstract Transform copy();

	// Adds to the translation only.
	abstract void translate(int x, int y, int z);

	// A pure translation.
	abstract void setTranslation(int x, int y, int z);

	// Pure rotations about X, Y or Z; the translation is cleared.
	abstract void setRotationX(int angle);

	abstract void setRotationY(int angle);

	abstract void setRotationZ(int angle);

	// Left-multiplies by a rotation about Y, translation included.
	abstract void rotateY(int angle);

	// Left-multiplies by a rotation about X, translation included.
	abstract void multiplyRotation(int angle);

	// Left-multiplies by a rotation about Z, translation included.
	abstract void rotateZ(int angle);

	// A view matrix: rotation from the three angles, translated so that (x, y, z) maps to the origin.
	abstract void setTransform(int x, int y, int z, int pitch, int yaw, int roll);

	abstract void transform(int x, int y, int z, int[] result);

	abstract void inverseTransform(int[] point);
}
