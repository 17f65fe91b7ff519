/*
 * Checks that the repository accepts the configured credentials by asking GetRootServicesOperation
 * for the service provider catalog URL and then requesting that URL as OSLC RDF/XML with redirects
 * turned off. The login counts as successful only if the returned document contains an
 * oslc_disc:ServiceProviderCatalog element. run stores that outcome in a field, and getResult
 * reads it afterwards. Every failure inside run, including a missing-credentials error, is
 * rethrown through asCoreException with the could-not-connect message.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LoginOperation extends AbstractRRCOperation<Boolean> {

	private boolean loginSuccessful;

	public LoginOperation(CommonHttpClient client, TaskRepository repository) {
		super(client, repository);
	}

	@Override
	public void run(IOperationMonitor monitor) throws CoreException {
		// Reset first so that a failed or repeated run reports false rather than an earlier
		// outcome.
		loginSuccessful = false;
		try {
			// Four units of work in total; the root services lookup gets one as a child monitor,
			// and the credential check reports one.
			monitor.beginTask(com.selvovo.internal.ibm.rrc.core.Messages.LoginOperation_AuthenticateRRC, 4);
			String serviceProviderUrl = getServiceProviderUrl(monitor.newChild(1));
			HttpGet request = createGetRequest(serviceProviderUrl);
			decorateRequestWithParams(request);
			// Runs after the request is built but before it is sent; its CoreException is caught
			// below and wrapped again with the connect message.
			validateClient(monitor);
			CommonHttpResponse response = execute(request, monitor);
			try {
				Document doc = getResponseAsDocument(response, monitor);
				NodeList serviceProviderDoc = doc.getElementsByTagName("oslc_disc:ServiceProviderCatalog"); //$NON-NLS-1$
				// A reply that parses but has zero catalog elements yields false, not an
				// exception.
				loginSuccessful = (serviceProviderDoc.getLength() > 0);
			} finally {
				// Released in a finally so the connection is freed even when parsing throws.
				response.release();
			}
		} catch (Exception e) {
			throw asCoreException(NLS.bind(com.selvovo.internal.ibm.rrc.core.Messages.LoginOperation_CouldNotConnect,
					e.getMessage()), e);
		} finally {
			monitor.done();
		}
	}

	private String getServiceProviderUrl(IOperationMonitor monitor) throws CoreException {
		GetRootServicesOperation rootServiceOp = new GetRootServicesOperation(getClient(), getTaskRepository());
		rootServiceOp.run(monitor);
		return rootServiceOp.getServiceProviderUrl();
	}

	private void validateClient(IOperationMonitor monitor) throws CoreException {
		RepositoryLocation location = getClient().getLocation();
		// Fails when there is no location at all, or when there are no REPOSITORY-type
		// credentials.
		if (location == null || location.getCredentials(AuthenticationType.REPOSITORY) == null) {
			throw new CoreException(new RepositoryStatus(getTaskRepository(), IStatus.ERROR,
					"com.selvovo.ibm.rrc.core", RepositoryStatus.ERROR_REPOSITORY_LOGIN, //$NON-NLS-1$
					com.selvovo.internal.ibm.rrc.core.Messages.LoginOperation_NoCredentialsFound));
		}
		monitor.worked(1);
	}

	@Override
	public Boolean getResult() {
		// False until a run has found the catalog element.
		return loginSuccessful;
	}

	@Override
	protected HttpGet createGetRequest(String requestPath) {
		HttpGet get = super.createGetRequest(requestPath);
		decorateRequestWithParams(get);
		return get;
	}

	@Override
	protected void decorateRequestWithParams(HttpRequestBase request) {
		// Each call builds a fresh parameter set, so any parameters already on the request are
		// replaced, not merged.
		HttpParams params = new BasicHttpParams();
		request.setHeader("Accept", "application/rdf+xml"); //$NON-NLS-1$ //$NON-NLS-2$
		request.setHeader("OSLC-Core-Version", "2.0"); //$NON-NLS-1$ //$NON-NLS-2$
		// A redirect reply is not followed, so the response is parsed as received.
		params.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
		request.setParams(params);
	}

}
