package com.selvovo.internal.sync.core.caster.markup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.mylyn.internal.wikitext.core.parser.html.DocumentProcessor;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

/**
 * Ensures that all html text effects (eg. strong, em, italic, ect) are broken into separate text effects when there is a
 * line break present. This is done so that markup output can have the text effect on both sides of the line break (as
 * opposed to the first line with the closing markup and the second line with the starting markup).
 * 
 */
public class BreakTextEffectsProcessor extends DocumentProcessor {

	/**
	 * Rescans from the body after every rewrite, because replacing the parent changes the tree.
	 * The loop ends only when no br is a direct child of a text effect. For nested effects,
	 * splitting the inner one leaves its br under the outer one, which a later pass then splits.
	 */
	@Override
	public void process(Document document) {
		Element brElementToProcess = findBrElementToProcess(document);
		while (brElementToProcess != null) {
			processBrElement(document, brElementToProcess);
			brElementToProcess = findBrElementToProcess(document);
		}
	}

	private Element findBrElementToProcess(Document document) {
		Element body = document.body();

		for (Element e : body.getAllElements()) {
			Element parent = e.parent();
			if (isLineBreak(e) && isTextEffect(parent)) {
				return e;
			}
		}
		return null;
	}

	private void processBrElement(Document document, Element brElement) {
		Element parent = brElement.parent();
		List<Node> childNodes = parent.childNodes();

		List<Node> newChildNodes = new ArrayList<Node>();
		Element textEffect = null;
		for (Node node : childNodes) {
			if (isLineBreak(node)) {
				newChildNodes.add(node);
			} else {
				// Each non-br child gets its own copy of the parent's tag (tag name only, no
				// attributes). For example, <b>a<br>c</b> becomes <b>a</b><br><b>c</b>.
				textEffect = document.createElement(parent.tagName());
				textEffect.appendChild(node.clone());
				newChildNodes.add(textEffect);
			}
		}
		// Never empty: the parent holds at least the br that selected it.
		Node firstNewChild = newChildNodes.get(0);
		parent.replaceWith(firstNewChild);
		// Each insertion goes straight after the first node, so adding in reverse keeps the
		// original order.
		for (int i = newChildNodes.size() - 1; i > 0; i--) {
			firstNewChild.after(newChildNodes.get(i));
		}
	}

	private static boolean isLineBreak(Node node) {
		if (node instanceof Element && ((Element) node).tagName().equalsIgnoreCase("br")) {
			return true;
		}
		return false;
	}

	private static final Set<String> TEXT_EFFECT = new HashSet<String>();
	static {
		TEXT_EFFECT.add("strong");
		TEXT_EFFECT.add("b");

		TEXT_EFFECT.add("em");
		TEXT_EFFECT.add("i");
		TEXT_EFFECT.add("cite");
		TEXT_EFFECT.add("del");
		TEXT_EFFECT.add("ins");
		TEXT_EFFECT.add("u");
		TEXT_EFFECT.add("sup");
		TEXT_EFFECT.add("sub");
		TEXT_EFFECT.add("tt");
	}

	private static boolean isTextEffect(Element element) {
		return TEXT_EFFECT.contains(element.tagName().toLowerCase());
	}

}
