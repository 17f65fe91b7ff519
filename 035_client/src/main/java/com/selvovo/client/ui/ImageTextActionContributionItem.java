/*
 * Places an action on a toolbar as a push ToolItem that shows both its image and its text. fill
 * creates the item once, takes images from the action's descriptor or a browser-tab fallback, and
 * wires selection to run the action. update then sets the text, trimmed by shortenText to five
 * times the image width unless truncation is turned off.
 */
package com.selvovo.client.ui;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPage;

/**
 * An action contribution item that displays an action with both text and image being visible.
 */
public class ImageTextActionContributionItem extends ContributionItem {

	/**
	 * The workbench page; or <code>null</code> if none.
	 */
	private IWorkbenchPage workbenchPage;

	private Action action;

	private ToolItem toolItem = null;

	private Image image, disabledImage;

	/**
	 * When false, shortenText returns the text unchanged.
	 */
	private boolean trucateText = true;

	private static final String ellipsis = "..."; //$NON-NLS-1$

	public ImageTextActionContributionItem(Action action, IWorkbenchPage workbenchPage) {
		super(action.getId());
		this.action = action;
		this.workbenchPage = workbenchPage;
	}

	public ImageTextActionContributionItem(Action action, IWorkbenchPage workbenchPage, boolean truncateText) {
		this(action, workbenchPage);
		this.trucateText = truncateText;
	}

	public boolean isEnabled() {
		return action.isEnabled();
	}

	/**
	 * Clears the references to images, page and action once the superclass has disposed.
	 */
	@Override
	public void dispose() {
		super.dispose();
		this.image = null;
		this.disabledImage = null;
		this.workbenchPage = null;
		this.action = null;
	}

	public void fill(ToolBar parent, int index) {
		// A second fill, or a null or disposed toolbar, does nothing, so each item owns at most
		// one ToolItem.
		if (toolItem != null) {
			return;
		}
		if (parent == null || parent.isDisposed()) {
			return;
		}
		// A negative index appends the item at the end of the toolbar.
		if (index >= 0) {
			toolItem = new ToolItem(parent, SWT.PUSH, index);
		} else {
			toolItem = new ToolItem(parent, SWT.PUSH);
		}

		if (image == null || image.isDisposed()) {
			createImage();
		}
		if (disabledImage == null || disabledImage.isDisposed()) {
			createDisabledImage();
		}

		toolItem.setImage(image);
		toolItem.setDisabledImage(disabledImage);
		// Enabled state is read only here; update changes the text alone.
		toolItem.setEnabled(isEnabled());
		toolItem.setToolTipText(action.getToolTipText());
		toolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				select();
			}
		});
		// Storing this as data lets code holding the ToolItem reach its contribution item.
		toolItem.setData(this);
		// Must run after setImage, because shortenText measures against the item's image width.
		update();
	}

	private void createDisabledImage() {
		ImageDescriptor imageDescriptor = getImageDescriptor();
		if (imageDescriptor != null) {
			disabledImage = TasktopImages.getDisabledImage(imageDescriptor);
		} else {
			disabledImage = TasktopImages.getDisabledImage(TasktopImages.BROWSER_TAB);
		}
	}

	private void createImage() {
		ImageDescriptor imageDescriptor = getImageDescriptor();
		if (imageDescriptor != null) {
			image = TasktopImages.getImage(imageDescriptor);
		} else {
			image = TasktopImages.getImage(TasktopImages.BROWSER_TAB);
		}
	}

	private ImageDescriptor getImageDescriptor() {
		return action.getImageDescriptor();
	}

	/**
	 * Runs the contributed action.
	 */
	public void select() {
		action.run();
	}

	public void update() {
		if (toolItem != null && !toolItem.isDisposed()) {
			toolItem.setText(shortenText(action.getText(), toolItem));
		}
	}

	/**
	 * Returns the workbench page for this contribution item, or <code>null</code> if there is none.
	 */
	IWorkbenchPage getPage() {
		return workbenchPage;
	}

	ToolItem getToolItem() {
		return toolItem;
	}

	/**
	 * For a 16-pixel-wide image the limit is 80 pixels.
	 */
	static int getMaxWidth(Image image) {
		return image.getBounds().width * 5;
	}

	/**
	 * @return null if the text is null or the toolItem has been disposed
	 */
	protected String shortenText(String textValue, ToolItem item) {

		if (!trucateText) {
			return textValue;
		}

		if (textValue == null || toolItem == null || toolItem.isDisposed()) {
			return null;
		}
		String returnText = textValue;
		GC gc = new GC(item.getParent());

		int maxWidth = getMaxWidth(item.getImage());

		// Text as wide as the limit or wider is cut: prefixes are tried from longest to shortest
		// with "..." appended, and the first one narrower than the limit wins; if none fits, the
		// full text stays. With an 80-pixel limit, a 120-pixel label is shortened until prefix
		// plus ellipsis measures under 80.
		if (gc.textExtent(textValue).x >= maxWidth) {
			for (int i = textValue.length(); i > 0; i--) {
				String test = textValue.substring(0, i);
				test = test + ellipsis;
				if (gc.textExtent(test).x < maxWidth) {
					returnText = test;
					break;
				}
			}
		}
		// The GC holds a native resource and is disposed before returning.
		gc.dispose();
		return returnText;
	}

	public Action getAction() {
		return action;
	}

}
