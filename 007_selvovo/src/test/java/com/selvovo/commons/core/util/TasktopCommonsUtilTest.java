/*
 * Checks the product and OS queries of the commons utility. They run first with no platform
 * product, then with a product forced through setForcedProduct, which the After method clears so
 * it cannot leak into other tests. Also covers the label comparison that orders numbers by value
 * and ignores extra whitespace.
 */
package com.selvovo.commons.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovo.commons.core.util.TasktopCommonsUtil.Product;

import org.junit.After;
import org.junit.Test;

/**
 * Runs without an OSGi framework: the platform has no product and no bundles there.
 */
public class TasktopCommonsUtilTest {

    @After
    public void clear() {
        TasktopCommonsUtil.clearForcedProduct();
    }

    @Test
    public void tellsProductAndVariant() {
        assertNull(TasktopCommonsUtil.getProductId());
        assertFalse(TasktopCommonsUtil.isRcp());
        assertEquals("Selvovo Dev", TasktopCommonsUtil.getProductName());
        assertFalse(TasktopCommonsUtil.isTasktopInstalled());

        // The forced products show how the flags combine. The sync product counts as RCP, OEM and
        // sync; the companion counts as RCP and OEM but not sync; plain RCP counts as RCP but not
        // OEM.
        TasktopCommonsUtil.setForcedProduct(Product.IBM_RCP_SYNC);
        assertTrue(TasktopCommonsUtil.isSync());
        assertTrue(TasktopCommonsUtil.isRcp());
        assertTrue(TasktopCommonsUtil.isOEM());
        assertTrue(TasktopCommonsUtil.isIBMSync());

        TasktopCommonsUtil.setForcedProduct(Product.HP_RCP_COMPANION);
        assertTrue(TasktopCommonsUtil.isRcp());
        assertTrue(TasktopCommonsUtil.isOEM());
        assertFalse(TasktopCommonsUtil.isSync());

        TasktopCommonsUtil.setForcedProduct(Product.RCP);
        assertTrue(TasktopCommonsUtil.isRcp());
        assertFalse(TasktopCommonsUtil.isOEM());
    }

    @Test
    public void tellsOs() {
        // os.name is JVM-wide, so it is restored in finally even when an assertion fails.
        String osName = System.getProperty("os.name");
        try {
            System.setProperty("os.name", "Windows 7");
            assertTrue(TasktopCommonsUtil.isVistaOr7());
            System.setProperty("os.name", "Windows 10");
            assertFalse(TasktopCommonsUtil.isVistaOr7());
        } finally {
            System.setProperty("os.name", osName);
        }
    }

    @Test
    public void comparesLabelsWithNumbers() {
        // 10 sorts after 9 by numeric value, a digit run sorts before the letter x, and two spaces
        // compare equal to one.
        assertTrue(TasktopCommonsUtil.compareStringsWithNumbersIgnoringWhitespace("item 10", "item 9") > 0);
        assertTrue(TasktopCommonsUtil.compareStringsWithNumbersIgnoringWhitespace("item 10", "item x") < 0);
        assertEquals(0, TasktopCommonsUtil.compareStringsWithNumbersIgnoringWhitespace("a  2", "a 2"));
    }
}
