/*
 * Wraps the RDF description of one allowed value of an RTC attribute and turns it into a
 * ValueWithLabel whose id comes either from its identifier property or from its URI. The static
 * sort first indexes the values by URI, then gives each one a string sort key, and then orders the
 * list by those keys. Iterations, meaning values with a timeline property, get keys built by
 * walking up their parent chain, so each child lands right after its parent. Any other value is
 * keyed by the resource id taken from its URI.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents an allowed value of an RTC attribute, read from its RDF description. Iterations are sorted by their
 * timeline, parent iteration, start date and title.
 * 
 */
public class RtcAllowedValueResponse extends OslcResource {

	/**
	 * Set only by assignSortKeys during sort, so it stays null on any instance that has not been
	 * through a sort.
	 */
	@Nullable
	private String sortKey;

	public RtcAllowedValueResponse(Model rdfModel) {
		super(rdfModel);
	}

	/**
	 * Needs at least one resource carrying dc:title, otherwise checkState throws
	 * IllegalStateException. The URI of the first such resource the iterator yields is stored as
	 * the resourceUri extra property.
	 */
	public ValueWithLabel asValueWithLabel(boolean isEnumeration) {
		ResIterator resourceIterator = rdfModel.listResourcesWithProperty(rdfModel
				.getProperty("http://purl.org/dc/terms/title"));
		Preconditions.checkState(resourceIterator.hasNext(), "Cannot create " + ValueWithLabel.class.getSimpleName()
				+ " with no title property");
		Resource resource = resourceIterator.next();
		Map<String, String> additionalProperties = new HashMap<String, String>();
		additionalProperties.put("com.selvovo.connector.ibm.oslc.resourceUri", resource.getURI());
		return ValueWithLabel.create(getId(isEnumeration), getTitle(), additionalProperties);
	}

	/**
	 * Enumeration values use their own identifier property, while any other value uses the id that
	 * OslcUtil derives from its URI.
	 */
	private String getId(boolean isEnumeration) {
		if (isEnumeration) {
			return getIdentifier();
		}
		return OslcUtil.getResourceIdFromUri(getURI());
	}

	private String getParentUri() {
		return asStringOrEmpty("http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/parent");
	}

	private String getStartDate() {
		return asStringOrEmpty("http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/startDate");
	}

	private String getTimeLine() {
		return asStringOrEmpty("http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/timeline");
	}

	/**
	 * Returns a literal's string form or a resource's URI, and returns "" when the property has no
	 * value, so callers can test for empty instead of null.
	 */
	private String asStringOrEmpty(String propertyName) {
		RDFNode rdfNode = getSinglePropertyValue(propertyName);
		if (rdfNode != null) {
			if (rdfNode.isLiteral()) {
				return rdfNode.asLiteral().getString();
			} else {
				return rdfNode.asResource().getURI();
			}
		}
		return "";
	}

	/**
	 * Keys must be assigned before sorting, because getSortKeyChecked throws NullPointerException
	 * for any value without a key.
	 */
	public static void sort(List<RtcAllowedValueResponse> allowedValues) {
		Map<String, RtcAllowedValueResponse> valuesByUri = mapValuesByUri(allowedValues);
		assignSortKeys(allowedValues, valuesByUri);
		Collections.sort(allowedValues, new Comparator<RtcAllowedValueResponse>() {
			@Override
			public int compare(@Nullable RtcAllowedValueResponse response1, @Nullable RtcAllowedValueResponse response2) {
				return Preconditions.checkNotNull(response1).getSortKeyChecked()
						.compareTo(Preconditions.checkNotNull(response2).getSortKeyChecked());
			}
		});
	}

	private String getSortKeyChecked() {
		return Preconditions.checkNotNull(sortKey);
	}

	private static Map<String, RtcAllowedValueResponse> mapValuesByUri(List<RtcAllowedValueResponse> allowedValues) {
		Map<String, RtcAllowedValueResponse> valuesByUri = new HashMap<String, RtcAllowedValueResponse>();
		for (RtcAllowedValueResponse value : allowedValues) {
			valuesByUri.put(value.getURI(), value);
		}
		return valuesByUri;
	}

	/**
	 * A value counts as an iteration when its timeline property is not empty.
	 */
	private static void assignSortKeys(List<RtcAllowedValueResponse> allowedValues,
			Map<String, RtcAllowedValueResponse> valuesByUri) {
		for (RtcAllowedValueResponse value : allowedValues) {
			if (isIteration(value)) {
				value.sortKey = createIterationSortKey(value, valuesByUri);
			} else {
				value.sortKey = OslcUtil.getResourceIdFromUri(value.getURI());
			}
		}
	}

	private static boolean isIteration(RtcAllowedValueResponse value) {
		return !Strings.isNullOrEmpty(value.getTimeLine());
	}

	/**
	 * Recurses to the parent listed in valuesByUri and appends the start date and the title. For
	 * example, a root with timeline "tl", start "s1" and title "Rel" gets "tls1Rel", and its child
	 * with start "s2" and title "Spr" gets "tls1Rels2Spr". The parent's key is a prefix of the
	 * child's key, so the parent sorts first.
	 */
	private static String createIterationSortKey(RtcAllowedValueResponse value,
			Map<String, RtcAllowedValueResponse> valuesByUri) {
		String key = "";
		// If the parent URI is not among the sorted values, the key starts empty and the timeline
		// is not used.
		if (!Strings.isNullOrEmpty(value.getParentUri())) {
			RtcAllowedValueResponse parent = valuesByUri.get(value.getParentUri());
			if (parent != null) {
				key = createIterationSortKey(parent, valuesByUri);
			}
		} else {
			key = value.getTimeLine();
		}
		return key + value.getStartDate() + value.getTitle();
	}

}
