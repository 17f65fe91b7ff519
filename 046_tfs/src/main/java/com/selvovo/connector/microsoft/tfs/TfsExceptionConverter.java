/*
 * Maps exceptions raised while talking to TFS into the connector framework's exception types, or
 * returns null when no rule fits. convertException runs a fixed chain of predicates and returns on
 * the first match, so the order decides the result for an exception that fits more than one rule.
 * The predicates look at the exception's exact class, at substrings or regex matches in its
 * message, and for transport checks also at its direct cause. Most results carry the exception's
 * direct cause, or the exception itself when it has none.
 */
package com.selvovo.connector.microsoft.tfs;

import com.microsoft.tfs.core.clients.workitem.exceptions.ItemAlreadyUpdatedOnServerException;
import com.microsoft.tfs.core.clients.workitem.exceptions.WorkItemException;
import com.microsoft.tfs.core.exceptions.HTTPProxyUnauthorizedException;
import com.microsoft.tfs.core.exceptions.TECoreException;
import com.microsoft.tfs.core.exceptions.TFSFederatedAuthException;
import com.microsoft.tfs.core.exceptions.TFSUnauthorizedException;
import com.microsoft.tfs.core.ws.runtime.exceptions.SOAPFault;
import com.microsoft.tfs.core.ws.runtime.exceptions.TransportException;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorInterruptedException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.ProxyAuthenticationFailedException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.spi.ExceptionConverter;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;

import java.net.UnknownHostException;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

public class TfsExceptionConverter extends ExceptionConverter {

	/**
	 * Error code searched for as a substring of a SOAPFault message to detect an unknown person or
	 * group.
	 */
	public static final String INVALID_PERSON_OR_GROUP = "TF10158";

	/**
	 * Any SOAPFault whose message contains this text is treated as a missing artifact, whatever
	 * else the message says.
	 */
	private static final String WORK_ITEM_ID = "workItemId";

	/**
	 * Error code searched for in TECoreException messages as the second way to detect a missing
	 * work item.
	 */
	private static final String SOAP_FAULT_ITEM_NOT_FOUND = "TF237090";

	/**
	 * Used with find(), so the phrase can sit anywhere in the message in any letter case, e.g.
	 * "Field X: WRONG DATA TYPE" matches.
	 */
	private static final Pattern WRONG_DATA_TYPE = Pattern.compile("Wrong data type", Pattern.CASE_INSENSITIVE);

	private static final Pattern SOAP_ENDPOINT_NOT_FOUND = Pattern.compile("SOAP endpoint.*could not be contacted",
			Pattern.CASE_INSENSITIVE);

	/**
	 * First match wins: authentication, proxy authentication, retry, stale item, permission, not
	 * found, unknown person, transport, cancellation, expired state; null means none applied.
	 */
	@Override
	protected @Nullable ConnectorException convertException(Exception e) {
		if (isAuthenticationIssue(e)) {
			return new AuthenticationFailedException(e.getMessage(), getExceptionCause(e));
		}

		if (isProxyAuthenticationIssue(e)) {
			return new ProxyAuthenticationFailedException(e.getMessage(), getExceptionCause(e));
		}

		// Unlike the other branches, the whole original exception is kept as the cause of the
		// wrapped ConnectorException.
		if (isRetryable(e)) {
			return new RetryOperationException(new ConnectorException(e.getMessage(), e));
		}

		if (isStaleArtifact(e)) {
			return new StaleArtifactException(e.getMessage(), getExceptionCause(e));
		}

		if (isPermissionIssue(e)) {
			// The caller gets a generic ConnectorException with a fixed message rather than a
			// dedicated permission type.
			return createWorkitemPermissionException(e);
		}

		if (isArtifactNotFound(e)) {
			return new ArtifactNotFoundException(e.getMessage(), getExceptionCause(e));
		}

		if (isPersonNotFound(e)) {
			return new PersonNotFoundException(e.getMessage(), getExceptionCause(e));
		}

		if (isTransportFailure(e)) {
			// Passes e.getCause() directly, which may be null, instead of falling back to e as the
			// other branches do.
			return new ConnectorTransportException(e.getMessage(), e.getCause());
		}

		if (isOperationCancelled(e)) {
			return new ConnectorInterruptedException(e);
		}

		if (isAuthenticationStateExpired(e)) {
			// Carries neither the message nor the cause of the original exception.
			return new AuthenticationStateExpiredException();
		}

		return null;
	}

