package com.selvovo.commons.tasks.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Provides EOM services for a given {@link TaskAttribute} holding task links.
 * 
 */
@NonNullByDefault
public class TaskLinkMapper {
	private final TaskAttribute attribute;
	private final boolean singleValueAttribute;

	/**
	 * Protected, so instances come from subclasses or from this package.
	 */
	protected TaskLinkMapper(TaskAttribute attribute) {
		Assert.isNotNull(attribute);
		this.attribute = attribute;
		// Boolean.valueOf(null) is false, so a missing meta value means multi-valued.
		this.singleValueAttribute = Boolean.valueOf(attribute.getMetaData().getValue(
				TaskAttributes.META_ATTRIBUTE_SINGLE_VALUE));
	}

	protected TaskAttribute getAttribute() {
		return attribute;
	}

	/**
	 * @return the task links currently set for the attribute or an empty list if none.
	 */
	public List<TaskLink> getTaskLinks() {
		List<String> values = attribute.getValues();
		List<TaskLink> links = new ArrayList<TaskLink>(values.size());

		for (String value : values) {
			links.add(deserialize(value));
		}

		// Read-only, so changes must go through setTaskLinks.
		return Collections.unmodifiableList(links);
	}

	public boolean isMultiValueAttribute() {
		return !singleValueAttribute;
	}

	/**
	 * Set the given values as the task linkes for this attribute.
	 */
	public void setTaskLinks(List<TaskLink> links) {
		Assert.isNotNull(links, "links must not be null");
		if (!isMultiValueAttribute()) {
			// Single-valued attributes accept an empty list or one link.
			Assert.isTrue(links.size() <= 1, "links must not contain more than 1 value (is: " + links.size() + ")");
		}

		List<String> values = new ArrayList<String>(links.size());

		for (TaskLink link : links) {
			Assert.isNotNull(link, "links must not contain null values");
			values.add(serialize(link));
		}

		// Replaces all stored values, so an empty list clears every link.
		attribute.setValues(values);
	}

	/**
	 * deserialize the given value as an {@link TaskLink}.
	 */
	protected TaskLink deserialize(String value) {
		// Every stored value is read back as an intra-repository link whose target is the value
		// itself.
		return TaskLink.createIntraRepositoryLink(value);
	}

	/**
	 * Serialize the given {@link TaskLink} into a an externalized String form. The String form will be which should be
	 * readable only using the corresponding {@link #deserialize(String)} method of this class.
	 */
	protected String serialize(TaskLink link) {
		// Stores the target unencoded. Only the target survives a round trip through deserialize.
		return link.getTarget();
	}
}
