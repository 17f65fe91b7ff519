/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.AttributeEditorFactory (not served): makes the editor of a
 * task attribute from its type (person, long text, date, else one-line text).
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.mylyn.internal.tasks.ui.editors.DateAttributeEditor;
import org.eclipse.mylyn.internal.tasks.ui.editors.LongTextAttributeEditor;
import org.eclipse.mylyn.internal.tasks.ui.editors.PersonAttributeEditor;
import org.eclipse.mylyn.internal.tasks.ui.editors.TextAttributeEditor;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Chooses an attribute editor by type string, each on the factory's model; datetime gets a date
 * editor showing time.
 */
public class AttributeEditorFactory {

	private final TaskDataModel model;

	private final TaskRepository taskRepository;

	private final IServiceLocator serviceLocator;

	public AttributeEditorFactory(TaskDataModel model, TaskRepository taskRepository) {
		this(model, taskRepository, null);
	}

	public AttributeEditorFactory(TaskDataModel model, TaskRepository taskRepository, IServiceLocator serviceLocator) {
		this.model = model;
		this.taskRepository = taskRepository;
		this.serviceLocator = serviceLocator;
	}

	public TaskDataModel getModel() {
		return model;
	}

	public TaskRepository getTaskRepository() {
		return taskRepository;
	}

	public IServiceLocator getServiceLocator() {
		return serviceLocator;
	}

	public AbstractAttributeEditor createEditor(String type, TaskAttribute taskAttribute) {
		if (TaskAttribute.TYPE_PERSON.equals(type)) {
			return new PersonAttributeEditor(model, taskAttribute);
		} else if (TaskAttribute.TYPE_LONG_TEXT.equals(type) || TaskAttribute.TYPE_LONG_RICH_TEXT.equals(type)) {
			return new LongTextAttributeEditor(model, taskAttribute);
		} else if (TaskAttribute.TYPE_DATE.equals(type) || TaskAttribute.TYPE_DATETIME.equals(type)) {
			DateAttributeEditor editor = new DateAttributeEditor(model, taskAttribute);
			editor.setShowTime(TaskAttribute.TYPE_DATETIME.equals(type));
			return editor;
		}
		// Boolean and select types also get one-line text here; Mylyn has its own editors for
		// them.
		return new TextAttributeEditor(model, taskAttribute);
	}
}