	private boolean isAuthenticationIssue(Exception e) {
		return e instanceof TFSUnauthorizedException || e instanceof TFSFederatedAuthException;
	}

	private boolean isProxyAuthenticationIssue(Exception e) {
		return e instanceof HTTPProxyUnauthorizedException;
	}

	private boolean isStaleArtifact(Exception e) {
		return e instanceof ItemAlreadyUpdatedOnServerException;
	}

	private boolean isRetryable(Exception e) {
		return isSoapEndpointCouldNotBeContacted(e);
	}

	/**
	 * Returns false for a null message instead of matching against it.
	 */
	private boolean isSoapEndpointCouldNotBeContacted(Exception e) {
		return (e.getMessage() != null) && (SOAP_ENDPOINT_NOT_FOUND.matcher(e.getMessage()).find());
	}

	private boolean isPermissionIssue(Exception e) {
		// Needs both a WorkItemException and this exact English sentence in the message.
		return e instanceof WorkItemException
				&& e.getMessage().contains("You do not have permission to update this work item.");
	}

	private ConnectorException createWorkitemPermissionException(Exception e) {
		String message = "You do not have permission to update this work item or a field in the work item has an invalid value.";
		return new ConnectorException(message, getExceptionCause(e));
	}

	/**
	 * Unwraps exactly one level: the direct cause if there is one, otherwise the exception itself.
	 */
	private Throwable getExceptionCause(Exception e) {
		return e.getCause() == null ? e : e.getCause();
	}

	private boolean isArtifactNotFound(Exception e) {
		return (e instanceof SOAPFault && e.getMessage().contains(WORK_ITEM_ID))
				|| (e instanceof TECoreException && e.getMessage().contains(SOAP_FAULT_ITEM_NOT_FOUND));
	}

	private boolean isPersonNotFound(Exception e) {
		return (e instanceof SOAPFault) && e.getMessage().contains(INVALID_PERSON_OR_GROUP);
	}

	private boolean isTransportFailure(Exception e) {
		return isKnownTransportException(e) || isWrongDataTypeError(e);
	}

	/**
	 * Compares exact classes, so a subclass of TransportException does not count, and only the
	 * first cause level is examined.
	 */
	private boolean isKnownTransportException(Exception e) {
		Set<Class<?>> transportExceptionTypes = getTransportExceptionTypes();
		if (transportExceptionTypes.contains(e.getClass())) {
			return true;
		}

		return e.getCause() != null ? transportExceptionTypes.contains(e.getCause().getClass()) : false;
	}

	/**
	 * Builds a new set on every call.
	 */
	private Set<Class<?>> getTransportExceptionTypes() {
		return Stream.of(UnknownHostException.class, TransportException.class).collect(Collectors.toSet());
	}

	/**
	 * Treats a "wrong data type" message on the exception or its direct cause as a transport failure.
	 */
	private boolean isWrongDataTypeError(Exception exception) {
		return isWrongDataTypeErrorMessage(exception) || isWrongDataTypeErrorMessage(exception.getCause());
	}

	/**
	 * False for a null throwable or a null message, so a missing cause is harmless.
	 */
	private boolean isWrongDataTypeErrorMessage(@Nullable Throwable throwable) {
		return throwable != null && throwable.getMessage() != null
				&& WRONG_DATA_TYPE.matcher(throwable.getMessage()).find();
	}

	private boolean isOperationCancelled(Exception e) {
		return (e instanceof IllegalThreadStateException);
	}

	/**
	 * Needs an IllegalStateException whose message contains this shutdown text; other
	 * IllegalStateExceptions fall through to null.
	 */
	private boolean isAuthenticationStateExpired(Exception e) {
		return (e instanceof IllegalStateException) && e.getMessage() != null
				&& e.getMessage().contains("Connection factory has been shutdown");
	}

}
