/*
 * Stores account credentials on the first server of a lazily loaded server manager, creating a
 * default server when none exists. It checks credentials by sending a URL-encoded form to the
 * account host and maps the first line of the reply to a CredentialsState. An HTTP client must be
 * set through setHttpClient before any check; ClientAuthPlugin does this when it is constructed
 * and again when servers change. License updates are passed on to the plugin's subscription
 * manager.
 */
package com.selvovo.internal.client.auth.core;

import com.selvovo.client.core.ICredentialsManager;
import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.client.auth.core.server.TasktopServer;
import com.selvovo.internal.client.auth.core.server.TasktopServerManger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.operations.CancellableOperationMonitorThread;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.net.WebUtil;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType;
import org.eclipse.mylyn.commons.repositories.core.auth.UserCredentials;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;

public class CredentialsManager implements ICredentialsManager {

	private static final AuthenticationType<UserCredentials> AUTH_TYPE_REPOSITORY = AuthenticationType.REPOSITORY;

	private CommonHttpClient httpClient;
	private TasktopServerManger serverManager;

	/**
	 * Synchronized, so only one check runs at a time, and setHttpClient shares the same lock, so
	 * the client cannot be swapped in the middle of a request.
	 */
	@SuppressWarnings("deprecation")
	public synchronized CredentialsState checkTasktopAccount(String serviceId, String username, String password,
			IProgressMonitor monitor, MultiStatus status) throws IOException {
		// Replaces a null monitor with a no-op monitor, so later calls can use it without null
		// checks.
		monitor = Policy.monitorFor(monitor);

		HttpPost postMethod = null;
		// Stays -1 until a response arrives; it is used only in the non-200 error text.
		int responseCode = -1;

		// The request always goes to the account host plus the validation path, whatever server
		// location is stored.
		String host = ClientAuthConstants.getHost();
		String action = ClientAuthConstants.CREDENTIALS_VALIDATION_PATH;

		try {
			// Returns ERROR without adding anything to status.
			if (TasktopCoreUtil.getRepositoryManager() == null) {
				return CredentialsState.ERROR;
			}

			// The username is sent in the "email" field, next to serviceid and pass.
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
			parameters.add(new BasicNameValuePair(ClientAuthConstants.KEY_SERVICEID, serviceId));
			parameters.add(new BasicNameValuePair("email", username));
			parameters.add(new BasicNameValuePair("pass", password));

			postMethod = new HttpPost(host + action);

			// TODO embed constants in ClientAuthConstants
			postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Use the configured connection timeout as the socket timeout.
			HttpConnectionParams.setSoTimeout(httpClient.getHttpClient().getParams(), WebUtil.getConnectionTimeout());
			// Encoded as UTF-8 to match the charset declared in the Content-Type header.
			postMethod.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			// Tying the response to the cancellation monitor thread lets a cancel on the monitor
			// abort the request.
			CommonHttpResponse response = new CommonHttpResponse(postMethod, httpClient.execute(postMethod,
					OperationUtil.convert(monitor)), CancellableOperationMonitorThread.getInstance(),
					OperationUtil.convert(monitor));

			try {
				responseCode = response.getStatusCode();
				// Any status other than 200 becomes an IOException, which the outer catch records
				// and rethrows.
				if (responseCode == HttpStatus.SC_OK) {

					InputStream in = response.getResponseEntityAsStream();
					try {
						BufferedReader reader = new BufferedReader(new InputStreamReader(in,
								ClientAuthConstants.DEFAULT_CHARACTER_ENCODING));
						// Only the first line is read. After trimming, it must match a constant
						// name exactly: "TRUE" gives TRUE, while "true" gives ERROR and logs a
						// warning.
						String body = reader.readLine();

						// An empty stream (null) or an empty first line adds a warning and returns
						// ERROR. A line of only spaces passes this test, is trimmed to "", and
						// fromString then returns ERROR.
						if ((body != null) && (!body.isEmpty())) {
							body = body.trim();
							CredentialsState message = CredentialsState.fromString(body);
							return message;
						} else {
							status.add(new Status(IStatus.WARNING, ClientAuthPlugin.PLUGIN_ID,
									"ClientAuth: Unrecognized response from server: " + body));
							return CredentialsState.ERROR;
						}
					} finally {
						in.close();
					}
				} else {
					throw new IOException("Http error during validation. " + responseCode + ": "
							+ response.getResponse().getStatusLine().getReasonPhrase());
				}
			} finally {
				// Runs on every path, so the connection is released whether the method returns or
				// throws.
				response.release();
			}
		} catch (Exception e) {

			// A cancellation adds no message here. Because it is not an IOException, it still
			// reaches the branch below and returns ERROR with an "Error during validation" entry.
			if (!(e instanceof OperationCanceledException)) {

				if (e instanceof UnknownHostException) {
					status.add(new Status(IStatus.ERROR, ClientAuthPlugin.PLUGIN_ID, "Could not connect to "
							+ e.getMessage() + ". Unknown host.", new Exception(e)));
				} else {
					status.add(new Status(
							IStatus.ERROR,
							ClientAuthPlugin.PLUGIN_ID,
							"Failure to retrieve validation response. Click \"No Network Access?\" to validate manually.",
							new Exception(e)));
				}
			}
			// IOExceptions, including unknown hosts and non-200 replies, are rethrown as a new
			// IOException with no message that keeps the original as its cause; any other
			// exception is turned into ERROR.
			if (e instanceof IOException) {
				IOException e1 = new IOException();
				e1.initCause(e);
				throw e1;
			} else {
				status.add(new Status(IStatus.ERROR, ClientAuthPlugin.PLUGIN_ID, "Error during validation: "
						+ e.getMessage(), new Exception(e)));
				return CredentialsState.ERROR;
			}
		}
	}

