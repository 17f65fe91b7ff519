/*
 * Starts the server process and supports it. main reads a port from the first argument, optionally
 * points logging at a file in a configured directory, then starts QCServer on that port.
 * configureRMI copies a bundled policy to a temp file, applies it, installs a SecurityManager if
 * none exists and sets the RMI codebase. Errors go to a registered IQCErrorLogger or, when none is
 * set, to a log file that rotates past 1 MB.
 */
package com.selvovo.hp.qc.rmi;

import com.selvovo.internal.hp.qc.rmi.QCServer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerUtil {

	private static final String DATE_TIME_FORMAT = "yyyy.MM.dd.HH.mm.ss.SSS";
	private static final String LOG_FILE_NAME = "QC_RMI_SERVER.log";
	public static final String PROP_LOGGING_DIRECTORY = "com.selvovo.hp.qc.rmi.logging.directory";
	/**
	 * Once set through setLogger, log hands every error to it and the log file is bypassed.
	 */
	public static IQCErrorLogger logger = null;
	/**
	 * Set only by main when the logging directory property is non-empty; while it is null,
	 * logToFile writes nothing.
	 */
	private static File logFile;
	private static PrintStream logStream;

	public static String getPolicyFile() {
		BufferedWriter writer = null;
		InputStream is = null;
		try {
			File policyFile = File.createTempFile("tasktop", ".policy");
			policyFile.deleteOnExit();
			is = ServerUtil.class.getResourceAsStream("/allow_all.policy");

			int bytesRead;

			writer = new BufferedWriter(new FileWriter(policyFile));
			while ((bytesRead = is.read()) != -1) {
				writer.write(bytesRead);
			}

			// The finally block closes writer before the path reaches the caller, so the copied
			// content is flushed by then; on IOException the method falls through to null.
			return policyFile.getAbsolutePath();
		} catch (IOException e) {
			log(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					log(e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log(e);
				}
			}
		}
		return null;
	}

	public static void setLogger(IQCErrorLogger qcErrLogger) {
		logger = qcErrLogger;
	}

	public static void log(Throwable e) {
		if (logger != null) {
			logger.log(e);
		} else {
			logToFile(null, e);
		}
	}

	public static void logToFile(String msg, Throwable e) {
		try {
			if (logFile == null) {
				return;
			}

			// Files may be huge, need to keep size manageable
			// 1MB max
			if (logFile.length() > 1048576L) {
				String name = logFile.getName();
				int dot = name.lastIndexOf('.');
				if (dot == -1) {
					dot = name.length();
				}
				File renamedFile = new File(logFile.getParentFile(), name.substring(0, dot) + '.'
						+ new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date())
						+ name.substring(dot));
				if (!renamedFile.exists() && logFile.getParentFile().canWrite()) {
					// The stream is closed before renaming, and the next write reopens logFile in
					// append mode as a new file.
					if (logStream != null) {
						logStream.close();
					}
					logStream = null;
					logFile.renameTo(renamedFile);
				}
			}

			try {
				if (logStream == null && logFile.getParentFile().canWrite()) {
					logStream = new PrintStream(new FileOutputStream(logFile, true));
				}
				if (logStream != null) {
					logStream.println(new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date()) + ": "
							+ (msg == null ? "" : msg));
					if (e != null) {
						e.printStackTrace(logStream);
					}
					logStream.println("---------------");
					logStream.println();
					logStream.flush();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void closeLogFile() {
		if (logStream != null) {
			logStream.close();
			logStream = null;
		}
	}

	public static void main(String args[]) {
		if (args.length <= 0) {
			// logFile is not set yet here, so without a logger this error is not written to the
			// file.
			log(new IllegalArgumentException(Messages.getString("ServerUtil.Requires_1_argument")));
			System.exit(1);
		}

		int port = -1;
		String portString = args[0];
		try {
			port = Integer.parseInt(portString);
		} catch (NumberFormatException e) {
			log(new IllegalArgumentException(Messages.getString("ServerUtil.First_argument_must_be_port")));
			System.exit(1);
		}

		String loggingDirectory = System.getProperty(ServerUtil.PROP_LOGGING_DIRECTORY);
		if (loggingDirectory != null && loggingDirectory.length() != 0) {
			logFile = new File(loggingDirectory, LOG_FILE_NAME);
			if (!logFile.getParentFile().exists()) {
				logFile.getParentFile().mkdirs();
			}
		}

		new QCServer().start(port);
	}

	public static void configureRMI() {
		String policyFile = ServerUtil.getPolicyFile();
		if (policyFile != null) {
			System.setProperty("java.security.policy", policyFile);
		}
		// The policy property is set first so that the new SecurityManager checks against the
		// copied policy file.
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new SecurityManager());
		}
		// Spaces in the code source location are escaped as %20 so the codebase is a valid URL
		// string.
		System.setProperty(
				"java.rmi.server.codebase",
				IRemoteOTAClient.class.getProtectionDomain().getCodeSource().getLocation().toExternalForm()
						.replaceAll(" ", "%20"));
	}
}
