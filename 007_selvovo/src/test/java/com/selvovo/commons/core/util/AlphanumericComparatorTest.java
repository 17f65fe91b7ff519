/*
 * Sorts mixed labels with the shared comparator. Digit runs are expected to compare by number, so
 * 2 comes before 10, and letters compare without regard to case.
 */
package com.selvovo.commons.core.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AlphanumericComparatorTest {

    @Test
    public void sortsLabelsMixingTextAndNumbers() {
        List<String> labels = Arrays.asList("Item 10", "item 2", "a10b10", "a10b2", "beta", "Item 1");
        labels.sort(AlphanumericComparator.getInstance());
        assertEquals(Arrays.asList("a10b2", "a10b10", "beta", "Item 1", "item 2", "Item 10"), labels);
    }
}
