/*
 * Response-side NikuDataBus that exposes the objects of the contentPack element.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NikuDataBus")
class PpmReadContentPackResponseNikuDataBus extends PpmNikuDataBus {

	@XmlElement(name = "contentPack", namespace = "http://www.niku.com/xog/Object")
	private ResponseContentPack contentPack;

	List<ContentPackObject> getObjects() {
		// A reply without contentPack fails here with IllegalStateException instead of a
		// NullPointerException later.
		Preconditions.checkState(contentPack != null, "Null niku data bus");
		return contentPack.getObjects();
	}

}
