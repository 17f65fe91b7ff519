/*
 * Holds one work item row from a query response. The title and modified date are read from the
 * resource at construction, while id and type are filled in afterwards by the response reader that
 * created the row.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;

import org.eclipse.jdt.annotation.Nullable;

public class WorkItemQueryResult {
	/**
	 * id and type stay null until they are set, which is why their getters are marked Nullable.
	 */
	private String id;
	private String type;
	private final String summary;
	private final String lastModifiedDate;

	public WorkItemQueryResult(Resource resource, Model rdfModel) {
		summary = resource.getProperty(rdfModel.getProperty("http://purl.org/dc/terms/title")).getString();
		lastModifiedDate = resource.getProperty(rdfModel.getProperty("http://purl.org/dc/terms/modified"))
				.getString();
	}

	@Nullable
	public String getId() {
		return id;
	}

	@Nullable
	public String getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSummary() {
		return summary;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
}
