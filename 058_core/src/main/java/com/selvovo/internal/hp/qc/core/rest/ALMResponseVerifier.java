/*
 * Turns the HTTP status of an executed ALM request into either a normal return or a CoreException
 * carrying a RepositoryStatus for the repository URL. verify compares the status with the expected
 * code and sends each mismatch to one handler; every handler throws. For a 500 response the body
 * is read and, when it is XML, unmarshalled into a QCRestException. A readable title and full text
 * are built from it, checked for a few known server failure phrases, and thrown. The connection is
 * released only on that 500 path.
 */
package com.selvovo.internal.hp.qc.core.rest;

import com.selvovo.internal.hp.qc.core.rest.model.exceptions.QCRestException;
import com.selvovo.mylyn.commons.http.CommonHttpMethod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.bind.JAXBException;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;

public class ALMResponseVerifier {

	/**
	 * The request must already have been executed, since its status code, headers, path and body
	 * are read here.
	 */
	private final CommonHttpMethod method;
	/**
	 * Passed into every RepositoryStatus built by this class, so each error is tied to the
	 * repository it came from.
	 */
	private final String repositoryUrl;

	public ALMResponseVerifier(CommonHttpMethod method, String repositoryUrl) {
		super();
		this.method = method;
		this.repositoryUrl = repositoryUrl;
	}

	/**
	 * Returns normally only when the status equals expected; every other branch ends in a throw.
	 * For example, verify(200, m) with a 404 response reaches handleNotFoundError, which reports
	 * the request path. 401, 403 and 407 share the authentication error. Any code not listed,
	 * including a different 2xx, goes to handleUnknownError. The monitor is used only to read the
	 * body on a 500.
	 */
	public void verify(int expected, IProgressMonitor monitor) throws CoreException {
		int code = method.getStatusCode();
		if (code == expected) {
			return;
		}
		if(code == HttpStatus.SC_UNAUTHORIZED || code == HttpStatus.SC_FORBIDDEN || code== HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) {
			handleAuthenticationError(code);
		} else if (code == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
			handleInternalServerError(monitor);
		} else if (code == HttpStatus.SC_NOT_FOUND) {
			handleNotFoundError();
		} else {
			handleUnknownError(code);
		}
	}

	/**
	 * Uses status code 3, while the other handlers use 1. The message is bound with the HTTP code
	 * first and the request path second.
	 */
	private void handleAuthenticationError(final int code) throws CoreException {
            throw new CoreException(new RepositoryStatus(repositoryUrl, IStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
                    3, NLS.bind(
                                    Messages.RestfulALM11Client_Authentication_error_occurred_code_X_resource_Y,
                            code, method.getPath())));
        }
	
	private void handleUnknownError(final int code) throws CoreException {
		throw new CoreException(new RepositoryStatus(repositoryUrl, IStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
				1, NLS.bind(Messages.RestfulALM11Client_Unknown_error_occurred_code_X_resource_Y, code, method.getPath())));
	}

	private void handleNotFoundError() throws CoreException {
		throw new CoreException(new RepositoryStatus(repositoryUrl,
				IStatus.ERROR, "com.selvovo.hp.qc.core", 1, NLS.bind( //$NON-NLS-1$
						Messages.RestfulALM11Client_Requested_resource_X_does_not_exist, method
								.getPath())));
	}

	/**
	 * Always ends by throwing: the catch block throws, parseMessageForKnownErrors may throw, and
	 * the last line throws otherwise. With no body, both title and message stay at the generic
	 * unknown-error text.
	 */
	private void handleInternalServerError(IProgressMonitor monitor) throws CoreException {

		String totalMessage = Messages.RestfulALM11Client_Unknown_error;
		String title = Messages.RestfulALM11Client_Unknown_error;
		String responseString = null;
		try {
			InputStream resp = method.getResponseBodyAsStream(monitor);
			if (resp != null) {
				responseString = IOUtils.toString(resp);

				QCRestException exception = null;
				// Only bodies whose content type mentions xml, in any case, are parsed as a server
				// exception; other bodies are reported as raw text.
				if (StringUtils.containsIgnoreCase(method.getResponseHeader("content-type").getValue(), "xml")) { //$NON-NLS-1$
					exception = parseXmlException(responseString);
				}

				if (exception != null && exception.getTitle() != null) {
					title = exception.getTitle();
					totalMessage = toString(exception);
				} else {
					// Without a parsed title, the HTTP status line becomes the title and the whole
					// response body becomes the message.
					title = method.getStatusLine().toString();
					totalMessage = responseString;
				}
			}
		} catch (Exception ex) {
			// Any failure while reading or parsing lands here. If the body was already read, it is
			// appended after the parse error so it is not lost.
			String NEW_LINE = System.getProperty("line.separator"); //$NON-NLS-1$

			title = Messages.RestfulALM11Client_Unexpected_issue_parsing_server_error;
			totalMessage = Messages.RestfulALM11Client_Unexpected_issue_parsing_server_error + NEW_LINE + ex.getMessage();
			if (responseString != null) {
				totalMessage += NEW_LINE + Messages.RestfulALM11Client_Server_response + NEW_LINE + responseString;
			}

			throw generateCoreException(repositoryUrl, title, totalMessage, ex);
		} finally {
			// Runs before either the catch block's throw or the known-error check, so the body has
			// been fully consumed before the connection is released.
			method.releaseConnection();
		}

		// Runs only after parsing succeeded or there was no body. A lock, memory or
		// missing-project phrase in the text replaces the generic error with a more specific one.
		this.parseMessageForKnownErrors(totalMessage);

		throw generateCoreException(repositoryUrl, title, totalMessage, null);

	}

