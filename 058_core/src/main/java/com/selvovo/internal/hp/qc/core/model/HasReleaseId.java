/*
 * Lets model objects expose the numeric id of their associated release.
 */
package com.selvovo.internal.hp.qc.core.model;

public interface HasReleaseId {

	public long getReleaseId();

}
