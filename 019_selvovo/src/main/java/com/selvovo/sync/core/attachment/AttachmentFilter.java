package com.selvovo.sync.core.attachment;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncAttachment;
import com.selvovo.sync.core.util.Validating;

import org.eclipse.osgi.util.NLS;

public abstract class AttachmentFilter implements Validating {
	public enum AttachmentFilterStrategy {
        IGNORE,
        ERROR;

        /**
         * Translates the persisted strategy by constant name. A null input yields null rather than
         * an exception. A persisted constant with no case below throws IllegalArgumentException
         * until a case is added.
         */
        public static AttachmentFilterStrategy getInternalEnum(com.selvovo.sync.core.persistence.AttachmentFilterStrategy strategy) {
            if (strategy == null) {
                return null;
            }

            switch (strategy) {
            case IGNORE:
                return IGNORE;
            case ERROR:
                return ERROR;
            default:
                throw new IllegalArgumentException(NLS.bind("Unknown attachment filter strategy ''{0}'' encountered.",strategy));
            }
        }
	}
	
	private final AttachmentFilterStrategy filterStrategy; 
	
	protected AttachmentFilter(AttachmentFilterStrategy filterStrategy) {
		// A strategy is required, so getAttachmentFilterStrategy never returns null for any
		// subclass.
		Preconditions.checkNotNull(filterStrategy);
		this.filterStrategy = filterStrategy;
	}

	/**
	 * Return true if the attachment should be included in the sync.
	 * 
	 * @param attachment  the attachment to check
	 * @return true if the attachment should be included in the sync
	 */
	public abstract boolean shouldSynchronize(SyncAttachment attachment);

	/**
	 * Describe this filter in plain English as to what type files are ignored.
	 * 
	 * @return  the description as text
	 */
	public abstract String describe();
	
	
	public AttachmentFilterStrategy getAttachmentFilterStrategy() {
		return filterStrategy;
	}

	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("attachmentFilterStrategy", filterStrategy)
				.toString();
	}
}
