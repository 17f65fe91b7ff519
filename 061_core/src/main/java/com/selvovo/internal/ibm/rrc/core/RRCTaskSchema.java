/*
 * Declares the fields of an RRC requirement as a singleton Mylyn schema. It reuses Mylyn's default
 * field definitions where possible but rebinds their keys to Dublin Core names. The data handler
 * and attribute mapper read keys through getDefault(), such as PROJECT, TYPE and FOLDER.
 */
package com.selvovo.internal.ibm.rrc.core;

import com.selvovo.internal.ibm.rrc.core.client.OSLCConstants;

import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;
import org.eclipse.mylyn.tasks.core.data.DefaultTaskSchema;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class RRCTaskSchema extends AbstractTaskSchema {

	/**
	 * Created eagerly when the class is initialised. The constructor runs all the field
	 * initializers below.
	 */
	private static final RRCTaskSchema instance = new RRCTaskSchema();

	public static RRCTaskSchema getDefault() {
		return instance;
	}

	/**
	 * Field initializers run in declaration order, so parent must stay above every field that
	 * inherits from it.
	 */
	private final DefaultTaskSchema parent = DefaultTaskSchema.getInstance();

	public final Field SUMMARY = inheritFrom(parent.SUMMARY).key(OSLCConstants.DC_TITLE).type(TaskAttribute.TYPE_SHORT_TEXT).create();

	public final Field SHORT_DESCRIPTION = createField(OSLCConstants.DC_DESCRIPTION, Messages.RRCTaskSchema_ShortDescription,
			TaskAttribute.TYPE_SHORT_TEXT);

	public final Field DATE_CREATION = inheritFrom(parent.DATE_CREATION).key(OSLCConstants.DC_CREATED).create();

	public final Field DATE_MODIFICATION = inheritFrom(parent.DATE_MODIFICATION).key(OSLCConstants.DC_MODIFIED).create();

	public final Field TASK_KEY = inheritFrom(parent.TASK_KEY).key(OSLCConstants.DC_IDENTIFIER).create();

	public final Field USER_REPORTER = inheritFrom(parent.USER_REPORTER).key(OSLCConstants.DC_CREATOR).create();

	public final Field TASK_URL = inheritFrom(parent.TASK_URL).create();

	/**
	 * The kind is flagged read-only. Its value is set once by the data handler when a new task is
	 * initialized.
	 */
	public final Field TYPE = createField(TaskAttribute.TASK_KIND, "Type",
			TaskAttribute.TYPE_SINGLE_SELECT, Flag.ATTRIBUTE, Flag.READ_ONLY);

	public final Field PROJECT = inheritFrom(parent.PRODUCT).create();

	/**
	 * The folder uses a plugin-specific key. RRCTaskDataHandler defaults it to "/" for new tasks.
	 */
	public final Field FOLDER = createField("com.selvovo.ibm.rrc.folder", Messages.RRCTaskSchema_folder_attribute_label,
			TaskAttribute.TYPE_SHORT_TEXT);
}
