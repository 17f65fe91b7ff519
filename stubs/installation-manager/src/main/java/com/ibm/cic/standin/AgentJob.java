/*
 * Stand-in for an IBM Installation Manager agent job (not served): installing, updating or uninstalling one
 * offering into a profile.
 */
package com.ibm.cic.standin;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;

public class AgentJob implements IAgentJob {

	public enum Kind {
		INSTALL, UPDATE, UNINSTALL
	}

	private final Kind kind;
	private final IOffering offering;
	private final IProfile profile;

	public AgentJob(Kind kind, IOffering offering, IProfile profile) {
		this.kind = kind;
		this.offering = offering;
		this.profile = profile;
	}

	@Override
	public IProfile getAssociatedProfile() {
		return profile;
	}

	@Override
	public IOffering getOffering() {
		return offering;
	}

	@Override
	public boolean isInstall() {
		return kind == Kind.INSTALL;
	}
}
