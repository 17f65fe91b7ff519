/*
 * Decides whether two comments carry the same content even when their content types differ. Each
 * comment's current text and old texts are rendered to trimmed plain text, sometimes after first
 * being transformed into the other comment's content type. Two comments match when any pair of
 * texts is equal ignoring whitespace. The texts are cached per comment in weak-keyed maps, so
 * repeated comparisons of one comment reuse them, and entries can drop once the comment is no
 * longer strongly held elsewhere.
 */
package com.selvovo.internal.sync.core.comment;

import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.util.BareTextDocumentBuilder;
import com.selvovo.internal.sync.core.util.DefaultMediaTypeTransformer;
import com.selvovo.internal.sync.core.util.MediaTypeTransformer;
import com.selvovo.sync.core.util.StringUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DefaultCommentMatcher extends CommentMatcher {
	/**
	 * Per comment, the plain texts of its current text at index 0, followed by each old text in
	 * the order getOldTexts gives them.
	 */
	private final Map<SyncComment, List<String>> syncCommentToComparisonText = new WeakHashMap<SyncComment, List<String>>();
	/**
	 * Per comment and per requested content type, the texts after being transformed into that type
	 * and then reduced to plain text.
	 */
	private final Map<SyncComment, Map<MediaType, List<String>>> mappedSyncCommentToComparisonText = new WeakHashMap<SyncComment, Map<MediaType, List<String>>>();

	@Override
	public boolean compareComments(SyncComment sourceComment, SyncComment targetComment) throws SyncException {
		List<String> sourceCompareTexts = getComparisonTexts(sourceComment);
		List<String> targetCompareTexts = getComparisonTexts(targetComment);
		List<String> mappedSourceCompareTexts = getMappedComparisonTexts(sourceComment, targetComment.getContentType());
		List<String> mappedTargetCompareTexts = getMappedComparisonTexts(targetComment, sourceComment.getContentType());
		// Three checks are made: native against native, source transformed into the target's type
		// against target native, and source native against target transformed into the source's
		// type; any one succeeding makes the comments match.
		boolean equivalent = compareEquivalentIgnoreWhitespace(sourceCompareTexts, targetCompareTexts);
		boolean equivalentMapped = compareEquivalentIgnoreWhitespace(mappedSourceCompareTexts, targetCompareTexts);
		boolean equivalentMappedReverse = compareEquivalentIgnoreWhitespace(sourceCompareTexts,
				mappedTargetCompareTexts);
		if (!equivalent && !equivalentMapped && !equivalentMappedReverse) {
			return false;
		}
		return true;
	}

	private boolean compareEquivalentIgnoreWhitespace(List<String> sourceTexts, List<String> targetTexts) {
		// Returns true on the first equal pair across the two lists; an empty list on either side
		// yields false.
		for (String sourceText : sourceTexts) {
			for (String targetText : targetTexts) {
				if (StringUtil.equivalentIgnoreWhitespace(sourceText, targetText)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getCommentInPlainText(SyncComment comment) throws SyncException {
		List<String> comparisonTexts = getComparisonTexts(comment);
		// 0 is always the most recent comment text:
		return comparisonTexts.get(0);
	}

	@Override
	public List<String> getComparisonTexts(SyncComment comment) throws SyncException {
		List<String> texts = syncCommentToComparisonText.get(comment);
		if (texts == null) {
			texts = new ArrayList<String>();
			// The list is cached before it is filled, and later calls return this same list
			// object.
			syncCommentToComparisonText.put(comment, texts);

			String text = computeComparisonText(comment.getText(), comment.getContentType());
			texts.add(text);

			for (String oldText : comment.getOldTexts()) {
				text = computeComparisonText(oldText, comment.getContentType());
				texts.add(text);
			}
			return texts;
		} else {
			return texts;
		}
	}

	private List<String> getMappedComparisonTexts(SyncComment comment, MediaType contentType) throws SyncException {
		Map<MediaType, List<String>> mediaMap = mappedSyncCommentToComparisonText.get(comment);
		if (mediaMap == null) {
			mediaMap = new HashMap<MediaType, List<String>>();
			mappedSyncCommentToComparisonText.put(comment, mediaMap);
		}

		List<String> texts = mediaMap.get(contentType);

		if (texts == null) {
			texts = new ArrayList<String>();
			mediaMap.put(contentType, texts);

			// One transformer from the comment's own type to the requested type is reused for the
			// current text and for every old text.
			MediaTypeTransformer transformer = MediaTypeTransformer.create(comment.getContentType(), contentType);
			String mappedText = transformer.transform(comment.getText());
			String text = computeComparisonText(mappedText, contentType);
			texts.add(text);

			for (String oldText : comment.getOldTexts()) {
				mappedText = transformer.transform(oldText);
				text = computeComparisonText(mappedText, contentType);
				texts.add(text);
			}
			return texts;
		} else {
			return texts;
		}
	}

	private String computeComparisonText(String text, MediaType contentType) throws SyncException {
		StringWriter out = new StringWriter();
		BareTextDocumentBuilder builder = new BareTextDocumentBuilder(out);
		// Converts the text from contentType to plain text through a builder that writes into the
		// StringWriter; the collected result is then trimmed.
		new DefaultMediaTypeTransformer(contentType, MediaType.TEXT_PLAIN).transform(text, builder);

		text = out.toString().trim();
		return text;
	}
}
