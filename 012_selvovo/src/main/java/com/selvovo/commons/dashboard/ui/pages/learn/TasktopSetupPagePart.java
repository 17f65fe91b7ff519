/*
 * Builds a setup page inside a scrolled form. The form comes from one of two sources: this part
 * can create its own toolkit and form under a parent composite, or it can draw into a managed form
 * supplied by a host. The shared build step lays out the body and asks the configurator for its
 * configuration steps. It initialises each step with this part, the editor, the form and the page
 * colors, then lets the step add its controls to one centred composite. A resize listener repaints
 * a gradient image as the body background, and an optional footer row holds the configurator's
 * logo, a default-page checkbox and a powered-by link. Colors are created lazily from RGB fields,
 * and dispose releases them along with the form when this part created it.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.commons.ui.util.TasktopCommonsUiUtil;
import com.selvovo.internal.commons.dashboard.ui.actions.OpenDashboardPulldownAction;
import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Page part that builds the setup page from the configuration steps of its configurator, with an optional logo
 * footer.
 */
@SuppressWarnings("restriction")
public class TasktopSetupPagePart {
	public static final String ID_EDITOR = "com.selvovo.resources.setup.page";

	/**
	 * The editor tab label
	 */
	public static final String TAB_LABEL = Messages.TasktopSetupPagePart_Learn_Tasktop;

	/**
	 * Default RGB values for the page colors. The setters below replace these values, but the
	 * cached Color fields keep the old value until they are disposed, so a change only shows in
	 * colors created afterwards.
	 */
	private RGB foreground = new RGB(255, 248, 228);

	private RGB background = new RGB(34, 57, 87);

	private RGB gradientStart = new RGB(66, 89, 121);

	private RGB gradientEnd = new RGB(34, 57, 87);

	/**
	 * Each cached Color is built on first use from its RGB field, rebuilt if it has been disposed,
	 * and released in dispose.
	 */
	private Color backgroundColor;

	private Color foregroundColor;

	private Color gradientStartColor;

	private Color gradientEndColor;

	/**
	 * This field is static, so every instance reuses the same hover color as long as it is not
	 * disposed.
	 */
	private static Color activeHoverColor;

	/**
	 * Holds the image most recently painted by the resize listener; the listener disposes the
	 * previous image when it replaces it, and dispose releases the last one.
	 */
	private Image gradientBackgroundImage;

	private final IDashboardEditorInput editorInput;

	private FormToolkit toolkit;

	private ScrolledForm form;

	/**
	 * True only when createFormContent(Composite) built the form; dispose checks it so that a form
	 * supplied by a host is left to its owner.
	 */
	private boolean ownsForm;

	private final IEditorPart editorPart;

	private boolean showFooter = true;

	private final ITasktopSetupPageConfigurator configurator;

	/**
	 * The configurator is read once here; createFormContent calls its methods without a null
	 * check, so the input must supply a non-null configurator.
	 */
	public TasktopSetupPagePart(IEditorPart editorPart, IDashboardEditorInput editorInput) {
		Assert.isNotNull(editorPart);
		Assert.isNotNull(editorInput);
		this.editorPart = editorPart;
		this.editorInput = editorInput;
		configurator = editorInput.getSetupPageConfiguration();
	}

	public ScrolledForm getForm() {
		return form;
	}

	/**
	 * Standalone path: creates a toolkit and scrolled form on the parent's display, wraps the form
	 * in a ManagedForm and reflows it, and takes ownership before building the content.
	 */
	public void createFormContent(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		new ManagedForm(toolkit, form).reflow(true);
		ownsForm = true;
		createFormContent();
	}

	/**
	 * Hosted path: makes a new toolkit from the host toolkit's colors and reuses the host's form
	 * without taking ownership; dispose still disposes this new toolkit.
	 */
	public void createFormContent(IManagedForm managedForm) {
		toolkit = new FormToolkit(managedForm.getToolkit().getColors());
		form = managedForm.getForm();
		ownsForm = false;
		createFormContent();
	}

