/*
 * Works out which attachment additions will bring a target item's attachments in line with a
 * source item's. computeAttachmentChanges walks the source attachments in order. For each one it
 * enforces the attachment limit, aborts on an attachment that looks still uploading and skips
 * zero-byte ones. It also checks containsAttachment, which calls attachmentEquals, to see whether
 * the target already holds the attachment. For the rest it calls computeAttachmentChange, which
 * applies the target strategy's filters and then copies or generates the file name, title,
 * description and size. Which fields are copied or generated depends on what the source and target
 * AttachmentSupport enable or require. The supports, strategy, person searcher and one shared date
 * format are fixed at construction and used by every call.
 */
package com.selvovo.internal.sync.core.strategy;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncAttachment;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.attachment.AttachmentSupportCompatibility;
import com.selvovo.internal.sync.core.delta.AttachmentChange;
import com.selvovo.internal.sync.core.delta.Change;
import com.selvovo.internal.sync.core.delta.ChangeSet;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.internal.sync.core.util.MediaTypeTransformer;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.attachment.AttachmentFilter;
import com.selvovo.sync.core.attachment.AttachmentSyncStrategy;
import com.selvovo.sync.core.person.PersonMapping;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.osgi.util.NLS;

/**
 * Figures out what changes need to be made to perform the attachment sync.
 * 
 */
public class AttachmentSynchronizer {

    private static final Logger logger = Logger.getLogger(AttachmentSynchronizer.class);
    /**
     * The two supports decide which attachment fields are copied, which are generated when
     * required, and how source and target attachments are compared for a match.
     */
    private final AttachmentSupport sourceAttachmentSupport;
    private final AttachmentSupport targetAttachmentSupport;
    private final AttachmentSyncStrategy targetAttachmentStrategy;
    /** For generating attributeNames */
    private final SimpleDateFormat format;
    /**
     * Resolves the target user id recorded as the author of each attachment that is actually
     * added.
     */
    private final RepositoryPersonSearcher repositoryPersonSearcher;

