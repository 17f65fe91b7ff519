/*
 * Creates a Clarity task by sending exactly the same project write request as the update client,
 * passing the location and project through unchanged.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog;

import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityProject;

import org.eclipse.mylyn.commons.net.AbstractWebLocation;

public class ClarityCreateTaskXogClient extends ClarityUpdateTaskXogClient {

	public ClarityCreateTaskXogClient(AbstractWebLocation location, ClarityProject project) {
		super(location, project);
	}

}