	/**
	 * Must run only after toolkit and form are set, which both public overloads do before calling
	 * it.
	 */
	protected void createFormContent() {
		toolkit.getHyperlinkGroup().setActiveForeground(getActiveHoverColor());

		GridLayout gl;
		GridData gd;

		// Zero margins and spacing let the step area and footer reach the body edges, so the
		// painted gradient sits directly behind them.
		GridLayout formLayout = new GridLayout();
		formLayout.marginBottom = 0;
		formLayout.marginLeft = 0;
		formLayout.marginHeight = 0;
		formLayout.marginRight = 0;
		formLayout.marginTop = 0;
		formLayout.marginWidth = 0;
		formLayout.verticalSpacing = 0;
		form.getBody().setLayout(formLayout);

		String formText = editorInput.getFormText();
		form.setText(formText);
		toolkit.decorateFormHeading(form.getForm());

		// Content body area

		final Composite composite = toolkit.createComposite(form.getBody(), SWT.MULTI);
		gl = new GridLayout();
		// A 50-pixel top margin pushes the steps down from the form heading, and a 10-pixel bottom
		// margin separates them from the footer.
		gl.marginTop = 50;
		gl.marginBottom = 10;
		composite.setLayout(gl);
		// Centred alignment plus grabbing excess space in both directions keeps the step column in
		// the middle of the body at any window size.
		gd = new GridData();
		gd.horizontalAlignment = SWT.CENTER;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.CENTER;
		gd.grabExcessVerticalSpace = true;
		composite.setLayoutData(gd);
		composite.setBackground(getBackgroundColor());

		areAllStepsComplete();

		gd = new GridData();
		gd.horizontalAlignment = SWT.CENTER;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.CENTER;
		gd.grabExcessVerticalSpace = true;
		composite.setLayoutData(gd);
		composite.setBackground(getBackgroundColor());

		// A null step list leaves the composite empty; otherwise each step is initialised before
		// it creates its controls, in configurator order.
		if (configurator.getConfigurationsSteps() != null) {
			for (ConfigurationStep step : configurator.getConfigurationsSteps()) {
				step.init(this, editorPart, form, getBackgroundColor(), getForegroundColor());
				step.createControl(composite, toolkit);
			}
		}

		// Rebuild the gradient background image whenever the body is resized
		form.getBody().addListener(SWT.Resize, new Listener() {
			// Paints a 1-pixel-wide image as tall as the body, and SWT tiles it across the width.
			// For a height of 400, the first fill covers 365 rows from the top and the second
			// covers the last 35 rows. Each fill sweeps top to bottom from the GC foreground
			// (gradient end) to its background (gradient start). A height of 0 still yields a 1x1
			// image.
			public void handleEvent(Event event) {
				Rectangle rect = form.getBody().getClientArea();
				Image newImage = new Image(Display.getCurrent(), 1, Math.max(1, rect.height));
				GC gc = new GC(newImage);
				gc.setForeground(getGradiantEnd());
				gc.setBackground(getGradiantStart());
				gc.fillGradientRectangle(rect.x, rect.y, 1, Math.max(1, rect.height - 35), true);
				gc.fillGradientRectangle(rect.x, rect.y + Math.max(1, rect.height) - 35, 1, 35, true);
				gc.dispose();
				// The new image is set on the body before the old one is disposed, so the body
				// never refers to a disposed image.
				form.getBody().setBackgroundImage(newImage);
				if (gradientBackgroundImage != null) {
					gradientBackgroundImage.dispose();
				}
				gradientBackgroundImage = newImage;
			}
		});

		ImageDescriptor imageDescriptor = configurator.getLogo();

		if (showFooter() && imageDescriptor != null) {
			Image logo = null;
			if (imageDescriptor != null) {
				logo = CommonImages.getImage(imageDescriptor);
			}

			// Both flags are read once and decide the footer's column count and which controls are
			// created.
			final boolean isPoweredByTasktop = configurator.isPoweredByTasktop();
			final boolean dashboardBundleExsits = TasktopCommonsUtil.bundleExists("com.selvovo.client.dashboard.ui");
			/*
			 * if false the dashboard buttons do not show but still take up slightly blank space so only create footer if
			 * applicable
			 */
			Composite logoComp = toolkit.createComposite(form.getBody());
			GridLayout logoLayout = new GridLayout(1, false);
			logoLayout.marginBottom = 12;
			logoLayout.marginLeft = 30;
			logoLayout.marginHeight = 0;
			logoLayout.marginRight = 20;
			logoLayout.marginTop = 0;
			logoLayout.marginWidth = 0;
			logoLayout.verticalSpacing = 0;

			// Column count: 1 for the logo, +1 if the dashboard bundle exists, +1 if the page is
			// powered-by branded; for example, bundle present and not branded gives 2, logo plus
			// button row.
			logoLayout.numColumns = dashboardBundleExsits ? 2 : 1;
			if (isPoweredByTasktop) {
				logoLayout.numColumns++;
			}
			logoComp.setLayout(logoLayout);
			GridDataFactory.fillDefaults().applyTo(logoComp);

			// A clickable logo hands the click to the configurator; otherwise a label with a
			// single space as text carries the same image.
			if (configurator.canClickDashboardLogo()) {
				final ImageHyperlink tasktopLogoFooter = toolkit.createImageHyperlink(logoComp, SWT.NONE);
				tasktopLogoFooter.setImage(logo);
				tasktopLogoFooter.addHyperlinkListener(new HyperlinkAdapter() {

					@Override
					public void linkActivated(HyperlinkEvent e) {
						configurator.dashboardLogoClicked();
					}
				});
				GridDataFactory.fillDefaults().applyTo(tasktopLogoFooter);

			} else {
				final Label tasktopLogoFooter = toolkit.createLabel(logoComp, " ");
				tasktopLogoFooter.setImage(logo);
				GridDataFactory.fillDefaults().applyTo(tasktopLogoFooter);

			}

			/*
			 * the dashboard bundle is installed
			 */
			if (dashboardBundleExsits && !isPoweredByTasktop) {

				// The button row is created only when the bundle exists and the page is not
				// branded; its two columns hold the checkbox and its text label.
				final Composite buttonComp = toolkit.createComposite(logoComp);
				GridLayoutFactory.fillDefaults().numColumns(2).applyTo(buttonComp);
				GridDataFactory.fillDefaults().grab(true, false).align(SWT.END, SWT.END).applyTo(buttonComp);

				/*
				 * Show dashboard as home page check box
				 */
				final Button showDashboardPageButton = toolkit.createButton(buttonComp, "", SWT.CHECK);
				GridDataFactory.fillDefaults().grab(true, false).align(SWT.END, SWT.END)
						.applyTo(showDashboardPageButton);
				// The checkbox starts checked only when the stored default-page id equals this
				// exact page id string.
				final IPreferenceStore preferenceStore = TasktopCommonsPlugin.getDefault().getPreferenceStore();
				String currentValue = preferenceStore.getString(OpenDashboardPulldownAction.PREF_DEFAULT_PAGE_ID);
				if ("com.selvovo.client.dashbaord.page".equals(currentValue)) {
					showDashboardPageButton.setSelection(true);
				}

				showDashboardPageButton.addSelectionListener(new SelectionListener() {

					// Checking the box stores the page id as the default page, and unchecking
					// stores an empty string; the store is saved right away so the choice
					// persists.
					public void widgetSelected(SelectionEvent e) {
						IPreferenceStore preferenceStore = TasktopCommonsPlugin.getDefault().getPreferenceStore();
						if (showDashboardPageButton.getSelection()) {
							preferenceStore.setValue(OpenDashboardPulldownAction.PREF_DEFAULT_PAGE_ID,
									"com.selvovo.client.dashbaord.page");
						} else {
							preferenceStore.setValue(OpenDashboardPulldownAction.PREF_DEFAULT_PAGE_ID, "");
						}
						TasktopCommonsUiUtil.saveStore(preferenceStore);

					}

					// Default selection needs no separate handling for a checkbox here.
					public void widgetDefaultSelected(SelectionEvent e) {

					}
				});

				// The checkbox is created with empty text, so this label supplies the visible text
				// and is given the page foreground color.
				final Label showDashboardLabel = toolkit.createLabel(buttonComp,
						Messages.TasktopSetupPagePart_Dont_Show_This_Page);
				showDashboardLabel.setForeground(getForegroundColor());
				GridDataFactory.fillDefaults().grab(false, false).align(SWT.END, SWT.END)
						.applyTo(showDashboardLabel);

			}

			/*
			 * Powered by Tasktop brand
			 */
			if (isPoweredByTasktop) {
				logoComp.setLayout(logoLayout);

				GridDataFactory.fillDefaults().applyTo(logoComp);
				// The powered-by link fills the last footer column, is aligned to the
				// bottom-right, and opens the "home" redirect URL when clicked.
				final ImageHyperlink poweredByTasktopLogoFooter = toolkit.createImageHyperlink(logoComp, SWT.NONE);
				poweredByTasktopLogoFooter.setImage(TasktopCommonsImages
						.getImage(TasktopCommonsImages.DASHBOARD_POWERED_BY_TASKTOP_LOGO));

				poweredByTasktopLogoFooter.addHyperlinkListener(new HyperlinkAdapter() {

					@Override
					public void linkActivated(HyperlinkEvent e) {
						TasktopUrlUiUtil.openRedirectUrl("home"); //$NON-NLS-1$
					}
				});
				GridDataFactory.fillDefaults().grab(true, false).align(SWT.END, SWT.END)
						.applyTo(poweredByTasktopLogoFooter);

			}
		}

		TasktopCommonsUiUtil.setBackground(form.getBody(), null);

		// Reflow after all children exist so that the scrolled form recomputes its size and scroll
		// bars.
		form.reflow(true);
	}

