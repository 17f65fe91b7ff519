/*
 * Response-side data bus that exposes the objects of its contentPack element.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "NikuDataBus")
class CaPpmReadContentPackResponseNikuDataBus extends CaPpmNikuDataBus {

	@XmlElement(name = "contentPack", namespace = "http://www.niku.com/xog/Object")
	@Nullable
	private ResponseContentPack contentPack;

	/**
	 * Throws IllegalStateException when the contentPack element was absent; otherwise it delegates
	 * to the content pack for its object list.
	 */
	List<ContentPackObject> getObjects() {
		Preconditions.checkState(contentPack != null, "Null niku data bus");
		return contentPack.getObjects();
	}

}
