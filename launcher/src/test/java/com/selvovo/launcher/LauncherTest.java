package com.selvovo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.selvovo.harness.Bundles;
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
		// every part in the reactor is a dependency of the launcher, so its bundle is in config.ini
		String root = Files.readString(new File("../pom.xml").toPath());
		List<String> missing = new ArrayList<>();
		Matcher part = Pattern.compile("<module>(\\d{3}_\\w+)</module>").matcher(root);
		while (part.find()) {
			if (!ini.contains("/" + part.group(1) + "-") && !ini.contains("/" + part.group(1) + "/")) {
				missing.add(part.group(1));
			}
		}
		assertEquals("parts to add to launcher/pom.xml", Collections.emptyList(), missing);
		assertTrue(ini, ini.contains("org.apache.felix.scr-2.2.6.jar@1\\:start"));
		assertTrue(start.command().toString(), start.command().get(start.command().indexOf("-cp") + 1).contains("org.eclipse.osgi-3.18.600.jar"));

		// each part is installed (no two share a symbolic name), and started in this JVM from the same bundles and
		// config.ini every bundle resolves: the unresolved ones are listed
		assertEquals(Collections.emptyList(), Bundles.gather(System.getProperty("java.class.path"), new File(dir, "wrapped")).clashes);
		assertEquals(Collections.emptyList(), OsgiPlatform.unresolved());

		// the started program ends when its application does (here at once: there is no application "x")
		Process program = start.redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
		assertTrue("the framework did not stop", program.waitFor(120, TimeUnit.SECONDS));
	}
}
