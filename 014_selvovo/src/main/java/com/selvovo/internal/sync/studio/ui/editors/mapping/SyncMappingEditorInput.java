/*
 * Holds, as editor input, one task mapping from the synchronizer's configuration file, picked by
 * its position in the model's mapping list. The constructor and updateModelFromFile read the file
 * from disk, and updateModelContent parses XML text instead; both paths go through readModel,
 * which rebuilds syncModel and status and then calls populateMappingsFromModel to derive mapping,
 * fromTemplate and template. For a template-based entry, mapping holds the implied mapping
 * generated from its template, while fromTemplate keeps the entry itself. A dirty flag with
 * listeners, and a stored file modification stamp, let the editor track unsaved edits and changes
 * made to the file on disk.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncConstants;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.actions.OpenTaskMappingAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncModelMetadata;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.TaskMappingFromTemplateGenerator;
import com.selvovo.sync.core.persistence.TaskSyncModelGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Synchronization Mapping Editor Input, contains a Synchronization Mappings Configuration file.
 */
public class SyncMappingEditorInput extends PlatformObject implements IEditorInput {

	public static final String EDITOR_STATE_MAPPING_INDEX = SyncMappingEditorInput.class.getName() + ".index";

	private boolean dirty = false;
	private final Set<IDirtyStateListener> dirtyListeners = new HashSet<IDirtyStateListener>();

	private TaskSyncModel syncModel;
	private TaskMapping mapping;
	private TaskMapping fromTemplate;
	private TaskMapping template;
	/**
	 * Position in the model's mapping list, fixed at construction; after a reload the input shows
	 * whatever mapping now sits at that position, or the last one if the list has shrunk.
	 */
	private final int mappingIndex;
	private IStatus status;
	/**
	 * Stays -1 until the first read from disk; isConfigOutOfDate compares it with the file's
	 * current lastModified.
	 */
	private long lastConfigFileModificationStamp = -1;

	/**
	 * Calls getSynchronizer without a null check, so callers need a running synchronizer.
	 */
	private long getCurrentConfigModificationStamp() {
		return SyncCore.getSynchronizer().getConfigurationFile().lastModified();
	}

	public interface IDirtyStateListener {
		void gotDirty();
	}

	public SyncMappingEditorInput(Integer index) {
		mappingIndex = index;
		readModelFromDisk();
	}

	/**
	 * An index past the end falls back to the last mapping: with 3 mappings and index 5 it returns
	 * element 2. With no model or an empty list it returns null.
	 */
	private TaskMapping computeTaskMappingFromIndex() {
		SyncModel model = getSyncModel();
		if (model == null) {
			return null;
		}
		List<TaskMapping> taskMappings = model.getTaskMapping();
		if (mappingIndex >= taskMappings.size()) {
			if (taskMappings.size() > 0) {
				return taskMappings.get(taskMappings.size() - 1);
			}
		} else {
			return taskMappings.get(mappingIndex);
		}
		return null;
	}

	private void readModelFromDisk() {
		try {
			Synchronizer synchronizer = SyncCore.getSynchronizer();
			// Returning here skips populateMappingsFromModel as well, so every field keeps its
			// previous value.
			if (synchronizer == null) {
				return;
			}
			// Recorded before the file is opened, so isConfigOutOfDate measures against the file
			// as it was just before this read.
			lastConfigFileModificationStamp = getCurrentConfigModificationStamp();
			File syncXml = synchronizer.getConfigurationFile();
			FileInputStream fileInputStream = new FileInputStream(syncXml);

			// readModel closes the stream, so no close is needed here.
			readModel(fileInputStream);
			// An empty mapping list is reported as an error, but the parsed model is still kept.
			if (syncModel != null && syncModel.getSyncModel() != null
					&& syncModel.getSyncModel().getTaskMapping().size() == 0) {
				IllegalArgumentException exception = new IllegalArgumentException(
						Messages.SyncMappingEditorInput_NoMappingsConfigured);
				StatusManager.getManager().handle(createErrorStatus(exception));
			}
		} catch (FileNotFoundException e) {
			// On a missing file readModel never runs, so syncModel and status keep their earlier
			// values.
			StatusManager.getManager().handle(
					createErrorStatus(Messages.SyncMappingEditorInput_SyncXmlNotFound, e));
		}
		// After a successful read this repeats what readModel already did; after a missing file it
		// re-derives the mappings from the previously loaded model.
		populateMappingsFromModel();
	}

