/*
 * Group form of the task-link-to-external-link caster: it holds the id of the attribute the group
 * defaults to and validates that the id is present. The id comes from the caster configuration,
 * and the casting itself is inherited from the parent caster.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.base.Strings;
import com.google.common.collect.Multimap;
import com.selvovo.sync.core.caster.Messages;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.strategy.DeclarativeTaskAttributeMapping;
import com.selvovo.sync.core.util.ValidationStatus;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Manages {@link TaskLink} attributes -> external link attributes.
 */
public class TaskLinkToExternalLinkGroupCaster extends TaskLinkToExternalLinkParentCaster implements
        GroupCasterReference {

    public static final String NAME = "task-link-to-web-link-group";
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
        // Only a non-empty configured id replaces the current one; a null or empty value leaves
        // any earlier id in place.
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
        return Messages.Caster_TaskLinkToExternalLinkGroupCaster;
    }

    @Override
    public IStatus validate() {
        MultiStatus ms = new MultiStatus("com.selvovo.sync.core", IStatus.ERROR, null, null);
        ms.add(super.validate());
        // A group without a default attribute id cannot name its default, so the missing id is
        // reported as an error entry.
        if (Strings.isNullOrEmpty(defaultAttributeId)) {
            ms.add(new ValidationStatus(this, Messages.GroupCaster_MissingAttributeId));
        }
        // The MultiStatus is returned as is, without flattening.
        return ms;
    }

    @Override
    public IStatus validateSourceAttributes(Multimap<String, DeclarativeTaskAttributeMapping> attributeMappings) {
        // The default id is passed with the parent class and TaskLinkToExternalLinkCaster, the
        // class whose isValidDefaultFor accepts this group type.
        return super.validateSourceAttributesForReference(attributeMappings, defaultAttributeId,
                TaskLinkToExternalLinkParentCaster.class, TaskLinkToExternalLinkCaster.class);
    }

}
