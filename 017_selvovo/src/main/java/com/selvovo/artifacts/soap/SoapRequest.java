package com.selvovo.artifacts.soap;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.internal.artifacts.soap.DefaultSoapResponse;
import com.selvovo.internal.artifacts.soap.envelope.Soap11Envelope;
import com.selvovo.internal.artifacts.soap.envelope.Soap12Envelope;
import com.selvovo.internal.artifacts.soap.envelope.SoapEnvelope;
import com.selvovo.metrics.MetricsFlag;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;
import com.selvovo.metrics.Timer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A class to perform SOAP Calls
 * <p>
 * This class offer support for handled SOAP headers, specifying the SOAPAction header to use and performing the actual
 * SOAP call to a given path, returning a typed DTO with the response payload.
 * </p>
 * <p>
 * This class is not thread safe. It is intended to be used sequentially to perform one and only one call.
 * </p>
 * 
 */
public class SoapRequest {

	// ----------------------------------------------------------------------------------------------------------------
	// Sub Classes
	//

	/**
	 * Stub {@link SoapBody} implementation used in the very rare cases where a {@link SoapResponse} returns an
	 * EmptyBody. This class should never be directly accessed.
	 */
	static class EmptySoapBody extends SoapBody {

	}

	// ----------------------------------------------------------------------------------------------------------------
	// State Variables
	//

	private final RestClient restClient;
	/**
	 * Headers accumulate in insertion order; duplicates are kept and no null check is made.
	 */
	private final List<SoapHeader> soapHeaders = new ArrayList<SoapHeader>();
	private final String path;
	/**
	 * Null until soapAction(String) is called.
	 */
	@Nullable
	private String soapAction;
	private final MetricsService metricsService;
	private final RestClientConfiguration configuration;
	private final SoapVersion soapVersion;

	// ----------------------------------------------------------------------------------------------------------------
	// API
	//

	SoapRequest(String path, RestClient restClient, RestClientConfiguration configuration, MetricsService service,
			SoapVersion soapVersion) {
		this.path = path;
		this.restClient = restClient;
		this.configuration = configuration;
		this.metricsService = service;
		this.soapVersion = soapVersion;
	}

	/**
	 * Performs a SOAP POST request to the service endpoint, using the assembled soap header and action, returning an
	 * envelope containing the response.
	 * 
	 * @param responsePayloadType
	 *            the type of the expected response
	 * @param payload
	 *            the soap body part that you would like to send
	 * @return an envelope containing the actual response
	 */
	public <T extends SoapBody> SoapResponse<T> execute(Class<T> responsePayloadType, SoapBody payload) {
		// The envelope is built first because the timer names its metric by the envelope's
		// SOAPAction.
		SoapEnvelope requestEnvelope = createSoapEnvelope(payload);

		// try-with-resources stops the timer even when the call throws, so failed calls are timed
		// as well.
		try (Timer.TimerContext time = getRequestTimer(requestEnvelope)) {
			RestRequest postRequest = restClient.createPost(path);
			// SoapBody.class is mapped to EmptySoapBody so that getBody can detect an empty
			// response body.
			Class<?> convertedResponsePayload = determineResponsePayloadType(responsePayloadType);
			RestResponse<?> restResponse = postRequest.execute(convertedResponsePayload, requestEnvelope);
			// Assumes the payload was deserialized into a SoapEnvelope; any other type throws
			// ClassCastException.
			SoapEnvelope responseEnvelope = (SoapEnvelope) restResponse.getPayload();
			return new DefaultSoapResponse<T>(restResponse, responseEnvelope);
		}
	}

	private SoapEnvelope createSoapEnvelope(SoapBody payload) {
		// Only VERSION_1_2 selects the 1.2 envelope; every other value uses 1.1.
		if (soapVersion == SoapVersion.VERSION_1_2) {
			return new Soap12Envelope(payload, soapHeaders, soapAction);
		} else {
			return new Soap11Envelope(payload, soapHeaders, soapAction);
		}
	}

	private <T extends SoapBody> Class<T> determineResponsePayloadType(Class<T> responsePayloadType) {
		if (SoapBody.class == responsePayloadType) {
			// special case: if the actual parameterized type was SoapBody, we
			// will deal with a
			// SoapResponse<EmptySoapBody> construct
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Class<T> emptySoapBodyClass = (Class<T>) (Class) EmptySoapBody.class;
			return emptySoapBodyClass;
		} else {
			// any other configuration returns the actual payload type
			return responsePayloadType;
		}
	}

	/**
	 * The metric name is built from the class, base URI, path and action. For example, path ""
	 * with no action gives (SoapRequest, host, "-", "-").
	 */
	private Timer.TimerContext getRequestTimer(SoapEnvelope requestEnvelope) {
		String action = metricValue(requestEnvelope.getSoapActionHeader());
		String metricPath = metricValue(path);
		String host = configuration.getBaseUri().toString();
		MetricsName name = MetricsName.name(SoapRequest.class, host, metricPath, action);
		return metricsService.timer(name, MetricsFlag.TRANSIENT).time();
	}

	/**
	 * Null and empty parts become "-" so no metric name part is empty. checkNotNull only narrows
	 * the nullness type here.
	 */
	private String metricValue(@Nullable String value) {
		if (Strings.isNullOrEmpty(value)) {
			return "-";
		}
		return Preconditions.checkNotNull(value);
	}

	/**
	 * Adds the provided {@code header} to the enclosing {@code SOAP Header} element of this SOAP Request
	 * 
	 * @param header
	 * @return this instance
	 */
	public SoapRequest soapHeader(SoapHeader header) {
		// The serializer also adds each header's class to its JAXB context.
		soapHeaders.add(header);
		return this;
	}

	/**
	 * Sets the provided {@code soapAction} as the {@code SOAPAction} to be used in the SOAP Request Header of this
	 * instance
	 * <p>
	 * If not applied this header will be sent with the empty String assigned (the default for the SOAPAction header).
	 * </p>
	 * 
	 * @param soapAction
	 * @return this instance
	 */
	public SoapRequest soapAction(String soapAction) {
		// Each call replaces the previous value; only the last call counts.
		this.soapAction = soapAction;
		return this;
	}

}
