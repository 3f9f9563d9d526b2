package lorviza.gui;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws 3D edges.
 */
public class FxHelper {

	/** A raised edge round the rectangle. */
	public static void drawHeight(Graphics g, int x, int y, int w, int h) {
		g.setColor(Color.lightGray);
		g.draw3DRect(x, y, w - 1, h - 1, true);
	}

	/** A sunken edge round the rectangle. */
	public static void drawDepth(Graphics g, int x, int y, int w, int h) {
		g.setColor(Color.lightGray);
		g.draw3DRect(x, y, w - 1, h - 1, false);
	}
}
