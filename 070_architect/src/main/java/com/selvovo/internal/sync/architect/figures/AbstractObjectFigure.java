/*
 * Rounded-rectangle base figure for one model object. Its label text, images, status text and
 * tooltip all come from ArchitectLabelProvider for that object. The constructor stores the object
 * and then calls the overridable build followed by update, so subclasses shape the figure in
 * build. The build helpers add children in call order to a grid layout, so the order in which a
 * subclass calls them sets where they appear.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.internal.sync.architect.ui.ArchitectLabelProvider;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractObjectFigure extends RoundedRectangle implements IObjectFigure {

	protected final Object object;
	protected Label iconLabel;
	protected Image icon;
	protected Label titleLabel;
	/**
	 * Created only by buildStatusIcon; update dereferences it, so a subclass's build must call
	 * buildStatusIcon before the constructor reaches update.
	 */
	protected Label statusIcon;

	public AbstractObjectFigure(Object object) {
		GridLayout manager = new GridLayout();
		setLayoutManager(manager);
		// Assigned before build, since the build helpers query the provider through getObject.
		this.object = object;

		build();
		update();
	}

	/**
	 * Gray filled box with a one-column grid, icon row above text row, and 12 by 12 corners.
	 */
	public void buildSimpleFigure() {
		GridLayout manager = new GridLayout(1, false);
		setLayoutManager(manager);

		updateColors();
		buildIcon();
		buildLabel();

		setCornerDimensions(new Dimension(12, 12));
	}

	public void buildLabel() {
		Label label = new Label();
		label.setText(ArchitectLabelProvider.INSTANCE.getText(getObject()));
		label.setForegroundColor(ColorConstants.black);
		add(label);
	}

	public void updateColors() {
		setOutline(true);
		setFill(true);
		setOpaque(true);
		setBackgroundColor(ColorConstants.lightGray);
		setForegroundColor(ColorConstants.black);
	}

	protected void build() {
		setFill(false);
		setOutline(false);
		setOpaque(false);
	}

	protected void buildTitle() {
		String label = getLabelText();

		// Adds the title at most once, and not at all when the provider has no text for the
		// object.
		if (titleLabel == null && label != null) {
			titleLabel = new Label();
			titleLabel.setOpaque(false);

			add(titleLabel);

			titleLabel.setText(label);
			titleLabel.setForegroundColor(ColorConstants.white);
		}
	}

	protected void buildIcon() {
		// If no image is found, iconLabel stays null, so a later call looks again.
		if (iconLabel == null) {
			icon = getIcon();

			if (icon != null) {
				iconLabel = new Label();
				iconLabel.setIcon(icon);

				iconLabel.setOpaque(true);
				iconLabel.setIconAlignment(SWT.LEFT);
				iconLabel.setIconTextGap(4);

				add(iconLabel);
			}
		}
	}

	protected void buildStatusIcon() {
		statusIcon = new Label();
	}

	protected Image getIcon() {
		ImageDescriptor image = getImage();

		if (image != null) {
			return CommonImages.getImage(image);
		}

		return null;
	}

	@Override
	public void update() {
		// The tooltip is replaced only when the provider returns one, so a null tooltip leaves any
		// earlier tooltip in place.
		statusIcon.setIcon(ArchitectLabelProvider.INSTANCE.getStatusImage(getObject(), "16"));

		String statusTooltip = ArchitectLabelProvider.INSTANCE.getStatusTooltip(getObject());
		if (statusTooltip != null) {
			statusIcon.setToolTip(new Label(statusTooltip));
		}
	}

	public String getLabelText() {
		return ArchitectLabelProvider.INSTANCE.getText(getObject());
	}

	protected String getStatusText() {
		return ArchitectLabelProvider.INSTANCE.getStatusText(getObject());
	}

	protected ImageDescriptor getImage() {
		return ArchitectLabelProvider.INSTANCE.getImageDescriptor(getObject(), "32");
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		return super.getPreferredSize(wHint, hHint);
	}

	@Override
	public Object getObject() {
		return object;
	}

	@Override
	public boolean isConnection() {
		return false;
	}

}
