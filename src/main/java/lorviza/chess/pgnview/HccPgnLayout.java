package lorviza.chess.pgnview;

import lorviza.gui.AUrlLabel;
import lorviza.gui.ImageButton2;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.Panel;

/**
 * HccPgnLayout is a manual layout for the PGN viewer
 */
public class HccPgnLayout extends AbstractPgnLayout {

	private static final String MSG_FOR = "Created by Jane Doe for Acme Players Guild";
	private static final String LINK_FOR = "http://www.acme-guild.example/";

	/** whether the controls have already been created */
	private boolean m_fInitialized = false;
	/** the size in pixels of a piece */
	private int m_iPieceSize;
	/** colors, null until assigned */
	private Color txtBgColor = null;
	private Color topFrColor = null;

	/** Gif images */
	private Image imgTop;
	private Image imgBottom;
	private Image imgFrTop;
	private Image imgFrBottom;
	private Image imgFrRight;
	private Image imgFrLeft;

	/** the below fields are to create the appropriate frame around the board */
	private int iXFrame;
	private int iX3Frame;
	private int iYFrame;
	private int iY2Frame;
	private int iY3Frame;

	//Manualy Created
	private Label IDC_STATIC_EVENT;
	private Label IDC_STATIC_UPDATE;
	private List IDC_LIST_MOVES ;
	private List IDC_LIST_GAMES;
	private List IDC_LIST_FILES;
	private ChessBoard IDC_CANVAS;
	private ImageButton2 IDC_BUT2START;
	private ImageButton2 IDC_BUT2END;
	private ImageButton2 IDC_BUT2BACK;
	private ImageButton2 IDC_BUT2NEXT;
	private ImageButton2 IDC_BUT2REFRESH;
	private ImageButton2 IDC_SAVEPGN;
	
	/** 
	 * Init method from AbstractPgnLayout
	 * @see lorviza.chess.pgnview.AbstractPgnLayout#createControls()
	 */
	public boolean	createControls() {
				
		// never changes layout if already created 
		if (m_fInitialized || parent == null)
			return false;
		
		// set the parent font size
		Font f = parent.getFont();
		// Keeps the parent font's name and style but forces size 12. A parent with no font is left
		// unchanged.
		if (f != null){
			Font f1 = new Font(f.getName(),f.getStyle(),12);
			parent.setFont(f1);
		}
		
		//first set the layout to null
		parent.setLayout(null); 

		//Get the number of files for this doc
		int iCountFiles = parent.getFilesCount();
		
		//create components
		Container pbut = new Panel(new GridLayout(1, 6, 5, 2));
		// Games and moves take two rows. A third row is added only when there are at least two
		// files, matching the iCountFiles > 1 test below.
		Panel pmoves;
		if (iCountFiles < 2)
			pmoves = new Panel(new GridLayout(2, 1, 2, 5));
		else
			pmoves = new Panel(new GridLayout(3, 1, 2, 5));
		AUrlLabel pTop = AbstractPgnLayout.createSiteLink(parent);
		AUrlLabel pTop2 = new AUrlLabel(MSG_FOR, Label.CENTER);
		//link it with a target
		pTop2.setTarget(parent,LINK_FOR,"_blank");
	    
	    //add buttons in panels
	    pbut.add(new Button("|<"));
	    pbut.add(new Button("<"));
	    pbut.add(new Button(">"));
	    pbut.add(new Button(">|"));
	    pbut.add(new Label(""));
	    pbut.add(new Button("Refresh"));
	    
		
	    IDC_STATIC_EVENT = new Label("");
	    IDC_STATIC_EVENT.setForeground(Color.white);
		IDC_STATIC_EVENT.setAlignment(Label.LEFT);
	    IDC_STATIC_UPDATE = new Label("");
		IDC_STATIC_UPDATE.setForeground(Color.white);
		// The colors are read only here and in the lists, so setTopFgColor and setTextBgColor must
		// be called before createControls. A color still null leaves the component inheriting its
		// parent's background.
		IDC_STATIC_UPDATE.setBackground(topFrColor);
		IDC_STATIC_UPDATE.setAlignment(Label.LEFT);
	    IDC_LIST_GAMES = new List();
		IDC_LIST_GAMES.setBackground(txtBgColor);
		pmoves.add(IDC_LIST_GAMES);
		IDC_LIST_MOVES = new List();
		IDC_LIST_MOVES.setBackground(txtBgColor);
		pmoves.add(IDC_LIST_MOVES);
	    //create a list with files for this doc
	    if (iCountFiles > 1) {
			IDC_LIST_FILES = new List();
			IDC_LIST_FILES.setBackground(txtBgColor);
	    	for (int i = 0 ; i < iCountFiles ; i++)
	    		IDC_LIST_FILES.add(("" + (i+1) + ". " + parent.getFileDescription(i)));
	    	pmoves.add(IDC_LIST_FILES);
	    }
		IDC_CANVAS = new SimpleChessBoard();
		// The board is eight squares wide and high, so setPieceSize must run first. A piece size
		// of 32 gives 256 x 256, matching the moves panel, and the board then ends at x 301.
		IDC_CANVAS.setBounds(45,70,m_iPieceSize*8,m_iPieceSize*8);
		parent.add(IDC_CANVAS);
	    IDC_STATIC_EVENT.setBounds(35, 340, 550, 20);
	    IDC_STATIC_EVENT.setFont(new Font("system", Font.BOLD, 12));
		parent.add(IDC_STATIC_EVENT);
		IDC_STATIC_UPDATE.setBounds(30, 415, 500, 25);
		IDC_STATIC_UPDATE.setFont(new Font("system", Font.BOLD, 12));
		parent.add(IDC_STATIC_UPDATE);		
		
		// moves panel
	    pmoves.setBounds(350,
	    70,256,256);
		parent.add(pmoves);
		
		//top left
		pTop.setBounds(30,10, 180, 25);
		pTop.setBackground(topFrColor);
		pTop.setNormalColor(Color.white);
		pTop.setFont(new Font("system", Font.BOLD, 14));
		parent.add(pTop);
		//top right
		pTop2.setBounds(230,10, 370, 25);
		pTop2.setBackground(topFrColor);
		pTop2.setNormalColor(Color.white);
		pTop2.setFont(new Font("system", Font.BOLD, 14));
		parent.add(pTop2);
		
		//mark as init
		m_fInitialized = true;

		return true;
	}

