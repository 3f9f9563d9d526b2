/*
 * Builds the PGN viewer's controls inside the parent container's GridBagLayout and hands them out
 * through getters. createControls runs once: a link row on top, then the board on the left beside
 * a column of lists, then the event label and navigation buttons at the bottom. setPieceSize must
 * be called before createControls, because the board's preferred size is taken from it. The moves
 * list shows one row per move pair, so selectMove and getSelectedMove convert between move numbers
 * and rows. The color and clock setters do nothing.
 */
package lorviza.chess.pgnview;

import lorviza.gui.AUrlLabel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;

/**
 * Extends an <b>AbstractPgnLayout</b> to implement the simple PGN layout.
 */
public class SimplePgnLayout extends AbstractPgnLayout {
	/**
	 * Set at the end of createControls so that a second call returns false instead of adding the
	 * controls again.
	 */
	private boolean m_fInitialized = false;
	/**
	 * Stays zero unless setPieceSize is called first, which would give the board a 0 x 0 preferred
	 * size.
	 */
	private int m_iPieceSize;

	// GUI components, just like in the good old MFC days
	private Label IDC_STATIC_EVENT;
	private Button IDC_BEGIN;
	private Button IDC_BACK;
	private Button IDC_NEXT;
	private Button IDC_END;
	private Button IDC_REFRESH;
	private List IDC_LIST_MOVES;
	private List IDC_LIST_GAMES;
	private List IDC_LIST_FILES;

	private ChessBoard IDC_CANVAS;

	private static final String MSG_FOR = "Created by Sample Author for Sample Society";

	private static final String LINK_FOR = "http://www.sample-society.example/";

	public SimplePgnLayout() {
		super();
	}

	public void paint(Graphics g) {
	}

	public boolean createControls() {
		if (m_fInitialized || parent == null)
			return false;

		Panel Panel1, Panel2;

		// Keeps the parent font's family and style but forces size 12.
		Font font = parent.getFont();
		if (font != null) {
			Font newFont = new Font(font.getName(), font.getStyle(), 12);
			parent.setFont(newFont);
		}

		GridBagLayout inGridBagLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		parent.setLayout(inGridBagLayout);

		int filesCount = parent.getFilesCount();

		Panel1 = new Panel(new GridLayout(1, 6, 5, 2));
		Panel2 = new Panel(new GridLayout(2, 1));
		Panel Panel3;

		// A third grid row is only needed when the files list is added, e.g. 3 files give a 3 x 1
		// grid.
		if (filesCount < 2) {
			Panel3 = new Panel(new GridLayout(2, 1, 2, 5));
		} else {
			Panel3 = new Panel(new GridLayout(3, 1, 2, 5));
		}

		parent.addNotify();

		// Create the link to the page of hellas-pgn
		Panel inPanel = new Panel();
		inPanel.setLayout(new GridLayout(1, 2, 30, 30));
		AUrlLabel lbLink = AbstractPgnLayout.createSiteLink(parent);
		AUrlLabel lbMsg = new AUrlLabel(MSG_FOR, Label.CENTER);
		lbMsg.setTarget(parent, LINK_FOR, "_blank");
		inPanel.add(lbLink);
		inPanel.add(lbMsg);
		// REMAINDER ends the row, so the link panel fills the whole top row.
		constraints.weightx = 0;
		constraints.weighty = 0.5;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		inGridBagLayout.setConstraints(inPanel, constraints);
		parent.add(inPanel);

		IDC_BEGIN = new Button("|<");
		IDC_BEGIN.addActionListener(parent);
		Panel1.add(IDC_BEGIN);

		IDC_BACK = new Button("<");
		IDC_BACK.addActionListener(parent);
		Panel1.add(IDC_BACK);

		IDC_NEXT = new Button(">");
		IDC_NEXT.addActionListener(parent);
		Panel1.add(IDC_NEXT);

		IDC_END = new Button(">|");
		IDC_END.addActionListener(parent);
		Panel1.add(IDC_END);
		// Empty filler for the fifth of the six grid cells, which puts a gap between the
		// navigation buttons and Refresh.
		Label lab1 = new Label("");
		Panel1.add(lab1);

		IDC_REFRESH = new Button("Refresh");
		IDC_REFRESH.addActionListener(parent);
		Panel1.add(IDC_REFRESH);

		IDC_STATIC_EVENT = new Label("");
		Panel2.add(IDC_STATIC_EVENT);

		Panel2.add(Panel1);

		IDC_LIST_GAMES = new List();
		Panel3.add(IDC_LIST_GAMES);

		IDC_LIST_MOVES = new List();
		Panel3.add(IDC_LIST_MOVES);

		// create and fill the files list if required
		if (filesCount > 1) {
			IDC_LIST_FILES = new List();
			for (int i = 0; i < filesCount; i++) {
				// Entries are numbered from 1, e.g. index 0 shows as "1. " followed by its
				// description.
				IDC_LIST_FILES.add("" + (i + 1) + ". " + parent.getFileDescription(i));
			}
			Panel3.add(IDC_LIST_FILES);
		}

		IDC_CANVAS = new SimpleChessBoard();

		// Eight squares per side, e.g. a piece size of 32 gives 256 x 256 pixels.
		IDC_CANVAS.setPreferredSize(new Dimension(m_iPieceSize * 8, m_iPieceSize * 8));

		// The same constraints object is reused for each component, which works because
		// setConstraints stores a copy.
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridheight = 4;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		inGridBagLayout.setConstraints(IDC_CANVAS, constraints);
		parent.add(IDC_CANVAS);

		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		inGridBagLayout.setConstraints(Panel3, constraints);
		parent.add(Panel3);

		// A gridheight of 0 is REMAINDER, so the button panel takes the rows that are left in the
		// last column.
		constraints.gridheight = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		inGridBagLayout.setConstraints(Panel2, constraints);
		parent.add(Panel2);

		m_fInitialized = true;

		return true;
	}

