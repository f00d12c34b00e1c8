/*
 * Stand-in for the client platform's URI provider; not the project's own code. A selection that
 * adapts to it names a document the platform can link to.
 */
package com.ibm.rcp.ui.launcher;

import java.net.URI;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IURIProvider {

	public String getName();

	public URI getURI();

	public ImageDescriptor getImageDescriptor();
}
