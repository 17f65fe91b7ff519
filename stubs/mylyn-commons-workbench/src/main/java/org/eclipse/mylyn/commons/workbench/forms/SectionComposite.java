/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.forms.SectionComposite (not served): a scrolled
 * composite whose content holds expandable sections; it resizes its content as sections open and close.
 */
package org.eclipse.mylyn.commons.workbench.forms;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SectionComposite extends ScrolledComposite {

	private final Composite content;

	private FormToolkit toolkit;

	public SectionComposite(Composite parent, int style) {
		super(parent, style | SWT.V_SCROLL | SWT.H_SCROLL);
		content = new Composite(this, SWT.NONE);
		content.setLayout(new GridLayout(1, false));
		setContent(content);
		setExpandVertical(true);
		setExpandHorizontal(true);
		addListener(SWT.Resize, e -> resizeContent());
	}

	public Composite getContent() {
		return content;
	}

	public FormToolkit getToolkit() {
		if (toolkit == null) {
			toolkit = new FormToolkit(getDisplay());
			addDisposeListener(e -> toolkit.dispose());
		}
		return toolkit;
	}

	/** A twistie section in the content, collapsed unless expanded is set. */
	public ExpandableComposite createSection(String title) {
		return createSection(title, SWT.NONE);
	}

	public ExpandableComposite createSection(String title, int expansionStyle) {
		ExpandableComposite section = new ExpandableComposite(content, SWT.NONE,
				ExpandableComposite.TWISTIE | ExpandableComposite.CLIENT_INDENT | expansionStyle);
		section.setText(title);
		section.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		section.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				resizeContent();
			}
		});
		return section;
	}

	/** Lays the content out again. */
	public void reflow(boolean flushCache) {
		resizeContent();
	}

	public void resizeContent() {
		setMinSize(content.computeSize(getClientArea().width, SWT.DEFAULT));
		content.layout(true, true);
	}
}
