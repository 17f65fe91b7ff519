/*
 * Reads the repository's rootservices document and extracts two URLs from the rdf:resource
 * attributes of named elements. run stores them in fields that the two getters expose; getResult
 * always returns null. Both values stay null until run succeeds, and run throws a CoreException if
 * either element or its attribute is missing.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetRootServicesOperation extends AbstractGetOperation<Void> {

	private String jtsServiceUrl;
	private String serviceProviderUrl;

	public GetRootServicesOperation(CommonHttpClient httpClient, TaskRepository repository) {
		super(httpClient, repository);
	}

	@Override
	public Void getResult() {
		return null;
	}

	public String getJtsServiceUrl() {
		return jtsServiceUrl;
	}

	public String getServiceProviderUrl() {
		return serviceProviderUrl;
	}

	@Override
	public void run(IOperationMonitor monitor) throws CoreException {
		try {
			// The rootservices URL is formed by appending "/rootservices" to the repository URL.
			String rootServicesUrl = getTaskRepository().getUrl() + "/rootservices";
			Document rootServicesDocument = doRetrieve(rootServicesUrl, monitor);

			// The lookups run in this order, so a missing viewlet element throws before
			// serviceProviderUrl is assigned.
			jtsServiceUrl = getResourceByTagName(rootServicesDocument, "jd:viewletServiceRoot"); //$NON-NLS-1$
			serviceProviderUrl = getResourceByTagName(rootServicesDocument, "oslc_rm:rmServiceProviders"); //$NON-NLS-1$

		} catch (IOException e) {
			throw asCoreException(e);
		}
	}

	/**
	 * Uses only the first element with the given name and logs a warning if there are several;
	 * throws with status code 1 when no value can be found.
	 */
	private String getResourceByTagName(Document tsDocument, String tagName) throws CoreException {
		NodeList vNodes = tsDocument.getElementsByTagName(tagName);
		// if there are several elements with this name, only the first one is used
		if (vNodes.getLength() > 0) {

			if (vNodes.getLength() > 1) {
				TasktopStatusHandler
				.log(new RepositoryStatus(
								getTaskRepository(),
								IStatus.WARNING,
								"com.selvovo.ibm.rrc.core",
								1,
								NLS.bind(Messages.GetRootServicesOperation_rootservice_doc_multiple_elements_named_X, tagName)));
			}
			// Only the first element is checked; a later duplicate that does carry the attribute
			// is ignored.
			Node resourceAttr = vNodes.item(0).getAttributes().getNamedItem("rdf:resource");
			if (resourceAttr != null) {
				return resourceAttr.getNodeValue();
			}
		}
		// This is reached both when the element is absent and when the first element lacks
		// rdf:resource.
		throw new CoreException(
				new RepositoryStatus(getTaskRepository(),
						IStatus.ERROR,
						"com.selvovo.ibm.rrc.core",
						1,
						NLS.bind(Messages.GetRootServicesOperation_rootservices_doc_missing_element_X, tagName)));
	}
}
