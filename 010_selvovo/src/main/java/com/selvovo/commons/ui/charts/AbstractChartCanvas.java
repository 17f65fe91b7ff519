package com.selvovo.commons.ui.charts;

import com.selvovo.commons.ui.widgets.MessageHyperlinkCustomDrawer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.chart.device.IDeviceRenderer;
import org.eclipse.birt.chart.exception.ChartException;
import org.eclipse.birt.chart.factory.GeneratedChartState;
import org.eclipse.birt.chart.factory.Generator;
import org.eclipse.birt.chart.factory.RunTimeContext;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.attribute.Bounds;
import org.eclipse.birt.chart.model.attribute.impl.BoundsImpl;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.script.IScriptClassLoader;
import org.eclipse.birt.chart.util.PluginSettings;
import org.eclipse.jface.action.Action;
import org.eclipse.mylyn.internal.tasks.ui.actions.NewTaskAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Main class of Swt Chart, it's responsible for painting chart into a Chart's
 * context GC
 * 
 */
@SuppressWarnings("restriction")
public abstract class AbstractChartCanvas extends Canvas {

	protected IDeviceRenderer render = null;
	protected Chart chart = null;
	private GeneratedChartState state = null;
	protected Image cachedImage = null;
	protected boolean wasBuilt = false;
	protected MessageHyperlinkCustomDrawer chartsCustomDrawer = null;
	protected Action chartOverlayAction;
	protected boolean forceOverlay = false;

