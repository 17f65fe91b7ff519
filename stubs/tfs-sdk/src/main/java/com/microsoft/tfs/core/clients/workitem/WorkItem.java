/*
 * Stand-in for the TFS SDK's WorkItem (not served).
 */
package com.microsoft.tfs.core.clients.workitem;

import com.microsoft.tfs.core.clients.workitem.fields.Field;
import com.microsoft.tfs.core.clients.workitem.fields.FieldCollection;
import com.microsoft.tfs.core.clients.workitem.fields.FieldDefinition;
import com.microsoft.tfs.core.clients.workitem.fields.FieldStatus;
import com.microsoft.tfs.core.clients.workitem.files.AttachmentCollection;
import com.microsoft.tfs.core.clients.workitem.link.LinkCollection;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.microsoft.tfs.core.clients.workitem.revision.Revision;
import com.microsoft.tfs.core.clients.workitem.revision.RevisionCollection;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemType;
import java.util.LinkedHashMap;
import java.util.Map;

public class WorkItem {

	private final WorkItemClient client;

	private final WorkItemType type;

	private final FieldCollection fields = new FieldCollection();

	private final LinkCollection links = new LinkCollection();

	private final AttachmentCollection attachments = new AttachmentCollection();

	private final RevisionCollection revisions = new RevisionCollection();

	private int id;

	public WorkItem(WorkItemClient client, WorkItemType type) {
		this.client = client;
		this.type = type;
		for (FieldDefinition definition : type.getFieldDefinitions()) {
			fields.add(new Field(this, definition));
		}
	}

	public int getID() {
		return id;
	}

	public WorkItemClient getClient() {
		return client;
	}

	public WorkItemType getType() {
		return type;
	}

	public Project getProject() {
		return type.getProject();
	}

	public FieldCollection getFields() {
		return fields;
	}

	public LinkCollection getLinks() {
		return links;
	}

	public AttachmentCollection getAttachments() {
		return attachments;
	}

	public RevisionCollection getRevisions() {
		return revisions;
	}

	public boolean isDirty() {
		for (Field field : fields) {
			if (field.isDirty()) {
				return true;
			}
		}
		return id == 0;
	}

	public boolean isValid() {
		for (Field field : fields) {
			if (field.getStatus() != FieldStatus.VALID) {
				return false;
			}
		}
		return true;
	}

	public void reset() {
		for (Field field : fields) {
			field.reset();
		}
	}

	/** Saves the work item through its client, which numbers a new one. */
	public void save() {
		// This saves without checking isValid, unlike the SDK, whose save refuses a work item with
		// invalid fields.
		id = client.save(this);
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Field field : fields) {
			field.commit();
			values.put(field.getReferenceName(), field.getValue());
		}
		revisions.add(new Revision(values));
	}
}
