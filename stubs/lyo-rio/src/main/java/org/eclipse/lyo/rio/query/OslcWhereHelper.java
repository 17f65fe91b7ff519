// Stand-in for Lyo RIO's OslcWhereHelper: only its parse failure, which 001_com declares.
package org.eclipse.lyo.rio.query;

public class OslcWhereHelper {
	public static class OslcWhereParseException extends Exception {
		private static final long serialVersionUID = 1L;

		public OslcWhereParseException(String message) {
			super(message);
		}
	}
}
