/*
 * Abstract AWT panel for a chess board, whose package-private methods cover moves, square lookups,
 * display options and a dynamic menu; layout setup calls setPieceSize before init, then
 * setShowRect and setFollowMouse.
 */
package lorviza.chess.pgnview;

import java.applet.Applet;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.net.URL;

public abstract class ChessBoard extends Panel {
	abstract void doMove(int start, int newStart, int end, int newEnd);

	abstract int getSquareValue(int pos);

	abstract void setShowingPercent(double pct);

	abstract void setPieceSize(int sz);

	abstract void setFollowMouse(boolean follow);

	abstract void setShowRect(boolean show);

	abstract void setStartSquare(int x, int y);

	abstract void setEndSquare(int x, int y);

	/**
	 * Layout setup passes the viewer itself as the applet, along with its document base.
	 */
	abstract void init(Applet app, URL docBase);

	abstract void clearDynamicMenu();

	abstract void addToDynamicMenu(String menuName, String contentName, ActionListener al);
}
