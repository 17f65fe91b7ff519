/*
 * Wraps one attachment's raw property map and reads typed values from it on demand. Creation time
 * and filename drive ordering, equality, hashing and the text form, so attachments sort oldest
 * first and two with the same time and name are equal.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Longs;

import java.util.Map;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

public class JiraZephyrCloudAttachment extends ZephyrArtifact implements Comparable<JiraZephyrCloudAttachment> {

    public JiraZephyrCloudAttachment() {
    }

    JiraZephyrCloudAttachment(Map<String, Object> properties) {
        super(properties);
    }

    public String getId() {
        return getPropertyAsString("id");
    }

    @Nullable
    public String getFilename() {
        return getPropertyAsString("name");
    }

    @Nullable
    public Long getCreated() {
        // Longs.tryParse yields null for a value that is not a number; a missing value also yields null.
        String created = getPropertyAsString("createDateLong");
        return created == null ? null : Longs.tryParse(created);
    }

    /**
     * Size is read from the "size" property as text and parsed with Longs.tryParse, so a
     * non-numeric value yields null.
     */
    @Nullable
    public Long getSize() {
        return Longs.tryParse(getPropertyAsString("size"));
    }

    /**
     * Missing creation times sort before all others, and ties on time fall back to the filename.
     * For example, times 1000 and 2000 put the 1000 attachment first whatever the names.
     */
    @Override
    public int compareTo(JiraZephyrCloudAttachment that) {
        return ComparisonChain.start()
                .compare(this.getCreated(), that.getCreated(), Ordering.natural().nullsFirst())
                .compare(this.getFilename(), that.getFilename())
                .result();
    }

    /**
     * Same-class objects are equal when compareTo returns zero, which uses the same fields as
     * hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return super.equals(obj);
        }
        return (this.compareTo((JiraZephyrCloudAttachment) obj) == 0);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getCreated(), this.getFilename());
    }

    @Override
    public String toString() {
        return getCreated() + " " + getFilename();
    }

}
