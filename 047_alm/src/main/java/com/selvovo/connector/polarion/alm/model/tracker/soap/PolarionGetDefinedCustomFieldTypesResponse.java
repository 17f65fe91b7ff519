/*
 * Unmarshals the getDefinedCustomFieldTypes reply into a list of custom fields and hands callers
 * an immutable copy of it.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getDefinedCustomFieldTypesResponse")
public class PolarionGetDefinedCustomFieldTypesResponse extends SoapBody {

	public static final String ELEMENT_NAME = "getDefinedCustomFieldTypesReturn";

	/**
	 * Elements with this name in either namespace are each added to the list.
	 */
	@XmlElements({
			@XmlElement(name = ELEMENT_NAME, namespace = "http://ws.polarion.com/TrackerWebService-impl"),
			@XmlElement(name = ELEMENT_NAME, namespace = "http://ws.polarion.com/TrackerWebService") })
	List<PolarionCustomField> customFieldTypes;

	@NonNull
	public List<PolarionCustomField> getCustomFieldTypes() {
		// Returns an empty list when the reply had no return elements; otherwise returns a
		// snapshot that later changes to the field don't reach, and copyOf throws on a null entry.
		return customFieldTypes == null ? ImmutableList.<PolarionCustomField> of() : ImmutableList
				.copyOf(customFieldTypes);
	}
}
