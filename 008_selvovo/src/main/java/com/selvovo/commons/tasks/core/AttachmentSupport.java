/*
 * Describes how a repository handles task attachments: one enabled flag, an
 * AttachmentSupportAttribute for each of file name, description, file size and title, and whether
 * the description doubles as the comment. Instances are immutable and come either from Builder,
 * whose build hands everything to the private constructor for checking, or from the deprecated
 * public constructor, which maps SupportAttributeVolatility values onto shared attribute
 * constants. The deprecated getters map the attributes back to volatilities, so code written
 * against either form can read the same object.
 */
package com.selvovo.commons.tasks.core;

import org.eclipse.core.runtime.Assert;

public class AttachmentSupport {

	private final boolean enabled;

	private final AttachmentSupportAttribute fileName;

	private final AttachmentSupportAttribute description;

	private final boolean useDescriptionForComment;

	private final AttachmentSupportAttribute fileSize;

	private final AttachmentSupportAttribute title;

	

	/**
	 * Each volatility goes through the convert overload below, and title is fixed to DISABLED
	 * because no volatility is given for it. The null checks must run first, since a switch on a
	 * null enum throws NullPointerException. For example, STATIC file name, UNSUPPORTED
	 * description and VOLATILE file size give ENABLED_IDENTIFIER, DISABLED and ENABLED.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public AttachmentSupport(boolean supportsAttachments, SupportAttributeVolatility fileNameVolatility,
			SupportAttributeVolatility descriptionVolatility, boolean useDescriptionForComment,
			SupportAttributeVolatility fileSizeVolatility) {
		Assert.isNotNull(fileNameVolatility, "FilenameVolatility is a required parameter");
		Assert.isNotNull(descriptionVolatility, "DescriptionVolatility is a required parameter");
		
		Assert.isNotNull(fileSizeVolatility, "FilesizeVolatility is a required parameter");

		this.enabled = supportsAttachments;
		this.fileName = convert(fileNameVolatility);
		this.description = convert(descriptionVolatility);
		this.useDescriptionForComment = useDescriptionForComment;
		this.fileSize = convert(fileSizeVolatility);
		this.title = AttachmentSupportAttribute.DISABLED;
	}

	/**
	 * Disabled maps to UNSUPPORTED, an identifier to STATIC, and anything else enabled to
	 * VOLATILE. Required, rich text type and maximum length are dropped, so ENABLED_REQUIRED reads
	 * back as VOLATILE, and a round trip through the deprecated constructor then yields plain
	 * ENABLED.
	 */
	private SupportAttributeVolatility convert(AttachmentSupportAttribute attribute) {
		if (!attribute.isEnabled()) {
			return SupportAttributeVolatility.UNSUPPORTED;
		}
		if (attribute.isIdentifier()) {
			return SupportAttributeVolatility.STATIC;
		}
		return SupportAttributeVolatility.VOLATILE;
	}

	/**
	 * VOLATILE falls to the default branch and yields ENABLED.
	 */
	private AttachmentSupportAttribute convert(SupportAttributeVolatility volatility) {
		switch (volatility) {
		case UNSUPPORTED:
			return AttachmentSupportAttribute.DISABLED;
		case STATIC:
			return AttachmentSupportAttribute.ENABLED_IDENTIFIER;
		default:
			return AttachmentSupportAttribute.ENABLED;
		}
	}

	/**
	 * Only Builder.build calls this. Builder setters accept null, so a null given to, say,
	 * setFileName surfaces here as a failed assertion at build time. An enabled file size must
	 * carry neither a maximum length nor a rich text content type.
	 */
	private AttachmentSupport(boolean enabled, AttachmentSupportAttribute fileName, AttachmentSupportAttribute fileSize,
	        AttachmentSupportAttribute title, AttachmentSupportAttribute description, boolean useDescriptionForComment) {
		Assert.isNotNull(fileName, "fileName is a required parameter");
		Assert.isNotNull(fileSize, "fileSize is a required parameter");
		Assert.isNotNull(title, "title is a required parameter");
		Assert.isNotNull(description, "description is a required parameter");
		this.enabled = enabled;
		this.fileName = fileName;
		this.description = description;
		this.useDescriptionForComment = useDescriptionForComment;
		this.fileSize = fileSize;
		this.title = title;
		
		if (fileSize.isEnabled()) {
			Assert.isLegal(fileSize.getMaxLength() == null);
			Assert.isLegal(fileSize.getRichTextContentType() == null);
		}
	}

	@Deprecated
	public boolean supportsAttachments() {
	    return this.enabled;
    }

