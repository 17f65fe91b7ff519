/*
 * Wraps an HTTP request so downstream code sees altered headers: it can hide the Authorization
 * header, force a single Content-Type value and blank Accept-Encoding. Three fields, set after
 * construction, decide each change, and getHeader, getHeaders, getHeaderNames and getContentType
 * consult them on every call, so a setter affects only later reads. Header names are compared
 * case-insensitively, and all other headers pass through to the wrapped request.
 */
package com.ibm.oslc.cm.adaptor.jira.filters;

import com.ibm.oslc.cm.adaptor.jira.JIRAUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class WrappedRequest extends HttpServletRequestWrapper
{
	private boolean removeAuthorization;
	private String orverrideContentType;
	private boolean overrideAcceptEncoding;

    public WrappedRequest(HttpServletRequest request)
    {
        super(request);
    }

	public String getHeader(String name)
	{
    	// The checks run in order, so with Authorization removal on, a lookup of "AUTHORIZATION"
    	// returns null before the other overrides are considered; Accept-Encoding yields an empty
    	// string rather than null.
    	if (removeAuthorization && !JIRAUtility.isEmpty(name) && name.toLowerCase().equals("authorization"))	//Remove Authorization header
    		return null;
    	else if (!JIRAUtility.isEmpty(orverrideContentType) && name.toLowerCase().equals("content-type"))	//Force the Content-Type header to be specific
    		return orverrideContentType;
    	else if (overrideAcceptEncoding && !JIRAUtility.isEmpty(name) && name.toLowerCase().equals("accept-encoding"))	//Force the Accept-Encoding header to be empty
    		return "";
		return super.getHeader(name); 	//return all other headers
	}

	public Enumeration getHeaders(String name)
	{
    	if (removeAuthorization && !JIRAUtility.isEmpty(name) && name.toLowerCase().equals("authorization"))	//Remove Authorization header
    		return Collections.enumeration(Collections.EMPTY_LIST);
    	else if (!JIRAUtility.isEmpty(orverrideContentType) && name.toLowerCase().equals("content-type"))	//Force the Content-Type header to be specific
    	{
			// Wraps the single forced value in a one-element list, so callers iterating all
			// Content-Type values see only it, e.g. "text/plain".
			final List<String> contentTypeHeader = new ArrayList<String>();
			contentTypeHeader.add(orverrideContentType);
    		return Collections.enumeration(contentTypeHeader);
    	}
    	else if (overrideAcceptEncoding && !JIRAUtility.isEmpty(name) && name.toLowerCase().equals("accept-encoding"))	//Force the Accept-Encoding header to be empty
    		return Collections.enumeration(Collections.EMPTY_LIST);
    	else
    		return super.getHeaders(name);
	}
    
	public Enumeration getHeaderNames()
	{
		Enumeration sup = super.getHeaderNames();
		// Only the Authorization name is filtered, and only when removal is on; the other
		// overrides change values, not the list of names.
		if (removeAuthorization)
		{
			List ret = new ArrayList();
			while (sup.hasMoreElements())
			{
				String name = (String) sup.nextElement();
				if (!JIRAUtility.isEmpty(name) && name.toLowerCase().equals("authorization"))	//Remove Authorization header
					continue;
				else
					ret.add(name);
			}
			sup = Collections.enumeration(ret);
		}
		return sup;
	}

	public String getContentType()
	{
    	// Kept in step with getHeader, so a servlet reading the content type either way gets the
    	// same forced value.
    	if (!JIRAUtility.isEmpty(orverrideContentType))	//Force the Content-Type header to be specific
    		return orverrideContentType;
    	else
    		return super.getContentType();
	}

	public boolean isRemoveAuthorization()
	{
		return removeAuthorization;
	}

	public void setRemoveAuthorization(boolean removeAuthorization)
	{
		this.removeAuthorization = removeAuthorization;
	}

	public String getOrverrideContentType() 
	{
		return orverrideContentType;
	}

	public void setOrverrideContentType(String orverrideContentType) 
	{
		this.orverrideContentType = orverrideContentType;
	}

	public boolean isOverrideAcceptEncoding() 
	{
		return overrideAcceptEncoding;
	}

	public void setOverrideAcceptEncoding(boolean overrideAcceptEncoding) 
	{
		this.overrideAcceptEncoding = overrideAcceptEncoding;
	}
}
