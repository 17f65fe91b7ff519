/*
 * Turns the getEnumOptionsForIdWithControl reply into enum options and gives callers only the
 * valid ones. The public field keeps everything that was unmarshalled, while getAllEnumOptions
 * returns an immutable, filtered copy.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionEnumOption;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getEnumOptionsForIdWithControlResponse")
public class PolarionGetEnumOptionsForIdWithControlResponse extends SoapBody {

	private static final String ELEMENT_NAME = "getEnumOptionsForIdWithControlReturn";

	/**
	 * Both choices share one element name and differ only in namespace, so items qualified either
	 * way are added to this list.
	 */
	@XmlElements({
			@XmlElement(name = PolarionGetEnumOptionsForIdWithControlResponse.ELEMENT_NAME, namespace = "http://ws.polarion.com/TrackerWebService-impl"),
			@XmlElement(name = PolarionGetEnumOptionsForIdWithControlResponse.ELEMENT_NAME, namespace = "http://ws.polarion.com/TrackerWebService") })
	public List<PolarionEnumOption> allEnumOptions;

	@NonNull
	public List<PolarionEnumOption> getAllEnumOptions() {
		// A reply with no return elements leaves the field null, and the empty list stands in for
		// it.
		if (allEnumOptions == null) {
			return Collections.emptyList();
		}
		// The stream keeps options whose isValid is true; with five options and one invalid, four
		// remain, and copyOf then freezes that intermediate list.
		return ImmutableList.copyOf(allEnumOptions.stream().filter(PolarionTrackerObject::isValid)
				.collect(Collectors.toList()));
	}
}
