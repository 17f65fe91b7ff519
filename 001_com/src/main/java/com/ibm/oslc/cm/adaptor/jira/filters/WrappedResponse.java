package com.ibm.oslc.cm.adaptor.jira.filters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A response view that remembers the status set on it, so a filter can read it after the chain.
 */
public class WrappedResponse extends HttpServletResponseWrapper
{
	private int status = SC_OK;

	public WrappedResponse(HttpServletResponse response)
	{
		super(response);
	}

	public void setStatus(int sc)
	{
		status = sc;
		super.setStatus(sc);
	}

	public void sendError(int sc) throws IOException
	{
		status = sc;
		super.sendError(sc);
	}

	public void sendError(int sc, String msg) throws IOException
	{
		status = sc;
		super.sendError(sc, msg);
	}

	public void sendRedirect(String location) throws IOException
	{
		status = SC_MOVED_TEMPORARILY;
		super.sendRedirect(location);
	}

	public int getStatus()
	{
		return status;
	}
}
