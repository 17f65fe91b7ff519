/*
 * Classifies SOAP responses for the connector. A response counts as successful only if the base
 * check passes and no item-holder status reports an error or warning. For failures,
 * createUnsuccessfulException matches fault text against authentication, missing item, missing
 * attachment and retryable patterns, in that order. It then falls back to the status message, and
 * last to the base processor's exception.
 */
package com.selvovo.connector.serena.businessmanager.soap;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.soap.SoapFault;
import com.selvovo.artifacts.soap.SoapResponse;
import com.selvovo.artifacts.soap.SoapResponseProcessor;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.serena.businessmanager.model.SbmStatus;
import com.selvovo.connector.serena.businessmanager.model.soap.ItemHolderResponse;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class SbmSoapResponseProcessor extends SoapResponseProcessor {

	/**
	 * Status types that turn an otherwise successful item-holder response into a failure; warnings
	 * count as failures too.
	 */
	private static final List<String> EXCEPTION_STATUS_TYPES = ImmutableList.of("IS-ERROR", "IS-WARNING");

	@Override
	public boolean isSuccessful(SoapResponse<?> response) {
		return super.isSuccessful(response) && getErrorStatusMessage(response) == null;
	}

	private @Nullable
	String getErrorStatusMessage(SoapResponse<?> response) {
		// Only item-holder bodies are inspected for a status; any other body type yields no status
		// message.
		if (response.getBody() instanceof ItemHolderResponse) {
			SbmStatus status = ((ItemHolderResponse) response.getBody()).getItemHolder().getStatus();
			if (status != null && EXCEPTION_STATUS_TYPES.contains(status.getStatusType())) {
				return status.getMessage();
			}
		}
		return null;
	}

	@Override
	public ConnectorException createUnsuccessfulException(SoapResponse<?> response) {
		if (response.getBody() instanceof SoapFault) {
			SoapFault fault = (SoapFault) response.getBody();
			if (authenticationFailed(fault)) {
				return new AuthenticationFailedException();
			}

			if (artifactNotFound(fault)) {
				return new ArtifactNotFoundException();
			}

			if (attachmentNotFound(fault)) {
				return new AttachmentNotFoundException();
			}

			// Retryable faults are wrapped in a RetryOperationException whose cause carries the
			// fault string as its message.
			if (isRetryableError(fault)) {
				return new RetryOperationException(new ConnectorException(fault.getFaultString()));
			}
		}

		// Reached for bodies that are not faults and for faults matching no pattern. An error or
		// warning status message becomes the exception text.
		String errorMessage = getErrorStatusMessage(response);
		if (errorMessage != null) {
			return new ConnectorException(errorMessage);
		}

		return super.createUnsuccessfulException(response);
	}

	private boolean authenticationFailed(SoapFault fault) {
		return fault.getFaultCode().contains("ae:Client.LoginInvalidUserCredentials");
	}

	private boolean artifactNotFound(SoapFault fault) {
		return fault.getFaultString().contains("Invalid item id");
	}

	private boolean attachmentNotFound(SoapFault fault) {
		return fault.getFaultString().contains("Invalid attachment id");
	}

	private boolean isRetryableError(SoapFault fault) {
		return submitNotCompletedDueToWebServicesFault(fault)
				|| isCalculationUnderflowError(fault);
	}

	private boolean submitNotCompletedDueToWebServicesFault(SoapFault fault) {
		// Null details count as no match. Either of the two web-service fault phrases makes the
		// fault retryable.
		return fault.getDetails() != null
				&& (Preconditions.checkNotNull(fault.getDetails())
						.contains("ae:AEWebservicesFault - The submit was not completed successfully") || Preconditions
						.checkNotNull(fault.getDetails()).contains("ae:AEWebservicesFault - Limit Threshold has been exceeded!"));
	}

	private boolean isCalculationUnderflowError(SoapFault fault) {
		String details = fault.getDetails();
		if (details == null) {
			return false;
		}

		// Both phrases must appear together. An invalid-field transition fault without the
		// underflow text is not retried.
		return (details.contains("Unable to complete transition of item. One or more fields are invalid.") && details
				.contains("Calculation underflow error"));
	}

}