	/** 
	 * Init method from AbstractPgnLayout
	 * @see lorviza.chess.pgnview.AbstractPgnLayout#createButtons() 
	 */
	public void createButtons() {
		// media tracker
		MediaTracker mT = new MediaTracker(parent);
		Image imgEnd1,imgEnd2,imgBack1,imgBack2,imgStart1,imgStart2;
		Image imgRefresh1,imgRefresh2,imgNext1,imgNext2,imgSave1,imgSave2,imgSave3;

		imgTop = parent.getImage("gifs/top.gif");
		mT.addImage(imgTop,1);
		imgBottom = parent.getImage("gifs/bottom.gif");
		mT.addImage(imgBottom,1);
		imgFrTop = parent.getImage("gifs/frame_top.gif");
		mT.addImage(imgFrTop,1);
		imgFrBottom = parent.getImage("gifs/frame_bottom.gif");
		mT.addImage(imgFrBottom,1);
		imgFrRight = parent.getImage("gifs/frame_right.gif");
		mT.addImage(imgFrRight,1);
		imgFrLeft = parent.getImage("gifs/frame_left.gif");
		mT.addImage(imgFrLeft,1);
		//the buttons start
		imgStart1 = parent.getImage("gifs/start1.gif");
		mT.addImage(imgStart1,1);
		imgStart2 = parent.getImage("gifs/start3.gif");
		mT.addImage(imgStart2,1);
		//the buttons end
		imgEnd1 = parent.getImage("gifs/end1.gif");
		mT.addImage(imgEnd1,1);
		imgEnd2 = parent.getImage("gifs/end3.gif");
		mT.addImage(imgEnd2,1);
		//the buttons next
		imgNext1 = parent.getImage("gifs/next1.gif");
		mT.addImage(imgNext1,1);
		imgNext2 = parent.getImage("gifs/next3.gif");
		mT.addImage(imgNext2,1);
		//the buttons back
		imgBack1 = parent.getImage("gifs/back1.gif");
		mT.addImage(imgBack1,1);
		imgBack2 = parent.getImage("gifs/back3.gif");
		mT.addImage(imgBack2,1);
		//the buttons refresh
		imgRefresh1 = parent.getImage("gifs/refresh1.gif");
		mT.addImage(imgRefresh1,1);
		imgRefresh2 = parent.getImage("gifs/refresh3.gif");
		mT.addImage(imgRefresh2,1);
		//the buttons save
		imgSave1 = parent.getImage("gifs/save1.gif");
		mT.addImage(imgSave1,1);
		imgSave2 = parent.getImage("gifs/save2.gif");
		mT.addImage(imgSave2,1);
		imgSave3 = parent.getImage("gifs/save3.gif");
		mT.addImage(imgSave3,1);
		
		//wait for
		try {
		    // All images share tracker ID 1, so this blocks until every one has finished loading
		    // or failed. An interrupt ends the wait early and the buttons are built anyway.
		    mT.waitForID(1);
		} catch (InterruptedException	e) {}

	    IDC_BUT2START = new ImageButton2(imgStart1,imgStart1,imgStart2);
	    IDC_BUT2END = new ImageButton2(imgEnd1,imgEnd1,imgEnd2);    
	    IDC_BUT2BACK = new ImageButton2(imgBack1,imgBack1,imgBack2);
	    IDC_BUT2NEXT = new ImageButton2(imgNext1,imgNext1,imgNext2);
	    IDC_BUT2REFRESH = new ImageButton2(imgRefresh1,imgRefresh1,imgRefresh2);
	    IDC_SAVEPGN = new ImageButton2(imgSave1,imgSave2,imgSave3);
	
	    
	    
	    int iX = 40, iY = 370;
	    
	    //calc the buttons
	    IDC_BUT2START.setBounds(iX, iY, 86, 27);
		// action listener
		IDC_BUT2START.addActionListener(parent);
	    parent.add(IDC_BUT2START);
	    IDC_BUT2BACK.setBounds(iX+90, iY, 86, 27);
		// action listener
		IDC_BUT2BACK.addActionListener(parent);
	    parent.add(IDC_BUT2BACK);
	    IDC_BUT2NEXT.setBounds(iX+90+90, iY, 86, 27);
		// action listener
		IDC_BUT2NEXT.addActionListener(parent);
	    parent.add(IDC_BUT2NEXT);
	    IDC_BUT2END.setBounds(iX+90+90+90, iY, 86, 27);
		// action listener
		IDC_BUT2END.addActionListener(parent);
	    parent.add(IDC_BUT2END);
	    IDC_BUT2REFRESH.setBounds(494,
	     		370, 115, 27);
		// action listener
	    IDC_BUT2REFRESH.addActionListener(parent);
	    parent.add(IDC_BUT2REFRESH);
	    IDC_SAVEPGN.setBounds(540,
	    		415, 34, 27);
	    IDC_SAVEPGN.addActionListener(parent);
	    IDC_SAVEPGN.setCursor(
	    		 new Cursor(java.awt.Cursor.HAND_CURSOR));
	    parent.add(IDC_SAVEPGN);

	    iXFrame = 38;
	    iYFrame = 63;
	    // These frame values must match the board placed at (45, 70) in createControls. The 7 px
	    // offsets put the frame just outside the board's top-left corner. With a piece size of 32,
	    // iY2Frame = 63+7+256 = 326 and iX3Frame = 301.
	    iY2Frame = iYFrame + 7 + 8*m_iPieceSize;
	    iX3Frame = 45 + 8*m_iPieceSize;
	    iY3Frame = iYFrame + 7;

	  	 		
	}

