/*
 * Copies the part of a jsoup document's body between two nodes into a new document that keeps the
 * source's base URI and output settings. copy walks the source body in document order, skipping
 * nodes before startNode and halting at stopNode. Each copied node is attached under copies of its
 * ancestors, built on demand through an identity map from source elements to copies, so nesting is
 * kept. The copying and stopped flags live on the instance and are reset per call, so one instance
 * cannot run two copies at once.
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

class PartialDocumentCopier {

	private final Document source;

	private boolean copying;

	private boolean stopped;

	public PartialDocumentCopier(Document sourceDocument) {
		this.source = sourceDocument;
	}

	public Document copy(@Nullable final Node startNode, @Nullable final Node stopNode) {
		stopped = false;
		// A null start copies from the beginning; a null stop never matches, so copying runs to
		// the end.
		copying = startNode == null;
		Document document = new Document(source.baseUri());
		document.outputSettings(source.outputSettings());

		document.appendChild(document.createElement("body"));

		final Map<Element, Element> sourceToTarget = Maps.newIdentityHashMap();
		sourceToTarget.put(source.body(), document.body());

		final Element sourceBody = source.body();
		sourceBody.traverse(new NodeVisitor() {
			@Override
			public void head(Node node, int depth) {
				if (stopped || node == sourceBody) {
					return;
				}
				if (node == stopNode) {
					stopped = true;
					// Removes copied ancestors of the stop node left empty, walking up until a
					// non-empty copy or the body.
					truncateEmptyBranch(sourceToTarget, node.parent());
					return;
				} else if (!copying) {
					// The start node only switches copying on; if it is an element, its shell is
					// recreated later when a descendant is copied.
					copying = node == startNode;
				} else if (node instanceof TextNode) {
					// Blank text is kept only under an already-copied parent, so it never creates
					// an ancestor shell by itself.
					if (sourceToTarget.containsKey(node.parent()) || !((TextNode) node).isBlank()) {
						copyNode(sourceToTarget, node);
					}
				} else {
					copyNode(sourceToTarget, node);
				}
			}

			@Override
			public void tail(Node node, int depth) {
			}
		});
		return document;
	}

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

	private void copyNode(Map<Element, Element> sourceToTarget, Node node) {
		Node copy;
		if (node instanceof Element) {
			Element element = (Element) node;
			Element elementCopy = new Element(element.tag(), element.baseUri(), element.attributes().clone());
			sourceToTarget.put(element, elementCopy);
			copy = elementCopy;
		} else if (node instanceof TextNode) {
			TextNode textNode = (TextNode) node;
			copy = new TextNode(textNode.text(), textNode.baseUri());
		} else {
			return;
		}

		// Missing ancestor copies are created recursively up to the body, which is mapped in
		// advance.
		getOrCreateCopy(sourceToTarget, (Element) node.parent()).appendChild(copy);
	}

}
