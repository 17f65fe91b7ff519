/*
 * Shows the quick start welcome page: a centred branding logo above read-only, wrapping welcome
 * text set in a font 25 percent larger than the default. The larger font is created once when the
 * class loads and is shared by every instance of the page.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.selvovo.sync.studio.ui.branding.BrandingUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class QuickStartWelcomePage extends WizardPage {

	/**
	 * Must be created on the UI thread because createScaledFont uses Display.getCurrent(); if the
	 * class loads on another thread, the work is posted to the default display and the field stays
	 * null until that runnable runs.
	 */
	private static Font largeFont = null;
	static {
		if (Display.getCurrent() != null) {
			init();
		} else {
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					init();
				}
			});
		}
	}
	
	private static void init() {
		largeFont = createScaledFont(1.25f);
	}

	private static Font createScaledFont(float factor) {
		Font defaultFont = JFaceResources.getFontRegistry().get(JFaceResources.DEFAULT_FONT);
		FontData[] defaultFontData = defaultFont.getFontData();
		FontData[] newFontData = new FontData[defaultFontData.length];
		for (int i = 0; i < defaultFontData.length; i++) {
			FontData baseData = defaultFontData[i];
			// Each font entry keeps its name and style, and only its height is scaled and rounded:
			// with factor 1.25, height 9 becomes 11 (11.25 rounded) and height 10 becomes 13 (12.5
			// rounded up).
			newFontData[i] = new FontData(baseData.getName(), Math.round(baseData.getHeight() * factor),
					baseData.getStyle());
		}
		return new Font(Display.getCurrent(), newFontData);
	}

	protected QuickStartWelcomePage() {
		super(Messages.QuickStartWelcomePage_Tasktop_Sync_Quick_Start);
		setTitle(Messages.QuickStartWelcomePage_Tasktop_Sync_Quick_Start);
		setDescription(Messages.QuickStartWelcomePage_Welcome_to_the_quick_start_wizard);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().equalWidth(true).applyTo(composite);

		Label image = new Label(composite, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).grab(true, false).applyTo(image);
		image.setImage(BrandingUtils.getBranding().getQuickStartLogo());

		Text text = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		// If largeFont is still null, SWT gives the control its default font.
		text.setFont(largeFont);
		// Matching the composite background makes the read-only text area look like part of the
		// page rather than an input field.
		text.setBackground(composite.getBackground());
		// The 200-pixel width hint stops the wrapping text from requesting its full unwrapped
		// width when the wizard is sized.
		GridDataFactory.fillDefaults().hint(200, SWT.DEFAULT).grab(true, true).applyTo(text);
		text.setText(Messages.QuickStartWelcomePage_Welcome_text);

		setControl(composite);
	}

}
