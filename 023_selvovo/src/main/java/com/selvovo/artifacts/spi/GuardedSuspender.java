package com.selvovo.artifacts.spi;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorInterruptedException;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for repeatedly checking an Artifact Integration condition with configurable delays between
 * repetitions.
 */
public class GuardedSuspender {

	private final Logger logger;
	private final List<Duration> timeDelays;
	private final Consumer<Long> waitStrategy;

	/**
	 * Production instances sleep on the calling thread. The package-private constructor lets the
	 * logger and the wait strategy be replaced.
	 */
	public static GuardedSuspender withDelays(List<Duration> delays) {
		return new GuardedSuspender(delays, LoggerFactory.getLogger(GuardedSuspender.class),
				GuardedSuspender::sleep);
	}

	GuardedSuspender(List<Duration> delays, Logger logger, Consumer<Long> waitStrategy) {
		validateDelays(delays);
		// Validated first, then copied, so later changes to the caller's list do not affect await.
		timeDelays = ImmutableList.copyOf(delays);
		this.logger = logger;
		this.waitStrategy = waitStrategy;
	}

	private void validateDelays(List<Duration> delays) {
		Preconditions.checkNotNull(delays, "Must provide delays.");
		// At least one delay guarantees that await evaluates the condition at least once. Zero
		// delays are allowed.
		Preconditions.checkArgument(!delays.isEmpty(), "Must provide at least one delay.");
		delays.forEach(d -> {
			Preconditions.checkArgument(!d.isNegative(), "Delays may not be negative.");
		});
	}

	/**
	 * Waits for each of the specified delays and checks for the specified condition each time. Returns if the condition
	 * is met at least once or if there are no more delays.
	 * <p>
	 * Additional information regarding temporary failures may be obtained by setting the log level to <em>DEBUG</em>.
	 * 
	 * @param condition
	 *            the condition to test for completion
	 * @return whether the condition was met
	 */
	public boolean await(BooleanSupplier condition) {
		// Each delay is waited before its check, including the first. For example, delays [0s, 1s,
		// 5s] check at about 0s, 1s and 6s. The method returns false after the third miss.
		for (int attempt = 0; attempt < timeDelays.size(); attempt++) {
			Duration timeDelay = timeDelays.get(attempt);

			// toMillis truncates, so a delay below one millisecond waits zero.
			long delayMs = timeDelay.toMillis();
			waitStrategy.accept(delayMs);

			boolean conditionWasMet = executeCondition(condition, attempt);
			if (conditionWasMet) {
				return true;
			}
		}

		// failed to complete within the allocated time
		logger.warn("Failed to verify that condition {} is met", condition);
		return false;
	}

	private boolean executeCondition(BooleanSupplier condition, int attempt) {
		try {
			return condition.getAsBoolean();
		} catch (ConnectorException e) {
			// A temporary failure counts as an unmet attempt and the loop moves on. Any other
			// ConnectorException ends await immediately. The logged attempt number is zero-based.
			if (e.isTemporaryFailure()) {
				logger.debug("Temporary failure occurred on attempt number {}.", attempt, e);
				return false;
			} else {
				throw e;
			}
		}
	}

	static void sleep(long delay) {
		// synchronously wait for an allocated amount of time
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			ConnectorInterruptedException.handleInterruptedException(e);
		}
	}
}
