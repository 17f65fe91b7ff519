package com.selvovo.client.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

@RunWith(PlatformRunner.class)
public class WorkbenchSetUpTest {

	/** Job: the client UI plug-in sets the workbench up when it starts. */
	@Test
	public void setsUpWorkbenchAtStart() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInWorkbench(() -> {
			// the part's classes are first loaded here, so it starts with the workbench running
			Bundle bundle = Platform.getBundle("com.selvovo.client");
			try {
				assertNotNull(bundle.loadClass("com.selvovo.client.ui.TasktopUiPlugin").getMethod("getDefault").invoke(null));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			assertEquals(Bundle.ACTIVE, bundle.getState());
			assertEquals("Yes", System.getProperty("IsEclipse4"));
			assertEquals("true", EditorsPlugin.getDefault().getPreferenceStore().getString("org.eclipse.ui.internal.editors.text.URLHyperlinkDetector"));
		});
	}
}
