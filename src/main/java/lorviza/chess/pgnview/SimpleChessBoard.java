package lorviza.chess.pgnview;

import java.applet.Applet;
import java.awt.CheckboxMenuItem;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

/*
 * Implements a <b>SimpleChessBoard</b> for the PGN Viewer applet.
 */
public final class SimpleChessBoard extends ChessBoard implements MouseListener, MouseMotionListener, ActionListener, ItemListener  {	
	/** piece images	*/
	private Image[] bmpPieces;
	/** board squares, empty or with pieces	*/
	private int[] images;
	/** start square of the last move	*/
	private int startSquareX,startSquareY;
	/** end square of the last move	*/
	private int endSquareX,endSquareY;

	// flag to draw a rectangle around the start and end square
	private boolean bShowRect;
	// flag to force chessboard to follow the mouse pointer
	private boolean bFollowMouse;

	// flag to show the chessboard upside down
	private boolean drawFlipped = false;

	// size of each square (in pixels)
	private int size;

	// mouse position
	private int m_iHighlightX, m_iHighlightOldX, m_iHighlightY, m_iHighlightOldY;

	/**
	 * Fraction of the board shown, as a centred square. The default of 0 makes paint clear the
	 * board and draw nothing until setShowingPercent is called.
	 */
	private double showingPercent;

	/**
	 * Piece sizes for the restored and the maximized board. toggleSize compares size with minSize
	 * to tell which one is active.
	 */
	private int  minSize;
	private int  maxSize;
	private Rectangle minRect;
	private Rectangle maxRect;

	/** menu to flip, to highlight the last move and to maximize the board	*/
	private PopupMenu staticMenu;
	/** menu created during runtime to support interesting functionality	*/
	private Menu dynamicMenu;
	/** menu items that are checkboxes	*/
	private CheckboxMenuItem highlightItem ;
	private CheckboxMenuItem timingItem ;
	
	private static final String MENU_FLIP = "Flip";
	private static final String MENU_HIGHLIGHT = "Highlight Last Move";
	private static final String MENU_MAXIMIZE = "Maximize / Restore";

	public SimpleChessBoard() {
		// Each entry is an even base index into bmpPieces, and paint adds 0 or 1 for the square
		// colour. 24 is the empty square, whose pair 24/25 is b.gif/w.gif. The index is 8*y+x,
		// with row 0 at the top when not flipped.
		images = new int[] {
			10,4,0,8,2,0,4,10,
			6,6,6,6,6,6,6,6,
			24,24,24,24,24,24,24,24,
			24,24,24,24,24,24,24,24,
			24,24,24,24,24,24,24,24,
			24,24,24,24,24,24,24,24,
			18,18,18,18,18,18,18,18,
			22,16,12,20,14,12,16,22
		};

		size		= 32;
		minSize   = size;
		maxSize   = size;
		bmpPieces = new Image[26];
		m_iHighlightX	   = 0;
		m_iHighlightY	   = 0;
		m_iHighlightOldX  = 0;
		m_iHighlightOldY  = 0;
		
		// A negative startSquareX means there is no last move, so paint skips the highlight
		// rectangles.
		startSquareX	 = -1;
		startSquareY	 = 0;
		endSquareX		 = 0;
		endSquareY		 = 0;
		
		addMouseMotionListener(this);
		addMouseListener(this);
		
		// add the popup menu to the chessboard
		addPopupMenu();
	}

