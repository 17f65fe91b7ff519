/*
 * Works out the GanttChartContext (outline level, parent, sibling position) a task is written with
 * when it is created or moved under the parent named by parentLink. Writes for the other tasks
 * affected by the move are queued on the shared busBuilder. Without a parent link, a new task gets
 * root level and an existing task keeps its stored level. With a link, an existing task is moved
 * only if its current parent differs and it has no children. The move first closes the gap at the
 * old position (old parent, next sibling), then appends the task under the new parent. Task
 * records come from handlers over the SOAP client, and a missing external id on any task involved
 * aborts with a ValidationException.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.xog.GanttChartContext;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteTaskNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

class GanttChartHandler {
	/**
	 * These four words fill the {0} slot of the "A {0} of {1}" message to say which related task
	 * lacks an external id.
	 */
	public static final String CHILD_ERROR_MESSAGE ="child";
	public static final String SELF_ERROR_MESSAGE ="self";
	public static final String SIBLING_ERROR_MESSAGE ="sibling";
	public static final String PARENT_ERROR_MESSAGE ="parent";
	
	/**
	 * Outline level given to a task that has no parent.
	 */
	private static final String ROOT_GANTT_OUTLINE_LEVEL = "1";
	private final SoapClient soapClient;
	private final ArtifactService service;
	private final ArtifactRepository repository;
	private final AuthenticationStateProvider authState;
	private final PpmWriteTaskNikuDataBusBuilder busBuilder;
	private final PpmArtifactConverter converter;
	/**
	 * Requested parent task; null means none. Every method that calls checkNotNull(parentLink) is
	 * reached only from branches where it is non-null.
	 */
	private final @Nullable ArtifactLink parentLink;

	public GanttChartHandler(SoapClient soapClient, ArtifactService service, ArtifactRepository repository,
			AuthenticationStateProvider authState, PpmWriteTaskNikuDataBusBuilder busBuilder,
			PpmArtifactConverter converter, @Nullable ArtifactLink parentLink) {
		this.soapClient = soapClient;
		this.service = service;
		this.repository = repository;
		this.authState = authState;
		this.busBuilder = busBuilder;
		this.converter = converter;
		this.parentLink = parentLink;
	}

	GanttChartContext updateGanttHierarchyForNewArtifact() {
		if (parentLink != null) {
			return updateNewlyRelatedTasksAndGetNewGanttContext(null);
		}
		return getRootGanttChartContext();
	}

	GanttChartContext updateGanttHierarchyForExistingArtifact(Artifact task) {
		if (parentLink != null) {
			return updateGanttHierarchyForTaskWithParentLink(task);
		}
		return getCurrentGanttContext(task);
	}

	/**
	 * Uses only the stored outline level with no parent or sibling anchors, so the task keeps its
	 * current place.
	 */
	static GanttChartContext getCurrentGanttContext(Artifact task) {
		String ganttOutlineLevel = (String) task.getAttributeChecked(PpmTask.GANTT_OUTLINE_LEVEL_TEMPLATE);
		return new GanttChartContext(ganttOutlineLevel);
	}

	private GanttChartContext updateGanttHierarchyForTaskWithParentLink(Artifact task) {
		ValueWithLabel project = (ValueWithLabel) task.getAttributeChecked(ArtifactFields.PROJECT);

		// The parent is looked up through its record rather than the artifact, so the comparison
		// below uses the PPM state at this moment.
		PpmGetTaskResponseRecord currentTaskRecord = new PpmGetTaskHandler(soapClient, authState)
				.getTaskRecordChecked(task);

		PpmGetTaskResponseRecord currentParentRecord = new PpmGetParentTaskHandler(soapClient, service, repository,
				authState).getParentTaskRecord(project, currentTaskRecord);

		// A task that has children is never moved here; it keeps its current context and no
		// related writes are queued.
		if (ganttHierarchyNeedsUpdate(currentParentRecord) && !taskHasChildren(project, currentTaskRecord)) {
			return setParentLinkAndGetNewGanttContext(currentTaskRecord, project, currentParentRecord);
		}
		return getCurrentGanttContext(task);
	}

	private boolean taskHasChildren(ValueWithLabel project, PpmGetTaskResponseRecord taskRecord) {
		PpmGetChildTaskHandler handler = new PpmGetChildTaskHandler(soapClient, authState);
		return handler.hasChildTasks(project, taskRecord);
	}

	private GanttChartContext setParentLinkAndGetNewGanttContext(PpmGetTaskResponseRecord currentTaskRecord,
			ValueWithLabel project, @Nullable PpmGetTaskResponseRecord currentParentRecord) {
		PpmGetSiblingTasksHandler getSiblingsHandler = new PpmGetSiblingTasksHandler(soapClient, authState);
		@Nullable
		PpmGetTaskResponseRecord currentNextSiblingRecord = getSiblingsHandler.getNextSiblingTaskRecord(project,
				currentTaskRecord, currentParentRecord);

		@Nullable
		PpmGetTaskResponseRecord currentPreviousSiblingRecord = getSiblingsHandler.getPreviousSiblingTaskRecord(project,
				currentTaskRecord, currentParentRecord);
		
		// Validation runs before any write is queued in this method, so a missing external id
		// stops the move before the old parent or sibling is touched.
		validateExternalIds(currentTaskRecord, currentParentRecord, currentNextSiblingRecord,
				currentPreviousSiblingRecord);

		// The old parent is marked childless only when the moving task was its sole child.
		updateCurrentParent(currentParentRecord, currentNextSiblingRecord, currentPreviousSiblingRecord);

		GanttChartContext newParentGanttContext = null;
		if (currentNextSiblingRecord != null) {
			// If the old next sibling is itself the new parent, its repositioned context is not
			// written here. It is passed on, so one write carries both its new position and its
			// has-children flag.
			if (currentNextSiblingIsNewParent(currentNextSiblingRecord)) {
				newParentGanttContext = buildNewGanttContextForCurrentNextSibling(currentParentRecord,
						currentNextSiblingRecord, currentPreviousSiblingRecord);
			} else {
				updateCurrentNextSibling(currentParentRecord, currentNextSiblingRecord, currentPreviousSiblingRecord);
			}
		}

		return updateNewlyRelatedTasksAndGetNewGanttContext(newParentGanttContext);
	}

	/**
	 * The parent is checked before the siblings, so when both lack external ids the parent error
	 * is reported.
	 */
	private void validateExternalIds(PpmGetTaskResponseRecord currentTask,
			@Nullable PpmGetTaskResponseRecord parentTaskRecord,
			@Nullable PpmGetTaskResponseRecord currentNextSiblingRecord,
			@Nullable PpmGetTaskResponseRecord currentPreviousSiblingRecord) {
		boolean currentNextSiblingMissingExternalId = currentNextSiblingRecord != null
				&& !currentNextSiblingRecord.hasExternalId();
		boolean currentPreviousSiblingMissingExternalId = currentPreviousSiblingRecord != null
				&& !currentPreviousSiblingRecord.hasExternalId();
		boolean parentTaskRecordMissingExternalID = parentTaskRecord != null
				&& !parentTaskRecord.hasExternalId();
		
		if (parentTaskRecordMissingExternalID) {
			throw new ValidationException(createExteneralIdMissingValidationStatus(currentTask, PARENT_ERROR_MESSAGE));
		}
		
		if (currentNextSiblingMissingExternalId || currentPreviousSiblingMissingExternalId){
			throw new ValidationException(createExteneralIdMissingValidationStatus(currentTask, SIBLING_ERROR_MESSAGE));
		}
		
	}

	private ValidationStatus createExteneralIdMissingValidationStatus(PpmGetTaskResponseRecord currentTaskRecord,
			String type) {
		// Falls back to the internal id when the task has no external id, e.g. "A sibling of 5012
		// , is missing an externalID".
		String externalId = currentTaskRecord.getInternalId().toString();
		if (currentTaskRecord.hasExternalId()){
			externalId = currentTaskRecord.getExternalId();
		}
		String msg = MessageFormat.format("A {0} of {1} , is missing an externalID", type, externalId);
		ValidationStatus validationStatus = new ValidationStatus();
		// A null field attaches the error to no particular field.
		validationStatus.addError(msg, null);
		return validationStatus;
	}

	private GanttChartContext updateNewlyRelatedTasksAndGetNewGanttContext(
			@Nullable GanttChartContext newParentGanttContext) {
		Artifact newParentTask = getParentTaskArtifact();

		PpmGetTaskResponseRecord parentTaskRecord = new PpmGetTaskHandler(soapClient, authState)
				.getTaskRecordChecked(newParentTask);
		// The new level is one below the parent's, e.g. parent level "2" gives "3"; a non-numeric
		// level makes Integer.valueOf throw NumberFormatException.
		String newGanttOutlineLevel = String.valueOf(Integer.valueOf(parentTaskRecord.getGanttOutlineLevel()) + 1);

		if(!parentTaskRecord.hasExternalId()){
			throw new ValidationException(createExteneralIdMissingValidationStatus(parentTaskRecord, SELF_ERROR_MESSAGE));
		}
		String parentExternalId = parentTaskRecord.getExternalId();

		GanttChartContext newGanttContext = new GanttChartContext(newGanttOutlineLevel)
				.setParentExternalId(parentExternalId);

		// The new parent's existing children decide the anchor: after the last child, or first
		// child of the parent.
		PpmGetTaskResponseRecord lastChildOfParent = new PpmGetChildTaskHandler(soapClient, authState)
				.getLastChildTask((ValueWithLabel) newParentTask.getAttributeChecked(ArtifactFields.PROJECT),
						parentTaskRecord);
		if (lastChildOfParent != null) {
			// A parent that already has children needs no has-children write; it is written only
			// when it also moves as the old next sibling.
			updateNewParentIfContextChanged(newParentGanttContext, newParentTask);
			if(!lastChildOfParent.hasExternalId()){
				throw new ValidationException(createExteneralIdMissingValidationStatus(parentTaskRecord, CHILD_ERROR_MESSAGE));
			}
			newGanttContext.setNextSiblingOfExternalId(lastChildOfParent.getExternalId());
		} else {
			// A parent gaining its first child is written with the has-children flag set.
			updateNewParent(newParentGanttContext, newParentTask);
			newGanttContext.setFirstChildOfExternalId(parentExternalId);
		}
		return newGanttContext;
	}

	private void updateCurrentParent(@Nullable PpmGetTaskResponseRecord currentParent,
			@Nullable PpmGetTaskResponseRecord currentNextSibling,
			@Nullable PpmGetTaskResponseRecord currentPreviousSibling) {
		// Neither sibling exists, so the moving task was the parent's only child.
		if (currentParent != null && currentNextSibling == null && currentPreviousSibling == null) {
			Artifact currentParentArtifact = service.retrieveArtifact(getArtifactHandleFromTaskRecord(currentParent));
			setTaskHasChildren(currentParentArtifact, false);
		}
	}

	private void updateCurrentNextSibling(@Nullable PpmGetTaskResponseRecord currentParentRecord,
			@Nullable PpmGetTaskResponseRecord currentNextSiblingRecord,
			@Nullable PpmGetTaskResponseRecord currentPreviousSiblingRecord) {
		if (currentNextSiblingRecord != null) {
			GanttChartContext newGanttContext = buildNewGanttContextForCurrentNextSibling(currentParentRecord,
					currentNextSiblingRecord, currentPreviousSiblingRecord);

			Artifact currentNextSiblingArtifact = service
					.retrieveArtifact(getArtifactHandleFromTaskRecord(currentNextSiblingRecord));

			// The sibling's own artifact is written with its new anchor so it takes the moving
			// task's old place.
			busBuilder.addTaskForWrite(currentNextSiblingArtifact, converter, newGanttContext);
		}
	}

	private GanttChartContext buildNewGanttContextForCurrentNextSibling(@Nullable PpmGetTaskResponseRecord currentParent,
			PpmGetTaskResponseRecord currentNextSibling, @Nullable PpmGetTaskResponseRecord currentPreviousSibling) {
		// The sibling keeps its outline level; only its parent and position anchors change.
		GanttChartContext newGanttContext = new GanttChartContext(currentNextSibling.getGanttOutlineLevel());

		if (currentParent != null) {
			newGanttContext.setParentExternalId(currentParent.getExternalId());
		} 

		// It is placed after the previous sibling if there is one, otherwise as first child of the
		// old parent. At root level with no previous sibling it gets only the outline level.
		if (currentPreviousSibling != null) {
			newGanttContext.setNextSiblingOfExternalId(currentPreviousSibling.getExternalId());
		} else if (currentParent != null) {
			newGanttContext.setFirstChildOfExternalId(currentParent.getExternalId());
		}

		return newGanttContext;
	}

	/**
	 * A non-null context means the new parent is the former next sibling, so its repositioning and
	 * has-children flag go in one write.
	 */
	private void updateNewParent(@Nullable GanttChartContext newParentGanttContext, Artifact newParentTask) {
		if (newParentGanttContext != null) {
			newParentGanttContext.setHasChildren(true);
			busBuilder.addTaskForWrite(newParentTask, converter, newParentGanttContext);
		} else {
			setTaskHasChildren(newParentTask, true);
		}
	}

	private void updateNewParentIfContextChanged(@Nullable GanttChartContext newParentGanttContext,
			Artifact newParentTask) {
		if (newParentGanttContext != null) {
			busBuilder.addTaskForWrite(newParentTask, converter, newParentGanttContext);
		}
	}

	private void setTaskHasChildren(Artifact task, boolean hasChildren) {
		// Keeps the task's stored outline level and changes only the has-children flag.
		GanttChartContext ganttContext = new GanttChartContext(
				(String)task.getAttributeChecked(PpmTask.GANTT_OUTLINE_LEVEL_TEMPLATE)).setHasChildren(hasChildren);
		busBuilder.addTaskForWrite(task, converter, ganttContext);
	}

	/**
	 * A task with no current parent always needs an update. Otherwise the link target's internal
	 * ID is compared with the parent record's, e.g. 301 versus 301 means no change.
	 */
	private boolean ganttHierarchyNeedsUpdate(@Nullable PpmGetTaskResponseRecord currentParentRecord) {
		if (currentParentRecord != null) {
			Long expectedParentInternalId = (Long) Preconditions.checkNotNull(parentLink).getTarget()
					.getAttributeChecked(PpmArtifactFields.ID);
			return !expectedParentInternalId.equals(currentParentRecord.getInternalId());
		}
		return true;
	}

	private boolean currentNextSiblingIsNewParent(PpmGetTaskResponseRecord currentNextSibling) {
		Long newParentInternalId = (Long) Preconditions.checkNotNull(parentLink).getTarget()
				.getAttributeChecked(PpmArtifactFields.ID);

		Long currentNextSiblingInternalId = currentNextSibling.getInternalId();
		// Compares internal IDs, so a match means the task being moved currently sits directly
		// before its new parent.
		return currentNextSiblingInternalId.equals(newParentInternalId);
	}

	private GanttChartContext getRootGanttChartContext() {
		return new GanttChartContext(ROOT_GANTT_OUTLINE_LEVEL);
	}

	private Artifact getParentTaskArtifact() {
		try {
			return service.retrieveArtifact(Preconditions.checkNotNull(parentLink).getTarget());
		} catch (ArtifactNotFoundException e) {
			// A missing parent is reported as a broken link naming the link target, keeping the
			// original exception as the cause.
			throw new LinkedArtifactNotFoundException(Preconditions.checkNotNull(parentLink).getTarget(),
					": Parent task not found", e);
		}
	}

	private ArtifactHandle getArtifactHandleFromTaskRecord(PpmGetTaskResponseRecord taskRecord) {
		// The handle carries only the internal ID and the task type, which is what
		// retrieveArtifact is given for related task records.
		ArtifactHandleBuilder artifactHandleBuilder = ArtifactHandle.builder(service.getConnector(), repository);
		artifactHandleBuilder.setAttribute(PpmArtifactFields.ID, taskRecord.getInternalId());
		artifactHandleBuilder.setAttribute(ArtifactFields.TYPE, PpmTask.TASK_TYPE);
		return artifactHandleBuilder.create();
	}

}