	/**
	 * Returns true when there are no steps or when every step reports completion, and stops at the
	 * first incomplete step.
	 */
	private boolean areAllStepsComplete() {
		if (configurator.getConfigurationsSteps() != null) {
			for (ConfigurationStep step : configurator.getConfigurationsSteps()) {
				if (!step.areAllStepsComplete()) {
					return false;
				}
			}
		} else {
			return true;
		}
		return true;
	}

	/**
	 * Recreates the color if it was disposed, so a part rebuilt after dispose gets a live color
	 * again.
	 */
	private Color getBackgroundColor() {
		if (backgroundColor == null || backgroundColor.isDisposed()) {
			backgroundColor = new Color(Display.getDefault(), background);
		}
		return backgroundColor;
	}

	private Color getForegroundColor() {
		if (foregroundColor == null || foregroundColor.isDisposed()) {
			foregroundColor = new Color(Display.getCurrent(), foreground);
		}
		return foregroundColor;
	}

	private Color getGradiantStart() {
		if (gradientStartColor == null || gradientStartColor.isDisposed()) {
			gradientStartColor = new Color(Display.getCurrent(), gradientStart);
		}
		return gradientStartColor;
	}

	private Color getActiveHoverColor() {
		if (activeHoverColor == null || activeHoverColor.isDisposed()) {
			activeHoverColor = new Color(Display.getCurrent(), 147, 183, 75);
		}
		return activeHoverColor;
	}

