package com.selvovo.internal.ca.clarity.ppm.core;

import com.selvovo.commons.tasks.core.auth.AuthenticationUtil;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

@SuppressWarnings("restriction")
public final class ClarityUtil {

	/**
	 * One backslash character after Java escaping; a user name is split only when it holds exactly
	 * one.
	 */
	private static final String TENANT_USER_ID_SEPARATOR = "\\";

	private static DatatypeFactory datatypeFactory;

	/**
	 * Passes on the exception's own message, which may be null.
	 */
	public static CoreException asCoreException(Exception e) {
		return asCoreException(e.getMessage(), e);
	}

	public static CoreException asCoreException(String message) {
		return asCoreException(message, null);
	}

	/**
	 * A CoreException is returned unchanged so its status is not wrapped twice; anything else,
	 * including null, becomes an error status with code 7.
	 */
	public static CoreException asCoreException(String message, Throwable e) {
		if (e instanceof CoreException) {
			return (CoreException) e;
		} else {
			return new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
					7, message, e));
		}
	}

	public static TaskAttribute getAttribute(TaskData data, AbstractTaskSchema.Field field) {
		return data.getRoot().getAttribute(field.getKey());
	}

	private static final String DELIMITER = ".";

	/**
	 * Splits at the first dot: P1.T2 gives T2, P1.T2.3 gives T2.3, and an id with no dot gives
	 * null.
	 */
	public static final String getTaskId(String fullTaskId) {
		int index = fullTaskId.indexOf(DELIMITER);
		if (index != -1) {
			return fullTaskId.substring(index + 1);
		} else {
			return null;
		}
	}

	/**
	 * Reverses getProjectId and getTaskId only when the project id holds no dot, since splitting
	 * uses the first dot.
	 */
	public static final String createTaskId(String projectInternalId, String taskInternalId) {
		return projectInternalId + DELIMITER + taskInternalId;
	}

	/**
	 * Text before the first dot, e.g. P1 for P1.T2; null when there is no dot.
	 */
	public static final String getProjectId(String fullTaskId) {
		int index = fullTaskId.indexOf(DELIMITER);
		if (index != -1) {
			return fullTaskId.substring(0, index);
		} else {
			return null;
		}
	}

	/**
	 * Keeps the repository URL up to /xog and appends the task page path. A URL ending
	 * .../niku/xog with task id P1.T2 becomes
	 * .../niku/nu#action:projmgr.taskProperties&id=T2&returnAction=projmgr.keyTaskListReturn&projectId=P1.
	 * Returns null when /xog is absent or the task id has no dot.
	 */
	public static String createTaskUrl(String repositoryUrl, String taskId) {
		int xogIndex = repositoryUrl.indexOf("/xog");
		if (xogIndex != -1) {
			if (getTaskId(taskId) == null || getProjectId(taskId) == null) {
				return null;
			}
			StringBuilder originalPartBuilder = new StringBuilder();
			originalPartBuilder.append(repositoryUrl.substring(0, xogIndex));
			originalPartBuilder.append("/nu#action:projmgr.taskProperties&id=");
			originalPartBuilder.append(getTaskId(taskId));
			originalPartBuilder.append("&returnAction=projmgr.keyTaskListReturn&projectId=");
			originalPartBuilder.append(getProjectId(taskId));
			return originalPartBuilder.toString();
		}
		return null;
	}

	/**
	 * Reverses the base part of createTaskUrl: everything before the first /nu#, plus /xog, or
	 * null when /nu# is absent.
	 */
	public static String getRepoUrlFromTaskUrl(String taskFullUrl) {
		int nuHashIndex = taskFullUrl.indexOf("/nu#");
		if (nuHashIndex != -1) {
			StringBuilder repoUrlBuilder = new StringBuilder();
			repoUrlBuilder.append(taskFullUrl.substring(0, nuHashIndex));
			repoUrlBuilder.append("/xog");
			return repoUrlBuilder.toString();
		}
		return null;
	}

	public static String getTaskIdFromUrl(String taskFullUrl) {
		// it looks like this:
		// http://clarity.example:9080/niku/nu#action:projmgr.taskProperties&id=<taskId>&returnAction=projmgr.keyTaskListReturn&projectId=<projectId>

		String internalTaskId = null;
		String projectId = null;
		// Splitting on & leaves the action prefix as the first word, which matches neither prefix.
		// If a key repeats, the last value wins, and both ids must be found or the result is null.
		for (String word : taskFullUrl.split("&")) {
			if (word.startsWith("id=")) {
				internalTaskId = word.substring(3);
			} else if (word.startsWith("projectId=")) {
				projectId = word.substring("projectId=".length());
			}
		}
		if (internalTaskId != null && projectId != null) {
			return createTaskId(projectId, internalTaskId);
		}
		return null;
	}

	/**
	 * Fails with an error naming the task id when the mapped task key attribute is absent, empty
	 * or whitespace.
	 */
	public static void checkExternalIdExists(TaskData taskData) throws CoreException {
		TaskAttribute externalKey = taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_KEY);
		if (externalKey == null || StringUtils.isBlank(externalKey.getValue())) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
					7, NLS.bind(Messages.ClarityUtil_MissingExternalId, taskData
							.getTaskId())));
		}
	}

	/**
	 * Reports a missing license as a WARNING-severity CoreException rather than an error.
	 */
	public static void checkLicense(IProgressMonitor monitor) throws CoreException {
		if (AuthenticationUtil.isNotAuthorized("com.selvovo.ca.clarity.ppm", monitor)) {
			throw new CoreException(
					new RepositoryStatus(IStatus.WARNING, "com.selvovo.internal.ca.clarity.ppm.core", 7,
							Messages.ClarityRepositoryConnector_NoValidLicense_ConnectorDisabled));

		}
	}

	private ClarityUtil() {
		// prevent instantiation
	}

	/**
	 * Created on the first call and reused afterwards. If creation fails, a warning is logged and
	 * IllegalStateException thrown; the field stays null, so a later call tries again.
	 */
	public static DatatypeFactory getDatatypeFactory() {
		if (datatypeFactory == null) {
			try {
				datatypeFactory = DatatypeFactory.newInstance();
			} catch (DatatypeConfigurationException e) {
				StatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.internal.ca.clarity.ppm.core",
						Messages.ClarityUtil_could_not_instantiate_datatypefactory, e));
				throw new IllegalStateException(e);
			}
		}
		return datatypeFactory;
	}

	/**
	 * 
	 * @param authenticationCredentials
	 * @return tenantId - or empty string if none can be determined
	 */
	public static String getTenantId(AuthenticationCredentials authenticationCredentials) {
		Assert.isNotNull(authenticationCredentials);

		String tenantId = "";
		if (StringUtils.countMatches(authenticationCredentials.getUserName(), TENANT_USER_ID_SEPARATOR) == 1) {
			tenantId = StringUtils.substringBefore(authenticationCredentials.getUserName(), TENANT_USER_ID_SEPARATOR)
					.trim();
		}
		return tenantId;
	}

	/**
	 * 
	 * @param authenticationCredentials
	 * @return userId
	 */
	public static String getUserId(AuthenticationCredentials authenticationCredentials) {
		Assert.isNotNull(authenticationCredentials);

		String userId = authenticationCredentials.getUserName();
		if (StringUtils.countMatches(authenticationCredentials.getUserName(), TENANT_USER_ID_SEPARATOR) == 1) {
			userId = StringUtils.substringAfter(authenticationCredentials.getUserName(), TENANT_USER_ID_SEPARATOR);
		}
		return userId;
	}
	
	/**
	 * Reads the project id through the PROJECT field, whose key is the default product key. Throws
	 * an error status when the attribute is missing or its value is blank; otherwise returns the
	 * value as stored.
	 */
	public static String checkAndGetProjectId(TaskData taskData) throws CoreException {
		Assert.isNotNull(taskData);
		TaskAttribute projectAttribute = ClarityUtil.getAttribute(taskData, ClarityTaskSchema.getInstance().PROJECT);
		String projectInternalId = (projectAttribute == null) ? null : projectAttribute.getValue();
		if (StringUtils.isBlank(projectInternalId)) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
					7,
					Messages.ClarityTaskDataHandler_could_not_create_task_invalid_project_empty));
		}
		return projectInternalId;
	}
}
