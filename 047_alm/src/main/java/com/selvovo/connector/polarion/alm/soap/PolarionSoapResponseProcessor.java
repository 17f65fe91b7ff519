/*
 * Turns unsuccessful SOAP responses into connector exceptions by looking at the fault's code,
 * string and details. createUnsuccessfulException handles only bodies that are a SoapFault. It
 * tries the authentication, missing-object, concurrent-modification and invalid-query cases in
 * that order and returns the first match. Any other fault, and any body that is not a fault, falls
 * back to the base class mapping.
 */
package com.selvovo.connector.polarion.alm.soap;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.soap.SoapFault;
import com.selvovo.artifacts.soap.SoapResponse;
import com.selvovo.artifacts.soap.SoapResponseProcessor;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolarionSoapResponseProcessor extends SoapResponseProcessor {
	/**
	 * Group 1 holds the text between the first "(" after the prefix and the last ")", because the
	 * match is greedy. For example, "Failed to parse query: (title:foo AND)" gives "title:foo
	 * AND".
	 */
	private static final Pattern INVALID_LUCENE_QUERY_FAULT = Pattern
			.compile("com.polarion.subterra.index.QueryIndexException: Failed to parse query: \\((.*)\\)");

	@Override
	public ConnectorException createUnsuccessfulException(SoapResponse<?> response) {
		if (response.getBody() instanceof SoapFault) {
			SoapFault fault = (SoapFault) response.getBody();
			String faultCode = fault.getFaultCode();
			String faultString = fault.getFaultString();
			// Authentication is checked first, so a fault that also contains one of the later
			// markers still becomes AuthenticationFailedException.
			if (isAuthenticationError(fault, faultCode, faultString)) {
				return new AuthenticationFailedException();
			}
			if (faultString.contains("UnresolvableObjectException")) {
				return new ArtifactNotFoundException();
			}
			if (faultString.contains("ConcurrentModificationException")) {
				// The inner exception keeps both the fault code and the fault string in its
				// message, and the outer type marks the failure as one to retry.
				return new RetryOperationException(
						new ConnectorException(MessageFormat.format("Response code {0} : {1}", faultCode, faultString)));
			}
			Matcher matcher = INVALID_LUCENE_QUERY_FAULT.matcher(faultString);
			// find() lets the pattern match anywhere in a longer fault string. The doubled quotes
			// in the format pattern produce literal single quotes around the query.
			if (matcher.find()) {
				return new ConnectorException(MessageFormat.format("Query ''{0}'' is not a valid Lucene query", matcher.group(1)));
			}
		}
		return super.createUnsuccessfulException(response);
	}

	/**
	 * Only general and user server exceptions can count as authentication errors, and the fault
	 * code decides which set of message markers is checked.
	 */
	private boolean isAuthenticationError(SoapFault fault, String faultCode, String faultString) {
		if (faultCode.contains("Server.generalException")) {
			return faultString.contains("Authentication failed") || faultString.contains("must have another license")
					|| faultString.contains("Not authorized");
		} else if (faultCode.contains("Server.userException")) {
			return isUserExceptionAuthenticationError(fault, faultString);
		} else {
			return false;
		}
	}

	private boolean isUserExceptionAuthenticationError(SoapFault fault, String faultString) {
		// Details can be null, so they are tested for null before the credential-check marker is
		// searched.
		String faultDetails = fault.getDetails();

		return faultString.contains("Forbidden") || faultString.contains("you cannot log in")
				|| faultDetails != null && faultDetails.contains("SVNAuthenticationSource.checkCredentials");
	}
}
