/*
 * Provides administrator REST endpoints under /discovery that set up OAuth "friend" links between
 * this Jira adaptor and a remote server described by a rootservices document, plus an anonymous
 * HTML setup page. Every endpoint except that page first calls refuseNonAdmin and returns its
 * response when it is non-null. Remote work follows one path: URIHelper splits the rootservices
 * URI, JTSClientManager is built for that protocol, host and port, and getRootServices fetches the
 * document whose URIs drive the next steps. Records are then saved through DatastoreFactory, with
 * FriendManager entries and the friend index for consumers registered on the remote side, and
 * JIRAOAuthConfig entries and the OAuth index for consumers accepted here, each value written
 * before its index flag. In the POST endpoints a WebApplicationException becomes a localized
 * configuration-failed response via handleException, and any other exception becomes a 500 whose
 * body is the exception message.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ibm.oslc.cm.adaptor.jira.DatastoreFactory;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.FriendRequest;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAOAuthConfig;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ConfigurationFailedException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ForbiddenException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.FriendExistsException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.PersistenceException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedFormException;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.oauth.Friend;
import com.ibm.oslc.cm.adaptor.jira.oauth.FriendManager;
import com.ibm.oslc.cm.adaptor.jira.oauth.FriendUtil;
import com.ibm.oslc.cm.adaptor.jira.oauth.JTSClientManager;
import com.ibm.oslc.cm.adaptor.jira.oauth.RootServices;
import com.ibm.oslc.cm.adaptor.jira.oauth.URIHelper;
import com.ibm.oslc.cm.adaptor.jira.view.VMFriendSetup;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriBuilder;

import net.oauth.OAuthConsumer;

import org.apache.log4j.Logger;
import org.apache.velocity.exception.VelocityException;
import org.apache.wink.json4j.JSONObject;
import org.eclipse.lyo.rio.services.RioServiceException;

@Path("/discovery")
@PerRequest
public class DiscoveryServices extends ServiceBase {
    /**
     * Shared by all requests; each debug call is guarded by isDebugEnabled so message strings are
     * only built when debug logging is on.
     */
    private static Logger LOGGER = Logger.getLogger(DiscoveryServices.class);

    /** Returns the refusal for a user who is no Jira administrator, or null for an administrator. */
    private Response refuseNonAdmin() {
        // Each of the two permission exceptions is turned into a Response by handleException under
        // its own class, so callers can return the result unchanged.
        try { JIRAManager.getInstance(httpRequest).checkAdminPermissions(); }
        catch (ForbiddenException e) { return handleException(ForbiddenException.class, e.getMessage()); }
        catch (UnauthorizedFormException e) { return handleException(UnauthorizedFormException.class, e.getMessage()); }
        // A null return means the permission check passed, and every caller goes on only in that
        // case.
        return null;
    }

    /**
     * Lists all stored friends as a JSON array, or answers 204 No Content with no body when there
     * are none, so clients must handle both an empty body and an array.
     */
    @GET
    @Path("/friends")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getFriends() throws Exception {
        Response refused = refuseNonAdmin();
        if (refused != null) return refused;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getFriends()");
        }
        List<FriendManager> friends = DatastoreFactory.getInstance().getAllFriends();
        if (friends.isEmpty()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("no friend Exist");
            }
            return Response.noContent().build();
        } else {
            // Each returned object gets an empty-string secret before serializing, so the JSON
            // still has the field but with value "".
            for (FriendManager fm : friends) {
                // Hide the consumer secret from the response
                fm.setConsumerSecret("");
            }
            // A default Gson leaves null fields out of the output, so friend properties that were
            // never set do not appear in the array.
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            return Response.ok(gson.toJson(friends)).build();
        }
    }


    /**
     * Answers 200 with no body when the rootservices document can be fetched and parsed, and 400
     * when getRootServices returns null; nothing is stored.
     */
    @POST
    @Path("/validateRootServicesURI")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    public Response validateRootServicesURI(@FormParam("rootservices") String rootServicesURI) throws Exception {
        Response refused = refuseNonAdmin();
        if (refused != null) return refused;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("validateRootServicesURI");
        }
        try {
            // URIHelper only supplies protocol, host and port for the client, and the full URI is
            // still passed to getRootServices so the document path is kept.
            URIHelper uh = new URIHelper(rootServicesURI);
            JTSClientManager jtsClient = new JTSClientManager(uh.getProtocol(), uh.getHost(), uh.getPort());
            RootServices rootServices = jtsClient.getRootServices(rootServicesURI);
            if (rootServices == null) {
                LOGGER.error(Messages.getString("DiscoveryServices.InvalidURI"));
                return Response.status(Status.BAD_REQUEST).build();
            }
            return Response.status(Status.OK).build();
        } catch (WebApplicationException e) {
            LOGGER.error(e.getMessage() + " for RootServices:" + rootServicesURI);
            LOGGER.error(e.getStackTrace());
            String message = Messages.getString("DiscoveryServices.ConfigurationFailed");
            return handleException(ConfigurationFailedException.class, message);
        } catch (Exception e) {
            LOGGER.error(e.getMessage() + " for RootServices:" + rootServicesURI);
            LOGGER.error(e.getStackTrace());
            LOGGER.error(Messages.getString("DiscoveryServices.ConfigurationFailed"), e);
            return Response.status(500).entity(e.getMessage()).build();
        }
    }


    /**
     * Create a JIRAOAuthConfig for CLM to make OSLC calls to JIRA.
     * @param name name of the consumer
     * @param publicKey CLM OAuth Consumer Key
     * @param sharedSecret CLM OAuth Consumer Secret
     * @param userId JIRA userId to impersonate
     * @return 200 OK, 4xx or 5xx in case of errors
     * @throws Exception
     */
    @POST
    @Path("/createConsumer")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    public Response createConsumer(@FormParam("name") String name,
                                   @FormParam("publicKey") String publicKey,
                                   @FormParam("sharedSecret") String sharedSecret,
                                   @FormParam("userId") String userId) throws Exception {
        Response refused = refuseNonAdmin();
        if (refused != null) return refused;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("createConsumer)");
                LOGGER.debug("name:" + name);
                LOGGER.debug("publicKey:" + publicKey);
                LOGGER.debug("userId:" + userId);
            }
            // Records an inbound consumer so the remote side can call this server, with publicKey
            // serving as both the stored key and the consumer key.
            FriendRequest friendData = new FriendRequest();

            friendData.setName(name);
            friendData.setSecret(sharedSecret);
            // Consumers created here are always marked trusted, whatever the form data holds.
            friendData.setTrusted(true);

            // A null or empty userId means no impersonation; a non-empty one must be a user known
            // to JIRAManager, or the method returns 400 with an "unknown user: …" body before
            // anything is saved.
            if (userId != null && userId.length() != 0) {
                if (!JIRAManager.getInstance(httpRequest).isKnownUser(userId)) {
                    String message = "unknown user: " + userId;
                    LOGGER.error(message);
                    return Response.status(javax.ws.rs.core.Response.Status.BAD_REQUEST).entity(message).build();
                }
                friendData.setUserId(userId);
            }

            // The same publicKey keys the config, is set as its consumer key and is passed to
            // updateOAuthIndex, which ties the index entry to this record.
            JIRAOAuthConfig updatedOAuthConfig = new JIRAOAuthConfig(publicKey, friendData);
            updatedOAuthConfig.setConsumerKey(publicKey);
            updatedOAuthConfig.setName(name);
            updatedOAuthConfig.setSecret(sharedSecret);
            // The state is set to ACTIVE before the save, so the consumer is stored already
            // active.
            updatedOAuthConfig.setState("ACTIVE");

            // Save the new JIRAOAuthConfig
            DatastoreFactory.getInstance().setValue(updatedOAuthConfig);
            // Save the index for this new JIRAOAuthConfig
            DatastoreFactory.getInstance().updateOAuthIndex(publicKey, true);
            // 200 with no body is returned only after both the config and its index flag have been
            // written.
            return Response.ok().build();
        } catch (WebApplicationException e) {
            LOGGER.error(e.getMessage());
            LOGGER.error(e.getStackTrace());
            String message = Messages.getString("DiscoveryServices.ConfigurationFailed");
            return handleException(ConfigurationFailedException.class, message);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.error(e.getStackTrace());
            LOGGER.error(Messages.getString("DiscoveryServices.ConfigurationFailed"), e);
            return Response.status(500).entity(e.getMessage()).build();
        }
    }

    /**
     * Registers this server as an OAuth consumer on the remote side, stores the returned key and
     * secret as a local Friend, and answers JSON with "key" and, when the remote advertises them,
     * "webUI" and "approvalURL".
     */
    @POST
    @Path("/createFriend")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    public Response createFriend(@FormParam("name") String friendName,
            @FormParam("rootservices") String rootServicesURI) throws Exception {
        Response refused = refuseNonAdmin();
        if (refused != null) return refused;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("createFriend()");
                LOGGER.debug("friendName:" + friendName);
                LOGGER.debug("rootServices:" + rootServicesURI);
            }
            URIHelper uh = new URIHelper(rootServicesURI);
            JTSClientManager jtsClient = new JTSClientManager(uh.getProtocol(), uh.getHost(), uh.getPort());
            RootServices rootServices = jtsClient.getRootServices(rootServicesURI);
            if (rootServices == null) {
                // A rootservices document that cannot be read gives 400 with a plain-text reason
                // in the body.
                return Response.status(Status.BAD_REQUEST).entity("root services is null").build();
            }
            URI consumerKeyURL = rootServices.getOAuthRequestConsumerKeyURL();
            // Without a consumer-key registration URL the remote cannot issue a key, so the method
            // stops with 403 before registering or saving anything.
            if (consumerKeyURL == null) {
                LOGGER.error("consumerKeyURL is null");
                return Response.status(Status.FORBIDDEN).build();
            }
            // The consumer name shown on the remote is the localized main title followed by the
            // public host name in parentheses, for example "<title> (<host>)".
            String name = Messages.getString("Home.Main.Title") + " (" + getPublicHostName() + ")";
            // The key and secret in the returned consumer are copied into the Friend, and the key
            // also serves as the record key and index key.
            OAuthConsumer consumer = jtsClient.registerConsumer(consumerKeyURL.toString(), name);
            // create a local Friend
            Friend friend = new Friend();
            friend.setRootServices(new URI(rootServicesURI));
            friend.setTitle(friendName);
            friend.setConsumerKey(consumer.consumerKey);
            friend.setConsumerSecret(consumer.consumerSecret);
            // save the local Friend entry
            FriendManager fm = new FriendManager(consumer.consumerKey, friend);
            DatastoreFactory.getInstance().setValue(fm);
            // save the index so we will know the friend exists
            DatastoreFactory.getInstance().updateFriendIndex(fm.getConsumerKey(), true);
            JSONObject response = new JSONObject();
            response.put("key", consumer.consumerKey);
            URI webUI = getWebUI(rootServices);
            if (webUI != null) {
                response.put("webUI", webUI.toString());
            }
            URI approvalURL = rootServices.getOAuthApprovalModelURL();
            if (approvalURL != null) {
                approvalURL = UriBuilder.fromUri(approvalURL).queryParam("key", consumer.consumerKey).build();
                response.put("approvalURL", approvalURL.toString());
            }
            // write() serializes the JSONObject to its JSON text, which becomes the 200 body.
            return Response.ok(response.write()).build();
        } catch (WebApplicationException e) {
            LOGGER.error(e.getMessage());
            LOGGER.error(e.getStackTrace());
            String message = Messages.getString("DiscoveryServices.ConfigurationFailed");
            return handleException(ConfigurationFailedException.class, message);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.error(e.getStackTrace());
            LOGGER.error(Messages.getString("DiscoveryServices.ConfigurationFailed"), e);
            return Response.status(500).entity(e.getMessage()).build();
        }
    }

    /**
     * Creates both directions in one request: it calls FriendUtil with the remote friends URI, the
     * admin credentials and this server's own rootservices URL, then stores a local Friend and an
     * inbound JIRAOAuthConfig from the key pairs it obtains.
     */
    @POST
    @Path("/createForwardAndReverseFriend")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    public Response createForwardAndReverseFriend(@FormParam("friendname") String friendName,
            @FormParam("rootservices") String rootServicesURI, @FormParam("username") String userName,
            @FormParam("password") String password) throws Exception {
        Response refused = refuseNonAdmin();
        if (refused != null) return refused;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("createFriend()");
                LOGGER.debug("friendName:" + friendName);
                LOGGER.debug("rootServices:" + rootServicesURI);
                LOGGER.debug("UserName:" + userName);
            }
            URIHelper uh = new URIHelper(rootServicesURI);
            JTSClientManager jtsClient = new JTSClientManager(uh.getProtocol(), uh.getHost(), uh.getPort());
            RootServices rootServices = jtsClient.getRootServices(rootServicesURI);
            if (rootServices == null) {
                return Response.status(Status.BAD_REQUEST).build();
            }
            // If the document has no friends URI, friendsUri.toString() below throws a
            // NullPointerException, which the last catch turns into a 500.
            URI friendsUri = rootServices.getFriends();
            String requestRootServices = httpRequest.getRequestURL().toString()
                    .replace(httpRequest.getRequestURI(), httpRequest.getContextPath())
                    + "/rest/oslc/latest/" + "rootservices";

            // The URL is parsed only for its port, and getPort returns -1 when the request URL has
            // no explicit port, so the name then ends in ":-1)".
            URL url = new URL(httpRequest.getRequestURL().toString());

            String name = Messages.getString("Home.Main.Title") + " (" + getPublicHostName() + ":" + url.getPort()
                    + ")";
            FriendUtil friendUtil = new FriendUtil(friendsUri.toString(), name, userName, password,
                    requestRootServices);
            // After this call friendUtil holds two key/secret pairs: getConsumerKey/Secret for the
            // local Friend, and getRemoteConsumerKey/Secret for the inbound JIRAOAuthConfig.
            friendUtil.createFriendFromCLMtoJira();
            // create a local Friend
            Friend friend = new Friend();
            friend.setTitle(friendName);
            friend.setRootServices(new URI(rootServicesURI));
            friend.setConsumerKey(friendUtil.getConsumerKey());
            friend.setConsumerSecret(friendUtil.getConsumerSecret());
            // save the local Friend entry
            FriendManager fm = new FriendManager(friendUtil.getConsumerKey(), friend);
            DatastoreFactory.getInstance().setValue(fm);
            // save the index so we will know the friend exists
            DatastoreFactory.getInstance().updateFriendIndex(fm.getConsumerKey(), true);

            // This inbound config takes the remote key pair, and unlike createConsumer it never
            // looks up a user.
            FriendRequest friendData = new FriendRequest();
            friendData.setName(friendName);
            friendData.setSecret(friendUtil.getRemoteConsumerSecret());
            friendData.setTrusted(true);
            friendData.setUserId(""); // no impersonation

            JIRAOAuthConfig updatedOAuthConfig = new JIRAOAuthConfig(friendUtil.getRemoteConsumerKey(), friendData);
            updatedOAuthConfig.setConsumerKey(friendUtil.getRemoteConsumerKey());
            updatedOAuthConfig.setName(friendName);
            updatedOAuthConfig.setSecret(friendUtil.getRemoteConsumerSecret());
            updatedOAuthConfig.setState("ACTIVE");

            // Save the new JIRAOAuthConfig
            DatastoreFactory.getInstance().setValue(updatedOAuthConfig);
            // Save the index for this new JIRAOAuthConfig
            DatastoreFactory.getInstance().updateOAuthIndex(friendUtil.getRemoteConsumerKey(), true);

            // Both keys are returned so the caller can tell the locally stored Friend from the
            // inbound consumer record.
            JSONObject response = new JSONObject();
            response.put("key", friendUtil.getConsumerKey());
            response.put("remoteKey", friendUtil.getRemoteConsumerKey());
            return Response.ok(response.write()).build();
        } catch (FriendExistsException e) {
            LOGGER.error(e.getMessage());
            LOGGER.error(e.getStackTrace());
            return Response.status(500).entity(e.getMessage()).build();
        } catch (WebApplicationException e) {
            LOGGER.error(e.getMessage());
            LOGGER.error(e.getStackTrace());
            String message = Messages.getString("DiscoveryServices.ConfigurationFailed");
            return handleException(ConfigurationFailedException.class, message);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.error(e.getStackTrace());
            LOGGER.error(Messages.getString("DiscoveryServices.ConfigurationFailed"), e);
            return Response.status(500).entity(e.getMessage()).build();
        }
    }

    /**
     * Only clears the friend index flag for the key and does not touch the stored FriendManager
     * value; it answers 204 after the update, and a PersistenceException gives 503.
     */
    @DELETE
    @Path("/friends/{key}")
    public Response deleteFriend(@PathParam("key") String key) throws Exception {
        Response refused = refuseNonAdmin();
        if (refused != null) return refused;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("deleteFriend()");
                LOGGER.debug("key:" + key);
            }
            // delete the index so we will know the friend has been deleted
            DatastoreFactory.getInstance().updateFriendIndex(key, false);
        } catch (PersistenceException e) {
            LOGGER.error(e.getMessage());
            LOGGER.error(e.getStackTrace());
            return Response.status(Status.SERVICE_UNAVAILABLE).build();
        }
        return Response.noContent().build();
    }

    /**
     * Fetches rootservices and returns JSON that holds "webUI" only when one is advertised, and
     * "{}" otherwise; with no try/catch here, exceptions from parsing or fetching reach the JAX-RS
     * framework.
     */
    @GET
    @Path("/discoverWebUI")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getWebUI(@QueryParam("rootservices") String rootServicesURI) throws Exception {
        Response refused = refuseNonAdmin();
        if (refused != null) return refused;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getWebUI()");
            LOGGER.debug("rootServicesURI:" + rootServicesURI);
        }
        URIHelper uh = new URIHelper(rootServicesURI);
        JTSClientManager jtsClient = new JTSClientManager(uh.getProtocol(), uh.getHost(), uh.getPort());
        RootServices rootServices = jtsClient.getRootServices(rootServicesURI);
        JSONObject response = new JSONObject();
        URI webUI = getWebUI(rootServices);
        if (webUI != null) {
            response.put("webUI", webUI.toString());
        }
        return Response.ok(response.write()).build();
    }

    /**
     * Prefers the admin web UI, falls back to the viewlet root, and returns null when neither is
     * present, in which case callers leave "webUI" out.
     */
    protected URI getWebUI(RootServices rootServices) {
        URI webUI = rootServices.getAdminWebUI();
        if (webUI == null) {
            // If there is no Admin Web UI then fall back to a General Web UI if present
            webUI = rootServices.getViewletWebUIRoot();
        }
        return webUI;
    }

    /**
     * Reachable without login and without the admin check, and returns the rendered friend setup
     * page as HTML.
     */
    @GET
    @AnonymousAllowed
    @Path("/friend/setup")
    @Produces(MediaType.TEXT_HTML)
    public Response getIndex() throws RioServiceException, IOException, URISyntaxException, VelocityException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getIndex()");
        }
        String html = getFriendListHTML();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Friend List HTML: " + html);
        }
        return Response.ok(html, MediaType.TEXT_HTML).build();
    }

    private String getFriendListHTML() throws RioServiceException, URISyntaxException, VelocityException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getFriendListHTML()");
        }
        // The view model holds the base URL and localized title, getViewModelParams turns it into
        // the parameter map, and JIRAManager renders the admin/index.vm template with it.
        VMFriendSetup model = new VMFriendSetup(getBaseUrl());
        model.setPageTitle(Messages.getString("DiscoveryServices.AddFriendTitle"));
        Map<String, Object> params = getViewModelParams(model);
        JIRAManager manager = JIRAManager.getInstance(httpRequest);
        String html = manager.renderVelocityTemplate("admin/", "index.vm", params, httpRequest); //$NON-NLS-1$//$NON-NLS-2$
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("friend List HTML: " + html);
        }
        return html;
    }

}
