/*
 * Turns a parsed PPM SOAP body into either a normal return or a typed exception, working from the
 * error text inside the response. The constructor requires a SoapBody and keeps the expected
 * payload type. assertSuccess sends the body to a handler chosen by its runtime type, and those
 * handlers pass any XogOutput to handleXogOutput. That method checks known message fragments in a
 * fixed order (authentication, invalid query, retryable errors) and falls back to a generic
 * ConnectorException. The static isInvalidQueryException and isPartitionInvalid let callers
 * classify an exception they have already caught.
 */
package com.selvovo.connector.ca.ppm;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ArtifactLockedException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapResponse;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.ca.ppm.model.XogOutput;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmAbstractWriteResponse;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.CaPpmReadTimePeriodsResponse;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.CaPpmWriteTimePeriodsResponse;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Handle an error that occurs when communicating with ppm.
 */
public class CaPpmErrorHandler {
	/**
	 * find() captures the first non-whitespace run after "Invalid query ", so "Invalid query
	 * my_query failed" yields "my_query"; the group can also be empty, which still counts as a
	 * match.
	 */
	private final static Pattern QUERY_NOT_FOUND_PATTERN = Pattern.compile("Invalid query (\\S*)");

	private final static String INVALID_CREDENTIALS = "Invalid username/password";
	private final static String INVALID_TENANT_ID = "Invalid Tenant ID";
	public final static String INVALID_SESSION = "Invalid session";
	private final static String PROJECT_LOCKED = "Project is locked";

	private final SoapBody soapBody;
	private final Class<?> expectedPayloadType;

	/**
	 * Fails fast with IllegalStateException when the body is not a SoapBody, because every later
	 * check casts and inspects it as one.
	 */
	public CaPpmErrorHandler(SoapResponse<?> response) {
		if (!SoapBody.class.isAssignableFrom(response.getBody().getClass())) {
			throw new IllegalStateException("Unexpected SoapResponse content. Expected SoapBody but was "
					+ response.getBody().getClass());
		}
		expectedPayloadType = response.getExpectedPayloadType();
		soapBody = (SoapBody) response.getBody();
	}

	/**
	 * The checks are separate ifs, not else-ifs, so a body that implements several of these types
	 * goes through each matching handler; the payload type is validated only after none of them
	 * has thrown, so a PPM error wins over a type mismatch.
	 */
	public void assertSuccess() {
		if (soapBody instanceof CaPpmAbstractWriteResponse) {
			handleWriteResponse((CaPpmAbstractWriteResponse) soapBody);
		}
		if (soapBody instanceof XogOutput) {
			handleXogOutput((XogOutput) soapBody);
		}
		if (soapBody instanceof CaPpmReadTimePeriodsResponse) {
			handleReadWorklogResponse((CaPpmReadTimePeriodsResponse) soapBody);
		}
		if (soapBody instanceof CaPpmWriteTimePeriodsResponse) {
			handleWriteWorklogResponse((CaPpmWriteTimePeriodsResponse) soapBody);
		}
		validatePayloadType();
	}

	/**
	 * A non-null exception message is reported before the XogOutput is looked at; a missing
	 * XogOutput is treated as success.
	 */
	private void handleWriteResponse(CaPpmAbstractWriteResponse writeResponse) {
		String exceptionMessage = writeResponse.getExceptionMessage();
		if (exceptionMessage != null) {
			throw new ConnectorException(exceptionMessage);
		}
		XogOutput xogOutput = writeResponse.getXogOutput();
		if (xogOutput != null) {
			handleXogOutput(xogOutput);
		}
	}

	/**
	 * Each check below throws on a match, so the first matching category decides the exception; a
	 * failed output that matches nothing still ends in a generic ConnectorException.
	 */
	private void handleXogOutput(XogOutput xogOutput) {
		String errorMessage = xogOutput.getErrorDetails();
		if (xogOutput.isSuccess()) {
			if (!Strings.isNullOrEmpty(errorMessage)) {
				// Workaround an odd case where legitimately sending SUCCESS,
				// yet error message is present
				throw new ConnectorException(errorMessage);
			}
			return; // success!
		}

		// Check for known error messages
		handleAuthenticationFailed(errorMessage);
		handleQueryNotFound(errorMessage);
		handleRetryableErrors(errorMessage);

		// Must be something unknown, just throw a generic connector exception
		throw new ConnectorException(errorMessage);
	}

