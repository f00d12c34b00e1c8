/*
 * Unchecked exception signalling that the share version or path could not be read;
 * ShareConfigurationFile.parse and Updator.getFiledShareVer throw it.
 */
package com.ibm.productivity.tools.core.configuration;

public class VersionDetectException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public VersionDetectException(String message) {
		super(message);
	}
	
	public VersionDetectException() {
		super();
	}
}
