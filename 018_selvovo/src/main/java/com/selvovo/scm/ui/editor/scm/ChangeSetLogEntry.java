/*
 * Holds one changeset's details for display and renders them as labeled plain text or as an
 * escaped HTML block. Both renderings go through the private toString(qcUser), which skips any
 * null field, so the user line and the repository-type line appear only when set.
 */
package com.selvovo.scm.ui.editor.scm;

import java.util.Date;
import java.util.List;

/**
 * A DTO for transport of changeset data to the UI
 */
public class ChangeSetLogEntry {

    private final String comment;

    private final String author;

    private final String revision;

    private final Date date;

    /**
     * Lines listed under Changed Files; the TFS handler fills them with item download URLs. When
     * this is null, the heading is still printed with no entries.
     */
    private final List<String> changedFileInformation;

    private final String repository;

    private final String changesetUrl;

    /**
     * Null when the seven-argument constructor is used, which leaves out the SCM Repository Type
     * line.
     */
    private final String repositoryKindString;

    public ChangeSetLogEntry(String comment, String author, String revision, Date date,
            List<String> changedFileInformation, String repository, String changesetUrl) {
        this(comment, author, revision, date, changedFileInformation, repository, changesetUrl, null);
    }

    public ChangeSetLogEntry(String comment, String author, String revision, Date date,
            List<String> changedFileInformation, String repository, String changesetUrl, String repositoryKindString) {
        super();
        this.comment = comment;
        this.author = author;
        this.revision = revision;
        this.date = date;
        this.changedFileInformation = changedFileInformation;
        this.repository = repository;
        this.changesetUrl = changesetUrl;
        this.repositoryKindString = repositoryKindString;
    }

    public String getChangesetUrl() {
        return changesetUrl;
    }

    public String getAuthor() {
        return author;
    }

    public List<String> getChangedFileInformation() {
        return changedFileInformation;
    }

    public String getComment() {
        return comment;
    }

    public Date getDate() {
        return date;
    }

    public String getRepository() {
        return repository;
    }

    public String getRevision() {
        return revision;
    }

    @Override
    public String toString() {
        // Passes a null qcUser, so the plain text never includes the user line.
        return toString(null);
    }

    /**
     * Escapes the text before turning newlines into br tags, so the inserted markup is not itself
     * escaped; a horizontal rule frames the text on each side.
     */
    public String toHtmlString(String qcUser) {
        String html = "<br/>\n<hr/>"; //$NON-NLS-1$
        String text = escapeHtml(toString(qcUser));
        text = text.replaceAll("\n", "<br/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
        html += text;
        html += "<br/>\n<hr/>"; //$NON-NLS-1$
        return html;
    }

    private String toString(String qcUser) {
        StringBuilder sb = new StringBuilder();

        appendField(sb, "Revision Number: ", revision);
        // The date is appended through Date.toString, so its format is Date's default in the JVM's
        // time zone.
        appendField(sb, "Committed on: ", date);
        appendField(sb, "Committed by: ", author);
        appendField(sb, "HP ALM User: ", qcUser);
        appendField(sb, "SCM Repository Type: ", repositoryKindString);
        appendField(sb, "SCM repository: ", repository);
        appendField(sb, "Changeset Url:", changesetUrl);

        // A blank line separates the fields from the file list.
        sb.append("\n");
        sb.append("Changed Files:");
        sb.append("\n");
        if (changedFileInformation != null) {
            for (String file : changedFileInformation) {
                sb.append(file);
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    private static String escapeHtml(String s) {
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                .replace("\"", "&quot;").replace("'", "&#39;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * A null value drops the whole line, label included.
     */
    private void appendField(StringBuilder sb, String label, Object field) {
        if (field != null) {
            sb.append(label);
            sb.append(field);
            sb.append("\n");
        }
    }
}
