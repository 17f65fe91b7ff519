/*
 * Shows a person attribute as the person's display name alone.
 */
package com.selvovo.commons.tasks.ui.editors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.internal.tasks.ui.editors.PersonAttributeEditor;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

/**
 * Editor for person attributes.
 * 
 */
public class PersonNoIdAttributeEditor extends PersonAttributeEditor {

	public PersonNoIdAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);

	}

	@Override
	public String getValue() {
		// The attribute mapper resolves the attribute into a person; when it yields none, or the
		// person has no name, getValue returns an empty string instead of null.
		IRepositoryPerson person = getAttributeMapper().getRepositoryPerson(getTaskAttribute());
		if (person != null) {
			return StringUtils.defaultString(person.getName());
		}
		return "";
	}

}
