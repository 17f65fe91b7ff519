/*
 * Request body for queryWorkItems that carries a query string, a sort string and the list of
 * fields to return.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "queryWorkItems")
public class PolarionQueryWorkItemsRequest extends SoapBody {

	@XmlElement
	String query;

	@XmlElement
	String sort;

	/**
	 * Only this element carries an explicit namespace; each list entry is written as its own
	 * repeated fields element.
	 */
	@XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl")
	List<String> fields;

	/**
	 * Stores the list reference without copying it.
	 */
	public PolarionQueryWorkItemsRequest(@NonNull String query, @NonNull String sort, @NonNull List<String> fields) {
		this.query = query;
		this.sort = sort;
		this.fields = fields;
	}

	public PolarionQueryWorkItemsRequest() {
	}
}
