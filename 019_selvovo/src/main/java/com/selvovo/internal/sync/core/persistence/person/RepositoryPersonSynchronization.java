/*
 * Records each time a repository person was seen in one attribute during one synchronization run.
 * A row holds the time of the sighting and the person the mapping produced. Rows have a
 * database-generated surrogate id, so the same repository, person and attribute can appear in any
 * number of rows. The full constructor sets every column except id.
 */
package com.selvovo.internal.sync.core.persistence.person;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A person met in one attribute of a synchronized task, in one synchronization (its id), and whom the person mapping
 * mapped them to (null when unmapped).
 */
@Entity
@Table(name = "repository_person_synchronization")
public class RepositoryPersonSynchronization {

	/**
	 * Null until the row is inserted, because IDENTITY generation lets the database assign the
	 * value at insert time.
	 */
	private Long id;

	private String synchronizationId;

	private String repositoryUrl;

	private String personId;

	private String attributeLabel;

	private Timestamp timestamp;

	private String mappedPersonId;

	public RepositoryPersonSynchronization() {
	}

	/**
	 * Arguments follow the column order; mappedPersonId may be null, and id is left for the
	 * database to assign.
	 */
	public RepositoryPersonSynchronization(String synchronizationId, String repositoryUrl, String personId,
			String attributeLabel, Timestamp timestamp, String mappedPersonId) {
		this.synchronizationId = synchronizationId;
		this.repositoryUrl = repositoryUrl;
		this.personId = personId;
		this.attributeLabel = attributeLabel;
		this.timestamp = timestamp;
		this.mappedPersonId = mappedPersonId;
	}

	@Id
	@Column
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column
	public String getSynchronizationId() {
		return synchronizationId;
	}

	public void setSynchronizationId(String synchronizationId) {
		this.synchronizationId = synchronizationId;
	}

	@Column
	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public void setRepositoryUrl(String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}

	@Column
	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	@Column
	public String getAttributeLabel() {
		return attributeLabel;
	}

	public void setAttributeLabel(String attributeLabel) {
		this.attributeLabel = attributeLabel;
	}

	/**
	 * Mapped to the column syncTime instead of a column named after the property timestamp.
	 */
	@Column(name = "syncTime")
	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	@Column
	public String getMappedPersonId() {
		return mappedPersonId;
	}

	public void setMappedPersonId(String mappedPersonId) {
		this.mappedPersonId = mappedPersonId;
	}

	@Override
	public String toString() {
		// Leaves out id and timestamp and shows the mapping as "attributeLabel -> mappedPersonId",
		// which prints "null" after the arrow for an unmapped person.
		return "RepositoryPersonSynchronization [" + synchronizationId + ", " + repositoryUrl + ", " + personId + ", "
				+ attributeLabel + " -> " + mappedPersonId + "]";
	}
}
