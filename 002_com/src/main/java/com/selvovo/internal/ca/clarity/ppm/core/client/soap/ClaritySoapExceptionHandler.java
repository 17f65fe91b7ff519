/*
 * Turns exceptions from remote SOAP calls into Eclipse CoreExceptions that carry a
 * RepositoryStatus with a localized message and a numeric code. createCoreException sends login
 * failures to createGenericRemoteLoginError and otherwise picks a message by exception type. Both
 * paths end in createException, which reuses an existing CoreException (appending an optional
 * decorator) or wraps the original exception. Code 3 marks login failures both when they are
 * created and when they are tested, so a wrapped login error is recognized again if it is passed
 * back in.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap;

import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.message.MessageElement;
import org.apache.commons.lang.ArrayUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.SAXException;

public class ClaritySoapExceptionHandler {
	public static CoreException createCoreException(Exception ex, AbstractWebLocation location) {
		return createCoreException(ex, location, null);
	}

	/**
	 * The type checks run in a fixed order, and only MalformedURLException changes the code, to 4.
	 * A SAXException, for example, gets the parsing message with code 1. An unmatched checked
	 * exception gets the general message, while an unchecked one keeps the unknown-error text.
	 */
	public static CoreException createCoreException(Exception ex, AbstractWebLocation location,
			String messageDecorator) {
		if (isAuthenticationException(ex)) {
			return createGenericRemoteLoginError(ex, location);
		}
		String message = Messages.ClaritySoapExceptionHandler_UnknownError;
		int code = 1;
		if (ex instanceof JAXBException || ex instanceof ParserConfigurationException) {
			message = Messages.ClaritySoapExceptionHandler_XML_or_XSD_configuration_error;
		} else if (ex instanceof SAXException || ex instanceof UnsupportedEncodingException) {
			message = Messages.ClaritySoapExceptionHandler_XOG_parsing_error;
		} else if (ex instanceof MalformedURLException) {
			code = 4;
			message = NLS.bind(Messages.ClaritySoapExceptionHandler_repository_not_found, location.getUrl());
		} else if (ex instanceof RemoteException || ex instanceof ServiceException) {
			message = Messages.ClaritySoapClient_Failed_to_get_SOAP_service;
		} else {
			// runtime exceptions keep the unknown error message
			if (!(ex instanceof RuntimeException)) {
				message = Messages.ClaritySoapExceptionHandler_general_error;
			}
		}
		// If the input is already a CoreException, createException discards the message and code
		// chosen above.
		return createException(ex, location, message, messageDecorator, code);
	}

	public static CoreException createGenericRemoteLoginError(Exception ex, AbstractWebLocation location) {
		String message = NLS.bind(Messages.ClaritySoapExceptionHandler_Failed_to_login, location.getUrl());
		return createException(ex, location, message, null, 3);
	}

	/**
	 * An AxisFault counts when its message contains "- Status", and a CoreException counts when
	 * its status code is 3. Anything else, including null, gives false.
	 */
	public static boolean isAuthenticationException(Exception exception) {
		if (exception instanceof AxisFault) {
			return exception.getMessage().contains("- Status"); //$NON-NLS-1$
		}
		if (exception instanceof CoreException) {
			IStatus status = ((CoreException) exception).getStatus();
			if (status.getCode() == 3) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An existing CoreException keeps its status and code. Any other exception becomes the cause
	 * of a new ERROR status for the location URL, with the decorator appended after a space.
	 */
	private static CoreException createException(Exception ex, AbstractWebLocation location, String message,
			String messageDecorator, int errorCode) {
		if (ex instanceof CoreException) {
			if (messageDecorator == null) {
				return (CoreException) ex;
			} else {
				return decorateCoreException((CoreException) ex, messageDecorator);
			}
		} else {
			if (messageDecorator != null) {
				message += " " + messageDecorator; //$NON-NLS-1$
			}
			RepositoryStatus status = new RepositoryStatus(location.getUrl(), IStatus.ERROR,
					"com.selvovo.internal.ca.clarity.ppm.core", errorCode, message, ex); //$NON-NLS-1$
			return new CoreException(status);
		}
	}

	/**
	 * Copies severity, plugin, code and cause into a new status with the decorator appended. The
	 * repository URL is carried over only when the original status was a RepositoryStatus.
	 */
	private static CoreException decorateCoreException(CoreException ex, String messageDecorator) {
		String repositoryUrl = null;
		if (ex.getStatus() instanceof RepositoryStatus) {
			repositoryUrl = ((RepositoryStatus) ex.getStatus()).getRepositoryUrl();
		}
		String decoratedMessage = ex.getStatus().getMessage() + " " + messageDecorator; //$NON-NLS-1$
		IStatus status;
		if (repositoryUrl == null) {
			status = new RepositoryStatus(ex.getStatus().getSeverity(), ex.getStatus().getPlugin(), ex.getStatus()
					.getCode(), decoratedMessage, ex.getStatus().getException());
		} else {
			status = new RepositoryStatus(repositoryUrl, ex.getStatus().getSeverity(), ex.getStatus().getPlugin(), ex
					.getStatus().getCode(), decoratedMessage, ex.getStatus().getException());
		}
		return new CoreException(status);
	}

	private ClaritySoapExceptionHandler() {
	}

	/**
	 * Never returns normally. If elements are present, the exception is built from their content;
	 * a null or empty array yields one reporting an empty result for the operation.
	 */
	public static void checkResultForUnexpectedMessageElements(MessageElement[] any, String operationName)
			throws CoreException {
		if (ArrayUtils.isNotEmpty(any)) {
			throw createExceptionFromMessageElements(any, operationName);
		} else {
			throw ClarityTimeWorkedUtil.createInternalException(NLS.bind(
					Messages.ClaritySoapClient_0_finished_unexpectedly_result_empty, operationName));
		}
	}

	/**
	 * Joins each element's serialized form, one per line, and falls back to name and value if
	 * serialization throws. Text that mentions "No active session", "login" or "authenticated"
	 * gets code 3, so isAuthenticationException treats it as a login failure. Any other text
	 * becomes an internal exception with the same message.
	 */
	private static CoreException createExceptionFromMessageElements(MessageElement[] any, String operationName) {
		String messageContent = ""; //$NON-NLS-1$
		for (MessageElement element : any) {
			try {
				messageContent += element.getAsString() + "\n"; //$NON-NLS-1$
			} catch (Exception e) {
				messageContent += element.getName() + " " + element.getValue() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (messageContent.contains("No active session") || messageContent.contains("login") //$NON-NLS-1$ //$NON-NLS-2$
				|| messageContent.contains("authenticated")) { //$NON-NLS-1$ 
			return new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core", 3, //$NON-NLS-1$
					NLS.bind(Messages.ClaritySoapClient_0_finished_unexpectedly_1, operationName, messageContent)));
		}

		return ClarityTimeWorkedUtil.createInternalException(NLS.bind(
				Messages.ClaritySoapClient_0_finished_unexpectedly_1, operationName, messageContent));
	}
}
