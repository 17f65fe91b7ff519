package com.selvovo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.selvovo.harness.OsgiPlatform;

public class LauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Job: the launcher starts Equinox with the reactor's bundles and every bundle resolves. */
	@Test
	public void startsEquinoxWithTheReactorsBundlesAllResolved() throws Exception {
		File dir = tmp.newFolder();
		ProcessBuilder start = Launcher.command(dir, System.getProperty("java.class.path"), "-application", "x");
		String ini = Files.readString(new File(dir, "configuration/config.ini").toPath());
		assertTrue(ini, ini.contains("007_selvovo-1.0.0-SNAPSHOT.jar@start"));
		assertTrue(ini, ini.contains("org.apache.felix.scr-2.2.6.jar@1\\:start"));
		assertTrue(start.command().toString(), start.command().get(2).endsWith("org.eclipse.osgi-3.18.600.jar"));

		// the same bundles and config.ini, started in this JVM: the unresolved ones are listed
		assertEquals(Collections.emptyList(), OsgiPlatform.unresolved());
	}
}
