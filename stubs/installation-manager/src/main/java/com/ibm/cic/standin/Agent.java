/*
 * Stand-in for the running IBM Installation Manager agent (not served): whether it checks install prerequisites.
 */
package com.ibm.cic.standin;

import com.ibm.cic.agent.core.api.IAgent;

public class Agent implements IAgent {

	private final boolean checkingPrerequisites;

	public Agent(boolean checkingPrerequisites) {
		this.checkingPrerequisites = checkingPrerequisites;
	}

	@Override
	public boolean isCheckingPrerequisites() {
		return checkingPrerequisites;
	}
}
