/*
 * Converts dependency links on a source task into links on the target task, translating each
 * linked task through the sync context store. castAll checks that the source, target and grouped
 * attributes are all dependencies, then unions the links of the source and grouped source
 * attributes. It drops links already on the grouped target attributes, writes the rest through the
 * target adapter's mapper into a cloned copy of the target task data, and returns that clone's
 * values. The store must be set before castAll runs; validate reports when it is missing.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.selvovo.commons.tasks.core.TaskLink;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SyncUtils;
import com.selvovo.internal.sync.core.caster.NonFatalCastingException;
import com.selvovo.internal.sync.core.persistence.ISyncContextPersistenceStore;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.caster.Messages;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * Base class for group casters that convert <code>TaskDependency</code> attributes to task links on the target.
 */
public abstract class TaskLinkToTaskLinkParentCaster extends GroupCasterImpl {

    private static final Logger logger = Logger.getLogger(TaskLinkToTaskLinkParentCaster.class);

    /**
     * Attached to every exception thrown when one or more links could not be resolved.
     */
    private static final SyncStatus.RetryHint RETRY_HINT = SyncStatus.RetryHint.MINUTES;

    private ISyncContextPersistenceStore syncContextStore;

    public void setSyncContextStore(ISyncContextPersistenceStore syncContextStore) {
        // Rejects null at once with a NullPointerException, so a configured store is never cleared
        // through this setter.
        this.syncContextStore = Preconditions.checkNotNull(syncContextStore);
    }

    public ISyncContextPersistenceStore getSyncContextStore() {
        return syncContextStore;
    }

