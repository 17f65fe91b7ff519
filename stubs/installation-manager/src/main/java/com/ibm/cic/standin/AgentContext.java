/*
 * Stand-in for what IBM Installation Manager hands to custom panels and selection expressions (not served): the
 * agent, its UI, the jobs of the current session and the profile being worked on, each reached by adapter.
 */
package com.ibm.cic.standin;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.agent.ui.extensions.ICustomPanelData;
import com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext;

public class AgentContext implements ICustomPanelData, EvaluationContext {

	private final IAgent agent;
	private final IAgentUI agentUI;
	private final IAgentJob[] jobs;
	private final IProfile profile;

	public AgentContext(IAgent agent, IAgentUI agentUI, IProfile profile, IAgentJob... jobs) {
		this.agent = agent;
		this.agentUI = agentUI;
		this.profile = profile;
		this.jobs = jobs;
	}

	@Override
	public IProfile getProfile() {
		return profile;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IAgent.class) {
			return (T) agent;
		}
		if (adapter == IAgentUI.class) {
			return (T) agentUI;
		}
		if (adapter == IAgentJob[].class) {
			return (T) jobs;
		}
		return null;
	}
}
