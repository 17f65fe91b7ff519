/*
 * Holds one attachment as read by Gson from JSON fields, with the file id kept as text and parsed
 * to a number when read. Ordering, equality and hashing all use the same pair, id then filename,
 * so two attachments with matching id and filename compare as equal and hash alike.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.collect.ComparisonChain;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

public class JiraZephyrAttachment implements Comparable<JiraZephyrAttachment> {

    @SerializedName("author")
    private String author;

    @SerializedName("comment")
    private String comment;

    @SerializedName("fileId")
    private String id;

    @SerializedName("fileName")
    private String filename;

    @SerializedName("fileSize")
    private Long size;

    public JiraZephyrAttachment() {
    }

    public JiraZephyrAttachment(String author, String comment, String id, String filename, Long size) {
        this.author = author;
        this.comment = comment;
        this.id = id;
        this.filename = filename;
        this.size = size;
    }

    @Nullable
    public String getFilename() {
        return filename;
    }

    /**
     * Parses the stored text on every call; a missing id yields null and a non-numeric one throws
     * NumberFormatException.
     */
    @Nullable
    public Integer getId() {
        Integer ret = null;
        if (id != null) {
            ret = Integer.parseInt(id);
        }
        return ret;
    }

    @Nullable
    public Long getSize() {
        return size;
    }

    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public String getComment() {
        return comment;
    }

    /**
     * Compares by numeric id, then by filename, both in natural order, so both sides need an id
     * and a filename present.
     */
    @Override
    public int compareTo(JiraZephyrAttachment that) {
        return ComparisonChain.start()
                .compare(this.getId(), that.getId())
                .compare(this.getFilename(), that.getFilename())
                .result();
    }

    /**
     * A null or an object of another class falls back to identity equality, which is false for
     * those.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return super.equals(obj);
        }
        return (this.compareTo((JiraZephyrAttachment) obj) == 0);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getId(), this.getFilename());
    }

}