	private Color getGradiantEnd() {
		if (gradientEndColor == null || gradientEndColor.isDisposed()) {
			gradientEndColor = new Color(Display.getCurrent(), gradientEnd);
		}
		return gradientEndColor;
	}

	/**
	 * Asks each step to refresh its expansion state; with no steps it does nothing.
	 */
	public void updateAllStepsExpansionStates() {
		if (configurator.getConfigurationsSteps() != null) {
			for (ConfigurationStep step : configurator.getConfigurationsSteps()) {
				step.updateExpansionState();
			}
			return;
		}	
	}

	/**
	 * The toolkit is disposed only while it still has colors. The gradient image and the four
	 * cached instance colors are released, and the form only when this part created it.
	 */
	public void dispose() {
		if (toolkit != null && toolkit.getColors() != null) {
			toolkit.dispose();
		}
		if (gradientBackgroundImage != null) {
			gradientBackgroundImage.dispose();
		}
		if (foregroundColor != null) {
			foregroundColor.dispose();
		}
		if (backgroundColor != null) {
			backgroundColor.dispose();
		}
		if (gradientStartColor != null) {
			gradientStartColor.dispose();
		}
		if (gradientEndColor != null) {
			gradientEndColor.dispose();
		}
		if (ownsForm && form != null) {
			form.dispose();
		}
	}

	public RGB getForeground() {
		return foreground;
	}

	public void setForeground(RGB foreground) {
		this.foreground = foreground;
	}

	public RGB getBackground() {
		return background;
	}

	public void setBackground(RGB background) {
		this.background = background;
	}

	public RGB getGradientStart() {
		return gradientStart;
	}

	public void setGradientStart(RGB gradientStart) {
		this.gradientStart = gradientStart;
	}

	public RGB getGradientEnd() {
		return gradientEnd;
	}

	public void setGradientEnd(RGB gradientEnd) {
		this.gradientEnd = gradientEnd;
	}

	/**
	 * The footer is built only inside createFormContent, so this must be called before then to
	 * take effect.
	 */
	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	public boolean showFooter() {
		return this.showFooter;
	}

}
