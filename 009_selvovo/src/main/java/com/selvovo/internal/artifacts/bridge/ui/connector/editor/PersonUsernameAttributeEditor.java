/*
 * Edits a person attribute as comma-separated usernames when the attribute has a child holding
 * usernames, and otherwise behaves like its parent editor. getValue joins the child's values, so
 * ["a", "b"] becomes "a,b"; setValue splits the text back, with null treated as empty, which
 * stores a single empty string, and then reports the change.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.internal.tasks.ui.editors.PersonAttributeEditor;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

/**
 * An attribute editor for editing person usernames. The attribute editor
 * derives from PersonAttributeEditor and additionally reads the usernames from a child attribute.
 * 
 * Format of usernames: <username>,<username>,... e.g. mr.man,iron.man
 * 
 */
public class PersonUsernameAttributeEditor extends PersonAttributeEditor {

	public PersonUsernameAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	@Override
	public String getValue() {
		TaskAttribute usernameAttribute = getTaskAttribute().getAttribute(
				"com.selvovo.artifacts.bridge.personhandle.username");
		if (usernameAttribute != null) {
			return Joiner.on(",").join(usernameAttribute.getValues());
		} else {
			return super.getValue();
		}
	}

	@Override
	public void setValue(@Nullable String text) {
		TaskAttribute usernameAttribute = getTaskAttribute().getAttribute(
				"com.selvovo.artifacts.bridge.personhandle.username");
		if (usernameAttribute != null) {
			String[] values = Strings.nullToEmpty(text).split(",");
			usernameAttribute.setValues(Lists.newArrayList(values));
			attributeChanged();
		} else {
			super.setValue(text);
		}
	}
}