	/**
	 * Derived on each call from the stored attribute, so it reflects only its enabled and
	 * identifier flags.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public SupportAttributeVolatility getFileSizeVolatility() {
	    return convert(fileSize);
    }
	
	@SuppressWarnings("deprecation")
	@Deprecated
	public SupportAttributeVolatility getFileNameVolatility() {
	    return convert(fileName);
    }

	@SuppressWarnings("deprecation")
	@Deprecated
	public SupportAttributeVolatility getDescriptionVolatility() {
	    return convert(description);
    }

	public boolean useDescriptionForComment() {
	    return useDescriptionForComment;
    }

	public boolean isEnabled() {
	    return enabled;
    }

	public AttachmentSupportAttribute getFileName() {
	    return fileName;
    }


	public AttachmentSupportAttribute getDescription() {
	    return description;
    }

	public AttachmentSupportAttribute getFileSize() {
	    return fileSize;
    }

	public AttachmentSupportAttribute getTitle() {
	    return title;
    }

	/**
	 * Combines all six fields with the usual multiplier 31, using 1231 and 1237 for true and false
	 * as Boolean.hashCode does, so it agrees with equals.
	 */
	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((description == null) ? 0 : description.hashCode());
	    result = prime * result + (enabled ? 1231 : 1237);
	    result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
	    result = prime * result + ((fileSize == null) ? 0 : fileSize.hashCode());
	    result = prime * result + ((title == null) ? 0 : title.hashCode());
	    result = prime * result + (useDescriptionForComment ? 1231 : 1237);
	    return result;
    }

	/**
	 * Attributes compare by value through AttachmentSupportAttribute.equals, so a Builder result
	 * equals one from the deprecated constructor when the mapped attributes and flags match, both
	 * having title DISABLED.
	 */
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
	    AttachmentSupport other = (AttachmentSupport) obj;
	    if (description == null) {
		    if (other.description != null) {
			    return false;
		    }
	    } else if (!description.equals(other.description)) {
		    return false;
	    }
	    if (enabled != other.enabled) {
		    return false;
	    }
	    if (fileName == null) {
		    if (other.fileName != null) {
			    return false;
		    }
	    } else if (!fileName.equals(other.fileName)) {
		    return false;
	    }
	    if (fileSize == null) {
		    if (other.fileSize != null) {
			    return false;
		    }
	    } else if (!fileSize.equals(other.fileSize)) {
		    return false;
	    }
	    if (title == null) {
		    if (other.title != null) {
			    return false;
		    }
	    } else if (!title.equals(other.title)) {
		    return false;
	    }
	    if (useDescriptionForComment != other.useDescriptionForComment) {
		    return false;
	    }
	    return true;
    }

	@Override
    public String toString() {
	    return "AttachmentSupport [enabled=" + enabled + ", fileName=" + fileName + ", description=" + description
	            + ", useDescriptionForComment=" + useDescriptionForComment + ", fileSize=" + fileSize + ", title="
	            + title + "]";
    }



	/**
	 * Starts with everything off: both flags false and every attribute DISABLED. The flag setters
	 * can only switch on, so a reused builder cannot clear a flag. Attributes are stored as given
	 * and checked only in build, and each build returns a new instance from the current settings.
	 */
	public static class Builder {

		private boolean enabled = false;
		
		private boolean useDescriptionForComment = false; 
		
		private AttachmentSupportAttribute fileName = AttachmentSupportAttribute.DISABLED;
		
		private AttachmentSupportAttribute fileSize = AttachmentSupportAttribute.DISABLED;

		private AttachmentSupportAttribute description = AttachmentSupportAttribute.DISABLED;

		private AttachmentSupportAttribute title = AttachmentSupportAttribute.DISABLED;

		public Builder setEnabled() {
			this.enabled = true;
			return this;
		}
		
		public Builder setUseDescriptionForComment () {
			this.useDescriptionForComment = true;
			return this;
		}
		
		public Builder setFileName (AttachmentSupportAttribute fileName) {
			this.fileName = fileName;
			return this;
		}
		
		public Builder setFileSize (AttachmentSupportAttribute fileSize) {
			this.fileSize = fileSize;
			return this;
		}
		
		public Builder setDescription (AttachmentSupportAttribute description) {
			this.description = description;
			return this;
		}
		
		public Builder setTitle (AttachmentSupportAttribute title) {
			this.title = title;
			return this;
		}
		
		public AttachmentSupport build() {
			return new AttachmentSupport(enabled, fileName, fileSize, title, description, useDescriptionForComment);
		}
	}



}
