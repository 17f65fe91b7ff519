/*
 * Builds one option per HP ALM list item, using the item value as its id and the path followed by
 * the value as its label. Items whose logical name is one of five known status names also get the
 * matching TestStatus as a tag.
 */
package com.selvovo.connector.hp.alm.options;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;
import com.selvovo.artifacts.types.testmanagement.TestStatus;
import com.selvovo.connector.hp.alm.model.HpAlmListItem;

import java.util.Map;

public class HpAlmListStatusWithTagsOptionsOperation extends HpAlmListEntityOptionsOperation {
    /**
     * Keys are item logical names. Any logical name not listed here leaves the option without a
     * tag.
     */
    private static final Map<String, TestStatus> STATUS_MAPPING = ImmutableMap
            .<String, TestStatus> builder()
            .put("hp.qc.status.blocked", TestStatus.BLOCKED)
            .put("hp.qc.status.failed", TestStatus.FAILED)
            .put("hp.qc.status.no-run", TestStatus.NOT_EXECUTED)
            .put("hp.qc.status.passed", TestStatus.PASSED)
            .put("hp.qc.status.not-completed", TestStatus.IN_PROGRESS).build();

    @Override
    protected ValueWithLabel createOption(String path, HpAlmListItem item) {
        final String itemValue = item.getValue();
        // The path is joined to the value as is, so any separator must already end the path.
        ValueWithLabelBuilder builder = ValueWithLabel.builder().id(itemValue).label(path + itemValue);
        // An item without a logical name fails here with NullPointerException instead of producing
        // an untagged option.
        String logicalName = checkNotNull(item.getLogicalName());
        if (STATUS_MAPPING.containsKey(logicalName)) {
            builder.tag(STATUS_MAPPING.get(logicalName));
        }
        return builder.create();
    }
}
