/*
 * Decodes a Base64 path segment into a URI and answers with a temporary redirect to it, but only
 * when that URI is relative or names the request's own host and effective port; any other
 * destination gets 400.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.sun.jersey.spi.resource.PerRequest;

import java.net.URI;
import java.net.URISyntaxException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

@PerRequest
@Path("/encoded")
public class EncodingService extends ServiceBase {
    private static Logger LOGGER = Logger.getLogger(EncodingService.class);

    /**
     * Injected by JAX-RS for each request, and isSameServer compares against its base URI.
     */
    @Context
    private UriInfo requestUriInfo;

    /**
     * A URI with neither scheme nor authority, such as "/path/x", counts as same-server; otherwise
     * the hosts must match ignoring case and the ports must match after defaults.
     */
    private boolean isSameServer(URI destination) {
        if (destination.getScheme() == null && destination.getRawAuthority() == null) {
            return true;
        }
        URI base = requestUriInfo.getBaseUri();
        return destination.getHost() != null
                && destination.getHost().equalsIgnoreCase(base.getHost())
                && effectivePort(destination) == effectivePort(base);
    }

    private static int effectivePort(URI uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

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
        // Text that is not a valid URI makes this throw URISyntaxException, which the method
        // declares instead of answering 400.
        URI destination = new URI(decodedDestination);
        if (!isSameServer(destination)) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        return Response.temporaryRedirect(destination).build();
    }

}
