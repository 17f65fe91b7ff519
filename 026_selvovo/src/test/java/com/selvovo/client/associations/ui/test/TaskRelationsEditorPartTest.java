/*
 * Runs, inside a started workbench, the check that the task editor shows the links section and
 * that an added relation reaches the task's relations attribute.
 */
package com.selvovo.client.associations.ui.test;

import static org.junit.Assume.assumeTrue;

import com.selvovo.harness.PlatformRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PlatformRunner.class)
public class TaskRelationsEditorPartTest {

	@Test
	public void showAndEditTaskRelationsInTaskEditor() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInWorkbench(() -> LinksSectionChecks.showAndEditTaskRelations());
	}
}
