/*
 * Stand-in for the office engine's Java UNO runtime interface IUnoObjectInterface, which the
 * LibreOffice UNO jar lacks: a Java object that is handed to the engine names its own object id.
 * Written for this build from its callers; it is not the project's own code.
 */

package com.sun.star.uno;

public interface IUnoObjectInterface {

	/** The object id under which this object is known to the engine. */
	String getOid();
}
