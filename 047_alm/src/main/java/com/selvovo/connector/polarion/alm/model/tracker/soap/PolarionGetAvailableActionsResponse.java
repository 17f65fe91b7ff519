/*
 * Unmarshals the getAvailableActions reply into a list of actions and hands callers an immutable
 * copy of it.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionAction;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getAvailableActionsResponse")
public class PolarionGetAvailableActionsResponse extends SoapBody {

	public static final String ELEMENT_NAME = "getAvailableActionsReturn";

	/**
	 * Both choices share one element name and differ only in namespace, and each matching element
	 * becomes one list entry.
	 */
	@XmlElements({
			@XmlElement(name = ELEMENT_NAME, namespace = "http://ws.polarion.com/TrackerWebService-impl"),
			@XmlElement(name = ELEMENT_NAME, namespace = "http://ws.polarion.com/TrackerWebService") })
	List<PolarionAction> polarionActions;

	@NonNull
	public List<PolarionAction> getPolarionActions() {
		// Returns an empty list when the reply had no actions; copyOf takes a snapshot, so later
		// changes to the field don't show through, and it throws on a null entry.
		return polarionActions == null ? ImmutableList.<PolarionAction> of() : ImmutableList.copyOf(polarionActions);
	}

}
