package com.ibm.oslc.cm.adaptor.jira.filters;

import com.ibm.oslc.cm.adaptor.jira.JIRAUtility;
import com.ibm.oslc.cm.adaptor.jira.services.HMacOAuthProvider;
import com.ibm.oslc.cm.adaptor.jira.services.HMacOAuthService;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthMessage;
import net.oauth.server.OAuthServlet;

import org.apache.log4j.Logger;

/**
 * Filters all requests and responses, serves the OAuth request and access
 * token endpoints and validates OAuth signed requests before passing them on.
 */
public class HMacOAuthFilter implements Filter
{
    protected static Logger LOGGER = Logger.getLogger(HMacOAuthFilter.class);

    /**
     * Handles the OAuth token endpoints directly; for other requests carrying
     * an OAuth token or consumer key, validates the message and records the
     * authorized user on the request.
     * 
     * @param request
     * @param response
     * @param chain
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
		if (LOGGER.isDebugEnabled())
		    LOGGER.debug("doFilter()"); 
		
        // Non-HTTP traffic skips all OAuth handling and goes straight down the chain.
        if ((request instanceof HttpServletRequest) && (response instanceof HttpServletResponse))
		{
			HttpServletRequest httpRequest = (HttpServletRequest) request;
			final HttpServletResponse httpResponse = (HttpServletResponse) response;
			final String requestURI = httpRequest.getRequestURI();
			
	        WrappedRequest wrappedRequest = new WrappedRequest(httpRequest);
	        // An incoming WrappedRequest is reused, so overrides set by an earlier filter, such as
	        // a forced Content-Type, carry over.
	        if (request instanceof WrappedRequest)
	        	wrappedRequest = (WrappedRequest) request;
	        else
	        	wrappedRequest = new WrappedRequest(httpRequest);
	        final WrappedResponse wrappedResponse = new WrappedResponse(httpResponse);        
			
			if(LOGGER.isDebugEnabled())
			{
				LOGGER.debug(httpRequest.getMethod() + ' ' + httpRequest.getRequestURL());
				final Enumeration names = httpRequest.getHeaderNames();
				while (names.hasMoreElements())
				{
					final String name = (String) names.nextElement();
					if ("authorization".equalsIgnoreCase(name))	//Never log credentials
						LOGGER.debug(name + " = [hidden]");
					else
						LOGGER.debug(name  + " = "  + httpRequest.getHeader(name));
				}
			}
	        // These paths are tested first and with contains, so they pass without verification
	        // wherever they appear in the URI.
	        if ((requestURI.contains("oauth/manager")) ||
	            (requestURI.contains("oauth/consumer_key")) ||
	            (requestURI.contains("oauth/callback")))
	        {
				/* These services do not require OAuth verification. Proceed to the service. */
	        	chain.doFilter(request, response);
	        }
	        else if (requestURI.endsWith("oauth/access_token"))
			{
				/* This section handles the request for the OAuth access token from the consumer. */
				request.setAttribute("oslc_uses_oauth", "true");
				// The service writes the access token response itself. The chain is not called, so
				// nothing downstream sees this request.
				final HMacOAuthService oauthService = new HMacOAuthService(httpRequest, wrappedResponse);
	            oauthService.getAccessToken();
			}
	        else if (requestURI.endsWith("oauth/authorize") || requestURI.endsWith("oauth/authorizesession"))
			{
	        	/* This section handles the request from the client to authorize access to a consumer. */
	            request.setAttribute("oslc_uses_oauth", "true");
				// Unlike the token endpoints, the authorization pages go on down the chain,
				// flagged as OAuth through the request attribute.
				chain.doFilter(request, wrappedResponse);
			}
			else if (requestURI.endsWith("oauth/request_token"))
			{
				/* This section handles the request for an OAuth request token from the consumer. */
	            request.setAttribute("oslc_uses_oauth", "true");
				// The service answers the request token call directly, and the chain is not
				// called.
				final HMacOAuthService oauthService = new HMacOAuthService(httpRequest, wrappedResponse);
	            oauthService.postRequestToken();
			}
	        else
	        {
	        	// Builds the OAuth message from the request's headers and parameters. A null URL
	        	// means the request's own URL is used for the signature.
	        	final OAuthMessage requestMessage = OAuthServlet.getMessage(httpRequest, null);
	        	final String access_token = requestMessage.getToken();
	        	final String consumer_key = requestMessage.getConsumerKey();
				// A token takes precedence. The consumer key is consulted only when no token is
				// present.
				if (!JIRAUtility.isEmpty(access_token))
				{
					if(LOGGER.isDebugEnabled())
						LOGGER.debug("Includes OAuth access token"); 
	
	                try
	                {
	                    // Both the lookup and the validation throw on failure. The user is read
	                    // from the accessor only after the signature checks out.
	                    final OAuthAccessor accessor = HMacOAuthProvider.getAccessor(requestMessage);
						HMacOAuthProvider.VALIDATOR.validateMessage(requestMessage, accessor);
						final String userId = (String) accessor.getProperty("user");
	                    // These attributes go on the original request. The wrapper delegates
	                    // attribute reads, so downstream code still sees them.
	                    request.setAttribute("oslc_oauth_userid", userId);
	                    request.setAttribute("oslc_uses_oauth", "true");
	                    if (LOGGER.isDebugEnabled())
	    					LOGGER.debug("OAuth Authorized " + userId);
        	        	wrappedRequest.setRemoveAuthorization(true);	//Remove the Authorization header in downstream processing
						chain.doFilter(wrappedRequest, wrappedResponse);
	                }
	                catch (Exception e)
	                {
	                    // Any failure in lookup or validation goes to handleException, and the
	                    // request goes no further down the chain.
	                    HMacOAuthProvider.handleException(e, wrappedRequest, httpResponse, true);
	                }
				}
	            else if (!JIRAUtility.isEmpty(consumer_key))
				{
	            	/* No token: validate against the consumer alone */
	                try
	                {
						// Without a token, the accessor wraps only the consumer, and the user
						// comes from the consumer's own properties.
						final OAuthConsumer consumer = HMacOAuthProvider.getConsumer(requestMessage);

						final OAuthAccessor accessor = new OAuthAccessor(consumer);
						HMacOAuthProvider.VALIDATOR.validateMessage(requestMessage, accessor);
						final String userId = (String) consumer.getProperty("user");
	                    request.setAttribute("oslc_oauth_userid", userId);
	                    request.setAttribute("oslc_uses_oauth", "true");
	                    if (LOGGER.isDebugEnabled())
	    					LOGGER.debug("OAuth Authorized " + userId);
        	        	wrappedRequest.setRemoveAuthorization(true);	//Remove the Authorization header in downstream processing
						chain.doFilter(wrappedRequest, wrappedResponse);
	                }
	                catch (Exception e)
	                {
	                    HMacOAuthProvider.handleException(e, wrappedRequest, httpResponse, true);
	                }				
				}
				else	//No authorization exists
				{
					// The request passes through with no OAuth attributes set and its
					// Authorization header still visible.
					chain.doFilter(wrappedRequest, wrappedResponse);
				}
	        }
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Response Status = " + wrappedResponse.getStatus()); 
			
        }
        else
        {
			chain.doFilter(request, response);
        }
    }

	public void destroy() {}
	public void init(FilterConfig config) throws ServletException {}
}
