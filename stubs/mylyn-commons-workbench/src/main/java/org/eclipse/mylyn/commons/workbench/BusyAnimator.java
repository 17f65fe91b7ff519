/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.BusyAnimator (not served): while started, cycles a
 * client's image through a few frames (the original image shaded) and puts the original back when stopped.
 */
package org.eclipse.mylyn.commons.workbench;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class BusyAnimator {

	/** What shows the animated image. */
	public interface IBusyClient {

		Image getImage();

		void setImage(Image image);
	}

	private static final int DELAY = 90;

	private final IBusyClient client;

	private Image original;

	private Image[] frames;

	private int frame;

	private boolean running;

	public BusyAnimator(IBusyClient client) {
		this.client = client;
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
		original = client.getImage();
		final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		if (original != null && frames == null) {
			frames = new Image[4];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = new Image(display, original.getBounds());
				GC gc = new GC(frames[i]);
				gc.drawImage(original, 0, 0);
				gc.setAlpha(40 * (i + 1));
				gc.setBackground(display.getSystemColor(org.eclipse.swt.SWT.COLOR_WIDGET_NORMAL_SHADOW));
				gc.fillRectangle(original.getBounds());
				gc.dispose();
			}
		}
		display.timerExec(DELAY, new Runnable() {
			public void run() {
				if (!running || frames == null) {
					return;
				}
				client.setImage(frames[frame++ % frames.length]);
				display.timerExec(DELAY, this);
			}
		});
	}

	public void stop() {
		running = false;
		if (original != null) {
			client.setImage(original);
		}
		if (frames != null) {
			for (Image image : frames) {
				image.dispose();
			}
			frames = null;
		}
	}
}
