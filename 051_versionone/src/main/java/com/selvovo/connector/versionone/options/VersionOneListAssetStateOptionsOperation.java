/*
 * Offers a fixed list of asset-state options for a field. The list is built from an enum rather
 * than fetched.
 */
package com.selvovo.connector.versionone.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneListAssetStateOptionsOperation extends ListFieldOptionsOperation {

    /**
     * Each constant pairs the id string used as the option value with its display label. The ids
     * pass through unchanged.
     */
    public static enum AssetState implements ValueWithLabels.ToValueWithLabel {
        FUTURE("0", "Future"), //
        ACTIVE("64", "Active"), //
        CLOSED("128", "Closed"), //
        TEMPLATE("200", "Template (Dead)"), //
        BROKEN_DOWN("208", "Broken Down (Dead)"), //
        DELETED("255", "Deleted (Dead)");

        private final String id;
        private final String label;

        private AssetState(String id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public ValueWithLabel toValueWithLabel() {
            return ValueWithLabel.create(id, label);
        }

    }

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // Ignores the field, so every field bound to this operation gets all six states in the
        // enum's declaration order.
        return Arrays.stream(AssetState.values()).map(AssetState::toValueWithLabel).collect(Collectors.toList());
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Returns OptionsOrdering.none() here rather than a comparator on labels or ids.
        return OptionsOrdering.none();
    }

}
