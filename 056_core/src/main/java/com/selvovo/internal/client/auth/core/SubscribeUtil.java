/*
 * Registers a new user account by posting a URL-encoded form to the account server's register-user
 * service and reading the XML reply. The two shorter overloads fill the missing arguments with
 * false or null and hand off to the full one. That one checks the required fields, builds the
 * form, sends it through a CommonHttpClient tied to the progress monitor, and passes the parsed
 * document to completedSuccessfully. The result is true on success; cancellation, network errors,
 * unparsable replies and non-success messages are all thrown as CoreException, so no overload
 * returns false.
 */
package com.selvovo.internal.client.auth.core;

import com.selvovo.client.core.TasktopCoreUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.operations.CancellableOperationMonitorThread;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Utility class for creating user accounts.
 * 
 */
public class SubscribeUtil {

	/**
	 * Create a user account.
	 * 
	 * @param firstName
	 * @param lastName
	 * @param email
	 * @param password
	 * @param monitor
	 * @return true if account created successfully.
	 * @throws CoreException
	 */
	public static boolean createTasktopComAccount(String firstName, String lastName, String email, String password,
			IProgressMonitor monitor) throws CoreException {
		return createTasktopComAccount(firstName, lastName, email, password, false, monitor);
	}

	/**
	 * Passes null for country, phone number, company and site license key, so those fields are
	 * left out of the form entirely rather than sent empty.
	 */
	public static boolean createTasktopComAccount(String firstName, String lastName, String email, String password,
			boolean noEmailVerification, IProgressMonitor monitor) throws CoreException {
		return createTasktopComAccount(firstName, lastName, null, null, email, password, noEmailVerification, null,
				null, monitor);
	}

	public static boolean createTasktopComAccount(String firstName, String lastName, String country,
			String phoneNumber, String email, String password, boolean noEmailVerification, String company,
			String siteLicenseKey, IProgressMonitor monitor) throws CoreException {
		// These checks throw Eclipse's unchecked AssertionFailedException, not CoreException, and
		// run before the monitor is started or any request is built.
		Assert.isNotNull(firstName, "First name not specified");
		Assert.isNotNull(lastName, "Last name not specified");
		Assert.isNotNull(email, "Email not specified");
		Assert.isNotNull(password, "Password not specified");

		monitor.beginTask("Creating user account", IProgressMonitor.UNKNOWN);
		// The URL is worked out again on every call, so a change to the host system property takes
		// effect on the next registration.
		HttpPost post = new HttpPost(SubscriptionConstants.getRegistrationUrl());

		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_FIRST_NAME, firstName));
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_LAST_NAME, lastName));
		if (country != null) {
			pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_COUNTRY, country));
		}
		if (phoneNumber != null) {
			pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_PHONE_NUMBER, phoneNumber));
		}
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_EMAIL, email));
		// The same email and password are sent again as the confirmation fields, so the pairs the
		// server receives always agree.
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_EMAIL_CONFIRMATION, email));
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_PASSWORD, password));
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_PASSWORD_CONFIRMATION, password));
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SUBSCRIPTION_SERVICE_ID, TasktopCoreUtil
				.getExtendedServiceId()));
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SUBSCRIPTION_EA_ACCESS, "0"));
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SUBSCRIPTION_ACCEPT_EULA, "1"));
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SUBSCRIPTION_ECLIPSE_VERSION, TasktopCoreUtil
				.getFullEclipseVersion()));
		// The boolean becomes "1" or "0", the same encoding as the fixed early-access and EULA
		// flags above.
		pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_NO_EMAIL_VERIF, noEmailVerification ? "1"
				: "0"));

		if (company != null) {
			pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_COMPANY, company));
		}
		if (siteLicenseKey != null) {
			pairList.add(new BasicNameValuePair(SubscriptionConstants.SIGN_UP_SITE_LICENSE, siteLicenseKey));
		}

		try {
			post.setEntity(new UrlEncodedFormEntity(pairList, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", "Account not created", e));
		}

		CommonHttpClient httpClient = new CommonHttpClient(
				new RepositoryLocation(SubscriptionConstants.getRegistrationUrl()));
		post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		sandboxHttpAuth(httpClient.getLocation());
		try {
			// An IOException thrown by execute itself reaches the outer catch below, while one
			// raised while reading the reply is caught by the inner handlers.
			CommonHttpResponse response = new CommonHttpResponse(post, httpClient.execute(post,
					OperationUtil.convert(monitor)), CancellableOperationMonitorThread.getInstance(),
					OperationUtil.convert(monitor));
			InputStream stream = null;
			try {
				stream = response.getResponseEntityAsStream();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// the response comes from the network, so external entities and DTDs are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);
				DocumentBuilder db = factory.newDocumentBuilder();
				Document document = db.parse(stream);
				return completedSuccessfully(document);
			} catch (OperationCanceledException e) {
				throw new CoreException(new Status(IStatus.WARNING, "com.selvovo.client.auth", "Operation canceled",
						e));
			} catch (SAXException e) {
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", "Account not created",
						e));
			} catch (IOException e) {
				// This IOException arises while reading the reply after the request was sent, so
				// the server may already have acted on it.
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth",
						"Account not created because of connectivity problem", e));
			} catch (ParserConfigurationException e) {
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", "Account not created",
						e));
			} finally {
				// Closing the stream and releasing the response run on success and on every error;
				// a failure to close is ignored so it cannot replace the exception already being
				// thrown.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						// ignore
					}
				}
				response.release();
			}
		} catch (IOException e) {
			// Failures of execute itself land here and carry status code 5, unlike the other
			// statuses in this method, which use code 0.
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", 5, "Could not connecto to "
					+ SubscriptionConstants.getRegistrationUrl(), e));
		}
	}

	/**
	 * Called with the client's location just before the request is sent; its body is empty, so the
	 * location is used as built.
	 */
	public static void sandboxHttpAuth(RepositoryLocation location) {
	}

	// The first child of the document element holds the result message.
	private static boolean completedSuccessfully(Document dom) throws CoreException {
		// Reads the text of the first child of the root element: a reply of
		// <result>success</result> returns true, while <result>Email taken</result> throws
		// "Operation not successful. Email taken".
		Element docEle = dom.getDocumentElement();
		String resultMessage = null;
		try {
			// item(0) is null when the root has no children, and the resulting
			// NullPointerException becomes "Invalid response from server."; whitespace before the
			// first child counts as that child, so an indented reply does not match.
			resultMessage = docEle.getChildNodes().item(0).getTextContent();
			if (!resultMessage.equals(SubscriptionConstants.SUCCESS)) {
				// Messages under five characters are replaced by a generic support text, so a
				// four-character reply such as fail shows that text, while a longer message is
				// shown as sent.
				if (resultMessage.length() < 5) {
					resultMessage = "Please contact Acme Support if this problem persists.";
				}
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth",
						"Operation not successful. " + resultMessage));
			}
			return true;
		} catch (NullPointerException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth",
					"Invalid response from server."));
		}
	}

}
