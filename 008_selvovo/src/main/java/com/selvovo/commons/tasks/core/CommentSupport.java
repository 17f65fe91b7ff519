/*
 * Immutable pair stating whether comments are supported and, if so, their content type; the
 * constructor enforces that the type is set exactly when comments are supported, and equals and
 * hashCode compare both fields.
 */
package com.selvovo.commons.tasks.core;

import com.selvovo.commons.tasks.core.util.MediaType;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.Nullable;

public class CommentSupport {

	private final boolean supportsComments;

	private final MediaType commentContentType;

	/**
	 * For example, (false, null) is accepted, while (true, null) and (false, a type) each fail an
	 * assertion, so getCommentContentType returns null only when comments are unsupported.
	 */
	public CommentSupport(boolean supportsComments, @Nullable MediaType commentContentType) {
		this.supportsComments = supportsComments;
		if (supportsComments) {
			Assert.isNotNull(commentContentType, "Comment content type must be set");
		}
		if (!supportsComments) {
			Assert.isTrue(commentContentType == null, "Comment content type cannot be set because comments are not supported");
		}
		this.commentContentType = commentContentType;
	}

	public boolean commentsSupported() {
		return supportsComments;
	}

	@Nullable
	public MediaType getCommentContentType() {
		return commentContentType;
	}

	/**
	 * Uses 1231 and 1237 for the flag, as Boolean.hashCode does.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((commentContentType == null) ? 0 : commentContentType.hashCode());
		result = prime * result + (supportsComments ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CommentSupport other = (CommentSupport) obj;
		if (commentContentType == null) {
			if (other.commentContentType != null) {
				return false;
			}
		} else if (!commentContentType.equals(other.commentContentType)) {
			return false;
		}
		if (supportsComments != other.supportsComments) {
			return false;
		}
		return true;
	}

}
