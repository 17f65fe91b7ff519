/*
 * Keeps the editor's HTML in the text field as a cache and keeps it in step with the browser page.
 * setText and setEditable write into a loaded page by script, and reload the whole page from the
 * template when the page is not loaded or the script does not run. The loaded flag is cleared on
 * each load and set when the browser reports completion; the page is read only while it is set.
 * The page's input handler calls the richTextModified function, which fires SWT.Modify on the
 * composite only when the body HTML changed.
 */
package com.selvovo.org.eclipse.epf.richtext;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorSite;

/**
 * A rich text editor: a tool bar over a browser whose page body is editable HTML. The page tells the editor of
 * each edit through a browser function, and the editor tells its modify listeners. Making it throws SWTError
 * where no browser is available.
 */
public class RichTextEditor implements IRichTextEditor {

	/**
	 * Two placeholders: the contenteditable value (true or false) and the body HTML, inserted
	 * unescaped.
	 */
	private static final String PAGE = "<html><head><meta charset=\"UTF-8\"></head>" //$NON-NLS-1$
			+ "<body contenteditable=\"%s\" oninput=\"richTextModified()\" style=\"font-family:sans-serif;font-size:10pt\">%s</body></html>"; //$NON-NLS-1$

	private final Composite composite;

	private final ToolBarManager toolBarManager;

	private final Browser browser;

	private final IEditorSite site;

	private final IRichText richText;

	/**
	 * Cached HTML, which setText keeps non-null; it is used whenever the page cannot be read.
	 */
	private String text = ""; //$NON-NLS-1$

	private boolean editable = true;

	/**
	 * False from each load until the browser reports completion; while false, the page is not read
	 * and script writes are skipped.
	 */
	private boolean loaded;

	private boolean supportsExtendedOperations;

	public RichTextEditor(Composite parent, int style, IEditorSite site) {
		this.site = site;
		composite = new Composite(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		toolBarManager = new ToolBarManager(SWT.FLAT);
		toolBarManager.createControl(composite);
		browser = new Browser(composite, SWT.NONE);
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The name must match the oninput handler in PAGE. Comparing the body with the cache means
		// repeated input events with no real change fire nothing.
		new BrowserFunction(browser, "richTextModified") { //$NON-NLS-1$
			@Override
			public Object function(Object[] arguments) {
				String current = readText();
				if (current != null && !current.equals(text)) {
					text = current;
					fireModified();
				}
				return null;
			}
		};
		browser.addProgressListener(new ProgressAdapter() {
			@Override
			public void completed(ProgressEvent event) {
				// Fires again after every later load as well, including the reloads from setText
				// and setEditable.
				loaded = true;
			}
		});
		// Exposes the browser as the control and delegates text to the editor, so both views share
		// one cache.
		richText = new IRichText() {
			public Control getControl() {
				return browser;
			}

			public String getText() {
				return RichTextEditor.this.getText();
			}

			public void setText(String text) {
				RichTextEditor.this.setText(text);
			}
		};
		load();
	}

	private void load() {
		loaded = false;
		// Rebuilds the page from the cached text and the editable flag; in-page edits not yet
		// pulled in by getText are lost.
		browser.setText(String.format(PAGE, editable, text));
	}

	private String readText() {
		// Non-string results, such as null when there is no body, become null, so callers keep
		// their cached text.
		Object value = browser.evaluate("return document.body ? document.body.innerHTML : null;"); //$NON-NLS-1$
		return value instanceof String ? (String) value : null;
	}

	private void fireModified() {
		Event event = new Event();
		event.widget = composite;
		// Sent on the composite because that is where addModifyListener registers listeners.
		composite.notifyListeners(SWT.Modify, event);
	}

	public IRichText getRichTextControl() {
		return richText;
	}

	public IEditorSite getEditorSite() {
		return site;
	}

	public Control getControl() {
		return composite;
	}

	public void setLayoutData(Object layoutData) {
		composite.setLayoutData(layoutData);
	}

	/** The HTML in the page; what was last set while the page is still loading or scripts are off. */
	public String getText() {
		// Before loading completes the cache is returned as it is; afterwards a readable body
		// replaces the cache.
		if (loaded) {
			String current = readText();
			if (current != null) {
				text = current;
			}
		}
		return text;
	}

	public void setText(String text) {
		this.text = text != null ? text : ""; //$NON-NLS-1$
		// Writes in place when the page is loaded; if it is not loaded, or execute returns false,
		// the page is reloaded with the new text.
		boolean written = loaded
				&& browser.execute("document.body.innerHTML = " + quote(this.text) + ";"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!written) {
			load();
		}
		// Fires even when the new text equals the old, unlike the browser function, which fires
		// only on a change.
		fireModified();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\""); //$NON-NLS-1$
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"':
				sb.append("\\\""); //$NON-NLS-1$
				break;
			case '\\':
				sb.append("\\\\"); //$NON-NLS-1$
				break;
			case '\n':
				sb.append("\\n"); //$NON-NLS-1$
				break;
			case '\r':
				sb.append("\\r"); //$NON-NLS-1$
				break;
			case '<':
				sb.append("\\u003c"); //$NON-NLS-1$
				break;
			default:
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		// When the script cannot run, getText first pulls the page's current HTML into the cache,
		// so the reload keeps what the user typed.
		if (!loaded || !browser.execute("document.body.contentEditable = " + editable + ";")) { //$NON-NLS-1$ //$NON-NLS-2$
			getText();
			load();
		}
	}

	public boolean getEditable() {
		return editable;
	}

	public void setSupportsExtendedOperations(boolean supportsExtendedOperations) {
		this.supportsExtendedOperations = supportsExtendedOperations;
	}

	public boolean getSupportsExtendedOperations() {
		return supportsExtendedOperations;
	}

	/**
	 * Each call returns a new adapter, but all of them add to the same tool bar manager, and
	 * update(true) refreshes the tool bar after each addition.
	 */
	public IRichTextToolBar getToolBar() {
		return new IRichTextToolBar() {
			public void addAction(IAction action) {
				toolBarManager.add(action);
				toolBarManager.update(true);
			}

			public void addSeparator() {
				toolBarManager.add(new org.eclipse.jface.action.Separator());
				toolBarManager.update(true);
			}
		};
	}

	public void addModifyListener(final ModifyListener listener) {
		// Wraps the untyped SWT event in a ModifyEvent for the listener.
		composite.addListener(SWT.Modify, e -> listener.modifyText(new ModifyEvent(e)));
	}

	public boolean isDisposed() {
		return composite.isDisposed();
	}

	public void dispose() {
		composite.dispose();
	}
}
