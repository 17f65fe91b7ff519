package com.selvovo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.namespace.PackageNamespace;
import org.osgi.framework.wiring.BundleWiring;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class WorkbenchTest {

	/**
	 * Job: a workbench window opens under Xvfb through the harness; in it (their activators may need it) every class of
	 * the parts and stand-ins loads, short of a class whose package the platform exports but the bundle doesn't import.
	 */
	@Test
	public void opensAWorkbenchWindow() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Display display = PlatformUI.createDisplay();
		boolean[] opened = new boolean[1];
		List<String> unloaded = new ArrayList<>();
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			@Override
			public void postStartup() {
				IWorkbenchWindow window = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow();
				opened[0] = window != null && window.getShell().isVisible();
				Bundle[] all = FrameworkUtil.getBundle(WorkbenchTest.class).getBundleContext().getBundles();
				for (Bundle bundle : all) {
					// the parts and stand-ins (the reactor's bundles), as the harness tells them
					if (!bundle.getLocation().matches(".*(/com/selvovo/.*|/target/[^/]*\\.jar)")) {
						continue;
					}
					for (Enumeration<URL> e = bundle.findEntries("/", "*.class", true); e != null && e.hasMoreElements();) {
						String path = e.nextElement().getPath();
						try {
							bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.'));
						} catch (ClassNotFoundException | LinkageError ex) {
							// a class that no bundle here exports (a library left out) is no gap of the bundle's imports
							if (!(ex instanceof NoClassDefFoundError) || exported(all, ex.getMessage())) {
								unloaded.add(bundle.getSymbolicName() + path + ": " + ex);
							}
						}
					}
				}
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		display.dispose();
		assertEquals(PlatformUI.RETURN_OK, code);
		assertTrue(opened[0]);
		assertEquals(Collections.emptyList(), unloaded);
	}

	/** Whether a bundle here holds the class (named a/b/C) and exports its package. */
	private static boolean exported(Bundle[] all, String className) {
		String pkg = className.substring(0, className.lastIndexOf('/')).replace('/', '.');
		return Arrays.stream(all).anyMatch(b -> b.getEntry(className + ".class") != null && b.adapt(BundleWiring.class)
				.getCapabilities(PackageNamespace.PACKAGE_NAMESPACE).stream()
				.anyMatch(c -> pkg.equals(c.getAttributes().get(PackageNamespace.PACKAGE_NAMESPACE))));
	}
}
