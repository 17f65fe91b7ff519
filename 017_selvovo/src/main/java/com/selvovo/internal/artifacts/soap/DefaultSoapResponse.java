/*
 * Concrete SoapResponse that passes a REST response and its SOAP envelope to the SoapResponse base
 * class.
 */
package com.selvovo.internal.artifacts.soap;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.soap.SoapResponse;
import com.selvovo.internal.artifacts.soap.envelope.SoapEnvelope;

public class DefaultSoapResponse<T> extends SoapResponse<T> {

    public DefaultSoapResponse(RestResponse<?> restResponse, SoapEnvelope soapEnvelope) {
        super(restResponse, soapEnvelope);
    }

}
