/*
 * Unit test of CopyErrorsAction's text building, run without a display. It builds two error models
 * and feeds them, together with a plain string, through getText.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;

public class CopyErrorsActionTest {

	/** Job: copy the selected entries of the dashboard's error queue: one line each, whole message. */
	@Test
	public void copiesSourceTargetAndFullMessageOfEachError() {
		// With keys and summaries, each side shows as "key: summary", and the message keeps its
		// embedded newline.
		SyncContextModel failed = new SyncContextModel.Builder().status(SyncStateStatus.ERROR)
				.keys("SRC-1", "TGT-9").shortSummaries("Crash", "Crash copy").urls("http://s/1", "http://t/9")
				.errorMessage("Timeout\nat step 2").build();
		// With no keys or summaries, each side falls back to its URL.
		SyncContextModel unnamed = new SyncContextModel.Builder().status(SyncStateStatus.ERROR)
				.urls("http://s/2", "http://t/2").errorMessage("Denied").build();

		// The string element is skipped, so exactly two lines come back.
		String text = new CopyErrorsAction().getText(new StructuredSelection(Arrays.asList(failed, unnamed, "other")));

		assertEquals("SRC-1: Crash\tTGT-9: Crash copy\tTimeout\nat step 2" + System.getProperty("line.separator")
				+ "http://s/2\thttp://t/2\tDenied", text);
	}
}
