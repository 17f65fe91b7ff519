/*
 * Paints a message, an optional image and a column of underlined link texts onto an SWT control,
 * and runs a link's Action when the mouse is released over it. Each paint, triggered when
 * handleEvent receives a Paint event, recomputes the link rectangles and hands them to the
 * per-link click adapters and to the shared move listener, which act only on those rectangles. The
 * move listener shows a hand cursor while the pointer is over any link. An optional tester can
 * hide the content, which also clears the rectangles. Cleanup runs once, either on an explicit
 * dispose or when the control is disposed.
 */
package com.selvovo.commons.ui.widgets;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.mylyn.commons.ui.compatibility.CommonColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class MessageHyperlinkCustomDrawer implements Listener {

	/**
	 * Hand cursor created by the move listener; this class owns it and disposes it when it is
	 * replaced, reset or disposed.
	 */
	private Cursor customCursor;

	private final Control control;

	private final String message;

	/**
	 * One click adapter per non-null action; its key set sets which links paint, and
	 * ConcurrentHashMap iteration order is unspecified, so link rows need not follow the caller's
	 * map order.
	 */
	private final Map<Action, LinkMouseAdapter> clickListeners = new ConcurrentHashMap<Action, LinkMouseAdapter>();

	private final LinkMouseMoveListener moveListener = new LinkMouseMoveListener();

	/**
	 * Private copy of the caller's action-to-label map, so later changes to the caller's map do
	 * not alter what is drawn.
	 */
	private final Map<Action, String> links;

	private final Image image;

	private final MessageHyperlinkCustomDrawerPropertyTester tester;

	private final int xOffset;

	/**
	 * A value of -1 makes calculateVerticalOffset place the text below the last visible tree item
	 * instead of at a fixed offset.
	 */
	private final int yOffset;

	/**
	 * Makes dispose run its cleanup only once, since it can be called both directly and from the
	 * control's dispose listener.
	 */
	private boolean disposed;

	public static final int DEFAULT_OFFSET = 7;

	class LinkMouseMoveListener implements MouseMoveListener {
		/**
		 * Link rectangles from the latest paint; null means no link is currently hoverable.
		 */
		private Set<Rectangle> bounds;

		public void setBounds(Set<Rectangle> bounds) {
			this.bounds = bounds;
		}

		public void mouseMove(MouseEvent e) {
			if (tester == null || tester.shouldShowLinks(control)) {
				if (bounds != null) {
					for (Rectangle linkBounds : bounds) {
						// The first rectangle containing the pointer wins; the cursor is only
						// created when ours is not already showing, so moving within a link
						// creates no new cursors.
						if (linkBounds.contains(e.x, e.y)) {
							// cursor needs to be set
							if (!hasCustomCursorSet()) {
								if (customCursor != null && !customCursor.isDisposed()) {
									customCursor.dispose();
								}
								customCursor = new Cursor(e.display, SWT.CURSOR_HAND);
								control.setCursor(customCursor);
							}
							return;
						}
					}
				}
			}

			// Reached when the pointer is outside every link or links are hidden; the cursor is
			// only reset if ours is still the control's cursor.
			if (hasCustomCursorSet()) {
				// cursor needs to be unset
				resetCursor(e);
			}
		}

		private boolean hasCustomCursorSet() {
			// Returns false if anything else has since replaced the control's cursor, so that
			// cursor is left alone.
			if (customCursor == null || customCursor.isDisposed() || control == null || control.isDisposed()
					|| !customCursor.equals(control.getCursor())) {
				return false;
			}
			return true;
		}

		private void resetCursor(MouseEvent e) {
			if (customCursor != null && !customCursor.isDisposed()) {
				customCursor.dispose();
			}
			customCursor = null;
			control.setCursor(null);
		}
	}

	class LinkMouseAdapter extends MouseAdapter {
		/**
		 * Set by paint; null before the first paint and after links are hidden or cleared, which
		 * disables clicks.
		 */
		private Rectangle bounds;

		private final Action action;

		public LinkMouseAdapter(Action action) {
			Assert.isNotNull(action);
			this.action = action;
		}

		public void setBounds(Rectangle bounds) {
			this.bounds = bounds;
		}

		public Rectangle getBounds() {
			return bounds;
		}

		public void mouseUp(MouseEvent e) {
			if (tester == null || tester.shouldShowLinks(control)) {
				// The source check ignores events from other controls; any mouse button triggers
				// the action.
				if (bounds != null && e.getSource() == control) {
					if (bounds.contains(e.x, e.y)) {
						action.run();
					}
				}
			}
		}

	}

	public MessageHyperlinkCustomDrawer(final Control controlToDrawOn, final String message, final Image image,
			final Map<Action, String> links, final MessageHyperlinkCustomDrawerPropertyTester tester) {
		// Both offsets are DEFAULT_OFFSET here, so this constructor never uses the
		// below-last-tree-item placement.
		this(controlToDrawOn, message, image, links, tester, DEFAULT_OFFSET, DEFAULT_OFFSET);
	}

	public MessageHyperlinkCustomDrawer(final Control controlToDrawOn, final String message, final Image image,
			final Map<Action, String> links, final MessageHyperlinkCustomDrawerPropertyTester tester, final int xOffset,
			final int yOffset) {
		this.control = controlToDrawOn;
		this.image = image;
		this.message = message;
		final Map<Action, String> map = new ConcurrentHashMap<Action, String>();
		map.putAll(links);
		this.links = map;

		this.tester = tester;
		this.xOffset = xOffset;
		this.yOffset = yOffset;

		for (Action linkAction : links.keySet()) {
			if (linkAction != null) {
				LinkMouseAdapter adapter = new LinkMouseAdapter(linkAction);
				clickListeners.put(linkAction, adapter);
				// Each adapter is registered directly on the control, so dispose and clearLinks
				// must remove them again.
				control.addMouseListener(adapter);
			}
		}
		control.addMouseMoveListener(moveListener);

		// Ties this drawer's cleanup to the control's lifetime.
		control.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		});
	}

	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.Paint:
			paint(event.gc);
		}
	}

	public void paint(GC gc) {
		if (control != null && !control.isDisposed() && (tester == null || tester.shouldShowLinks(control))) {

			int currentYOffset = calculateVerticalOffset();
			// Clears stale rectangles before redrawing, so the hand cursor does not react to old
			// positions.
			moveListener.setBounds(null);

			int imageXOffset = 0;
			if (image != null) {
				gc.drawImage(image, xOffset, currentYOffset);
				imageXOffset = image.getBounds().width;
			}
			gc.drawText(message, xOffset + imageXOffset + 5, currentYOffset);

			gc.setForeground(CommonColors.HYPERLINK_WIDGET);
			Set<Rectangle> boundsList = new HashSet<Rectangle>();

			// Starting at 1 puts the first link one row below the message.
			int i = 1;
			for (Action action : clickListeners.keySet()) {
				LinkMouseAdapter clickListener = clickListeners.get(action);
				String linkMessage = links.get(action);

				int fontHeight = gc.getFontMetrics().getHeight() + 2;
				int x = xOffset + imageXOffset + 5;
				// Rows are spaced fontHeight + 1 apart: with a 15-pixel line, fontHeight is 17, so
				// link 1 sits at offset 18 and link 2 at 36, underlined 15 pixels below each row's
				// top.
				int y = currentYOffset + (fontHeight + 1) * i;
				gc.drawText(linkMessage, x, y);

				gc.drawLine(x, y + fontHeight - 2, x + gc.textExtent(linkMessage).x, y + fontHeight - 2);
				Rectangle linkBounds = new Rectangle(x, y, gc.textExtent(linkMessage).x, gc.textExtent(linkMessage).y);
				clickListener.setBounds(linkBounds);
				boundsList.add(linkBounds);
				i++;
			}

			moveListener.setBounds(boundsList);

		} else {
			// Hidden content must not stay clickable, so every adapter's rectangle is dropped.
			moveListener.setBounds(null);
			for (LinkMouseAdapter clickListener : clickListeners.values()) {
				clickListener.setBounds(null);
			}
		}
	}

	/**
	 * Calculate the vertical offset where the message control will paint if the
	 * default offset was not passed in at construction time. Default paints the
	 * message below the last visible item.
	 * 
	 * @return the vertical offset
	 */
	private int calculateVerticalOffset() {

		int currentYOffset = yOffset;
		if (currentYOffset == -1) {
			if (control instanceof Tree) {
				Tree tree = (Tree) control;
				TreeItem[] items = tree.getItems();
				int numItems = tree.getItemCount();
				if (numItems > 0) {
					// this is the bottom of the last visible node in the tree.
					TreeItem treeItem = findLastItem(items[numItems - 1]);
					// For example, a last visible item with y 40 and height 18 gives 58, plus
					// DEFAULT_OFFSET gives 65.
					currentYOffset = treeItem.getBounds().y + treeItem.getBounds().height;
					currentYOffset += DEFAULT_OFFSET;
				} else {
					// no items to display, offset from the top.
					currentYOffset = DEFAULT_OFFSET;
				}
			} else {
				// Not a tree, offset from the top.
				currentYOffset = DEFAULT_OFFSET;
			}
		}
		return currentYOffset;
	}

	/**
	 * Return the last visible item at or below the given item, descending
	 * recursively into expanded items.
	 * 
	 * @param treeItem
	 *            the TreeItem to use to determine painting offset
	 * @return the last visible item
	 */
	private TreeItem findLastItem(TreeItem treeItem) {
		// Descends only into expanded items that have children; collapsed or leaf items are the
		// last visible row.
		if (treeItem != null && treeItem.getItemCount() > 0 && treeItem.getExpanded()) {
			return findLastItem(treeItem.getItems()[treeItem.getItemCount() - 1]);
		} else {
			return treeItem;
		}
	}

	public void dispose() {
		if (disposed) {
			return;
		}
		// Set before cleanup so a re-entrant call from the dispose listener returns at once.
		disposed = true;

		// dispose custom cursor if set.
		if (customCursor != null && !customCursor.isDisposed()) {
			customCursor.dispose();
		}

		// reset hover and click listeners
		for (LinkMouseAdapter clickListener : clickListeners.values()) {
			clickListener.setBounds(null);
			// Removing listeners from an already disposed SWT widget would throw, so removal is
			// skipped then.
			if (!control.isDisposed()) {
				control.removeMouseListener(clickListener);
			}
		}
		if (!control.isDisposed()) {
			control.removeMouseMoveListener(moveListener);
		}
	}

	/**
	 * Clears all links and their click listeners.
	 */
	public void clearLinks() {
		// Removes the click listeners and empties the maps, so the next paint draws no links.
		for (LinkMouseAdapter clickListener : clickListeners.values()) {
			clickListener.setBounds(null);
			if (!control.isDisposed()) {
				control.removeMouseListener(clickListener);
			}
		}
		// Until the next paint, the hover cursor stops reacting; the drawn text stays until the
		// control is redrawn.
		moveListener.setBounds(null);
		links.clear();
		clickListeners.clear();
	}
}
