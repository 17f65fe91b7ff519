/*
 * Warns during install when the operating system is not 64-bit, plugging into the base class's job
 * loop through the per-job evaluate method. Three property keys select the mode. TVT mode returns
 * every message this check can produce. Info mode reports the detected bit count whatever it is.
 * Otherwise a warning, never an error, is returned only on a non-64-bit system.
 */
package com.ibm.rational.oslc.adapter.hpqm.check.os;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.api.PlatformOperationsProvider;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Prereq check that reports a warning when the operating system is not 64-bit.
 * 
 * @see #evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
 */
public class CheckIs64BitOs extends AbstractPrereqCheck {

  /**
   * Each key is read from the profile user data first, then as a system property. Any case of
   * "true" turns the mode on.
   */
  public String getDisableModeProfileKey() {
    return "user.com.ibm.team.install.jfs.checkIs64BitOs.disableMode"; //$NON-NLS-1$
  }
  
  public String getInfoModeProfileKey() {
    return "user.com.ibm.team.install.jfs.checkIs64BitOs.infoMode"; //$NON-NLS-1$
  }
  
  public String getTvtModeProfileKey() {
    return "user.com.ibm.team.install.jfs.checkIs64BitOs.tvtMode"; //$NON-NLS-1$
  }

  public IStatus evaluate(IAgentJob agentJob) {
    // TVT mode never fires without a profile, because isSpecialMode returns false when the job has
    // none.
    if (isTvtMode(agentJob))
      return createTvtStatus();
    
    IProfile profile = agentJob.getAssociatedProfile();
    if (profile == null)
      return Status.OK_STATUS;
    
    boolean is64BitOs = PlatformOperationsProvider.is64BitOs();
    // Info mode returns a warning even on a 64-bit system, for example with "64" passed to the
    // CheckIs64BitOs.Info message.
    if (isInfoMode(agentJob))
      return createInfoStatus(is64BitOs);
    
    if (!is64BitOs) {
      // reported as a warning, not as an error
      return createUnsupported32BitSystemStatus();
    }
    return Status.OK_STATUS;
  }

  protected IStatus createTvtStatus() {
    // The container is OK-coded and holds both warnings, with the info one forced to "32", so
    // every text appears on any machine.
    MultiStatus multiStatus = new MultiStatus("com.ibm.rational.oslc.adapter.hpqm.check.os.messages", Status.OK, //$NON-NLS-1$
        Messages.getString("CheckIs64BitOs.TvtModeStatusMessage"), null); //$NON-NLS-1$
    multiStatus.add(createInfoStatus(false));
    multiStatus.add(createUnsupported32BitSystemStatus());
    return multiStatus;
  }

  protected IStatus createInfoStatus(boolean is64BitOs) {
    String bitCount = is64BitOs ? "64" : "32"; //$NON-NLS-1$ //$NON-NLS-2$
    return new Status(IStatus.WARNING, "com.ibm.rational.oslc.adapter.hpqm.check.os.messages", //$NON-NLS-1$
        Status.OK,
        getMessage("CheckIs64BitOs.Info", bitCount), //$NON-NLS-1$
        null);
  }

  protected IStatus createUnsupported32BitSystemStatus() {
    return new Status(IStatus.WARNING, "com.ibm.rational.oslc.adapter.hpqm.check.os.messages", //$NON-NLS-1$
        Status.OK, getMessage("CheckIs64BitOs.Unsupported"), //$NON-NLS-1$
        null);
  }
}
