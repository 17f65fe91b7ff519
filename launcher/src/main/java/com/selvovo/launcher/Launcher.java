package com.selvovo.launcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.selvovo.harness.Bundles;
import com.selvovo.harness.Framework;

/**
 * Starts the program: gathers the bundles of its class path (the parts, their libraries, the platform) into
 * {@code target/launch}, writes config.ini there and runs
 * {@code java -jar org.eclipse.osgi-<v>.jar -configuration <dir> -consoleLog} with the given arguments
 * (e.g. {@code -application <id>}); the JVM ends when the application does.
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
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dosgi.noShutdown=false",
				// CXF 2.7 (the SBM connector's SOAP client) sets HTTP methods by reflection on Java 17
				"--add-opens=java.base/java.net=ALL-UNNAMED", "-jar",
				bundles.framework.getPath(), "-configuration", config.getPath(), "-data",
				new File(dir, "workspace").getPath(), "-consoleLog"));
		cmd.addAll(Framework.secureStorageArgs(dir));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd);
	}
}
