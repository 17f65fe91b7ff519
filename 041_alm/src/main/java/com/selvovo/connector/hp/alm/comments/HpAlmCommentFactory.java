/*
 * Turns the HTML body of one separated comment into an HpAlmComment. MetaLine walks the body in
 * document order and gathers the leading text nodes up to a colon or a block element, and their
 * text is parsed as metadata using the repository's date format and time zone. When metadata is
 * found, the text node where it ends is split, and the content comes from a copy of the document
 * bounded by the meta line's end node; otherwise the whole body is kept as content. The walk may
 * add spaces to the DOM at br elements.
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

class HpAlmCommentFactory {

    private final ArtifactRepository repository;

    public HpAlmCommentFactory(ArtifactRepository schemaAccess) {
        this.repository = Preconditions.checkNotNull(schemaAccess);
    }

    /**
     * Creates a new HPALM Comment instance from the supplied document. If not metadata can be located, assumes the
     * comment does not exist.
     */
    @Nullable
    public HpAlmComment create(Element commentBody) {
        MetaLine metaLine = MetaLine.create(commentBody);
        // A body with no text node that has content is treated as having no comment, so null is
        // returned.
        if (metaLine.isEmpty()) {
            return null;
        }

        HpAlmCommentMetadata metadata = HpAlmCommentMetadata.parse(
                HpAlmCommentStrategies.getRepositoryDateFormat(repository),
                HpAlmCommentStrategies.getRepositoryTimeZone(repository), metaLine.metaText);
        // When no metadata could be parsed, the whole body, meta line included, is kept as
        // content.
        if (metadata.isEmpty()) {
            return new HpAlmComment(HpAlmHtmlStrings.cleanString(commentBody.html()),
                    HpAlmHtmlStrings.cleanString(metaLine.metaText), metadata);
        }

        // Splitting first changes the text nodes that the copy below works on.
        splitMetaLine(metaLine, metadata);
        Element effectiveBody = new HpAlmPartialDocumentCopier(commentBody.ownerDocument()).copy(metaLine.endNode, null)
                .body();

        return new HpAlmComment(HpAlmHtmlStrings.cleanString(effectiveBody.html()),
                HpAlmHtmlStrings.cleanString(metaLine.metaText), metadata);
    }

    /**
     * Splits the meta line text nodes where the parsed metadata ends.
     */
    private void splitMetaLine(MetaLine metaLine, HpAlmCommentMetadata metadata) {
        // If the meta text is no longer than the parsed metadata, nothing follows it and no split
        // is needed.
        if (metaLine.metaText.length() <= metadata.getLength()) {
            // nothing to do
            return;
        }
        // split the text node in which the metadata ends
        int splitOffset = metadata.getLength();
        // The offset counts down through the node lengths. With nodes of 10 and 15 characters and
        // a metadata length of 18, the first node leaves 8, the second takes it to -7, and the
        // second node is split at 8.
        for (TextNode node : metaLine.textNodes) {
            splitOffset -= node.text().length();
            if (splitOffset < 0) {
                node.splitText(splitOffset + node.text().length());
                break;
            }
        }
    }

    /**
     * Holds the meta line's text nodes in order, the node that ends the line, and their joined
     * text. endNode stays null until a colon or a block element is met and may never be set.
     */
    private static class MetaLine {
        List<TextNode> textNodes = Lists.newArrayList();
        @Nullable
        TextNode endNode;
        String metaText = "";

        boolean isEmpty() {
            return textNodes.isEmpty();
        }

        static MetaLine create(Element currentElement) {
            final MetaLine metaLine = new MetaLine();

            // The traversal is not stopped once endNode is set; later nodes are visited but
            // ignored.
            currentElement.traverse(new NodeVisitor() {

                @Override
                public void head(@Nullable Node node, int depth) {
                    if (node instanceof TextNode) {
                        TextNode textNode = (TextNode) node;
                        // Text is collected only before the end is found, and leading
                        // whitespace-only nodes are skipped until the first node with content.
                        if (metaLine.endNode == null
                                && (!metaLine.textNodes.isEmpty() || HpAlmHtmlStrings.hasContent(textNode))) {
                            handleTextNodeInMetaLine(textNode);
                        }
                    } else if (node instanceof Element && metaLine.endNode == null && !metaLine.textNodes.isEmpty()) {
                        handleElementInMetaLine((Element) node);
                    }
                }

                private void handleTextNodeInMetaLine(TextNode textNode) {
                    metaLine.textNodes.add(textNode);
                    metaLine.metaText += textNode.text();
                    // The first node that contains a colon is kept in full and ends the meta line.
                    if (textNode.text().indexOf(':') != -1) {
                        metaLine.endNode = textNode;
                    }
                }

                private void handleElementInMetaLine(Element element) {
                    // if we haven't already met our continue condition, and we hit a block el then meta is done
                    if (element.isBlock()) {
                        // The line ends at the last collected node, so the block element's own
                        // text is not part of it.
                        metaLine.endNode = metaLine.textNodes.get(metaLine.textNodes.size() - 1);
                    } else if (element.tagName().equals("br")) {
                        ensureWhitespaceBefore();
                    }
                }

                // The space is added to the DOM node as well as to metaText, so text on either
                // side of a br stays separated when parsed.
                private void ensureWhitespaceBefore() {
                    TextNode textNode = metaLine.textNodes.get(metaLine.textNodes.size() - 1);
                    if (!HpAlmHtmlStrings.lastCharIsWhitespace(textNode)) {
                        // non-empty, ensure the last char is whitespace
                        textNode.text(textNode.text() + " ");
                        metaLine.metaText += " ";
                    }
                }

                @Override
                public void tail(@Nullable Node node, int depth) {
                    // do nothing
                }
            });
            return metaLine;
        }

    }

}
