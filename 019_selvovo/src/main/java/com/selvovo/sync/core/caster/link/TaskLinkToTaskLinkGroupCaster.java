/*
 * Reference side of a task-link group. It holds the id of the default attribute under which
 * grouped dependency attributes are collected, and otherwise relies on the parent's link
 * conversion. configure sets that id only when one is configured. validate adds an error while the
 * id is still empty. validateSourceAttributes checks the mappings against that id, using the
 * parent and default caster classes.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.base.Strings;
import com.google.common.collect.Multimap;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.caster.Messages;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.strategy.DeclarativeTaskAttributeMapping;
import com.selvovo.sync.core.util.ValidationStatus;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * An Attribute caster that converts <code>TaskDependency</code> attributes to links based on proxies, grouping
 * several dependency attributes under a default attribute. See {@link TaskLinkToTaskLinkCaster} for the default
 * caster.
 */
@Caster.Unidirectional
public class TaskLinkToTaskLinkGroupCaster extends TaskLinkToTaskLinkParentCaster implements GroupCasterReference {

    public static final String NAME = "task-link-to-task-link-group";

    private String defaultAttributeId;

    @Override
    public String getDefaultAttributeId() {
        return defaultAttributeId;
    }

    @Override
    public void setDefaultAttributeId(String defaultAttributeId) {
        this.defaultAttributeId = defaultAttributeId;
    }

    @Override
    public void configure(CasterConfiguration configuration) throws CoreException {
        // An empty configured id leaves the current value untouched, so an id set earlier through
        // the setter survives configuration.
        if (!Strings.isNullOrEmpty(configuration.getGroupDefaultAttributeId())) {
            setDefaultAttributeId(configuration.getGroupDefaultAttributeId());
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String toString() {
        return Messages.TaskLinkToTaskLinkGroupCaster;
    }

    @Override
    public IStatus validate() {
        MultiStatus ms = new MultiStatus("com.selvovo.sync.core", IStatus.ERROR, null, null);
        ms.add(super.validate());
        if (Strings.isNullOrEmpty(defaultAttributeId)) {
            ms.add(new ValidationStatus(this, Messages.GroupCaster_MissingAttributeId));
        }
        // Unlike the parent's validate, the combined status is returned without flattening.
        return ms;
    }

    @Override
    public IStatus validateSourceAttributes(Multimap<String, DeclarativeTaskAttributeMapping> attributeMappings) {
        // defaultAttributeId may still be null here when it was never configured; validate reports
        // that case separately.
        return super.validateSourceAttributesForReference(attributeMappings, defaultAttributeId,
                TaskLinkToTaskLinkParentCaster.class, TaskLinkToTaskLinkCaster.class);
    }

}