	public AbstractChartCanvas(Composite parent, int style) {
		super(parent, style);

		try {
			PluginSettings ps = PluginSettings.instance();
			render = ps.getDevice("dv.SWT"); //$NON-NLS-1$
		} catch (ChartException e) {
			// this should be thrown only if there is an internal Error
			throw new RuntimeException(e);
		}

		// Repaints reuse cachedImage; the chart is rebuilt only when the cache was cleared or the
		// client area no longer matches the image bounds, so resizing rebuilds and plain exposes
		// only copy the image.
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Composite co = (Composite) e.getSource();
				Rectangle rect = co.getClientArea();

				// Remembered so a flip between built and failed can be detected after this paint's
				// build attempt.
				boolean prevWasBuild = wasBuilt;

				// The image is created at the client-area size, so a match in origin and size
				// means the cached picture is still valid.
				if (cachedImage == null || !cachedImage.getBounds().equals(rect)) {
					wasBuilt = buildChart(rect);
				}

				// If was built state was changed, clear out the old custom drawer as we'll need to create a new one to
				// instead tell the user that their charting fu has failed
				if (wasBuilt != prevWasBuild && chartsCustomDrawer != null) {
					chartsCustomDrawer.dispose();
					chartsCustomDrawer = null;
				}

				// Only null when buildChart returned before creating an image, which happens when
				// no renderer was obtained.
				if (cachedImage != null) {
					// we use drawImage with rect size, because render already
					// has built the picture at the right size
					e.gc.drawImage(cachedImage, 0, 0, cachedImage.getBounds().width, cachedImage.getBounds().height, 0,
							0, rect.width, rect.height);
				}

				if (chart instanceof ChartWithAxes) {
					ChartWithAxes c = (ChartWithAxes) chart;
					// Assumes at least one base axis and one series definition on the primary
					// orthogonal axis; get(0) throws on an empty list.
					Object o = c.getPrimaryOrthogonalAxis(c.getPrimaryBaseAxes()[0]).getSeriesDefinitions().get(0);
					SeriesDefinition sd = null;
					if (o instanceof SeriesDefinition) {
						sd = (SeriesDefinition) o;
					}

					//
					// Due to a build failure in this rendering, show custom 'failure' overlay
					//
					if (!wasBuilt) {
						// The drawer is created once and reused on later paints, so its message,
						// image and links stay fixed until wasBuilt flips or the canvas is
						// disposed.
						if (chartsCustomDrawer == null) {
							Map<Action, String> links = new HashMap<Action, String>();
							links.put(new Action() {
								@Override
								public void run() {
									openNoChartsFaqLink();
								}
							}, Messages.AbstractChartCanvas_Learn_more_online);

							chartsCustomDrawer = new MessageHyperlinkCustomDrawer(AbstractChartCanvas.this,
									Messages.AbstractChartCanvas_Failed_to_render_Time_Tracking_Charts,
									getFailureImage(), links, null, 50, 50);
						}
						// The overlay is drawn over the cached chart image; returning skips the
						// no-data overlay below.
						e.gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
						chartsCustomDrawer.paint(e.gc);
						return;
					}

					//
					// Render overlay due to fact that chart data series are not present.
					//
					if (sd != null && (sd.getSeries().isEmpty() || forceOverlay)) {

						// Links are chosen only when the drawer is first created: the caller's
						// overlay action replaces both default links.
						if (chartsCustomDrawer == null) {
							Map<Action, String> links = new HashMap<Action, String>();
							if (chartOverlayAction != null) {
								links.put(chartOverlayAction, chartOverlayAction.getToolTipText());
							} else {

								links.put(new NewTaskAction(),
										Messages.AbstractChartCanvas_Create_and_activate_a_task);
								links.put(new Action() {
									@Override
									public void run() {
										openLearnMoreOnlineLink();
									}
								}, Messages.AbstractChartCanvas_Learn_more_online);
							}

							String message = Messages.AbstractChartCanvas_No_task_activity;
							if (forceOverlay) {
								// A forced overlay shows only the links, since the no-activity
								// text would be wrong while data is present.
								message = ""; //$NON-NLS-1$
							}

							chartsCustomDrawer = new MessageHyperlinkCustomDrawer(AbstractChartCanvas.this, message,
									null, links, null, 50, 50);
						}
						e.gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
						chartsCustomDrawer.paint(e.gc);
						return;
					}
				}

			}

		});

		// Releases the drawer, the renderer and the cached image when the widget is disposed,
		// also when its parent is: SWT then disposes the children without calling their dispose().
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (chartsCustomDrawer != null) {
					chartsCustomDrawer.dispose();
				}
				if (render != null) {
					render.dispose();
				}
				disposeCachedImage();
			}
		});

	}

	/**
	 * Set the action to run when link in the message is clicked.
	 * 
	 * @param action
	 *            The 'linkActivated' action. Passing null clears out the previous action and does nothing.
	 */
	public void setChartOverlayAction(Action action) {
		// Clears links on any existing drawer; new links are only picked up when the drawer is
		// next created.
		clearLinks();
		if (action != null) {
			chartOverlayAction = action;
		} else {
			// A null action becomes a no-op with an empty tooltip, so the default New Task and
			// Learn more links are not offered after this call.
			chartOverlayAction = new Action() {
				@Override
				public void run() {
				}

				@Override
				public String getToolTipText() {
					return ""; //$NON-NLS-1$
				}
			};
		}
	}

	/**
	 * Build Chart
	 * 
	 * @param rect
	 *            The chart canvas's rectangle size
	 * @return true if build was successful, false otherwise.
	 */
	protected boolean buildChart(Rectangle rect) {

		if (render == null) {
			return false;
		}

		// Bounds use the whole control size, while the image uses the client area passed in.
		Point size = getSize();
		Bounds bo = BoundsImpl.create(0, 0, size.x, size.y);
		// scale the bound accord to the output resolution
		int resolution = render.getDisplayServer().getDpiResolution();

		// BIRT lays out in points, 72 per inch; at 96 DPI a 400 px wide control becomes 300
		// points.
		bo.scale(72d / resolution);

		GC gc = null;

		try {
			Generator gr = Generator.instance();
			RunTimeContext rtc = new RunTimeContext();
			// Here the default classloader should be enough.
			rtc.setScriptClassLoader(new IScriptClassLoader() {
				// parentLoader is ignored; classes always come from the loader of this anonymous
				// class.
				public Class<?> loadClass(String className, ClassLoader parentLoader) throws ClassNotFoundException {
					return this.getClass().getClassLoader().loadClass(className);
				}
			});

			// The image is created and cached before building, so a failed build still leaves a
			// cache and is not retried until the size changes or the cache is cleared.
			setCachedImage(new Image(Display.getCurrent(), rect.width, rect.height));

			gc = new GC(cachedImage);

			// The renderer draws into the cached image through this GC, which must be set before
			// render is called.
			render.setProperty(IDeviceRenderer.GRAPHICS_CONTEXT, gc);

			// With no chart the blank image stays cached and the build still counts as successful.
			if (chart != null) {
				state = gr.build(render.getDisplayServer(), chart, bo, null, rtc, null);
				gr.render(render, state);
			}

		} catch (ChartException ex) {

			// This specific GDI+ class-loading failure returns false without logging, leaving the
			// failure overlay to tell the user.
			if (ex.getMessage() != null && ex.getMessage().contains("GDI+") //$NON-NLS-1$
					&& ex.getMessage().contains("NoClassDefFoundError")) { //$NON-NLS-1$
				// Absorb this. This will indicate to the caller that the build has failed. The caller can use this to
				// render a custom message to the end user.
				return false;
			}
			logProblem(ex);
			return false;

		} finally {
			// Only the GC is released; the image stays cached for painting.
			if (gc != null) {
				gc.dispose();
			}
		}
		return true;
	}

	protected abstract void logProblem(ChartException ex);

	/**
	 * Get the image to use when the underlying chart data was failed to render.
	 */
	protected abstract Image getFailureImage();

	/**
	 * Open a link providing further help on why charts didnt render.
	 */
	protected abstract void openNoChartsFaqLink();

	/**
	 * Open link to learn more about charts
	 */
	protected abstract void openLearnMoreOnlineLink();

	public Chart getChart() {
		return chart;
	}

	public void setChart(Chart chart) {
		this.chart = chart;
		// in case we may need to render other then the default chart.type
		this.chart.setType(""); //$NON-NLS-1$
		// Dropping the cache forces a rebuild on the next paint.
		this.setCachedImage(null);
	}

	private void setCachedImage(Image image) {
		// The previous image is disposed before being replaced, so callers never dispose it
		// themselves.
		disposeCachedImage();
		this.cachedImage = image;
	}

	private void disposeCachedImage() {
		if (this.cachedImage != null) {
			this.cachedImage.dispose();
		}
	}

	/**
	 * Valid only after buildChart has built a non-null chart; before that state is null.
	 */
	public Chart getRunTimeModel() {
		return state.getChartModel();
	}

	public IDeviceRenderer getRenderer() {
		return render;
	}

	public void reset() {
		// Forces the next paint to rebuild the chart.
		setCachedImage(null);
	}

	public void clearLinks() {
		if (this.chartsCustomDrawer != null) {
			this.chartsCustomDrawer.clearLinks();
		}
	}

	/**
	 * Some charts would prefer to force an overlay even when data is present.
	 * This is useful for charts relying on data other than series.
	 * 
	 * @param incomingValue
	 *            The updated setting to force overlay.
	 */
	public void setForceOverlay(boolean incomingValue) {
		// Applies when the drawer is next created; the drawer is only recreated when wasBuilt
		// flips.
		this.forceOverlay = incomingValue;
	}

}
