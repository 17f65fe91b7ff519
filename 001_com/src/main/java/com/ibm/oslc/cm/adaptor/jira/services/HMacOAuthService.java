/*
 * Serves the provider side of an OAuth 1.0 HMAC handshake and the admin pages for registered
 * consumers. A consumer fetches a request token, sends the user to the authorize pages, and then
 * trades the authorized token for an access token; the accessor state passes between steps through
 * HMacOAuthProvider. The static authorizedSessions map ties an HTTP session to the user who logged
 * in there, so later authorize requests in that session can skip the password form. Admin
 * endpoints first pass checkAdminPermissions and then read, change or delete stored
 * JIRAOAuthConfig entries through DatastoreFactory. Consumers can also get a provisional consumer
 * key through the consumer_key endpoints.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.oslc.cm.adaptor.jira.DatastoreFactory;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.JIRAUtility;
import com.ibm.oslc.cm.adaptor.jira.data.FriendRequest;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAOAuthConfig;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ForbiddenException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedFormException;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.view.VMLogout;
import com.ibm.oslc.cm.adaptor.jira.view.VMOAuthManager;
import com.ibm.oslc.cm.adaptor.jira.view.ViewModelBase;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.server.OAuthServlet;

import org.apache.log4j.Logger;
import org.apache.velocity.exception.VelocityException;
import org.eclipse.lyo.rio.services.RioServiceException;

/**
 * The class allows anonymous access, so each admin method makes its own checkAdminPermissions
 * call, and the token endpoints rely on OAuth signature checks instead. Jersey builds one instance
 * for each request.
 */
@Path("/oauth")
@AnonymousAllowed
@PerRequest
public class HMacOAuthService extends ServiceBase {

	/**
	 * Shared by every instance and every request. It maps an HTTP session id to the user id that
	 * logged in through postAuthorize. Only the first user recorded for a session is kept, and
	 * nothing in this class ever removes an entry.
	 */
	private static Map<String, String> authorizedSessions = Collections.synchronizedMap(new HashMap<String,String>());

	private static Logger LOGGER = Logger.getLogger(HMacOAuthService.class);

	/**
	 * Used when Jersey builds the resource itself.
	 */
	public HMacOAuthService() { }

	/**
	 * Lets other code run these handlers against a request and response it already holds, by
	 * setting the fields inherited from ServiceBase.
	 */
	public HMacOAuthService(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
		this.httpRequest = httpRequest;
		this.httpResponse = httpResponse;
	}
	
	@GET
	@AnonymousAllowed
	@Path("/callback")
	public Response getOauthCallBack(@DefaultValue("") @QueryParam("oauth_token") String token) throws Exception {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getOauthCallBack()");
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		Map<String, Object> params = new HashMap<String, Object>();
		String html = manager.renderVelocityTemplate("oauth/", "blank.vm", params, httpRequest);
		return Response.ok(html, "text/html").build();
	}

