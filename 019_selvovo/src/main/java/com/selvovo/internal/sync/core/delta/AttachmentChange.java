/*
 * A change that, when applied, logs and then adds one attachment to a target sync item; it carries
 * only the target and the attachment, both fixed at construction.
 */
package com.selvovo.internal.sync.core.delta;

import com.selvovo.internal.sync.core.SyncAttachment;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncLogUtil;

import org.apache.commons.lang.NotImplementedException;
import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;

public class AttachmentChange extends Change {
	private static final Logger logger = Logger.getLogger(AttachmentChange.class);
	private final SyncItem targetItem;
	private final SyncAttachment newAttachment;

	public AttachmentChange(SyncItem targetItem, SyncAttachment newAttachment) {
		this.targetItem = targetItem;
		this.newAttachment = newAttachment;
	}

	@Override
	public void apply() {
		// Logged before the add, so the entry is written even if adding fails.
		logger.debug("Synchronizing attachment: " + SyncLogUtil.logIdentity(targetItem.getTaskData()) + " <- "
				+ SyncLogUtil.logIdentity(newAttachment));
		targetItem.addAttachment(newAttachment);
	}

	@Override
	public void describe(DocumentBuilder builder) {
		throw new NotImplementedException();
	}
}
