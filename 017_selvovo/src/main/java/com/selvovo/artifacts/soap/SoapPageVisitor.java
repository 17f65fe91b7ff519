package com.selvovo.artifacts.soap;

/**
 * A SoapPageVisitor visits the full pages of response items that arise from a call to the {@link SoapClient}.
 * 
 * 
 * @see SoapClient#doPagedCall(Class, SoapBody, SoapPaginationStrategy, SoapPageVisitor)
 */
public abstract class SoapPageVisitor<T> {
	/**
	 * Receives each page response produced by a paged call on SoapClient.
	 */
	public abstract void acceptResponse(T response);
}
