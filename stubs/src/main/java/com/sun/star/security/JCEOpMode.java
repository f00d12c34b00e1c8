/*
 * Stand-in for the office engine's UNO enum com.sun.star.security.JCEOpMode, which the
 * LibreOffice UNO jar lacks. Its values are the javax.crypto.Cipher modes, as the Java cipher
 * hands getValue() to Cipher.init. Written for this build; it is not the project's own code.
 */

package com.sun.star.security;

import com.sun.star.uno.Enum;

public final class JCEOpMode extends Enum {

	public static final int ENCRYPT_MODE_value = 1;

	public static final int DECRYPT_MODE_value = 2;

	public static final JCEOpMode ENCRYPT_MODE = new JCEOpMode(ENCRYPT_MODE_value);

	public static final JCEOpMode DECRYPT_MODE = new JCEOpMode(DECRYPT_MODE_value);

	private JCEOpMode(int value) {
		super(value);
	}

	public static JCEOpMode getDefault() {
		return ENCRYPT_MODE;
	}

	public static JCEOpMode fromInt(int value) {
		switch (value) {
		case ENCRYPT_MODE_value:
			return ENCRYPT_MODE;
		case DECRYPT_MODE_value:
			return DECRYPT_MODE;
		default:
			return null;
		}
	}
}
