package lorviza.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

/**
 * A label that is a link: a click shows its address in the target window of
 * the applet's browser.
 */
public class AUrlLabel extends Label implements MouseListener {

	private Applet applet;
	private String url;
	private String target;

	public AUrlLabel(String text, int alignment) {
		super(text, alignment);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		addMouseListener(this);
	}

	/**
	 * Set the address to show, in which window, and the applet whose context
	 * shows it.
	 */
	public void setTarget(Applet app, String url, String target) {
		this.applet = app;
		this.url = url;
		this.target = target;
	}

	/** Set the colour of the text. */
	public void setNormalColor(Color color) {
		setForeground(color);
	}

	public void mouseClicked(MouseEvent e) {
		try {
			applet.getAppletContext().showDocument(new URL(url), target);
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
