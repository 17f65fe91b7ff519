/*
 * Unmarshals the getWorkItemById reply into a single work item, which the getter returns as-is,
 * possibly null.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "getWorkItemByIdResponse")
public class PolarionGetWorkItemByIdResponse extends SoapBody {

	/**
	 * No name is given, so the element name is the field name; renaming the field changes which
	 * element is read.
	 */
	@XmlElements({ @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl"),
			@XmlElement(namespace = "http://ws.polarion.com/TrackerWebService") })
	PolarionWorkItem getWorkItemByIdReturn;

	/**
	 * Null when the reply carried no work item element in either namespace.
	 */
	@Nullable
	public PolarionWorkItem getGetWorkItemByIdReturn() {
		return getWorkItemByIdReturn;
	}
}