    @Override
    public List<String> castAll(TaskAttribute sourceAttribute, List<String> sourceValues, TaskAttribute targetAttribute)
            throws SyncException {

        // Source and target are checked separately so the error names the attribute that has the
        // wrong type.
        if (!sourceAttribute.getMetaData().getType().equals("taskDepenedency")) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                    Messages.TaskLinkToTaskLinkCaster_CannotApplyCaster, getName(), sourceAttribute.getId())));
        }

        if (!targetAttribute.getMetaData().getType().equals("taskDepenedency")) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                    Messages.TaskLinkToTaskLinkCaster_CannotCastTo, getName(), targetAttribute.getId())));
        }

        // The grouped source and target attributes must also be task dependencies.
        Set<TaskAttribute> groupedSourceAttributes = getAttributes(sourceAttribute.getTaskData(),
                getSourceReferenceAttributes());
        // Subclasses decide which target attributes count as grouped; their links are excluded
        // below.
        Set<TaskAttribute> groupedTargetAttributes = getTargetAttributes(targetAttribute.getTaskData());

        if (!groupedSourceAttributes.isEmpty()) {
            for (TaskAttribute taskAttribute : groupedSourceAttributes) {
                if (!taskAttribute.getMetaData().getType().equals("taskDepenedency")) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                            Messages.TaskLinkToTaskLinkCaster_CannotApplyCaster, getName(), taskAttribute.getId())));
                }
            }
        }

        if (!groupedTargetAttributes.isEmpty()) {
            for (TaskAttribute taskAttribute : groupedTargetAttributes) {
                if (!taskAttribute.getMetaData().getType().equals("taskDepenedency")) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                            Messages.TaskLinkToTaskLinkCaster_CannotApplyCaster, getName(), taskAttribute.getId())));
                }
            }
        }

        // Gather links from the source bug
        TaskLinkMapper sourceTaskLinkMapper = getSourceSyncAdapter().createTaskLinkMapper(sourceAttribute);
        // Links are gathered into a hash set, so a link present on several source attributes is
        // converted once, and the iteration order is not the attributes' order.
        Set<TaskLink> sourceTaskLinks = gatherSourceTaskLinks(sourceTaskLinkMapper, groupedSourceAttributes);

        // The target mapper writes into a clone, so castAll leaves the caller's target task data
        // unchanged and reports the new values only through its return value.
        TaskAttribute clonedTargetAttribute = cloneTaskAttribute(targetAttribute);
        TaskLinkMapper targetTaskLinkMapper = getTargetSyncAdapter().createTaskLinkMapper(clonedTargetAttribute);

        // Check attribute cardinality
        if (!targetTaskLinkMapper.isMultiValueAttribute()) {
            // A single-valued target can take at most one link, so two or more is a configuration
            // error. A multi-valued source that happens to hold one link only logs a warning.
            if (sourceTaskLinks.size() > 1) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                        Messages.Caster_Links_SingleToMultiple, new Object[] { toString(), sourceAttribute.getId(),
                                targetAttribute.getId() })));
            } else if (sourceTaskLinkMapper.isMultiValueAttribute()) {
                logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, NLS.bind(
                        Messages.Caster_Links_SingleToMultiple_Warning, new Object[] { toString(),
                                sourceAttribute.getId(), targetAttribute.getId() })));
            }
        }

        // Links already present on grouped target attributes are collected so they are not written
        // a second time into this attribute.
        Set<TaskLink> referencedTargetTaskLinks = gatherReferencedTargetTaskLinks(groupedTargetAttributes);
        List<TaskLink> targetTaskLinks = new LinkedList<TaskLink>();
        StringBuilder failures = new StringBuilder();

        for (TaskLink sourceTaskLink : sourceTaskLinks) {
            // The source task URL of the linked task is the key used to look up its sync context.
            String sourceTaskLinkUrl = getSourceSyncAdapter().getTaskUrl(
                    sourceAttribute.getTaskData().getRepositoryUrl(), sourceTaskLink.getTarget());
            String targetTaskLinkId = null;
            SyncContextModel syncContext = syncContextStore.getSyncContext(sourceTaskLinkUrl);

            if (syncContext != null) {
                // If the linked task is the context's source, the target link points to its proxy.
                // Otherwise the context was found through a different URL, and the link points to
                // the context's source id.
                if (sourceTaskLinkUrl.equals(syncContext.getSourceUrl())) {
                    // the linked task is the source of the sync context, so link to its proxy
                    targetTaskLinkId = syncContext.getProxyId();
                    // A context without a proxy id is recorded as a failure; the loop goes on so
                    // that every unresolved link appears in one message.
                    if (Strings.isNullOrEmpty(targetTaskLinkId)) {
                        failures.append(NLS.bind(
                                Messages.TaskLinkToTaskLinkCaster_UnknownProxyForLinkedTask, sourceTaskLinkUrl));
                        continue;
                    }
                } else {
                    targetTaskLinkId = syncContext.getSourceId();
                }

                // Membership in the referenced set depends on TaskLink equality between this new
                // link and those read from the grouped target attributes.
                TaskLink targetTaskLink = TaskLink.createIntraRepositoryLink(targetTaskLinkId);
                if (referencedTargetTaskLinks.contains(targetTaskLink)) {
                    logger.debug("Skipping task link " + targetTaskLink.getTarget()
                            + " because it was found on a grouped attribute");
                    continue;
                }
                targetTaskLinks.add(targetTaskLink);
            } else {
                // A linked task with no sync context is recorded as a failure and produces no
                // target link.
                failures.append(NLS.bind(Messages.TaskLinkToTaskLinkCaster_UnknownLinkedTask, sourceTaskLinkUrl));
            }
        }

        // A single failure aborts the whole cast, so no partial link list is ever written to the
        // target.
        if (0 != failures.length()) {
            // message: <caster name> was unable to convert links <attr> to <attr>. <links failed to convert>.
            String message = NLS.bind(
                    Messages.TaskLinkToTaskLinkCaster_UnableToCast,
                    new Object[] { toString(), sourceAttribute.getId(), targetAttribute.getId(), failures.toString() });
            SyncException castingException;
            // A required target attribute yields a SyncException with a non-fatal general code; an
            // optional one yields a NonFatalCastingException. Both carry the retry hint.
            if (targetAttribute.getMetaData().isRequired()) {
                castingException = new SyncException(new SyncStatus(SyncStatusCode.ERR_NONFATAL_GENERAL, message));
            } else {
                castingException = new NonFatalCastingException(message);
            }
            castingException.getSyncStatus().setRetryHint(RETRY_HINT);
            throw castingException;
        }
        // Reached only when every source link was resolved or skipped as already referenced.
        targetTaskLinkMapper.setTaskLinks(targetTaskLinks);

        // the target mapper has written the links into the cloned attribute
        return clonedTargetAttribute.getValues();
    }

    /**
     * Returns a set of links that have been found on all passed attributes.
     */
    private Set<TaskLink> gatherSourceTaskLinks(TaskLinkMapper sourceTaskLinkMapper,
            Set<TaskAttribute> groupedAttributes) {

        // The primary attribute's links come first, then each grouped attribute's links; the set
        // removes duplicates across them.
        Set<TaskLink> taskLinks = Sets.newHashSet();
        taskLinks.addAll(sourceTaskLinkMapper.getTaskLinks());

        for (TaskAttribute groupedAttribute : groupedAttributes) {
            TaskLinkMapper groupedTaskLinkMapper = getSourceSyncAdapter().createTaskLinkMapper(groupedAttribute);
            taskLinks.addAll(groupedTaskLinkMapper.getTaskLinks());
        }

        return taskLinks;
    }

    /**
     * Target-side counterpart of the source gathering, using the target adapter's mapper for each
     * grouped attribute.
     */
    private Set<TaskLink> gatherReferencedTargetTaskLinks(Set<TaskAttribute> targetAttributes) {
        Set<TaskLink> taskLinks = Sets.newHashSet();

        for (TaskAttribute groupedAttribute : targetAttributes) {
            TaskLinkMapper groupedTaskLinkMapper = getTargetSyncAdapter().createTaskLinkMapper(groupedAttribute);
            taskLinks.addAll(groupedTaskLinkMapper.getTaskLinks());
        }

        return taskLinks;
    }

    @Override
    public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
            throws SyncException {
        // Links are converted as a whole in castAll, so single-value casting is not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean supportsCast(AttributeMetaData sourceMetaData, AttributeMetaData targetMetaData) {
        // The constant is compared against the type, so a null type yields false rather than an
        // exception.
        if (sourceMetaData == null || !"taskDepenedency".equals(sourceMetaData.getType())) {
            return false;
        }
        if (targetMetaData == null || !"taskDepenedency".equals(targetMetaData.getType())) {
            return false;
        }

        return true;
    }

    @Override
    public IStatus validate() {
        // Gathers the superclass problems, missing mapper support on either side and a missing
        // store, then flattens them into one status.
        MultiStatus ms = new MultiStatus("com.selvovo.sync.core", IStatus.ERROR, null, null);
        ms.add(super.validate());

        if (hasSourceSyncAdapter() && !getSourceSyncAdapter().supportsTaskLinkMapper()) {
            ms.add(new ValidationStatus(this, NLS.bind(Messages.Caster_Links_TaskLinksNotSupported,
                    getSourceSyncAdapter().getConnectorKind())));
        }

        if (hasTargetSyncAdapter() && !getTargetSyncAdapter().supportsTaskLinkMapper()) {
            ms.add(new ValidationStatus(this, NLS.bind(Messages.Caster_Links_TaskLinksNotSupported,
                    getTargetSyncAdapter().getConnectorKind())));
        }

        // castAll dereferences the store for every link, so a missing store is reported here
        // before any cast is attempted.
        if (getSyncContextStore() == null) {
            ms.add(new ValidationStatus(this, NLS.bind(
                    Messages.TaskLinkToTaskLinkCaster_SyncContextStoreNotSet, getName())));
        }
        return StatusUtils.flatten(ms);
    }

    /**
     * Copies the whole task data, then looks up the attribute with the same id among the copy's
     * root attributes; writes to the result do not reach the original.
     */
    private static TaskAttribute cloneTaskAttribute(TaskAttribute originalTaskAttribute) {
        // Clone the task.
        TaskData clonedTaskData = SyncUtils.cloneTaskData(originalTaskAttribute.getTaskData());
        return clonedTaskData.getRoot().getAttribute(originalTaskAttribute.getId());
    }
}
