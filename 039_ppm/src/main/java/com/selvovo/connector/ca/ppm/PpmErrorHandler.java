/*
 * Turns SOAP bodies that carry an error report into framework exceptions. The constructor captures
 * the body and the expected payload type. assertSuccess then dispatches on the body's runtime type
 * to the write, XOG output, time-period read and time-period write handlers, and finally checks
 * the body's type. Error text is matched by substring in a fixed order: authentication, project
 * lock, missing resource, invalid query, then a generic ConnectorException. The first match
 * decides the exception.
 */
package com.selvovo.connector.ca.ppm;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapResponse;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.ca.ppm.model.XogOutput;
import com.selvovo.connector.ca.ppm.model.xog.PpmAbstractWriteResponse;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.PpmReadTimePeriodsResponse;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.PpmWriteTimePeriodsResponse;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A utility class to handle occurrences of server errors.
 * 
 */
public class PpmErrorHandler {

	/**
	 * Captures the token after "Invalid query " up to the next whitespace; e.g. "Invalid query
	 * abc_x failed" yields "abc_x". The group may be empty, since \S* allows zero characters.
	 */
	private static final Pattern QUERY_NOT_FOUND_PATTERN = Pattern.compile("Invalid query (\\S*)");
	public static final String INVALID_CREDENTIALS = "Invalid username/password";
	public static final String INVALID_TENANT_ID = "Invalid Tenant ID";
	public static final String INVALID_SESSION = "Invalid session";

	private static final String PROJECT_LOCKED = "Project is locked";

	private final SoapBody soapBody;
	private final Class<?> expectedPayloadType;

	/**
	 * Rejects any body that is not a SoapBody with IllegalStateException, so the later instanceof
	 * checks always see a SoapBody.
	 */
	public PpmErrorHandler(SoapResponse<?> soapResponse) {
		if (!SoapBody.class.isAssignableFrom(soapResponse.getBody().getClass())) {
			throw new IllegalStateException("Unexpected SoapResponse content. Expected SoapBody but was "
					+ soapResponse.getBody().getClass());
		}
		this.expectedPayloadType = soapResponse.getExpectedPayloadType();
		this.soapBody = (SoapBody) soapResponse.getBody();
	}

	/**
	 * Throws an exception if the soap operation was not successful.
	 */
	public void assertSuccess() {
		// These are independent ifs, so a body matching several types is checked by each. A
		// handler that finds an error throws, and validatePayloadType runs only if none did.
		if (soapBody instanceof PpmAbstractWriteResponse) {
			handleWriteResponse((PpmAbstractWriteResponse) soapBody);
		}

		if (soapBody instanceof XogOutput) {
			handleXogOutput((XogOutput) soapBody);
		}

		if (soapBody instanceof PpmReadTimePeriodsResponse) {
			handleReadWorklogResponse((PpmReadTimePeriodsResponse) soapBody);
		}

		if (soapBody instanceof PpmWriteTimePeriodsResponse) {
			handleWriteWorklogResponse((PpmWriteTimePeriodsResponse) soapBody);
		}

		validatePayloadType();
	}

	private static void handleWriteResponse(PpmAbstractWriteResponse writeResponse) {
		String exceptionMessage = writeResponse.getExceptionMessage();
		// An exception message fails the write at once, before the embedded XOG output is looked
		// at.
		if (exceptionMessage != null) {
			throw new ConnectorException(exceptionMessage);
		}

		XogOutput xogOutput = writeResponse.getXogOutput();
		if (xogOutput != null) {
			handleXogOutput(xogOutput);
		}
	}

	private static void handleXogOutput(XogOutput xogOutput) {
		// On failure, the error details pass through each classifier, which throws on a match; the
		// final throw covers text none recognised.
		if (xogOutput.isSuccess()) {
			return;
		}

		String errorMessage = xogOutput.getErrorDetails();
		handleAuthenticationFailed(errorMessage);
		handleProjectLocked(errorMessage);
		handleResourceToDeleteNotFound(errorMessage);
		handleQueryNotFound(errorMessage);
		throw new ConnectorException(errorMessage);
	}

	/**
	 * Checks error message to determine if the error is related to a project being locked.
	 */
	private static void handleProjectLocked(String errorMessage) {
		boolean updateFailed = isUpdateFailed(errorMessage);
		// Both lock markers count only together with isUpdateFailed. A match becomes a
		// RetryOperationException wrapping a ConnectorException whose message is prefixed with
		// PROJECT_LOCKED.
		boolean hasLockExceptionCode = errorMessage.contains("java.lang.Exception: 31");
		boolean hasLockExceptionMessage = errorMessage.contains("Cannot lock project");
		if (updateFailed && (hasLockExceptionCode || hasLockExceptionMessage)) {
			throw new RetryOperationException(new ConnectorException(PROJECT_LOCKED + " " + errorMessage));
		}
	}

