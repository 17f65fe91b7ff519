/*
 * Runs inside the started platform and checks three client-core services. TasktopCoreUtil must
 * report versions that match the installed bundles and build user folders. The customization
 * utility must return its defaults when nothing is contributed. ErrorReportUtil must list the
 * contributed report elements and write a zip whose entry paths it can compute itself.
 */
package com.selvovo.internal.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.client.core.AbstractErrorReportElement;
import com.selvovo.client.core.ErrorReportUtil;
import com.selvovo.client.core.ExtensionElement;
import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class ClientCoreInPlatformTest {

	/** Job: report product, platform and Mylyn versions and folders. */
	@Test
	public void reportsVersionsAndFolders() {
		// The full platform version is expected to be the core runtime bundle's version string.
		// The short version must be a prefix of it that ends just before a dot.
		String runtime = Platform.getBundle("org.eclipse.core.runtime").getVersion().toString();
		assertEquals(runtime, TasktopCoreUtil.getFullEclipseVersion());
		assertTrue(runtime.startsWith(TasktopCoreUtil.getEclipseVersion() + "."));
		assertEquals(Platform.getBundle("org.eclipse.mylyn.tasks.core").getVersion().toString(),
				TasktopCoreUtil.getFullMylynVersion());
		assertTrue(TasktopCoreUtil.is4x());
		// The second argument decides the folder: it is resolved directly under the user's home
		// directory.
		assertEquals(System.getProperty("user.home") + File.separator + ".hidden",
				TasktopCoreUtil.getTasktopUserDir("Visible", ".hidden"));
	}

	/** Job: read customizations; with none contributed the defaults apply. */
	@Test
	public void readsCustomizations() {
		// With no customization contributed, the defaults are expected: no customization and no
		// license, a project name ending in ".com", and sign-up required.
		assertNull(TasktopCustomizationUtil.getTasktopCustomization());
		assertTrue(TasktopCustomizationUtil.getProjectName().endsWith(".com"));
		assertTrue(TasktopCustomizationUtil.needsSignUp());
		assertNull(TasktopCustomizationUtil.getLicenseFromCustomization());
	}

	/** Job: export an error-report zip of the contributed elements. */
	@Test
	public void exportsErrorReportZip() throws Exception {
		Set<String> names = new HashSet<String>();
		// Names are collected into a set so the check does not depend on the order of the
		// contributed elements.
		for (ExtensionElement<AbstractErrorReportElement> element : ErrorReportUtil.getAllElements()) {
			names.add(ErrorReportUtil.getName(element));
		}
		assertTrue(names.toString(), names.contains("Task List") && names.contains("Heap Dumps"));

		File report = File.createTempFile("report", ".zip");
		final File log = File.createTempFile("sample", ".log");
		java.nio.file.Files.write(log.toPath(), "line".getBytes());
		Set<AbstractErrorReportElement> elements = new HashSet<AbstractErrorReportElement>();
		// One element holding one log file, to be placed under the "logs" directory.
		elements.add(new AbstractErrorReportElement() {
			@Override
			public String getName() {
				return "Logs";
			}

			@Override
			public String getDirectoryName() {
				return "logs";
			}

			@Override
			public java.util.List<File> getFiles() {
				return java.util.Collections.singletonList(log);
			}
		});
		IStatus status = ErrorReportUtil.exportLoadedElements(report, elements, new NullProgressMonitor());
		assertTrue(status.toString(), status.isOK());
		try (ZipFile zip = new ZipFile(report)) {
			// The zip's root folder is expected to be the report file name without ".zip". The set
			// holds one element, so iterator().next() returns it.
			String root = report.getName().replace(".zip", "");
			assertTrue(zip.getEntry(ErrorReportUtil.getZipFilePath(root, elements.iterator().next(), log.getName())) != null);
		}
	}
}
