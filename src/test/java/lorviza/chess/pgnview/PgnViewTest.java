/*
 * Drives a real PgnView through Page on a display. Each test writes PGN files into a temporary
 * folder and opens the applet. It then sends key, mouse, menu and list events straight to
 * components and checks the lists, labels, board square values, painted pixels, status texts and
 * documents requested. Private state is read through Page.field, and after any action that loads a
 * file the test calls waitLoaded before checking. Every opened page is kept in pages and closed
 * after the test.
 */
package lorviza.chess.pgnview;

import static lorviza.chess.pgnview.Page.click;
import static lorviza.chess.pgnview.Page.field;
import static lorviza.chess.pgnview.Page.game;
import static lorviza.chess.pgnview.Page.mouse;
import static lorviza.chess.pgnview.Page.sq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lorviza.gui.AUrlLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test for each thing the applet does, started as a browser starts it, then its error paths. */
public class PgnViewTest {
	/**
	 * With Up or Down this mask switches to the previous or next file. With Left or Right it jumps
	 * to the first or last position.
	 */
	private static final int CTRL = InputEvent.CTRL_DOWN_MASK;
	/**
	 * There are two games. The first has clock tags, a comment on each white move and a variation.
	 * The second takes its clocks from a Time tag and is unfinished.
	 */
	private static final String GAMES = game("A", "[WhiteClock \"1:00\"]\n[BlackClock \"2:00\"]\n",
			"1. e4 {good} e5 (1... c5) 2. Nf3 {develop} Nc6", "1-0")
			+ game("C", "[Time \"(0:10/0:20)\"]\n", "1. d4 d5", "*");
	/** en passant at the 5th half-move, promotion at the 9th, castling at the end */
	private static final String SPECIAL = game("W", "", "1. e4 a6 2. e5 d5 3. exd6 Nf6 4. dxc7 e6 "
			+ "5. cxb8=Q Rxb8 6. Nf3 Bd6 7. Bc4 O-O 8. O-O", "1-0");

	/**
	 * Each test gets a fresh folder, so files one test writes never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private java.util.List<Page> pages = new Vector<Page>();

	@Before
	public void needsADisplay() {
		// Skips, rather than fails, every test when there is no display, since a Frame cannot be
		// made then.
		assumeFalse("no display: run under xvfb-run", GraphicsEnvironment.isHeadless());
	}

	@After
	public void closePages() {
		// Each applet is stopped and its frame disposed, even when the test failed partway.
		for (Page p : pages) {
			p.close();
		}
	}

	/** A page in the test's folder with the text in today.pgn, loaded when file2load is missing. */
	private Page page(String pgn, String... params) throws Exception {
		Page p = new Page(folder.getRoot(), params);
		p.write("today.pgn", pgn);
		pages.add(p);
		return p;
	}

	/** A page of the custom layout layout.txt (moves canvas, clocks, files list on one click). */
	private Page customPage(String pgn, String... params) throws Exception {
		Page p = page(pgn, params);
		p.params.put("gui", getClass().getResource("layout.txt").toString());
		return p;
	}

	/** A page beside web/index.html, with its files and images. */
	private Page webPage(String... params) throws Exception {
		// The path is resolved against the working directory, so these tests must run where the
		// web folder is.
		Page p = new Page(new File("web").getAbsoluteFile(), params);
		pages.add(p);
		return p;
	}

	private static MenuItem item(Menu menu, String label) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem m = menu.getItem(i);
			// An item can be matched by its visible label or by its component name, as "G0" and
			// "F2" are found.
			if (label.equals(m.getLabel()) || label.equals(m.getName())) {
				return m;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	private static void choose(MenuItem m) {
		// The event is delivered straight to the item's listeners, as a user's menu choice would
		// be.
		m.dispatchEvent(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, m.getLabel()));
	}

