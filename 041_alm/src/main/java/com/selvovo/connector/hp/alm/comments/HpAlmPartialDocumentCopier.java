/*
 * Builds a new jsoup document holding the part of a source body that comes after a start node and
 * before a stop node, in document order. copy walks the source body with a NodeVisitor, using the
 * copying and stopped fields, which it resets on each call, as traversal state. Each copied node
 * is appended under copies of its ancestors, created on demand through an identity map from source
 * to target elements. When the stop node is reached, copied ancestors left empty are pruned.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.collect.Maps;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

class HpAlmPartialDocumentCopier {

	private final Document source;

	private boolean copying;

	private boolean stopped;

	public HpAlmPartialDocumentCopier(Document sourceDocument) {
		this.source = sourceDocument;
	}

	@SuppressWarnings({ "null", "nullness:assignment.type.incompatible" })
	public Document copy(@Nullable final Node startNode,@Nullable final Node stopNode) {
		stopped = false;
		// A null start means copying from the first node in the body; a null stop never matches,
		// so copying then runs to the end.
		copying = startNode == null;
		final Document document = new Document(source.baseUri());
		document.outputSettings(source.outputSettings());
		document.appendChild(document.createElement("body"));
		final Map<Element, Element> sourceToTarget = Maps.newIdentityHashMap();
		// Seeding the map with the body pair ends the ancestor recursion of getOrCreateCopy at the
		// target body.
		sourceToTarget.put(source.body(), document.body());
		final Element sourceBody = source.body();
		sourceBody.traverse(new NodeVisitor() {
			@Override
			public void head(@Nullable Node node, int depth) {
				if (node == null) {
					return;
				}
				if (stopped) {
					return;
				}
				if (node == sourceBody) {
					// Don't copy body
					return;
				}
				if (node == stopNode) {
					stopped = true;
					truncateEmptyBranch(sourceToTarget, node.parent());
					return;
				}
				if (!copying) {
					// The start node itself is not copied; nodes visited after it, including its
					// own descendants, are.
					copying = node == startNode;
					return;
				}
				if (node instanceof TextNode) {
					// Blank text is only kept inside parents that have already been copied
					if (sourceToTarget.containsKey(node.parent()) || !((TextNode) node).isBlank()) {
						copyNode(sourceToTarget, node);
					}
				} else {
					copyNode(sourceToTarget, node);
				}
			}

			@Override
			public void tail(@Nullable Node node, int depth) {
			}
		});
		return document;
	}

	/**
	 * Removes the copy of sourceNode if it has no children, then repeats for its parent, stopping
	 * at the body or at the first copy that is missing or still has children.
	 */
	private void truncateEmptyBranch(Map<Element, Element> sourceToTarget, Node sourceNode) {
		if (sourceNode == source.body()) {
			return;
		}
		Element element = sourceToTarget.get(sourceNode);
		if (element != null && element.childNodeSize() == 0) {
			element.remove();
			truncateEmptyBranch(sourceToTarget, sourceNode.parent());
		}
	}

	private Element getOrCreateCopy(Map<Element, Element> sourceToTarget, Element element) {
		Element copy = sourceToTarget.get(element);
		if (copy == null) {
			copyNode(sourceToTarget, element);
			copy = sourceToTarget.get(element);
		}
		return copy;
	}

	@SuppressWarnings("nullness:assignment.type.incompatible")
	private void copyNode(Map<Element, Element> sourceToTarget, Node node) {
		Node copy;
		if (node instanceof Element) {
			Element element = (Element) node;
			Element elementCopy = new Element(element.tag(), element.baseUri(), element.attributes().clone());
			sourceToTarget.put(element, elementCopy);
			copy = elementCopy;
		} else if (node instanceof TextNode) {
			TextNode textNode = (TextNode) node;
			// text() rather than getWholeText(), so jsoup's whitespace normalisation applies to
			// the copy.
			copy = new TextNode(textNode.text());
			copy.setBaseUri(textNode.baseUri());
		} else {
			// Comments, data nodes and other node kinds are dropped.
			return;
		}
		getOrCreateCopy(sourceToTarget, (Element) node.parent()).appendChild(copy);
	}

}