    /**
     * Create the Attachment Synchronizer.
     * 
     * @param targetAttachmentStrategy
     *            Strategy to be applied on the target
     * @param sourceAttachmentSupport
     *            The Source attachment support
     * @param targetAttachmentSupport
     *            The Target attachment support
     * @param repositoryPersonSearcher
     *            Used to map attachment authors to target user ids
     */
    public AttachmentSynchronizer(AttachmentSyncStrategy targetAttachmentStrategy,
            AttachmentSupport sourceAttachmentSupport, AttachmentSupport targetAttachmentSupport,
            RepositoryPersonSearcher repositoryPersonSearcher) {
        this.sourceAttachmentSupport = Preconditions.checkNotNull(sourceAttachmentSupport);
        this.targetAttachmentSupport = Preconditions.checkNotNull(targetAttachmentSupport);
        this.targetAttachmentStrategy = Preconditions.checkNotNull(targetAttachmentStrategy);
        this.repositoryPersonSearcher = Preconditions.checkNotNull(repositoryPersonSearcher);
        // Millisecond-precision timestamp pattern (year-month-day hour:minute:second.millis) used
        // only by generateRequiredAttribute to build placeholder names.
        format = new SimpleDateFormat();
        format.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Compute the changes needed to synchronize the source attachments to the target.
     * 
     * @param serverContext
     *            ServerContext providing the attachment limit
     * 
     * @param syncContext
     *            ISyncContext in use
     * @param personMapping
     *            Person Mapping to create new repository persons if needed
     * @throws SyncException
     */
    public ChangeSet computeAttachmentChanges(ServerContext serverContext, ISyncContext syncContext,
            PersonMapping personMapping) throws SyncException {

        ChangeSet changes = new ChangeSet();
        SyncItem sourceItem = syncContext.getSourceItem();
        SyncItem targetItem = syncContext.getProxyItem();

        // A negative limit disables the check, since the loop only tests it when it is zero or
        // more.
        int attachmentLimit = serverContext.getSyncModel().getMetadata().getAttachmentLimit();
        // Attachments already on the target count toward the limit together with the changes
        // planned in this call.
        int targetCount = targetItem.getAttachments().size();

        for (SyncAttachment sourceAttachment : sourceItem.getAttachments()) {
            // With limit 5, three target attachments and two changes already planned, 3 + 2 >= 5
            // stops the loop. It logs a status instead of throwing, so the partial change set is
            // still returned. A limit of 0 stops before the first attachment.
            if (attachmentLimit >= 0 && ((targetCount + changes.getSize()) >= attachmentLimit)) {
                logger.logStatus(new SyncStatus(SyncStatusCode.ERR_ATTACHMENT_LIMIT_REACHED, String.format("%d",
                        attachmentLimit)));
                break;
            }
            // Throwing here abandons every change gathered so far. This check runs before the
            // zero-byte check, so a zero-size attachment dated exactly today's midnight throws
            // rather than being skipped.
            if (isAttachmentUploading(sourceAttachment)) {
                SyncStatus err = new SyncStatus(SyncStatusCode.ERR_ATTACHMENT_STILL_UPLOADING,
                        sourceAttachment.getFileName());
                throw new SyncException(err);
            }
            // Only a size of exactly 0 counts here; a null size goes on to the matching step.
            if (isZeroByteAttachment(sourceAttachment)) {
                logger.debug("Attachment " + SyncLogUtil.logIdentity(sourceAttachment)
                        + " is zero bytes. Skipping attachment.");
            } else if (!containsAttachment(targetItem, sourceAttachment)) {
                logger.debug("[Appending attachment] " + SyncLogUtil.logIdentity(sourceAttachment));
                // The author is mapped only for attachments about to be added, so skipped or
                // matched ones never touch the person mapping.
                String author = repositoryPersonSearcher.getMappedUserId(syncContext, sourceAttachment.getAuthor(),
                        personMapping);
                Change change = computeAttachmentChange(sourceAttachment, targetItem, author);
                // Null means an IGNORE filter rejected the attachment, so nothing is planned for
                // it.
                if (change != null) {
                    changes.addChange(change);
                }
            }
        }
        return changes;
    }

    /**
     * Compute the changes for an attachment addition (add or filtered)
     * 
     * @param sourceAttachment
     *            Source Attachment
     * @param targetItem
     *            Target SyncItem
     * @param authorUserId
     *            User Id to be set as the author
     * @return a Change or null to not add an attachment
     * @throws SyncException
     */
    @VisibleForTesting
    public Change computeAttachmentChange(SyncAttachment sourceAttachment, SyncItem targetItem, String authorUserId)
            throws SyncException {
        // Each field stays null unless both sides enable it or the target requires it, and nulls
        // are passed straight into the new SyncAttachment.
        String title = null, description = null, fileName = null;
        Long fileSize = null;

        // If any filters apply that are appropriate for this attachment, either elide the attachment or throw an
        // error (depending on the filter strategy)
        for (AttachmentFilter filter : targetAttachmentStrategy.getFilters()) {
            // The first rejecting filter decides the outcome, and later filters are not consulted.
            // A strategy value other than IGNORE or ERROR leaves the switch, and the loop moves on
            // to the next filter.
            if (!filter.shouldSynchronize(sourceAttachment)) {
                logger.debug(NLS.bind(Messages.AttachmentSynchronizer_attachment_filtered,
                        SyncLogUtil.logIdentity(sourceAttachment)));
                switch (filter.getAttachmentFilterStrategy()) {
                case IGNORE:
                    return null;
                case ERROR:
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_ATTACHMENT_FILTERED,
                            sourceAttachment.getFileName(), filter.describe()));
                }
            }
        }

        // Handle filename
        if (sourceAttachmentSupport.getFileName().isEnabled() && targetAttachmentSupport.getFileName().isEnabled()) {
            fileName = sourceAttachment.getFileName();
        }

