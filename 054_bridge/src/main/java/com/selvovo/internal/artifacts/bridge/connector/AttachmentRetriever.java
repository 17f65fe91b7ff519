package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.internal.artifacts.types.DefaultAttachmentHandle;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves an attachment from an artifact. The InputStream reads from a different thread. Any attachment retrieval
 * exception will be thrown from the InputStream.
 */
class AttachmentRetriever {

	/**
	 * Runs in another thread writing into a pipe. Handles all exceptions and closes the output stream when done.
	 */
	static class AttachmentRunner implements Runnable {
		private final ArtifactService artifactService;
		private final ArtifactHandle artifactHandle;
		private final Attachment attachment;
		private final ErrorPropagatingInputStream in;
		private final PipedOutputStream out;
		/**
		 * Rejects a second openStream call from the service. It is only touched on the runner
		 * thread.
		 */
		boolean streamOpened;
		private final Logger logger;

		AttachmentRunner(ArtifactService artifactService, ArtifactHandle artifactHandle, Attachment attachment,
				ErrorPropagatingInputStream in, PipedOutputStream out, Logger logger) {
			this.artifactService = artifactService;
			this.artifactHandle = artifactHandle;
			this.attachment = attachment;
			this.in = in;
			this.out = out;
			this.logger = logger;
		}

		AttachmentRunner(ArtifactService artifactService, ArtifactHandle artifactHandle, Attachment attachment,
				ErrorPropagatingInputStream in, PipedOutputStream out) {
			this(artifactService, artifactHandle, attachment, in, out, LoggerFactory
					.getLogger(AttachmentRetriever.class));
		}

		@Override
		public void run() {
			final FilterOutputStream filter = new FilterOutputStream(out) {
				// keeps the pipe open when the service closes the stream it was given
				@Override
				public void close() throws IOException {
					// intentionally blank
				}
			};
			try {
				try {
					// Allow close of PipedInputStream to interrupt
					in.registerObserver(Thread.currentThread());
					artifactService.retrieveAttachment(new DefaultAttachmentHandle(artifactHandle, attachment),
							new ContentSink() {
						@Override
						public OutputStream openStream() throws IOException {
							Preconditions.checkState(!streamOpened, "stream may not be opened more than once");
							streamOpened = true;
							return filter;
						}
					});
				} catch (Throwable e) {
					// Every failure, Errors included, is stored for the reader. The pipe is still
					// closed below, so the reader meets the failure instead of waiting.
					in.fail(e);
				} finally {
					// Cleared once retrieval ends so that a later close of the input does not
					// interrupt this thread.
					in.registerObserver(null);
				}
			} finally {
				try {
					// Closing the write end gives the reader end of stream. Any stored failure is
					// recorded before this, so the reader's check sees it.
					out.close();
				} catch (IOException e) {
					logger.error("Unexpected error closing attachment output stream for artifact {}", artifactHandle, e);
				}
			}
		}
	}

	/**
	 * An input stream that fails when an exception is passed into {@link #fail(Throwable)}.
	 */
	protected static class ErrorPropagatingInputStream extends PipedInputStream {
		/**
		 * Holds at most one failure, set by the runner thread and read by the reading thread.
		 */
		private final AtomicReference<Throwable> exception = new AtomicReference<Throwable>();

		@Nullable
		private volatile Thread observer;

		public ErrorPropagatingInputStream(PipedOutputStream out) throws IOException {
			super(out);
		}

		/**
		 * Checks for a failure and throws an exception if one was registered.
		 */
		private void checkForException() throws IOException {
			// Errors are rethrown as they are. Anything else is wrapped in an IOException.
			if (exception.get() instanceof Error) {
				throw (Error) exception.get();
			}
			if (exception.get() != null) {
				throw new IOException("Attachment retrieval failed", exception.get());
			}
		}

		/**
		 * The first failure is kept. A second call throws IllegalStateException.
		 */
		protected void fail(Throwable e) {
			Preconditions
			.checkState(exception.compareAndSet(null, e), "fail must not be invoked more than once");
		}

		@Override
		public synchronized int available() throws IOException {
			try {
				return super.available();
			} finally {
				checkForException();
			}
		}

		@Override
		public void close() throws IOException {
			// Interrupts the runner thread so that a retrieval blocked writing into the pipe can
			// stop once the reader gives up.
			super.close();
			Thread target = observer;
			if (target != null) {
				target.interrupt();
			}
		}

		/**
		 * The check runs in finally after every read, so a recorded failure replaces the returned
		 * byte or the -1 at end of stream.
		 */
		@Override
		public synchronized int read() throws IOException {
			try {
				return super.read();
			} finally {
				checkForException();
			}
		}

		@Override
		public synchronized int read(byte[] b) throws IOException {
			try {
				return super.read(b);
			} finally {
				checkForException();
			}
		}

		@Override
		public synchronized int read(byte[] b, int off, int len) throws IOException {
			try {
				return super.read(b, off, len);
			} finally {
				checkForException();
			}
		}

		void registerObserver(@Nullable Thread observer) {
			this.observer = observer;
		}
	}

	/**
	 * Retrieve the attachment represented by <tt>attachment</tt> and associated with the artifact denoted by
	 * <tt>artifactHandle</tt> from <tt>artifactService</tt>.
	 *
	 * @param attachment
	 *            the attachment to retrieve
	 * @param artifactHandle
	 *            the artifact associated with the given attachment
	 * @param artifactService
	 *            the artifact service from which the attachment will be retrieved
	 * @return an input stream from which the attachment's contents may be read
	 * @throws IOException
	 *             if an error occurs while creating the Input Stream used to read the attachment
	 */
	static InputStream retrieveAttachment(ArtifactService artifactService, ArtifactHandle artifactHandle,
			Attachment attachment) throws IOException {

		Preconditions.checkNotNull(artifactService);
		Preconditions.checkNotNull(artifactHandle);
		Preconditions.checkNotNull(attachment);

		// The pipe is connected before the thread starts, so the runner's first write has a
		// reader.
		PipedOutputStream out = new PipedOutputStream();
		ErrorPropagatingInputStream in = new ErrorPropagatingInputStream(out);
		AttachmentRunner runner = new AttachmentRunner(artifactService, artifactHandle, attachment, in, out);
		Thread thread = new Thread(runner);
		thread.setName("Attachment retriever for " + artifactHandle.toString());
		thread.start();
		// Returned while retrieval is still running. Closing it interrupts the runner.
		return in;
	}

	private AttachmentRetriever() {
		// Prevent instantiation.
	}

}