	private Status createErrorStatus(String message, Exception exception) {
		return new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", message, exception);
	}

	private Status createErrorStatus(Exception exception) {
		return new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", exception.getMessage(), exception);
	}

	private void readModel(InputStream stream) {
		Synchronizer synchronizer = SyncCore.getSynchronizer();
		File configurationFile = synchronizer.getConfigurationFile();
		TaskSyncModelGenerator generator = new TaskSyncModelGenerator();
		// Cleared before parsing, so a failed parse leaves syncModel null and status holding the
		// error, which getStatus then returns.
		syncModel = null;
		status = Status.OK_STATUS;
		try {
			syncModel = generator.getModel(stream, configurationFile.getParentFile());
		} catch (SyncException e) {
			status = createErrorStatus(Messages.SyncMappingEditorInput_ErrorReadingConfig, e);
		} finally {
			// Closes the stream whether parsing succeeds or throws.
			IOUtils.closeQuietly(stream);
		}
		if (!status.isOK()) {
			StatusManager.getManager().handle(status);
		}
		populateMappingsFromModel();
	}

	private void populateMappingsFromModel() {
		// With no model, all three derived fields are cleared, so getTaskMapping and
		// getTaskMappingToEdit return null.
		if (getSyncModel() == null) {
			mapping = null;
			fromTemplate = null;
			template = null;
			return;
		}
		TaskMapping toEdit = computeTaskMappingFromIndex();
		if (toEdit != null && toEdit.isTemplateBased()) {
			template = syncModel.getSyncModel().getTaskMappingById(toEdit.getFromTemplateId());
			// When no mapping matches the template id, template stays null, which is the case
			// getCanNotOpenMessage reports.
			if (template != null) {
				mapping = new TaskMappingFromTemplateGenerator(template, toEdit).computeImpliedTaskMapping();
			}
			fromTemplate = toEdit;
		} else {
			mapping = toEdit;
			fromTemplate = null;
			template = null;
		}
	}

	/**
	 * Parses in-memory XML in the file encoding; neither the disk stamp nor the dirty flag
	 * changes.
	 */
	public void updateModelContent(String xmlContent) {
		InputStream syncModelIn = new ByteArrayInputStream(xmlContent.getBytes(SyncConstants.FILE_ENCODING));
		readModel(syncModelIn);
	}

	/**
	 * Reloading from disk discards any unsaved edits, so the dirty flag is cleared without
	 * notifying listeners.
	 */
	public void updateModelFromFile() {
		readModelFromDisk();
		resetDirty();
	}

	@Override
	public boolean exists() {
		// always exists.
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		// A null mapping must be checked first, because isTemplate dereferences it.
		if (mapping == null) {
			return TasktopSyncServerImages.MAPPING;
		} else if (isTemplate()) {
			return TasktopSyncServerImages.TEMPLATE;
		} else if (isFromTemplate()) {
			return TasktopSyncServerImages.FROM_TEMPLATE;
		}
		return TasktopSyncServerImages.MAPPING;
	}

	/**
	 * Requires a resolved mapping; for a template-based entry this asks the implied mapping, not
	 * the entry.
	 */
	public boolean isTemplate() {
		return this.mapping.isTemplate();
	}

	@Override
	public String getName() {
		return getTaskMappingLabel();
	}

	private String getTaskMappingLabel() {
		// The label comes from the entry being edited, so a template-based mapping shows its own
		// label rather than its implied mapping's.
		if (SyncCore.getSynchronizer() == null || getTaskMappingToEdit() == null) {
			return Messages.SyncMappingEditorInput_NoMappingAvailable;
		} else {
			return SyncUiUtil.getTaskMappingLabel(getTaskMappingToEdit());
		}
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return getTaskMappingLabel();
	}

	@Override
	public Object getAdapter(Class adapter) {
		// Only TaskMapping is adapted, and it yields the implied mapping rather than the entry
		// being edited.
		if (TaskMapping.class.equals(adapter)) {
			return getTaskMapping();
		}
		return null;
	}

	public SyncModel getSyncModel() {
		return syncModel == null ? null : syncModel.getSyncModel();
	}

	public TaskMapping getTaskMapping() {
		return mapping;
	}

