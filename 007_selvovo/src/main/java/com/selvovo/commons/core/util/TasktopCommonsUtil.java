package com.selvovo.commons.core.util;

import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;

import java.util.Dictionary;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.internal.tasks.core.ITaskJobFactory;
import org.eclipse.mylyn.internal.tasks.core.ITaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryModel;
import org.osgi.framework.Bundle;

/**
 * Provides static utility methods
 * 
 */
public class TasktopCommonsUtil {

	private static final String BUNDLE_ID_RESOURCES_UI = "com.selvovo.resources.ui";

	private static final String BUNDLE_ID_SYNC_CORE = "com.selvovo.sync.core";

	public static final String PROPERTY_USER_HOME = "user.home";

	private static final String ENV_VAR_USERPROFILE = "USERPROFILE";

	/**
	 * Product variants
	 */
	public enum Product {
		RCP_IA("com.selvovo.internalaccess.application.ui.product"),

		RCP_ERICSSON("com.selvovo.ericsson.application.ui.product"),

		RCP("com.selvovo.ui.application.product"),

		RCP_ENTERPRISE("com.selvovo.ui.application.enterprise.product"),

		RCP_VS("com.selvovo.ui.application.vs.product"),

		RCP_SYNC("com.selvovo.sync.ui.application.product"),

		RCP_COMPANION("com.selvovo.vs.companion.application.ui.product"),

		HP_RCP_COMPANION("com.hp.qc.vs.companion.application.ui.product"),

		CA_RCP_COMPANION("com.ca.vision.vs.companion.application.ui.product"),

		SERENA_RCP_COMPANION("com.selvovo.serena.vs.companion.application.ui.product"),

		V1_RCP_COMPANION("com.versionone.vs.companion.application.ui.product"),

		CA_RCP_SYNC("com.ca.vision.sync.ui.application.product"),

		IRISE_RCP_SYNC("com.selvovo.products.irise.sync.ui.application.product"),
		
		IBM_RCP_SYNC("com.selvovo.ibm.sync.ui.application.product"),

        SERENA_RCP_SYNC("com.selvovo.serena.sync.ui.application.product"),

        WHITEHAT_RCP_SYNC("com.selvovo.whitehat.sync.ui.application.product"),

        JAMA_RCP_SYNC("com.selvovo.jama.sync.ui.application.product"),

        TOSCA_RCP_SYNC("com.selvovo.products.tosca.sync.ui.application.product");

		private final String id;

		Product(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}

		public boolean hasId(String id) {
			return this.id.equals(id);
		}
	}

	/**
	 * RCP products
	 */
	private static final Product[] RCP_PRODUCTS = { Product.RCP, Product.RCP_ENTERPRISE, Product.RCP_VS, Product.RCP_IA,
			Product.RCP_ERICSSON };

	/**
	 * Both isDevRcp and isOEM read this list.
	 */
	private static final Product[] OEM_RCP_PRODUCTS = { Product.RCP_COMPANION, Product.HP_RCP_COMPANION,
			Product.CA_RCP_COMPANION, Product.SERENA_RCP_COMPANION, Product.V1_RCP_COMPANION };

	public static final Product[] SYNC_PRODUCTS = { Product.RCP_SYNC };

	private static final Product[] OEM_SYNC_PRODUCTS = { Product.CA_RCP_SYNC, Product.IBM_RCP_SYNC,
		 Product.IRISE_RCP_SYNC, Product.SERENA_RCP_SYNC , Product.WHITEHAT_RCP_SYNC, Product.JAMA_RCP_SYNC,
	     Product.TOSCA_RCP_SYNC};

	public static final String RCP_SYNC_APPLICATION_ID = "com.selvovo.sync.ui.application.application";

	/**
	 * When set, this replaces the platform product in getProductId and in every check built on it.
	 */
	private static Product forcedProduct;

