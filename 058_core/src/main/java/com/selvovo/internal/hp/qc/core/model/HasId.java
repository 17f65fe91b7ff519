/*
 * Implemented by model objects that are identified by a numeric long id.
 */
package com.selvovo.internal.hp.qc.core.model;

public interface HasId {

	public long getId();
}