	/** Returns the list of games 
	 *  (or records if we use csv impl )
	 */
	public List getGamesList() {
		return IDC_LIST_GAMES;
	}

	/** Returns the list of moves */
	public Component getMovesList() {
		return IDC_LIST_MOVES;
	}

	public void selectMove(int iSelectedMove, boolean repaint) {
		// Each list row holds two half-moves, so half-moves 3 and 4 both select row (3-1)/2 =
		// (4-1)/2 = 1, and half-moves 1 and 2 select row 0.
		IDC_LIST_MOVES.select((iSelectedMove-1)/2);
		IDC_LIST_MOVES.makeVisible((iSelectedMove-1)/2);
	}

	/** Removes all moves after the iFrom (including) */
	public void removeRemainingMoves(int iFrom) {
		// Removing at iFrom shifts later rows down, so the same index is removed until the count
		// drops to iFrom. If iFrom is already at or past the end, nothing is removed.
		while (iFrom < IDC_LIST_MOVES.getItemCount()) {
			IDC_LIST_MOVES.remove(iFrom);
		}
	}
	
	/** Removes all moves */
	public void removeAllMoves() {
		IDC_LIST_MOVES.removeAll();
	}

	/** Returns the move number of the selected list row */
	public int getSelectedMove() {
		// This is the inverse of selectMove and gives the odd half-move that opens the row, so row
		// 1 gives 3. With no selection, getSelectedIndex is -1 and this returns -1.
		return (2*IDC_LIST_MOVES.getSelectedIndex() + 1);
	}
	
