/*
 * Holds a ReadContentPack reply and finds an object by its code. The search covers the top-level
 * objects and their sub-objects at any depth.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.soap.SoapBody;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ReadContentPackResponse", namespace = "http://www.niku.com/xog/Object")
public class PpmReadContentPackResponse extends SoapBody {

	@XmlElement(name = "NikuDataBus", namespace = "http://www.niku.com/xog/Object")
	private PpmReadContentPackResponseNikuDataBus nikuDataBus;

	/**
	 * Returns the first match in breadth-first order. If nothing matches, it throws
	 * IllegalStateException naming the code.
	 */
	public ContentPackObject getObject(String objectCode) {
		for (ContentPackObject cpo : getAllObjects()) {
			if (cpo.getCode().equals(objectCode)) {
				return cpo;
			}
		}

		throw new IllegalStateException(MessageFormat.format("Object {0} not found in content pack.", objectCode));
	}

	private List<ContentPackObject> getAllObjects() {
		List<ContentPackObject> allObjects = Lists.newArrayList();

		// Fails with NullPointerException if the reply had no NikuDataBus.
		LinkedList<ContentPackObject> toProcess = Lists.newLinkedList(nikuDataBus.getObjects());

		// breadth-first walk over objects and their sub-objects, skipping ones already seen
		while (!toProcess.isEmpty()) {
			ContentPackObject object = toProcess.poll();
			// Repeats are found with equals. If top-level A lists B and B lists A again, and the
			// second A equals the first, the result is A, B, and the walk does not revisit A.
			if (allObjects.contains(object)) {
				continue;
			}
			allObjects.add(object);
			toProcess.addAll(object.getSubObjects());
		}

		return allObjects;
	}
}