	/**
	 * Utility method for identifying vista or windows 7
	 */
	public static boolean isVistaOr7() {
		// Exact match on os.name, so any other Windows release returns false.
		if (System.getProperty("os.name").equals("Windows Vista") || System.getProperty("os.name").equals("Windows 7")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true if running on Windows.
	 */
	public static boolean isWindows() {
		return Platform.getOS().equals(Platform.OS_WIN32);
	}

	public static boolean isX86() {
		return Platform.getOSArch().equals(Platform.ARCH_X86);
	}

	public static boolean isMacOsX() {
		return Platform.getOS().equals(Platform.OS_MACOSX);
	}

	public static boolean isLinux() {
		return Platform.getOS().equals(Platform.OS_LINUX);
	}

	public static boolean isSolaris() {
		return Platform.getOS().equals(Platform.OS_SOLARIS);
	}

	/**
	 * Returns true if the given product id belongs to one of the RCP or OEM RCP products.
	 */
	public static boolean isDevRcp(String productId) {
		// A null id never matches, because hasId uses equals.
		for (Product product : RCP_PRODUCTS) {
			if (product.hasId(productId)) {
				return true;
			}
		}

		for (Product product : OEM_RCP_PRODUCTS) {
			if (product.hasId(productId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if running in the RCP shell.
	 */
	public static boolean isRcp() {
		if (isDevRcp(getProductId())) {
			return true;
		}
		// Sync products also count as RCP.
		return isSync();
	}

	/**
	 * Returns the identifier for the current product.
	 */
	public static String getProductId() {
		if (forcedProduct != null) {
			return forcedProduct.getId();
		} else {
			IProduct product = Platform.getProduct();
			if (product != null && product.getId() != null) {
				return product.getId();
			}
			// Null when there is no product or it has no id. The product checks then all return
			// false.
			return null;
		}
	}

	public static ITaskList getTaskList() {
		return TasktopCommonsCoreInternal.getTaskList();
	}

	public static IRepositoryModel getRepositoryModel() {
		return TasktopCommonsCoreInternal.getRepositoryModel();
	}

	public static TaskDataManager getTaskDataManager() {
		return TasktopCommonsCoreInternal.getTaskDataManager();
	}

	public static TaskActivityManager getTaskActivityManager() {
		return TasktopCommonsCoreInternal.getTaskActivityManager();
	}

	public static IRepositoryManager getRepositoryManager() {
		return TasktopCommonsCoreInternal.getRepositoryManager();
	}

	public static ITaskJobFactory getTaskJobFactory() {
		return TasktopCommonsCoreInternal.getTaskJobFactory();
	}

	/**
	 * Convert strings into string.string tokens, where each token is compared using String.compareTo except that tokens
	 * that are parsed to numbers are compared numerically.
	 */
	public static int compareStringsWithNumbersIgnoringWhitespace(String label1, String label2) {
		// Splits on runs of whitespace. Leading whitespace gives an empty first token.
		String[] words1 = label1.split("\\s+");
		String[] words2 = label2.split("\\s+");
		// If the token counts differ, the whole labels are compared as plain strings, whitespace
		// included.
		if (words1.length != words2.length) {
			return label1.compareTo(label2);
		}
		for (int i = 0; i < words1.length; i++) {
			int result = 0;
			String word1 = words1[i];
			String word2 = words2[i];
			Long number1 = null;
			Long number2 = null;
			// number2 is parsed only if number1 parsed. The tokens are compared as numbers only
			// when both parse, so "10" against "x" is a string comparison.
			try {
				number1 = Long.parseLong(word1);
				number2 = Long.parseLong(word2);
			} catch (NumberFormatException e) {
				// do nothing
			}
			if (number1 != null && number2 != null) {
				// "item 10" against "item 9" is positive here, where plain string order would give
				// a negative.
				result = number1.compareTo(number2);
			} else {
				result = word1.compareTo(word2);
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	public static String getUserProfileDirectory() {
		// On Windows a non-empty USERPROFILE wins. Everywhere else, and as the fallback, user.home
		// is used.
		if (Platform.getOS().equals(Platform.OS_WIN32)) {
			String userProfile = System.getenv(ENV_VAR_USERPROFILE);
			if ((userProfile != null) && (userProfile.length() > 0)) {
				return userProfile;
			}
		}
		return System.getProperty(PROPERTY_USER_HOME);
	}

	/**
	 * Return true if the Tasktop UI is in the classpath, meaning Tasktop is installed. Can also return true if Sync is
	 * in the classpath.
	 */
	public static boolean isTasktopInstalled() {
		// Either bundle being present is enough.
		if (Platform.getBundle(BUNDLE_ID_RESOURCES_UI) != null || Platform.getBundle(BUNDLE_ID_SYNC_CORE) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if running an OEM version of rcp or sync.
	 */
	public static boolean isOEM() {
		for (Product product : OEM_RCP_PRODUCTS) {
			if (product.hasId(getProductId())) {
				return true;
			}
		}

		for (Product product : OEM_SYNC_PRODUCTS) {
			if (product.hasId(getProductId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return true if the brand is appropriate for Serena sync.
	 * 
	 * @return boolean
	 */
	public static boolean isSerenaSync() {
		return Product.SERENA_RCP_SYNC.hasId(getProductId());
	}

    /**
     * Return true if the brand is appropriate for IBM sync.
     *
     * @return boolean
     */
    public static boolean isIBMSync() {
        return Product.IBM_RCP_SYNC.hasId(getProductId());
    }

	public static String getProductName() {

		if (org.eclipse.core.runtime.Platform.getProduct() != null) {
			return org.eclipse.core.runtime.Platform.getProduct().getName();
		}
		// Localized fallback, used when no product is defined.
		return Messages.TasktopCommonsUtil_Tasktop_Dev;
	}

	/**
	 * Returns true if the given bundle id currently maps to a bundle that is present in the system.
	 * 
	 * @param id
	 *            a non-null bundle id.
	 */
	public static boolean bundleExists(String id) {
		// A null id fails the assertion instead of reaching Platform.getBundle.
		Assert.isNotNull(id);
		if (Platform.getBundle(id) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Determine a version based on the input and the version of the given bundle, if it is active or resolved.
	 * 
	 * @param defaultVersion
	 * @param bundle
	 */
	public static String getMaintenanceVersion(String defaultVersion, Bundle bundle) {
		String eclipseVersion = defaultVersion;

		// Only active or resolved bundles are read. Every other case returns defaultVersion
		// unchanged.
		if (bundle != null && (bundle.getState() == Bundle.ACTIVE || bundle.getState() == Bundle.RESOLVED)) {
			Dictionary<String, String> headers = bundle.getHeaders();

			if (headers != null) {
				eclipseVersion = headers.get("Bundle-Version");
				// A missing or empty Bundle-Version header keeps the default.
				if (eclipseVersion == null || eclipseVersion.length() == 0) {
					eclipseVersion = defaultVersion;
				} else {
					// Keeps at most the first three dot-separated parts. "3.8.2.qualifier" gives
					// "3.8.2", "3.8" stays "3.8", and "3" stays "3".
					String[] parts = eclipseVersion.split("\\.");
					StringBuilder version = new StringBuilder();
					for (int i = 0; i < parts.length; i++) {
						version.append(parts[i]);
						if ((i == 0 && parts.length >= 2) || (i == 1 && parts.length >= 3)) {
							version.append(".");
						}
						if ((i == 1 && parts.length < 3) || i == 2) {
							break;
						}
					}
					eclipseVersion = version.toString();
				}
			}
		}

		return eclipseVersion;
	}

	/**
	 * Returns true if running a sync version of rcp.
	 */
	public static boolean isSync() {
		for (Product product : SYNC_PRODUCTS) {
			if (product.hasId(getProductId())) {
				return true;
			}
		}

		for (Product product : OEM_SYNC_PRODUCTS) {
			if (product.hasId(getProductId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears a product forced with {@link #setForcedProduct(Product)}.
	 */
	public static void clearForcedProduct() {
		forcedProduct = null;
	}

	/**
	 * Allows one to force which product is being used.
	 * 
	 * @param product
	 */
	public static void setForcedProduct(Product product) {
		// Null is rejected. Use clearForcedProduct to remove an override.
		Assert.isNotNull(product);
		forcedProduct = product;
	}
}