	public void createButtons() {
	}

	public List getGamesList() {
		return IDC_LIST_GAMES;
	}

	public Component getMovesList() {
		return IDC_LIST_MOVES;
	}

	public void selectMove(int moveIndex, boolean repaint) {
		// Each row holds a white and a black move, so moves 1 and 2 map to row 0 and move 3 maps
		// to row 1.
		IDC_LIST_MOVES.select((moveIndex - 1) / 2);
		IDC_LIST_MOVES.makeVisible((moveIndex - 1) / 2);
	}

	public void removeRemainingMoves(int startIndex) {
		// Each removal shifts the later items down, so the same index is removed repeatedly until
		// the list is that short.
		while (startIndex < IDC_LIST_MOVES.getItemCount())
			IDC_LIST_MOVES.remove(startIndex);
	}

	public void removeAllMoves() {
		IDC_LIST_MOVES.removeAll();
	}

	public int getSelectedMove() {
		// Returns the odd number of the first move in the selected row. With no selection,
		// getSelectedIndex is -1 and the result is -1.
		return 2 * IDC_LIST_MOVES.getSelectedIndex() + 1;
	}

	public void addMove(String move, int index) {
		// An existing row is only replaced when its text differs. If index is past the end, the
		// move is appended, not placed at index.
		if (IDC_LIST_MOVES.getItemCount() > index) {
			if (!IDC_LIST_MOVES.getItem(index).equals(move))
				IDC_LIST_MOVES.replaceItem(move, index);
		} else
			IDC_LIST_MOVES.add(move);
	}

	public List getFilesList() {
		return IDC_LIST_FILES;
	}

	public void setPieceSize(int pieceSize) {
		m_iPieceSize = pieceSize;
	}

	public void setTopFgColor(Color c) {
	}

	public void setTextBgColor(Color c) {
	}

	public void setEventFgColor(Color c) {
	}

	public void setEventBgColor(Color c) {
	}

	public ChessBoard getBoard() {
		return IDC_CANVAS;
	}

	public Component getRefreshButton() {
		return IDC_REFRESH;
	}

	public Component getBackButton() {
		return IDC_BACK;
	}

	public Component getEndButton() {
		return IDC_END;
	}

	public Component getNextButton() {
		return IDC_NEXT;
	}

	public Component getStartButton() {
		return IDC_BEGIN;
	}

	/**
	 * Returns a new button that is never added to the layout.
	 */
	public Component getSaveButton() {
		return new Button();
	}

	public Label getEventLabel() {
		return IDC_STATIC_EVENT;
	}

	public Label getUpdateLabel() {
		return new Label();
	}

	public void setWhiteTime(String t) {
	}

	public void setBlackTime(String t) {
	}
}
