package lorviza.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Gives an image at another size.
 */
public class ImageResizer {

	/** The image drawn scaled into an image that the component creates. */
	public static Image resizeNormal(Image img, int width, int height,
			Component c) {
		Image result = c.createImage(width, height);
		Graphics g = result.getGraphics();
		g.drawImage(img, 0, 0, width, height, c);
		g.dispose();
		return result;
	}

	/** The image scaled without a component, its transparency kept. */
	public static Image resizeForButton(Image img, int width, int height) {
		BufferedImage result = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = result.getGraphics();
		g.drawImage(img, 0, 0, width, height, null);
		g.dispose();
		return result;
	}
}
