/*
 * Checks that roundUp raises milliseconds to the next whole minute, so 90000 becomes 120000 while
 * exact minutes and negative values stay unchanged. Also checks that convertToLongString gives
 * hh:mm, where true rounds a stray second up and a negative time shows as zero.
 */
package com.selvovo.commons.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeWorkedUtilTest {

    @Test
    public void roundsUpToWholeMinutes() {
        assertEquals(120000, TimeWorkedUtil.roundUp(90000));
        assertEquals(120000, TimeWorkedUtil.roundUp(120000));
        assertEquals(-5, TimeWorkedUtil.roundUp(-5));
    }

    @Test
    public void formatsTimeWorked() {
        long nineHours = 9 * 3600000L;
        assertEquals("09:00", TimeWorkedUtil.convertToLongString(nineHours, false));
        assertEquals("09:01", TimeWorkedUtil.convertToLongString(nineHours + 1000, true));
        assertEquals("00:00", TimeWorkedUtil.convertToLongString(-1, true));
    }
}
