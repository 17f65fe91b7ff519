/*
 * Turns the body of one comment segment into an AlmComment by finding the leading metadata line,
 * parsing author and date from it, and cutting that line off the body. MetaLine.create walks the
 * DOM to collect the line's text nodes, and AlmCommentMetadata.parse reads their joined text.
 * splitMetaLine then splits a text node where the metadata ends, and PartialDocumentCopier copies
 * the document from the line's end node onward. The given element's DOM is changed in place along
 * the way.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

class AlmCommentFactory {
	private final ArtifactRepository repository;

	public AlmCommentFactory(ArtifactRepository repository) {
		this.repository = Preconditions.checkNotNull(repository);
	}

	/**
	 * Returns null when the body has no text with visible characters. When the line does not parse
	 * as metadata, the whole body is kept and the metadata is empty.
	 */
	@Nullable
	public AlmComment create(Element commentBody) {
		MetaLine metaLine = MetaLine.create(commentBody);
		if (metaLine.isEmpty()) {
			return null;
		}

		AlmCommentMetadata metadata = AlmCommentMetadata.parse(CommentStrategies.getRepositoryDateFormat(repository),
				metaLine.metaText);

		if (metadata.isEmpty()) {
			return new AlmComment(commentBody.html(), HtmlStrings.cleanString(metaLine.metaText), metadata);
		}

		// The split must happen before the copy, so the text after the delimiter sits in a node
		// separate from the metadata text.
		splitMetaLine(metaLine, metadata);

		// The copy starts at endNode and has no end bound, so it runs to the end of the document.
		Element effectiveBody = new PartialDocumentCopier(commentBody.ownerDocument()).copy(metaLine.endNode, null)
				.body();

		return new AlmComment(effectiveBody.html(), HtmlStrings.cleanString(metaLine.metaText), metadata);
	}

	/**
	 * Subtracts each node's length from the metadata length; the first node that drives the
	 * remainder negative holds the cut. Example: nodes "John, " and "2014/05/12: hi" with length
	 * 18 give 18-6=12, then 12-14=-2, so the second node is split at 14-2=12 into "2014/05/12: "
	 * and "hi". Nothing is split when the metadata covers all of the text.
	 */
	private void splitMetaLine(MetaLine metaLine, AlmCommentMetadata metadata) {
		if (metaLine.metaText.length() > metadata.getLength()) {
			int splitOffset = metadata.getLength();

			for (TextNode node : metaLine.textNodes) {
				splitOffset -= node.text().length();
				if (splitOffset < 0) {
					node.splitText(node.text().length() + splitOffset);
					break;
				}
			}
		}
	}

	/**
	 * Leading text of a comment: the text nodes from the first one with visible characters up to
	 * the first one containing ':', or up to the last one collected before a block element.
	 */
	private static class MetaLine {
		List<TextNode> textNodes = Lists.newArrayList();
		TextNode endNode;
		String metaText = "";

		boolean isEmpty() {
			return textNodes.isEmpty();
		}

		static MetaLine create(Element element) {
			final MetaLine metaLine = new MetaLine();
			element.traverse(new NodeVisitor() {
				@Override
				public void head(Node node, int depth) {
					if (node instanceof TextNode) {
						TextNode textNode = (TextNode) node;
						// Once the line is closed, all later text is ignored.
						if (metaLine.endNode != null) {
							return;
						}
						// Whitespace-only text before the line starts is skipped.
						if (metaLine.textNodes.isEmpty() && !HtmlStrings.hasContent(textNode)) {
							return;
						}
						handleTextNodeInMetaLine(metaLine, textNode);
					} else if (node instanceof Element) {
						if (metaLine.endNode != null) {
							return;
						}
						// Elements seen before the first text node are passed over, but traversal
						// still descends into their children.
						if (metaLine.textNodes.isEmpty()) {
							return;
						}
						handleElementInMetaLine(metaLine, (Element) node);
					}
				}

				private void handleTextNodeInMetaLine(MetaLine metaLine, TextNode textNode) {
					metaLine.textNodes.add(textNode);
					metaLine.metaText += textNode.text();
					if (textNode.text().indexOf(':') != -1) {
						metaLine.endNode = textNode;
					}
				}

				private void handleElementInMetaLine(MetaLine metaLine, Element element) {
					// A block element closes the line at the last text collected, even when no ':'
					// has appeared yet.
					if (element.isBlock()) {
						metaLine.endNode = metaLine.textNodes.get(metaLine.textNodes.size() - 1);
					} else if (element.tagName().equals("br")) {
						ensureWhitespaceBefore(element);
					}
				}

				private void ensureWhitespaceBefore(Element element) {
					TextNode textNode = metaLine.textNodes.get(metaLine.textNodes.size() - 1);
					if (!HtmlStrings.lastCharIsWhitespace(textNode)) {
						textNode.text(textNode.text() + " ");
						metaLine.metaText += " ";
					}
				}

				@Override
				public void tail(Node node, int depth) {
				}
			});
			return metaLine;
		}
	}
}
