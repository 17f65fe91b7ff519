/*
 * Lists subtype options for the TYPE value in the context. When that value carries the
 * connector.hassubtypes property, the subtypes are fetched with HpAlmEntitySubtypeHandler;
 * otherwise HpAlmConstants.SUBTYPE_NONE is the single option. Options are requested in label
 * order.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListEntitySubTypesOptionsOperation extends ListFieldOptionsOperation {
    @Inject
    private RestClient client;

    @Blocking
    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        if (hasSubtype()) {
            return new HpAlmEntitySubtypeHandler(client).getSubtypes();
        } else {
            return Collections.singletonList(HpAlmConstants.SUBTYPE_NONE);
        }
    }

    private boolean hasSubtype() {
        ValueWithLabel type = getContext()
                .getAttributeChecked(ArtifactFields.TYPE);
        // Only the presence of connector.hassubtypes is checked here, not its value.
        return type.hasProperty("connector.hassubtypes");
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }
}
