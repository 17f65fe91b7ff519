/*
 * Stand-in for IBM Installation Manager's com.ibm.cic.agent.core.api.IAgent (not served): the running agent,
 * here only whether it is checking install prerequisites.
 */
package com.ibm.cic.agent.core.api;

public interface IAgent {

	boolean isCheckingPrerequisites();
}
