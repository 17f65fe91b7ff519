package com.selvovo.client.associations.ui.test;

import java.io.IOException;
import java.nio.file.Files;

/**
 * Runs a check inside a started workbench (one per test JVM), then closes it. The associations plug-in is not started
 * before: the check's first use of its classes starts it with the workbench running, as in the program.
 */
final class Workbenches {

	static void runInWorkbench(final com.selvovo.testsupport.Workbenches.Check check) {
		// task data of this JVM's own
		try {
			System.setProperty("mylyn.tasks.data", Files.createTempDirectory("mylyn").toString());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// the task editor page contributed for the test, as a connector's plug-in does
		com.selvovo.testsupport.Workbenches.contribute(Workbenches.class,
				"<extension point=\"org.eclipse.mylyn.tasks.ui.editors\"><pageFactory id=\"associations.test\" class=\""
						+ Workbenches.class.getPackage().getName() + ".Fixture$PageFactory\"/></extension>");
		com.selvovo.testsupport.Workbenches.runInEditorArea(check);
	}
}
