/*
 * Stands in for the browser page. As AppletStub and AppletContext it serves parameters by
 * lower-cased name and the page URL as both bases, and it records status text and requested
 * documents in lists the tests read. open() builds a PgnView inside a Frame and waits for its
 * loader thread. field() reads private fields by reflection so tests can reach controls and state.
 * Static helpers build PGN text, square indexes and key and mouse events.
 */
package lorviza.chess.pgnview;

import static org.junit.Assert.assertNull;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Plays the browser's part for the tests: a page in a folder with its params, and what the
 * applet shows in the status line or asks the browser to open.
 */
class Page implements AppletStub, AppletContext {
	/**
	 * This is the folder that write() fills and that the page URL points into, so relative file
	 * names resolve here.
	 */
	final File dir;
	final URL url;
	final Map<String, String> params = new HashMap<String, String>();
	/**
	 * These lists hold each showStatus text and each showDocument call as "url target", in call
	 * order.
	 */
	final List<String> statuses = new Vector<String>();
	final List<String> documents = new Vector<String>();
	PgnView view;
	private Frame frame;

	Page(File dir, String... nameValues) throws Exception {
		this(dir, new File(dir, "page.html").toURI().toURL(), nameValues);
	}

	Page(File dir, URL url, String... nameValues) {
		this.dir = dir;
		this.url = url;
		// Arguments come in name, value pairs, and an odd count reads past the end of the array.
		// Names are lower-cased here and in getParameter, so lookup ignores case.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i].toLowerCase(), nameValues[i + 1]);
		}
	}

	/** A game in PGN; extraTags are whole lines. */
	static String game(String white, String extraTags, String moves, String result) {
		// Tags come first, then one blank line, then the moves followed by the result and the
		// blank line that ends the game.
		return "[Event \"E\"]\n[Site \"S\"]\n[Round \"1\"]\n[White \"" + white
				+ "\"]\n[Black \"B\"]\n[Result \"" + result + "\"]\n" + extraTags + "\n"
				+ moves + " " + result + "\n\n";
	}

	/** The text as PgnFileLoader hands it on: lines joined by spaces, a blank line a newline. */
	static String joined(String pgn) {
		StringBuffer sb = new StringBuffer();
		// The -1 limit keeps trailing empty strings, so "a\nb\n\n" gives "a", "b", "", "" and
		// joins to "a b " followed by two newlines.
		String[] lines = pgn.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			sb.append(lines[i]).append(lines[i].length() == 0 ? '\n' : ' ');
		}
		return sb.toString();
	}

	static int sq(String square) {
		// a8 is 0 and the index runs along a rank and then down the board: e2 is 4 + 8 * 6 = 52,
		// and h1 is 7 + 56 = 63.
		return (square.charAt(0) - 'a') + 8 * ('8' - square.charAt(1));
	}

	File write(String name, String text) throws Exception {
		// ISO-8859-1 turns each char below 256 into a single byte, so the file holds the text byte
		// for byte.
		return write(name, text.getBytes("ISO-8859-1"));
	}

	File write(String name, byte[] bytes) throws Exception {
		File f = new File(dir, name);
		OutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return f;
	}

	/** Puts the applet hidden in a window, as a browser does, calls init(), shows it, waits for the file. */
	PgnView open() throws Exception {
		view = new PgnView();
		view.setStub(this);
		// The frame is never shown. addNotify gives it and the applet native peers, without which
		// AWT's createImage returns null.
		frame = new Frame();
		frame.setLayout(null);
		frame.add(view);
		view.setBounds(0, 0, 640, 450);
		// The applet stays hidden while init runs and is shown afterwards, so layout and painting
		// happen only once its controls exist.
		view.setVisible(false);
		frame.addNotify();
		view.init();
		view.setVisible(true);
		waitLoaded();
		return view;
	}

	void waitLoaded() throws Exception {
		PgnFileLoader loader = (PgnFileLoader) field(view, "fileLoader");
		// Polls every 25 ms for at most 200 rounds, about five seconds, until the loader has no
		// thread left.
		for (int i = 0; i < 200 && loader.getLoadThread() != null; i++) {
			Thread.sleep(25);
		}
		assertNull("still loading", loader.getLoadThread());
	}

	void close() {
		view.stop();
		frame.dispose();
	}

	PgnLayout layout() throws Exception {
		return (PgnLayout) field(view, "ctrls");
	}

	ChessBoard board() throws Exception {
		return layout().getBoard();
	}

	void key(int code, int modifiers) {
		// Calls the handler directly, so the key has been fully handled on the test thread before
		// this returns.
		view.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, modifiers, code,
				KeyEvent.CHAR_UNDEFINED));
	}

	static void mouse(Component c, int id, int x, int y, int modifiers) {
		c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, x, y, 1, false));
	}

	/** Presses and releases the mouse on the component, as a click does. */
	static void click(Component c) {
		mouse(c, MouseEvent.MOUSE_PRESSED, 1, 1, MouseEvent.BUTTON1_MASK);
		mouse(c, MouseEvent.MOUSE_RELEASED, 1, 1, MouseEvent.BUTTON1_MASK);
	}

	static Object field(Object o, String name) throws Exception {
		// Walks from the object's class up to Object, so private fields declared in a superclass
		// are found too. A name missing all the way up is rethrown at Object.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	// AppletStub

	public boolean isActive() {
		return true;
	}

	/**
	 * Both bases are the page URL, so names relative to either one resolve inside dir.
	 */
	public URL getDocumentBase() {
		return url;
	}

	public URL getCodeBase() {
		return url;
	}

	public String getParameter(String name) {
		return params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext

	public Image getImage(URL u) {
		return Toolkit.getDefaultToolkit().getImage(u);
	}

	public void showStatus(String status) {
		statuses.add(status);
	}

	public void showDocument(URL u) {
		// A showDocument call without a target is recorded with "_self".
		showDocument(u, "_self");
	}

	public void showDocument(URL u, String target) {
		documents.add(u + " " + target);
	}

	public AudioClip getAudioClip(URL u) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return null;
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}
}
