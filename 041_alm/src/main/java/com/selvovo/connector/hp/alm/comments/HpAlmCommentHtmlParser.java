/*
 * Splits an ALM comment field's HTML into separate comments at runs of 25 or more underscores. The
 * constructor parses the content, isolates each underscore run in its own text node and records
 * those nodes in document order. parse copies each region between consecutive separators, plus the
 * region after the last one (or the whole body when there is none), and hands each copy to
 * HpAlmCommentFactory. Regions that yield no comment are dropped. A separator nested in font, span
 * and b can move the end of the earlier region back to a preceding font element.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

class HpAlmCommentHtmlParser {
	private static final Pattern COMMENT_SPLITTER_PATTERN = Pattern.compile("_{25,}");
	private final Document document;
	private final List<TextNode> textNodeSplits;
	private final ArtifactRepository repository;

	public static HpAlmCommentHtmlParser on(ArtifactRepository schemaAccess, String content) {
		return new HpAlmCommentHtmlParser(schemaAccess, content);
	}

	private HpAlmCommentHtmlParser(ArtifactRepository schemaAccess, String content) {
		this.repository = Preconditions.checkNotNull(schemaAccess);
		this.document = Jsoup.parse(Preconditions.checkNotNull(content));
		
		// XML syntax without pretty printing makes html() return unreformatted output with
		// XML-style empty tags.
		Document.OutputSettings outputSettings = new Document.OutputSettings();
		outputSettings.syntax(Document.OutputSettings.Syntax.xml);
		outputSettings.prettyPrint(false);
		document.outputSettings(outputSettings);
		
		textNodeSplits = Lists.newArrayList();
		// This must run before parse, which reads textNodeSplits; the splitting changes the DOM
		// structure but not its text.
		splitAroundCommentSplitter(document.body(), textNodeSplits);
	}

	private void splitAroundCommentSplitter(Node node, List<TextNode> commentSplitterNodes) {
		// Iterates over a copy because splitting inserts new sibling nodes into the live child
		// list.
		for (Node child : ImmutableList.copyOf(node.childNodes())) {
			if (child instanceof TextNode) {
				splitAroundCommentSplitterText((TextNode) child, commentSplitterNodes);
			} else {
				splitAroundCommentSplitter(child, commentSplitterNodes);
			}
		}
	}

	private void splitAroundCommentSplitterText(TextNode node, List<TextNode> commentSplitterNodes) {
		String wholeText = node.getWholeText();
		Matcher matcher = COMMENT_SPLITTER_PATTERN.matcher(wholeText);
		if (matcher.find()) {
			TextNode contextNode = node;
			int start = matcher.start();
			int end = matcher.end();
			// Take abc, then 25 underscores, then xyz. start 3 splits off abc, and end becomes 25
			// relative to the new node, which is recorded. The xyz remainder is then split off and
			// searched again, so several separators in one text node are each isolated.
			if (start > 0) {

				contextNode = contextNode.splitText(start);
				end -= start;
			}
			commentSplitterNodes.add(contextNode);
			if (end < contextNode.getWholeText().length()) {
				contextNode = contextNode.splitText(end);
				splitAroundCommentSplitterText(contextNode, commentSplitterNodes);
			}
		}
	}

	public String getBodyContent() {
		return document.body().html();
	}

	public List<HpAlmComment> parse() {
		List<HpAlmComment> comments = Lists.newArrayList();
		Node lastSplitterElement = null;
		// Each region runs from the previous separator to this separator's end node; the first
		// starts from null, meaning the start of the body.
		for (Node splitterElement : textNodeSplits) {
			createComment(comments, lastSplitterElement, calculateEndNode(splitterElement));
			lastSplitterElement = splitterElement;
		}

		// This is true in both cases: with no separators the whole body becomes one comment, and
		// otherwise the region after the last separator is added.
		if (textNodeSplits.isEmpty() || lastSplitterElement != null) {
			createComment(comments, lastSplitterElement, null);
		}

		// Regions without a meta line produce null comments and are dropped; the returned list is
		// immutable.
		return FluentIterable.from(comments).filter(Predicates.notNull()).toList();

	}

	/**
	 * Ends at the previous font element when the separator sits in b inside span inside font and
	 * that font's previous non-text sibling is a font whose first child is a span whose first
	 * child is br. Otherwise it ends at the separator itself.
	 */
	private Node calculateEndNode(Node splitterElement) {
		Node parentFont = getParentFontNode(splitterElement);
		if (parentFont != null) {
			Node previousFont = getPreviousNonTextNode(parentFont);
			if (hasExpectedChildren(previousFont)) {
				return Preconditions.checkNotNull(previousFont);
			}
		}
		return splitterElement;
	}

	@Nullable
	private Node getPreviousNonTextNode(Node node) {
		Node previousSibling = node.previousSibling();
		// At most three text siblings are skipped; after that a text node or null is returned, and
		// hasExpectedChildren rejects both.
		int maxTry = 3;
		int tries = 0;

		while (previousSibling != null && previousSibling instanceof TextNode && tries < maxTry) {
			previousSibling = previousSibling.previousSibling();
			++tries;
		}
		return previousSibling;
	}

	private boolean hasExpectedChildren(@Nullable Node previousFont) {
		// checkNotNull only satisfies the nullness annotation, since isExpectedTag has already
		// ruled out null.
		if (isExpectedTag(previousFont, "font") && Preconditions.checkNotNull(previousFont).childNodeSize() > 0) {
			Node span = previousFont.childNode(0);
			if (isExpectedTag(span, "span") && span.childNodeSize() > 0) {
				Node br = span.childNode(0);
				if (isExpectedTag(br, "br")) {
					return true;
				}
			}
		}
		return false;
	}

	@Nullable
	private Node getParentFontNode(Node splitterElement) {
		Node b = splitterElement.parent();
		if (isExpectedTag(b, "b")) {
			Node span = b.parent();
			if (isExpectedTag(span, "span")) {
				Node font = span.parent();
				if (isExpectedTag(font, "font")) {
					return font;
				}
			}
		}
		return null;
	}

	private boolean isExpectedTag(@Nullable Node node, String expectedTagName) {
		// A text node's nodeName is #text, so only elements can match.
		return node != null && node.nodeName().equals(expectedTagName);
	}

	private void createComment(List<HpAlmComment> comments, @Nullable Node lastSplitterElement,
			@Nullable Node splitterElement) {
		// A new copier and a new factory are made for every region, and the factory may return
		// null.
		Document copy = new HpAlmPartialDocumentCopier(document).copy(lastSplitterElement, splitterElement);
		comments.add(new HpAlmCommentFactory(repository).create(copy.body()));
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("bodyContent", getBodyContent()).toString();
	}

}
