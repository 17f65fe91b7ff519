package com.ibm.rational.oslc.adapter.hpqm.backup.ui;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.core.model.IOffering;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Base for custom installer panels. It reads the agent jobs from the panel data and picks those
 * whose offering counts as a server edition.
 */
public abstract class AbstractServerInstallCustomPanelPage extends CustomPanel {

	protected final static String TOMCAT_APPSERVER_FEATURE_ID = "com.ibm.team.teamconcert.appserver.tomcat"; //$NON-NLS-1$
	protected final static String CLIENT_PROVISIONING_PACK_FEATURE_ID = "com.ibm.team.teamconcert.server.client.provisioning"; //$NON-NLS-1$
	
	public AbstractServerInstallCustomPanelPage(String pageName) {
		super(pageName);
	}
	
	/**
	 * The first argument becomes the description and the second the title.
	 */
	public AbstractServerInstallCustomPanelPage(String pageName, String title) {
		super(title);
		super.setDescription(pageName);
	}
	
	/**
	 * Get profile object for the CLM server installation in progress
	 */
	protected IProfile getAssociatedProfile() {
		IProfile profile = null;
		IAgentJob[] agentJobs = getAgentJobs();
		// Only the profile of the first matching job is returned, or null if no job matches.
		IAgentJob offeringJob = findServerEditionOfferingJob(agentJobs);
		if (offeringJob != null) {
			profile = offeringJob.getAssociatedProfile();
		}
		
		return profile;
	}
	
	/**
	 * Get the agent jobs that are configured for the page
	 */
	protected IAgentJob[] getAgentJobs() {
		IAgentJob[] jobs = null;
		IAdaptable initializationData = getCustomPanelData();
		jobs = initializationData.getAdapter(IAgentJob[].class);
		return jobs;
	}
	
	/**
	 * Scan this agent job array looking for one that corresponds to the given offering id.
	 * @param jobs  IAgentJob[] retrieved from the custom panel adapter that contains the user's choices.
	 * @param offeringId ID of desired offering.
	 * @return a agent job object, or null if not installing that offering.
	 */
	protected IAgentJob findJobByOfferingId(IAgentJob[] jobs, String offeringId) {
		IOffering offering;
		for (int i = 0; i < jobs.length ; i++) {
			IAgentJob job = jobs[i];
			offering = job.getOffering();
			// Jobs without an offering are skipped. offeringId must not be null, since equals is
			// called on it.
			if (offering != null && offeringId.equals(offering.getIdentity().getId())) {
				return job;
			}
		}
		return null;
	}
	
	/**
	 * Scan this agent job array looking for one that corresponds to a CLM Server offering that supports config backup.
	 * @param jobs  IAgentJob[] retrieved from the custom panel adapter that contains the user's choices.
	 * @return a agent job object, or null if not installing that offering.
	 */
	protected IAgentJob findServerEditionOfferingJob(IAgentJob[] jobs) {
		IOffering offering;
		for (int i = 0; i < jobs.length ; i++) {
			IAgentJob agentJob = jobs[i];
			offering = agentJob.getOffering();
			// Returns the first match in array order.
			if (isServerEditionOffering(offering)) 
				return agentJob;
		}
		return null;
	}
	
	/**
	 * Get the list of server edition offering jobs.
	 * It is assummed that there may be multiple server editions to be installed
	 * and that each edition keeps its own configuration backup location.
	 */
	protected List<IAgentJob> findServerEditionOfferingJobs() {
		ArrayList<IAgentJob> jobsList = new ArrayList<IAgentJob>();
		IAgentJob[] jobs = getAgentJobs();
		// A null job array yields an empty list, never null.
		if (jobs != null) {
			IOffering offering;
			for (int i = 0; i < jobs.length ; i++) {
				IAgentJob agentJob = jobs[i];
				offering = agentJob.getOffering();
				if (isServerEditionOffering(offering)) 
					jobsList.add(agentJob);
			}
			return jobsList;
		} 
		return jobsList;

	}
	
	protected boolean isServerEditionOffering(IOffering offering) {
		if (offering != null) {
			// offeringDeclaresBackupProperty returns true here, so any non-null offering qualifies
			// unless a subclass overrides it.
			if (offeringDeclaresBackupProperty(offering)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Return true if this offering is one that defines a property that identifies the backup location directory.
	 * Currently every offering is treated as declaring it.
	 */
	protected boolean offeringDeclaresBackupProperty (IOffering offering) {
		// Override this to restrict which offerings count as server editions.
		return true;
	}
	
	/**
	 * Show the error and mark the page incomplete, unless this error is already shown.
	 */
	protected void reportError(String error) {
		// error must not be null. Reporting the same message again leaves the page state
		// unchanged.
		if (error.equals(getErrorMessage())) {
			/* No need to report the error again */
			return;
		}
		setErrorMessage(error);
		setPageComplete(false);
	}

}
