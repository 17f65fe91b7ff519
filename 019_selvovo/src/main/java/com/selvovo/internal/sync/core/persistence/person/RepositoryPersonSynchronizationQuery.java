/*
 * Carries the optional filters and paging settings for reading synchronization records: a start
 * row, a row limit, a timestamp range, a set of synchronization IDs and a repository URL. Values
 * are gathered with the nested Builder, whose setters wrap each argument in an Optional, and build
 * passes them to the private constructor. The store adds a condition or paging setting only for
 * values that are present or, for the IDs, non-empty.
 */
package com.selvovo.internal.sync.core.persistence.person;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * A class to encapsulate query parameters for retrieving
 * {@link IRepositoryPersonSynchronizationStore}
 */
public class RepositoryPersonSynchronizationQuery {

    /**
     * Every Optional is absent and the ID set is empty, so the store adds no WHERE clause and no
     * paging and returns all rows, newest first.
     */
    public static RepositoryPersonSynchronizationQuery ALL = new Builder().build();

    private final Optional<Integer> startRow;

    private final Optional<Integer> maxRows;

    private final Optional<Date> fromDate;

    private final Optional<Date> toDate;

    /**
     * An empty set means no ID filter, not "match nothing", because the store tests isEmpty
     * instead of presence.
     */
    private final Set<String> synchronizationIds;

    private final Optional<String> repositoryUrl;

    private RepositoryPersonSynchronizationQuery(Optional<Integer> startRow, Optional<Integer> maxRows,
            Optional<Date> fromDate, Optional<Date> toDate, Set<String> synchronizationId,
            Optional<String> repositoryUrl) {
        // Rejecting nulls here lets callers use isPresent and isEmpty directly without null
        // checks.
        this.startRow = Preconditions.checkNotNull(startRow);
        this.maxRows = Preconditions.checkNotNull(maxRows);
        this.fromDate = Preconditions.checkNotNull(fromDate);
        this.toDate = Preconditions.checkNotNull(toDate);
        this.synchronizationIds = Preconditions.checkNotNull(synchronizationId);
        this.repositoryUrl = Preconditions.checkNotNull(repositoryUrl);
    }

    public Optional<Date> getFromDate() {
        return fromDate;
    }

    public Optional<Date> getToDate() {
        return toDate;
    }

    public Set<String> getSynchronizationIds() {
        return synchronizationIds;
    }

    public Optional<String> getRepositoryUrl() {
        return repositoryUrl;
    }

    public Optional<Integer> getStartRow() {
        return startRow;
    }

    public Optional<Integer> getMaxRows() {
        return maxRows;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("startRow", startRow).add("maxRows", maxRows).add("fromDate", fromDate)
                .add("toDate", toDate).add("synchronization_id", synchronizationIds)
                .add("repository_url", repositoryUrl).toString();
    }

    public static class Builder {

        private Optional<Integer> startRow = Optional.absent();

        private Optional<Integer> maxRows = Optional.absent();

        private Optional<Date> fromDate = Optional.absent();

        private Optional<Date> toDate = Optional.absent();

        private final Set<String> synchronizationIds = Sets.newHashSet();

        private Optional<String> repositoryUrl = Optional.absent();

        public Builder() {
        }

        /**
         * Optional.of throws NullPointerException on null, so a null argument cannot clear a
         * value. Once a value is set on a builder, it stays present.
         */
        public Builder setStartRow(Integer startRow) {
            this.startRow = Optional.of(startRow);
            return this;
        }

        public Builder setMaxRows(Integer maxRows) {
            this.maxRows = Optional.of(maxRows);
            return this;
        }

        public Builder setFromDate(Date fromDate) {
            this.fromDate = Optional.of(fromDate);
            return this;
        }

        public Builder setToDate(Date toDate) {
            this.toDate = Optional.of(toDate);
            return this;
        }

        /**
         * IDs go into a set, so duplicates collapse. Repeated calls add to the IDs already
         * collected rather than replacing them.
         */
        public Builder addSynchronizationIds(String... synchronizationIds) {
            for (String synchronizationId : synchronizationIds) {
                this.synchronizationIds.add(synchronizationId);
            }
            return this;
        }

        public Builder addSynchronizationIds(Collection<String> synchronizationIds) {
            for (String synchronizationId : synchronizationIds) {
                this.synchronizationIds.add(synchronizationId);
            }
            return this;
        }

        public Builder setRepositoryUrl(String repositoryUrl) {
            this.repositoryUrl = Optional.of(repositoryUrl);
            return this;
        }

        /**
         * The ID set passed to the query is the builder's own set.
         */
        public RepositoryPersonSynchronizationQuery build() {
            return new RepositoryPersonSynchronizationQuery(startRow, maxRows, fromDate, toDate, synchronizationIds,
                    repositoryUrl);
        }
    }

}
