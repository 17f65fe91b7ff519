/*
 * A change that copies a set of mapped attributes from one task's data to another's. For each id,
 * apply finds or creates the target attribute and snapshots its old state. It then overwrites the
 * attribute's values and type, replaces its children with a deep copy of the source's children,
 * and reports the old state to the sync context. logChange and describe read the same ids from the
 * source to produce log lines and a paragraph of prose.
 */
package com.selvovo.internal.sync.core.delta;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.wikitext.core.parser.Attributes;
import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;

public class AttributeChange extends Change {
	private static final Logger logger = Logger.getLogger(AttributeChange.class);
	private final TaskData copyFrom;
	private final TaskData copyTo;
	private final Set<String> attributeIds; // copy of the ids passed in
	private final ISyncContext syncContext;

	public AttributeChange(ISyncContext syncContext, TaskData copyFrom, TaskData copyTo, Set<String> attributeIds) {
		this.copyFrom = copyFrom;
		this.copyTo = copyTo;
		// Copying the ids means later changes to the caller's set do not alter this change; as a
		// HashSet, its iteration order is unspecified.
		this.attributeIds = new HashSet<String>(attributeIds);
		this.syncContext = syncContext;
	}

	@Override
	public void apply() throws SyncException {
		logChange();

		for (String attributeId : attributeIds) {
			TaskAttribute toAttr = copyTo.getRoot().getMappedAttribute(attributeId);
			TaskAttribute fromAttr = copyFrom.getRoot().getMappedAttribute(attributeId);

			if (toAttr == null) {
				// the target doesn't have the attribute yet
				toAttr = copyTo.getRoot().createMappedAttribute(attributeId);
			}

			// keep the original state to report the change to the sync context
			TaskAttributeModel toAttrOriginalState = TaskAttributeModel.createFrom(toAttr);

			// copy fromAttr => toAttr

			toAttr.setValues(fromAttr.getValues());
			toAttr.getMetaData().setType(fromAttr.getMetaData().getType());

			// Children are cleared first so that children the target had but the source lacks do
			// not survive; each source child is then copied recursively.
			toAttr.clearAttributes();
			for (TaskAttribute fromChild : fromAttr.getAttributes().values()) {
				copyAttribute(fromChild, toAttr);
			}

			// Reported after the copy, using the snapshot taken before it, so the context sees
			// both the old and the current state.
			syncContext.attributeChanged(copyTo, toAttrOriginalState);
		}
	}

	private void copyAttribute(TaskAttribute fromAttr, TaskAttribute toAttrParent) {
		// Creates the child under the new parent, copies only its values and metadata type, then
		// recurses, so a tree of any depth is reproduced.
		TaskAttribute toAttr = toAttrParent.createAttribute(fromAttr.getId());
		toAttr.setValues(fromAttr.getValues());
		toAttr.getMetaData().setType(fromAttr.getMetaData().getType());

		for (TaskAttribute fromChild : fromAttr.getAttributes().values()) {
			copyAttribute(fromChild, toAttr);
		}
	}

	private void logChange() {
		for (String attributeId : attributeIds) {
			TaskAttribute fromAttr = copyFrom.getRoot().getMappedAttribute(attributeId);
			List<String> fromValues = fromAttr.getValues();
			String children = SyncLogUtil.children(fromAttr);
			if (!children.isEmpty()) {
				children = " " + children;
			}

			// For id status with values [open] and no children, the line reads <target
			// identity>##status <- [[open]], because the value list prints with its own brackets.
			String message = SyncLogUtil.logIdentity(copyTo) + "##" + attributeId + " <- [" + fromValues + children + "]";
			logger.debug(message);
		}
	}

	@Override
	public void describe(DocumentBuilder builder) {
		// One paragraph holds all the attribute lines, and nothing separates the entries, so they
		// run on within the same block.
		builder.beginBlock(DocumentBuilder.BlockType.PARAGRAPH, new Attributes());
		for (String attributeId : attributeIds) {
			TaskAttribute fromAttr = copyFrom.getRoot().getMappedAttribute(attributeId);
			TaskAttribute toAttr = copyTo.getRoot().getMappedAttribute(attributeId);
			String children = SyncLogUtil.children(fromAttr);
			if (!children.isEmpty()) {
				children = " " + children;
			}
			builder.characters(SyncLogUtil.logIdentity(toAttr) + ": [" + fromAttr.getValues() + children + "]");
		}
		builder.endBlock();
	}
}
