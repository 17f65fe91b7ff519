/*
 * Writes an edited requirement back to the server. doPut builds an RDF/XML DOM from the task data
 * and old attributes, then PUTs it to the resource URL with an If-Match header carrying the stored
 * etag. A 412 reply becomes a collision error. Any other status of 300 or above becomes an error
 * whose text comes from the HTML body of the reply, with a primary-text warning added in front
 * when needed. run wraps every failure from doPut through asCoreException, and getResult always
 * returns null.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.client.RRCClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPut;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.jsoup.Jsoup;
import org.w3c.dom.Document;

public class PutRequirementOperation extends AbstractRRCOperation<Void> {
	private final TaskData taskData;
	/**
	 * Scanned by hasPrimaryTextChanged and also passed to the DOM builder.
	 */
	private final Set<TaskAttribute> oldAttributes;
	private final RRCClient rrcClient;
	/**
	 * A 412 (Precondition Failed) is what an If-Match mismatch produces. HTTP_MULT_CHOICE is 300,
	 * so redirects count as errors along with 4xx and 5xx.
	 */
	private static final int HTTP_CODE_FOR_RRC_COLLISION = 412,
			HTTP_CODE_MINIMUM_ERROR = HttpURLConnection.HTTP_MULT_CHOICE;

	public PutRequirementOperation(CommonHttpClient client, TaskData taskData, Set<TaskAttribute> oldAttributes,
			TaskRepository taskRepository, RRCClient rrcClient) {
		super(client, taskRepository);
		this.taskData = taskData;
		this.oldAttributes = oldAttributes;
		this.rrcClient = rrcClient;
	}

	/**
	 * update the requirement on the server as a PUT request to the required
	 * sub-url
	 */
	public void run(IOperationMonitor monitor) throws CoreException {
		monitor.beginTask(com.selvovo.internal.ibm.rrc.core.Messages.PutRequirementOperation_UpdatingRequirementOnServer,
				2);
		try {
			doPut(monitor);
		} catch (Exception ex) {
			// The collision CoreException thrown in doPut is also caught here and wrapped with the
			// update-failed message.
			throw asCoreException(
					NLS.bind(com.selvovo.internal.ibm.rrc.core.Messages.PutRequirementOperation_FailedToUpdateRequirement,
							ex.getMessage()), ex);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Performs the http put, modifying the monitor and throwing exceptions if
	 * necessary.
	 * 
	 * @param monitor
	 * @throws CoreException
	 * @throws IOException
	 */
	private void doPut(IOperationMonitor monitor) throws CoreException, IOException {
		CommonHttpResponse response = null;
		try {
			monitor.beginTask(com.selvovo.internal.ibm.rrc.core.Messages.PutRequirementOperation_UpdatingRequirement, 1);
			// Shared between the two RRCTaskDataUtil calls: populateDOMFromTaskData fills it, and
			// getEntityForDOM consumes it when building the body.
			Map<String, String> xhtmlReferences = new HashMap<String, String>();

			Document doc = RRCTaskDataUtil.populateDOMFromTaskData(taskData, oldAttributes, xhtmlReferences,
					rrcClient, monitor);
			HttpPut put = new HttpPut(RRCTaskDataUtil.getResourceUrl(getTaskRepository().getRepositoryUrl(),
					taskData.getTaskId()));
			put.addHeader("Content-Type", "application/rdf+xml");
			put.addHeader("OSLC-Core-Version", "2.0");

			HttpEntity httpEntity = RRCTaskDataUtil.getEntityForDOM(doc, xhtmlReferences);
			put.setEntity(httpEntity);

			TaskAttribute attrEtag = taskData.getRoot().getAttribute("com.selvovo.ibm.rrc.attribute.etag");
			// The server compares this etag with its current one, so an edit made elsewhere since
			// the last fetch yields 412 instead of being overwritten.
			put.addHeader("If-Match", attrEtag.getValue());
			response = execute(put, monitor);

			// Tested before the general error branch so that a conflict gets a collision status
			// instead of a parsed message.
			if (response.getStatusCode() == HTTP_CODE_FOR_RRC_COLLISION) {
				throw new CoreException(RepositoryStatus.createCollisionError(getTaskRepository().getRepositoryUrl(),
						"com.selvovo.ibm.rrc.core"));
			} else if (response.getStatusCode() >= HTTP_CODE_MINIMUM_ERROR) {
				String errorMessage = generateErrorMessage(response);
				throw asCoreException(errorMessage);
			}
			monitor.worked(1);
		} finally {
			monitor.done();
			// Still null if a failure happened before execute returned, so there is nothing to
			// release.
			if (response != null) {
				response.release();
			}
		}
	}

	/**
	 * Fetches an error message from the response. If the task's primary text
	 * has been changed, this method prepends a warning about the primary text
	 * onto the error message.
	 * 
	 * @param response
	 *            the response to parse for an error message
	 * @return the error message string
	 * @throws IOException
	 */
	private String generateErrorMessage(CommonHttpResponse response) throws IOException {
		InputStream errorStream = response.getResponseEntityAsStream();
		String baseUri = response.getRequest().getRequestLine().getUri();
		// The error body is parsed as HTML, and the request URI serves as the base for relative
		// links. Only the whitespace-normalized text of the body is kept.
		org.jsoup.nodes.Document errorDoc = Jsoup.parse(errorStream, "UTF-8", baseUri);
		String errorMessage = errorDoc.body().text();
		if (hasPrimaryTextChanged()) {
			errorMessage = com.selvovo.internal.ibm.rrc.core.Messages.PutRequirementOperation_warning_no_primary_text
					+ errorMessage;
		}
		return errorMessage;
	}

	/**
	 * 
	 * @return true if the task's primary text has been modified.
	 */
	private boolean hasPrimaryTextChanged() {
		// Returns on the first attribute whose id or label matches, ignoring case. An empty set
		// gives false.
		for (TaskAttribute attr : oldAttributes) {
			if (attr.getId().equalsIgnoreCase("jazz_rm:PrimaryText")
					|| attr.getMetaData().getLabel().equalsIgnoreCase("Primary Text")) {
				return true;
			}
		}
		return false;
	}

	public Void getResult() {
		// The operation has no result value; success is signalled by run returning without an
		// exception.
		return null;
	}
}
