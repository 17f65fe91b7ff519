/*
 * Turns the reply to getAllEnumOptionsForId into a list of enum options and gives callers only the
 * valid ones. Unmarshalling fills the list from return elements in either of the two service
 * namespaces. getAllEnumOptions then turns that raw list into an immutable, filtered copy.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionEnumOption;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getAllEnumOptionsForIdResponse")
public class PolarionGetAllEnumOptionsForIdResponse extends SoapBody {

	private static final String ELEMENT_NAME = "getAllEnumOptionsForIdReturn";

	/**
	 * Both choices share one element name and differ only in namespace, so items qualified either
	 * way are added to this list.
	 */
	@XmlElements({
			@XmlElement(name = PolarionGetAllEnumOptionsForIdResponse.ELEMENT_NAME, namespace = "http://ws.polarion.com/TrackerWebService-impl"),
			@XmlElement(name = PolarionGetAllEnumOptionsForIdResponse.ELEMENT_NAME, namespace = "http://ws.polarion.com/TrackerWebService") })
	private List<PolarionEnumOption> allEnumOptions;

	@NonNull
	public List<PolarionEnumOption> getAllEnumOptions() {
		// A reply with no return elements leaves the field null, and the empty list stands in for
		// it.
		if (allEnumOptions == null) {
			return Collections.emptyList();
		}
		// Keeps the options whose isValid is true; with three unmarshalled options of which one is
		// invalid, the result holds two.
		return ImmutableList.copyOf(Iterables.filter(allEnumOptions, PolarionTrackerObject::isValid));
	}
}
