package com.ibm.oslc.cm.adaptor.jira.filters;

import com.ibm.oslc.cm.adaptor.jira.SessionManager;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Filters all requests and records the last activity of the request's session.
 */
public class SessionActivityFilter implements Filter
{
    protected static Logger LOGGER = Logger.getLogger(SessionActivityFilter.class);

    /**
     * Records the session activity for the request with the SessionManager
     * and passes the request on down the chain.
     * 
     * @param req
     * @param res
     * @param chain
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException
    {
		// Only HTTP requests are expected. The cast throws ClassCastException for anything else.
		final HttpServletRequest request = (HttpServletRequest) req;
		if (LOGGER.isDebugEnabled())
		{
		    LOGGER.debug("doFilter() in getsession"); 
		    LOGGER.debug("Get a new session if one doesn't exist for the request."); 
		}
        if (request instanceof HttpServletRequest)
		{
        	// Activity is recorded before the chain runs, so it counts even if later processing
        	// throws.
        	SessionManager.recordLastActivitySession(request);
        }
		chain.doFilter(request, res);
    }

	public void destroy() {}
	public void init(FilterConfig config) throws ServletException {}
}
