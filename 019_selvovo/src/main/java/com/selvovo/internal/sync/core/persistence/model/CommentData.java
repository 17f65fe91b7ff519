/*
 * Maps one row of the comment_hashes table, which is a count stored against a composite key made
 * of a source URL and a comment hash. Because @EmbeddedId sits on a getter, JPA reaches the key
 * and the count through the getters and setters rather than through the fields.
 */
package com.selvovo.internal.sync.core.persistence.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "comment_hashes")
public class CommentData {
	@Embeddable
	public static class Key implements Serializable {

		private String sourceUrl;
		private String commentHash;

		/**
		 * JPA needs this no-argument constructor to create the key when it loads a row.
		 */
		public Key() {
		}

		public Key(String sourceUrl, String commentHash) {
			this.sourceUrl = sourceUrl;
			this.commentHash = commentHash;
		}

		@Column
		public String getSourceUrl() {
			return sourceUrl;
		}

		public void setSourceUrl(String sourceUrl) {
			this.sourceUrl = sourceUrl;
		}

		@Column
		public String getCommentHash() {
			return commentHash;
		}

		public void setCommentHash(String commentHash) {
			this.commentHash = commentHash;
		}

		/**
		 * Two keys are equal only when both parts match. Objects.equals lets either part be null,
		 * and hashCode hashes the same two fields, so equal keys always give equal hashes.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			Key other = (Key) o;
			return Objects.equals(sourceUrl, other.sourceUrl) && Objects.equals(commentHash, other.commentHash);
		}

		@Override
		public int hashCode() {
			return Objects.hash(sourceUrl, commentHash);
		}
	}

	private Key key;

	private Integer count;

	@Column
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	@EmbeddedId
	public Key getKey() {
		return key;
	}

	public void setKey(Key key) {
		this.key = key;
	}

}
