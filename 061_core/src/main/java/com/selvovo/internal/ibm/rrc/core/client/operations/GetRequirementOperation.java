/*
 * Fetches one requirement by task id and turns the retrieved XML DOM into Mylyn TaskData. run()
 * builds the resource URL and retrieves the document, then waits until it holds a nav:parent
 * element, re-fetching it at intervals. A document that has both dc:identifier and
 * acp:accessControl is treated as a module: a query first finds the matching requirement, and
 * re-fetches use that URL instead. The first oslc:instanceShape then names a shape, looked up
 * through the RRCClient, that guides filling the TaskData. The document and shape fields are
 * overwritten along the way and read back after run() through the getters.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.client.RRCClient;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCResourceShape;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetRequirementOperation extends AbstractGetOperation<TaskData> {

	private final String taskId;
	private TaskData requirement;
	private Document document;
	private final RRCClient rrcClient;
	private RRCResourceShape shape;
	/**
	 * With 50 retries of 1000 ms each, the operation sleeps for up to about 50 seconds before
	 * giving up on nav:parent.
	 */
	private final int RETRY_WAIT_MILLISECONDS = 1000;
	private final int MAX_RETRIES = 50;

	public GetRequirementOperation(CommonHttpClient client, String taskId, TaskRepository repository,
			RRCClient rrcClient) {
		super(client, repository);
		this.taskId = taskId;
		this.rrcClient = rrcClient;
	}

	@Override
	public void run(IOperationMonitor monitor) throws CoreException {
		monitor.beginTask(Messages.GetTaskDataOperation_GettingReqFromServer, 3);
		try {
			String repositoryUrl = getTaskRepository().getRepositoryUrl();
			String resourceUrl = RRCTaskDataUtil.getResourceUrl(repositoryUrl, taskId);

			document = doRetrieve(resourceUrl, monitor);
			monitor.worked(1);
			// Must come after doRetrieve because it inspects the document field, and it may
			// replace that field with a newer fetch, which getResourceShape then reads.
			ensureNavParentExists(monitor, resourceUrl);
			shape = getResourceShape(document, monitor);

			monitor.worked(1);
			requirement = RRCTaskDataUtil.createTaskData(getTaskRepository(), taskId);
			RRCTaskDataUtil.populateTaskDatafromDOM(requirement, document, shape, getIncludedHeaders(), rrcClient,
					monitor);
		} catch (Exception e) {
			// Every failure is wrapped in a CoreException carrying the query failure message,
			// including a nav:parent timeout, a missing shape and an interrupted sleep.
			throw asCoreException(NLS.bind(Messages.QueryOperation_FailedToExecuteQuery, e.getMessage()), e);
		} finally {
			monitor.done();
		}

	}

	/**
	 * RRC can populate the nav:parent node with a delay. This function ensures the nav:parent exists with a number of
	 * retries.
	 * 
	 * Search for requirement or module based on the "dc:identifier" and "acp:accessControl" nodes
	 */
	private void ensureNavParentExists(IOperationMonitor monitor, String resourceUrl) throws InterruptedException,
			CoreException, IOException {
		if (documentIsModule()) {
			// If the query finds nothing, the module URL is kept and polled as is.
			resourceUrl = getRequirementUrlFromModuleUrl(resourceUrl, monitor);
		}

		// The condition is checked before each sleep, so a document that already has nav:parent
		// causes no wait.
		for (int i = 0; missingNavParent() && i < MAX_RETRIES; i++) {
			Thread.sleep(RETRY_WAIT_MILLISECONDS);
			document = doRetrieve(resourceUrl, monitor);
		}

		// Still missing after the last retry, so the error names the URL that was polled.
		if (missingNavParent()) {
			throw asCoreException(NLS.bind(Messages.GetRequirementOperation_NavParentNotFound, resourceUrl));
		}
	}

	private boolean missingNavParent() {
		// Matches the literal qualified name, so it depends on the response using the nav prefix.
		if (document.getElementsByTagName("nav:parent").getLength() == 0) {
			return true;
		}

		return false;
	}

	private String getRequirementUrlFromModuleUrl(String moduleUrl, IOperationMonitor monitor) throws CoreException {
		IRepositoryQuery query = createTaskQuery(document, monitor);
		List<TaskData> results = rrcClient.performQuery(query, monitor);
		// Only the first hit is used; a null or empty result leaves the input URL unchanged.
		if (results != null && results.size() >= 1) {
			TaskData data = results.get(0);
			moduleUrl = RRCTaskDataUtil.getResourceUrl(data.getRepositoryUrl(), data.getTaskId());
		}

		return moduleUrl;
	}

	/**
	 * Search for "dc:identifier" and "acp:accessControl" nodes
	 */
	private boolean documentIsModule() {
		// Both elements must be present for a document to count as a module.
		if (document.getElementsByTagName("dc:identifier").getLength() == 0) {
			return false;
		}

		if (document.getElementsByTagName("acp:accessControl").getLength() == 0) {
			return false;
		}

		return true;
	}

	private static IRepositoryQuery createTaskQuery(Document doc, IOperationMonitor monitor) throws CoreException {
		// item(0) exists here because this is only reached after documentIsModule() has found both
		// elements.
		String requirementId = RRCTaskDataUtil.determineValue(doc.getElementsByTagName("dc:identifier")
				.item(0));
		String projectUrl = RRCTaskDataUtil.determineValue(doc.getElementsByTagName("acp:accessControl")
				.item(0));
		// The project id is the last path segment of the access control URL, for example ".../abc"
		// gives "abc".
		String projectUuid = StringUtils.substringAfterLast(projectUrl, "/");

		// A throwaway query that matches the identifier within that project.
		IRepositoryQuery query = new RepositoryQuery("com.selvovo.ibm.rrc", "temp-id");
		query.setAttribute("oslc.where", "dcterms:identifier=" + requirementId);
		query.setAttribute("com.selvovo.ibm.rrc.query.project", projectUuid);

		return query;
	}

	private RRCResourceShape getResourceShape(Document document, IOperationMonitor monitor) throws CoreException {
		NodeList instanceShapes = document.getElementsByTagName("oslc:instanceShape");
		if (instanceShapes == null || instanceShapes.getLength() == 0) {
			throw asCoreException(Messages.GetRequirementOperation_NoShapeFound);
		}
		Node shapeNode = instanceShapes.item(0);
		// Reads the rdf:resource attribute of the first instanceShape only; its id is derived by
		// getTypeIdFromUrl.
		Node shapeResource = shapeNode.getAttributes().getNamedItem("rdf:resource");
		String shapeUrl = shapeResource.getNodeValue();
		String shapeUuid = RRCTaskDataUtil.getTypeIdFromUrl(shapeUrl);
		return rrcClient.getOrFetchResourceShape(shapeUuid, monitor);
	}

	@Override
	public TaskData getResult() {
		// Null until run() has created the TaskData.
		return requirement;
	}

	public Document getDocument() {
		return document;
	}

	public RRCResourceShape getShape() {
		return shape;
	}

}
