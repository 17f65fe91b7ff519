/*
 * Collects a process's standard output and error text on two background threads. Call start once
 * after construction, then read the text gathered so far from either buffer.
 */
package com.selvovo.commons.core.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Monitors the stdout and err of a Process object, each in its own thread.
 */
public class ProcessStreamMonitor {

	private static class StreamMonitor extends Thread {
		private final StringBuffer buffer = new StringBuffer();

		private final InputStream in;

		public StreamMonitor(InputStream in) {
			this.in = in;
		}

		@Override
		public void run() {
			try {
				int c;
				// Each byte read becomes one char, with no charset decoding. The loop ends when
				// the stream reports end of input, and a read error just stops it.
				while ((c = in.read()) != -1) {
					buffer.append((char) c);
				}
			} catch (IOException ex) {
				// ignore errors
			}

		}
	}

	private final StreamMonitor inputStreamMonitor;

	private final StreamMonitor errorStreamMonitor;

	public ProcessStreamMonitor(Process process) {
		inputStreamMonitor = new StreamMonitor(process.getInputStream());
		errorStreamMonitor = new StreamMonitor(process.getErrorStream());
	}

	public void start() {
		inputStreamMonitor.start();
		errorStreamMonitor.start();
	}

	/**
	 * The reader thread is not joined, so this returns only what has been read so far and may be
	 * partial while the process runs.
	 */
	public String getOutput() {
		return inputStreamMonitor.buffer.toString();
	}

	public String getErrorOutput() {
		return errorStreamMonitor.buffer.toString();
	}

}