	/**
	 * If the server responding with authentication error, throw any appropriate exception.
	 */
	private static void handleAuthenticationFailed(String errorMessage) {
		// The tenant check precedes the credential check. Both session messages give the same
		// INVALID_SESSION AuthenticationStateExpiredException rather than
		// AuthenticationFailedException.
		if (errorMessage.contains("Missing or invalid tenant")) {
			throw new AuthenticationFailedException(INVALID_TENANT_ID);
		} else if (errorMessage.contains("Login Failure")) {
			throw new AuthenticationFailedException(INVALID_CREDENTIALS);
		} else if (errorMessage.contains("Not authenticated")) {
			throw new AuthenticationStateExpiredException(INVALID_SESSION);
		} else if (errorMessage.contains("No active session")) {
			throw new AuthenticationStateExpiredException(INVALID_SESSION);
		}
	}

	/**
	 * Checks error message to determine if a resource to be deleted cannot be found.
	 */
	private static void handleResourceToDeleteNotFound(String errorMessage) {
		if (isUpdateFailed(errorMessage) && errorMessage.contains("java.lang.Exception: 107")) {
			String newMessage = "Cannot remove resource, not found on task" + "\n" + errorMessage;
			throw new RetryOperationException(new ConnectorException(newMessage));
		}
	}

	/**
	 * Checks error message to determine if a NSQL query cannot be found.
	 */
	private static void handleQueryNotFound(String errorMessage) {
		// Runs after the lock and missing-resource checks, so text matching those and "Invalid
		// query" is reported as a lock or missing resource.
		String query = getInvalidQueryCode(errorMessage);

		if (query != null) {
			String newMessage = MessageFormat
					.format("Invalid query code. Check the connector help documentation to ensure you have correctly setup the \"{0}\" NSQL query script.",
							query);

			throw new ConnectorException(newMessage);
		}
	}

	/**
	 * Determines if the connector exception is a result of an invalid query.
	 * 
	 * @param connectorException
	 *            the connector exception to be checked.
	 * @return true if the connector exception is a result of an invalid query, false otherwise.
	 */
	public static boolean isInvalidQueryException(ConnectorException connectorException) {
		// The message rewritten by handleQueryNotFound starts "Invalid query code.", which the
		// pattern matches with group "code.", so this class's own invalid-query exceptions are
		// recognised too.
		String message = connectorException.getMessage();
		String query = getInvalidQueryCode(message);

		if (query != null) {
			return true;
		}

		return false;
	}

	@Nullable
	private static String getInvalidQueryCode(String errorMessage) {
		Matcher matcher = QUERY_NOT_FOUND_PATTERN.matcher(errorMessage);

		if (matcher.find()) {
			return matcher.group(1);
		}

		return null;
	}

	private void handleReadWorklogResponse(PpmReadTimePeriodsResponse readResponse) {
		XogOutput xogOutput = readResponse.getXogOutput();
		if (xogOutput != null) {
			handleXogOutput(xogOutput);
		}
	}

	private static void handleWriteWorklogResponse(PpmWriteTimePeriodsResponse writeResponse) {
		XogOutput xogOutput = writeResponse.getXogOutput();
		if (xogOutput != null) {

			String xogOutputDescription = xogOutput.getDescription();
			// For a failed output with a non-empty description, the description alone decides:
			// "XOG-2015" gives StaleArtifactException, anything else a ConnectorException.
			// Otherwise the output goes to handleXogOutput.
			if (!xogOutput.isSuccess() && !Strings.isNullOrEmpty(xogOutputDescription)) {
				if (xogOutputDescription.contains("XOG-2015")) {
					throw new StaleArtifactException(xogOutputDescription);
				} else {
					throw new ConnectorException(xogOutputDescription);
				}
			} else {
				handleXogOutput(xogOutput);
			}
		}
	}

	private static boolean isUpdateFailed(String errorMessage) {
		// Both substrings may appear anywhere; e.g. "Project Object X failed" qualifies, "Project
		// Object updated" does not.
		if (errorMessage.contains("Project Object") && errorMessage.contains("failed")) {
			return true;
		}
		return false;
	}

	private void validatePayloadType() {
		// A body of another class than the expected one becomes a ConnectorException even when no
		// error text was found.
		if (!expectedPayloadType.isAssignableFrom(soapBody.getClass())) {
			throw new ConnectorException("Unexpected soap response payload: " + expectedPayloadType);
		}
	}

}
