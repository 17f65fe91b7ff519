/*
 * Servlet filter that, when the web container configuration turns on referer restriction, compares
 * the host in the Referer header with the Host header minus any port. A mismatch gets a 400
 * response. A request passes on to the chain unchanged if either header is absent, the Referer
 * does not parse as a URL, or no configuration is set. The injected manager is read on every
 * request, so a configuration change takes effect without re-creating the filter.
 */
package com.selvovo.internal.sync.web.core;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.server.core.web.container.WebContainerManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Rejects requests whose referer host doesn't match the Host header, when the configuration restricts the referer.
 * 
 */
public class RefererFilter implements Filter {
    private static final Logger logger = Logger.getLogger(RefererFilter.class);

    private final WebContainerManager manager;

    @Inject
    public RefererFilter(WebContainerManager manager) {
        this.manager = Preconditions.checkNotNull(manager);
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        // Casts without checking, so the filter expects HTTP requests and responses.
        doFilter((HttpServletRequest) request, (HttpServletResponse) response, chain);
    }

    private void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // With no configuration or restriction off, the whole check is skipped.
        if (manager.getConfiguration() != null && manager.getConfiguration().getRestrictReferer()) {
            String referer = request.getHeader("Referer");
            String headerHost = request.getHeader("Host");
            if (!Strings.isNullOrEmpty(referer) && !Strings.isNullOrEmpty(headerHost)) {
                try {
                    URL refererUrl = new URL(referer);
                    String refererHost = refererUrl.getHost();
                    if (headerHost.indexOf(':') > 0) {
                        headerHost = headerHost.substring(0, headerHost.indexOf(':'));
                    }
                    // Objects.equal compares exactly, so hosts differing only in letter case are
                    // rejected.
                    if (!Objects.equal(refererHost, headerHost)) {
                        logger.debug("Referer host '" + refererHost + "' does not match header host '" + headerHost
                                + "'");
                        response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Referer host invalid");
                        // Returning here keeps the request from reaching the rest of the chain.
                        return;
                    }

                } catch (MalformedURLException e) {
                    // Ignore
                    if (logger.isTraceEnabled()) {
                        // A malformed referer is not rejected; control falls through to the chain
                        // below.
                        logger.trace("Error parsing referer: " + e.getMessage());
                    }
                }
            }
        }
        chain.doFilter(request, response);
    }

    public void init(FilterConfig filterConfig) throws ServletException {
    }

}
