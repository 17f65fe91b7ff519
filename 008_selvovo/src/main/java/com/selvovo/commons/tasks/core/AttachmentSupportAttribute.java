/*
 * Immutable value describing one attachment field: whether it is enabled, required or an
 * identifier, plus an optional rich text content type and maximum length. The constructor is
 * private, so every instance, the five shared constants included, comes from Builder.build, which
 * insists that a disabled attribute carries no other setting. equals and hashCode compare all five
 * fields, so a freshly built attribute equals the matching constant.
 */
package com.selvovo.commons.tasks.core;

import com.selvovo.commons.tasks.core.util.MediaType;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.Nullable;

public class AttachmentSupportAttribute {

	/**
	 * AttachmentSupport uses DISABLED as the default for every field and maps a STATIC volatility
	 * to ENABLED_IDENTIFIER.
	 */
	public static final AttachmentSupportAttribute DISABLED = new Builder().build();

	public static final AttachmentSupportAttribute ENABLED = new Builder().setEnabled().build();

	public static final AttachmentSupportAttribute ENABLED_REQUIRED = new Builder().setEnabled().setRequired().build();

	public static final AttachmentSupportAttribute ENABLED_IDENTIFIER = new Builder().setEnabled().setIdentifier().build();

	public static final AttachmentSupportAttribute ENABLED_REQUIRED_IDENTIFIER = new Builder().setEnabled().setIdentifier().setRequired().build();

	private final boolean enabled;

	private final boolean required;

	private final boolean identifier;

	/**
	 * Null when unset; AttachmentSupport rejects a non-null value here for an enabled file size.
	 */
	private final MediaType richTextContentType;

	/**
	 * Null when unset; setMaxLength stores any Integer unchecked, zero and negative values
	 * included.
	 */
	private final Integer maxLength;

	private AttachmentSupportAttribute(boolean enabled, boolean required, boolean identifier,
	        MediaType richTextContentType, Integer maxLength) {
		this.enabled = enabled;
		this.required = required;
		this.identifier = identifier;
		this.richTextContentType = richTextContentType;
		this.maxLength = maxLength;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isIdentifier() {
		return identifier;
	}

	@Nullable
	public MediaType getRichTextContentType() {
		return richTextContentType;
	}

	@Nullable
	public Integer getMaxLength() {
		return maxLength;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + (identifier ? 1231 : 1237);
		result = prime * result + ((maxLength == null) ? 0 : maxLength.hashCode());
		result = prime * result + (required ? 1231 : 1237);
		result = prime * result + ((richTextContentType == null) ? 0 : richTextContentType.hashCode());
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
		AttachmentSupportAttribute other = (AttachmentSupportAttribute) obj;
		if (enabled != other.enabled) {
			return false;
		}
		if (identifier != other.identifier) {
			return false;
		}
		if (maxLength == null) {
			if (other.maxLength != null) {
				return false;
			}
		} else if (!maxLength.equals(other.maxLength)) {
			return false;
		}
		if (required != other.required) {
			return false;
		}
		if (richTextContentType == null) {
			if (other.richTextContentType != null) {
				return false;
			}
		} else if (!richTextContentType.equals(other.richTextContentType)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "AttachmentSupportAttribute [enabled=" + enabled + ", required=" + required + ", identifier="
		        + identifier + ", richTextContentType=" + richTextContentType + ", maxLength=" + maxLength + "]";
	}

	/**
	 * The defaults give a disabled attribute with no content type or length. Setters can be called
	 * in any order, since the checks run only in build.
	 */
	public static class Builder {

		private boolean enabled = false;

		private boolean required = false;
		
		private boolean identifier = false;
		
		private MediaType richTextContentType;

		private Integer maxLength;

		public Builder setEnabled() {
			this.enabled = true;
			return this;
		}
		
		public Builder setRequired() {
			this.required = true;
			return this;
		}
		
		public Builder setIdentifier() {
			this.identifier = true;
			return this;
		}
		
		public Builder setRichTextContentType(MediaType richTextContentType) {
			this.richTextContentType = richTextContentType;
			return this;
		}
		
		public Builder setMaxLength(Integer maxLength) {
			this.maxLength = maxLength;
			return this;
		}
		
		/**
		 * An enabled attribute may combine any settings, but a disabled one needs required and
		 * identifier false and both optional values null; for example, new
		 * Builder().setRequired().build() fails the first assertion.
		 */
		public AttachmentSupportAttribute build() {
			if (!enabled) {
				Assert.isLegal(!required);
				Assert.isLegal(!identifier);
				Assert.isLegal(richTextContentType == null);
				Assert.isLegal(maxLength == null);
			}
			return new AttachmentSupportAttribute(this.enabled, this.required, this.identifier, this.richTextContentType, maxLength);
		}
		
	}

}
