package lorviza.chess.pgnview;

import lorviza.gui.AUrlLabel;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.util.StringTokenizer;

/**
 * Base class for a PGN viewer GUI. This implementation provides factory methods
 * to create new layouts based on a PgnConfig.
 * 
 */
public abstract class AbstractPgnLayout implements PgnLayout {

	protected PgnView parent;

	/**
	 * Assign PgnView as event listener.
	 */
	public void setParent(PgnView p) {
		parent = p;
	}

	/**
	 * Register listeners to the components. These listeners will receive events from the controls
	 * as the user interacts with them.
	 */
	public void registerListeners() {
		getBoard().addKeyListener(parent);

		getBackButton().addKeyListener(parent);
		getEndButton().addKeyListener(parent);
		getNextButton().addKeyListener(parent);
		getStartButton().addKeyListener(parent);
		getRefreshButton().addKeyListener(parent);
		// Only an AWT List moves view gets item events; any moves view still gets key events.
		if (getMovesList() instanceof List) {
			((List)getMovesList()).addItemListener(parent);
		}
		getMovesList().addKeyListener(parent);
		getGamesList().addKeyListener(parent);
		getGamesList().addItemListener(parent);

		// A layout may have no files list.
		if (getFilesList() != null) {
			getFilesList().addActionListener(parent);
		}
	}

	/**
	 * Show a game's moves.
	 * 
	 * @param pg PgnGame representing the game.
	 */
	public void setGame(PgnGame pg) {
		// With no moves the current list is left as it is; nothing is cleared here.
		if (pg.getClearMoves() == null) {
			return;
		}
		int moveNo = 1;
		StringTokenizer st = new StringTokenizer(pg.getClearMoves(), " ");
		while (st.hasMoreTokens()) {
			String str = moveNo + ". " + st.nextToken();
			// Pads the white move to 17 characters so black moves line up in one column, e.g. "1.
			// e4" (5 chars) gets 12 spaces, then "e5".
			for (int i = str.length(); i < 17; ++i) {
				str += " ";
			}
			// With an odd number of tokens the last line holds only the white move.
			if (st.hasMoreTokens()){
				str += st.nextToken();
			}
			// Lines are indexed from 0, one per full move.
			addMove(str, moveNo - 1);
			++moveNo;
		}
	}

	/**
	 * Select a game in the games list.
	 */
	public void selectGame(int gameNo) {
		getGamesList().select(gameNo);
		getGamesList().makeVisible(gameNo);
	}

	private static final String MSG_INFO = "Pgn World Viewer v1.66";
	private static final String LINK_SITE = "http://viewer.example";

	/**
	 * Create a link to the applet's site.
	 */
	public static AUrlLabel createSiteLink(Applet app) {
		AUrlLabel label = new AUrlLabel(MSG_INFO, Label.CENTER);
		label.setTarget(app, LINK_SITE, "_blank");
		label.setFont(new Font("system", Font.PLAIN, 10));
		// A 120x14 label at the top right corner of the applet.
		label.setBounds(app.getBounds().width - 120, 0, 120, 14);
		return label;
	}

	/**
	 * Create a GUI.
	 * 
	 * @param pv the PgnView which will receive events
	 * @param data default values for GUI created
	 * @param minGui if 1, the simple layout is always used
	 * @return a PgnLayout implementation to use
	 */
	public static PgnLayout createGui(PgnView pv, PgnConfig data, int minGui) {
		PgnLayout layout = createGui(data.gui, minGui);
		layout.setParent(pv);
		layout.setPieceSize(data.pieceSize);
		layout.setTextBgColor(data.txtcolor);
		layout.setTopFgColor(data.topcolor);
		if (data.eventbg != null) {
			layout.setEventBgColor(data.eventbg);
		}
		if (data.eventfg != null) {
			layout.setEventFgColor(data.eventfg);
		}

		// Colors and piece size are set before the controls are created; the board is used only
		// after createControls.
		layout.createControls();
		layout.getBoard().setPieceSize(data.pieceSize);
		layout.getBoard().init(pv, pv.getDocumentBase());
		layout.createButtons();
		// Hidden only after createButtons, since that is where the refresh button is made.
		if (data.hideRefresh) {
			layout.getRefreshButton().setVisible(false);
		}
		
		layout.getBoard().setShowRect(data.showRect);
		layout.getBoard().setFollowMouse(data.followMouse);
		
		// Runs last because it calls the getters for every control and needs the parent set.
		layout.registerListeners();
		return layout;
	}

	private static PgnLayout createGui(String gui, int minGui) {
		// minGui == 1 forces the simple layout whatever gui says; a gui of null throws here.
		if (gui.equalsIgnoreCase("old") || (minGui == 1)) {
			return new SimplePgnLayout();
		} else {
			if (gui.equalsIgnoreCase("custom")) {
				return new CustomPgnLayout();
			} else {
				if (gui.equalsIgnoreCase("new")) {
					return new HccPgnLayout();
				} else {
					// Any other gui value is passed on to CustomPgnLayout as is.
					return new CustomPgnLayout(gui);
				}
			}
		}
	}

	public abstract void paint(Graphics g);

	public abstract void setBlackTime(String time);

	public abstract void setWhiteTime(String time);

	public abstract Label getUpdateLabel();

	public abstract Label getEventLabel();

	public abstract Component getSaveButton();

	public abstract Component getStartButton();

	public abstract Component getNextButton();

	public abstract Component getEndButton();

	public abstract Component getBackButton();

	public abstract Component getRefreshButton();

	public abstract ChessBoard getBoard();

	public abstract void createButtons();

	public abstract boolean createControls();

	public abstract void setEventBgColor(Color col);

	public abstract void setEventFgColor(Color col);

	public abstract void setTopFgColor(Color col);

	public abstract void setTextBgColor(Color col);

	public abstract void setPieceSize(int sz);

	public abstract List getFilesList();

	public abstract void addMove(String move, int i);

	public abstract int getSelectedMove();

	public abstract void removeAllMoves();

	public abstract void removeRemainingMoves(int nextMoveNo);

	public abstract void selectMove(int moveNo, boolean repaint);

	public abstract Component getMovesList();

	public abstract List getGamesList();
}
