/*
 * A project query result that adds an optional parent project reference to the base result fields.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class ProjectResult extends Result {
    
	@SerializedName("Parent")
	@Nullable
	private Reference parent;
    
    /**
     * Gson can use this no-argument constructor, which leaves the parent null.
     */
    public ProjectResult() {
    
    }
    
    public ProjectResult(String referenceUri, String refObjectName) {
    	super(referenceUri, refObjectName);
    }

    public ProjectResult(String referenceUri, String refObjectName, Reference parent) {
	super(referenceUri, refObjectName);
	this.parent = parent;
    }


	@Nullable
	public Reference getParent() {
		return parent;
	}
	
	/**
	 * Labels the output with Result's simple name and lists the uri, the reference name and the
	 * parent.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(Result.class)
				.add("uri", getReferenceUri())
				.add("referenceObjectName", getReferenceObjectName())
				.add("parent", getParent())
				.toString();
	}

}
