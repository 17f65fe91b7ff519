package com.selvovo.internal.sync.core.caster.markup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.internal.wikitext.core.parser.html.DocumentProcessor;
import org.eclipse.mylyn.internal.wikitext.core.parser.html.HtmlCleaner;
import org.eclipse.mylyn.internal.wikitext.core.parser.html.HtmlParser;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * HTML cleaning for the Sync framework. On top of Mylyn's Wikitext {@link HtmlCleaner}, the text nodes of the
 * document body are normalized. We piggyback on Wikitexts existing mechanism for this.
 * 
 */
public class SyncHtmlCleaner extends HtmlCleaner {

	/**
	 * Normalizes the text nodes under the body only; the head is not touched.
	 */
	private static class NormalizeBodyTextProcessor extends DocumentProcessor {
		@Override
		public void process(Document document) {
			Element body = document.body();
			normalizeTextNodes(body);
		}
	}

	private final List<DocumentProcessor> processors;

	{
		processors = new ArrayList<DocumentProcessor>();
		processors.add(new NormalizeBodyTextProcessor());
	}

	@Override
	public void configure(HtmlParser parser) {
		// Our processors are added to the parser before the base cleaner configures it.
		parser.getProcessors().addAll(processors);
		super.configure(parser);
	}

	@Override
	public void apply(Document document) {
		for (DocumentProcessor processor : processors) {
			processor.process(document);
		}
		// Runs body normalization first, so the base cleaning sees the normalized text.
		super.apply(document);
	}
}
