/*
 * Adapts the REST response pipeline to SOAP. Successful payloads that deserialize to a
 * SoapEnvelope are wrapped in DefaultSoapResponse and passed to the wrapped SoapResponseProcessor.
 * For failed responses, the body is buffered and read as a SOAP envelope so that the processor can
 * build a SOAP-specific exception. If that is not possible, the base ResponseProcessor builds the
 * exception from the same buffered text.
 */
package com.selvovo.internal.artifacts.soap;

import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.soap.SoapDeserializer;
import com.selvovo.artifacts.soap.SoapResponseProcessor;
import com.selvovo.artifacts.soap.SoapVersion;
import com.selvovo.internal.artifacts.soap.envelope.SoapEnvelope;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.eclipse.jdt.annotation.Nullable;

/**
 * SOAP-aware Response Processor. Wrapping provided SOAP-specific processor
 * 
 */
public class SoapRestResponseProcessor extends ResponseProcessor {

    private final SoapResponseProcessor processor;

    public SoapRestResponseProcessor(SoapDeserializer deserializer, SoapResponseProcessor processor) {
	super(deserializer);
	this.processor = processor;
    }

    public SoapRestResponseProcessor(SoapResponseProcessor soapResponseProcessor, SoapVersion soapVersion) {
	// The SOAP version only selects the SoapDeserializer.
	this(new SoapDeserializer(soapVersion), soapResponseProcessor);
    }

    @Override
    public <T> @Nullable T process(Class<T> payloadType, RestResponse<?> response, Reader reader)
	    throws ConnectorException {
	// The processor only inspects the envelope; the deserialized payload is returned unchanged,
	// and a non-envelope payload skips the processor.
	T payload = super.process(payloadType, response, reader);
	if (payload instanceof SoapEnvelope) {
	    DefaultSoapResponse<T> soapResponse = new DefaultSoapResponse<T>(response, (SoapEnvelope) payload);
	    this.processor.processSoapResponse(soapResponse);
	}
	return payload;
    }

    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
	handleCommonUnsuccessfulResponses(response, reader);
	// The body is read into a string because it is needed twice: once for the SOAP attempt and
	// again for the base-class fallback. A Reader can only be consumed once.
	String soapContent = readContent(reader);
	Object payload = deserializeUnsuccessfulSoapResponse(response, new StringReader(soapContent));
	if (payload instanceof SoapEnvelope) {
	    DefaultSoapResponse<SoapEnvelope> soapResponse = new DefaultSoapResponse<SoapEnvelope>(response,
		    (SoapEnvelope) payload);
	    if (!this.processor.isSuccessful(soapResponse)) {
		return this.processor.createUnsuccessfulException(soapResponse);
	    }
	}
	return super.createUnsuccessfulException(response, new StringReader(soapContent));
    }

    /**
     * A deserialization failure yields null, which sends createUnsuccessfulException to the
     * generic fallback instead of throwing.
     */
    private @Nullable Object deserializeUnsuccessfulSoapResponse(RestResponse<?> response, Reader reader) {
	try {
	    return getDeserializer().deserialize(response.getExpectedPayloadType(), reader);
	} catch (ConnectorException e) { // NOSONAR: may not be able to deserialize in some cases
	    return null;
	}
    }

    private String readContent(Reader reader) {
	try {
	    return CharStreams.toString(reader);
	} catch (IOException e) {
	    throw new ConnectorException("Error reading SOAP response.", e);
	}
    }

    /**
     * Only the HTML text reaches the processor; the response argument is not used.
     */
    protected void handleHtmlErrorResponse(RestResponse<?> response, String html) {
	this.processor.handleHtmlErrorResponse(html);
    }

    @Override
    protected boolean isRetryableError(RestResponse<?> response, Reader reader) {
	// HTML responses are never retried; for all other responses the base class decides.
	return !isHtmlResponse(response) && super.isRetryableError(response, reader);
    }

}
