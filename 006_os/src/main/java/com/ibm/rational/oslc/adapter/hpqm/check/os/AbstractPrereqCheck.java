package com.ibm.rational.oslc.adapter.hpqm.check.os;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This abstract implementation is a {@link ISelectionExpression} for checks on the
 * prerequisites for installing.
 * 
 * <p>
 * In addition to the design of the {@link #evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)}
 * method, a special mode can be triggered by setting a user profile property or a 
 * system property. In the special modes, the prereq check can behave differently or even be disabled.
 * </p>
 * 
 * <p>
 * This implementation only determines the list of relevant agent jobs for which
 * specific checks must be done, then for each job determines if the mode is appropriate.
 * </p>
 * 
 * @see #getDisableModeProfileKey()
 * @see #getInfoModeProfileKey()
 * @see #getTvtModeProfileKey()
 */
public abstract class AbstractPrereqCheck implements ISelectionExpression {

  /**
   * If the system property (or associated profile property --- the profile
   * wins) with this name is set to "true", the prereq check is disabled.
   * 
   * @return The key of the property that, if set to "true", disables the
   *         prereq check.
   */
  public abstract String getDisableModeProfileKey();
  
  /**
   * If the system property (or associated profile property --- the profile
   * wins) with this name is set to "true", the info mode is triggered.
   * 
   * @return The key of the property that, if set to "true", enables the
   *         info mode.
   */
  public abstract String getInfoModeProfileKey();
  
  /**
   * If the system property (or associated profile property --- the profile
   * wins) with this name is set to "true", the TVT mode is triggered.
   * 
   * @return The key of the property that, if set to "true", enables the
   *         TVT mode.
   */
  public abstract String getTvtModeProfileKey();

  /**
   * Evaluates one agent job. This evaluation is skipped if there is no agent
   * job at install phase. 
   * 
   * @param agentJob The agent job to check.
   * 
   * @return The status for the agent job.
   */
  public abstract IStatus evaluate(IAgentJob agentJob);

  /**
   * Evaluates the install prerequisites.
   * 
   * <p>
   * Returns {@link Status#OK_STATUS} if no applicable agent job is available
   * or when the prereq checking is not active.
   * </p>
   */
  public IStatus evaluate(EvaluationContext context) {
    // Only a context that is an IAdaptable can supply the agent and its jobs. Any other context
    // passes the check.
    if (!(context instanceof IAdaptable))
        return Status.OK_STATUS;
    
    IAdaptable adaptable = (IAdaptable) context;
    IAgent agent = adaptable.getAdapter(IAgent.class);
    // With no agent, or an agent that is not checking prerequisites, no job is evaluated.
    if (agent == null || !agent.isCheckingPrerequisites())
        return Status.OK_STATUS;

    // A null job array means no job applies. An empty array also falls through the loop to OK.
    IAgentJob[] agentJobs = adaptable.getAdapter(IAgentJob[].class);
    if (agentJobs == null)
      // no agent job is applicable
      return Status.OK_STATUS;
    
    // Only the first job that is not disabled and is accepted by the phase filter is evaluated.
    // Its status is returned as is, and later jobs are never looked at. Disabled jobs are skipped
    // rather than treated as failures.
    for (IAgentJob item : agentJobs) {
      if (!isDisabledMode(item)) {
        if (isApplicableInstallPhase(item))
          return evaluate(item);
      }
    }
    return Status.OK_STATUS;
  }

  /**
   * Intercept & change install phase of the agent job. The default
   * implementation accepts only install jobs.
   */
  protected boolean isApplicableInstallPhase(IAgentJob agentJob) {
    // Subclasses override this to accept phases other than install.
    return agentJob.isInstall();
  }
  
  /**
   * Is the disabled mode activated, meaning the prereq checks should be
   * disabled?
   */
  protected boolean isDisabledMode(IAgentJob agentJob) {
    return isSpecialMode(agentJob, getDisableModeProfileKey());
  }
  
  /**
   * @return True if the information mode should be enabled.
   */
  protected boolean isInfoMode(IAgentJob agentJob) {
    return isSpecialMode(agentJob, getInfoModeProfileKey());
  }
  
  /**
   * @return True if the TVT mode should be enabled.
   */
  protected boolean isTvtMode(IAgentJob agentJob) {
    return isSpecialMode(agentJob, getTvtModeProfileKey());
  }

  /**
   * A mode is on when the profile user data or the system property under the same key equals
   * "true", ignoring case. Any other value, including null, counts as off.
   */
  protected boolean isSpecialMode(IAgentJob agentJob, String key) {
    IProfile profile = agentJob.getAssociatedProfile();
    // Without a profile the mode stays off, even when the system property is "true".
    if (profile == null)
        // no profile to become triggered
        return false;
    String profilePropertyText = profile.getUserData(key);
    boolean profilePropertyValue = "true".equalsIgnoreCase(profilePropertyText); //$NON-NLS-1$
    // A profile value other than "true" does not switch the mode off, because the system property
    // is still consulted.
    if (profilePropertyValue)
      // set in profile: wins
      return true;
    
    // checking system property
    String systemPropertyText = System.getProperty(key);
    boolean systemPropertyValue = "true".equalsIgnoreCase(systemPropertyText); //$NON-NLS-1$
    return systemPropertyValue;
  }
  
  
  /**
   * Creates a message for the user at the given key, followed by its
   * explanation and user action, if present.
   * 
   * @param key The message key.
   * @param params Additional parameters to the creation of the message, if applicable.
   * 
   * @return The composed message.
   */
  protected String getMessage(String key, Object... params) {
    StringBuilder message = new StringBuilder();
    // One key reads up to three entries. For example, "CheckIs64BitOs.Info" reads
    // "CheckIs64BitOs.Info_msg", then "_msg.explanation" and "_msg.useraction".
    String msg = Messages.getString(key + "_msg", params); //$NON-NLS-1$
    message.append(msg);
    String msgExplanation = Messages.getString(key + "_msg.explanation", params); //$NON-NLS-1$
    // A null or empty explanation or user action adds no line, so the message never gets a blank
    // line.
    if (msgExplanation != null && !("".equals(msgExplanation))) //$NON-NLS-1$
      message.append('\n').append(msgExplanation);
    String msgUserAction = Messages.getString(key + "_msg.useraction", params); //$NON-NLS-1$
    if (msgUserAction != null && !("".equals(msgUserAction))) //$NON-NLS-1$
      message.append('\n').append(msgUserAction);
    
    return message.toString();    
  }
}
