/*
 * Stand-in for IBM Installation Manager's com.ibm.cic.agent.core.api.IAgentJob (not served): one install, update or
 * uninstall of an offering into a profile.
 */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

public interface IAgentJob {

	IProfile getAssociatedProfile();

	IOffering getOffering();

	boolean isInstall();
}
