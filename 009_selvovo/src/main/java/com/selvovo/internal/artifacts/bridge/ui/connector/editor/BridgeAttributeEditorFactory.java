/*
 * Creates the attribute editors for a bridge task editor page and keeps dependent fields in step.
 * createEditor builds each editor, picking a custom editor by type string and otherwise falling
 * back to the Mylyn default, then looks up the schema field for the attribute. It records the
 * editor under the identity of every field that field depends on. A model listener, registered in
 * the constructor, reads that shared map whenever an attribute changes and clears and refreshes
 * the editors recorded under it. The page's artifact must be available when editors are created,
 * since its schema is consulted each time.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.commons.tasks.ui.editors.RichTextNoBrowserHandler;
import com.selvovo.commons.tasks.ui.editors.TasktopRichHtmlAttributeEditor;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.core.data.TaskDataModelEvent;
import org.eclipse.mylyn.tasks.core.data.TaskDataModelListener;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.AttributeEditorFactory;

class BridgeAttributeEditorFactory extends AttributeEditorFactory {

	private final TaskDataModel dataModel;
	/**
	 * Key is the identity of a field that others depend on; values are the editors to reset when
	 * it changes. For example, if field B depends on A, B's editor is stored under A's id.
	 * Duplicates are kept, so two editors for one attribute are both reset.
	 */
	private final Multimap<String, AbstractAttributeEditor> dependentEditorsForField = ArrayListMultimap.create();
	private final BridgeTaskEditorPage editorPage;
	private final TaskDataModelListener attributeDependencyListener = new TaskDataModelListener() {

		public void attributeChanged(@Nullable TaskDataModelEvent event) {
			TaskAttribute changedAttribute = Preconditions.checkNotNull(event).getTaskAttribute();
			// clear and refresh all editors that depend on the changed attribute
			for (AbstractAttributeEditor dependentEditor : dependentEditorsForField.get(changedAttribute.getId())) {
				// Values are cleared before refresh so the dependent editor redraws empty rather
				// than showing a value chosen under the old one.
				dependentEditor.getTaskAttribute().clearValues();
				dependentEditor.refresh();
			}
		}
	};

	public BridgeAttributeEditorFactory(TaskDataModel model, TaskRepository taskRepository,
			BridgeTaskEditorPage editorPage) {
		// editorPage is null-checked before use because its editor site is needed for the
		// superclass.
		super(model, taskRepository, Preconditions.checkNotNull(editorPage).getEditorSite());
		this.dataModel = Preconditions.checkNotNull(model);
		this.editorPage = editorPage;

		// Listener is attached at construction, so dependency tracking works for every editor this
		// factory makes.
		dataModel.addModelListener(attributeDependencyListener);
	}

	@Override
	public AbstractAttributeEditor createEditor(String type, TaskAttribute taskAttribute) {

		Preconditions.checkNotNull(type);
		Preconditions.checkNotNull(taskAttribute);
		// create wrapped editor as normal
		AbstractAttributeEditor attributeEditor = createEditorInternal(type, taskAttribute);

		// now look up and register any dependant editors.
		Field<?> editorField = editorPage.getArtifact().getSchema().getFieldByIdentity(taskAttribute.getId());
		// An attribute with no matching schema field gets its editor back without any dependency
		// registration.
		if (editorField != null) {
			for (Field<?> dependentOn : editorField.dependencies()) {
				dependentEditorsForField.put(dependentOn.getIdentity(), attributeEditor);
			}

			return attributeEditor;
		} else {
			return attributeEditor;
		}
	}

	/**
	 * Dispatches on the type string. A "longRichText" attribute only gets the HTML editor when its
	 * metadata media type matches text/html; otherwise it falls through to the default editor, as
	 * do all unmatched types.
	 */
	AbstractAttributeEditor createEditorInternal(String type, TaskAttribute taskAttribute) {
		if ("taskDepenedency".equals(type)) {
			return new TaskLinkAttributeEditor(dataModel, taskAttribute);
		}
		if ("externalLink".equals(type)) {
			return new ExternalLinkAttributeEditor(dataModel, taskAttribute);
		}
		if ("duration".equals(type)) {
			return new DurationAttributeEditor(dataModel, taskAttribute);
		}
		if ("longRichText".equals(type)) {
			TaskAttributeMetaData metaData = taskAttribute.getMetaData();
			if (isMatchingMediaType(metaData.getMediaType(), MediaType.TEXT_HTML)) {
				TasktopRichHtmlAttributeEditor attrEditor = new TasktopRichHtmlAttributeEditor(dataModel,
						taskAttribute, editorPage.getEditorSite(), editorPage);
				attrEditor.setNoBrowserUrlHandler(new RichTextNoBrowserHandler());
				return attrEditor;
			}
		} else if ("person".equals(type)) {
			return new PersonUsernameAttributeEditor(dataModel, taskAttribute);
		}
		return super.createEditor(type, taskAttribute);
	}

	/**
	 * A missing media type gives false; otherwise the string is parsed and compared with
	 * MediaType.is. The page also uses this to decide on the HTML new-comment part.
	 */
	protected static boolean isMatchingMediaType(@Nullable String mediaString, MediaType media) {
		if (mediaString != null) {
			MediaType mediaType = MediaType.parse(mediaString);
			return mediaType.is(media);
		}
		return false;
	}
}