	public TaskMapping getTaskMappingToEdit() {
		// For a template-based entry this returns the stored entry, while getTaskMapping returns
		// the mapping generated from its template.
		return isFromTemplate() ? this.fromTemplate : this.mapping;
	}

	public TaskMapping getFromTemplate() {
		return this.fromTemplate;
	}

	public boolean isFromTemplate() {
		if (fromTemplate != null) {
			return true;
		}
		return false;
	}

	public TaskSyncStrategyMetadata getTaskSyncStrategyMetaData(String repositoryId) {
		return syncModel.getTaskSyncStrategyMetaData(repositoryId);
	}

	public TaskSyncStrategyMetadata getSourceSyncStrategyMetaData() {
		// The first repository of the mapping is the source and the second is the target; with
		// fewer than two repositories both getters return null.
		if (getTaskMapping().getRepository().size() >= 2) {
			return syncModel.getTaskSyncStrategyMetaData(getTaskMapping().getRepository().get(0).getId());
		}

		return null;
	}

	public TaskSyncStrategyMetadata getTargetSyncStrategyMetaData() {
		if (getTaskMapping().getRepository().size() >= 2) {
			return syncModel.getTaskSyncStrategyMetaData(getTaskMapping().getRepository().get(1).getId());
		}

		return null;
	}

	public TaskSyncModelMetadata getMetadata() {
		return syncModel == null ? null : syncModel.getMetadata();
	}

	/**
	 * Listeners are notified on every call, even when the input is already dirty.
	 */
	public void markDirty() {
		dirty = true;
		notifyDirtyListeners();
	}

	public void resetDirty() {
		dirty = false;
	}

	public boolean isDirty() {
		return dirty;
	}

	public synchronized void addDirtyStateListener(IDirtyStateListener listener) {
		dirtyListeners.add(listener);
	}

	public synchronized void removeDirtyStateListener(IDirtyStateListener listener) {
		dirtyListeners.remove(listener);
	}

	/**
	 * Each listener runs through SafeRunner, so an exception from one is logged as an error status
	 * and the remaining listeners are still notified; the lock is the same one add and remove
	 * take.
	 */
	public synchronized void notifyDirtyListeners() {
		for (final IDirtyStateListener listener : dirtyListeners) {
			SafeRunner.run(new SafeRunnable() {

				@Override
				public void run() throws Exception {
					listener.gotDirty();
				}

				@Override
				public void handleException(Throwable e) {
					StatusManager.getManager().handle(
							new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
									Messages.SyncMappingEditorInput_ErrorNotifiengListeners, e));
				}

			});
		}

	}

	public IStatus getStatus() {
		return status;
	}

	public TaskMapping getTemplate() {
		return template;
	}

	public OpenTaskMappingAction createOpenTemplateAction() {
		Assert.isNotNull(template);
		// The template's position in the mapping list becomes the index for the action; Assert
		// fails first when no template was resolved.
		int templateIndex = this.syncModel.getSyncModel().getTaskMapping().indexOf(template);
		return new OpenTaskMappingAction(templateIndex);
	}

	public List<TaskMapping> getMappingsUsingTemplate() {
		// Copied into a new list, so callers can change the result without touching the model.
		return Lists.newArrayList(this.syncModel.getSyncModel().getTaskMappingsUsingTemplate(
				getTaskMappingToEdit().getId()));
	}

	public OpenTaskMappingAction createOpenFromTemplateAction(TaskMapping fromTemplate) {
		// indexOf gives -1 when the mapping is not in the model's list.
		int fromTemplateIndex = this.syncModel.getSyncModel().getTaskMapping().indexOf(fromTemplate);
		return new OpenTaskMappingAction(fromTemplateIndex);
	}

	/**
	 * If the only template is missing, this function returns a message saying so. 
	 * @return an appropriate error message, or absent.
	 */
	public Optional<String> getCanNotOpenMessage() {
		// Requires a mapping to edit; returns a message only for a template-based entry whose
		// template was not found.
		if (getTaskMappingToEdit().isTemplateBased() && getTemplate() == null) {
			return Optional.of(Messages.SyncMappingEditor_unable_to_open_missing_template);
		}
		return Optional.absent();
	}

	public boolean isConfigOutOfDate() {
		// Any difference counts, not only a newer stamp; before the first disk read the stored -1
		// differs from any real stamp.
		if (lastConfigFileModificationStamp != getCurrentConfigModificationStamp()) {
			return true;
		}
		return false;
	}

}
