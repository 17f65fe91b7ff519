/*
 * The default, non-group caster that turns task dependency links on a source task into external
 * links on a target attribute; the cast itself comes from the parent caster. Validation joins the
 * parent's result with two checks, one that the source adapter offers a task link mapper and one
 * that the target adapter offers an external link mapper, then flattens the result. Target
 * reference attribute names collect in a set that is created on first use. getTargetAttributes
 * hands that set to the parent, and the cast then skips links those attributes already hold. It is
 * a valid default only for the matching group caster.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.caster.Messages;
import com.selvovo.sync.core.strategy.DeclarativeTaskAttributeMapping;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * Task Link -> External link caster.
 */
@Caster.Unidirectional
public class TaskLinkToExternalLinkCaster extends TaskLinkToExternalLinkParentCaster implements GroupCasterDefault {
    public static final String NAME = "task-link-to-web-link";
    private Set<String> targetReferencedAttributes;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String toString() {
        return Messages.Caster_TaskLinkToExternalLink;
    }

    @Override
    public IStatus validate() {
        MultiStatus ms = new MultiStatus("com.selvovo.sync.core", IStatus.ERROR, null, null);
        ms.add(super.validate());
        // Each mapper check runs only when the matching adapter is set, so an unset adapter adds
        // no entry from this method.
        if (hasSourceSyncAdapter()) {
            if (!getSourceSyncAdapter().supportsTaskLinkMapper()) {
                ms.add(new ValidationStatus(this, NLS.bind(Messages.Caster_TaskLinkToExternalLink_NoTaskMapper,
                        getSourceSyncAdapter().getConnectorKind())));

            }
        }
        if (hasTargetSyncAdapter()) {
            if (!getTargetSyncAdapter().supportsExternalLinkMapper()) {
                ms.add(new ValidationStatus(this, NLS.bind(
                        Messages.Caster_TaskLinkToExternalLink_NoExternalLinkMapper, getTargetSyncAdapter()
                                .getConnectorKind())));

            }
        }
        return StatusUtils.flatten(ms);
    }

    @Override
    public void addTargetReferenceAttribute(String attributeName) {
        // The set stays null until the first name is added; a name added twice is stored once.
        if (targetReferencedAttributes == null) {
            targetReferencedAttributes = Sets.newHashSet();
        }
        targetReferencedAttributes.add(attributeName);
    }

    @Override
    public Collection<String> getTargetReferenceAttributes() {
        // Returns null when no name was ever added; otherwise returns a read-only view that still
        // shows names added later.
        return targetReferencedAttributes != null ? Collections.unmodifiableCollection(targetReferencedAttributes)
                : targetReferencedAttributes;
    }

    @Override
    protected Set<TaskAttribute> getTargetAttributes(TaskData taskData) {
        // The referenced names feed the parent's castAll, which treats links in these attributes
        // as already present on the target.
        return getAttributes(taskData, targetReferencedAttributes);
    }

    @Override
    public boolean isValidDefaultFor(GroupCasterReference reference) {
        // Pairs this caster with the group caster type, which names this class when it validates
        // its source attributes.
        return (reference instanceof TaskLinkToExternalLinkGroupCaster);
    }

    @Override
    public IStatus validateSourceAttributes(Multimap<String, DeclarativeTaskAttributeMapping> attributeMappings) {
        // Source attributes are checked under the default-caster rule, with the shared parent
        // class as the caster family.
        return super.validateSourceAttributesForDefault(attributeMappings, TaskLinkToExternalLinkParentCaster.class);
    }

}
