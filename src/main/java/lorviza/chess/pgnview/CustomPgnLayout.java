/*
 * Builds a chess game viewer's AWT layout from a text description file that is read relative to
 * the parent's document base, with each component placed at absolute pixel positions.
 * createControls first loads built-in defaults, then reads the file line by line. Keyword lines
 * override positions and fonts, or create buttons and clock labels and add them at once. An
 * images{ … } block loads pictures that later button and displayimage lines refer to by index. The
 * lists, board and labels are then built from the resulting settings, and paint draws the
 * collected display images.
 */
package lorviza.chess.pgnview;

import lorviza.gui.AUrlLabel;
import lorviza.gui.ImageButton2;
import lorviza.gui.ImageResizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every value below is filled in by createControls and readFromFile, so the getters return null or
 * zero until createControls has succeeded.
 */
public class CustomPgnLayout extends AbstractPgnLayout
{
    //settings
    private boolean initialized=false;
    /**
     * Relative name resolved against the parent's document base when the file is opened.
     */
    private String guiFile;
    /**
     * The board is a square of 8*pieceSize pixels on each side, so this must be set before
     * createControls or the board gets zero size.
     */
    private int pieceSize;
    /**
     * Applied as the background of the games, moves and files lists.
     */
    private Color txtBgColor=null;
    /**
     * Used as the update label's background.
     */
    private Color topFrColor=null;

    //images in file
    private Vector customImages;
    /**
     * True between an "images{" line and the next "}"; while set, every other line is taken as an
     * image name.
     */
    private boolean loadingImages=false;
    /**
     * Indexed in the order names appear in the images block; button and displayimage lines refer
     * to pictures by this index.
     */
    private Image images[];
    /**
     * Parallel arrays with one entry per displayimage line: the picture and its top-left corner.
     */
    private Image displImages[];
    private int displImageX[],displImageY[];

    //positions and sizes
    private int iChessTop,iChessLeft,iMovesTop,iMovesLeft;
    private int iMovesWidth,iMovesHeight;
    /**
     * Set only by a movesnew line and given no defaults in initProperties, so these hold
     * meaningful values only when bMovesNew is true.
     */
    private int iMovesNewTop,iMovesNewLeft,iMovesNewWidth,iMovesNewHeight;
    private String sMovesNewFont;
    private int iMovesNewSize,iMovesNewType;
    private int iGamesTop,iGamesLeft,iGamesWidth,iGamesHeight;
    private int iFilesTop,iFilesLeft,iFilesWidth,iFilesHeight;
    /**
     * When true, the files list reports item events to the parent, so a single click selects a
     * file.
     */
    private boolean filesOneClick;
    private int iEventTop,iEventLeft,iEventWidth,iEventHeight;
    private String sEventFont;
    private int iEventSize,iEventType;//size=12,type=italic
    private int iUpdateTop,iUpdateLeft,iUpdateWidth,iUpdateHeight;
    private String sUpdateFont;
    private int iUpdateSize,iUpdateType;//size=12,type=italic
    //labels and list of moves
    private Label eventLabel,updateLabel;
    private List movesList;
    private MovesCanvas movesCanvas;
    /**
     * bMoves selects the classic text list and bMovesNew the canvas; both can be on if the file
     * has both lines.
     */
    private boolean bMoves=false,bMovesNew=false;
    //other list
    private List gamesList;
    private List filesList;
    //chessboard
    private ChessBoard board;
    //buttons
    private ImageButton2 IDC_BUT2START,IDC_BUT2END,IDC_BUT2BACK,IDC_BUT2NEXT;
    private ImageButton2 IDC_BUT2REFRESH,IDC_SAVEPGN;
    //clocks
    private Label whiteClockLabel;
    private Label blackClockLabel;
    /**
     * Set by any extra token on the chess line.
     */
    private boolean use3dBoard;
    private Color eventFgColor;
    private Color eventBgColor;
    
    public CustomPgnLayout()
    {
        // Uses the default description file name.
        this("customgui.txt");
    }

    public CustomPgnLayout(String guiFile)
    {
        this.guiFile=guiFile;
        // Collects image names from the images block until its closing brace triggers loading.
        customImages=new Vector(10);
    }

