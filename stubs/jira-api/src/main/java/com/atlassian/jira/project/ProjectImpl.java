// Stand-in for Jira's ProjectImpl (a project value); the Jira server is not served.
package com.atlassian.jira.project;

import java.util.HashMap;
import java.util.Map;

import org.ofbiz.core.entity.GenericValue;

public class ProjectImpl implements Project {
	private final Long id;
	private final String key;
	private final String name;
	private final String description;
	private final String url;

	public ProjectImpl(Long id, String key, String name, String description, String url) {
		this.id = id;
		this.key = key;
		this.name = name;
		this.description = description;
		this.url = url;
	}

	public Long getId() { return id; }
	public String getKey() { return key; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public String getUrl() { return url; }

	/**
	 * Each call builds a new GenericValue holding only id, key, name and description, with no url,
	 * instead of returning a stored entity.
	 */
	public GenericValue getGenericValue() {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("id", id);
		fields.put("key", key);
		fields.put("name", name);
		fields.put("description", description);
		return new GenericValue("Project", fields);
	}
}