	/** Adds move at the specified position */
	public void addMove(String szMove, int iPlace) {
		//assumes we will never see the case to insert in the middle
		
		if (IDC_LIST_MOVES.getItemCount() > iPlace) {
			//replace the item only if is different
			if (!IDC_LIST_MOVES.getItem(iPlace).equals(szMove))
				IDC_LIST_MOVES.replaceItem(szMove, iPlace);
		}
		else
			IDC_LIST_MOVES.add(szMove);
	}

	/** Returns the list of files */
	public List getFilesList() {
		// This is null unless the document has at least two files.
		return IDC_LIST_FILES;
	}

	public void setPieceSize(int m_iPieceSize) {
		this.m_iPieceSize = m_iPieceSize;
	}

	public void setTextBgColor(Color txtBgColor) {
		this.txtBgColor = txtBgColor;
	}

	public void setTopFgColor(Color topFrColor) {
		this.topFrColor = topFrColor;
	}

	public void setEventFgColor(Color color) {
		//event colors are not used on this layout
	}

	public void setEventBgColor(Color color) {
		//event colors are not used on this layout
	}

	public ChessBoard getBoard() {
		return IDC_CANVAS;
	}

	public Component getRefreshButton() {
		return IDC_BUT2REFRESH;
	}
	public Component getBackButton() {
		return IDC_BUT2BACK;
	}
	public Component getEndButton() {
		return IDC_BUT2END;
	}
	public Component getNextButton() {
		return IDC_BUT2NEXT;
	}
	public Component getStartButton() {
		return IDC_BUT2START;
	}

	/** Returns the save button */
	public Component getSaveButton() {
		return IDC_SAVEPGN;
	}

	/** Returns the EventLabel */
	public Label getEventLabel() {
		return IDC_STATIC_EVENT;
	}
	/** Returns the UpdateLabel */
	public Label getUpdateLabel() {
		return IDC_STATIC_UPDATE;
	}
	
    /** Set the text on WhiteTimeLabel */
	public void setWhiteTime(String szTime) {
		//no white time on this layout
	}
    /** Set the text on BlackTimeLabel */
	public void setBlackTime(String szTime) {
		//no black time on this layout
	}	

	/** Paints the frame around the board and the lists */
	public void paint(Graphics g) {

		//draw a quite ugly frame around board
			
			//draw the frame
			g.drawImage(imgTop,0,0,null);
			// The bottom strip starts at y 408, just above the update label at y 415.
			g.drawImage(imgBottom,0,408,null);
			
			//draw the board frame
			//top
			g.drawImage(imgFrTop,iXFrame,iYFrame,null);
			//bottom
			g.drawImage(imgFrBottom,iXFrame,iY2Frame,null);
			//right
			g.drawImage(imgFrRight,iX3Frame,iY3Frame,null);
			//left
			g.drawImage(imgFrLeft,iXFrame,iY3Frame,null);

			//draw the same frame around the lists
			g.drawImage(imgFrTop,iXFrame+305,iYFrame,null);
			g.drawImage(imgFrBottom,iXFrame+305,iY2Frame,null);
			g.drawImage(imgFrRight,iX3Frame+305,iY3Frame,null);
			g.drawImage(imgFrLeft,iXFrame+305,iY3Frame,null);
		
	}

}
