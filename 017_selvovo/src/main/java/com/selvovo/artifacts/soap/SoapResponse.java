package com.selvovo.artifacts.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.internal.artifacts.soap.envelope.SoapEnvelope;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Envelope to encapsulate a SOAP Response.
 * <p>
 * This class provides access to all relevant elements of a SOAP Response message and hides the SOAP Envelope artifacts.
 * In this way the client using it in a pagination strategy will not need to be aware of SOAP specifics.
 * </p>
 * 
 * @param <T>
 *            the type of {@link SoapBody} that is contained in this response
 */
@NoExtend
public abstract class SoapResponse<T> {
	private final SoapEnvelope envelope;
	private final RestResponse<?> restResponse;

	/**
	 * Create a new {@link SoapResponse} for the given {@code restResponse} and {@code envelope}
	 * 
	 * @param restResponse
	 *            the {@link RestResponse} that returned the soap envelope
	 * @param envelope
	 *            the SOAP message's envelope
	 */
	protected SoapResponse(RestResponse<?> restResponse, SoapEnvelope envelope) {
		// Both arguments are required; null throws NullPointerException with the given message.
		this.restResponse = Preconditions.checkNotNull(restResponse, "restResponse must not be null");
		this.envelope = Preconditions.checkNotNull(envelope, "envelope must not be null");
	}

	/**
	 * the content type that this response payload should have
	 * 
	 * @return the content type of the expected payload
	 */
	public Class<?> getExpectedPayloadType() {
		return restResponse.getExpectedPayloadType();
	}

	/**
	 * Return the SoapBody the envelope carried in this response
	 * 
	 * @return the new instance of a SoapBody
	 */
	@SuppressWarnings("unchecked")
	public T getBody() {
		// Special case: if the actual response payload was of the type
		// SoapBody, we return an EmptySoapBody
		if (getExpectedPayloadType() == SoapRequest.EmptySoapBody.class && envelope.isEmpty()) {
			return (T) new SoapRequest.EmptySoapBody();
		} else {
			return (T) envelope.getBody();
		}
	}

	/**
	 * Return the value of the SOAP Header element with the given {@code localName}.
	 * <p>
	 * All identifications are done by local name of the given header elements.
	 * </p>
	 * 
	 * @param localName
	 *            the of the header to get the value for
	 * @return the value of a header element or {@code null} if no such element can be found
	 */
	@Nullable
	public String getHeaderValue(String localName) {
		// Assumes header values are stored as Strings; a missing local name yields null.
		return envelope.getHeaders().get(localName);
	}

}
