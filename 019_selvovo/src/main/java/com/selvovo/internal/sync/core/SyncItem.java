/*
 * Holds one item being synchronized: its Mylyn TaskData, the URL it has on the sync target (absent
 * until it exists there), and the comments and attachments gathered for it. Task ID, key and
 * summary are read from whichever TaskData is current, so replacing it through setTaskData changes
 * what the getters and toString report. Comments are accepted only when the item was built with
 * comments enabled, while attachments are always accepted. The adapter is used only to turn the
 * current task data into a browsable URL.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Preconditions;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Represents a report or file to be synchronized.
 */
public class SyncItem {

    private final SyncAdapter syncAdapter;
    private TaskData taskData;
    /**
     * Null means the item does not exist on the sync target yet; isNew and toString both depend on
     * this.
     */
    private String itemUrl;
    /**
     * Fixed at construction; when false, getComments and addComment throw IllegalStateException,
     * so the comments list stays empty.
     */
    private final boolean commentsEnabled;
    private final List<SyncComment> comments = new ArrayList<>();
    private final List<SyncAttachment> attachments = new ArrayList<>();

    public SyncItem(@NonNull SyncAdapter syncAdapter, @NonNull TaskData taskData, @Nullable String itemUrl,
            boolean commentsEnabled) {
        super();
        this.syncAdapter = Preconditions.checkNotNull(syncAdapter);
        this.taskData = Preconditions.checkNotNull(taskData);
        this.itemUrl = itemUrl;
        this.commentsEnabled = commentsEnabled;
    }

    public @NonNull TaskData getTaskData() {
        return taskData;
    }

    public void setTaskData(@NonNull TaskData taskData) {
        this.taskData = Preconditions.checkNotNull(taskData);
    }

    public @NonNull String getTaskId() {
        return taskData.getTaskId();
    }

    public @Nullable String getTaskKey() {
        // Returns null when the task data has no attribute mapped to the task key, rather than
        // throwing.
        TaskAttribute taskAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_KEY);
        return taskAttribute == null ? null : taskAttribute.getValue();
    }

    public boolean isNew() {
        if (itemUrl == null) {
            return true;
        }
        return false;
    }

    public @Nullable String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(@Nullable String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public @Nullable String getBrowsableTaskUrl() throws SyncException {
        // Uses the task data current at call time, so a call after setTaskData uses the new data;
        // adapter failures surface as SyncException.
        return syncAdapter.getBrowsableTaskUrl(taskData);
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public @NonNull List<SyncComment> getComments() {
        if (!commentsEnabled) {
            throw new IllegalStateException("Sync item does not have comments: " + getLogIdentity());
        }
        // A read-only view, so comments added later show through it, but callers cannot add to it
        // and must use addComment.
        return Collections.unmodifiableList(comments);
    }

    public void addComment(@NonNull SyncComment comment) {
        // Null is rejected before the enabled check, so a null comment gives NullPointerException
        // even on an item without comments.
        Preconditions.checkNotNull(comment);

        if (!commentsEnabled) {
            throw new IllegalStateException("Sync item does not have comments: " + getLogIdentity());
        }
        comments.add(comment);
    }

    public @NonNull List<SyncAttachment> getAttachments() {
        return Collections.unmodifiableList(attachments);
    }

    public void addAttachment(@NonNull SyncAttachment attachment) {
        Preconditions.checkNotNull(attachment);

        attachments.add(attachment);
    }

    public @Nullable String getSummary() {
        TaskAttribute summaryAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.SUMMARY);
        return summaryAttribute == null ? null : summaryAttribute.getValue();
    }

    public @NonNull String getLogIdentity() {
        return SyncLogUtil.logIdentity(getTaskData());
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("SyncItem: " + (itemUrl == null ? "New" : itemUrl) + "\n");
        // Attribute names are copied into a TreeSet so the dump lists them alphabetically whatever
        // the map's own order; "priority" prints before "summary".
        SortedSet<String> sorted = new TreeSet<>();
        sorted.addAll(taskData.getRoot().getAttributes().keySet());
        for (String attributeName : sorted) {
            TaskAttribute attribute = taskData.getRoot().getAttribute(attributeName);
            String values = SyncLogUtil.getDisplayValue(attribute);
            buf.append("  " + attributeName + ": " + values + "\n");

        }
        // Comments print in the order they were added; with comments disabled the list is empty
        // and nothing is written.
        for (SyncComment comment : comments) {
            buf.append("  COMMENT " + comment.getNumber() + ": " + comment.getAuthor() + " " + comment.getCreationDate()
                    + "\n");
            buf.append(comment.getText() + "\n");
        }
        // Attachments are numbered from 1 in insertion order, so the third one added prints as
        // "ATTACHMENT: 3".
        int i = 1;
        for (SyncAttachment attachment : attachments) {
            buf.append("  ATTACHMENT: " + i + "\n");
            buf.append("    id          : " + attachment.getId() + "\n");
            buf.append("    date        : " + attachment.getDate() + "\n");
            buf.append("    author      : " + attachment.getAuthor() + "\n");
            buf.append("    contentType : " + attachment.getContentType() + "\n");
            buf.append("    title       : " + attachment.getTitle() + "\n");
            buf.append("    description : " + attachment.getDescription() + "\n");
            buf.append("    fileName    : " + attachment.getFileName() + "\n");
            buf.append("    size        : " + attachment.getSize() + "\n");
            i++;
        }
        return buf.toString();
    }
}
