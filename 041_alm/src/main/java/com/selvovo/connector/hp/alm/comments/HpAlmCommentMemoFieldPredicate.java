package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.hp.alm.HpAlmConstants;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmCommentMemoFieldPredicate implements Predicate<Field<?>> {

    @Override
    public boolean apply(@Nullable Field<?> input) {
        // The property value is passed on as a String, so a non-String API name fails here rather
        // than returning false.
        return input != null
                && input.hasProperty(HpAlmConstants.FIELD_PROPERTY_API_NAME)
                && HpAlmComments.isCommentAlmFieldName(input.getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME));
    }

}