        // This runs after the copy, so an empty source name or a disabled field both lead to a
        // generated timestamp name when the target requires one.
        if (targetAttachmentSupport.getFileName().isRequired() && Strings.isNullOrEmpty(fileName)) {
            fileName = generateFileName(sourceAttachment, fileName);
        }

        // Handle title
        if (sourceAttachmentSupport.getTitle().isEnabled() && targetAttachmentSupport.getTitle().isEnabled()) {
            title = sourceAttachment.getTitle();
        }

        // Title generation prefers the file name computed above, which may itself be generated,
        // before falling back to a timestamp.
        if (targetAttachmentSupport.getTitle().isRequired() && Strings.isNullOrEmpty(title)) {
            title = generateTitle(sourceAttachment, title, fileName);
        }

        // Handle description
        if (sourceAttachmentSupport.getDescription().isEnabled()
                && targetAttachmentSupport.getDescription().isEnabled()) {
            // Convert to the format supported by the target
            description = convertToMediaType(sourceAttachment.getDescription(), sourceAttachmentSupport
                    .getDescription().getRichTextContentType(), targetAttachmentSupport.getDescription()
                    .getRichTextContentType());
        }

        // The description falls back to the title, then the file name. Because either may already
        // be generated, the timestamp branch is reached only when neither is set.
        if (targetAttachmentSupport.getDescription().isRequired() && Strings.isNullOrEmpty(description)) {
            description = generateDescription(sourceAttachment, description, title, fileName);
        }

