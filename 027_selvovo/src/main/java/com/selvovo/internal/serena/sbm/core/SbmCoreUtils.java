/*
 * Helpers the connector shares for three jobs: turning client exceptions into CoreExceptions with
 * a RepositoryStatus, building a task's web URL from its ID, and gating operations on licensing.
 * asCoreException relies on isAuthenticationException to choose the login error code before it
 * falls back to statuses built from the exception message.
 */
package com.selvovo.internal.serena.sbm.core;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.tasks.core.auth.AuthenticationUtil;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.AEWebservicesFaultFault;

import javax.xml.ws.WebServiceException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;

public class SbmCoreUtils {
	/**
	 * Order matters here. The authentication check runs first because it also matches
	 * AEWebservicesFaultFault and WebServiceException, which the next branch would otherwise
	 * report as plain repository errors. An existing CoreException is returned as is, and anything
	 * else gets the unknown-error message with the exception's message bound in.
	 */
	public static CoreException asCoreException(String repositoryUrl, Exception e) {
		if (isAuthenticationException(e)) {
			return new CoreException(new RepositoryStatus(repositoryUrl, IStatus.ERROR,
					"com.selvovo.serena.sbm.core", RepositoryStatus.ERROR_REPOSITORY_LOGIN,
					com.selvovo.internal.serena.sbm.core.client.soap.Messages.SbmSoapClient_FailedToLogIn, e));
		} else if (e instanceof AEWebservicesFaultFault || e instanceof WebServiceException || e instanceof IllegalArgumentException) {
			return new CoreException(new RepositoryStatus(repositoryUrl, IStatus.ERROR,
					"com.selvovo.serena.sbm.core", RepositoryStatus.ERROR_REPOSITORY, e.getMessage(), e));
		} else if (e instanceof CoreException) {
			return (CoreException) e;
		} else {
			return new CoreException(new RepositoryStatus(repositoryUrl, IStatus.ERROR,
					"com.selvovo.serena.sbm.core", RepositoryStatus.ERROR_REPOSITORY, NLS.bind(
							com.selvovo.internal.serena.sbm.core.client.soap.Messages.SbmSoapClient_Unknown_error,
							e.getMessage()), e));
		}
	}

	public static boolean isAuthenticationException(Exception exception) {
		if (exception instanceof AEWebservicesFaultFault) {
			// TODO better way to detect - include any other errors going to be
			// authentication exceptions?
			String message = exception.getMessage().toLowerCase();
			// All three substrings must appear, ignoring case, so a message such as 'Invalid user
			// ID or password' counts as a login failure.
			if (message.contains("invalid") && message.contains("user id") && message.contains("password")) {
				return true;
			}
		}

		if (exception instanceof WebServiceException) {
			// certificate / SSL handshake failures are treated as authentication problems
			for (StackTraceElement element : exception.getStackTrace()) {
				String className = element.getClassName();
				String traceMessage = element.toString();
				if (className.contains("ClientHandshaker") || className.contains("PKIXValidator")
						|| traceMessage.contains("CertPath")) {
					return true;
				}
			}
		}

		return false;
	}

	public static String getTaskUrl(String repositoryUrl, String taskId) {
		String url = repositoryUrl;

		// add trailing slash if needed
		if (!url.endsWith("/")) {
			url += "/";
		}

		// full URL of web client
		url += SbmCoreConstants.TASK_URL_WEBAPP_SUFFIX;

		// append query parameters
		url += "?" + SbmCoreConstants.TASK_URL_WEBAPP_QUERYPARAM_DEFAULTUI;
		// Task IDs have the form table:record, so '1000:42' appends TableId=1000 and RecordId=42.
		// An ID without a colon puts the whole ID in TableId and leaves RecordId empty.
		url += "&" + SbmCoreConstants.TASK_URL_WEBAPP_QUERYPARAM_TABLE + "=" + StringUtils.substringBefore(taskId, ":");
		url += "&" + SbmCoreConstants.TASK_URL_WEBAPP_QUERYPARAM_ITEM + "=" + StringUtils.substringAfter(taskId, ":");
		return url;
	}

	public static void checkLicense(IProgressMonitor monitor) throws CoreException {
		// The checks apply only when isSync is true. An unauthorized state throws a warning
		// carrying the validation message. A purchase that lacks enablement for FEATURE_ID throws
		// the feature-disabled warning.
		if (TasktopCommonsUtil.isSync()) {
			if (!AuthenticationUtil.isAuthorized(monitor)) {
				throw new CoreException(new RepositoryStatus(IStatus.WARNING, "com.selvovo.serena.sbm.core",
						RepositoryStatus.ERROR_INTERNAL,
						AuthenticationUtil.getValidationStateMessage()));
			} else if (AuthenticationUtil.isPurchase()) {
				if (!AuthenticationUtil.hasFeatureEnablement(SbmCoreConstants.FEATURE_ID)) {
					throw new CoreException(new RepositoryStatus(IStatus.WARNING, "com.selvovo.serena.sbm.core",
							RepositoryStatus.ERROR_INTERNAL, Messages.SbmCoreUtils_Feature_Disabled));
				}
			}
		}
	}

}
