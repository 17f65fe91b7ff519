/*
 * Builds one dashboard entry: a large image hyperlink, a bold name hyperlink and a wrapped
 * description label, all of which run the same IAction when clicked. Callers must call init before
 * createControl, because createControl takes its colors from init and a click calls updateActions
 * on the part given there. updateEnablemenet needs createControl to have run first, since it
 * changes the widgets that createControl stores. The outer enabled flag is read by both inner
 * listeners, so disabling the link stops the action and the icon swapping at once.
 */
package com.selvovo.internal.sync.studio.ui.dashboard;

import com.selvovo.client.ui.TasktopImages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Represents an individual hyperlinkable action
 */
public class SyncDashboardActionLink {

	/**
	 * This is one cached bold font for every instance. It is built from whichever font first
	 * reaches getLargeFont, and all later links reuse it.
	 */
	private static Font boldFont;
	private final String name;
	private final String description;
	private final ImageDescriptor largeImage;
	private final ImageDescriptor largeHoverImage;
	/**
	 * This listener has no images, so it only runs the action. It is attached to the icon, which
	 * handles its own hover through setHoverImage.
	 */
	private final SetupTextHyperlinkListener imageListener;
	/**
	 * This listener carries both images and swaps them on the icon while the pointer is over the
	 * name text, so the name and the icon highlight together.
	 */
	private final SetupTextHyperlinkListener textListener;
	private ScrolledForm form;
	private Color backgroundColor;
	private Color foregroundColor;
	private TasktopSyncDashboardPagePart part;

	/**
	 * The class is an inner (non-static) class, so each listener reads the enclosing link's
	 * enabled flag and part.
	 */
	class SetupTextHyperlinkListener extends HyperlinkAdapter {

		private ImageHyperlink image;
		private final ImageDescriptor largeHoverImage;
		private final ImageDescriptor largeImage;
		private final IAction actionToRun;

		/**
		 * Both images are null here, so linkEntered and linkExited never change anything and only
		 * linkActivated does work.
		 */
		public SetupTextHyperlinkListener(IAction actionToRun) {
			this(null, null, actionToRun);
		}

		public SetupTextHyperlinkListener(ImageDescriptor largeImage, ImageDescriptor largeHoverImage,
				IAction actionToRun) {
			this.largeImage = largeImage;
			this.largeHoverImage = largeHoverImage;
			this.actionToRun = actionToRun;
		}

		public void init(ImageHyperlink image) {
			this.image = image;
		}

		/**
		 * The swap happens only when the link is enabled, a hover image exists and init supplied a
		 * target. For the image listener the target is null, so nothing happens.
		 */
		public void linkEntered(HyperlinkEvent e) {
			if (shouldHoverUpdateImage() && largeHoverImage != null && image != null) {
				image.setImage(TasktopImages.getImage(largeHoverImage));
				image.redraw();
			}
		}

		/**
		 * This restores the normal large image. It is the mirror of linkEntered and has the same
		 * three conditions.
		 */
		public void linkExited(HyperlinkEvent e) {
			if (shouldHoverUpdateImage() && largeImage != null && image != null) {
				image.setImage(TasktopImages.getImage(largeImage));
				image.redraw();
			}
		}

		@Override
		public void linkActivated(HyperlinkEvent e) {
			// A disabled link ignores clicks. After the action runs, part.updateActions is called,
			// which requires init to have supplied a non-null part.
			if (actionToRun != null && enabled) {
				actionToRun.run();
				part.updateActions();
			}
		}

		/**
		 * Hover swapping follows the enabled state, so a disabled link keeps the disabled image
		 * that updateEnablemenet set.
		 */
		private boolean shouldHoverUpdateImage() {
			return enabled;
		}
	};

	/**
	 * The flag starts true, which matches the normal images that createTopLevelElement sets.
	 */
	private boolean enabled = true;
	private IEditorPart editorPart;
	private ImageHyperlink featureHyperlink;
	private ImageHyperlink image;

	public SyncDashboardActionLink(String name, String description, ImageDescriptor largeImage,
			ImageDescriptor largeHoverImage, IAction actionToRun) {
		this.name = name;
		this.description = description;
		this.largeImage = largeImage;
		this.largeHoverImage = largeHoverImage;

		imageListener = new SetupTextHyperlinkListener(actionToRun);
		textListener = new SetupTextHyperlinkListener(largeImage, largeHoverImage, actionToRun);
	}

	public SetupTextHyperlinkListener getImageListener() {
		return imageListener;
	}

	public SetupTextHyperlinkListener getTextListener() {
		return textListener;
	}

	public ImageDescriptor getLargeHoverImage() {
		return largeHoverImage;
	}

