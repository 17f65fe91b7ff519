/*
 * Stores one row per pair of repository URL and person id. The pair is the composite primary key,
 * held in the nested embeddable Key. The entity's own URL and person-id accessors read and write
 * that key rather than keeping copies, so setting them on a new entity fills its key before the
 * entity is saved.
 */
package com.selvovo.internal.sync.core.persistence.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A person seen in a repository during synchronization.
 */
@Entity
@Table(name = "repository_person")
public class RepositoryPerson {

	@Embeddable
	public static class Key implements Serializable {

		private static final long serialVersionUID = 1L;

		private String repositoryUrl;

		private String personId;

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

		/**
		 * Hashes the same two fields that equals compares, so equal keys land in the same hash
		 * bucket when the persistence context looks up entities by identity.
		 */
		@Override
		public int hashCode() {
			return Objects.hash(repositoryUrl, personId);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Key)) {
				return false;
			}
			Key other = (Key) obj;
			// A null in the same field on both keys counts as a match, so a key with only the URL
			// set equals another key with only that same URL set.
			return Objects.equals(repositoryUrl, other.repositoryUrl) && Objects.equals(personId, other.personId);
		}
	}

	/**
	 * Created together with the entity so that setRepositoryUrl and setPersonId work on a fresh
	 * instance. After setKey, the delegating accessors act on the new key, and after setKey(null)
	 * they throw NullPointerException.
	 */
	private Key key = new Key();

	@EmbeddedId
	public Key getKey() {
		return key;
	}

	public void setKey(Key key) {
		this.key = key;
	}

	@Transient
	public String getRepositoryUrl() {
		return key.getRepositoryUrl();
	}

	public void setRepositoryUrl(String repositoryUrl) {
		key.setRepositoryUrl(repositoryUrl);
	}

	@Transient
	public String getPersonId() {
		return key.getPersonId();
	}

	public void setPersonId(String personId) {
		key.setPersonId(personId);
	}
}
