/*
 * Binds the objects wrapper element and the object children inside it, in the XOG object
 * namespace, to a list of ContentPackObject.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a response containing a list of content pack objects
 * 
 */
class ResponseContentPack {

	@XmlElementWrapper(name = "objects", namespace = CaPpmXogNamespaces.OBJECT_NAMESPACE)
	@XmlElement(name = "object", namespace = CaPpmXogNamespaces.OBJECT_NAMESPACE)
	private @Nullable List<ContentPackObject> contentPackObjects;

	/**
	 * Returns an empty immutable list when the wrapper element was missing, so callers can iterate
	 * without checking for null.
	 */
	List<ContentPackObject> getObjects() {
		return MoreObjects.firstNonNull(contentPackObjects, ImmutableList.<ContentPackObject> of());
	}

}
