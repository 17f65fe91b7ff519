/*
 * Holds the migration rules from the old Rrc connector kind to the new one. tryCreate yields a
 * connector only when both sync adapters are registered. rewriteTaskUrlAndId turns an old task URL
 * into a JSON-array handle of the requirement type plus the decoded id, encoded again.
 * rewriteScope translates the old scope's project and item type into fields of the new connector's
 * artifact schema. It writes each chosen option both onto a MutableEntity used for option lookups
 * and into the Scope.
 */
package com.selvovo.sync.core.migration.sdk;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.base.Optional;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.Scope;

import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class RrcUpgradableConnector extends UpgradableConnector {

	// constants
	private static final Logger logger = Logger.getLogger(RrcUpgradableConnector.class);
	/**
	 * These ids name field identities and option ids in the new connector's schema and are also
	 * the keys written into the migrated Scope.
	 */
	static final String RRC_SDK_REQUIREMENT_TYPE_ID = "requirement";
	static final String RRC_SDK_NOT_IN_MODULE_ID = "notInModule";
	static final String RRC_SDK_TEXT_FORMAT_CATEGORY_ID = "text";
	static final String RRC_SDK_PROJECT_FIELD_ID = "project";
	static final String RRC_SDK_TYPE_FIELD_ID = "type";
	static final String RRC_SDK_MODULE_MEMBERSHIP_FIELD_ID = "requirementContext";
	static final String RRC_SDK_ARTIFACT_FORMAT_CATEGORY_FIELD_ID = "artifactFormatCategory";
	static final String RRC_SDK_REQUIREMENT_TYPE_FIELD_ID = "artifactType";

	private static final String OLD_CONNECTOR_KIND = "com.selvovo.ibm.rrc";
	private static final String NEW_CONNECTOR_KIND = "com.selvovo.connector.ibm.rrc";

	protected RrcUpgradableConnector(RepositoryConnectorAdapter oldConnector, RepositoryConnectorAdapter sdkConnector) {
		super(oldConnector, sdkConnector);
		sdkConnector.getConnector().getConnectorKind();
	}

	static Optional<UpgradableConnector> tryCreate(SyncAdapterManager syncAdapterManager) {
		// If either connector kind has no sync adapter, absent is returned and no Rrc migration
		// applies.
		if (syncAdapterManager.getSyncAdapter(OLD_CONNECTOR_KIND) == null
				|| syncAdapterManager.getSyncAdapter(NEW_CONNECTOR_KIND) == null) {
			return Optional.absent();
		}

		return Optional.<UpgradableConnector> of(new RrcUpgradableConnector(syncAdapterManager.getSyncAdapter(
				OLD_CONNECTOR_KIND).getConnectorAdapter(), syncAdapterManager.getSyncAdapter(NEW_CONNECTOR_KIND)
						.getConnectorAdapter()));
	}

	@Override
	public Optional<TaskDataChange> rewriteTaskUrlAndId(String taskUrl, String taskId, Optional<Scope> scope,
			TaskRepository oldRepository, Optional<TaskRepository> newRepository) {

		// determine if this url matches the old connector
		String thisRepoUrl = oldConnector.getRepositoryUrlFromTaskUrl(taskUrl);

		// don't change anything if this isn't the correct repo
		if (!oldRepository.getUrl().equals(thisRepoUrl)) {
			// A task from another repository is left untouched by returning absent.
			return Optional.absent();
		}

		// Actually change the ID and url now
		TaskDataChange c = new TaskDataChange();

		// The taskId argument is ignored and overwritten with the id parsed from the URL by the
		// old connector.
		taskId = oldConnector.getTaskIdFromTaskUrl(taskUrl);

		// Without an id no handle can be built, so the task keeps its URL and id.
		if (taskId == null) {
			logger.debug(String.format("Can not determine taskId for [%s]. It needs to be in the task list.", taskUrl));
			return Optional.absent();
		}

		// the taskId may be encoded
		taskId = CoreUtil.decode(taskId);

		// Example: a decoded id 42 gives the handle ["requirement","42"], which is then encoded
		// before use as the new id.
		String newHandle = String.format("[\"%s\",\"%s\"]", RRC_SDK_REQUIREMENT_TYPE_ID, taskId);

		// encode new id again
		newHandle = CoreUtil.encode(newHandle);

		// new id is new handle
		c.newId = Optional.of(newHandle);

		// The new URL is built from the old repository's URL and the encoded handle; the
		// newRepository argument is not consulted.
		String newTaskUrl = getNewTaskUrl(oldRepository.getUrl(), newHandle);
		c.newUrl = Optional.of(newTaskUrl);

		return Optional.of(c);
	}

	@Override
	public Optional<String> rewriteItemType(String itemType) {
		// every item type maps to the requirement type
		return Optional.of(RRC_SDK_REQUIREMENT_TYPE_ID);
	}

	@Override
	public void rewriteScope(String oldRepositoryUrl, Scope scope, TaskRepository newRepo) {
		// oldRepositoryUrl is unused
		checkArgument(newRepo != null, "Must provide a TaskRepository");

		// newRepo is required because the artifact service is taken from the new connector for
		// that repository.
		ArtifactService service = newConnectorArtifactService(newRepo);
		rewriteScope(scope, service);
	}

	void rewriteScope(Scope scope, ArtifactService service) {
		// Create an entity which we will use to store the rrc-legacy scope. The
		// entity created from ArtifactService.getArtifactSchemaScope does not
		// have the attributes set to the values of the scope that we are migrating.
		MutableEntity schemaScope = getSchemaScope(service);

		// nothing to convert if the scope has no project
		if (extractProjectFromOldConnectorScope(scope) == null) {
			return;
		}

		// update the value of the project scope field with the id of project to
		// display
		updateProjectScope(scope, service, schemaScope);

		// only perform type conversion if an itemType existed in the original
		// scope
		if (extractItemTypeFromOldConnectorScope(scope) != null) {
			// Each update sets an attribute on the entity before the next one lists options
			// against it, so later lookups see the project and any values set before them.
			updateArtifactTypeScope(scope, service, schemaScope);
			updateModuleMembershipScope(scope, service, schemaScope);
			updateArtifactFormatCategoryScope(scope, service, schemaScope);
			updateRequirementTypeScope(scope, service, schemaScope);

			// The old item type field is removed only after all four updates; if one throws, e.g.
			// when getValueByLabel finds no label, the old field stays in the scope.
			scope.removeFieldByName(RepositoryConnectorAdapter.ITEM_TYPE_FIELD_ID.getId());
		}
	}

	private void updateProjectScope(Scope scope, ArtifactService service, MutableEntity entity) {
		// The old scope's project id is looked up among the options the new schema offers for the
		// project field.
		ValueWithLabel value = service.listOptions(entity, getProjectField(service)).getValueByIdChecked(
				extractProjectFromOldConnectorScope(scope));
		entity.setAttribute(getProjectField(service), value);
	}

	private void updateArtifactTypeScope(Scope scope, ArtifactService service, MutableEntity entity) {
		// rewriteItemType always returns requirement here, so the branch is always taken and the
		// scope's type field becomes "requirement".
		Optional<String> newItemType = rewriteItemType(extractItemTypeFromOldConnectorScope(scope));

		if (newItemType.isPresent()) {
			ValueWithLabel value = service.listOptions(entity, getArtifactTypeField(service)).getValueByIdChecked(
					newItemType.get());
			entity.setAttribute(getArtifactTypeField(service), value);

			// store the new item type in the scope as well
			scope.setField(RRC_SDK_TYPE_FIELD_ID, newItemType.get());
		}
	}

	private void updateModuleMembershipScope(Scope scope, ArtifactService service, MutableEntity entity) {
		Field<ValueWithLabel> moduleMembershipField = getModuleMembershipField(service);
		// Every migrated scope gets the fixed notInModule option, whatever the old scope held.
		ValueWithLabel value = service.listOptions(entity, moduleMembershipField).getValueById(RRC_SDK_NOT_IN_MODULE_ID);
		entity.setAttribute(moduleMembershipField, value);

		scope.setField(RRC_SDK_MODULE_MEMBERSHIP_FIELD_ID, value.getId());
	}

	private void updateArtifactFormatCategoryScope(Scope scope, ArtifactService service, MutableEntity entity) {
		ValueWithLabel value = service.listOptions(entity, getArtifactFormatCategoryField(service)).getValueById(
				RRC_SDK_TEXT_FORMAT_CATEGORY_ID);
		entity.setAttribute(getArtifactFormatCategoryField(service), value);
		scope.setField(RRC_SDK_ARTIFACT_FORMAT_CATEGORY_FIELD_ID, value.getId());
	}

	private void updateRequirementTypeScope(Scope scope, ArtifactService service, MutableEntity entity) {
		// The old item type text is matched against option labels, not ids. Example: an old item
		// type "Feature" matches an option labelled "feature", and that option's id is stored
		// under artifactType.
		ValueWithLabel value = getValueByLabel(service, entity, getRequirementTypeField(service),
				extractItemTypeFromOldConnectorScope(scope));
		entity.setAttribute(getArtifactTypeField(service), value);
		scope.setField(RRC_SDK_REQUIREMENT_TYPE_FIELD_ID, value.getId());
	}

	/**
	 * Gets the value of a field in an entity for a corresponding label or throws an IllegalArgumentException
	 */
	ValueWithLabel getValueByLabel(ArtifactService service, Entity entity, Field<ValueWithLabel> field, String label) {
		// The first option whose label matches, ignoring case, is returned. Options with a null
		// label never match, and a null label argument throws NullPointerException.
		for (ValueWithLabel value : service.listOptions(entity, field)) {
			if (label.equalsIgnoreCase(value.getLabel())) {
				return value;
			}
		}
		throw new IllegalArgumentException(NLS.bind("No option for field ''{0}'' has label ''{1}''.", field, label));
	}

	@Override
	public String getSyncVersion() {
		return " [pre Sync 4.0]";
	}

	private ArtifactSchemaScope getSchemaScope(ArtifactService service) {
		// getFieldById also goes through this method, so field lookups read the schema from a
		// separate copy() call and not from the entity being filled.
		return service.getArtifactSchemaScope().copy();
	}

	private Field<ValueWithLabel> getProjectField(ArtifactService service) {
		return getFieldById(service, RRC_SDK_PROJECT_FIELD_ID);
	}

	private Field<ValueWithLabel> getArtifactTypeField(ArtifactService service) {
		return getFieldById(service, RRC_SDK_TYPE_FIELD_ID);
	}

	private Field<ValueWithLabel> getModuleMembershipField(ArtifactService service) {
		return getFieldById(service, RRC_SDK_MODULE_MEMBERSHIP_FIELD_ID);
	}

	private Field<ValueWithLabel> getArtifactFormatCategoryField(ArtifactService service) {
		return getFieldById(service, RRC_SDK_ARTIFACT_FORMAT_CATEGORY_FIELD_ID);
	}

	private Field<ValueWithLabel> getRequirementTypeField(ArtifactService service) {
		return getFieldById(service, RRC_SDK_REQUIREMENT_TYPE_FIELD_ID);
	}

	private Field<ValueWithLabel> getFieldById(ArtifactService service, String id) {
		// The cast is unchecked under erasure, so it succeeds for any field found. The
		// ValueWithLabel handling in callers relies on these ids naming option-valued fields.
		return (Field<ValueWithLabel>) getSchemaScope(service).getSchema().getFieldByIdentity(id);
	}
}
