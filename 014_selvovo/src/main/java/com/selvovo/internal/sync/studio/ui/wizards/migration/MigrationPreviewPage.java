/*
 * Shows a fixed, read-only preview of what the upgrade will change, as four stacked message texts
 * in one column, and adds nothing to the wizard's state.
 */
package com.selvovo.internal.sync.studio.ui.wizards.migration;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.widgets.Composite;

public class MigrationPreviewPage extends WizardPage {

    protected MigrationPreviewPage(String pageName) {
        super(pageName);
        setTitle(pageName);
        setDescription(Messages.MigrationPreviewPage_Description);
    }

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().margins(10, 5).applyTo(composite);

        // A wrapped StyledText with the page background and no caret reads as a label. The same
        // setup is repeated for each block below.
        StyledText overviewOfChanges = new StyledText(composite, SWT.WRAP);
        overviewOfChanges.setText(Messages.MigrationPreviewPage_Changes);
        overviewOfChanges.setBackground(composite.getBackground());
        overviewOfChanges.setCaret(null);
        // The 300-pixel width hint makes the text wrap at that width instead of widening the page
        // to the full message length.
        GridDataFactory.fillDefaults().hint(300, SWT.DEFAULT).grab(true, false).applyTo(overviewOfChanges);

        // This text is not wrapped, so each line of the change list stays a single bulleted entry.
        StyledText changesList = new StyledText(composite, SWT.NONE);
        changesList.setText(Messages.MigrationPreviewPage_ChangeList);
        changesList.setBackground(composite.getBackground());
        changesList.setCaret(null);
        StyleRange style = new StyleRange();
        // The 40-pixel glyph width reserves the indent in which each bullet is drawn.
        style.metrics = new GlyphMetrics(0, 0, 40);
        // Bullets the first six lines. The ChangeList message needs at least six lines, because
        // StyledText rejects a bullet range beyond its line count.
        changesList.setLineBullet(0, 6, new Bullet(style));
        GridDataFactory.fillDefaults().hint(300, SWT.DEFAULT).grab(true, false).applyTo(changesList);

        StyledText generalProblems = new StyledText(composite, SWT.WRAP);
        generalProblems.setText(Messages.MigrationPreviewPage_GeneralProblems);
        generalProblems.setBackground(composite.getBackground());
        generalProblems.setCaret(null);
        GridDataFactory.fillDefaults().hint(300, SWT.DEFAULT).grab(true, false).applyTo(generalProblems);

        StyledText clickNext = new StyledText(composite, SWT.WRAP);
        clickNext.setText(Messages.MigrationPreviewPage_ClickNextToProceed);
        clickNext.setBackground(composite.getBackground());
        clickNext.setCaret(null);
        GridDataFactory.fillDefaults().hint(300, SWT.DEFAULT).grab(true, false).applyTo(clickNext);

        setControl(composite);
    }
}
