package com.selvovo.commons.tasks.core;

/**
 * Task attribute identifiers for common task attributes
 * 
 */
public class TaskAttributes {
	/**
	 * Meta attribute which indicates a max length attribute on the associated attribute
	 */
	public static final String META_ATTRIBUTE_MAX_LENGTH = "task.meta.maxLength";

	/**
	 * Meta attribute which indicates a max length of the associated attribute in bytes.
	 */
	public static final String META_ATTRIBUTE_MAX_LENGTH_IN_BYTES = "task.meta.maxLengthInBytes";

	/**
	 * Meta attribute which indicates the character set in which the {@link #META_ATTRIBUTE_MAX_LENGTH_IN_BYTES} setting
	 * should be interpreted.
	 */
	public static final String META_ATTRIBUTE_MAX_LENGTH_IN_BYTES_CHARSET = "task.meta.maxLengthInBytesCharset";

	/**
	 * Meta attribute which indicates the associated attribute is required for submission
	 */
	public static final String META_ATTRIBUTE_REQUIRED = "task.meta.required";

	/**
	 * Meta attribute which indicates the max value of the associated attribute
	 */
	public static final String META_ATTRIBUTE_MAX_VALUE = "task.meta.maxValue";

	/**
	 * Meta attribute which indicates the min value of the associated attribute
	 */
	public static final String META_ATTRIBUTE_MIN_VALUE = "task.meta.minValue";

	/**
	 * Meta attribute which indicates the associated attribute is volatile and its values can change over time once the
	 * task has been edited.
	 */
	public static final String META_ATTRIBUTE_VOLATILE = "task.meta.volatile";

	/**
	 * Meta attribute which indicates the associated attribute supports only a single value
	 */
	public static final String META_ATTRIBUTE_SINGLE_VALUE = "task.meta.singleValue";

	/**
	 * Meta attribute which indicates the associated attribute is not to be displayed directly
	 */
	public static final String META_ATTRIBUTE_INTERNAL = "task.meta.internal";

	/**
	 * Attribute for storing the task location
	 */
	public static final String TASK_LOCATION = "com.selvovo.task.location";

	/**
	 * Attribute for storing the task revision
	 */
	public static final String TASK_REVISION = "task.common.revision";

	/**
	 * Attribute for storing the task completed status.
	 */
	public static final String TASK_COMPLETE = "task.common.complete";

	/**
	 * Type of attribute that represents an {@link ExternalLink}.
	 */
	public static final String TYPE_EXTERNAL_LINK = "externalLink";

	/**
	 * Type of attribute used to represent a duration.
	 */
	public static final String TYPE_DURATION = "duration";

	/**
	 * Attribute name for setting the title of an attachment.
	 */
	public static final String ATTACHMENT_TITLE = "task.common.attachment.title";

	/**
	 * The attribute used to record new work entries
	 */
	public static final String NEW_WORKLOG = "task.common.new.worklog";
}
