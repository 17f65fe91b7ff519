/*
 * Comment record used during synchronization, built from a Mylyn comment attribute by
 * fromTaskAttribute or copied with createCopy. The author, date, number, content type, text and
 * privacy flag are fixed once built, and earlier versions of the text are kept as an ordered
 * read-only list. Two mutable flags ride along: persisted, which starts true and is changed
 * through setPersisted or a copy, and marked, toggled by mark and clearMark. The MD5 hex of the
 * text serves as a content hash and also appears in toString.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.server.core.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;

/**
 * Representation of a comment used by the synchronization component.
 */
public class SyncComment {

	private static final Logger logger = Logger.getLogger(SyncComment.class);
	private final String author;
	private final Date creationDate;
	private final Integer number;
	private final MediaType contentType;
	private final String text;
	private final boolean isPrivate;
	/**
	 * Every constructor sets this to true; only setPersisted or createCopy can produce a comment
	 * flagged as not persisted.
	 */
	private boolean persisted;
	private boolean marked;

	/**
	 * Own list filled by the constructor, so the caller's list is copied entry by entry rather
	 * than held.
	 */
	private final List<String> oldTexts = new ArrayList<String>();

	public SyncComment(String author, Date creationDate, Integer number, MediaType contentType, String text,
			boolean isPrivate) {
		this(author, creationDate, number, contentType, text, isPrivate, Collections.<String> emptyList());

	}

	public SyncComment(final String author, final Date creationDate, final Integer number,
			final MediaType contentType, final String text, final boolean isPrivate, List<String> oldTexts) {
		this.author = author;
		this.creationDate = creationDate;
		this.number = number;
		this.contentType = contentType;
		this.text = text;
		this.isPrivate = isPrivate;
		// A null list is accepted and leaves the comment with no old texts.
		if (oldTexts != null) {
			this.oldTexts.addAll(oldTexts);
		}
		this.persisted = true;
		this.marked = false;
	}

	public String getAuthor() {
		return author;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * Unboxes the stored Integer, so a comment built with a null number throws
	 * NullPointerException here.
	 */
	public int getNumber() {
		return number;
	}

	public String getText() {
		return text;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public boolean isPersisted() {
		return persisted;
	}

	public boolean isMarked() {
		return marked;
	}

	public void mark() {
		this.marked = true;
	}

	public void clearMark() {
		this.marked = false;
	}

	public void setPersisted(boolean persisted) {
		this.persisted = persisted;
	}

	public MediaType getContentType() {
		return contentType;
	}

	public List<String> getOldTexts() {
		return Collections.unmodifiableList(this.oldTexts);
	}

	@Override
	public String toString() {
		return toString(true);

	}

	/**
	 * The short form leaves out only the comment text; both forms compute the MD5 hash, so both
	 * throw if the text is null.
	 */
	public String toString(boolean returnFullContext) {
		String result;
		if (returnFullContext) {
			result = "[author=" + author + ", creationDate=" + creationDate + ", hash=" + getMd5ContentHash()
					+ ", persisted=" + isPersisted() + ", number=" + number + ", numOldTexts=" + oldTexts.size()
					+ ", text=" + text + "]";
		} else {
			result = "[author=" + author + ", creationDate=" + creationDate + ", hash=" + getMd5ContentHash()
					+ ", persisted=" + isPersisted() + ", number=" + number + ", numOldTexts=" + oldTexts.size() + "]";
		}
		return result;
	}

	/**
	 * The copy keeps every field except the author, which becomes mappedAuther, and the persisted
	 * flag, which is set explicitly; the mark is not carried over because a new instance starts
	 * unmarked.
	 */
	public SyncComment createCopy(boolean persisted, String mappedAuther) {
		SyncComment copy = new SyncComment(mappedAuther, creationDate, number, contentType, text, isPrivate, oldTexts);
		copy.setPersisted(persisted);
		return copy;
	}

	public SyncComment createCopy(boolean persisted) {
		return createCopy(persisted, author);
	}

	public String getMd5ContentHash() {
		return getMd5ContentHash(getText());
	}

	/**
	 * Hashes the UTF-8 bytes of the text and hex-encodes the 16-byte digest, giving 32 hex
	 * characters. If UTF-8 or MD5 is unavailable, a warning is logged and null is returned; a null
	 * text throws NullPointerException at getBytes.
	 */
	public static String getMd5ContentHash(String text) {
		String result = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] bytes = text.getBytes("UTF-8");
			byte[] hash = messageDigest.digest(bytes);

			result = new String(Hex.encodeHex(hash));
		} catch (UnsupportedEncodingException e) {
			logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, e,
					Messages.SyncComment_Error_Computing_Hash));
		} catch (NoSuchAlgorithmException e) {
			logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, e,
					Messages.SyncComment_Error_Finding_Md5_Hashing_Algorithm));
		}
		return result;
	}

	/**
	 * A missing author becomes an empty string and a missing private flag becomes false; date,
	 * number and text are passed on as the mapper reports them.
	 */
	public static SyncComment fromTaskAttribute(MediaType contentType, TaskAttribute commentAttribute) {
		final TaskCommentMapper commentMapper = TaskCommentMapper.createFrom(commentAttribute);
		final String author = commentMapper.getAuthor() == null ? "" : commentMapper.getAuthor().getPersonId();
		final boolean isPrivate = commentMapper.getIsPrivate() == null ? false : commentMapper.getIsPrivate();
		final Date creationDate = commentMapper.getCreationDate();
		final Integer number = commentMapper.getNumber();
		final String text = commentMapper.getText();
		final List<String> oldTexts = getCommentOldTexts(commentAttribute);
		return new SyncComment(author, creationDate, number, contentType, text, isPrivate, oldTexts);
	}

	/**
	 * Collects child attributes whose id starts with the comment-text id plus a dot and splits
	 * into exactly five dot-separated parts; the fifth part is the index. The TreeMap orders
	 * values by index, so ids ending in .2 and .0 yield the list [text0, text2] whatever the
	 * iteration order; a repeated index keeps the last value seen.
	 */
	public static List<String> getCommentOldTexts(TaskAttribute commentAttribute) {
		Map<Integer, String> oldTextsMap = new TreeMap<Integer, String>();
		for (TaskAttribute attr : commentAttribute.getAttributes().values()) {
			if (attr.getId().startsWith(TaskAttribute.COMMENT_TEXT + ".")) {
				String[] parts = attr.getId().split("\\.");
				if (parts.length == 5) {
					String oldTextIdxStr = parts[4];
					Integer idx;
					try {
						idx = Integer.parseInt(oldTextIdxStr);
					} catch (NumberFormatException e) {
						// Attributes whose fifth part is not an integer are skipped rather than
						// failing the whole comment.
						continue;
					}
					oldTextsMap.put(idx, attr.getValue());
				}
			}
		}
		return new ArrayList<String>(oldTextsMap.values());
	}
}
