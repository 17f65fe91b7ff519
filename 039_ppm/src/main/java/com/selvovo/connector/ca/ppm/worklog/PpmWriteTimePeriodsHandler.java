/*
 * Sends a batch of time periods to the server as one SOAP write request, with authentication in
 * the header. writeTimePeriods wraps the list in the data-bus and request objects, and doWrite
 * creates the call, attaches the header and executes it.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.PpmTimePeriodNikuDataBusForWrite;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.PpmWriteTimePeriodsRequest;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.PpmWriteTimePeriodsResponse;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForWrite;

import java.util.List;

/**
 * Responsible for writing {@link TimePeriodForWrite}s.
 */
class PpmWriteTimePeriodsHandler {

    private final SoapClient soapClient;
    private final AuthenticationStateProvider authState;

    PpmWriteTimePeriodsHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
        this.soapClient = soapClient;
        this.authState = authState;
    }

    void writeTimePeriods(List<TimePeriodForWrite> timePeriods) {
        PpmWriteTimePeriodsRequest request = new PpmWriteTimePeriodsRequest(new PpmTimePeriodNikuDataBusForWrite(
                timePeriods));
        doWrite(request);
    }

    private void doWrite(PpmWriteTimePeriodsRequest request) {
        SoapRequest call = soapClient.createCall("");
        // The header is built from authState on each write rather than stored in a field.
        call.soapHeader(PpmAuthenticationHeader.auth(authState));

        // the response is not used
        call.execute(PpmWriteTimePeriodsResponse.class, request);
    }
}
