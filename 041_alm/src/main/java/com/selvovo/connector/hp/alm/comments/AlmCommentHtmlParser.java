/*
 * Parses a memo field's HTML and splits it into comments separated by runs of 25 or more
 * underscores. The constructor parses the content with Jsoup, splits text nodes so that each run
 * sits alone in its own node, and records those nodes in document order. parse copies the document
 * between neighbouring separator nodes and hands each copy to AlmCommentFactory. Pretty printing
 * is off so that html() does not add indentation.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

class AlmCommentHtmlParser {

	private static final Pattern COMMENT_SPLITTER_PATTERN = Pattern.compile("_{25,}");
	private final Document document;
	private final ArtifactRepository repository;

	/**
	 * Separator text nodes in document order, filled once by the constructor and read by parse.
	 */
	private final List<TextNode> textNodeSplits;

	public static AlmCommentHtmlParser on(ArtifactRepository repository, String content) {
		return new AlmCommentHtmlParser(repository, content);
	}

	private AlmCommentHtmlParser(ArtifactRepository repository, String content) {
		this.repository = Preconditions.checkNotNull(repository);

		this.document = Jsoup.parse(Preconditions.checkNotNull(content));
		Document.OutputSettings outputSettings = new Document.OutputSettings();
		outputSettings.prettyPrint(false);
		document.outputSettings(outputSettings);

		textNodeSplits = Lists.newArrayList();
		splitAroundCommentSplitter(document.body(), textNodeSplits);
	}

	private void splitAroundCommentSplitter(Node node, List<TextNode> commentSplitterNodes) {
		// The child list is copied first because splitting a text node inserts new siblings while
		// the loop runs.
		for (Node child : ImmutableList.copyOf(node.childNodes())) {
			if (child instanceof TextNode) {
				splitAroundCommentSplitterText((TextNode) child, commentSplitterNodes);
			} else {
				splitAroundCommentSplitter(child, commentSplitterNodes);
			}
		}
	}

	/**
	 * Splits off any text before the first run and after it, leaving the run as one node, then
	 * scans the remainder again. Example: "ab" plus 25 underscores plus "cd" (29 chars): start 2
	 * splits off "ab", end becomes 27-2=25, the run node is recorded, and because 25<27 "cd" is
	 * split off and scanned again.
	 */
	private void splitAroundCommentSplitterText(TextNode node, List<TextNode> commentSplitterNodes) {
		String text = node.getWholeText();
		Matcher matcher = COMMENT_SPLITTER_PATTERN.matcher(text);
		if (matcher.find()) {
			TextNode contextNode = node;
			int start = matcher.start();
			int end = matcher.end();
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

	/**
	 * Each separator closes the segment before it. The segment after the last separator is always
	 * built, and with no separators that segment is the whole body. Segments without metadata text
	 * give null, which is filtered out of the immutable result.
	 */
	public List<AlmComment> parse() {
		List<AlmComment> comments = Lists.newArrayList();
		Node splitterNode;
		Node lastSplitterNode = null;
		for (Iterator<TextNode> i = textNodeSplits.iterator(); i.hasNext();) {
			splitterNode = i.next();

			createComment(comments, lastSplitterNode, splitterNode);

			lastSplitterNode = splitterNode;
		}
		if (textNodeSplits.isEmpty() || lastSplitterNode != null) {
			splitterNode = null;
			createComment(comments, lastSplitterNode, splitterNode);
		}

		return FluentIterable.from(comments).filter(Predicates.notNull()).toList();
	}

	void createComment(List<AlmComment> comments, @Nullable Node lastSplitterNode, @Nullable Node splitterNode) {
		// Uses a new factory for each segment. A null result is kept here and removed by parse.
		Document commentPartialDocument = new PartialDocumentCopier(document).copy(lastSplitterNode, splitterNode);
		comments.add(new AlmCommentFactory(repository).create(commentPartialDocument.body()));
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
						  .add("bodyContent", getBodyContent())
						  .toString();
	}

}
