/*
 * Base class for a branding. Subclasses supply the names, gradient colors, a flag and a base URL,
 * and this class turns fixed image file names under that base URL into SWT images. Each image
 * field holds an ImageDescriptor built during construction. The getters create the Image on first
 * use and cache it in one ImageRegistry shared by all brandings. A null base URL gives the JFace
 * missing-image descriptor instead of an error.
 */
package com.selvovo.sync.studio.ui.branding;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public abstract class SyncBranding implements Cloneable {
	/**
	 * Static and created on first use, so all instances share one registry.
	 */
	private static ImageRegistry imageRegistry;
	
	/**
	 * These initializers call create, and through it the subclass's getBaseUrl, while the object
	 * is still being constructed.
	 */
	private final ImageDescriptor logo24x24 = create("logo-24x24.png");
	private final ImageDescriptor logo32x32 = create("logo-32x32.png");
	private final ImageDescriptor logo48x48 = create("logo-48x48.png");
	private final ImageDescriptor logo64x64 = create("logo-64x64.png");
	private final ImageDescriptor logo128x128 = create("logo-128x128.png");
	private final ImageDescriptor icon = create("icon.ico");
	private final ImageDescriptor activeSyncLogo16x16 = create("activeSyncLogo-16x16.png");
	private final ImageDescriptor aboutLogo = create("aboutLogo.png");
	private final ImageDescriptor backgroundLogo = create("backgroundLogo.png");
	private final ImageDescriptor quickStartLogo = create("quickStartLogo.png");

	private static ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
		}
		return imageRegistry;
	}
	
	private static Image getImage(ImageDescriptor imageDescriptor) {
		ImageRegistry imgRegistry = getImageRegistry();
		// The key is the decimal string of the descriptor's hashCode. On a miss the image is
		// created and stored, so repeated getter calls return the same Image.
		Image image = imgRegistry.get(Integer.toString(imageDescriptor.hashCode()));
		if (image == null) {
			image = imageDescriptor.createImage();
			imgRegistry.put(Integer.toString(imageDescriptor.hashCode()), image);
		}
		return image;
	}

	public abstract String getName();
	public abstract String getApplicationName();
	
	public Image getLogo24x24() {
		return getImage(logo24x24);
	}
	
	public Image getLogo32x32() {
		return getImage(logo32x32);
	}
	
	public Image getLogo48x48() {
		return getImage(logo48x48);
	}
	
	public Image getLogo64x64() {
		return getImage(logo64x64);
	}
	
	public Image getLogo128x128() {
		return getImage(logo128x128);
	}
	
	public Image getIcon() {
		return getImage(icon);
	}
	
	public Image getActiveSyncLogo16x16() {
		return getImage(activeSyncLogo16x16);
	}
	
	public Image getAboutLogo() {
		return getImage(aboutLogo);
	}
	
	public Image getBackgroundLogo() {
		return getImage(backgroundLogo);
	}
	
	public Image getQuickStartLogo() {
		return getImage(quickStartLogo);
	}
	
	public abstract Color getBackgroundGradientStart();
	public abstract Color getBackgroundGradientEnd();

	/**
	 * True only when getName equals the default name constant in BrandingUtils.
	 */
	public boolean isDefault() {
		return BrandingUtils.DEFAULT_BRANDING_NAME.equals(getName());
	}
	
	public abstract boolean isPoweredByTasktop();

	protected abstract URL getBaseUrl();

	private URL createImageFileURL(String name) throws MalformedURLException  {
		if (getBaseUrl() == null) {
			// A null base is reported as MalformedURLException so that create handles both
			// failures in one catch.
			throw new MalformedURLException();
		}
		// The name is resolved relative to the base: a base ending in "/images/" plus "icon.ico"
		// gives ".../images/icon.ico", while a base without a trailing slash has its last segment
		// replaced.
		return new URL(getBaseUrl(), name);
	}
	
	protected ImageDescriptor create(String name) {
		try {
			return ImageDescriptor.createFromURL(createImageFileURL(name));
		} catch (MalformedURLException e) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
	

	@Override
	public SyncBranding clone() {
		try {
			// Object.clone makes a shallow copy, so the clone shares its descriptor fields with
			// the original.
			return (SyncBranding) super.clone();
		} catch (CloneNotSupportedException e) {
			// Should not occur because this class implements Cloneable; it is wrapped unchecked so
			// clone needs no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
