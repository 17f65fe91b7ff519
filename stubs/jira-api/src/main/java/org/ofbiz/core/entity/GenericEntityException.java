// Stand-in for Jira's GenericEntityException (ofbiz entity engine: a storage failure); the Jira server is not served.
package org.ofbiz.core.entity;

public class GenericEntityException extends Exception {
	private static final long serialVersionUID = 1L;

	public GenericEntityException(String message) {
		super(message);
	}
}

