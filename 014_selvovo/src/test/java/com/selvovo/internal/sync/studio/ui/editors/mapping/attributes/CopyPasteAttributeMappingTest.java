/*
 * Round-trip test of the attribute mapping clipboard. It copies a mapping with SyncUiUtil, reads
 * the clipboard's plain text back and parses it as a fragment with the model reader, checking that
 * id, key and first attribute survive.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.TaskSyncModelReader;

public class CopyPasteAttributeMappingTest {

	/** Job: copy an attribute mapping in the mapping editor and paste it back (the text paste reads). */
	@Test
	public void copiedMappingPastesBackAsTheSameMapping() throws Exception {
		// SWT needs an X display, so without one the test is skipped rather than failed.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Display display = Display.getDefault();
		AttributeMapping mapping = new AttributeMapping();
		mapping.setId("summary");
		mapping.setKey("summary-key");
		AttributeMapping.Attribute source = new AttributeMapping.Attribute();
		source.setId("title");
		mapping.getAttribute().add(source);

		SyncUiUtil.copyAttributeMappingToClipboard(mapping);

		Clipboard clipboard = new Clipboard(display);
		// Reads the text flavour, the same one a paste reads. The clipboard is disposed right
		// after, since it holds a native resource.
		String contents = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		AttributeMapping pasted = new TaskSyncModelReader().readFragment(contents);
		assertEquals("summary", pasted.getId());
		assertEquals("summary-key", pasted.getKey());
		assertEquals("title", pasted.getAttribute().get(0).getId());
	}
}
