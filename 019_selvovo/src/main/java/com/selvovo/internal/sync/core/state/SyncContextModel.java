/*
 * Holds one sync context record that pairs a source item with its proxy counterpart: the record
 * id, the task mapping, start and update times, status, an error message, and for each side a URL,
 * browsable URL, id, key, connector kind and short summary. The fields are final and can only be
 * set through the nested Builder, whose chained setters collect values until build() passes the
 * builder to the private constructor. A builder can be seeded from an existing model and then
 * partly overridden to derive a changed copy. equals and hashCode cover every field except the two
 * browsable URLs, while equivalent matches two models only by their source and proxy URLs, in
 * either order. toDisplayString renders a multi-line summary and prints "unknown" for absent
 * values.
 */
package com.selvovo.internal.sync.core.state;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;

public class SyncContextModel {

    /**
     * Collects values before construction. Any field never set stays null in the built model, and
     * calling a setter again overwrites the earlier value. Setters that take two arguments always
     * take the source value first and the proxy value second.
     */
    public static class Builder {
        /**
         * Boxed so that a model can exist before it has an id; toDisplayString prints "unknown"
         * while it is null.
         */
        private Integer id;
        private String taskMappingId;
        private String taskMappingLabel;
        private Date started;
        private Date updated;
        private SyncStateStatus status;
        private String sourceUrl;
        private String proxyUrl;
        private String sourceBrowsableUrl;
        private String proxyBrowsableUrl;
        private String sourceId;
        private String proxyId;
        private String sourceKey;
        private String proxyKey;
        private String sourceConnectorKind;
        private String proxyConnectorKind;
        private String sourceShortSummary;
        private String proxyShortSummary;
        private String errorMessage;

        public Builder id(Integer id) {
            this.id = id;
            return this;
        }

        public Builder taskMappingId(String taskMappingId) {
            this.taskMappingId = taskMappingId;
            return this;
        }

        public Builder taskMappingLabel(String taskMappingLabel) {
            this.taskMappingLabel = taskMappingLabel;
            return this;
        }

        /**
         * Sets both timestamps together. No ordering between started and updated is checked, so
         * either may be later or null.
         */
        public Builder startedAndUpdated(Date started, Date updated) {
            this.started = started;
            this.updated = updated;
            return this;
        }

        public Builder status(SyncStateStatus status) {
            this.status = status;
            return this;
        }

        /**
         * These two values are the only ones that equivalent compares, so swapping the arguments
         * still leaves the model equivalent to its original.
         */
        public Builder urls(String sourceUrl, String proxyUrl) {
            this.sourceUrl = sourceUrl;
            this.proxyUrl = proxyUrl;
            return this;
        }

        public Builder browsableUrls(String sourceBrowsableUrl, String proxyBrowsableUrl) {
            this.sourceBrowsableUrl = sourceBrowsableUrl;
            this.proxyBrowsableUrl = proxyBrowsableUrl;
            return this;
        }

        public Builder ids(String sourceId, String proxyId) {
            this.sourceId = sourceId;
            this.proxyId = proxyId;
            return this;
        }

        public Builder keys(String sourceKey, String proxyKey) {
            this.sourceKey = sourceKey;
            this.proxyKey = proxyKey;
            return this;
        }

        public Builder kinds(String sourceConnectorKind, String proxyConnectorKind) {
            this.sourceConnectorKind = sourceConnectorKind;
            this.proxyConnectorKind = proxyConnectorKind;
            return this;
        }

        public Builder shortSummaries(String sourceShortSummary, String proxyShortSummary) {
            this.sourceShortSummary = sourceShortSummary;
            this.proxyShortSummary = proxyShortSummary;
            return this;
        }