	private static void check(CheckboxMenuItem m, boolean state) {
		// The state is set first because setState fires no event, and the listener reads the
		// item's state.
		m.setState(state);
		m.dispatchEvent(new ItemEvent(m, ItemEvent.ITEM_STATE_CHANGED, m,
				state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	private static void pick(List list, int index) {
		// select() alone fires no ItemEvent, so the event is sent by hand with the index as its
		// item.
		list.select(index);
		list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED,
				Integer.valueOf(index), ItemEvent.SELECTED));
	}

	private static BufferedImage paint(Component c) {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		// The image starts out all black. The colour set here is only the first drawing colour
		// that paint receives.
		g.setColor(Color.black);
		c.paint(g);
		return img;
	}

	private static int rgb(BufferedImage img, int x, int y) {
		// Drops the alpha byte, so results compare with plain 0xRRGGBB values and with 0 for
		// black.
		return img.getRGB(x, y) & 0xffffff;
	}

	@Test
	public void openThePageWithTodayPgnByDefault() throws Exception {
		Page p = page(GAMES);
		p.open();
		PgnLayout l = p.layout();
		assertEquals(2, l.getGamesList().getItemCount());
		assertEquals("1. A - B : 1-0", l.getGamesList().getItem(0));
		// The unfinished second game lists its last moves and "*", while the finished first game
		// shows only its result.
		assertEquals("2. C - B : 1. d4 d5 *", l.getGamesList().getItem(1));
		assertEquals("  A - B ( E , Round 1 ) : 1-0", l.getEventLabel().getText());
		assertEquals("1. e4            e5", ((List) l.getMovesList()).getItem(0));
		assertEquals(18, p.board().getSquareValue(sq("e2")));
	}

	@Test
	public void compressedFilesByExtensionAndByZipMethod() throws Exception {
		// Names in file2load are separated by "*". The first file is a zip archive and the second
		// is gzip, told apart by their extensions.
		Page p = page("", "file2load", "g.pgz*g.pgn.gz");
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(zipped);
		zip.putNextEntry(new ZipEntry("g.pgn"));
		zip.write(GAMES.getBytes("ISO-8859-1"));
		zip.close();
		p.write("g.pgz", zipped.toByteArray());
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(gz);
		out.write(SPECIAL.getBytes("ISO-8859-1"));
		out.close();
		p.write("g.pgn.gz", gz.toByteArray());
		p.open();
		assertEquals("1. A - B : 1-0", p.layout().getGamesList().getItem(0));
		// Ctrl+Down loads the next file on the loader thread, so waitLoaded has to run before the
		// list is read.
		p.key(KeyEvent.VK_DOWN, CTRL);
		p.waitLoaded();
		assertEquals("1. W - B : 1-0", p.layout().getGamesList().getItem(0));

		// A name with neither extension is read as gzip when zipmethod is 2.
		Page z = page("", "file2load", "z.dat", "zipmethod", "2");
		z.write("z.dat", gz.toByteArray());
		z.open();
		assertEquals("1. W - B : 1-0", z.layout().getGamesList().getItem(0));
	}

	@Test
	public void chooseAGameByKeysListAndMenu() throws Exception {
		Page p = customPage(GAMES);
		p.open();
		PgnLayout l = p.layout();
		p.key(KeyEvent.VK_DOWN, 0);
		assertEquals("  C - B ( E , Round 1 ) : 1. d4 d5 *", l.getEventLabel().getText());
		// These clocks come from the second game's Time tag.
		assertEquals("0:10", ((Label) field(l, "whiteClockLabel")).getText());
		assertEquals("0:20", ((Label) field(l, "blackClockLabel")).getText());
		p.key(KeyEvent.VK_RIGHT, 0);
		assertEquals(18, p.board().getSquareValue(sq("d4")));
		p.key(KeyEvent.VK_UP, 0);
		assertEquals("1:00", ((Label) field(l, "whiteClockLabel")).getText());
		pick(l.getGamesList(), 1);
		assertTrue(l.getEventLabel().getText().startsWith("  C - B"));
		// The games menu entry is found by its name: G0 for the first game.
		choose(item((Menu) field(p.board(), "dynamicMenu"), "G0"));
		assertTrue(l.getEventLabel().getText().startsWith("  A - B"));
	}

	@Test
	public void playThroughByButtonsAndKeys() throws Exception {
		// gotoEnd opens the game at its final position, after both sides have castled.
		Page p = page(SPECIAL, "gotoEnd", "true");
		p.open();
		PgnLayout l = p.layout();
		ChessBoard b = p.board();
		assertEquals(14, b.getSquareValue(sq("g1")));
		assertEquals(22, b.getSquareValue(sq("f1")));
		assertEquals(2, b.getSquareValue(sq("g8")));
		assertEquals(10, b.getSquareValue(sq("f8")));
		// One step back undoes white's castling, and king and rook return together to e1 and h1.
		p.key(KeyEvent.VK_LEFT, 0);
		assertEquals(14, b.getSquareValue(sq("e1")));
		assertEquals(22, b.getSquareValue(sq("h1")));
		p.key(KeyEvent.VK_LEFT, CTRL);
		assertEquals(16, b.getSquareValue(sq("g1")));

		click(l.getNextButton());
		assertEquals(18, b.getSquareValue(sq("e4")));
		assertEquals(24, b.getSquareValue(sq("e2")));
		// The last move's highlight is kept as board coordinates: column 4 is the e file, and rows
		// count from the top, so rank 2 is row 6 and rank 4 is row 4.
		assertEquals(4, field(b, "startSquareX"));
		assertEquals(6, field(b, "startSquareY"));
		assertEquals(4, field(b, "endSquareY"));
		for (int i = 0; i < 4; i++) {
			p.key(KeyEvent.VK_RIGHT, 0);
		}
		// After e4 a6 e5 d5 exd6, the captured pawn's square d5 shows 24, the value e2 took once
		// its pawn had left.
		assertEquals(18, b.getSquareValue(sq("d6")));
		assertEquals(24, b.getSquareValue(sq("d5")));
		for (int i = 0; i < 4; i++) {
			p.key(KeyEvent.VK_RIGHT, 0);
		}
		// Four more half-moves reach cxb8=Q, and b8 then holds a new value, 20.
		assertEquals(20, b.getSquareValue(sq("b8")));
		click(l.getBackButton());
		// Back restores both the piece captured on b8 and the pawn on c7.
		assertEquals(4, b.getSquareValue(sq("b8")));
		assertEquals(18, b.getSquareValue(sq("c7")));
		p.key(KeyEvent.VK_LEFT, 0);
		assertEquals(6, b.getSquareValue(sq("e7")));
		click(l.getEndButton());
		assertEquals(14, b.getSquareValue(sq("g1")));
		click(l.getStartButton());
		assertEquals(4, b.getSquareValue(sq("b8")));
		// At the start d7 holds its pawn again, so going back also undid the en passant capture.
		assertEquals(6, b.getSquareValue(sq("d7")));
		p.key(KeyEvent.VK_RIGHT, CTRL);
		assertEquals(2, b.getSquareValue(sq("g8")));
	}

	@Test
	public void jumpToAMoveInTheListOrTheMovesCanvas() throws Exception {
		Page p = page(GAMES);
		p.open();
		// Picking the second row shows the position after white's move in that row: f3 has
		// changed, and b8 still holds its starting 4.
		pick((List) p.layout().getMovesList(), 1);
		assertEquals(16, p.board().getSquareValue(sq("f3")));
		assertEquals(4, p.board().getSquareValue(sq("b8")));

		Page c = customPage(GAMES);
		c.open();
		Component canvas = c.layout().getMovesList();
		Rectangle r = (Rectangle) ((Vector) field(canvas, "rectMoves")).elementAt(1);
		// The pointer is moved first and then clicked at the rectangle's left edge, one pixel
		// above its top. That click chooses the second half-move, 1... e5.
		mouse(canvas, MouseEvent.MOUSE_MOVED, r.x + 1, r.y - 1, 0);
		mouse(canvas, MouseEvent.MOUSE_CLICKED, r.x + 1, r.y - 1, MouseEvent.BUTTON1_MASK);
		assertEquals(6, c.board().getSquareValue(sq("e5")));
		assertEquals(24, c.board().getSquareValue(sq("e7")));
	}

	@Test
	public void commentsAndVariationsInTheUpdateLineAndTheMovesCanvas() throws Exception {
		Page p = customPage(GAMES);
		p.open();
		PgnLayout l = p.layout();
		p.key(KeyEvent.VK_RIGHT, 0);
		// After 1. e4 the update line shows the variation replacing the next move, not the comment
		// "good".
		assertEquals("1... c5", l.getUpdateLabel().getText());
		p.key(KeyEvent.VK_RIGHT, 0);
		assertEquals("", l.getUpdateLabel().getText());
		p.key(KeyEvent.VK_RIGHT, 0);
		assertEquals("develop", l.getUpdateLabel().getText());
		StringBuffer text = new StringBuffer();
		// sText holds the canvas's laid-out words. Joined together they give the text shown, with
		// a variation wrapped in "[ ]".
		Vector words = (Vector) field(l.getMovesList(), "sText");
		for (int i = 0; i < words.size(); i++) {
			text.append(words.elementAt(i));
		}
		assertTrue(text.toString(), text.toString().indexOf("good") >= 0);
		assertTrue(text.toString(), text.toString().indexOf("[ 1... c5 ]") >= 0);
		assertTrue(text.toString(), text.toString().indexOf("develop") >= 0);

		// a canvas too narrow to split a comment lays it out whole
		l.getMovesList().setSize(30, 40);
		// Toggling the new-line option lays the text out again at the new 30-pixel width.
		check((CheckboxMenuItem) field(l.getMovesList(), "mnuNewLine"), true);
		assertTrue(((Vector) field(l.getMovesList(), "sText")).contains("develop"));
	}

	@Test
	public void severalFilesByListKeysAndMenu() throws Exception {
		Page p = customPage(game("First", "", "1. e4 e5", "1-0"),
				"file2load", "today.pgn*b.pgn*c.pgn", "description", "One*Two");
		p.write("b.pgn", game("Second", "", "1. d4 d5", "1-0"));
		p.write("c.pgn", game("Third", "", "1. c4 c5", "1-0"));
		p.open();
		PgnLayout l = p.layout();
		List files = l.getFilesList();
		assertEquals("1. One", files.getItem(0));
		assertEquals("2. Two", files.getItem(1));
		assertEquals("3. c.pgn", files.getItem(2));
		pick(files, 1);
		p.waitLoaded();
		assertEquals("1. Second - B : 1-0", l.getGamesList().getItem(0));
		p.key(KeyEvent.VK_DOWN, CTRL);
		p.waitLoaded();
		assertEquals("1. Third - B : 1-0", l.getGamesList().getItem(0));
		p.key(KeyEvent.VK_UP, CTRL);
		p.waitLoaded();
		assertEquals("1. Second - B : 1-0", l.getGamesList().getItem(0));
		files.select(0);
		// An action event, such as a double click gives, also loads the chosen file.
		files.dispatchEvent(new ActionEvent(files, ActionEvent.ACTION_PERFORMED, files.getItem(0)));
		p.waitLoaded();
		assertEquals("1. First - B : 1-0", l.getGamesList().getItem(0));
		// F2 is the menu name of the third file, counting from 0.
		choose(item((Menu) field(p.board(), "dynamicMenu"), "F2"));
		p.waitLoaded();
		assertEquals("1. Third - B : 1-0", l.getGamesList().getItem(0));
	}

	@Test
	public void refreshKeepsTheGameAndMoveAndMarksAChangedGame() throws Exception {
		// A reloadtime starts timed reloads while the page is open, and the second half of this
		// test waits for one.
		Page p = page(GAMES, "reloadtime", "3");
		p.open();
		PgnLayout l = p.layout();
		ChessBoard b = p.board();
		List games = l.getGamesList();
		p.key(KeyEvent.VK_DOWN, 0);
		// A trailing "*" marks the unfinished game until it has been played to its end.
		assertTrue(games.getItem(1).endsWith("*"));
		p.key(KeyEvent.VK_RIGHT, CTRL);
		assertFalse(games.getItem(1).endsWith("*"));
		p.key(KeyEvent.VK_LEFT, 0);

		File f = p.write("today.pgn", GAMES.replace("1. d4 d5", "1. d4 d5 2. c4"));
		// A modification time ahead of the clock makes the rewritten file count as newer than the
		// one loaded.
		f.setLastModified(System.currentTimeMillis() + 10000);
		click(l.getRefreshButton());
		p.waitLoaded();
		assertEquals(1, games.getSelectedIndex());
		// The refreshed game is marked again and shows its new last move. The board stays after 1.
		// d4, with d7's pawn still at home.
		assertEquals("2. C - B :  2. c4 *", games.getItem(1));
		assertEquals(18, b.getSquareValue(sq("d4")));
		assertEquals(6, b.getSquareValue(sq("d7")));

		p.key(KeyEvent.VK_RIGHT, CTRL);
		assertFalse(games.getItem(1).endsWith("*"));
		p.key(KeyEvent.VK_UP, 0);
		p.key(KeyEvent.VK_RIGHT, CTRL);
		f = p.write("today.pgn", GAMES.replace("1. d4 d5", "1. d4 d5 2. c4").replace("1-0", "0-1"));
		f.setLastModified(System.currentTimeMillis() + 20000);
		// Waits up to about ten seconds for the timed reload to pick up the new result.
		for (int i = 0; i < 100 && !games.getItem(0).endsWith("0-1"); i++) {
			Thread.sleep(100);
		}
		p.waitLoaded();
		assertEquals("1. A - B : 0-1", games.getItem(0));
		assertFalse(games.getItem(1).endsWith("*"));
		// The reload keeps the selected game and its end position, where c6 holds 4, the value b8
		// held before Nc6.
		assertEquals(0, games.getSelectedIndex());
		assertEquals(4, b.getSquareValue(sq("c6")));
	}

	@Test
	public void saveOpensTheFileInANewWindow() throws Exception {
		Page p = page(GAMES);
		p.open();
		click(p.layout().getSaveButton());
		URL file = new File(folder.getRoot(), "today.pgn").toURI().toURL();
		// Save hands the browser the loaded file's URL with the "_blank" target.
		assertEquals("[" + file + " _blank]", p.documents.toString());
	}

	@Test
	public void boardMenuAndFollowMouse() throws Exception {
		Page p = webPage();
		p.open();
		ChessBoard b = p.board();
		Menu menu = (Menu) field(b, "staticMenu");
		BufferedImage before = paint(b);
		// Opposite corners of the board differ in colour, so one flip must move the bottom-right
		// colour to the top-left.
		assertNotEquals(rgb(before, 5, 5), rgb(before, 250, 250));
		choose(item(menu, "Flip"));
		assertEquals(rgb(before, 250, 250), rgb(paint(b), 5, 5));
		choose(item(menu, "Flip"));

		p.key(KeyEvent.VK_RIGHT, 0);
		// Squares are 32 pixels wide. After 1. e4 the highlight of e2, column 4 and row 6, is
		// drawn black at this point.
		assertEquals(0, rgb(paint(b), 4 * 32, 6 * 32 + 10));
		check((CheckboxMenuItem) item(menu, "Highlight Last Move"), false);
		assertNotEquals(0, rgb(paint(b), 4 * 32, 6 * 32 + 10));

		assertNotEquals(0, rgb(paint(b), 3 * 32, 3 * 32 + 10));
		// Moving the pointer over d5 draws the same black mark on that square.
		mouse(b, MouseEvent.MOUSE_MOVED, 3 * 32 + 5, 3 * 32 + 5, 0);
		assertEquals(0, rgb(paint(b), 3 * 32, 3 * 32 + 10));

		choose(item(menu, "Maximize / Restore"));
		// Maximize widens the board to 378 pixels, and Restore returns it to eight 32-pixel
		// squares.
		assertEquals(378, b.getWidth());
		choose(item(menu, "Maximize / Restore"));
		assertEquals(256, b.getWidth());
	}

	@Test
	public void eachLayoutBuildsItsControls() throws Exception {
		String[] guis = { "old", "new", "custom" };
		Class<?>[] layouts = { SimplePgnLayout.class, HccPgnLayout.class, CustomPgnLayout.class };
		for (int i = 0; i < guis.length; i++) {
			Page p = webPage("gui", guis[i]);
			PgnView view = p.open();
			PgnLayout l = p.layout();
			assertEquals(layouts[i], l.getClass());
			Component[] controls = { l.getStartButton(), l.getBackButton(), l.getNextButton(),
					l.getEndButton(), l.getRefreshButton(), l.getGamesList(), l.getMovesList(),
					l.getBoard() };
			for (int c = 0; c < controls.length; c++) {
				assertTrue(guis[i] + " control " + c, view.isAncestorOf(controls[c]));
			}
			// The web folder's default file holds three games.
			assertEquals(3, l.getGamesList().getItemCount());
			view.validate();
			assertEquals(256, l.getBoard().getWidth());
		}
	}

	@Test
	public void movesCanvasMenuAndScrollBar() throws Exception {
		Page p = customPage(GAMES);
		p.open();
		Component canvas = p.layout().getMovesList();
		Graphics g = new BufferedImage(150, 40, BufferedImage.TYPE_INT_RGB).getGraphics();
		// update, drawing into an offscreen image, lays the moves out before rectMoves and
		// posStart are read.
		canvas.update(g);
		choose((MenuItem) field(canvas, "mnuFontInc"));
		// The font steps by two from its normal size of 12, so it is reset between the increase
		// and the decrease.
		assertEquals(14, ((Font) field(canvas, "currentFont")).getSize());
		choose((MenuItem) field(canvas, "mnuFontNormal"));
		choose((MenuItem) field(canvas, "mnuFontDec"));
		assertEquals(10, ((Font) field(canvas, "currentFont")).getSize());
		choose((MenuItem) field(canvas, "mnuFontNormal"));
		assertEquals(12, ((Font) field(canvas, "currentFont")).getSize());

		check((CheckboxMenuItem) field(canvas, "mnuNewLine"), true);
		Rectangle black = (Rectangle) ((Vector) field(canvas, "rectMoves")).elementAt(1);
		// With one move per line, black's move starts at four sevenths of the width left after a
		// 20-pixel strip: (150 - 20) * 4 / 7 = 74.
		assertEquals((150 - 20) * 4 / 7, black.x);

		canvas.update(g);
		int thumb = ((Integer) field(canvas, "posStart")).intValue();
		// A press on the scroll thumb inside the right-hand 20-pixel strip, dragged to the bottom
		// edge, scrolls the text down.
		mouse(canvas, MouseEvent.MOUSE_PRESSED, 140, thumb + 1, MouseEvent.BUTTON1_MASK);
		mouse(canvas, MouseEvent.MOUSE_DRAGGED, 140, 39, MouseEvent.BUTTON1_MASK);
		assertTrue(((Integer) field(canvas, "currentPos")).intValue() > 0);

		// a larger canvas is painted whole and laid out to its new width
		canvas.setSize(200, 60);
		BufferedImage larger = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
		// The canvas is painted on the event thread, and invokeAndWait returns only once painting
		// is done.
		EventQueue.invokeAndWait(() -> canvas.update(larger.getGraphics()));
		// A point in the right-hand strip is gray, so the scroll bar was drawn at the new width.
		// Black's move now starts at 180 * 4 / 7 = 102.
		assertEquals(Color.gray.getRGB() & 0xffffff, rgb(larger, 183, 30));
		black = (Rectangle) ((Vector) field(canvas, "rectMoves")).elementAt(1);
		assertEquals((200 - 20) * 4 / 7, black.x);
	}

	@Test
	public void siteLinksOpenTheirSites() throws Exception {
		Page p = page(GAMES);
		PgnView view = p.open();
		for (int i = 0; i < view.getComponentCount(); i++) {
			if (view.getComponent(i) instanceof AUrlLabel) {
				// Each link label records one showDocument call, and both open in a new window.
				mouse(view.getComponent(i), MouseEvent.MOUSE_CLICKED, 1, 1, MouseEvent.BUTTON1_MASK);
			}
		}
		assertEquals("[http://viewer.example _blank, http://www.acme-guild.example/ _blank]",
				p.documents.toString());
	}

	@Test
	public void anotherHostWithoutALicenceIsRefused() throws Exception {
		// On an HTTP page from this host with no params, the file and games lists show the refusal
		// text, even for games passed to processPgnFile.
		Page p = new Page(folder.getRoot(), new URL("http://localhost:1/page.html"));
		pages.add(p);
		PgnView view = p.open();
		assertEquals("Invalid License for localhost", view.getFileDescription(0));
		view.processPgnFile(Page.joined(GAMES));
		assertEquals("Invalid License for localhost", p.layout().getGamesList().getItem(0));
	}

	@Test
	public void colorsAndSquareSize() throws Exception {
		Page p = customPage(GAMES, "bgcolor", "112233", "fgcolor", "445566", "txtcolor", "778899",
				"topcolor", "aabbcc", "eventbg", "010203", "eventfg", "040506", "squaresize", "40");
		PgnView view = p.open();
		PgnLayout l = p.layout();
		assertEquals(new Color(0x112233), view.getBackground());
		assertEquals(new Color(0x445566), view.getForeground());
		assertEquals(new Color(0x778899), l.getGamesList().getBackground());
		assertEquals(new Color(0xaabbcc), l.getUpdateLabel().getBackground());
		assertEquals(new Color(0x010203), l.getEventLabel().getBackground());
		assertEquals(new Color(0x040506), l.getEventLabel().getForeground());
		assertEquals(320, l.getBoard().getWidth());
	}

	@Test
	public void downloadProgress() throws Exception {
		Page p = page(GAMES);
		p.open();
		// Progress goes to the status line as percentages, starting below 100 and ending at 100.
		assertTrue(p.statuses.toString(), p.statuses.contains("100% downloaded."));
		String first = p.statuses.get(0);
		assertTrue(first, first.endsWith("% downloaded.") && !first.startsWith("100%"));
		assertEquals(1.0, ((Double) field(p.board(), "showingPercent")).doubleValue(), 0);
	}

	@Test
	public void anEmptyFileKeepsTheGamesShownAndOneWithoutGamesEmptiesTheList() throws Exception {
		Page p = page(GAMES, "file2load", "today.pgn*empty.pgn*blank.pgn");
		// One file has no bytes and one holds a single newline. The first keeps the two games
		// listed, and the second empties the list.
		p.write("empty.pgn", "");
		p.write("blank.pgn", "\n");
		p.open();
		p.key(KeyEvent.VK_DOWN, CTRL);
		p.waitLoaded();
		assertEquals(2, p.layout().getGamesList().getItemCount());
		p.key(KeyEvent.VK_DOWN, CTRL);
		p.waitLoaded();
		assertEquals(0, p.layout().getGamesList().getItemCount());
	}

	@Test
	public void anAnnotatedGameIsReportedAndTheNextOnePlays() throws Exception {
		Page p = page(game("A", "", "1. e4! e5", "1-0") + game("C", "", "1. d4 d5", "1-0"));
		p.open();
		// A move with a "!" marker in the moves text gives this status.
		assertTrue(p.statuses.contains("Game contains variations."));
		p.key(KeyEvent.VK_DOWN, 0);
		p.key(KeyEvent.VK_RIGHT, 0);
		assertEquals(18, p.board().getSquareValue(sq("d4")));

		// back to the annotated game: no move of the other game stays or plays
		p.key(KeyEvent.VK_UP, 0);
		// d2 has its pawn back, and after Right, d4 holds 24 as it did before 1. d4.
		assertEquals(18, p.board().getSquareValue(sq("d2")));
		p.key(KeyEvent.VK_RIGHT, 0);
		assertEquals(24, p.board().getSquareValue(sq("d4")));
	}
}
