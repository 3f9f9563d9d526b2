/*
 * Reads applet parameters as colors, booleans, strings, ints or star-separated lists, falling back
 * to the caller's default when a parameter is absent or fails to parse.
 */
package lorviza.chess.pgnview;

import java.applet.Applet;
import java.awt.Color;
import java.util.StringTokenizer;

public class AppletUtils {
	public static Color getColorParameter(Applet app, String parName, int defVal) {
		// Parsed in base 16, so "FF0000" yields 0xFF0000, red.
		int colval = getIntParameter(app, parName, defVal, 16);
		return new Color(colval);
	}

	public static boolean getBooleanParameter(Applet app,
											  String parName,
											  boolean defVal){
		String s = getStringParameter(app, parName, "" + defVal);
		// Any other text, such as "1" or "on", reads as false.
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y");
	}

	public static String getStringParameter(Applet app, String parName, String defVal) {
		String v;
		try {
			v = app.getParameter(parName);
			if (v == null)v = defVal;
		} catch (Exception e){
			v = defVal;
		}
		return v;
	}

	public static int parseStarredParameter(Applet app, String parName,
											String[] arr, String defStr) {
		StringTokenizer st;
		try {
			st = new StringTokenizer(app.getParameter(parName), "*");
			int i = 0;
			// Tokens beyond the array's capacity are ignored, so "a*b*c" into a two-slot array
			// returns 2.
			while (st.hasMoreTokens() && i < arr.length) {
				arr[i++] = st.nextToken();
			}
			return i;
		} catch (Exception e) {
			// parameter missing: fall back to the default
			arr[0] = defStr;
			// An empty default is still stored, but the count returned is 0.
			return defStr.length() > 0 ? 1 : 0;
		}
	}

	public static int getIntParameter(Applet	app, String parName, int defVal,
									  int radix)
	{
		int val;
		try {
			// A missing parameter or non-numeric text throws and yields the default.
			val = Integer.parseInt(app.getParameter(parName), radix);
		} catch (Exception e) {
			val = defVal;
		}
		return val;
	}
}
