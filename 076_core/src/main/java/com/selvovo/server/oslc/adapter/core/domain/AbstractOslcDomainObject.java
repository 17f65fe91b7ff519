/*
 * Serializable base for domain objects that adds no state or behaviour.
 */
package com.selvovo.server.oslc.adapter.core.domain;

import java.io.Serializable;

public class AbstractOslcDomainObject implements Serializable {

	private static final long serialVersionUID = 1L;

}
