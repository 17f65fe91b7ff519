/*
 * Exercises value conversion through a CasterRegistry in one test. It covers a value-map caster
 * configured from XML read by TaskSyncModelReader, Textile and HTML conversion in both directions,
 * a MediaTypeTransformer from HTML to Textile plain text, and a Groovy script added to the
 * registry and then found by its name. The attribute helper builds each TaskAttribute on fresh
 * task data of a local repository.
 */
package com.selvovo.internal.sync.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.Test;

import com.google.common.base.Optional;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.caster.CasterRegistry;
import com.selvovo.internal.sync.core.util.ContentType;
import com.selvovo.internal.sync.core.util.MediaTypeTransformer;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.caster.ScriptedCaster;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.TaskSyncModelReader;

/**
 * Value conversion as a task mapping configures it: casters found by the caster registry, configured from the
 * mapping's caster-configuration, markup conversions and user scripts.
 */
public class CasterTest {

	/**
	 * Each call creates its own TaskData, so source and target attributes never share a root.
	 */
	private static TaskAttribute attribute(String id, String value) {
		TaskData data = new TaskData(new TaskAttributeMapper(new TaskRepository("local", "http://a")), "local",
				"http://a", "1");
		TaskAttribute attribute = data.getRoot().createAttribute(id);
		attribute.setValue(value);
		return attribute;
	}

	/** Job: convert values with casters, value maps, markup and user scripts. */
	@Test
	public void convertValues() throws Exception {
		CasterRegistry registry = new CasterRegistry();

		// a value map, read from a task mapping's attribute-mapping
		AttributeMapping mapping = new TaskSyncModelReader().readFragment(
				"<attribute-mapping xmlns=\"http://selvovo.com/xml/ns/sync/model\">"
						+ "<attribute id=\"priority\" caster=\"value-map\"><caster-configuration><map>"
						+ "<entry key=\"P1\" value=\"High\"/><entry key=\"P2\" value=\"Low\"/>"
						+ "</map></caster-configuration></attribute>"
						+ "<attribute id=\"priority\" caster=\"value-map\"/></attribute-mapping>");
		// Only the first attribute carries the map entries, so that is the one taken here.
		AttributeMapping.Attribute source = mapping.getAttribute().get(0);
		// The null arguments and the current directory fill the remaining parameters of
		// getConfiguredCasterByKey; get unwraps the returned Optional and fails the test if no
		// caster is present.
		Caster valueMap = registry.getConfiguredCasterByKey(source.getCaster(),
				Optional.of(source.getCasterConfiguration()), null, null, null, new File(".")).get();
		TaskAttribute sourceAttribute = attribute("priority", "P1");
		// P1 turns into High through the first map entry; the check reads the first element of the
		// cast list.
		assertEquals("High", valueMap.castAll(sourceAttribute, sourceAttribute.getValues(),
				attribute("priority", "")).get(0));

		// markup: Textile to HTML and back to plain Textile text
		Caster toHtml = registry.getCasterByKey("textile-to-html").get();
		String html = toHtml.cast(null, "some *bold* text", null);
		assertTrue(html, html.contains("<strong>bold</strong>"));
		Caster toTextile = registry.getCasterByKey("html-to-textile").get();
		// trim removes whitespace the conversion may add around the text, so only the Textile text
		// itself is compared.
		assertEquals("some *bold* text", toTextile.cast(null, html, null).trim());
		assertEquals("a *b*", MediaTypeTransformer.create(MediaType.TEXT_HTML, ContentType.parse("text/plain; markup=Textile"))
				.transform("a <strong>b</strong>").trim());

		// a user script
		ScriptedCaster script = new ScriptedCaster();
		script.setName("upper");
		script.setLanguage("groovy");
		script.setContent("def cast(value) { return value.toUpperCase() }");
		// validate runs twice: once for the failure message and once for the check.
		assertTrue(script.validate().toString(), script.validate().isOK());
		registry.addScriptedCaster(script);
		assertEquals("ABC", registry.getCasterByKey("upper").get().cast(null, "abc", null));
	}
}
