/*
 * Lists the values of an ALM list as options for a field whose list id comes from the
 * FIELD_PROPERTY_LIST_ID property. The list is fetched with HpAlmListFetcher and its item tree is
 * flattened depth first. Each option keeps the item value as id and the slash-joined path as
 * label, and a value already seen is not offered again. A missing list gives no options.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.model.HpAlmList;
import com.selvovo.connector.hp.alm.model.HpAlmListItem;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListEntityOptionsOperation extends ListFieldOptionsOperation {
    @Inject
    private RestClient client;

    @Blocking
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        Long listId = field.getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_LIST_ID);
        HpAlmListFetcher fetcher = new HpAlmListFetcher(client);
        return convertToOptions(field, fetcher.findList(listId));
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

    private List<ValueWithLabel> convertToOptions(Field<?> field, @Nullable HpAlmList almList) {
        if (almList != null) {
            // The walk starts with an empty path and a fresh set; the set is shared by the whole
            // recursion, so duplicates are caught across branches.
            return collectOptionsRecursively(almList, listItemsWithRoot(almList), "", field, Sets.<String> newHashSet());
        } else {
            return ImmutableList.of();
        }
    }

    List<ValueWithLabel> collectOptionsRecursively(HpAlmList almList, List<HpAlmListItem> items, String path,
            Field<?> field, Set<String> valuesFoundSoFar) {
        List<ValueWithLabel> options = Lists.newArrayList();
        for (HpAlmListItem item : items) {
            String itemValue = item.getValue();
            // A repeated value is skipped, but its sub-items are still visited, so their own new
            // values still appear.
            if (!valuesFoundSoFar.contains(itemValue)) {
                valuesFoundSoFar.add(itemValue);
                options.add(createOption(path, item));
            }
            // Children get the parent's path plus its value and a slash, e.g. item B under A is
            // labelled A/B.
            options.addAll(collectOptionsRecursively(almList, item.getSubItems(), path + itemValue + "/", field,
                    valuesFoundSoFar));
        }
        return options;
    }

    protected ValueWithLabel createOption(String path, HpAlmListItem item) {
        String itemValue = item.getValue();
        return ValueWithLabel.create(itemValue, path + itemValue);
    }

    private List<HpAlmListItem> listItemsWithRoot(HpAlmList almList) {
        String rootElementName = almList.getName();
        // A named list becomes a synthetic root item only if some top-level item has sub-items;
        // e.g. list Severity with A above B gives labels Severity, Severity/A and Severity/A/B. A
        // flat list keeps labels like A.
        if (!Strings.isNullOrEmpty(rootElementName) && canIncludeRoot(almList)) {
            return ImmutableList.of(new HpAlmListItem(Preconditions.checkNotNull(rootElementName), almList.getItems()));
        } else {
            return almList.getItems();
        }
    }

    private boolean canIncludeRoot(HpAlmList almList) {
        for (HpAlmListItem item : almList.getItems()) {
            if (!item.getSubItems()
                    .isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
