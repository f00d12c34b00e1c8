/*
 * Stand-in for the office engine's UNO type com.sun.star.security.XSomethingA, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * The Java cipher (service com.sun.star.security.JCECipher) that the engine calls to encrypt and decrypt.
 */

package com.sun.star.security;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XSomethingA extends XInterface {

	String methodOne(String val);

	int PBEDESCryptoOut(byte[] sPassword, byte[] salt, int iCount, byte[] initvector, JCEOpMode opMode);

	byte[] EnCryptoOut(byte[] bAOldText, boolean bFinished);

	byte[] DeCryptoOut(byte[] bAOldText, boolean bFinished);

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("methodOne", 0, 0),
		new MethodTypeInfo("PBEDESCryptoOut", 1, 0),
		new MethodTypeInfo("EnCryptoOut", 2, 0),
		new MethodTypeInfo("DeCryptoOut", 3, 0)
	};
}
