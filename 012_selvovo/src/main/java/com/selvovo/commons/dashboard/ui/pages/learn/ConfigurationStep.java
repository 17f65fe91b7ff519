/*
 * Builds and drives one expandable step of a setup page: a large image, a bold title link, a
 * twistie, and a description with an optional video link, plus a child area that holds the step's
 * ConfigurationAction widgets. The owner adds actions, calls init with the form, colors and page
 * part, and then calls createControl. createControl wires three SetupTextHyperlinkListener
 * instances to the image, the title and the twistie, and each of them toggles the same child
 * composite when clicked. Visibility changes go through updateCompositeVisibility, which syncs the
 * twistie, excludes the hidden area from the grid and reflows the form. Completion comes from the
 * actions' own isComplete state.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;
import com.selvovo.commons.ui.TasktopCommonsImages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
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
import org.eclipse.ui.forms.widgets.Twistie;

public class ConfigurationStep {
	private static final String DEFAULT_VIDEO_TOOLTIP = Messages.ConfigurationStep_Watch_a_short_introduction_video_online;
	/**
	 * Shared by every instance and created once by getLargeFont, so all step titles reuse it
	 * whatever font later callers pass.
	 */
	private static Font boldFont;

	/**
	 * Listener for a step's image, title and twistie. Hover swaps the step's large image when both
	 * an image widget and the matching descriptor are set. A click toggles compositeToExpand and
	 * shows the enclosing step's disabledMessage when that step is disabled.
	 */
	class SetupTextHyperlinkListener extends HyperlinkAdapter {
		private ImageHyperlink image;
		private final ImageDescriptor largeHoverImage;
		private final ImageDescriptor largeImage;
		private Composite compositeToExpand;
		private Twistie twistie;

		/**
		 * Has no hover descriptors, so linkEntered and linkExited never change an image through
		 * this listener.
		 */
		public SetupTextHyperlinkListener() {
			this(null, null);
		}

		/**
		 * Set only after createControl builds the child area; until then linkActivated and
		 * updateExpansion skip the toggle.
		 */
		public void setCompositeToExpand(Composite compositeToExpand) {
			this.compositeToExpand = compositeToExpand;
		}

		public SetupTextHyperlinkListener(ImageDescriptor largeImage, ImageDescriptor largeHoverImage) {
			this.largeImage = largeImage;
			this.largeHoverImage = largeHoverImage;
		}

		/**
		 * Either argument may be null: a null image turns off hover swapping, and a null twistie
		 * makes updateExpansion do nothing.
		 */
		public void init(ImageHyperlink image, Twistie twistie) {
			this.image = image;
			this.twistie = twistie;
		}

		/**
		 * Shows the hover variant, and linkExited restores the normal image on the same widget.
		 */
		public void linkEntered(HyperlinkEvent e) {
			if (shouldHoverUpdateImage() && largeHoverImage != null && image != null) {
				image.setImage(CommonImages.getImage(largeHoverImage));
				image.redraw();
			}
		}

		public void linkExited(HyperlinkEvent e) {
			if (shouldHoverUpdateImage() && largeImage != null && image != null) {
				image.setImage(CommonImages.getImage(largeImage));
				image.redraw();
			}
		}

		@Override
		public void linkActivated(HyperlinkEvent e) {
			// Flips the current visibility, so a hidden child area becomes visible and the twistie
			// is then set expanded; a disposed composite is skipped.
			if (compositeToExpand != null && !compositeToExpand.isDisposed()) {
				updateCompositeVisibility(compositeToExpand, !compositeToExpand.isVisible());
			}
			updateExpansion();
			// enabled and disabledMessage belong to the enclosing step. A disabled step has no
			// child area, so a click only shows this dialog, and with a null message nothing
			// happens.
			if (!enabled && disabledMessage != null) {
				MessageDialog.openInformation(null, Messages.ConfigurationStep_Tasktop, disabledMessage);
			}
		}

		/**
		 * should hovering over the step update the step's image with the "large hover" version?
		 */
		private boolean shouldHoverUpdateImage() {
			return true;
		}

		/**
		 * Mirrors the composite's visibility on this listener's twistie; the check avoids touching
		 * disposed widgets.
		 */
		protected void updateExpansion() {
			if (twistie != null && !twistie.isDisposed() && compositeToExpand != null
					&& !compositeToExpand.isDisposed()) {
				twistie.setExpanded(compositeToExpand.isVisible());
			}
		}

	}

	private final String name;
	private final String description;
	private final ImageDescriptor largeImage;
	private final ImageDescriptor largeHoverImage;
	private final SetupTextHyperlinkListener imageListener;
	private final SetupTextHyperlinkListener twistieListener;
	private final SetupTextHyperlinkListener textListener;
	/**
	 * Kept in insertion order, which is also the order createSetupActions builds their widgets in.
	 */
	private final List<ConfigurationAction> setupActions = new ArrayList<ConfigurationAction>();
	/**
	 * Set by init; reflow does nothing until the form is set.
	 */
	private ScrolledForm form;
	private Color backgroundColor;
	private Color foregroundColor;
	private TasktopSetupPagePart part;
	/**
	 * Created only for enabled steps, so it stays null when the step is disabled.
	 */
	private Composite childComposite;
	private final String fullVideoUrl;
	private final boolean enabled;
	private final String disabledMessage;
	private final String videoTooltip;
	private IEditorPart editorPart;

	public ConfigurationStep(String name, String description, ImageDescriptor largeImage,
			ImageDescriptor largeHoverImage, String fullVideoUrl, ConfigurationStep previousStep) {
		this(name, description, largeImage, largeHoverImage, fullVideoUrl, null, previousStep);
	}

	public ConfigurationStep(String name, String description, ImageDescriptor largeImage,
			ImageDescriptor largeHoverImage, String fullVideoUrl, String videoToolTip,
			ConfigurationStep previousStep) {
		this(name, description, largeImage, largeHoverImage, fullVideoUrl, videoToolTip, previousStep, true, null);
	}

	/**
	 * A null videoTooltip falls back to DEFAULT_VIDEO_TOOLTIP. With enable false, createControl
	 * builds no child area and the twistie is disabled.
	 */
	public ConfigurationStep(String name, String description, ImageDescriptor largeImage,
			ImageDescriptor largeHoverImage, String fullVideoUrl, String videoTooltip, ConfigurationStep previousStep,
			boolean enable, String disabledMessage) {
		super();
		this.name = name;
		this.description = description;
		this.largeImage = largeImage;
		this.largeHoverImage = largeHoverImage;
		this.fullVideoUrl = fullVideoUrl;
		this.enabled = enable;
		this.disabledMessage = disabledMessage;
		if (videoTooltip == null) {
			this.videoTooltip = DEFAULT_VIDEO_TOOLTIP;
		} else {
			this.videoTooltip = videoTooltip;
		}
		// The title and twistie listeners carry the hover images. The image listener gets none,
		// since the image hyperlink swaps its own picture through setHoverImage.
		this.twistieListener = new SetupTextHyperlinkListener(largeImage, largeHoverImage);
		this.imageListener = new SetupTextHyperlinkListener();
		this.textListener = new SetupTextHyperlinkListener(largeImage, largeHoverImage);
	}

	private SetupTextHyperlinkListener getTwistieListener() {
		return twistieListener;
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

	public void addSetupAction(ConfigurationAction action) {
		setupActions.add(action);
	}

	/**
	 * Returns the live list, so caller changes affect later createControl and completion checks.
	 */
	public List<ConfigurationAction> getSetupActions() {
		return setupActions;
	}

	/**
	 * An empty action list counts as complete.
	 */
	public boolean areAllStepsComplete() {
		for (ConfigurationAction action : setupActions) {
			if (!action.isComplete()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * An empty action list gives false.
	 */
	public boolean areSomeStepsComplete() {
		for (ConfigurationAction action : setupActions) {
			if (action.isComplete()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Precondition: the composite's layout data must be a GridData, or the cast below throws.
	 */
	private void updateCompositeVisibility(Composite compositeToExpand, boolean visible) {
		compositeToExpand.setVisible(visible);
		// All three listeners are updated so the single twistie matches whichever link changed
		// visibility; a listener whose twistie or composite is unset skips the update.
		getTwistieListener().updateExpansion();
		getTextListener().updateExpansion();
		getImageListener().updateExpansion();
		((GridData) compositeToExpand.getLayoutData()).exclude = !visible;
		reflow();
	}

	void reflow() {
		if (form != null && !form.isDisposed()) {
			// Passing true makes the form flush cached sizes, so the changed exclude flag takes
			// effect.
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
	 * Must run before createControl, because the colors, form and part set here are read while
	 * widgets are built and on later toggles.
	 */
	public void init(TasktopSetupPagePart part, IEditorPart editorPart, ScrolledForm form, Color backgroundColor,
			Color foregroundColor) {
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
	 * Uses a four-column grid. The header from createExpandableTopLevelElement comes first; then
	 * two blank cells fill the rest of the second row and the first cell of the third, so the
	 * child area starts in column two and spans two columns.
	 */
	public void createControl(Composite parent, final FormToolkit toolkit) {
		Composite composite = toolkit.createComposite(parent);
		GridLayout gl = new GridLayout(4, false);
		composite.setLayout(gl);
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.CENTER;
		gd.grabExcessVerticalSpace = true;

		createExpandableTopLevelElement(toolkit, composite, getBackgroundColor());

		toolkit.createLabel(composite, " "); //$NON-NLS-1$
		toolkit.createLabel(composite, " "); //$NON-NLS-1$

		if (enabled) {
			childComposite = toolkit.createComposite(composite, SWT.NONE);
			childComposite.setLayout(new GridLayout(2, false));
			childComposite.setBackground(getBackgroundColor());
			GridDataFactory.fillDefaults()
					.indent(50, 0)
					.grab(true, true)
					.span(2, 1)
					.applyTo(childComposite);
			// Hides the area at first, since shouldExpandSection returns false. The listeners have
			// no composite yet, so only this composite changes here.
			updateCompositeVisibility(childComposite, shouldExpandSection());
			createSetupActions(childComposite, toolkit);
			// From here on, each of the three links toggles this same child area.
			getImageListener().setCompositeToExpand(childComposite);
			getTextListener().setCompositeToExpand(childComposite);
			getTwistieListener().setCompositeToExpand(childComposite);
		}
	}

	private boolean shouldExpandSection() {
		return false;
	}

	/**
	 * Each action gets this step and the foreground color before building its controls, in list
	 * order.
	 */
	private void createSetupActions(Composite childComposite, FormToolkit toolkit) {
		for (ConfigurationAction action : getSetupActions()) {
			action.init(this, getForegroundColor());
			action.createControl(childComposite, toolkit);
		}

	}

	private void createExpandableTopLevelElement(final FormToolkit toolkit, Composite composite, Color backgroundColor) {
		// The image spans two rows, so the title row and the description row both sit to its
		// right.
		ImageHyperlink image = toolkit.createImageHyperlink(composite, SWT.NONE);
		image.setImage(CommonImages.getImage(getLargeImage()));
		image.setHoverImage(CommonImages.getImage(getLargeHoverImage()));
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.TOP;
		gd.grabExcessVerticalSpace = true;
		gd.verticalSpan = 2;
		image.setLayoutData(gd);
		image.setBackground(backgroundColor);

		BigTwistie twistie = new BigTwistie(composite, SWT.NONE);
		twistie.setForeground(getForegroundColor());
		twistie.setHoverDecorationColor(toolkit.getHyperlinkGroup().getActiveForeground());
		GridDataFactory.swtDefaults().applyTo(twistie);
		twistie.setExpanded(shouldExpandSection());

		ImageHyperlink featureHyperlink = toolkit.createImageHyperlink(composite, SWT.NONE);
		featureHyperlink.setText(getName());
		featureHyperlink.setUnderlined(false);

		// set bold font
		Font font = featureHyperlink.getFont();
		featureHyperlink.setFont(getLargeFont(font));
		gd = new GridData();
		gd.horizontalAlignment = SWT.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.CENTER;
		gd.grabExcessVerticalSpace = true;
		featureHyperlink.setLayoutData(gd);
		featureHyperlink.setBackground(backgroundColor);
		featureHyperlink.setForeground(getForegroundColor());

		// The image listener gets a twistie but no image, the title listener gets both, and the
		// twistie listener gets only the image. Hovering the title or the twistie therefore swaps
		// the big image, and every click syncs the twistie through updateCompositeVisibility.
		getImageListener().init(null, twistie);
		image.addHyperlinkListener(getImageListener());
		getTextListener().init(image, twistie);
		featureHyperlink.addHyperlinkListener(getTextListener());
		getTwistieListener().init(image, null);
		twistie.addHyperlinkListener(getTwistieListener());
		// A disabled twistie ignores clicks, while the image and title links still show the
		// disabled message.
		if (!enabled) {
			twistie.setEnabled(false);
		}

		toolkit.createLabel(composite, " "); //$NON-NLS-1$
		toolkit.createLabel(composite, " "); //$NON-NLS-1$

		// Zero margins and a 360 pixel width hint hold the wrapped description and the video icon
		// in one fixed-width column.
		Composite descriptionComposite = toolkit.createComposite(composite);
		GridLayout gl = new GridLayout(2, false);
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		descriptionComposite.setLayout(gl);
		gd = new GridData();
		gd.horizontalAlignment = SWT.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.CENTER;
		gd.grabExcessVerticalSpace = true;
		gd.widthHint = 360;
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		descriptionComposite.setLayoutData(gd);
		descriptionComposite.setBackground(backgroundColor);

		Label description = toolkit.createLabel(descriptionComposite, getDescription(), SWT.WRAP);
		description.setForeground(getForegroundColor());
		gd = new GridData();
		gd.horizontalAlignment = SWT.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.CENTER;
		gd.grabExcessVerticalSpace = true;
		description.setBackground(backgroundColor);
		description.setLayoutData(gd);

		if (fullVideoUrl != null) {
			ImageHyperlink videoHyperlink = toolkit.createImageHyperlink(descriptionComposite, SWT.NONE);
			videoHyperlink.setImage(CommonImages.getImage(TasktopCommonsImages.VIDEO));
			videoHyperlink.setToolTipText(videoTooltip);
			videoHyperlink.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent e) {
					// on Linux the video is opened in an external browser
					if (TasktopCommonsUtil.isLinux()) {
						TasktopUrlUiUtil.openUrlInExternal(fullVideoUrl);
					} else {
						TasktopUrlUiUtil.openUrl(fullVideoUrl);
					}

				}
			});
			videoHyperlink.setUnderlined(false);
			gd = new GridData();
			gd.verticalAlignment = SWT.TOP;
			videoHyperlink.setLayoutData(gd);
			videoHyperlink.setBackground(backgroundColor);
		} else {
			// Without a URL, a blank label fills the second column.
			toolkit.createLabel(descriptionComposite, " "); //$NON-NLS-1$
		}
	}

	/**
	 * The first call fixes the font: each FontData of the given font is copied at height 17 with
	 * bold added. Later calls return that cached font whatever font they pass.
	 */
	private static Font getLargeFont(Font font) {
		if (boldFont == null) {
			FontData[] baseData = font.getFontData();
			FontData[] styleData = new FontData[baseData.length];
			for (int i = 0; i < styleData.length; i++) {
				FontData base = baseData[i];
				styleData[i] = new FontData(base.getName(), 17, base.getStyle() | SWT.BOLD);
			}
			boldFont = new Font(font.getDevice(), styleData);
		}
		return boldFont;
	}

	/**
	 * Delegates to the page part and does nothing before init has set it.
	 */
	public void updateAllStepsExpansionStates() {
		if (part != null) {
			part.updateAllStepsExpansionStates();
		}
	}

	/**
	 * Only ever expands, and only when shouldExpandSection returns true.
	 */
	public void updateExpansionState() {
		if (shouldExpandSection()) {
			updateCompositeVisibility(childComposite, true);
		}
	}

	/**
	 * Twistie drawn as a larger triangle in a 16 by 16 inner area, filled with the hover
	 * decoration color, then the decoration color, then the foreground, in that order of
	 * preference.
	 */
	class BigTwistie extends Twistie {

		/**
		 * Triangle vertices as x,y pairs in an 8 by 8 box: onPoints points down for the expanded
		 * state, and offPoints points right for the collapsed one.
		 */
		private final int[] onPoints = new int[] { 0, 4, 8, 4, 4, 8 };
		private final int[] offPoints = new int[] { 2, 0, 2, 8, 6, 4 };

		public BigTwistie(Composite c, int style) {
			super(c, style);
			this.innerWidth = 16;
			this.innerHeight = 16;
		}

		@Override
		protected void paintHyperlink(GC gc) {
			Color bg = null;
			if (hover && getHoverDecorationColor() != null) {
				bg = getHoverDecorationColor();
			} else if (getDecorationColor() != null) {
				bg = getDecorationColor();
			} else {
				bg = getForeground();
			}

			gc.setBackground(bg);

			Point size = getSize();

			// Centers a 16 pixel box; for example, a 24 by 24 twistie gives x = y = 4.
			int x = (size.x - 16) / 2;
			int y = (size.y - 16) / 2;
			int[] data;
			if (isExpanded()) {
				data = translate(onPoints, x, y);
			} else {
				data = translate(offPoints, x, y);
			}
			gc.fillPolygon(data);

			// Restores the GC background to the widget's own after the fill.
			gc.setBackground(getBackground());
		}

		/**
		 * Offsets each pair, then scales it by 1.5; even indexes are x and odd indexes are y. With
		 * x = y = 4, onPoints vertex (8,4) becomes (18,12), because (8+4)*1.5 = 18 and (4+4)*1.5 =
		 * 12.
		 */
		private int[] translate(int[] data, int x, int y) {
			int[] target = new int[data.length];
			for (int i = 0; i < data.length; i += 2) {
				target[i] = (int) ((data[i] + x) * 1.5);
			}
			for (int i = 1; i < data.length; i += 2) {
				target[i] = (int) ((data[i] + y) * 1.5);
			}
			return target;
		}
	}

}