        public Builder errorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        /**
         * Copies every field of the given model, including both browsable URLs, and overwrites
         * anything set on this builder before. Call it first and then the specific setters to
         * derive a modified copy. For example, new
         * Builder().syncContextModel(m).status(SyncStateStatus.DONE).build() yields a model equal
         * to m except for its status. A null argument fails with NullPointerException on the first
         * field read.
         */
        public Builder syncContextModel(SyncContextModel syncContextModel) {
            this.id = syncContextModel.id;
            this.taskMappingId = syncContextModel.taskMappingId;
            this.taskMappingLabel = syncContextModel.taskMappingLabel;
            this.updated = syncContextModel.updated;
            this.started = syncContextModel.started;
            this.status = syncContextModel.status;

            this.sourceId = syncContextModel.sourceId;
            this.proxyId = syncContextModel.proxyId;

            this.sourceUrl = syncContextModel.sourceUrl;
            this.proxyUrl = syncContextModel.proxyUrl;
            this.sourceBrowsableUrl = syncContextModel.sourceBrowsableUrl;
            this.proxyBrowsableUrl = syncContextModel.proxyBrowsableUrl;

            this.sourceKey = syncContextModel.sourceKey;
            this.proxyKey = syncContextModel.proxyKey;

            this.sourceConnectorKind = syncContextModel.sourceConnectorKind;
            this.proxyConnectorKind = syncContextModel.proxyConnectorKind;

            this.sourceShortSummary = syncContextModel.sourceShortSummary;
            this.proxyShortSummary = syncContextModel.proxyShortSummary;

            this.errorMessage = syncContextModel.errorMessage;

            return this;
        }

        /**
         * Each call creates a new model from the builder's current values, and the builder keeps
         * those values. Repeated builds therefore give equal models unless a setter runs in
         * between.
         */
        public SyncContextModel build() {
            return new SyncContextModel(this);
        }
    }

    private final Integer id;
    private final String taskMappingId;
    private final String taskMappingLabel;
    private final Date started;
    private final Date updated;
    private final SyncStateStatus status;
    private final String sourceUrl;
    private final String proxyUrl;
    private final String sourceBrowsableUrl;
    private final String proxyBrowsableUrl;
    private final String sourceId;
    private final String proxyId;
    private final String sourceKey;
    private final String proxyKey;
    private final String sourceConnectorKind;
    private final String proxyConnectorKind;
    private final String sourceShortSummary;
    private final String proxyShortSummary;
    private final String errorMessage;

    /**
     * Private, so Builder.build is the only way to create an instance. Every field is copied
     * straight across with no validation or defaulting, so nulls pass through unchanged.
     */
    private SyncContextModel(Builder builder) {
        this.id = builder.id;
        this.taskMappingId = builder.taskMappingId;
        this.taskMappingLabel = builder.taskMappingLabel;
        this.updated = builder.updated;
        this.started = builder.started;
        this.status = builder.status;

        this.sourceId = builder.sourceId;
        this.proxyId = builder.proxyId;

        this.sourceUrl = builder.sourceUrl;
        this.proxyUrl = builder.proxyUrl;
        this.sourceBrowsableUrl = builder.sourceBrowsableUrl;
        this.proxyBrowsableUrl = builder.proxyBrowsableUrl;

        this.sourceKey = builder.sourceKey;
        this.proxyKey = builder.proxyKey;

        this.sourceConnectorKind = builder.sourceConnectorKind;
        this.proxyConnectorKind = builder.proxyConnectorKind;

        this.sourceShortSummary = builder.sourceShortSummary;
        this.proxyShortSummary = builder.proxyShortSummary;

        this.errorMessage = builder.errorMessage;
    }

    public Integer getId() {
        return id;
    }

    public Date getStarted() {
        return started;
    }

