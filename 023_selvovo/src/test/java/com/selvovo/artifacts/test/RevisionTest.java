/*
 * Pins down revision ordering and equality: number-based revisions compare by number, time-based
 * ones by timestamp, and the two kinds stay distinct.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.types.Revision;

import java.util.Date;

import org.junit.Test;

public class RevisionTest {

	@Test
	public void numericAndTimestampRevisionsAreOrderedByValue() {
		// 9 sorts before 10, so the comparison is numeric. Compared as text, "10" would come
		// first.
		assertTrue(Revision.numberBased(9).compareTo(Revision.numberBased(10)) < 0);
		assertEquals(Revision.numberBased(3), Revision.numberBased(3));
		assertTrue(Revision.timeBased(new Date(1000)).compareTo(Revision.timeBased(new Date(2000))) < 0);
		assertEquals(Revision.timeBased(new Date(5)), Revision.timeBased(new Date(5)));
		// A number revision and a time revision that both carry 5 are not equal, so the kind takes
		// part in equality.
		assertFalse(Revision.numberBased(5).equals(Revision.timeBased(new Date(5))));
		assertTrue(Revision.numberBased(1).isOrdered());
	}
}
