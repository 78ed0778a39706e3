import java.math.BigInteger;

/**
 * Holder of the login's RSA modulus (see GlobalData.rsaKey).
 */
final class Objects {
	static BigInteger rsaModulus = new BigInteger("11831813627589956816507403653525102177412091801148044054928969116851084092797508177509613901105101896606316703611844040937378607272168204085319720543888309");

	// call counters, zeroed by ParamTable.resetState
	static int buildCounter;
	static int clearCounter;
	static int applyCounter;
}
