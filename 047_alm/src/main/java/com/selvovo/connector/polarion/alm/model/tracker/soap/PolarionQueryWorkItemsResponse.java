/*
 * Unmarshals the queryWorkItems reply into a list of work items and hands callers an immutable
 * copy of it.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "queryWorkItemsResponse")
public class PolarionQueryWorkItemsResponse extends SoapBody {

	/**
	 * With no name given, each element named queryWorkItemsReturn in either namespace becomes one
	 * list entry.
	 */
	@XmlElements({ @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl"),
			@XmlElement(namespace = "http://ws.polarion.com/TrackerWebService") })
	private List<PolarionWorkItem> queryWorkItemsReturn;

	@NonNull
	public List<PolarionWorkItem> getQueryWorkItemsReturn() {
		// Returns an empty list when nothing matched or the element was absent; copyOf snapshots
		// the field and throws on a null entry.
		return queryWorkItemsReturn == null ? ImmutableList.<PolarionWorkItem> of() : ImmutableList
				.copyOf(queryWorkItemsReturn);
	}

}
