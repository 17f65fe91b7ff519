package com.selvovo.launcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

import com.selvovo.harness.Bundles;
import com.selvovo.harness.Framework;

/**
 * Starts the program: gathers the bundles of its class path (the parts, their libraries, the platform) into
 * {@code target/launch}, writes config.ini there and runs
 * Equinox ({@code org.eclipse.osgi-<v>.jar}) with {@code -configuration <dir> -consoleLog} and the given arguments
 * (e.g. {@code -application <id>}); the framework stops and the JVM ends when the application does.
 */
public class Launcher {

	public static void main(String[] args) throws Exception {
		File dir = new File(System.getProperty("launcher.dir", "target/launch")).getAbsoluteFile();
		Process p = command(dir, System.getProperty("java.class.path"), args).inheritIO().start();
		System.exit(p.waitFor());
	}

	/** Writes the launch folder for the bundles of {@code classPath} and returns the command that starts it. */
	public static ProcessBuilder command(File dir, String classPath, String... args) throws Exception {
		Bundles bundles = Bundles.gather(classPath, new File(dir, "wrapped"));
		bundles.clashes.forEach(c -> System.err.println("Parts with one symbolic name, " + c));
		File config = new File(dir, "configuration");
		bundles.writeConfig(config);
		List<String> cmd = new ArrayList<>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				// CXF 2.7 (the SBM connector's SOAP client) sets HTTP methods by reflection on Java 17
				"--add-opens=java.base/java.net=ALL-UNNAMED", "-cp",
				bundles.framework.getPath() + File.pathSeparator
						+ new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				Equinox.class.getName(), "-configuration", config.getPath(), "-data",
				new File(dir, "workspace").getPath(), "-consoleLog"));
		cmd.addAll(Framework.secureStorageArgs(dir));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd);
	}

	/**
	 * Equinox's own main with osgi.noShutdown false: that main makes it true when it is not set in its own
	 * configuration (a -D option is not read there), and the framework then never stops when the application ends,
	 * so the bundles never save their state (secure storage, preferences) and the JVM stays.
	 */
	public static class Equinox {
		public static void main(String[] args) throws Exception {
			EclipseStarter.setInitialProperties(Collections.singletonMap("osgi.noShutdown", "false"));
			EclipseStarter.main(args);
		}
	}
}
