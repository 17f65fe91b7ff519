package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.sun.jersey.spi.resource.PerRequest;

import java.net.URI;
import java.net.URISyntaxException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

@PerRequest
@Path("/encoded")
public class EncodingService extends ServiceBase {
    private static Logger LOGGER = Logger.getLogger(EncodingService.class);

    /**
     * Redirect to the destination URI given Base64-encoded in the path, so that a long
     * URI can be linked through this short resource.
     * 
     * @param encodedDestination Base64-encoded destination URI
     * @return a temporary redirect to the decoded destination
     */
    @GET
    @AnonymousAllowed
    @Path("/{encodedDestination}")
    @Produces(MediaType.TEXT_HTML)
    public Response getChangerequestCreatorEncoded(@PathParam("encodedDestination") String encodedDestination)  throws URISyntaxException {
        byte[] decoded = Base64.decodeBase64(encodedDestination);
        String decodedDestination = new String(decoded);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getChangerequestCreatorEncoded()");
            LOGGER.debug("Encoded Destination: " + encodedDestination);
            LOGGER.debug("Decoded Destination: " + decodedDestination);
        }
        return Response.temporaryRedirect(new URI(decodedDestination)).build();
    }

}