    public SyncStateStatus getStatus() {
        return status;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getProxyId() {
        return proxyId;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public String getProxyKey() {
        return proxyKey;
    }

    public String getSourceConnectorKind() {
        return sourceConnectorKind;
    }

    public String getProxyConnectorKind() {
        return proxyConnectorKind;
    }

    /**
     * Returns the value set as the first argument of Builder.shortSummaries, even though the
     * getter orders the words differently from the field name.
     */
    public String getShortSourceSummary() {
        return sourceShortSummary;
    }

    /**
     * Returns the second argument of Builder.shortSummaries.
     */
    public String getShortProxySummary() {
        return proxyShortSummary;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getTaskMappingId() {
        return taskMappingId;
    }

    public String getTaskMappingLabel() {
        return taskMappingLabel;
    }

    /**
     * Folds the seventeen fields that equals compares into a hash using the usual multiply-by-31
     * scheme, with null fields contributing 0. The browsable URLs are left out in both methods, so
     * the equals/hashCode contract holds. The status term uses the enum's identity-based hashCode,
     * so the resulting value can differ between JVM runs and should not be persisted.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((errorMessage == null) ? 0 : errorMessage.hashCode());
        result = prime * result + ((proxyConnectorKind == null) ? 0 : proxyConnectorKind.hashCode());
        result = prime * result + ((proxyId == null) ? 0 : proxyId.hashCode());
        result = prime * result + ((proxyKey == null) ? 0 : proxyKey.hashCode());
        result = prime * result + ((proxyShortSummary == null) ? 0 : proxyShortSummary.hashCode());
        result = prime * result + ((proxyUrl == null) ? 0 : proxyUrl.hashCode());
        result = prime * result + ((sourceConnectorKind == null) ? 0 : sourceConnectorKind.hashCode());
        result = prime * result + ((sourceId == null) ? 0 : sourceId.hashCode());
        result = prime * result + ((sourceKey == null) ? 0 : sourceKey.hashCode());
        result = prime * result + ((sourceShortSummary == null) ? 0 : sourceShortSummary.hashCode());
        result = prime * result + ((sourceUrl == null) ? 0 : sourceUrl.hashCode());
        result = prime * result + ((started == null) ? 0 : started.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + ((taskMappingId == null) ? 0 : taskMappingId.hashCode());
        result = prime * result + ((taskMappingLabel == null) ? 0 : taskMappingLabel.hashCode());
        result = prime * result + ((updated == null) ? 0 : updated.hashCode());
        return result;
    }

    /**
     * Compares field by field with null-safe checks and returns false at the first difference. Two
     * null fields count as equal, and a null in only one model counts as a difference.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof SyncContextModel))
            return false;
        SyncContextModel other = (SyncContextModel) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (errorMessage == null) {
            if (other.errorMessage != null)
                return false;
        } else if (!errorMessage.equals(other.errorMessage))
            return false;
        if (proxyConnectorKind == null) {
            if (other.proxyConnectorKind != null)
                return false;
        } else if (!proxyConnectorKind.equals(other.proxyConnectorKind))
            return false;
        if (proxyId == null) {
            if (other.proxyId != null)
                return false;
        } else if (!proxyId.equals(other.proxyId))
            return false;
        if (proxyKey == null) {
            if (other.proxyKey != null)
                return false;
        } else if (!proxyKey.equals(other.proxyKey))
            return false;
        if (proxyShortSummary == null) {
            if (other.proxyShortSummary != null)
                return false;
        } else if (!proxyShortSummary.equals(other.proxyShortSummary))
            return false;
        if (proxyUrl == null) {
            if (other.proxyUrl != null)
                return false;
        } else if (!proxyUrl.equals(other.proxyUrl))
            return false;
        if (sourceConnectorKind == null) {
            if (other.sourceConnectorKind != null)
                return false;
        } else if (!sourceConnectorKind.equals(other.sourceConnectorKind))
            return false;
        if (sourceId == null) {
            if (other.sourceId != null)
                return false;
        } else if (!sourceId.equals(other.sourceId))
            return false;
        if (sourceKey == null) {
            if (other.sourceKey != null)
                return false;
        } else if (!sourceKey.equals(other.sourceKey))
            return false;
        if (sourceShortSummary == null) {
            if (other.sourceShortSummary != null)
                return false;
        } else if (!sourceShortSummary.equals(other.sourceShortSummary))
            return false;
        if (sourceUrl == null) {
            if (other.sourceUrl != null)
                return false;
        } else if (!sourceUrl.equals(other.sourceUrl))
            return false;
        // Date.equals compares millisecond values, so two separate Date objects for the same
        // instant match.
        if (started == null) {
            if (other.started != null)
                return false;
        } else if (!started.equals(other.started))
            return false;
        // Enum constants are singletons, so reference comparison is enough here, and it also
        // treats two null statuses as equal.
        if (status != other.status)
            return false;
        if (taskMappingId == null) {
            if (other.taskMappingId != null)
                return false;
        } else if (!taskMappingId.equals(other.taskMappingId))
            return false;
        if (taskMappingLabel == null) {
            if (other.taskMappingLabel != null)
                return false;
        } else if (!taskMappingLabel.equals(other.taskMappingLabel))
            return false;
        if (updated == null) {
            if (other.updated != null)
                return false;
        } else if (!updated.equals(other.updated))
            return false;
        return true;
    }

    /**
     * Returns true when the URL pairs match directly or crosswise. For example, with this model's
     * source "a" and proxy "b" and the other's source "b" and proxy "a", the first clause is false
     * but the swapped clause is true. StringUtils.equals treats two nulls as equal, so two models
     * whose URLs are all null are equivalent. A null other throws NullPointerException.
     */
    public boolean equivalent(SyncContextModel other) {
        return ((StringUtils.equals(getSourceUrl(), other.getSourceUrl()) && StringUtils.equals(getProxyUrl(),
                other.getProxyUrl())) || (StringUtils.equals(getProxyUrl(), other.getSourceUrl()) && StringUtils
                .equals(getSourceUrl(), other.getProxyUrl())));
    }

    /**
     * Builds a single-line form for logs. It omits started and the two browsable URLs, so two
     * models can print identically and still be unequal.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SyncContextModel [id=");
        builder.append(id);
        builder.append(", taskMappingId=");
        builder.append(taskMappingId);
        builder.append(", taskMappingLabel=");
        builder.append(taskMappingLabel);
        builder.append(", updated=");
        builder.append(updated);
        builder.append(", sourceId=");
        builder.append(sourceId);
        builder.append(", proxyId=");
        builder.append(proxyId);
        builder.append(", sourceKey=");
        builder.append(sourceKey);
        builder.append(", proxyKey=");
        builder.append(proxyKey);
        builder.append(", sourceConnectorKind=");
        builder.append(sourceConnectorKind);
        builder.append(", proxyConnectorKind=");
        builder.append(proxyConnectorKind);
        builder.append(", sourceShortSummary=");
        builder.append(sourceShortSummary);
        builder.append(", proxyShortSummary=");
        builder.append(proxyShortSummary);
        builder.append(", status=");
        builder.append(status);
        builder.append(", sourceUrl=");
        builder.append(sourceUrl);
        builder.append(", proxyUrl=");
        builder.append(proxyUrl);
        builder.append(", errorMessage=");
        builder.append(errorMessage);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Produce a multi-line string for display.
     *
     * @return a display string containing the fields, one group per line
     */
    public String toDisplayString() {
        // Lays out one group per line in a fixed order: id, task mapping, source summary, source
        // details, target summary, target details, message and updated. In the labels, the proxy
        // side is shown as "Target".
        StringBuilder builder = new StringBuilder();
        builder.append("Id=");
        // The id and updated are appended without quotes, while string attributes go through
        // buildAttribute and are quoted. A null id prints as the bare word unknown.
        builder.append(id == null ? "unknown" : id);

        builder.append("\nTask Mapping: ");
        builder.append("label=");
        buildAttribute(builder, taskMappingLabel);
        builder.append(", id=");
        buildAttribute(builder, taskMappingId);

        builder.append("\nSource Summary: ");
        buildAttribute(builder, sourceShortSummary);
        builder.append("\nSource Details: key=");
        buildAttribute(builder, sourceKey);
        builder.append(", id=");
        buildAttribute(builder, sourceId);
        builder.append(", url=");
        buildAttribute(builder, sourceUrl);
        builder.append(", connector-kind=");
        buildAttribute(builder, sourceConnectorKind);

        builder.append("\nTarget Summary: ");
        buildAttribute(builder, proxyShortSummary);
        builder.append("\nTarget Details: key=");
        buildAttribute(builder, proxyKey);
        builder.append(", id=");
        buildAttribute(builder, proxyId);
        builder.append(", url=");
        buildAttribute(builder, proxyUrl);
        builder.append(", connector-kind=");
        buildAttribute(builder, proxyConnectorKind);

        builder.append("\nMessage: ");
        buildAttribute(builder, errorMessage);

        builder.append("\nUpdated: ");
        // A non-null Date is rendered with Date.toString, so the text follows the JVM's default
        // time zone.
        builder.append(updated == null ? "unknown" : updated);
        return builder.toString();
    }

    /**
     * Appends the attribute in double quotes, or the bare word unknown when it is null. This keeps
     * an empty string (shown as "") apart from a missing value. For example, a label of Bugs is
     * appended as "Bugs" with the quotes included.
     */
    private void buildAttribute(StringBuilder builder, String attribute) {
        if (attribute == null) {
            builder.append("unknown");
        } else {
            builder.append("\"");
            builder.append(attribute);
            builder.append("\"");
        }
    }

    /**
     * The browsable URLs are carried only for callers. They take no part in equals, hashCode,
     * equivalent, toString or toDisplayString.
     */
    public String getSourceBrowsableUrl() {
        return sourceBrowsableUrl;
    }

    public String getProxyBrowsableUrl() {
        return proxyBrowsableUrl;
    }
}
