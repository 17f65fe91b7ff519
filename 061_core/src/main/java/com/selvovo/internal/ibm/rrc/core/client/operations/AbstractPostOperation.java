/*
 * Creates a resource with an HTTP POST and returns the URL the server reports in its Location
 * header. run wraps doPost in a monitor task of one unit and turns any failure into a
 * CoreException. Subclasses supply the target URL and the request body. getResult returns null
 * until a POST has succeeded with a Location header.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public abstract class AbstractPostOperation extends AbstractRRCOperation<String> {

	public AbstractPostOperation(CommonHttpClient client, TaskRepository repository) {
		super(client, repository);
	}

	/**
	 * Set only by doPost, and only when the response carries a Location header.
	 */
	private String location;

	@Override
	public final void run(IOperationMonitor monitor) throws CoreException {
		try {
			monitor.beginTask(com.selvovo.internal.ibm.rrc.core.Messages.PutRequirementOperation_UpdatingRequirement, 1);
			doPost(monitor);
			monitor.worked(1);
		} catch (Exception e) {
			throw asCoreException(NLS.bind(com.selvovo.internal.ibm.rrc.core.Messages.PostRequirementOperation_FailedToCreateNewRequirement, e.getMessage()), e);
		} finally {
			monitor.done();
		}
	}

	private void doPost(IOperationMonitor monitor) throws CoreException, IOException {
		HttpPost postRequest = new HttpPost(getRequestUrl());

		decorateRequestWithParams(postRequest);

		HttpEntity entity = getRequestEntity(monitor);
		// A null entity fails this assertion, and run reports that as a creation failure.
		Assert.isNotNull(entity);
		postRequest.setEntity(entity);

		postRequest.addHeader("Content-Type", "application/rdf+xml"); //$NON-NLS-1$ //$NON-NLS-2$

		CommonHttpResponse response = execute(postRequest, monitor);

		// Only the status line and headers are used after this point, so the body is never read.
		response.release();

		// Any 2xx status is accepted, for example 201 Created. A 3xx redirect or any error status
		// throws, carrying the server's reason phrase.
		if (response.getStatusCode() >= 300) {
			throw asCoreException(response.getResponse().getStatusLine().getReasonPhrase());
		}

		Header[] headers = response.getResponse().getHeaders("Location"); //$NON-NLS-1$
		if (headers.length > 0) {
			location = headers[0].getValue();
		}
	}

	/**
	 * Builds the entity for the request
	 */
	protected abstract HttpEntity getRequestEntity(IOperationMonitor monitor) throws CoreException;

	/**
	 * The url to create the new requirement
	 */
	protected abstract String getRequestUrl() throws CoreException;

	@Override
	public String getResult() {
		return location;
	}
}
