package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Lists the work item types available for an entity, leaving out test item types that are not work item types.
 */
public class TfsWorkItemTypes {
    private final Entity entity;
    private final OptionsProvider optionsProvider;

    public TfsWorkItemTypes(Entity entity, OptionsProvider optionsProvider) {
        this.entity = entity;
        this.optionsProvider = optionsProvider;
    }

    /**
     * Get IDs for the types of work item valid for the given Entity.
     */
    public List<String> getIds() {
        Field<ValueWithLabel> typeField = entity.getSchema().getFieldChecked(ArtifactFields.TYPE);
        // Options with no test item type mapping are kept. Test item types are kept only when they
        // are also work item types. The order from the options provider is preserved.
        return optionsProvider.listOptions(entity, typeField).stream().filter(this::isWorkItemType).map(ValueWithLabel::getId)
                .collect(Collectors.toList());
    }

    private boolean isWorkItemType(ValueWithLabel type) {
        Optional<TfsTestItemType> testType = TfsTestItemType.fromValueWithLabel(type);
        return testType.isEmpty() || testType.get().isWorkItemType();
    }
}
