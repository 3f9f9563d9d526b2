/*
 * Declares the AWT screen contract that a PgnView works through: game, move and file lists, the
 * chess board, navigation and save buttons, event and update labels, clock readouts, colours and
 * piece size. Implementations receive their PgnView through setParent and a PgnGame through
 * setGame; control creation, button creation and listener registration are separate calls.
 */
package lorviza.chess.pgnview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;

public interface PgnLayout {

	public void setParent(PgnView parent);
    
    public java.awt.List getGamesList();
	
    public void selectGame(int index);
    
    public Component getMovesList();
    
    public void selectMove(int mnumber, boolean repaint);
		
	public void removeRemainingMoves(int from);
	
	public void removeAllMoves();
	
	public int getSelectedMove();
	
	public void addMove(String move, int mnumber);
			
	public void setGame(PgnGame pgnGame);
	
	public java.awt.List getFilesList();
	
	public void setPieceSize(int size);
	
	public void setTextBgColor(Color color);
	public void setTopFgColor(Color color);
	public void setEventFgColor(Color color);
	public void setEventBgColor(Color color);

	/**
	 * Returns a boolean so the caller can tell whether controls were created.
	 */
	public boolean createControls();
	public void createButtons();
	public void registerListeners();
	
	public ChessBoard getBoard();
	public Component getRefreshButton();
	public Component getBackButton();
	public Component getEndButton();	
	public Component getNextButton();
	public Component getStartButton();
	public Component getSaveButton();
	
	public Label getEventLabel();
	public Label getUpdateLabel();
	
	public void setWhiteTime( String t );
	public void setBlackTime( String t );
	
	public void paint(Graphics g);
}
