package org.eclipse.mylyn.wikitext.html;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.SpanType;
import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.junit.Test;

public class HtmlLanguageTest {

	private static String convert(MarkupLanguage from, MarkupLanguage to, String content) {
		StringWriter out = new StringWriter();
		new MarkupParser(from, to.createDocumentBuilder(out, false)).parse(content, false);
		return out.toString();
	}

	@Test
	public void convertsHtmlToASubsetMarkupAndBack() {
		MarkupLanguage subset = HtmlLanguage.builder().name("Subset HTML").document("<html><body>", "</body></html>")
				.add(BlockType.PARAGRAPH).add(BlockType.BULLETED_LIST).add(SpanType.BOLD).add(SpanType.DELETED)
				.addSubstitution(SpanType.DELETED, "strike").addSpanFont().create();
		MarkupLanguage html = new HtmlLanguage();

		String written = convert(html, subset, "<h3>Title</h3><p>a <b>b</b> <i>c</i> <del>d</del>"
				+ " <span style=\"color: red;\">e</span></p><div>f</div><div>g</div><ul><li>h</li></ul>");
		assertEquals("<p>Title</p><p>a <b>b</b> c <strike>d</strike> <font color=\"red\">e</font></p>f<br/>g"
				+ "<ul><li>h</li></ul>", written);

		assertEquals("<p>Title</p><p>a <b>b</b> c <del>d</del> <span style=\"color: red;\">e</span></p>f<br/>g"
				+ "<ul><li>h</li></ul>", convert(subset, html, written));
	}
}
