package com.selvovo.sync.core.strategy;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.person.CopyPersonMapping;
import com.selvovo.sync.core.person.PersonMapping;

/**
 * Describes how to map Time Worked to a target repository.
 * 
 */
public class TimeWorkedMapping {

    /**
     * Abstract time approximation policy (like "round half up").
     * 
     */
    public static abstract class ApproximationPolicy {

        /**
         * Approximates a duration (like "115 minutes") at a given precision (like "to the nearest hour") into a new
         * approximated duration (like "2 hours").
         * 
         * @param duration
         *            the duration to approximate
         * @param units
         *            the precision to approximate to
         * @return the approximated duration
         */
        public abstract long approximate(long duration, long units);

    }

    /**
     * This {@link ApproximationPolicy} is used by default to approximate time duration values.
     */
    public static final ApproximationPolicy ROUND_HALF_UP_POLICY = new ApproximationPolicy() {

        @Override
        public long approximate(long duration, long units) {
            // Both checks throw IllegalArgumentException, so zero or negative durations and
            // precisions are rejected rather than rounded. A positive duration also keeps the
            // remainder below within 0 to units - 1.
            Preconditions.checkArgument(duration > 0, "Duration to approximate must be a positive long.");
            Preconditions.checkArgument(units > 0, "Precision must be a positive long.");

            // 115 minutes to nearest hour -> 115 % 60 = 55 => round up to 120; round to nearest hour
            long remainder = duration % units;
            // A remainder of 0 means the duration is already a multiple of units and is returned
            // unchanged, e.g. 120 minutes to the hour stays 120.
            if (remainder > 0) {
                long midpoint = units / 2;
                // Ties round up: 90 minutes to the hour has remainder 30, which equals the
                // midpoint, so it gives 120. 89 minutes has remainder 29 and gives 60.
                if (remainder >= midpoint) {
                    // At or past the midpoint
                    return duration + (units - remainder);
                } else {
                    // Closer to the lower end of the range
                    return duration - remainder;
                }
            }
            return duration;
        }
    };

    /**
     * A disabled time worked mapping. Use this value to configure an adapter to ignore time worked.
     */
    public static final TimeWorkedMapping DISABLED = new TimeWorkedMapping(false, CopyPersonMapping.INSTANCE);

    private final boolean syncIncomingEntries;
    private final PersonMapping personMapping;
    private final ApproximationPolicy approximationPolicy;

    /**
     * Constructor.
     * 
     * @param syncIncomingEntries
     *            set to true to enable synchronizing incoming work log work entries during download
     * @param personMapping
     *            the {@link PersonMapping} to use for time worked entries; must not be null
     */
    public TimeWorkedMapping(boolean syncIncomingEntries, PersonMapping personMapping) {
        this.syncIncomingEntries = syncIncomingEntries;
        // A null mapping fails here with NullPointerException, so getPersonMapping never returns
        // null.
        this.personMapping = Preconditions.checkNotNull(personMapping);
        // No constructor takes a policy, so every instance uses round half up.
        this.approximationPolicy = ROUND_HALF_UP_POLICY;
    }

    /**
     * @return true if incoming time worked entries are synchronized
     */
    public boolean isSyncIncomingTimeWorked() {
        return syncIncomingEntries;
    }

    /**
     * @return the {@link PersonMapping} for time worked entries
     */
    public PersonMapping getPersonMapping() {
        return personMapping;
    }

    /**
     * @return the {@link ApproximationPolicy} to use for time duration approximation
     */
    public ApproximationPolicy getApproximationPolicy() {
        return approximationPolicy;
    }
}
