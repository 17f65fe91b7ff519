/*
 * Shared base for casters that copy task dependency links from a source task into an external-link
 * attribute of a target task. supportsCast admits only a task dependency source and an
 * "externalLink" target. castAll first checks both adapters' mappers and the types of the grouped
 * reference attributes. It then converts every source link, from the main attribute and each
 * referenced one, into a URI through the overridable convertSourceLinkToExternalUrl. It appends
 * the URIs not yet on the target or on its referenced attributes, and writes the merged list
 * through a mapper on a cloned task data. Only the list form is supported, because the
 * single-value cast throws.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.selvovo.commons.tasks.core.ExternalLink;
import com.selvovo.commons.tasks.core.ExternalLinkMapper;
import com.selvovo.commons.tasks.core.TaskLink;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SyncUtils;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.caster.Messages;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * Parent caster for the Task Link -> External link casters.
 */
public abstract class TaskLinkToExternalLinkParentCaster extends GroupCasterImpl {
    private static final Logger logger = Logger.getLogger(TaskLinkToExternalLinkParentCaster.class);

    public TaskLinkToExternalLinkParentCaster() {
        super();
    }

    @Override
    public boolean supportsCast(AttributeMetaData sourceAttribute, AttributeMetaData targetAttribute) {
        // Null attributes or null types mean the pair cannot be judged, so the cast is declined
        // rather than failing.
        if (sourceAttribute == null || targetAttribute == null) {
            return false;
        }

        if (sourceAttribute.getType() == null || targetAttribute.getType() == null) {
            return false;
        }

        if (!sourceAttribute.getType().equals(TaskAttribute.TYPE_TASK_DEPENDENCY)) {
            return false;
        }

        if (!targetAttribute.getType().equals("externalLink")) {
            return false;
        }

        return true;
    }

