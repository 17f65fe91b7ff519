package com.selvovo.internal.client.auth.core;

import com.selvovo.commons.core.TasktopJob;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Default with no UI for legal-agreement prompts and user messages. Prompting here always yields
 * NO_RESPONSE, so promptForLegalsAcceptance returns true only when ACCEPTED is already stored.
 */
public class ClientAuthInformation {

	private static final String TASKTOP_AGREEMENT_FILE_NAME = "Tasktop Master Subscription Agreement 14 July 2011.txt";
	private static String PREF_USER_RESPONSE_TO_LEGALS = "userResponseToLegals";
	/**
	 * These values are stored as ints in preferences. An unset preference reads as 0, which is
	 * NO_RESPONSE.
	 */
	protected static final int NO_RESPONSE = 0;
	protected static final int ACCEPTED = 1;
	protected static final int DECLINED = 2;
	protected static final int OEM = 3;

	public boolean promptForLegalsAcceptance() {
		// This just checks if a response to the prompt has been stored in
		// preferences, not if the user currently has a valid subscription
		if (getStoredLegalsResponse() == ACCEPTED) {
			return Boolean.TRUE;
		}
		// Whatever the prompt returns, including NO_RESPONSE, is stored and replaces any earlier
		// response such as DECLINED.
		try {
			int response = promptWithLegals(getLegalDocument());
			setStoredLegalsResponse(response);
			if (response != ACCEPTED) {
				return Boolean.FALSE;
			} else {
				return Boolean.TRUE;
			}
		} catch (IOException e) {
			// We shouldn't fail to read our own legal document, report if this
			// happens
			TasktopStatusHandler.log(new Status(IStatus.ERROR, ClientAuthPlugin.PLUGIN_ID,
					"Error reading Tasktop Subscription Agreement", e));
			return Boolean.FALSE;
		}
	}

	private String getLegalDocument() throws IOException {
		URL url = ClientAuthPlugin.getDefault().getBundle().getEntry(TASKTOP_AGREEMENT_FILE_NAME);
		BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		try {
			StringBuilder sb = new StringBuilder();
			String line = null;
			// Every line, including the last, ends up terminated by "\n", whatever line endings
			// the file had.
			while ((line = r.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			return sb.toString();
		} finally {
			r.close();
		}
	}

	protected int promptWithLegals(String text) {
		return NO_RESPONSE;
	}

	public boolean hasUserDeclinedLegals() {
		if (getStoredLegalsResponse() == DECLINED) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	public boolean hasUserAcceptedLegals() {
		// OEM counts as accepted here but not in promptForLegalsAcceptance, which prompts again
		// unless the stored value is exactly ACCEPTED.
		if ((getStoredLegalsResponse() == ACCEPTED) || (getStoredLegalsResponse() == OEM)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	private int getStoredLegalsResponse() {
		return ClientAuthPlugin.getDefault().getPreferenceStore().getInt(PREF_USER_RESPONSE_TO_LEGALS);
	}

	private void setStoredLegalsResponse(int response) {
		ClientAuthPlugin.getDefault().getPreferenceStore().setValue(PREF_USER_RESPONSE_TO_LEGALS, response);
		// need to force this save or it may not be saved if program exits before pref store is saved via normal
		// mechanisms
		ClientAuthPlugin.getDefault().savePluginPreferences();
		
		// Recording runs as a background system job. An IOException is dropped and the job still
		// reports OK, so the local preference stays the record of acceptance.
		if (response == ClientAuthInformation.ACCEPTED) {
			// When a user has selected "I Accept" from the legals agreement
			// we will atempt to save this information to the db
			Job job = new TasktopJob("Record Acceptance of Tasktop Legal Agreement") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						ClientAuthPlugin
								.getDefault()
								.getSubscriptionManager()
								.recordLegalsAcceptanceInDB(
										ClientAuthInformation.TASKTOP_AGREEMENT_FILE_NAME,
										monitor);
					} catch (IOException e) {
						// ignored
					}
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
		
	}

	public void openWarning(final IStatus status) {
		TasktopStatusHandler.log(status);
	}

	public void displayMessage(String string, String message) {
		// The first argument is not used. A new Exception is attached so the log entry carries the
		// caller's stack trace.
		TasktopStatusHandler.log(new Status(IStatus.WARNING, ClientAuthPlugin.PLUGIN_ID, message, new Exception()));
	}

	public void assertCorrectThread(AuthorizationCheckType checkType) {
		// nothing
	}

	public void requestCredentials() {
		// nothing
	}

}