        // Handle size
        if (sourceAttachmentSupport.getFileSize().isEnabled() && targetAttachmentSupport.getFileSize().isEnabled()) {
            // Note: currently just copying rather than converting from SI to binary units or some such.
            // Also note we don't check targetItem.attachmentSupport.fileSize().isRequired().
            // We can only generate file size values that are actually accurate.
            fileSize = sourceAttachment.getSize();
        }
        // Content type, date, patch flag and stream provider are copied whatever the support flags
        // say. Only the author is replaced, by the mapped user id.
        SyncAttachment newAttachment = new SyncAttachment(authorUserId, sourceAttachment.getContentType(),
                sourceAttachment.getDate(), title, description, fileName, sourceAttachment.isPatch(), fileSize,
                sourceAttachment.getStreamProvider());
        return new AttachmentChange(targetItem, newAttachment);
    }

    /**
     * The fileName argument is the null or empty value that triggered generation. It appears in
     * the trace text, while the returned name always comes from generateRequiredAttribute.
     */
    private String generateFileName(SyncAttachment syncAttachment, String fileName) {
        if (logger.isTraceEnabled()) {
            logger.trace("Attachment " + SyncLogUtil.logIdentity(syncAttachment) + " requires filename, but there was none.  Using generated "
                    + fileName);
        }
        return generateRequiredAttribute();
    }

    /**
     * Returns the file name when it is non-empty, otherwise a timestamp-based name. The title
     * argument is used only in the trace message.
     */
    private String generateTitle(SyncAttachment syncAttachment, String title, String fileName) {
        if (!Strings.isNullOrEmpty(fileName)) {
            if (logger.isTraceEnabled()) {
                logger.trace("Attachment " + SyncLogUtil.logIdentity(syncAttachment) + " requires a title, but there was none.  Using filename "
                        + fileName);
            }
            return fileName;
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace("Attachment " + SyncLogUtil.logIdentity(syncAttachment) + " requires a title, but there was none.  Using generated "
                        + title);
            }
            return generateRequiredAttribute();
        }
    }

    /**
     * Fallback order is title, then file name, then a generated timestamp name. The description
     * argument is used only in the last trace message.
     */
    private String generateDescription(SyncAttachment syncAttachment, String description, String title, String fileName) {
        if (!Strings.isNullOrEmpty(title)) {
            if (logger.isTraceEnabled()) {
                logger.trace("Attachment " + SyncLogUtil.logIdentity(syncAttachment) + " requires a description, but there was none.  Using title "
                        + title);
            }
            return title;
        } else if (!Strings.isNullOrEmpty(fileName)) {
            if (logger.isTraceEnabled()) {
                logger.trace("Attachment " + SyncLogUtil.logIdentity(syncAttachment) + " requires a description, but there was none.  Using filename "
                        + fileName);
            }
            return fileName;
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace("Attachment " + SyncLogUtil.logIdentity(syncAttachment) + " requires a description, but there was none.  Using title "
                        + description);
            }
            return generateRequiredAttribute();
        }

    }

    /**
     * Formats the current time on every call, so two values generated for one attachment can
     * differ if the clock moves between calls.
     */
    private String generateRequiredAttribute() {
        return NLS.bind(Messages.AttachmentSynchronizer_GeneratedAttributeName, format.format(new Date()));
    }

    /**
     * A missing media type on either side is treated as plain text. Equal types return the input
     * unchanged, and otherwise a new transformer is created for each call.
     */
    private String convertToMediaType(String input, MediaType sourceType, MediaType targetType) throws SyncException {
        if (sourceType == null) {
            sourceType = MediaType.TEXT_PLAIN;
        }
        if (targetType == null) {
            targetType = MediaType.TEXT_PLAIN;
        }

        if (!sourceType.equals(targetType)) {
            return MediaTypeTransformer.create(sourceType, targetType).transform(input);
        }
        return input;
    }

    /**
     * An attachment without a size whose date is exactly midnight today is treated as still uploading.
     */
    private boolean isAttachmentUploading(SyncAttachment syncAttachment) {
        // Builds midnight of the current day in the default time zone by zeroing hour, minute,
        // second and millisecond.
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
        cal.set(GregorianCalendar.MINUTE, 0);
        cal.set(GregorianCalendar.SECOND, 0);
        cal.set(GregorianCalendar.MILLISECOND, 0);
        Date todayAt12 = cal.getTime();
        // Returns true only when the size is null or 0 and the date equals today's midnight to the
        // millisecond. For example, a null size dated today 00:00:00.000 counts as uploading,
        // while the same attachment dated yesterday does not.
        if ((syncAttachment.getSize() != null && syncAttachment.getSize() != 0)
                || syncAttachment.getDate().compareTo(todayAt12) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Determine if the target syncItem has an attachment matching the source attachment.
     * 
     * @param targetSyncItem
     *            Target SyncItem
     * @param sourceAttachment
     *            Source Attachment
     * @return true if there is a matching attachment
     * @throws SyncException
     */
    @VisibleForTesting
    public boolean containsAttachment(SyncItem targetSyncItem, SyncAttachment sourceAttachment) throws SyncException {
        // A null source attachment never matches anything.
        List<SyncAttachment> targetAttachments = targetSyncItem.getAttachments();
        if (sourceAttachment == null) {
            return false;
        }

        // skip comparing zero byte attachments
        if (isZeroByteAttachment(sourceAttachment)) {
            logger.debug("Source attachment " + sourceAttachment.getFileName()
                    + " has zero size. Skipping comparison of attachment.");
            return false;
        }

        for (SyncAttachment targetAttachment : targetAttachments) {
            // Target attachments with a null or zero size are never compared, so they can never
            // count as a match.
            if (targetAttachment.getSize() != null && targetAttachment.getSize() != 0) {
                // The first matching target ends the scan. A SyncException from attachmentEquals
                // for incomparable supports propagates and aborts the scan.
                AttachmentComparisonStatus compareStatus = attachmentEquals(sourceAttachment, targetAttachment);
                logAttachmentCompare(compareStatus, sourceAttachment, targetAttachment);
                if (compareStatus.hasMatched()) {
                    return true;
                }
            } else {
                // skip comparison of zero byte attachments
                logger.debug("Target attachment "
                        + targetAttachment.getFileName()
                        + " cannot be compared as it has zero size. Skipping comparison of attachment to "
                        + sourceAttachment.getFileName() + ".");
            }
        }
        return false;
    }

    /**
     * Only an explicit size of 0 counts; a null size means the size is unknown, not empty.
     */
    private boolean isZeroByteAttachment(SyncAttachment sourceAttachment) {
        if ((sourceAttachment.getSize() != null) && (sourceAttachment.getSize() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Matches are logged at debug level, while misses appear only at trace level because there can
     * be one for every target attachment.
     */
    private void logAttachmentCompare(AttachmentComparisonStatus compareStatus, SyncAttachment sourceAttachment,
            SyncAttachment targetAttachment) {
        if (compareStatus.hasMatched()) {
            logger.debug("[Attachment matched on " + compareStatus + "] "
                    + SyncLogUtil.logIdentity(targetAttachment) + " to " + SyncLogUtil.logIdentity(sourceAttachment));
        } else {
            logger.trace("[Attachment did not match " + compareStatus + "] "
                    + SyncLogUtil.logIdentity(targetAttachment) + " to " + SyncLogUtil.logIdentity(sourceAttachment));
        }
    }

    /**
     * The compatibility check is rebuilt from the two supports on each call. File names are
     * compared after NFC normalization, so "é" written as one code point equals "e" followed by a
     * combining accent. Sizes are compared with ObjectUtils.equals, so two null sizes are equal.
     * When attachments are disabled or the supports are incompatible, the method throws instead of
     * returning a status.
     */
    @VisibleForTesting
    public AttachmentComparisonStatus attachmentEquals(SyncAttachment sourceAttachment, SyncAttachment targetAttachment)
            throws SyncException {

        // Determine what kind of comparison is possible between sourceItem and targetSyncItem.
        AttachmentSupportCompatibility compatibility = new AttachmentSupportCompatibility(sourceAttachmentSupport,
                targetAttachmentSupport);

        AttachmentComparisonStatus compareStatus = new AttachmentComparisonStatus();
        if (compatibility.areAttachmentsEnabled() && compatibility.areCompatible()) {
            if (compatibility.canIdentifyWithFileName()) {
                // Set before the comparison so a failed result still records which check was
                // tried.
                compareStatus.comparedOnFilename = true;
                // Compare filename.
                String normalizedSourceName = Normalizer.normalize(sourceAttachment.getFileName(), Normalizer.Form.NFC);
                String normalizedTargetName = Normalizer.normalize(targetAttachment.getFileName(), Normalizer.Form.NFC);
                if (!ObjectUtils.equals(normalizedSourceName, normalizedTargetName)) {
                    // Unequal filename, no match
                    return compareStatus;
                }

            }
            if (compatibility.canIdentifyWithFileSize()) {
                compareStatus.comparedOnSize = true;
                // Compare file size.
                if (!ObjectUtils.equals(sourceAttachment.getSize(), targetAttachment.getSize())) {
                    return compareStatus;
                }
            }
            // matched
            compareStatus.matched(true);
            return compareStatus;
        } else {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_ATTACHMENTS_INCOMPARABLE,
                    NLS.bind(Messages.AttachmentSynchronizer_Attachments_X_and_Y_Could_Not_Be_Compared,
                            sourceAttachment.toString(), targetAttachment.toString())));
        }
    }

    /**
     * Records which checks attachmentEquals performed and whether they matched. For a
     * file-name-only check that failed, toString gives "{Filename,}".
     */
    protected static class AttachmentComparisonStatus {
        boolean bothSupported;
        boolean comparedOnFilename;
        boolean comparedOnSize;
        boolean matched;

        /**
         * True when at least one of the file name or size checks was actually performed.
         */
        public boolean hasBeenCompared() {
            return comparedOnSize || comparedOnFilename;
        }

        public void matched(boolean value) {
            matched = value;
        }

        public boolean hasMatched() {
            return matched;
        }

        // Put here mostly for debugging and logging.
        @Override
        public String toString() {
            return "{" + (comparedOnFilename ? "Filename" : "") + "," + (comparedOnSize ? "Size" : "") + "}";
        }
    }
}