	public ImageDescriptor getLargeImage() {
		return largeImage;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	/**
	 * Passing a null label leaves the current name text unchanged.
	 */
	public void updateEnablemenet(boolean isEnabled) {
		updateEnablemenet(isEnabled, null);
	}

	/**
	 * Images are only touched when the state actually flips. For example, disabling an enabled
	 * link sets enabled to false, disables the name hyperlink, shows the disabled icon and clears
	 * the hover image. A non-null newLabel is applied either way, and the form reflows on every
	 * call.
	 */
	public void updateEnablemenet(boolean isEnabled, String newLabel) {
		if (isEnabled != enabled) {
			// state changed. need to reflow and update links
			enabled = isEnabled;
			featureHyperlink.setEnabled(isEnabled);
			if (isEnabled) {
				image.setImage(TasktopImages.getImage(getLargeImage()));
			} else {
				image.setImage(TasktopImages.getDisabledImage(getLargeImage()));
				image.setHoverImage(null);
			}

		}
		if (newLabel != null) {
			featureHyperlink.setText(newLabel);
			featureHyperlink.redraw();
		}
		reflow();
	}

	/**
	 * This does nothing until init has supplied a form, and nothing after the form is disposed.
	 */
	void reflow() {
		if (form != null && !form.isDisposed()) {
			form.reflow(true);
		}
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * Stores the context that createControl and the listeners rely on: the colors applied to the
	 * widgets, and the part whose updateActions runs after each click.
	 */
	public void init(TasktopSyncDashboardPagePart part, IEditorPart editorPart, ScrolledForm form,
			Color backgroundColor, Color foregroundColor) {
		this.part = part;
		this.editorPart = editorPart;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		this.form = form;
	}

	public IEditorPart getEditorPart() {
		return editorPart;
	}

	/**
	 * The composite has two columns. The icon takes the first column and the name and description
	 * go in the second.
	 */
	public void createControl(Composite parent, FormToolkit toolkit) {

		Composite composite = toolkit.createComposite(parent);
		composite.setLayout(new GridLayout(2, false));
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.LEFT;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessVerticalSpace = true;

		createTopLevelElement(toolkit, composite, getBackgroundColor());
	}

	private void createTopLevelElement(FormToolkit toolkit, Composite composite, Color backgroundColor) {

		// The icon gets both images directly, so SWT swaps them on hover without any listener.
		image = toolkit.createImageHyperlink(composite, SWT.NONE);
		image.setImage(TasktopImages.getImage(getLargeImage()));
		image.setHoverImage(TasktopImages.getImage(getLargeHoverImage()));
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.LEFT;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.TOP;
		gd.grabExcessVerticalSpace = true;
		gd.verticalSpan = 2;
		image.setLayoutData(gd);
		image.setBackground(backgroundColor);

		featureHyperlink = toolkit.createImageHyperlink(composite, SWT.NONE);
		featureHyperlink.setText(getName());
		featureHyperlink.setUnderlined(false);
		Font font = featureHyperlink.getFont();

		// The name is shown in the shared bold 17-point font from getLargeFont.
		featureHyperlink.setFont(getLargeFont(font));
		gd = new GridData();
		gd.horizontalAlignment = SWT.LEFT;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessVerticalSpace = true;
		featureHyperlink.setLayoutData(gd);
		featureHyperlink.setBackground(backgroundColor);
		featureHyperlink.setForeground(getForegroundColor());

		// The image listener gets no target, so it only runs the action. The text listener gets
		// the icon, so hovering over the name highlights the icon.
		getImageListener().init(null);
		image.addHyperlinkListener(getImageListener());
		getTextListener().init(image);
		featureHyperlink.addHyperlinkListener(getTextListener());

		// Add empty spacer labels
		toolkit.createLabel(composite, " "); //$NON-NLS-1$
		// The icon spans two rows, so the first spacer fills the second column of row two. This
		// spacer fills the first column of row three, which puts the description in the second
		// column under the name.
		toolkit.createLabel(composite, " "); //$NON-NLS-1$

		Composite descriptionComposite = toolkit.createComposite(composite);
		GridLayout gl = new GridLayout(1, false);
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		descriptionComposite.setLayout(gl);
		gd = new GridData();
		gd.horizontalAlignment = SWT.LEFT;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessVerticalSpace = true;
		// A width hint of 120 pixels bounds the description, so the SWT.WRAP label breaks into
		// several lines instead of widening the row.
		gd.widthHint = 120;
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		descriptionComposite.setLayoutData(gd);
		descriptionComposite.setBackground(backgroundColor);
		Label descriptionLabel = toolkit.createLabel(descriptionComposite, getDescription(), SWT.WRAP);
		descriptionLabel.setForeground(getForegroundColor());

		gd = new GridData();
		gd.horizontalAlignment = SWT.LEFT;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessVerticalSpace = true;

		descriptionLabel.setBackground(backgroundColor);
		descriptionLabel.setLayoutData(gd);
	}

	/**
	 * Each FontData is copied with the same name, height 17 and the base style plus bold. The
	 * result is cached on the first call, so any font passed later is ignored.
	 */
	private static Font getLargeFont(Font font) {

		if (boldFont == null) {
			FontData[] baseData = font.getFontData();
			FontData[] styleData = new FontData[baseData.length];
			for (int i = 0; i < styleData.length; i++) {
				FontData base = baseData[i];
				// OR-ing with SWT.BOLD keeps any existing style bits, such as italic, while adding
				// bold.
				styleData[i] = new FontData(base.getName(), 17, base.getStyle() | SWT.BOLD);
			}

			boldFont = new Font(font.getDevice(), styleData);
		}

		return boldFont;
	}

}
