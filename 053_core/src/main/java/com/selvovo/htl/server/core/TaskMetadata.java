/*
 * Gathers the metadata for one task: attribute metadata and comment metadata in maps keyed by
 * string, a map from common ids to attribute ids, an ordered list of sections, the synchronization
 * state and the repository. The collections start empty and each field is read and replaced
 * through its own getter and setter.
 */
package com.selvovo.htl.server.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This object represents metadata about a {@link Task}. This includes information about each attribute and additional
 * metadata about a task such as synchronization status.
 *
 */
public class TaskMetadata {

	/**
	 * The maps and section list start empty rather than null, so a fresh instance can be read or
	 * filled without null checks; the setters replace them outright, and passing null makes the
	 * matching getter return null.
	 */
	private Map<String, String> commonIdToAttributeId = new HashMap<String, String>();
	private Map<String, AttributeMetadata> attributes = new HashMap<String, AttributeMetadata>();
	private Map<String, CommentMetadata> comments = new HashMap<String, CommentMetadata>();
	private List<Section> sections = new ArrayList<Section>();
	/**
	 * Null until set; no default state is assumed.
	 */
	private SynchronizationState synchronizationState;
	private Repository repository;

	/**
	 * Returns the live map, so entries added through it change this metadata.
	 */
	public Map<String, AttributeMetadata> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, AttributeMetadata> attributeMetadata) {
		this.attributes = attributeMetadata;
	}

	public Map<String, CommentMetadata> getComments() {
		return comments;
	}

	public void setComments(Map<String, CommentMetadata> commentMetadata) {
		this.comments = commentMetadata;
	}

	public Map<String, String> getCommonIdToAttributeId() {
		return commonIdToAttributeId;
	}

	public void setCommonIdToAttributeId(Map<String, String> commonIdToAttributeId) {
		this.commonIdToAttributeId = commonIdToAttributeId;
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	public SynchronizationState getSynchronizationState() {
		return synchronizationState;
	}

	public void setSynchronizationState(SynchronizationState synchronizationState) {
		this.synchronizationState = synchronizationState;
	}

	public Repository getRepository() {
		return repository;
	}

	public void setRepository(Repository repository) {
		this.repository = repository;
	}

}