	/**
	 * Add a simple PopupMenu. This is a static menu, which comes with Hellas-Pgn.
	 * The user can ad dynamic items at runtime.
	 */
	private void addPopupMenu()
	{
		// get a popup menu for the chessboard control
		staticMenu = new PopupMenu("Settings");

		// Separator
		String separator = "-";
		
		// 1st menu item - flip the board
		MenuItem flipItem = new MenuItem(MENU_FLIP);
		flipItem.addActionListener(this);
		staticMenu.add(flipItem);

		// 2nd menu item - highlight the last move
		highlightItem = new CheckboxMenuItem(MENU_HIGHLIGHT);
		highlightItem.addItemListener(this);
		staticMenu.add(highlightItem);
		
		// AWT draws an item labelled "-" as a separator.
		staticMenu.add(separator);

		// 3rd menu item - maximize / restore the board
		MenuItem maximizeItem = new MenuItem(MENU_MAXIMIZE);
		maximizeItem.addActionListener(this);
		staticMenu.add(maximizeItem);

		staticMenu.add(separator);

		// add a list that is not static
		dynamicMenu = new Menu("Select");
		staticMenu.add(dynamicMenu);
		
		staticMenu.add(separator);
		// create a submenu for getting help
		Menu helpMenu = new Menu("Help");
		// The help entries are plain labels with no listener.
		helpMenu.add("UP : Previous Game");
		helpMenu.add("DOWN : Next Game");
		helpMenu.add("LEFT : Previous Move");
		helpMenu.add("RIGHT : Next Move");
		helpMenu.add("CTRL + LEFT : First Move (Start of Game)");
		helpMenu.add("CTRL + RIGHT : Last Move (End of Game)");
		helpMenu.add("CTRL + UP : Previous File");
		helpMenu.add("CTRL + DOWN : Next File");
		
		// add the menu to the main one
		staticMenu.add(helpMenu);
		
		// add the menu to the chessboard
		add(staticMenu);
	}
	/**
	 * clear dynamic menu so we can reuse it for the next query;
	 */
	void clearDynamicMenu()
	{
		dynamicMenu.removeAll();
	}
	/**
	 * Add a dynamic item inside the dynamic menu.
	 * The item can be a menu item with an action listener, or a simple label.
	 * When the parameter listener is set, an action listener is also added to
	 * the item. If the listener is <tt>null</tt>, only a label is added.
	 * @param caption
	 * @param actionCommand name given to the item, if not <tt>null</tt>
	 * @param listener
	 */
	void addToDynamicMenu(String caption,String actionCommand,ActionListener listener)
	{
		// if the listener is not set, consider we add a label
		if(listener==null)
			dynamicMenu.add(caption);
		else
		{
			MenuItem item1 = new MenuItem(caption);
			// The actionCommand is stored as the component name, not as the action command, so
			// getActionCommand in the listener still returns the caption.
			if(actionCommand!=null)
				item1.setName(actionCommand);
			item1.addActionListener(listener);
			dynamicMenu.add(item1);
		}
	}

	public void doMove(int start,int newStart,int end,int newEnd)
	{
		// When start and end are the same square, the end value wins.
		setSquareValue(start,newStart);
		setSquareValue(end,newEnd);
	}

	public void setSquareValue(int pos,int newValue)
	{
		images[pos]=newValue;
	}

	public int getSquareValue(int pos)
	{
		return images[pos];
	}

	public void setShowingPercent(double showingPercent)
	{
		this.showingPercent = showingPercent;
		repaint();
	}

	public void setPieceSize(int size)
	{
		this.size = size;
		// The new size also becomes the restored size used by toggleSize.
		this.minSize = this.size;
	}

	public void setFollowMouse(boolean bFollowMouse)
	{
		this.bFollowMouse=bFollowMouse;
	}

	public void setShowRect(boolean bShowRect)
	{
		this.bShowRect = bShowRect;
		// Keeps the menu checkbox in step when the flag is set from code.
		this.highlightItem.setState(bShowRect);
	}

	public void setStartSquare(int startX,int startY)
	{
		this.startSquareX = startX;
		this.startSquareY = startY;
	}

	public void setEndSquare(int endX,int endY)
	{
		this.endSquareX = endX;
		this.endSquareY = endY;
	}

