package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.bridge.mapping.EntityUnmarshaller;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.mylyn.tasks.core.ITaskAttachment;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class BridgeTaskAttributeMapper extends TaskAttributeMapper {
	private final BridgeRepositoryConnector connector;

	public BridgeTaskAttributeMapper(BridgeRepositoryConnector connector, TaskRepository taskRepository) {
		super(taskRepository);
		this.connector = Preconditions.checkNotNull(connector);
	}

	@Override
	// Maps a key to the id of the child attribute carrying the same common key, so attributes keep
	// a stable key even when their ids change.
	public String mapToRepositoryKey(TaskAttribute parent, String key) {

		// Now find the attribute with the same common key, and use its id
		List<TaskAttribute> copyOfParentAttributes = Lists.newArrayList(parent.getAttributes().values());
		for (TaskAttribute attribute : copyOfParentAttributes) {
			// If several attributes share the common key, the first one iterated wins.
			String commonKey = attribute.getMetaData().getValue("com.selvovo.artifacts.bridge.commonKey");
			if (Objects.equal(commonKey, key)) {
				return attribute.getId();
			}
		}

		// No attribute carries this common key, so just return the same as the default.
		return key;
	}

	private Map<String, String> getOptionsFromTaskData(TaskAttribute attribute) {
		TaskData taskData = attribute.getTaskData();
		Artifact artifact = connector.toArtifact(taskData);
		// A created artifact that cannot yield a handle cannot be queried, so options come from
		// the attribute's metadata.
		if (artifact.isCreated() && !artifactCanProvideHandle(artifact)) {
			return super.getOptions(attribute);
		}
		try {
			ArtifactRepository artifactRepository = connector.toArtifactRepository(getTaskRepository());
			ArtifactService artifactService = connector.getArtifactService(artifactRepository);

			Field<?> field = artifact.getSchema().getFieldByIdentity(attribute.getId());
			if (field != null && field.hasOptions()) {
				ArtifactWorkingCopy workingCopy = artifact.createWorkingCopy();
				// Apply the task data's current values so options are listed for the edited state
				new EntityUnmarshaller(artifactService, workingCopy, taskData.getRoot()).apply();
				Options options = artifactService.listOptions(workingCopy, field);
				Map<String, String> valueToLabel = Maps.newLinkedHashMap();
				// An optional field gets an empty entry as its first option
				if (!isFieldRequired(field, artifact)) {
					// The linked map keeps insertion order, so the empty choice comes first and
					// the service's options follow in their own order.
					valueToLabel.put("", ""); // $NON-NLS-1$
				}
				for (ValueWithLabel option : options) {
					// An empty label is shown as the id in angle brackets, for example id "7"
					// becomes "<7>".
					String label = option.getLabel().isEmpty() ? MessageFormat.format("<{0}>", option.getId()) : option
							.getLabel();
					// A repeated id keeps its first position but takes the later label.
					valueToLabel.put(option.getId(), label);
				}
				return valueToLabel;
			}
		} catch (ConnectorException e) {
			// Fall through to call super
		}
		// Reached on ConnectorException or when the field is unknown or has no options.
		return super.getOptions(attribute);
	}

	/**
	 * Any RuntimeException from toHandle() counts as no handle.
	 */
	private boolean artifactCanProvideHandle(Artifact artifact) {
		try {
			artifact.toHandle();
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/*
	 * A field counts as required if it is always required, or if it is required once non-empty and the artifact
	 * currently has a value for it.
	 */
	boolean isFieldRequired(Field<?> field, Artifact artifact) {
		// Example: a field that is only required if non-empty and is currently blank counts as
		// optional, so it gets the empty choice.
		boolean hasValue = !artifact.isAttributeEmpty(field);
		boolean requiredBecauseHasValue = field.isRequiredIfNonEmpty() && hasValue;
		if (field.isRequired() || requiredBecauseHasValue) {
			return true;
		}
		return false;
	}

	boolean hasOptions(TaskAttribute attribute) {
		String metaType = attribute.getMetaData().getType();
		if (TaskAttribute.TYPE_SINGLE_SELECT.equals(metaType) || TaskAttribute.TYPE_MULTI_SELECT.equals(metaType)) {
			return true;
		}
		return false;
	}

	@Override
	public Map<String, String> getOptions(TaskAttribute attribute) {
		TaskData taskData = attribute.getTaskData();
		if (taskData.isPartial() || !hasOptions(attribute)) {
			// We don't have the real Artifact / no options to find; calling this will cause the options to be
			// taken from TaskAttribute's metadata. Common Case
			return super.getOptions(attribute);
		}
		return getOptionsFromTaskData(attribute);
	}

	@Override
	public void updateTaskAttachment(ITaskAttachment taskAttachment, TaskAttribute taskAttribute) {
		super.updateTaskAttachment(taskAttachment, taskAttribute);
		// Only an empty description is filled in; one from the core connector is kept.
		if (!Strings.isNullOrEmpty(taskAttachment.getDescription())) {
			return;
		}
		// In the event the core connector has not provided a description we attempt to provide a more useful
		// one
		TaskAttribute nameAttribute = taskAttribute.getMappedAttribute("filename");
		if (nameAttribute != null && nameAttribute.getValue().equals("mylyn-context.zip")) { //$NON-NLS-1$
			taskAttachment.setDescription("mylyn/context/zip");
		}
	}
}
