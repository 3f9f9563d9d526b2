/*
 * Turns mouse callbacks into two flags, over and pressed, that paint reads to pick which image to
 * draw; each callback changes a flag and then repaints. A press sets pressed, and a release sends
 * the action only while that flag is still set. Leaving the button clears both flags, so dragging
 * out of it before letting go cancels the click.
 */
package lorviza.gui;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A button drawn from images: the normal image, the over image while the
 * mouse is over it and the pressed image while it is held. A click sends an
 * ActionEvent whose source is the button.
 */
public class ImageButton2 extends Canvas implements MouseListener {

	private Image normalImage;
	private Image overImage;
	private Image pressedImage;
	private boolean over = false;
	private boolean pressed = false;
	private ActionListener actionListener;

	public ImageButton2() {
		addMouseListener(this);
	}

	public ImageButton2(Image normal, Image over, Image pressed) {
		this();
		normalImage = normal;
		overImage = over;
		pressedImage = pressed;
	}

	public void setNormalImage(Image img) {
		normalImage = img;
		repaint();
	}

	public void setOverImage(Image img) {
		overImage = img;
		repaint();
	}

	public void setPressedImage(Image img) {
		pressedImage = img;
		repaint();
	}

	public void addActionListener(ActionListener l) {
		// AWTEventMulticaster.add returns the other argument when one side is null, so the first
		// listener is stored as is and later ones are chained behind it.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void paint(Graphics g) {
		// Pressed takes precedence over hover: with both flags true the pressed image is chosen,
		// and with neither the normal one.
		Image img = pressed ? pressedImage : (over ? overImage : normalImage);
		if (img != null) {
			// The image is stretched to the canvas's current size, not drawn at its own size.
			g.drawImage(img, 0, 0, getSize().width, getSize().height, this);
		}
	}

	public void mouseEntered(MouseEvent e) {
		over = true;
		repaint();
	}

	public void mouseExited(MouseEvent e) {
		over = false;
		// Clearing pressed here is what makes a release outside the button send no action.
		pressed = false;
		repaint();
	}

	public void mousePressed(MouseEvent e) {
		pressed = true;
		repaint();
	}

	public void mouseReleased(MouseEvent e) {
		// This guard drops a release whose press was cancelled by the mouse leaving the button.
		if (!pressed) {
			return;
		}
		pressed = false;
		repaint();
		if (actionListener != null) {
			// The command string is empty, so listeners can tell buttons apart only by the event's
			// source.
			actionListener.actionPerformed(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, ""));
		}
	}

	public void mouseClicked(MouseEvent e) {
	}
}
