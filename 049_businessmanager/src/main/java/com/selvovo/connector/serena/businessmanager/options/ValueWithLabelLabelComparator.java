/*
 * Orders ValueWithLabel entries by the natural String order of their labels, which is
 * case-sensitive and ignores the values.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;

import org.eclipse.jdt.annotation.Nullable;

public class ValueWithLabelLabelComparator implements Comparator<ValueWithLabel> {

    @Override
    public int compare(@Nullable ValueWithLabel valueWithLabel1, @Nullable ValueWithLabel valueWithLabel2) {
        // A null argument fails here with NullPointerException, despite the @Nullable annotations,
        // and a null label fails inside compareTo.
        return Preconditions.checkNotNull(valueWithLabel1).getLabel()
                .compareTo(Preconditions.checkNotNull(valueWithLabel2).getLabel());
    }

}