	/**
	 * The body is turned back into bytes with the platform default charset, parsed against the
	 * request URI and unmarshalled into QCRestException. Parse or URI failures propagate to the
	 * caller's catch block.
	 */
	private QCRestException parseXmlException(String responseString) throws URIException, JAXBException, CoreException {
		QCRestException exception;
		exception = ALMOperation.unmarshal(ALMOperation.parse(new ByteArrayInputStream(responseString.getBytes()),
				method.getURI().toString()), QCRestException.class);
		return exception;
	}

	/**
	 * The phrases are checked in order, each case-insensitively, so a message containing both
	 * "Failed to lock" and the memory phrase is reported as a lock. If no phrase matches, the
	 * method returns without throwing.
	 */
	public void parseMessageForKnownErrors(String message) throws CoreException {
		if (StringUtils.containsIgnoreCase(message, "Failed to lock")) { //$NON-NLS-1$
			throw new CoreException(
					new RepositoryStatus(
							repositoryUrl,
							IStatus.ERROR,
							"com.selvovo.hp.qc.core", //$NON-NLS-1$
							6,
							NLS.bind(Messages.RestfulALM11Client_Requested_resource_X_is_locked,
									method.getPath())));
		} else if (StringUtils.containsIgnoreCase(message, "insufficient system memory")) { //$NON-NLS-1$
			// The MultiStatus starts at OK and takes the highest severity of its children, so
			// adding the ERROR child makes the whole status an error, with the INFO child giving
			// the pointer to further help.
			MultiStatus status = new MultiStatus("com.selvovo.hp.qc.core", 1, //$NON-NLS-1$
					Messages.ALMResponseVerifier_Database_server_has_insufficient_memory, null);
			status.add(new Status(IStatus.INFO, "com.selvovo.hp.qc.core", NLS.bind( //$NON-NLS-1$
					Messages.ALMResponseVerifier_See_0_for_more_information_on_this_issue,
					Messages.ALMResponseVerifier_FAQ_link_query_memory_error)));
			status.add(new RepositoryStatus(repositoryUrl, IStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
					1, message));
			throw new CoreException(status);
		} else if (StringUtils.containsIgnoreCase(message, "ProjectDoesNotExistException")) { //$NON-NLS-1$
			throw new CoreException(new RepositoryStatus(repositoryUrl, IStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
					1, Messages.RestfulALM11Client_Incorrect_domain_or_project));
		}
	}

	/**
	 * Creates a {@link CoreException} carrying a user-facing title and the full message.
	 * 
	 * @param repositoryUrl
	 * @param issueTitle
	 *            a user-facing string, most suitable for a status label or title.
	 * @param fullMessage
	 * @param nestedException
	 *            possibly null
	 * @return
	 */
	public static CoreException generateCoreException(String repositoryUrl, String issueTitle, String fullMessage,
			Exception nestedException) {
		// A null title fails this assertion. The title becomes the status message, while the full
		// text travels as the message of the wrapped RuntimeException, with nestedException as its
		// cause when one is given.
		Assert.isNotNull(issueTitle);
		RuntimeException exception;

		if (nestedException != null) {
			exception = new RuntimeException(fullMessage, nestedException);
		} else {
			exception = new RuntimeException(fullMessage);
		}

		return new CoreException(new RepositoryStatus(repositoryUrl, IStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
				1, issueTitle, exception));
	}

	/**
	 * Builds the title, an optional properties block and an optional stack trace. For example,
	 * title "Bad" with one property a = b and no trace gives "Bad\n\nProperties:\na = b\n".
	 */
	private String toString(QCRestException qcRestException) {
		StringBuilder builder = new StringBuilder();
		builder.append(qcRestException.getTitle());
		appendExceptionProperties(builder, qcRestException.getExceptionProperties());
		appendStackTrace(qcRestException.getStackTrace(), builder);
		return builder.toString();
	}

	private void appendExceptionProperties(StringBuilder builder, QCRestException.ExceptionProperties properties) {
		if (properties != null) {
			builder.append("\n\n"); //$NON-NLS-1$
			builder.append("Properties:\n"); //$NON-NLS-1$
			for (QCRestException.ExceptionProperties.ExceptionProperty property : properties.getExceptionProperty()) {
				builder.append(property.getName());
				builder.append(" = "); //$NON-NLS-1$
				builder.append(property.getValue());
				builder.append("\n"); //$NON-NLS-1$
			}
		}
	}

	private void appendStackTrace(final Object stackTrace, StringBuilder builder) {
		// A trace whose text is exactly "[StackTrace: null]", ignoring case, is treated like a
		// missing trace and left out.
		if (stackTrace != null && !stackTrace.toString().equalsIgnoreCase("[StackTrace: null]")) { //$NON-NLS-1$
			builder.append("\n\n"); //$NON-NLS-1$
			builder.append(stackTrace);
		}
	}
}
