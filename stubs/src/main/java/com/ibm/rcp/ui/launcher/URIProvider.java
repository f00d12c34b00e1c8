/*
 * Stand-in for the client platform's URI provider; not the project's own code.
 */
package com.ibm.rcp.ui.launcher;

import java.net.URI;

import org.eclipse.jface.resource.ImageDescriptor;

public class URIProvider implements IURIProvider {

	private final String name;
	private final URI uri;
	private final ImageDescriptor image;

	public URIProvider(String name, URI uri, ImageDescriptor image) {
		this.name = name;
		this.uri = uri;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public URI getURI() {
		return uri;
	}

	public ImageDescriptor getImageDescriptor() {
		return image;
	}
}
