/*
 * Turns conflict resolution policy values into display text for a viewer. Anything that is not a
 * policy, including null, reads as the default behavior. The two dominates values name the first
 * or second repository of the editor's task mapping by its short label, NO_SYNC has fixed text,
 * and any other policy value yields null.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.ConflictResolutionPolicyType;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;

public class ConflictResolutionPolicyLabelProvider extends LabelProvider {
    private final SyncMappingEditorInput input;

    public ConflictResolutionPolicyLabelProvider(SyncMappingEditorInput input) {
        this.input = input;
    }

    @Override
    public String getText(Object element) {
        if (!(element instanceof ConflictResolutionPolicyType)) {
            return Messages.ConflictResolutionPolicyLabelProvider_DefaultBehavior;
        }
        ConflictResolutionPolicyType type = (ConflictResolutionPolicyType) element;
        switch (type) {
        case REPOSITORY_1_DOMINATES:
            // Both dominates cases share one message pattern and differ only in the position
            // passed for the label, so FIRST fills the pattern argument with the first
            // repository's short label.
            return NLS.bind(Messages.MappingSettingsPart_OneDominates,
                    SyncModelUtil.getShortRepositoryLabelHandleTemplates(input.getTaskMapping(),
                            TaskMapping.Position.FIRST));

        case REPOSITORY_2_DOMINATES:
            return NLS.bind(Messages.MappingSettingsPart_OneDominates,
                    SyncModelUtil.getShortRepositoryLabelHandleTemplates(input.getTaskMapping(),
                            TaskMapping.Position.SECOND));
        case NO_SYNC:
            return Messages.MappingSettingsPart_ShouldNotSync;
        default:
            return null;

        }
    }
}
