package com.selvovo.commons.dashboard.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;
import com.selvovo.commons.dashboard.ui.pages.extensions.TasktopExtensionsEditorPage;
import com.selvovo.commons.dashboard.ui.pages.extensions.TasktopExtensionsEditorPageFactory;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.commons.dashboard.ui.editor.SharedDashboardEditorInput;

@RunWith(PlatformRunner.class)
public class SharedDashboardTest {

	/**
	 * Job: the shared dashboard gets the pages contributed through dashboardEditors: the main dashboard takes those
	 * with no parent editor, a named dashboard only its own.
	 */
	@Test
	public void collectsContributedDashboardPages() {
		List<IDashboardEditorPageFactory> pages = SharedDashboardEditorInput.getInstance().getEditorPages();
		assertEquals(1, pages.size());
		assertTrue(pages.get(0) instanceof TasktopExtensionsEditorPageFactory);
		assertEquals(TasktopExtensionsEditorPage.ID_EDITOR, pages.get(0).getEditorId());
		assertTrue(SharedDashboardEditorInput.getInstance("com.selvovo.other.dashboard", "Other", null)
				.getEditorPages().isEmpty());
	}
}
