/*
 * Reads the ReadContentPackResponse body and finds an object by its code anywhere in the returned
 * content pack, including nested sub-objects.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "ReadContentPackResponse", namespace = "http://www.niku.com/xog/Object")
public class CaPpmReadContentPackResponse extends SoapBody {

	@XmlElement(name = "NikuDataBus", namespace = "http://www.niku.com/xog/Object")
	@Nullable
	private CaPpmReadContentPackResponseNikuDataBus nikuDataBus;

	/**
	 * Searches the flattened list in breadth-first order, so a top-level match wins over a nested
	 * one with the same code. If nothing matches, it throws IllegalStateException.
	 */
	public ContentPackObject getObject(String objectCode) {
		for (ContentPackObject object : getAllObjects()) {
			if (object.getCode().equals(objectCode)) {
				return object;
			}
		}
		throw new IllegalStateException(MessageFormat.format("Object {0} not found in content pack.", objectCode));
	}

	/**
	 * Walks the object tree with a queue. An object already collected, as judged by its equals, is
	 * skipped, so shared or repeated sub-objects are added only once. A response with no data bus
	 * fails with NullPointerException.
	 */
	private List<ContentPackObject> getAllObjects() {
		List<ContentPackObject> allObjects = new ArrayList<ContentPackObject>();
		LinkedList<ContentPackObject> toProcess = new LinkedList<ContentPackObject>(Preconditions.checkNotNull(
				nikuDataBus).getObjects());

		while (!toProcess.isEmpty()) {
			ContentPackObject object = toProcess.poll();
			if (!allObjects.contains(object)) {
				allObjects.add(object);
				toProcess.addAll(object.getSubObjects());
			}
		}
		return allObjects;
	}

}