	public void init(Applet inApplet, URL inDocBase)
	{
		int i;

		MediaTracker mediaTracker = new MediaTracker(this);
		String	 NamesBW = "bknpqr";
		String	 strGif;
		int x,y;

		char strBuff[]=new char[3];
		
		// Slots 24 and 25 are the empty squares, b and w.
		bmpPieces[24] = inApplet.getImage(inDocBase, "gifs/b.gif");
		bmpPieces[25] = inApplet.getImage(inDocBase, "gifs/w.gif");

		for (i=0;i<24;i++)
		{
			// Example: i=11 gives x=1, y=5 and piece colour 'b', so "gifs/brw.gif". i=12 gives
			// "gifs/wbb.gif".
			x=(i%2); // square color : black/white
			y=(i%12)/2; // piece : b,k,n,p,q,r
			strBuff[0]	=(i<12?'b':'w');
			strBuff[1]	=NamesBW.charAt(y);
			strBuff[2]	=(x==0?'b':'w');
			strGif	  = "gifs/"+new String(strBuff)+".gif";
			bmpPieces[i]= inApplet.getImage(inDocBase, strGif);
		}

		for (i=0;i<26;i++)
			mediaTracker.addImage(bmpPieces[i], 0);

		try 
		{
			// Blocks until all 26 images finish loading or fail. An interrupt is swallowed, so
			// init can return with images still loading.
			mediaTracker.waitForID(0);
		}
		catch(InterruptedException e){};
	}
	/**
	 * Toggle the size of the chessboard between its minimal and maximal bounds.
	 */
	private void toggleSize()
	{
		// Bounds are measured only on the first toggle, so later resizes of the parent do not
		// change minRect or maxRect.
		if(minRect == null)
		{
			// get the minimal dimensions of the chessboard
			minRect = getBounds();
			
			// get the size of the parent applet
			int appletWidth = getParent().getWidth();
			// Example: a 600x500 parent and minRect.y 10 give maxDim 500-12 = 488, maxSize 61 and
			// maxRect x (600-488)/2 = 56.
			int appletHeight = getParent().getHeight();
			// create a maximum rectangle
			int maxDim = appletWidth < appletHeight ? appletWidth : appletHeight;
			// we want to the maximum rectangle tio fit in the visible area, so 
			// reduce the maximum dimension by the delta y value plus 2
			maxDim -= (minRect.y+2);
			// now create a rectangle that fits to a square 
			maxRect = new Rectangle((appletWidth - maxDim) / 2,minRect.y,maxDim,maxDim);
			// now it is easy to find the piece size on the maximum size
			maxSize = maxDim / 8;
		}
		// check if we are in maximum or minimum rect
		if(size==minSize)
		{
			size = maxSize;
			setBounds(maxRect);
		}
		else
		{
			size = minSize;
			setBounds(minRect);
		}
		
	}
	/**
	 * Check the X,Y coordinates of the mouse and draw the new
	 * highlight area if we have to.
	 * @param event mouse event that contains the current coordinates
	 */
	public void mouseMoved(MouseEvent event)
	{
		if(!bFollowMouse) return;
		// Converts pixels to screen square indices. The highlight follows the screen, so it is not
		// mirrored when the board is flipped.
		m_iHighlightX = event.getX()/size;
		m_iHighlightY = event.getY()/size;
		// Clamps to the last square, since the component can be wider than eight squares.
		if(m_iHighlightX>7)
			m_iHighlightX = 7;
		if(m_iHighlightY>7)
			m_iHighlightY = 7;
		if(m_iHighlightX!=m_iHighlightOldX||m_iHighlightY!=m_iHighlightOldY)
		{
			// Both squares are repainted so the old highlight is erased.
			repaint(m_iHighlightX*size,m_iHighlightY*size,size,size);
			repaint(m_iHighlightOldX*size,m_iHighlightOldY*size,size,size);
			m_iHighlightOldX=m_iHighlightX;
			m_iHighlightOldY=m_iHighlightY;
		}

	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) 
	{
		// in both cases we want to do the same
		// this call will take care to check the boolean flag, and do what is needed.
		mouseMoved(e);
	}
	
