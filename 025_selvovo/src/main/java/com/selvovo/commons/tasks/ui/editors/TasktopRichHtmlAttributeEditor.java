/*
 * Shows an HTML task attribute in an embedded rich text editor placed inside a wrapper composite,
 * so the editor can be torn down and rebuilt in place. If the probe finds that browser scripting
 * does not work, a read-only browser is shown instead. If building a control throws SWTError, a
 * plain text control with warning links is shown instead. createControl first builds the rich
 * editor, then on a later UI turn probes it and rebuilds to match. Edits go from the editor's
 * modify listener through saveCurrentAttributeValue to setAttributeValue, which writes the model.
 * refresh pushes model values back to the editor.
 */
package com.selvovo.commons.tasks.ui.editors;

import com.selvovo.org.eclipse.epf.richtext.IRichTextEditor;
import com.selvovo.org.eclipse.epf.richtext.IRichTextToolBar;
import com.selvovo.org.eclipse.epf.richtext.RichTextEditor;
import com.selvovo.org.eclipse.epf.richtext.RichTextFormToolkit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.core.HtmlUtil;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.ui.CommonUiUtil;
import org.eclipse.mylyn.commons.workbench.browser.BrowserUtil;
import org.eclipse.mylyn.internal.tasks.ui.editors.EditorUtil;
import org.eclipse.mylyn.internal.tasks.ui.editors.LongTextAttributeEditor;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Renders HTML attributes using a cross-platform rich text widget.
 */
public class TasktopRichHtmlAttributeEditor extends LongTextAttributeEditor {

	private final IEditorSite site;

	private IRichTextEditor editor;

	private final AbstractTaskEditorPage taskFormPage;

	/**
	 * Static, so one flag covers every instance: an SWTError with code 2 is logged only the first
	 * time, while errors with any other code are logged every time.
	 */
	private static boolean hasLoggedSWTNoHandlesError = false;

	private final boolean supportsExtendedOperations;

	private final IHTMLAttributeCleaner htmlCleaner;

	/**
	 * True only while the modify listener is saving editor text; refresh checks it so it does not
	 * write the model value back into the editor it just came from.
	 */
	protected boolean cflowModifyEditorText;

	/**
	 * Set once building a control has thrown SWTError; from then on the fallback children are kept
	 * rather than rebuilt, and getValue returns plain text.
	 */
	private boolean richEditorDisabled = false;

	private INoBrowserHandler handler;

	private Browser readOnlyBrowser;

	/**
	 * Stays false until the deferred rebuild has run, so modify events caused by the probe are not
	 * saved and getEditorText reads the model.
	 */
	private boolean initialized = false;

	/**
	 * Static cache of the scripting probe shared by all instances; null means no editor has been
	 * probed yet.
	 */
	private static Boolean isScriptingEnabled;

	/**
	 * Last raw value written through setAttributeValue or reported by the editor, used to skip
	 * model writes that would change nothing.
	 */
	private String oldValue;