	@PUT
	@AnonymousAllowed
	@Path("/manager/updateOAuth")
	public Response updateOAuth(String JIRAOAuthJson) throws RioServiceException, IOException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("updateOAuth()");
			// The body holds the consumer secret, so only a placeholder is logged.
			LOGGER.debug("JIRAOAuthJson: <Hidden>");
		}

		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		try { manager.checkAdminPermissions(); }
		catch (ForbiddenException e) { return super.handleException(ForbiddenException.class, e.getMessage()); }
		catch (UnauthorizedFormException e) { return super.handleException(UnauthorizedFormException.class, e.getMessage()); }

		JsonParser parser = new JsonParser();
		// The cast assumes the body is a JSON object. Parse or cast failures happen before the try
		// block and leave the method as exceptions.
		JsonObject  updateOAuthConfig = (JsonObject)parser.parse(JIRAOAuthJson);
		
		// A missing field makes get return null, so getAsString throws here, also outside the try
		// block.
		String consumerKey = updateOAuthConfig.get("consumerKey").getAsString();
		String name = updateOAuthConfig.get("name").getAsString();
		String secret = updateOAuthConfig.get("secret").getAsString();
		String state = updateOAuthConfig.get("state").getAsString();

		try
		{
			JIRAOAuthConfig updatedOAuthConfig = DatastoreFactory.getInstance().getOAuthConfig(consumerKey);
			updatedOAuthConfig.setConsumerKey(consumerKey);
			updatedOAuthConfig.setName(name);
			boolean removeToken = false;
			// An empty secret keeps the stored one. A new secret means any token issued under the
			// old secret must be revoked.
			if (secret != null && !secret.equals(""))
			{
				updatedOAuthConfig.setSecret(secret);
				removeToken = true;
			}
			updatedOAuthConfig.setState(state);
			DatastoreFactory.getInstance().setValue(updatedOAuthConfig);
			// A non-empty state other than ACTIVE also revokes tokens. With secret "" and state
			// "DISABLED", removeToken becomes true. With secret "" and state "ACTIVE", it stays
			// false and existing tokens keep working.
			if (updatedOAuthConfig.getState() != null && !updatedOAuthConfig.getState().equals("") &&
				!removeToken && !updatedOAuthConfig.getState().equals("ACTIVE") && updatedOAuthConfig.getConsumerKey() != null &&
				!updatedOAuthConfig.getConsumerKey().equals("")) removeToken = true;
			if (removeToken)
				HMacOAuthProvider.removeToken(updatedOAuthConfig.getConsumerKey());
		}
		catch (Exception e) {
			e.printStackTrace();
			return Response.serverError().build();
		}
		return Response.ok().build();
	}

	@GET
	@AnonymousAllowed
	@Path("/manager")
	public Response getOAuthManager() throws Exception {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getOAuthManager()");
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		// A non-admin user gets the logout page with status 403 rather than the generic error
		// mapping used by the PUT and DELETE handlers.
		try { manager.checkAdminPermissions(); }
		catch (ForbiddenException e) {
			String html = getLogoutHTML();
			return Response.status(HttpServletResponse.SC_FORBIDDEN).type(MediaType.TEXT_HTML).entity(html).build(); }
		catch (UnauthorizedFormException e) { return super.handleException(UnauthorizedFormException.class, e.getMessage()); }
		String html = getOAuthManagerHTML(null);
		return Response.ok(html).build();
	}

	@GET
	@AnonymousAllowed
	@Path("/manager/{status}")
	public Response getOAuthManager(@PathParam("status") String status) throws Exception {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getOAuthManager()");
			LOGGER.debug("Status: "+status);
		}
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		try { manager.checkAdminPermissions(); }
		catch (ForbiddenException e) {
			String html = getLogoutHTML();
			return Response.status(HttpServletResponse.SC_FORBIDDEN).type(MediaType.TEXT_HTML).entity(html).build(); }
		catch (UnauthorizedFormException e) { return super.handleException(UnauthorizedFormException.class, e.getMessage()); }
		String html = getOAuthManagerHTML(status);
		return Response.ok(html).build();
	}

	@GET
	@AnonymousAllowed
	@Path("/manager/grant")
	public Response getOAuthManagerGrant(@DefaultValue("") @QueryParam("key") String key) throws Exception {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getOAuthManagerGrant()");
			LOGGER.debug("Key: "+key);
		}
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		try { manager.checkAdminPermissions(); }
		catch (ForbiddenException e) {
			String html = getLogoutHTML();
			return Response.status(HttpServletResponse.SC_FORBIDDEN).type(MediaType.TEXT_HTML).entity(html).build(); }
		catch (UnauthorizedFormException e) { return super.handleException(UnauthorizedFormException.class, e.getMessage()); }
		String html = getOAuthManagerGrantHTML(key, null);
		return Response.ok(html).build();
	}

	@DELETE
	@AnonymousAllowed
	@Path("/manager/delete/{consumerKey}")
	public Response deleteConsumerKey(@PathParam("consumerKey") String consumerKey) throws RioServiceException, IOException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("deleteConsumerKey()");
			LOGGER.debug("consumerKey: "+consumerKey);
		}

		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		try { manager.checkAdminPermissions(); }
		catch (ForbiddenException e) { return super.handleException(ForbiddenException.class, e.getMessage()); }
		catch (UnauthorizedFormException e) { return super.handleException(UnauthorizedFormException.class, e.getMessage()); }
		// Datastore failures are printed and turned into a 500. An unknown key is handled however
		// deleteOAuth decides.
		try { DatastoreFactory.getInstance().deleteOAuth(consumerKey); }
		catch (Exception e) {
			e.printStackTrace();
			return Response.serverError().build();
		}
		return Response.ok().build();
	}

	private String getOAuthManagerHTML(String status) throws Exception {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getOAuthManagerHTML()");
			LOGGER.debug("Status: "+status);
		}
		// The "ANY" state selects configurations whatever their state, so the admin table lists
		// all of them.
		VMOAuthManager model = new VMOAuthManager(DatastoreFactory.getInstance().getAllOAuthConfigurationsByState("ANY"), getBaseUrl());
		Map<String, Object> params = getViewModelParams(model);
		if (status != null && !status.equals("")) params.put("status", status);
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		return manager.renderVelocityTemplate("oauth/", "oAuthAdmin.vm", params, httpRequest);
	}

	private String getLogoutHTML() throws Exception {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getLogoutHTML()");
		VMLogout model = new VMLogout(getBaseUrl());
		Map<String, Object> params = getViewModelParams(model);
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		return manager.renderVelocityTemplate("oauth/", "logout.vm", params, httpRequest);
	}

	private String getOAuthManagerGrantHTML(String key, String status) throws Exception {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getOAuthManagerHTML()");
			LOGGER.debug("Key: "+key+", Status: "+status);
		}
		JIRAOAuthConfig singleConfig = DatastoreFactory.getInstance().getOAuthConfig(key);
		// A null result tells getOAuthManagerGrant that the key is unknown. The model is still
		// built from a list so it can share VMOAuthManager with the full manager page.
		if (singleConfig == null) return null;
		List<JIRAOAuthConfig> singleList = new ArrayList<JIRAOAuthConfig>();
		singleList.add(singleConfig);
		VMOAuthManager model = new VMOAuthManager(singleList, getBaseUrl());
		Map<String, Object> params = getViewModelParams(model);
		if (status != null && !status.equals("")) params.put("status", status);
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		return manager.renderVelocityTemplate("oauth/", "grantOAuth.vm", params, httpRequest);
	}

	@GET
	@AnonymousAllowed
	@Path("/request_token")
	public Response getRequestToken() throws IOException, ServletException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getRequestToken()");
		// GET and POST both go to the same request-token logic.
		return processRequest(httpRequest, httpResponse);
	}

	@POST
	@AnonymousAllowed
	@Path("/request_token")
	public Response postRequestToken() throws IOException, ServletException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("postRequestToken()");
		return processRequest(httpRequest, httpResponse);
	}

	@GET
	@AnonymousAllowed
	@Path("/access_token")
	public Response getAccessToken() throws IOException, ServletException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getAccessToken()");
		// GET and POST both go to the same access-token exchange.
		return processAccess();
	}

	@POST
	@AnonymousAllowed
	@Path("/access_token")
	public Response postAccessToken() throws IOException, ServletException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("postAccessToken()");
		return processAccess();
	}

	@POST
	@Produces(MediaType.TEXT_HTML)
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@AnonymousAllowed
	@Path("/authorize")
	public Response postAuthorize (
			@FormParam("userId") String userId,
			@FormParam("pass") String password) throws IOException, ServletException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("postAuthorize()");
			// The password is never written to the log.
			LOGGER.debug("UserID: "+userId+", Pass: <Hidden>");
		}
		try
		{
			// Rebuilds the OAuth message from the servlet request, so the oauth_token and
			// oauth_callback sent with the form are picked up. An unknown token makes getAccessor
			// throw, and handleException deals with it.
			OAuthMessage requestMessage = OAuthServlet.getMessage(httpRequest, null);
			OAuthAccessor accessor = HMacOAuthProvider.getAccessor(requestMessage);

			JIRAManager manager = JIRAManager.getInstance(httpRequest);
			// authenticate returns null on success, or a reason string that the authorize page
			// shows again as failureReason.
			String failureReason = manager.authenticate(userId, password);
			if(failureReason == null) {
				HMacOAuthProvider.markAsAuthorized(accessor, userId);
				String sessionId = getSessionId();
				// An existing entry is not replaced, so a second login in the same session keeps
				// the first user id.
				if((sessionId != null) && !authorizedSessions.containsKey(sessionId)) {
					authorizedSessions.put(sessionId, userId);
				}
				return returnToConsumer(httpRequest, httpResponse, accessor);
			} else {
				// authentication failed, show the authorize page again
				return sendToAuthorizePage(httpRequest, accessor, failureReason);
			}
		}
		catch (Exception e)
		{
			return HMacOAuthProvider.handleException(e, httpRequest, httpResponse, true);
		}
	}

	@POST
	@Produces(MediaType.TEXT_HTML)
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@AnonymousAllowed
	@Path("/authorizesession")
	public Response postAuthorizeSession (
			@FormParam("oauth_token") String formRequestToken) throws IOException, ServletException {
		try
		{
			OAuthAccessor accessor = HMacOAuthProvider.getAccessor(formRequestToken);
			if (accessor != null) {
				String sessionId = getSessionId();
				// The session must have an entry in authorizedSessions. Otherwise the method falls
				// through to the normal login page.
				if(sessionId != null) {
					String userId = authorizedSessions.get(sessionId);
					if(userId != null) {
						HMacOAuthProvider.markAsAuthorized(accessor, userId);
						return returnToConsumer(httpRequest, httpResponse, accessor);
					}
				}
			}
			return sendToAuthorizePage(httpRequest, accessor, null);
		}
		catch (Exception e)
		{
			return HMacOAuthProvider.handleException(e, httpRequest, httpResponse, true);
		}
	}

	@GET
	@AnonymousAllowed
	@Path("/authorize")
	public Response getAuthorize() throws IOException, ServletException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getAuthorize()");
		try
		{
			// populate the map from the HttpServletRequest
			OAuthMessage requestMessage = OAuthServlet.getMessage(httpRequest, null);

			// look up the OAuth accessor (token)
			String consumer_token = requestMessage.getToken();
			// A request without a token cannot be tied to any accessor, so it gets a 403 with the
			// rejection page instead of an exception.
			if (consumer_token == null || consumer_token.equals(""))
				return Response.status(HttpServletResponse.SC_FORBIDDEN).type(MediaType.TEXT_HTML).entity(HMacOAuthProvider.getOAuthRejectedHTML(httpRequest)).build();
			OAuthAccessor accessor = HMacOAuthProvider.getAccessor(requestMessage);

			// token is already authorized, go straight back to the consumer
			if (Boolean.TRUE.equals(accessor.getProperty("authorized")))
			{
				return returnToConsumer(httpRequest, httpResponse, accessor);
			}

			// if the session is authorized already, then send to authorize check
			String sessionId = getSessionId();
			// The session has logged in before, so the user sees sessionGrant.vm and confirms
			// through postAuthorizeSession instead of entering credentials.
			if(sessionId != null && authorizedSessions.containsKey(sessionId)) {
			    return sendToCheckPage(httpRequest, accessor, null);
			}

			// send to authorize page (since we are not yet authorized)
			return sendToAuthorizePage(httpRequest, accessor, null);
		}
		catch (Exception e)
		{
			return HMacOAuthProvider.handleException(e, httpRequest, httpResponse, true);
		}
	}

    /*
     * Display a page asking the user to grant or deny the consumer access.
     */
    private Response sendToCheckPage(
            HttpServletRequest request,
            OAuthAccessor accessor,
            String failureReason) 
    		throws RioServiceException, URISyntaxException, VelocityException
    {
    	// "none" is the sentinel returnToConsumer understands. It later switches to the consumer's
    	// registered callback URL, or to a plain-text success message.
    	String callback = request.getParameter("oauth_callback");
    	if (callback == null || callback.length() <= 0)
    		callback = "none";

        ViewModelBase model = new ViewModelBase(getBaseUrl());
		Map<String, Object> params = getViewModelParams(model);
		// A fixed display name is passed as the consumer name, whatever consumer issued the token.
		String consumer_description = "Rational CLM";
		// The key is "consumerName" here but "appDesc" in sendToAuthorizePage, because each
		// template reads its own key.
		params.put("consumerName", consumer_description);
	    params.put("callback", callback);
	    params.put("token", accessor.requestToken);
	    if (failureReason != null && !failureReason.equals("")) params.put("failureReason", failureReason);
	    String templateFolder = "oauth/";
	    String template = "sessionGrant.vm";
	    JIRAManager manager = JIRAManager.getInstance(httpRequest);
	    String html = manager.renderVelocityTemplate(templateFolder, template, params, httpRequest);
	    return Response.ok(html, MediaType.TEXT_HTML).build();
    }

	/*
     * Display a page asking the user to grant or deny the consumer access.
     */
    private Response sendToAuthorizePage(
    	HttpServletRequest request,
    	OAuthAccessor accessor,
    	String failureReason) 
		throws RioServiceException, URISyntaxException, VelocityException
    {
    	if (LOGGER.isDebugEnabled()) LOGGER.debug("sendToAuthorizePage()");

    	// The same callback default as sendToCheckPage, so the login form can send "none" back
    	// when the consumer gave no callback.
    	String callback = request.getParameter("oauth_callback");
    	if (callback == null || callback.length() <= 0)
    		callback = "none";

        ViewModelBase model = new ViewModelBase(getBaseUrl());
		Map<String, Object> params = getViewModelParams(model);
		String consumer_description = "Rational CLM";
		params.put("appDesc", consumer_description);
	    params.put("callback", callback);
	    params.put("token", accessor.requestToken);
	    if (failureReason != null && !failureReason.equals("")) params.put("failureReason", failureReason);
	    String templateFolder = "oauth/";
	    String template = "authorize.vm";
	    JIRAManager manager = JIRAManager.getInstance(httpRequest);
	    String html = manager.renderVelocityTemplate(templateFolder, template, params, httpRequest);
	    return Response.ok(html, MediaType.TEXT_HTML).build();
    }

    @GET
	@AnonymousAllowed
	@Path("/consumer_key")
	public Response getConsumerKey(@DefaultValue("") @QueryParam("name") String name, @DefaultValue("") @QueryParam("secret") String secret,
			@DefaultValue("") @QueryParam("secretType") String secretType, @DefaultValue("false") @QueryParam("trusted") boolean trusted,
			@DefaultValue("") @QueryParam("userId") String userId) throws Exception
    {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getConsumerKey()");
    	Response response = null;
		returnConsumerKey(FriendRequest.getInstance(name, secret, secretType, trusted, userId));
        return response;
    }

    @POST
	@AnonymousAllowed
    @Consumes({MediaType.APPLICATION_JSON,"text/json"})
	@Path("/consumer_key")
	public Response getConsumerKeyViaPOST(String jsonObject) throws Exception
    {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getConsumerKeyViaPOST()");
    	Response response = null;
		returnConsumerKey(FriendRequest.getInstance(jsonObject));
		return response;
    }

    /**
     * Issues a request token. The signature is checked first against the existing accessor for the
     * message's token, or, when none is found, against a new accessor built from the consumer
     * alone.
     */
    private Response processRequest(
    	HttpServletRequest request, 
    	HttpServletResponse response)
   		 throws IOException, ServletException
    {
    	if (LOGGER.isDebugEnabled()) LOGGER.debug("processRequest()");
        try {
            OAuthMessage requestMessage = OAuthServlet.getMessage(request, null);
            OAuthAccessor accessor;

            // A first request carries no token, so getAccessor fails and the consumer lookup
            // provides the secret used for validation. An unknown consumer still throws, and the
            // outer catch handles it.
            try {
                accessor = HMacOAuthProvider.getAccessor(requestMessage);
            } catch (Exception ex) {
            	OAuthConsumer consumer = HMacOAuthProvider.getConsumer(requestMessage);
            	accessor = new OAuthAccessor(consumer);
            }

            // Validation must come before tokens are made, so an unsigned or badly signed request
            // never gets one.
            HMacOAuthProvider.VALIDATOR.validateMessage(requestMessage, accessor);

            // keep the accessor secret on the accessor if one was sent
            String secret = requestMessage.getParameter("oauth_accessor_secret");
            if (secret != null) {
            	accessor.setProperty("oauth_accessor_secret", secret);
            }

            // keep the callback sent with the signed token request
            String boundCallback = requestMessage.getParameter("oauth_callback");
            // "oob" means out-of-band, with no callback URL. Any other value is stored as
            // request_callback, and returnToConsumer later uses it to check that the callback
            // matches in origin.
            if (boundCallback != null && !"oob".equals(boundCallback)) {
            	accessor.setProperty("request_callback", boundCallback);
            }

            // generate request_token and secret
            HMacOAuthProvider.generateRequestToken(accessor);

            response.setContentType("text/plain");
            OutputStream out = response.getOutputStream();
            // The reply is form-encoded text such as oauth_token=A&oauth_token_secret=B, written
            // to the servlet stream. The output is closed before the empty JAX-RS response is
            // returned.
            OAuth.formEncode(OAuth.newList("oauth_token", accessor.requestToken, "oauth_token_secret", accessor.tokenSecret), out);
            out.close();
            return Response.ok().build();

        } catch (Exception e) {
        	return HMacOAuthProvider.handleException(e, request, response, true);
        }
    }

    /**
     * Last step of the handshake: it trades an authorized request token for an access token and
     * secret, in the same form-encoded format as processRequest.
     */
    public Response processAccess() throws IOException, ServletException
    {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("processAccess()");
        try {
            OAuthMessage requestMessage = OAuthServlet.getMessage(httpRequest, null);
            OAuthAccessor accessor = HMacOAuthProvider.getAccessor(requestMessage);

            HMacOAuthProvider.VALIDATOR.validateMessage(requestMessage, accessor);

            // make sure token is authorized
            if (!Boolean.TRUE.equals(accessor.getProperty("authorized"))) {
                OAuthProblemException problem = new OAuthProblemException("permission_denied");
                throw problem;
            }

            // generate access token and secret
            HMacOAuthProvider.generateAccessToken(accessor);

            httpResponse.setContentType("text/plain");
            OutputStream out = httpResponse.getOutputStream();
            OAuth.formEncode(OAuth.newList("oauth_token", accessor.accessToken, "oauth_token_secret", accessor.tokenSecret), out);
            out.close();
            return Response.ok().build();
        } catch (Exception e) {
        	return HMacOAuthProvider.handleException(e, httpRequest, httpResponse, true);
        }
    }

    /**
     * Creates and stores a provisional key, then writes {"key": value} as JSON directly to the
     * servlet response.
     */
    private void returnConsumerKey(FriendRequest friendData) throws Exception
    {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("returnConsumerKey()");
			LOGGER.debug("FriendData: "+friendData.toString());
		}
		httpResponse.setContentType(MediaType.APPLICATION_JSON);
		PrintWriter out = httpResponse.getWriter();
		String consumerKey = generateProvisionalKey(friendData);
		JsonObject key = new JsonObject();
		key.addProperty("key", consumerKey);
		out.print(key);
		out.close();
    }

    /**
     * Tries a reverse lookup of the client's address to get a readable name. If the lookup throws,
     * it logs a warning and falls back to the raw getRemoteHost value.
     */
    private String getRemoteHost() {
		// Look up the host name of the originating client
		try { return InetAddress.getByName(httpRequest.getRemoteHost()).getCanonicalHostName(); }
		catch(Exception e) {
			LOGGER.warn(Messages.getCatalogString("HMacOAuthService_UnableToLookUpConsumerHostname"), e);
			return httpRequest.getRemoteHost();
		}
    }

	/**
	 * Makes a new consumer key with generateSecureHash and saves a JIRAOAuthConfig built from it
	 * and the request data. It then marks the key in the OAuth index, so it shows up in the
	 * listings used by the manager pages.
	 */
	private String generateProvisionalKey(FriendRequest friendData) throws Exception {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("generateProvisionalKey()");
			LOGGER.debug("FriendData: "+friendData.toString());
		}
		// Generate a new consumer key
		String consumerKey = JIRAUtility.generateSecureHash();
		// A consumer that gives no name is labelled with its host name, so admins can tell entries
		// apart.
		if (friendData.getName() == null || friendData.getName().equals(""))
			friendData.setName(getRemoteHost());
		JIRAOAuthConfig jOAuthConfig = new JIRAOAuthConfig(consumerKey, friendData);
		DatastoreFactory.getInstance().setValue(jOAuthConfig);
        DatastoreFactory.getInstance().updateOAuthIndex(jOAuthConfig.getConsumerKey(), true);
        return jOAuthConfig.getConsumerKey();
    }

    /**
     * Sends the user back to the consumer after approval. Either it prints a plain-text success
     * message, or it answers with a 302 to a callback that carries oauth_token.
     */
    private Response returnToConsumer(
    		HttpServletRequest request, 
    		HttpServletResponse response,
            OAuthAccessor accessor) throws IOException, ServletException, URISyntaxException
	{
    	if (LOGGER.isDebugEnabled()) LOGGER.debug("returnToConsumer()");
        // send the user back to site's callBackUrl
        String callback = request.getParameter("oauth_callback");
        // The "none" sentinel from the authorize pages gives way to the consumer's registered
        // callback when there is one.
        if ("none".equals(callback)
                && accessor.consumer.callbackURL != null
                && accessor.consumer.callbackURL.length() > 0) {
            // fall back to the consumer's registered callback
        	callback = accessor.consumer.callbackURL;
        }
        if ("none".equals(callback)) {
            response.setContentType("text/plain");
            PrintWriter out = response.getWriter();
            out.println(MessageFormat.format(Messages.getCatalogString("HMacOAuthService_SuccessfullyAuthorized"), accessor.consumer.getProperty("description")));
            out.close();
            return Response.ok().build();
        } else {
            // An absent callback parameter also falls back to the registered URL.
            if (callback == null || callback.length() <= 0) {
            	callback = accessor.consumer.callbackURL;
            }
            // The callback bound in the signed request-token call takes priority. Only if there is
            // none does the registered URL become the reference.
            String trusted = (String) accessor.getProperty("request_callback");
            if (trusted == null) trusted = accessor.consumer.callbackURL;
            // A callback on a different scheme, host or port is replaced by the trusted one. For
            // example, a form callback on another host is swapped for the bound URL, while a
            // different path on the same host and port is kept.
            if (trusted != null && trusted.length() > 0 && !sameOrigin(callback, trusted)) {
            	callback = trusted;
            }
            String token = accessor.requestToken;
            if (token != null) {
            	// The request token is added as a query parameter, so the consumer knows which
            	// token to exchange at access_token.
            	callback = OAuth.addParameters(callback, "oauth_token", token);
            }
            // The status and Location are set on the servlet response and also on the returned
            // JAX-RS response.
            response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
            response.setHeader("Location", callback);
            return Response.status(HttpServletResponse.SC_MOVED_TEMPORARILY).location(new URI(callback)).build();
        }
    }

    /**
     * Two URIs match only when both have a scheme and host that are equal ignoring case, and their
     * ports are equal. URI.getPort returns -1 when no port is given, so a URL with an explicit :80
     * and one without a port do not match. A relative URI has no scheme and never matches, and
     * text that cannot be parsed gives false.
     */
    private static boolean sameOrigin(String a, String b) {
    	if (a == null || b == null) return false;
    	try {
    		URI x = new URI(a);
    		URI y = new URI(b);
    		return x.getScheme() != null && x.getScheme().equalsIgnoreCase(y.getScheme())
    			&& x.getHost() != null && x.getHost().equalsIgnoreCase(y.getHost())
    			&& x.getPort() == y.getPort();
    	} catch (URISyntaxException e) {
    		return false;
    	}
    }

    private String getSessionId() {
    	if(httpRequest == null) return null;
    	// getSession() creates a session when none exists, so a first-time visitor still gets an
    	// id that postAuthorize can record.
    	HttpSession session = httpRequest.getSession();
    	if(session == null) return null;
    	return session.getId();
    }
}