    @Override
    public List<String> castAll(TaskAttribute sourceAttribute, List<String> sourceValues, TaskAttribute targetAttribute)
            throws SyncException {
        // The validate checks are repeated at cast time, so a missing mapper raises a
        // configuration error before any mapper is created.
        if (!(hasSourceSyncAdapter() && getSourceSyncAdapter().supportsTaskLinkMapper())) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                    Messages.Caster_TaskLinkToExternalLink_NoTaskMapper, getSourceSyncAdapter().getConnectorKind())));
        }
        if (!(hasTargetSyncAdapter() && getTargetSyncAdapter().supportsExternalLinkMapper())) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                    Messages.Caster_TaskLinkToExternalLink_NoExternalLinkMapper, getTargetSyncAdapter()
                            .getConnectorKind())));
        }

        // grab source/target references
        Set<TaskAttribute> groupedSourceAttributes = getAttributes(sourceAttribute.getTaskData(),
                getSourceReferenceAttributes());
        // The target set comes from getTargetAttributes, which subclasses supply.
        Set<TaskAttribute> groupedTargetAttributes = getTargetAttributes(targetAttribute.getTaskData());

        // check references
        for (TaskAttribute attribute : groupedSourceAttributes) {
            // Every grouped source attribute must itself be a task dependency; the first one that
            // is not stops the cast with an error naming this caster and that attribute.
            if (!attribute.getMetaData().getType().equals(TaskAttribute.TYPE_TASK_DEPENDENCY)) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                        Messages.GroupCaster_CannotApplyCaster, getName(), attribute.getId())));
            }
        }
        for (TaskAttribute attribute : groupedTargetAttributes) {
            if (!attribute.getMetaData().getType().equals("externalLink")) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                        Messages.GroupCaster_CannotApplyCaster, getName(), attribute.getId())));
            }
        }

        TaskLinkMapper sourceTaskLinkMapper = getSourceSyncAdapter().createTaskLinkMapper(sourceAttribute);
        ExternalLinkMapper targetExternalLinkMapper = getTargetSyncAdapter().createExternalLinkMapper(targetAttribute);

        // a multi-valued source attribute into a single-valued target attribute is not supported
        if (sourceTaskLinkMapper.isMultiValueAttribute() && !targetExternalLinkMapper.isMultiValueAttribute()) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                    Messages.Caster_Links_SingleToMultiple, new Object[] { this.toString(), sourceAttribute.getId(),
                            targetAttribute.getId() })));
        }
        // The source list holds the main attribute's links first, then those of each referenced
        // source attribute.
        List<ExternalLink> sourceLinks = getSourceExternalLinks(sourceAttribute, groupedSourceAttributes);
        List<ExternalLink> targetLinks = targetExternalLinkMapper.getExternalLinks();
        List<ExternalLink> referencedTargetLinks = getTargetExternalLinks(groupedTargetAttributes);

        Function<ExternalLink, URI> transformLinkToUriFunction = new Function<ExternalLink, URI>() {

            @Override
            public URI apply(ExternalLink input) {
                return input.getUri();
            }
        };

        // Lists.transform returns lazy views, so each contains call below maps every target link
        // to its URI again.
        List<URI> targetURI = Lists.transform(targetLinks, transformLinkToUriFunction);
        List<URI> referencedTargetURI = Lists.transform(referencedTargetLinks, transformLinkToUriFunction);

        // The new list starts with every existing target link, in order, so the cast only adds
        // links and never removes one. Example: the target holds A and B, a referenced target
        // attribute holds C, and the source yields B, C and D; the result is A, B, D.
        ArrayList<ExternalLink> newTargetLinks = new ArrayList<ExternalLink>(targetLinks);
        for (ExternalLink sourceLink : sourceLinks) {
            // Membership is tested against the original target links, not against the list being
            // built, so the same URI repeated in the source is appended each time.
            if (!targetURI.contains(sourceLink.getUri()) && !referencedTargetURI.contains(sourceLink.getUri())) {
                if (logger.isTraceEnabled()) {
                    logger.trace("For target attribute " + targetAttribute.getId() + ", Found new url "
                            + sourceLink.getUri());
                }
                newTargetLinks.add(sourceLink);
            }
        }

        // The merged links are written into a clone, so the caller's target task data is not
        // changed here. The returned strings are whatever values the target mapper produces in the
        // cloned attribute.
        TaskData clonedTaskData = SyncUtils.cloneTaskData(targetAttribute.getTaskData());
        // The cloned attribute is found by the original attribute's id under the clone's root.
        TaskAttribute clonedTaskAttribute = clonedTaskData.getRoot().getAttribute(targetAttribute.getId());
        ExternalLinkMapper clonedMapper = getTargetSyncAdapter().createExternalLinkMapper(clonedTaskAttribute);
        clonedMapper.setExternalLinks(newTargetLinks);
        return Collections.unmodifiableList(clonedTaskAttribute.getValues());
    }

    /**
     * Gathers the external links of the source, including the values of all referenced task dependency attributes
     */
    private List<ExternalLink> getSourceExternalLinks(TaskAttribute sourceAttribute,
            Set<TaskAttribute> referencedAttributes) throws SyncException {
        // Links from all attributes are concatenated without removing duplicates; referenced
        // attributes follow the set's iteration order.
        List<ExternalLink> links = new ArrayList<ExternalLink>();
        links.addAll(getSourceExternalLinks(sourceAttribute));
        for (TaskAttribute referencedAttribute : referencedAttributes) {
            links.addAll(getSourceExternalLinks(referencedAttribute));
        }
        return links;
    }

    /**
     * Gets the external links found in the given source attribute
     */
    private List<ExternalLink> getSourceExternalLinks(TaskAttribute sourceAttribute) throws SyncException {
        List<ExternalLink> links = new ArrayList<ExternalLink>();
        // Each attribute gets its own mapper, because a mapper is created for one attribute.
        TaskLinkMapper mapper = getSourceSyncAdapter().createTaskLinkMapper(sourceAttribute);
        for (TaskLink taskLink : mapper.getTaskLinks()) {
            String url = convertSourceLinkToExternalUrl(sourceAttribute, taskLink);
            try {
                // A string that is not valid URI syntax stops the whole cast with an I/O error
                // naming the link target and the bad URL, instead of skipping that link.
                links.add(ExternalLink.create(new URI(url), null));
            } catch (URISyntaxException e) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, NLS.bind(
                        Messages.Caster_InvalidBrowsableTaskUrl, taskLink.getTarget(), url)));
            }
        }
        return links;
    }

    /**
     * Provides the string representation of the web link to use externally
     */
    protected String convertSourceLinkToExternalUrl(TaskAttribute sourceAttribute, TaskLink taskLink)
            throws SyncException {
        // The source adapter resolves the repository from the source task's repository URL, then
        // builds the browsable URL for the link target using the background progress monitor.
        return getSourceSyncAdapter().getBrowsableTaskUrl(
                getSourceSyncAdapter().getTaskRepositoryFromRepositoryUrl(
                        sourceAttribute.getTaskData().getRepositoryUrl()), taskLink.getTarget(),
                SyncUtils.getBackgroundMonitor());
    }

    /**
     * Gets the external links for each of the given target attributes
     */
    private List<ExternalLink> getTargetExternalLinks(Set<TaskAttribute> targetAttributes) throws SyncException {
        List<ExternalLink> links = new ArrayList<ExternalLink>();
        for (TaskAttribute targetAttribute : targetAttributes) {
            // Every referenced target attribute is read through its own external-link mapper, and
            // the results are joined in set order.
            ExternalLinkMapper mapper = getTargetSyncAdapter().createExternalLinkMapper(targetAttribute);
            links.addAll(mapper.getExternalLinks());
        }
        return links;
    }

    @Override
    public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
            throws SyncException {
        // Single values are not supported because links are merged as a whole list in castAll.
        throw new UnsupportedOperationException();
    }

}
