package com.selvovo.metrics;

import java.io.Closeable;

/**
 * Representation of a timer, for figuring out latency of operations not started/accumuated from the same location.
 */
public interface Timer {

	interface TimerContext extends Closeable {

		/**
		 * record that this timed section has ended and record the results.
		 */
		void stop();

		/**
		 * Declared without IOException, so try-with-resources around a timed section needs no
		 * catch block.
		 */
		@Override
		void close();

	}

	/**
	 * Start a timing section, when the section is done, invoke "stop"
	 * 
	 * @return the context of the started timing section
	 */
	TimerContext time();
}