	public void paint(Graphics g)
	{
		int x,y;
		
		// Below 1% the clip area is almost empty, so the whole board is cleared instead.
		if(showingPercent<0.01) g.clearRect(0,0,8*size,8*size);

		// The clip is a centred square of side 8*size*showingPercent. With size 32 and 0.5, the
		// offset is 64 and the side 128 within 256 pixels.
		g.clipRect((int)((1.0-showingPercent)*4.0*size),(int)((1.0-showingPercent)*4.0*size),(int)(8*size*showingPercent),(int)(8*size*showingPercent));       

		if(!drawFlipped)
		{
			for (y=0;y<8;y++)
			{
				for (x=0;x<8;x++)
				{
					// (x+y+1)&1 is 1 on the top-left square and then alternates, picking the odd
					// (w) image of the pair. Base 10 on square 0 yields index 11.
					g.drawImage(bmpPieces[images[8*y+x]+((x+y+1)&1)],x*size,y*size,size,size,null);					
				}
			}
			if( bShowRect && (startSquareX>=0) )
			{
				// Two nested rectangles give a 2-pixel frame inside the square. The outer one
				// covers pixels 0..size-1 and the inner one 1..size-2.
				g.drawRect(startSquareX*size+1,startSquareY*size+1,size-3,size-3);
				g.drawRect(startSquareX*size,startSquareY*size,size-1,size-1);
				g.drawRect(endSquareX*size+1,endSquareY*size+1,size-3,size-3);
				g.drawRect(endSquareX*size,endSquareY*size,size-1,size-1);
			}
			if(bFollowMouse)
				g.drawRect(m_iHighlightX*size,m_iHighlightY*size,size-1,size-1);
		}
		else
		{
			for (y=0;y<8;y++)
			{
				for (x=0;x<8;x++)
				{
					// Board square (x,y) is drawn at (7-x,7-y), rotating the board by 180 degrees.
					g.drawImage(bmpPieces[images[8*y+x]+((x+y+1)&1)],size*(7-x),size*(7-y),size,size,null);					
				}
			}
			if( bShowRect && (startSquareX>=0) )
			{
				g.drawRect((7-startSquareX)*size+1,(7-startSquareY)*size+1,size-3,size-3);
				g.drawRect((7-startSquareX)*size,(7-startSquareY)*size,size-1,size-1);
				g.drawRect((7-endSquareX)*size+1,(7-endSquareY)*size+1,size-3,size-3);
				g.drawRect((7-endSquareX)*size,(7-endSquareY)*size,size-1,size-1);
			}
			// The mouse highlight uses screen squares, so it is not mirrored.
			if(bFollowMouse)
				g.drawRect(m_iHighlightX*size,m_iHighlightY*size,size-1,size-1);
		}
	}

	public void update(Graphics g)
	{
		// Skips AWT's default background clear before painting, since paint draws every square
		// itself.
		paint(g);
	}

	public void actionPerformed(ActionEvent e)
	{
		// A MenuItem's action command defaults to its label, so the label constants identify the
		// items.
		if( MENU_FLIP.equals(e.getActionCommand()) )
		{
			drawFlipped = !drawFlipped;
			repaint();
		}
		if(MENU_MAXIMIZE.equals(e.getActionCommand()))
		{
			toggleSize();
			repaint();
		}
	}

	public void mouseEntered(MouseEvent mouseEvent)
	{
	}

	public void mouseExited(MouseEvent mouseEvent)
	{
	}

	public void mouseClicked(MouseEvent mouseEvent)
	{
	}

	public void mousePressed(MouseEvent event)
	{
		// Button 3 opens the settings menu at the pointer.
		if((event.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
			staticMenu.show(this,event.getX(),event.getY());
	}

	public void mouseReleased(MouseEvent mouseEvent)
	{
	}
    /*------------------------------------------------------------------------*/
    public void itemStateChanged(ItemEvent ie)
    {
        if(highlightItem == ie.getSource()) {
			// The checkbox has already changed, and setShowRect sets it to the toggled flag, which
			// matches.
			setShowRect(!bShowRect);
			repaint();
        } else
				if(timingItem == ie.getSource()) {
				long	timeForStart = System.currentTimeMillis();
				Graphics g = getGraphics();
				for (int i=0; i<100; i++)
				{
					paint(g);
				}
				System.out.println("Time:"+(System.currentTimeMillis()-timeForStart));
				
			}
    }
    /*------------------------------------------------------------------------*/
    
}