	/**
	 * If saving fails, the error is only logged, and the credentials stay on the in-memory
	 * location.
	 */
	public void setTasktopCredentials(String userName, String password) {
		ensureTasktopServerExists();
		getTasktopServer().getLocation().setCredentials(AUTH_TYPE_REPOSITORY,
				new UserCredentials(userName, password));
		getTasktopServer().getLocation().setUserName(userName);
		try {
			getServerManager().save();
		} catch (IOException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, ClientAuthPlugin.PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * Returns null when no credentials of the repository type are stored.
	 */
	public AuthenticationCredentials getTasktopCredentials() {
		ensureTasktopServerExists();
		if (getTasktopServer() != null) {
			UserCredentials credentials = (UserCredentials) getTasktopServer().getLocation().getCredentials(
					AUTH_TYPE_REPOSITORY);
			if (credentials != null) {
				return new AuthenticationCredentials(credentials.getUserName(), credentials.getPassword());
			}
		}
		return null;
	}

	/**
	 * Returns an empty string, never null, when no user name is stored.
	 */
	public String getTasktopUserName() {
		ensureTasktopServerExists();
		if (getTasktopServer() != null) {
			String userName = getTasktopServer().getLocation().getUserName();
			if (userName != null) {
				return userName;
			}
		}
		return "";
	}

	/**
	 * Synchronized so that two callers cannot both add a default server. It reenters the lock that
	 * getServerManager also holds.
	 */
	private synchronized void ensureTasktopServerExists() {
		if (getTasktopServer() == null) {
			RepositoryLocation location = getServerManager().createRepositoryLocation();
			location.setLabel("Tasktop Account");
			location.setProperty("id", "https://vendor.example/");
			getServerManager().addServer(new TasktopServer(location));
		}
	}

	@Override
	public TasktopServer getTasktopServer() {
		// Only the first server in iteration order is used; any others are ignored.
		Collection<TasktopServer> servers = getServerManager().getServers();
		if (!servers.isEmpty()) {
			return servers.iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * Created lazily on first access. A load failure is only logged and the manager is kept with
	 * whatever it holds, which can lead ensureTasktopServerExists to add a default server.
	 */
	public synchronized TasktopServerManger getServerManager() {
		if (serverManager == null) {
			serverManager = new TasktopServerManger();

			try {
				serverManager.load();
			} catch (IOException e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, ClientAuthPlugin.PLUGIN_ID, e.getMessage(), e));
			}
		}
		return serverManager;
	}

	public synchronized void setHttpClient(CommonHttpClient httpClient) {
		// A null client fails the assertion, so the previous client is left in place.
		Assert.isNotNull(httpClient);
		this.httpClient = httpClient;
	}

	public void updateLicense(IProgressMonitor monitor) throws CoreException {
		Assert.isNotNull(monitor);
		// Passes the call to the subscription manager of the plugin instance returned by
		// getDefault.
		ClientAuthPlugin.getDefault().getSubscriptionManager().updateLicenseFromServer(monitor);

	}

	public boolean usingEnterpriseLicenseServer() {
		return LicenseUtil.usingEnterpriseLicenseServer();
	}
}