	public TasktopRichHtmlAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute, IEditorSite iEditorSite,
			AbstractTaskEditorPage taskFormPage) {
		// Defaults to extended operations enabled and no HTML cleaner.
		this(manager, taskAttribute, iEditorSite, taskFormPage, true, null);
	}

	public TasktopRichHtmlAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute, IEditorSite iEditorSite,
			AbstractTaskEditorPage taskFormPage, boolean supportsExtendedOperations, IHTMLAttributeCleaner htmlCleaner) {
		super(manager, taskAttribute);
		this.site = iEditorSite;
		this.taskFormPage = taskFormPage;
		this.supportsExtendedOperations = supportsExtendedOperations;
		this.htmlCleaner = htmlCleaner;
		setLayoutHint(new LayoutHint(null, LayoutHint.ColumnSpan.MULTIPLE));
	}

	public void setEditable(boolean isEditable) {
		if (editor != null && !editor.isDisposed()) {
			editor.setEditable(isEditable);
		}
	}

	@Override
	public void createControl(final Composite parent, final FormToolkit toolkit) {
		// Wrap the attribute control in a composite so that it can be recreated in place.
		final Composite comp = toolkit.createComposite(parent);
		GridLayout gl = new GridLayout(1, false);
		gl.horizontalSpacing = 0;
		gl.marginLeft = 0;
		gl.marginWidth = 1;
		comp.setLayout(gl);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		comp.setLayoutData(gd);

		// Passing null makes the probe return true unless an earlier instance cached false, so the
		// rich editor is tried first.
		createAttributeControl(toolkit, comp, isScriptingEnabled(null));
		toolkit.paintBordersFor(comp);
		setControl(comp);

		// Recreate the control once scripting support can be checked against the created editor
		comp.getDisplay().asyncExec(new Runnable() {
			public void run() {
				// initialized is still false here, so this reads the model value, not the editor.
				oldValue = getEditorText();
				if (!comp.isDisposed()) {
					createAttributeControl(toolkit, comp, isScriptingEnabled(editor));
				}
				// Set even when the composite was disposed, and only after the probe's text round
				// trip, so those modify events never reach the model.
				initialized = true;
			}
		});
	}

	private void createAttributeControl(FormToolkit toolkit, Composite comp, boolean useRichEditor) {
		// After a failure the existing fallback is left alone; only an empty composite is built
		// again.
		if (richEditorDisabled && comp.getChildren().length > 0) {
			return;
		}
		try {
			clearComposite(comp);
			if (useRichEditor) {
				createRichEditorControl(comp, toolkit);
			} else {
				createReadOnlyBrowserControl(comp, toolkit);
			}
		} catch (SWTError e) {
			richEditorDisabled = true;
			clearComposite(comp);
			createReadOnlyTextControl(comp, toolkit, e);
		}
	}

	private void createRichEditorControl(Composite comp, FormToolkit toolkit) {
		editor = RichTextFormToolkit.createRichTextEditor(toolkit, comp, getAttributeValue(), SWT.NONE, site);
		editor.setSupportsExtendedOperations(supportsExtendedOperations);
		editor.setEditable(!getTaskAttribute().getMetaData().isReadOnly());
		if (editor instanceof RichTextEditor) {
			// prevent links from opening in the control itself.
			Control control = (((RichTextEditor) editor).getRichTextControl()).getControl();
			if (control instanceof Browser) {
				((Browser) control).addLocationListener(new LocationListener() {

					// Every navigation is vetoed so the editor content stays put; non-empty
					// locations other than about:blank are handed to TasksUiUtil to open.
					public void changing(LocationEvent event) {
						// Open all links in external browser
						if (event.location != null && event.location.length() > 0
								&& !event.location.equals("about:blank")) { //$NON-NLS-1$
							TasksUiUtil.openUrl(event.location);
						}
						event.doit = false;
					}

					public void changed(LocationEvent event) {
						// ignore
					}

				});
			}
		}
		editor.setLayoutData(EditorUtil.getTextControlLayoutData(taskFormPage, editor.getControl(), true));
		editor.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Read-only attributes and events before initialization are not saved.
				if (!getTaskAttribute().getMetaData().isReadOnly() && initialized) {
					try {
						// The finally block clears the flag even if saving throws, otherwise
						// refresh would stop updating the editor.
						cflowModifyEditorText = true;
						saveCurrentAttributeValue();
					} finally {
						cflowModifyEditorText = false;
					}
				}
			}
		});
		addActions(editor.getToolBar());
		toolkit.adapt(editor.getControl(), false, false);
		controlChanged();
		comp.layout();
		getTaskFormPage().reflow();
	}

	/**
	 * Builds a warning row, a link that opens the HTML externally, an optional FAQ link and a
	 * separator, then the inherited text control below them.
	 */
	private void createReadOnlyTextControl(Composite comp, FormToolkit toolkit, SWTError error) {
		Composite warningComposite = new Composite(comp, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(warningComposite);

		Label warningLabel = toolkit.createLabel(warningComposite, " "); //$NON-NLS-1$
		warningLabel.setImage(CommonImages.getImage(CommonImages.WARNING));
		GridDataFactory.fillDefaults().applyTo(warningLabel);

		Label warningLabelText = toolkit.createLabel(warningComposite,
				Messages.TasktopRichHtmlAttributeEditor_Embedded_browser_not_available, SWT.WRAP);
		GridDataFactory.fillDefaults().applyTo(warningLabelText);

		Composite linkComposite = new Composite(warningComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(linkComposite);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(linkComposite);

		final ImageHyperlink viewExternalHyperlink = toolkit.createImageHyperlink(linkComposite, SWT.NONE);
		viewExternalHyperlink.setText(Messages.TasktopRichHtmlAttributeEditor_View_in_external_browser);
		viewExternalHyperlink.addHyperlinkListener(new IHyperlinkListener() {
			public void linkExited(HyperlinkEvent e) {
			}

			public void linkEntered(HyperlinkEvent e) {
			}

			public void linkActivated(HyperlinkEvent e) {
				File file = null;
				try {
					// Writes the raw attribute HTML to a temporary file deleted when the JVM
					// exits, then opens it through BrowserUtil; on IOException the file is removed
					// and the error logged.
					file = File.createTempFile("qc-attribute", ".html"); //$NON-NLS-1$ //$NON-NLS-2$
					file.deleteOnExit();
					BufferedWriter writer = new BufferedWriter(new FileWriter(file));
					try {
						writer.write(getAttributeValue());
					} finally {
						writer.close();
					}
					BrowserUtil.openUrl(file.toURI().toString(), 128);
				} catch (IOException ex) {
					if (file != null) {
						file.delete();
					}
					StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.tasks.ui", //$NON-NLS-1$
							"Unexpected error while displaying attribute", ex)); //$NON-NLS-1$
				}
			}
		});
		GridDataFactory.fillDefaults().span(1, 1).applyTo(viewExternalHyperlink);
		// The FAQ link appears only if a handler was set before this control was built.
		if (handler != null) {
			ImageHyperlink faqHyperlink = toolkit.createImageHyperlink(linkComposite, SWT.NONE);
			faqHyperlink.setText(Messages.TasktopRichHtmlAttributeEditor_See_FAQ_for_details);
			faqHyperlink.addHyperlinkListener(new IHyperlinkListener() {
				public void linkExited(HyperlinkEvent e) {
				}

				public void linkEntered(HyperlinkEvent e) {
				}

				public void linkActivated(HyperlinkEvent e) {
					if (handler != null) {
						handler.openInfoUrl();
					}
				}
			});
			GridDataFactory.fillDefaults().span(1, 1).applyTo(faqHyperlink);
		}

		Label separator = toolkit.createSeparator(linkComposite, SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(separator);

		// The inherited control is then given the same text layout data the rich editor would get.
		super.createControl(comp, toolkit);
		// When control is not read only and rich editor is disabled, treatment is same as read only text
		getControl().setLayoutData(EditorUtil.getTextControlLayoutData(taskFormPage, getControl(), true));

		// Example: the first code-2 error logs and sets the flag, later code-2 errors are silent,
		// and any other code always logs; without a cause a new Exception stands in for the stack
		// trace.
		if (error != null && !(hasLoggedSWTNoHandlesError && error.code == 2)) {
			if (error.code == 2) {
				hasLoggedSWTNoHandlesError = true;
			}

			Throwable exceptionToLog = new Exception();
			if (error.getCause() != null) {
				exceptionToLog = error.getCause();
			}
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.tasks.ui", //$NON-NLS-1$
					"Unable to create rich editor", exceptionToLog)); //$NON-NLS-1$
		}

		toolkit.adapt(getControl(), false, false);
		controlChanged();
		comp.layout();
		getTaskFormPage().reflow();
	}

	/**
	 * No rich editor exists in this mode, so isReadOnly reports true and the content can only be
	 * viewed.
	 */
	private void createReadOnlyBrowserControl(Composite composite, FormToolkit toolkit) {
		Composite linkComposite = new Composite(composite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(linkComposite);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(linkComposite);

		Label label = toolkit
				.createLabel(
						linkComposite,
						"Field is read only as browser scripting is not enabled on your system. Please enable \"Allow status bar updates via script\" in your Internet Options."); //$NON-NLS-1$
		GridDataFactory.fillDefaults().span(2, 1).align(SWT.LEFT, SWT.CENTER).applyTo(label);

		if (handler != null) {
			ImageHyperlink faqHyperlink = toolkit.createImageHyperlink(linkComposite, SWT.NONE);
			faqHyperlink.setText(Messages.TasktopRichHtmlAttributeEditor_See_FAQ_for_details);
			faqHyperlink.addHyperlinkListener(new IHyperlinkListener() {
				public void linkExited(HyperlinkEvent e) {
				}

				public void linkEntered(HyperlinkEvent e) {
				}

				public void linkActivated(HyperlinkEvent e) {
					if (handler != null) {
						handler.openNoScriptingInfoUrl();
					}
				}
			});
			GridDataFactory.fillDefaults().span(1, 1).align(SWT.LEFT, SWT.CENTER).applyTo(faqHyperlink);
		}

		readOnlyBrowser = new Browser(composite, SWT.NONE);
		// This key and value are the form toolkit's border hint, read by paintBordersFor.
		readOnlyBrowser.setData("FormWidgetFactory.drawBorder", "treeBorder");
		// When control is not read only and rich editor is disabled, treatment is same as read only text
		readOnlyBrowser.setLayoutData(EditorUtil.getTextControlLayoutData(taskFormPage, readOnlyBrowser, true));

		// Shows the model value; links are routed outward by the listener below.
		readOnlyBrowser.setText(getAttributeValue());
		readOnlyBrowser.addLocationListener(new LocationListener() {

			public void changing(LocationEvent event) {
				// Open all links in external browser
				if (event.location != null && event.location.length() > 0 && !event.location.equals("about:blank")) { //$NON-NLS-1$
					TasksUiUtil.openUrl(event.location);
				}
				event.doit = false;
			}

			public void changed(LocationEvent event) {
				// ignore
			}

		});

		toolkit.adapt(readOnlyBrowser, true, true);
		// Same finishing steps as the other builders: adapt, notify, lay out the composite and
		// reflow the page.
		controlChanged();
		composite.layout();
		getTaskFormPage().reflow();
	}

	public void controlChanged() {

	}

	/**
	 * Disposes the editor first, then every child; the composite's menu is detached while children
	 * are disposed and reattached afterwards.
	 */
	private void clearComposite(Composite comp) {
		if (editor != null) {
			if (!editor.isDisposed()) {
				editor.dispose();
			}
			editor = null;
		}
		// save off the menu so that it can be reattached.
		Menu m = comp.getMenu();
		CommonUiUtil.setMenu(comp, null);
		for (Control c : comp.getChildren()) {
			c.dispose();
		}
		comp.setMenu(m);
	}

	/**
	 * Sets the test text and compares what comes back: equal caches true, anything else caches
	 * false for all instances; the previous text is then restored through setEditorText, which
	 * also resyncs oldValue. With no live editor and no cached answer it returns true without
	 * caching.
	 */
	private boolean isScriptingEnabled(IRichTextEditor editor) {
		if (isScriptingEnabled == null) {
			if (editor == null || editor.isDisposed()) {
				// We can't be sure yet
				return true;
			}
			// Compare text that we set to the editor to text that comes back.
			String testText = "Sample Text"; //$NON-NLS-1$
			String oldText = getEditorText();
			editor.setText(testText);
			isScriptingEnabled = testText.equals(editor.getText());
			setEditorText(oldText);
		}
		return isScriptingEnabled;
	}

	/**
	 * Add actions to the title area
	 */
	protected void addActions(IRichTextToolBar toolbar) {

	}

	public AbstractTaskEditorPage getTaskFormPage() {
		return taskFormPage;
	}

	public void setNoBrowserUrlHandler(INoBrowserHandler handler) {
		this.handler = handler;
	}

	/**
	 * Does nothing when no live rich editor exists.
	 */
	public void saveCurrentAttributeValue() {
		if (editor != null && !editor.isDisposed()) {
			setAttributeValue(editor.getText());
		}
	}

	/**
	 * The comparison uses the raw value, so the same editor text arriving twice is cleaned and
	 * written only once; a null value always writes because equals(null) is false.
	 */
	public void setAttributeValue(String value) {
		if (oldValue == null || !(oldValue.equals(value))) {
			oldValue = value;
			if (this.htmlCleaner != null) {
				value = this.htmlCleaner.clean(value);
			}
			getAttributeMapper().setValue(getTaskAttribute(), value);
			// Notifies listeners that the attribute changed.
			attributeChanged();
		}
	}

	@Override
	public void decorateIncoming(Color color) {
		// With a live rich editor the color goes to its control and, for a ViewForm, to its
		// content too; otherwise the inherited decoration is used.
		if (editor != null && !editor.isDisposed()) {
			Control control = editor.getControl();
			if (control != null && !control.isDisposed()) {
				control.setBackground(color);

				if (control instanceof ViewForm) {
					ViewForm form = (ViewForm) control;
					if (form.getContent() != null) {
						form.getContent().setBackground(color);
					}
				}
			}
		} else {
			super.decorateIncoming(color);
		}
	}

	@Override
	public boolean isReadOnly() {
		// True whenever there is no live rich editor, so both fallbacks count as read-only;
		// otherwise the inherited answer is used.
		if ((editor != null && super.isReadOnly()) || editor == null || editor.isDisposed()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getValue() {
		// In the text fallback HTML is converted to plain text for display; if conversion fails
		// the raw HTML is returned.
		if (richEditorDisabled) {
			try {
				return HtmlUtil.toText(super.getValue());
			} catch (IOException e) {
				// fall through
			}
		}
		return super.getValue();
	}

	/**
	 * Gets the attribute value as stored in the underlying data model.
	 */
	public String getAttributeValue() {
		return getAttributeMapper().getValue(getTaskAttribute());
	}

	/**
	 * Gets the editor control, if one exists.
	 * 
	 * @return the editor control, or null if the editor has not yet been created
	 */
	public IRichTextEditor getEditor() {
		return editor;
	}

	/**
	 * Gets the html used by the editor control. If no editor control has been created, this returns the attribute value
	 * in the model.
	 */
	public String getEditorText() {
		// Before initialization this reads the model even though an editor exists.
		if (editor != null && !editor.isDisposed() && initialized) {
			return editor.getText();
		} else {
			return getValue();
		}
	}

	/**
	 * Routes text to the rich editor, else the read-only browser, else the inherited value.
	 */
	public void setEditorText(String text) {
		if (editor != null) {
			editor.setText(text);
			// Resyncing oldValue means the modify event for this same text will not write the
			// model again.
			oldValue = getEditorText();
		} else if (readOnlyBrowser != null) {
			readOnlyBrowser.setText(text);
		} else {
			setValue(text);
		}
	}

	protected TaskRepository getTaskRepository() {
		if (taskFormPage != null) {
			return taskFormPage.getTaskRepository();
		}
		return null;
	}

	@Override
	public boolean shouldAutoRefresh() {
		// A rich editor that exists, even a disposed one, always asks for automatic refresh.
		if (editor != null) {
			return true;
		}
		return super.shouldAutoRefresh();
	}

	@Override
	public void refresh() {
		// Skipped while the editor's own modify event is saving, so typing is not overwritten by
		// the value it just produced.
		if (editor != null) {
			if (!editor.isDisposed() && !cflowModifyEditorText) {
				setEditorText(getAttributeValue());
			}
		} else {
			super.refresh();
		}
	}

	/**
	 * Supplies the FAQ link targets: openInfoUrl for the text fallback and openNoScriptingInfoUrl
	 * for the read-only browser.
	 */
	public interface INoBrowserHandler {
		public void openInfoUrl();

		public void openNoScriptingInfoUrl();
	}

	/**
	 * Applied in setAttributeValue to each changed value before it is stored in the model.
	 */
	public interface IHTMLAttributeCleaner {

		public String clean(String htmlString);

	}
}
