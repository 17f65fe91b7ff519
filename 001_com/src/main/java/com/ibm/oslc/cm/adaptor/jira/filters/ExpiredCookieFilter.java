package com.ibm.oslc.cm.adaptor.jira.filters;

import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Filters all requests and responses and makes sure that if the client does not
 * have a session that one gets created.
 */
public class ExpiredCookieFilter implements Filter
{
    protected static Logger LOGGER = Logger.getLogger(ExpiredCookieFilter.class);

    /**
     * Creates a session if none exists. If the request carries a duplicated
     * "text/plain, text/plain" Content-Type, it is replaced by a single
     * "text/plain" and a warning is logged. The request is then passed on
     * down the chain.
     * 
     * @param req
     * @param res
     * @param chain
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException
    {
		// Only HTTP traffic is expected here. The cast throws ClassCastException for any other
		// request.
		final HttpServletRequest request = (HttpServletRequest) req;
		if (LOGGER.isDebugEnabled())
		{
		    LOGGER.debug("doFilter()"); 
		    LOGGER.debug("Get a new session if one doesn't exist for the request."); 
		}
        // This runs first and unconditionally, so both paths below pass on a request that already
        // has a session.
        request.getSession(true);	//Create a session for the request if one doesn't exist
        if (request instanceof HttpServletRequest)
		{
            final HttpServletRequest httpRequest = request;
            final String ct = httpRequest.getContentType();
            // Only this exact duplicated value is rewritten. Any other Content-Type, including
            // null, goes down the chain untouched.
            if ("text/plain, text/plain".equals(ct))
            {
            	final WrappedRequest wrappedRequest = new WrappedRequest(httpRequest);
            	LOGGER.warn(MessageFormat.format(Messages.getCatalogString("ExpiredCookieFilter_RemovingRedundantContentType"), ct));
            	wrappedRequest.setOrverrideContentType("text/plain");
            	chain.doFilter(wrappedRequest, res);
            	// Returning here keeps the chain from being invoked a second time with the
            	// unwrapped request.
            	return;
            }
        }
		chain.doFilter(request, res);
    }

	public void init(FilterConfig config) throws ServletException{}
	public void destroy() {}
}