	/**
	 * Matching is by case-sensitive substring: tenant and login problems become
	 * AuthenticationFailedException, while a lost or missing session becomes
	 * AuthenticationStateExpiredException with the shared INVALID_SESSION text.
	 */
	private void handleAuthenticationFailed(String errorMessage) {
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

	private void handleQueryNotFound(String errorMessage) {
		String invalidQueryCode = getInvalidQueryCode(errorMessage);
		if (invalidQueryCode != null) {
			throw new ConnectorException(
					MessageFormat
							.format("Invalid query code. Check the connector help documentation to ensure you have correctly setup the \"{0}\" NSQL query script.",
									invalidQueryCode));
		}
	}

	/**
	 * Works on the rewritten message too: "Invalid query code. Check..." matches the pattern and
	 * captures "code.", so exceptions thrown by handleQueryNotFound are recognised here as well; a
	 * null message gives false.
	 */
	public static boolean isInvalidQueryException(ConnectorException e) {
		String message = e.getMessage();
		return message != null && getInvalidQueryCode(message) != null;
	}

	@Nullable
	private static String getInvalidQueryCode(String message) {
		Matcher matcher = QUERY_NOT_FOUND_PATTERN.matcher(message);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

	/**
	 * The order matters only when a message fits several checks: a project lock gives
	 * ArtifactLockedException, and every other hit is wrapped in RetryOperationException around a
	 * ConnectorException.
	 */
	private void handleRetryableErrors(String errorMessage) {
		handleProjectLocked(errorMessage);
		handleSqlDeadlock(errorMessage);
		handleResourceToDeleteNotFound(errorMessage);
		handleServiceException(errorMessage);
		handleDuplicateKey(errorMessage);
		handleCantMakeTaskChildOf(errorMessage);
	}

	/**
	 * Needs the generic project-update failure text and also either the "java.lang.Exception: 31"
	 * marker or the "Cannot lock project" text; a lock message without the update-failed text is
	 * not classified here.
	 */
	private void handleProjectLocked(String errorMessage) {
		boolean isUpdateFailed = isProjectUpdateFailed(errorMessage);
		boolean isException31 = errorMessage.contains("java.lang.Exception: 31");
		boolean isProjectLocked = errorMessage.contains("Cannot lock project");
		if (isUpdateFailed && (isException31 || isProjectLocked)) {
			throw new ArtifactLockedException("Project is locked " + errorMessage);
		}

	}

	/**
	 * Accepts either deadlock form: the rollback exception name together with "deadlock victim",
	 * or the error-code 1205 text.
	 */
	private void handleSqlDeadlock(String errorMessage) {
		boolean sqlTransactionDeadlock = errorMessage.contains("java.sql.SQLTransactionRollbackException")
				&& errorMessage.contains("deadlock victim");
		boolean sqlException1205 = errorMessage.contains("SQL Exception with error code : 1205");
		if (sqlTransactionDeadlock || sqlException1205) {
			throw new RetryOperationException(new ConnectorException("SQL deadlock. " + errorMessage));
		}
	}

	/**
	 * Like handleProjectLocked, this requires the project-update failure text, here together with
	 * the "java.lang.Exception: 107" marker.
	 */
	private void handleResourceToDeleteNotFound(String errorMessage) {
		boolean isUpdateFailed = isProjectUpdateFailed(errorMessage);
		boolean isException107 = errorMessage.contains("java.lang.Exception: 107");
		if (isUpdateFailed && isException107) {
			throw new RetryOperationException(new ConnectorException("Cannot remove resource, not found on task\n"
					+ errorMessage));
		}
	}

	/**
	 * Both substrings must be present, in any order and at any position.
	 */
	private boolean isProjectUpdateFailed(String errorMessage) {
		return errorMessage.contains("Project Object") && errorMessage.contains("failed");
	}

	private void handleServiceException(String errorMessage) {
		if (errorMessage.contains("Service Exception")) {
			throw new RetryOperationException(new ConnectorException("Service Exception. " + errorMessage));
		}
	}

	private void handleDuplicateKey(String errorMessage) {
		if (errorMessage.contains("Cannot insert duplicate key row in object")) {
			throw new RetryOperationException(new ConnectorException("Concurrent write error. " + errorMessage));
		}
	}

	private void handleCantMakeTaskChildOf(String errorMessage) {
		if (errorMessage.contains("Can't make task") && errorMessage.contains("a child of descendent")) {
			throw new RetryOperationException(new ConnectorException(
					"Failed to update task hierarchy, likely due to concurrent hierarchy change. " + errorMessage));
		}
	}

	private void handleReadWorklogResponse(CaPpmReadTimePeriodsResponse response) {
		XogOutput xogOutput = response.getXogOutput();
		if (xogOutput != null) {
			handleXogOutput(xogOutput);
		}
	}

	/**
	 * A failed output with a non-empty description is decided here from getDescription, not
	 * getErrorDetails: an "XOG-2015:" or "XOG-2022:" prefix makes it retryable, and any other
	 * description is thrown as a plain ConnectorException. Success, or an empty description, falls
	 * through to the usual handleXogOutput checks.
	 */
	private void handleWriteWorklogResponse(CaPpmWriteTimePeriodsResponse response) {
		XogOutput xogOutput = response.getXogOutput();
		if (xogOutput != null) {
			String errorDescription = xogOutput.getDescription();
			if (!xogOutput.isSuccess() && !Strings.isNullOrEmpty(errorDescription)) {
				ConnectorException exception = new ConnectorException(errorDescription);
				if (errorDescription.startsWith("XOG-2015:") || errorDescription.startsWith("XOG-2022:")) {
					throw new RetryOperationException(exception);
				}
				throw exception;
			}
			handleXogOutput(xogOutput);
		}
	}

	/**
	 * isAssignableFrom accepts subclasses of the expected type, so only an unrelated body class is
	 * rejected.
	 */
	private void validatePayloadType() {
		if (!expectedPayloadType.isAssignableFrom(soapBody.getClass())) {
			throw new ConnectorException(MessageFormat.format(
					"Unexpected soap response payload. Expected {0} but was {1}.", expectedPayloadType.getName(),
					soapBody.getClass().getName()));
		}
	}

	/**
	 * A null or empty message gives false; otherwise the exact substring "partition_code Is
	 * Invalid" decides.
	 */
	public static boolean isPartitionInvalid(ConnectorException e) {
		String errorMessage = e.getMessage();
		return !Strings.isNullOrEmpty(errorMessage) && errorMessage.contains("partition_code Is Invalid");
	}

}