    public boolean createControls()
    {
        // Builds at most once and needs the inherited parent; returns false without changes
        // otherwise.
        if(initialized || parent==null)
            return false;
        // Defaults must come first so that values read from the file can override them.
        initProperties();
        // Button and clock lines add their components to the parent during this call, before the
        // lists, board and labels below.
        readFromFile();
        Font f=parent.getFont();
        if(f!=null)
        {
            // Keeps the parent font's name and style but forces the size to 12.
            Font f2=new Font(f.getName(),f.getStyle(),12);
            parent.setFont(f2);
        }
        // No layout manager, so every component keeps the bounds given by the file or the
        // defaults.
        parent.setLayout(null);
        AUrlLabel au=createSiteLink(parent);
        if(eventFgColor!=null) au.setNormalColor(eventFgColor);
        else au.setNormalColor(parent.getForeground());
        au.setFont(new Font("system",Font.PLAIN,10));
        // Pins the link to a 120x14 strip at the top right; for a parent 600 pixels wide it starts
        // at x=480.
        au.setBounds(parent.getBounds().width-120,0,120,14);
        parent.add(au);
        //labels
        eventLabel=new Label("");
        if(eventFgColor!=null) eventLabel.setForeground(eventFgColor);
        else eventLabel.setForeground(parent.getForeground());
        if(eventBgColor!=null) eventLabel.setBackground(eventBgColor);
        eventLabel.setAlignment(Label.LEFT);
        updateLabel=new Label("");
        updateLabel.setForeground(parent.getForeground());
        updateLabel.setBackground(topFrColor);
        updateLabel.setAlignment(Label.LEFT);
        //games
        gamesList=new List();
        gamesList.setBackground(txtBgColor);
        gamesList.setBounds(iGamesLeft,iGamesTop,iGamesWidth,iGamesHeight);
        parent.add(gamesList);
        //moves
        if(!bMovesNew) bMoves=true;
        if(bMoves)
        {
            movesList=new List();
            movesList.setBackground(txtBgColor);
            movesList.setBounds(iMovesLeft,iMovesTop,iMovesWidth,iMovesHeight);
            parent.add(movesList);
        }
        if(bMovesNew)
        {
            movesCanvas=new MovesCanvas();
            movesCanvas.setFont(new Font(sMovesNewFont,iMovesNewType,iMovesNewSize));
            movesCanvas.setBounds(iMovesNewLeft,iMovesNewTop,iMovesNewWidth,iMovesNewHeight);
            movesCanvas.setBackground(Color.white);
            movesCanvas.setActionListener(parent);
            parent.add(movesCanvas);
        }
        int filesCount=parent.getFilesCount();
        // The files list exists only for two or more files; entries are numbered from 1, as in "1.
        // " followed by the description.
        if(filesCount>1)
        {
            filesList=new List();
            filesList.setBackground(txtBgColor);
            for(int i=0;i<filesCount;i++)
                filesList.add(""+(i+1)+". "+parent.getFileDescription(i));
            filesList.setBounds(iFilesLeft,iFilesTop,iFilesWidth,iFilesHeight);
            if(filesOneClick) filesList.addItemListener(parent);
            parent.add(filesList);
        }
        //board
        if(use3dBoard)
        {
            board=new SimpleChessBoard();
        }
        else
        {
            board=new SimpleChessBoard();
        }
        board.setBounds(iChessLeft,iChessTop,8*pieceSize,8*pieceSize);
        // Index 0 places the board first in the container's order, so AWT paints it above any
        // overlapping component.
        parent.add(board,0);
        //labels
        eventLabel.setBounds(iEventLeft,iEventTop,iEventWidth,iEventHeight);
        eventLabel.setFont(new Font(sEventFont,iEventType,iEventSize));
        parent.add(eventLabel);
        updateLabel.setBounds(iUpdateLeft,iUpdateTop,iUpdateWidth,iUpdateHeight);
        updateLabel.setFont(new Font(sUpdateFont,iUpdateType,iUpdateSize));
        parent.add(updateLabel);
        initialized=true;
        return true;
    }
    public void createButtons()
    {
        // Requires that a buttonsave line has been read, since the button is created only while
        // parsing.
        IDC_SAVEPGN.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }
    public List getGamesList()
    {
        return gamesList;
    }
    /**
     * Returns the list when one exists, otherwise the canvas, or null if neither exists.
     */
    public Component getMovesList()
    {
        if(movesList!=null)
            return movesList;
        return movesCanvas;
    }
    /**
     * Each list row holds two plies and i counts plies from 1, so (i-1)/2 gives the row: plies 1
     * and 2 map to row 0 and ply 3 to row 1. The canvas takes the ply number directly.
     */
    public void selectMove(int i,boolean repaint)
    {
        //select one move
        if(movesList!=null)
        {
            movesList.select((i-1)/2);
            movesList.makeVisible((i-1)/2);
        }
        if(movesCanvas!=null)
        {
            movesCanvas.setSelectedMove(i);
            if(repaint)
                movesCanvas.repaint();
        }
    }
    /**
     * Drops list rows from index move to the end; the canvas is left untouched.
     */
    public void removeRemainingMoves(int move)
    {
        //remove moves
        if(movesList!=null)
        {
            while(move<movesList.getItemCount())
                movesList.remove(move);
        }
    }
    public void removeAllMoves()
    {
        //remove moves
        if(movesList!=null)
        {
            movesList.removeAll();
        }
    }
    /**
     * Reverses selectMove's mapping: row r gives ply 2r+1, so row 2 gives ply 5, and no selection
     * (index -1) gives -1. With no moves component it returns 1.
     */
    public int getSelectedMove()
    {
        if(movesList!=null)
            return 2*movesList.getSelectedIndex()+1;
        if(movesCanvas!=null)
            return movesCanvas.getSelectedMove();
        return 1;
    }
    /**
     * Leaves a row alone when its text already matches; when index is past the end, the move is
     * appended at the end rather than at index.
     */
    public void addMove(String move,int index)
    {
        //add move if not present
        if(movesList!=null)
        {
            if(movesList.getItemCount()>index)
            {
                if(!movesList.getItem(index).equals(move))
                    movesList.replaceItem(move,index);
            }
            else
                movesList.add(move);
        }
    }
    /**
     * The canvas takes the whole game itself, while the list is filled through the inherited
     * setGame.
     */
    public void setGame(PgnGame pg)
    {
        if(movesCanvas!=null) movesCanvas.setGame(pg);
        if(movesList!=null) super.setGame(pg);
    }
    public List getFilesList()
    {
        return filesList;
    }
    /**
     * Like the color setters below, this stores a value that createControls reads, so it must be
     * called before that.
     */
    public void setPieceSize(int iSize)
    {
        pieceSize=iSize;
    }
    public void setTextBgColor(Color bg)
    {
        txtBgColor=bg;
    }
    public void setTopFgColor(Color top)
    {
        topFrColor=top;
    }
    public void setEventFgColor(Color fg)
    {
        eventFgColor=fg;
    }
    public void setEventBgColor(Color bg)
    {
        eventBgColor=bg;
    }
    public ChessBoard getBoard()
    {
        return board;
    }
    public Component getRefreshButton()
    {
        return IDC_BUT2REFRESH;
    }
    public Component getBackButton()
    {
        return IDC_BUT2BACK;
    }
    public Component getEndButton()
    {
        return IDC_BUT2END;
    }
    public Component getNextButton()
    {
        return IDC_BUT2NEXT;
    }
    public Component getStartButton()
    {
        return IDC_BUT2START;
    }
    public Component getSaveButton()
    {
        return IDC_SAVEPGN;
    }
    public Label getEventLabel()
    {
        return eventLabel;
    }
    public Label getUpdateLabel()
    {
        return updateLabel;
    }
    /**
     * The clock labels exist only if the file had clock lines; otherwise the time is dropped.
     */
    public void setWhiteTime(String time)
    {
        if(whiteClockLabel!=null)
            whiteClockLabel.setText(time);
    }
    public void setBlackTime(String time)
    {
        if(blackClockLabel!=null)
            blackClockLabel.setText(time);
    }
    /**
     * Draws the pictures in file order, so later ones cover earlier ones; displImages is built by
     * readFromFile, which must run first.
     */
    public void paint(Graphics g)
    {
        for(int i=0;i<displImages.length;i++)
            g.drawImage(displImages[i],displImageX[i],displImageY[i],null);
    }
    private void readFromFile()
    {
        InputStream is=null;
        DataInputStream dis=null;
        Vector dimagesArrays=new Vector(10);
        Vector dxArray=new Vector(10);
        Vector dyArray=new Vector(10);
        Vector mW=new Vector(10),mH=new Vector(10),mmode=new Vector(10);
        try
        {
            // The URL is built relative to the page's document base.
            URLConnection uc=(new URL(parent.getDocumentBase(),guiFile)).openConnection();
            uc.connect();
            is=uc.getInputStream();
            dis=new DataInputStream(is);
            String line;
            //reading ends when readLine returns null at end of file
            while((line=dis.readLine())!=null)
            {
                // Lines are trimmed before matching, so indentation is allowed; lines starting
                // with # are comments.
                line=line.trim();
                if(line.startsWith("#"))
                    continue;
                // The image-block checks come before the keyword checks, so inside the block even
                // a line like "chess …" is read as an image name. Any "}" loads every name
                // collected so far, because customImages is never cleared.
                if(line.equals("images{"))
                    loadingImages=true;
                else if(line.equals("}"))
                    loadCustomImages();
                else if(loadingImages)
                    addCustomImage(line);
                else if(line.startsWith("chess "))
                    processChess(line.substring(6));
                else if(line.startsWith("moves "))
                    processMoves(line.substring(6));
                else if(line.startsWith("movesnew "))
                    processMovesNew(line.substring(9));
                else if(line.startsWith("games "))
                    processGames(line.substring(6));
                else if(line.startsWith("files "))
                    processFiles(line.substring(6));
                else if(line.startsWith("event "))
                    processEvent(line.substring(6));
                else if(line.startsWith("update "))
                    processUpdate(line.substring(7));
                else if(line.startsWith("clock_white "))
                    processWhiteClock(line.substring(12));
                else if(line.startsWith("clock_black "))
                    processBlackClock(line.substring(12));
                else if(line.startsWith("buttonstart "))
                    processButtonStart(line.substring(12));
                else if(line.startsWith("buttonend "))
                    processButtonEnd(line.substring(10));
                else if(line.startsWith("buttonnext "))
                    processButtonNext(line.substring(11));
                else if(line.startsWith("buttonback "))
                    processButtonBack(line.substring(11));
                else if(line.startsWith("buttonrefresh "))
                    processButtonRefresh(line.substring(14));
                else if(line.startsWith("buttonsave "))
                    processButtonSave(line.substring(11));
                else if(line.startsWith("displayimage "))
                    processDisplayImage(line.substring(13),dimagesArrays,dxArray,dyArray,mW,mH,mmode);
            }
        }
        catch(Exception e)
        {
            // A failure stops reading, but settings and components already processed stay in
            // effect, and the display images below are still built from what was gathered.
            e.printStackTrace();
        }
        finally
        {
            if(dis!=null) try {dis.close();} catch(Exception e){}
            if(is!=null) try {is.close();} catch(Exception e){}
        }
        //create display images
        int len=dimagesArrays.size();
        displImages=new Image[len];
        displImageX=new int[len];
        displImageY=new int[len];
        for(int i=0;i<len;i++)
        {
            String mode=(String)mmode.elementAt(i);
            // "normal" and "button" scale the picture to the given width and height with different
            // resizers; any other mode, including the default "none", draws it unscaled.
            if(mode.equalsIgnoreCase("normal"))
            {
                displImages[i]=ImageResizer.resizeNormal(images[((Integer)dimagesArrays.elementAt(i)).intValue()],
                                                    ((Integer)mW.elementAt(i)).intValue(),
                                                    ((Integer)mH.elementAt(i)).intValue(),parent);
            }
            else if(mode.equalsIgnoreCase("button"))
            {
                displImages[i]=ImageResizer.resizeForButton(images[((Integer)dimagesArrays.elementAt(i)).intValue()],
                                                    ((Integer)mW.elementAt(i)).intValue(),
                                                    ((Integer)mH.elementAt(i)).intValue());
            }
            else
            {
                displImages[i]=images[((Integer)dimagesArrays.elementAt(i)).intValue()];
            }
            displImageX[i]=((Integer)dxArray.elementAt(i)).intValue();
            displImageY[i]=((Integer)dyArray.elementAt(i)).intValue();
        }
    }
    /**
     * Fallback geometry and fonts for every element except the canvas, the clocks and the buttons,
     * which exist only when the file describes them.
     */
    private void initProperties()
    {
        iChessLeft=45;iChessTop=70;
        iMovesLeft=200;iMovesTop=200;
        iMovesWidth=50;iMovesHeight=100;
        iGamesLeft=350;iGamesTop=50;
        iGamesWidth=150;iGamesHeight=80;
        iFilesLeft=300;iFilesTop=300;
        iFilesWidth=50;iFilesHeight=70;
        iEventLeft=35;iEventTop=340;
        iEventWidth=550;iEventHeight=20;
        sEventFont="system";iEventSize=12;iEventType=Font.ITALIC;
        iUpdateLeft=30;iUpdateTop=415;
        iUpdateWidth=500;iUpdateHeight=25;
        sUpdateFont="system";iUpdateSize=12;iUpdateType=Font.ITALIC;
    }
    //chess 50 50 [3d]
    private void processChess(String s)
    {
        // Tokens are split on spaces only; a third token of any text turns on the 3D flag.
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            iChessLeft=Integer.parseInt(st.nextToken());
            iChessTop=Integer.parseInt(st.nextToken());
            if(st.hasMoreTokens())
                use3dBoard=true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //moves 400 400 50 50
    private void processMoves(String s)
    {
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            iMovesLeft=Integer.parseInt(st.nextToken());
            iMovesTop=Integer.parseInt(st.nextToken());
            iMovesWidth=Integer.parseInt(st.nextToken());
            iMovesHeight=Integer.parseInt(st.nextToken());
            // Set only after all four numbers parse, so a malformed line leaves the flag
            // unchanged.
            bMoves=true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //movesnew 50 50 200 200 Arial 12 0
    private void processMovesNew(String s)
    {
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            iMovesNewLeft=Integer.parseInt(st.nextToken());
            iMovesNewTop=Integer.parseInt(st.nextToken());
            iMovesNewWidth=Integer.parseInt(st.nextToken());
            iMovesNewHeight=Integer.parseInt(st.nextToken());
            // The font name is a single space-delimited token, so names that contain spaces cannot
            // be given.
            sMovesNewFont=st.nextToken();
            iMovesNewSize=Integer.parseInt(st.nextToken());
            // The number is an AWT font style: 0 plain, 1 bold, 2 italic, 3 bold italic.
            iMovesNewType=Integer.parseInt(st.nextToken());
            bMovesNew=true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //games 400 400 50 50
    private void processGames(String s)
    {
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            iGamesLeft=Integer.parseInt(st.nextToken());
            iGamesTop=Integer.parseInt(st.nextToken());
            iGamesWidth=Integer.parseInt(st.nextToken());
            iGamesHeight=Integer.parseInt(st.nextToken());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //files 400 400 50 50 [true]
    private void processFiles(String s)
    {
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            iFilesLeft=Integer.parseInt(st.nextToken());
            iFilesTop=Integer.parseInt(st.nextToken());
            iFilesWidth=Integer.parseInt(st.nextToken());
            iFilesHeight=Integer.parseInt(st.nextToken());
            if(st.hasMoreTokens())
            {
                String one=st.nextToken();
                // Only the exact text "true" enables single-click selection; any other token
                // disables it.
                filesOneClick="true".equals(one);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //event 30 30 300 30 Arial 12 1
    private void processEvent(String s)
    {
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            iEventLeft=Integer.parseInt(st.nextToken());
            iEventTop=Integer.parseInt(st.nextToken());
            iEventWidth=Integer.parseInt(st.nextToken());
            iEventHeight=Integer.parseInt(st.nextToken());
            sEventFont=st.nextToken();
            iEventSize=Integer.parseInt(st.nextToken());
            iEventType=Integer.parseInt(st.nextToken());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //clock_white 30 30 300 30 Arial 12 1
    private void processWhiteClock(String s)
    {
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            int x=Integer.parseInt(st.nextToken());
            int y=Integer.parseInt(st.nextToken());
            int width=Integer.parseInt(st.nextToken());
            int height=Integer.parseInt(st.nextToken());
            String name=st.nextToken();
            int size=Integer.parseInt(st.nextToken());
            int style=Integer.parseInt(st.nextToken());
            // Each clock line creates and adds its own label immediately, drawn black on white; a
            // repeated line adds a second label and keeps only the newest in the field.
            whiteClockLabel=new Label();
            whiteClockLabel.setBounds(x,y,width,height);
            whiteClockLabel.setFont(new Font(name,style,size));
            whiteClockLabel.setBackground(Color.white);
            whiteClockLabel.setForeground(Color.black);
            parent.add(whiteClockLabel);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //clock_black 30 30 300 30 Arial 12 1
    private void processBlackClock(String s)
    {
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            int x=Integer.parseInt(st.nextToken());
            int y=Integer.parseInt(st.nextToken());
            int width=Integer.parseInt(st.nextToken());
            int height=Integer.parseInt(st.nextToken());
            String name=st.nextToken();
            int size=Integer.parseInt(st.nextToken());
            int style=Integer.parseInt(st.nextToken());
            blackClockLabel=new Label();
            blackClockLabel.setBounds(x,y,width,height);
            blackClockLabel.setFont(new Font(name,style,size));
            // The black clock uses the inverse colors, white on black.
            blackClockLabel.setBackground(Color.black);
            blackClockLabel.setForeground(Color.white);
            parent.add(blackClockLabel);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //update 30 30 300 30 Arial 12 1
    private void processUpdate(String s)
    {
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            iUpdateLeft=Integer.parseInt(st.nextToken());
            iUpdateTop=Integer.parseInt(st.nextToken());
            iUpdateWidth=Integer.parseInt(st.nextToken());
            iUpdateHeight=Integer.parseInt(st.nextToken());
            sUpdateFont=st.nextToken();
            iUpdateSize=Integer.parseInt(st.nextToken());
            iUpdateType=Integer.parseInt(st.nextToken());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //displayimage 0 30 30 [100 100 normal]
    private void processDisplayImage(String s,Vector idxA,Vector dxA,Vector dyA,Vector mw,Vector mh,Vector mmode)
    {
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            // Index, x and y are required; width and height default to 0 and the mode to "none"
            // when omitted.
            idxA.addElement(new Integer(st.nextToken()));
            dxA.addElement(new Integer(st.nextToken()));
            dyA.addElement(new Integer(st.nextToken()));
            if(st.hasMoreTokens())
                mw.addElement(new Integer(st.nextToken()));
            else 
                mw.addElement(new Integer(0));
            if(st.hasMoreTokens())
                mh.addElement(new Integer(st.nextToken()));
            else 
                mh.addElement(new Integer(0));
            if(st.hasMoreTokens())
                mmode.addElement(st.nextToken());
            else 
                mmode.addElement("none");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //buttonstart 1 2 3 30 30 100 100
    private void processButtonStart(String s)
    {
        // Each button line creates a new button, and processButton adds it to the parent at once.
        IDC_BUT2START=new ImageButton2();
        processButton(s,IDC_BUT2START);
    }
    //buttonend 1 2 3 30 30 100 100
    private void processButtonEnd(String s)
    {
        IDC_BUT2END=new ImageButton2();
        processButton(s,IDC_BUT2END);
    }
    //buttonnext 1 2 3 30 30 100 100
    private void processButtonNext(String s)
    {
        IDC_BUT2NEXT=new ImageButton2();
        processButton(s,IDC_BUT2NEXT);
    }
    //buttonback 1 2 3 30 30 100 100
    private void processButtonBack(String s)
    {
        IDC_BUT2BACK=new ImageButton2();
        processButton(s,IDC_BUT2BACK);
    }
    //buttonrefresh 1 2 3 30 30 100 100
    private void processButtonRefresh(String s)
    {
        IDC_BUT2REFRESH=new ImageButton2();
        processButton(s,IDC_BUT2REFRESH);
    }
    //buttonsave 1 2 3 30 30 100 100
    private void processButtonSave(String s)
    {
        IDC_SAVEPGN=new ImageButton2();
        processButton(s,IDC_SAVEPGN);
    }
    //normal over pressed x y width height
    private void processButton(String s,ImageButton2 button)
    {
        // Values stay 0 for any token missing or failing to parse, so "1 2 3 30 30" yields a
        // button at (30,30) with zero width and height. The images block must come earlier in the
        // file, because the indices are looked up in images.
        int normal=0,over=0,pressed=0;
        int x=0,y=0,width=0,height=0;
        StringTokenizer st=new StringTokenizer(s," ");
        try
        {
            normal=Integer.parseInt(st.nextToken());
            over=Integer.parseInt(st.nextToken());
            pressed=Integer.parseInt(st.nextToken());
            x=Integer.parseInt(st.nextToken());
            y=Integer.parseInt(st.nextToken());
            width=Integer.parseInt(st.nextToken());
            height=Integer.parseInt(st.nextToken());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        button.setNormalImage(images[normal]);
        button.setOverImage(images[over]);
        button.setPressedImage(images[pressed]);
        button.setBounds(x,y,width,height);
        // The parent receives the button's action events.
        button.addActionListener(parent);
        parent.add(button);
    }
    private void loadCustomImages()
    {
        loadingImages=false;
        int len=customImages.size();
        images=new Image[len];
        // All pictures are registered under ID 1 and loaded together, so waitForID blocks until
        // every one has finished loading or failed before parsing continues.
        MediaTracker tracker=new MediaTracker(parent);
        for(int i=0;i<len;i++)
        {
            String imageName=(String)customImages.elementAt(i);
            images[i]=parent.getImage(imageName);
            tracker.addImage(images[i],1);
        }
        try
        {
            tracker.waitForID(1);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }
    private void addCustomImage(String s)
    {
        // Names are stored as written, in file order, which sets each image's index.
        customImages.addElement(s);
    }
}
