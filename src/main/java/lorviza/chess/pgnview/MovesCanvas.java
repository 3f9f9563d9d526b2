/*
 * Lays out a game's moves as wrapped, colored text in a scrollable panel and lets the user pick a
 * move by clicking it. setGame, and each change of font, layout mode or panel size, reruns
 * initMoves. initMoves turns the game's move text, comments, variations and result into strings
 * paired with positioned rectangles. paintMoves draws those into an offscreen image, shifted by
 * the scroll offset, and adds a drawn scrollbar. The mouse handlers hit-test the same rectangles
 * to select moves and drag the scrollbar, and report a click to the registered ActionListener;
 * setFont must run before the first layout because layout measures text with its FontMetrics.
 */
package lorviza.chess.pgnview;

import lorviza.gui.FxHelper;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.StringTokenizer;
import java.util.Vector;

public class MovesCanvas extends Panel implements MouseMotionListener,MouseListener,ActionListener, ItemListener {

    private PgnGame game;
    /**
     * One string per space-separated token of the game's move text, with rectMoves holding the
     * position of each at the same index, so selectedMove n is entry n-1 in both.
     */
    private Vector sMoves;
    private Vector rectMoves;

    /**
     * Move numbers, comment and variation pieces and the result, each paired with the rectangle at
     * the same index in rectText. A layout rectangle's height holds the kind of text (MOVES,
     * COMMENTS and so on) rather than a size, and paintMoves uses it to index colors.
     */
    private Vector sText;
    private Vector rectText;


    /**
     * Layout cursor: the x of the next text and the y of the current baseline. After initMoves,
     * procY is the total height of the laid-out text, which the scrollbar uses as the content
     * height.
     */
    private int procX = 0, procY = 10;
    /**
     * 1-based index of the highlighted move; 0 means none.
     */
    private int selectedMove = 0;


    /**
     * Scroll offset in pixels, subtracted from every baseline when drawing and hit testing.
     */
    private int currentPos = 0;
    /**
     * Visible height, taken from the bounds at layout time. posHeight and posStart are the
     * scrollbar thumb's height and top, set on each paint and read by mousePressed and
     * mouseDragged.
     */
    private int currentHeight;
    private int posHeight, posStart;
    private boolean bDrag;
    /**
     * Distance from the thumb's top to the point where the drag began, so the thumb keeps its grip
     * offset while it moves.
     */
    private int dragY;

    /**
     * Usable line width: the panel width less 20 pixels, which keeps text clear of the 18-pixel
     * scrollbar strip at the right edge.
     */
    private int width = 100;

    /**
     * Line step: the font ascent plus 2.
     */
    private int fontHeight;
    private FontMetrics fm;

    private Font normalFont;
    private Font currentFont;

    private static int VARIATION_OFFSET = 8;

    /**
     * Text kinds; each is stored in a rectangle's height and doubles as an index into colors.
     */
    private static int MOVES = 0;
    private static int COMMENTS = 1;
    private static int VARIATIONS = 2;
    private static int NUMBERS = 3;
    private static int RESULT = 4;
    /**
     * Left margin for new lines. It is static and gotoNextLine changes it, so its value is shared
     * by every instance and carries from one layout to the next.
     */
    private static int NEWLINE_START = 4;

    private Color colors[];
    private Image imgOff;
    private Graphics gOff;
    private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    private Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * 0-based index of the move under the mouse, or -1; set by mouseMoved and used on click.
     */
    private int toBeSelected = -1;

    private ActionListener listener;

    private PopupMenu pMenu;
    private MenuItem mnuFontInc;
    private MenuItem mnuFontDec;
    private MenuItem mnuFontNormal;
    private CheckboxMenuItem mnuNewLine;

    /**
     * When true (the Classic layout menu item), each move number starts a new line and Black's
     * move goes at a fixed column.
     */
    private boolean moveInNewLine = false;

    /**
     * Only stores the flag; the layout changes at the next initMoves, for example on setGame or a
     * resize.
     */
    public void setMoveInNewLine(boolean moveInNewLine) {
        this.moveInNewLine = moveInNewLine;
    }

    public MovesCanvas() {
        addMouseMotionListener(this);
        addMouseListener(this);
        colors = new Color[5];
        colors[MOVES] = new Color(0x0000FF);
        colors[VARIATIONS] = new Color(0x888888);
        colors[COMMENTS] = new Color(0xaa0000);
        colors[NUMBERS] = new Color(0x000000);
        colors[RESULT] = new Color(0x000000);
        //popup menu
        pMenu = new PopupMenu("Settings");
        Menu mnuFontSettings = new Menu("Font Size");
        mnuFontInc = new MenuItem("Increase");
        mnuFontInc.addActionListener(this);
        mnuFontSettings.add(mnuFontInc);
        mnuFontDec = new MenuItem("Decrease");
        mnuFontDec.addActionListener(this);
        mnuFontSettings.add(mnuFontDec);
        mnuFontSettings.add("-");
        mnuFontNormal = new MenuItem("Normal");
        mnuFontNormal.addActionListener(this);
        mnuFontSettings.add(mnuFontNormal);
        pMenu.add(mnuFontSettings);
        mnuNewLine = new CheckboxMenuItem("Classic layout",false);
        mnuNewLine.addItemListener(this);
        pMenu.add(mnuNewLine);
        // The popup is attached to this panel so that pMenu.show can open it over this component.
        add(pMenu);
    }

    public void setActionListener(ActionListener lst) {
        listener = lst;
    }

    /**
     * Replaces the measuring font without redoing the layout; changeFontAndRepaint reruns
     * initMoves afterwards. The first call, made while fm is still null, also records the font
     * that the Normal menu item restores.
     */
    public void setFont(Font f) {
        currentFont = f;
        if (fm == null) {
            normalFont = f;
        }
        fm = getFontMetrics(currentFont);
        fontHeight = fm.getAscent() + 2;
    }

    public void setGame(PgnGame g) {
        game = g;
        initMoves();
    }

    public int getSelectedMove() {
        return selectedMove;
    }

    /**
     * Takes a 1-based move index and scrolls it into view, but does not repaint.
     */
    public void setSelectedMove(int selectedMove) {
        this.selectedMove = selectedMove;
        scrollToSelectedMove();
    }

    /**
     * Moves currentPos so the selected baseline lies between one line below the top and one line
     * above the bottom. Example: fontHeight 14, currentHeight 200, currentPos 0, baseline 260; 260
     * is past 0+200-14, so currentPos becomes 260-200+14 = 74. With no selection or no layout it
     * resets to the top.
     */
    private void scrollToSelectedMove() {
        if (selectedMove > 0 && rectMoves != null &&
                rectMoves.size() > (selectedMove - 1)) {
            Rectangle r = (Rectangle) rectMoves.elementAt(selectedMove - 1);
            int yp = r.y;
            if (yp < currentPos + fontHeight) {
                currentPos = yp - fontHeight;
                if (currentPos < 0) {
                    currentPos = 0;
                }
            } else {
                if (yp > currentPos + currentHeight - fontHeight) {
                    currentPos = yp - currentHeight + fontHeight;
                }
            }
        } else {
            currentPos = 0;
        }
    }

    /**
     * Rebuilds every string and rectangle from the game, starting from an empty layout. When the
     * game has no move text it clears the text list and stops, leaving the move list empty.
     */
    private synchronized void initMoves() {
        sMoves = new Vector(50);
        if (game.getClearMoves() == null) {
            sText = null;
            return;
        }
        StringTokenizer st = new StringTokenizer(game.getClearMoves(), " ");

        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            sMoves.addElement(s);
        }
        rectMoves = new Vector(sMoves.size());
        sText = new Vector(sMoves.size() / 2);
        rectText = new Vector(sMoves.size() / 2);
        // Reads the current bounds, so a layout made before the panel is sized is redone by update
        // once its offscreen image is created.
        width = this.getBounds().width - 20;
        currentHeight = this.getBounds().height;
        procX = NEWLINE_START;
        // The first baseline lies one line plus 2 pixels below the top.
        procY = 2 + fontHeight;
        int lastType = MOVES;
        for (int i = 0; i < sMoves.size(); i++) {
            // Even indexes are White's moves, numbered i/2+1, so i=0 gives 1. and i=4 gives 3.
            if ((i & 1) == 0) {
                String s = "" + (i / 2 + 1) + ".";
                if (moveInNewLine) {
                    gotoNextLine(0);
                }
                addText(s, rectText, NUMBERS);
                // addText only positions, so the string is appended here to keep sText aligned
                // with rectText.
                sText.addElement(s);
            }
            String move = (String) sMoves.elementAt(i);
            //hack for move in a new line. if it starts second in the line
            //go to next line and write out its number.
            if (moveInNewLine && ((i & 1) == 1)) {
                // Column for Black's move at four sevenths of the width, e.g. 160 for a width of
                // 280.
                int blackMoveX = width * 4 / 7;
                // if reached end of writeable line width
                // or previous was a comment or variation,
                // must set the new number in its own line
                if (procX >= blackMoveX || lastType != MOVES) {
                    gotoNextLine(0);
                    String blackNumber = "" + (i / 2 + 1) + "...";
                    addText(blackNumber, rectText, NUMBERS);
                    sText.addElement(blackNumber);
                }
                procX = blackMoveX;
            }
            addText(move, rectMoves, MOVES);
            lastType = MOVES;
            // Comments and variations are looked up by 1-based ply, which is the index of the move
            // just added plus one.
            String note = game.getCommentAtMove(i + 1);
            if (note != null) {
                if (moveInNewLine) {
                    gotoNextLine(0);
                }
                addTextWithSplit(note, sText, rectText, COMMENTS);
                lastType = COMMENTS;
            }
            note = game.getVariationAtMove(i + 1);
            if (note != null) {
                // The variation starts on a new line indented by VARIATION_OFFSET, and the indent
                // is undone after it.
                gotoNextLine(1);
                addTextWithSplit("[ " + note + " ]", sText, rectText, VARIATIONS);
                lastType = VARIATIONS;               
                gotoNextLine(-1);
            }
        }
        String result = game.getClearResult();
        addText(result, rectText, RESULT);
        sText.addElement(result);
        // Adds one more line so that the last line lies inside the height the scrollbar uses.
        procY += fontHeight;
    }

    /**
     * Starts a new line only if the current one holds text (procX past the margin). Only then is
     * the indent changed by move times VARIATION_OFFSET, so a call on an empty line leaves both
     * the line and the indent as they are.
     */
    private void gotoNextLine(int move) {
        if (procX>NEWLINE_START) {
            procY += fontHeight;
            NEWLINE_START += move*VARIATION_OFFSET;
            procX = NEWLINE_START;
            // indent at 1, unindent at -1
        }
    }

    /**
     * Places an unsplittable piece at the cursor, wrapping first if it would reach the line width,
     * and advances past it plus a 3-pixel gap. It adds only the rectangle; the caller keeps the
     * string list in step.
     */
    private void addText(String s, Vector rctV, int type) {
        int sWidth = fm.stringWidth(s);
        if (procX + sWidth >= width) {
            procX = NEWLINE_START;
            procY += fontHeight;
            //check for lonely move alone on line, go update the last text
            if (type == MOVES && ((rctV.size() & 1) == 0)) {
                Rectangle r = ((Rectangle) rectText.elementAt(rectText.size() - 1));
                if (r.height == NUMBERS) {
                    r.x = procX;
                    r.y = procY;
                    procX += r.width + 3;
                }
            }
        }
        Rectangle r = new Rectangle(procX, procY, sWidth, type);
        rctV.addElement(r);
        procX += sWidth;
        procX += 3;
    }

    /**
     * Places comment or variation text, splitting it across lines where it does not fit, and
     * appends each piece's string and rectangle. Empty text adds nothing.
     */
    private void addTextWithSplit(String s, Vector sV, Vector rctV, int type) {
        if (s.length() == 0) {
            return;
        }
        int sWidth = fm.stringWidth(s);
        // split only where a whole line holds a few characters of the text
        if (procX + sWidth >= width && NEWLINE_START
                + fm.stringWidth(s.substring(0, Math.min(3, s.length()))) < width) {
            // Finds the shortest prefix that reaches the line width. Because the whole text does
            // not fit, this stops at the text's length at the latest.
            int charIndex = 1;
            while (procX + fm.stringWidth(s.substring(0, charIndex)) < width) {
                charIndex++;
            }
            // Fewer than about two characters fit on this line, so the text moves whole to the
            // next line and is laid out again.
            if (charIndex < 4) {
                procX = NEWLINE_START;
                procY += fontHeight;
                addTextWithSplit(s, sV, rctV, type);
                return;
            }
            // Looks back for a space from charIndex-2, at most seven places before charIndex, to
            // split at a word boundary. Example: charIndex 20 checks positions 18 down to 12; a
            // space at 15 sets charIndex to 17, so the first piece ends before that space.
            for (int ind = charIndex - 2; ind >= 2; ind--) {
                if (s.charAt(ind) == ' ') {
                    charIndex = ind + 2;
                    break;
                }
                if ((charIndex - ind) > 7) // avoid long strings
                {
                    break;
                }
            }
            // The first piece ends two characters before the prefix that overran, so it fits. The
            // rest starts a new line and may be split again.
            addTextWithSplit(s.substring(0, charIndex - 2), sV, rctV, type);
            procX = NEWLINE_START;
            procY += fontHeight;
            addTextWithSplit(s.substring(charIndex - 2), sV, rctV, type);
            return;
        }
        Rectangle r = new Rectangle(procX, procY, sWidth, type);
        rctV.addElement(r);
        sV.addElement(s);
        procX += sWidth;
        procX += 3;
    }

    /**
     * Draws through an offscreen image. The image is recreated whenever the panel size differs
     * from it, and because line width and visible height come from the bounds, the moves are laid
     * out again at that point.
     */
    public void update(Graphics g) {
        if (imgOff == null || imgOff.getWidth(null) != this.getBounds().width
                || imgOff.getHeight(null) != this.getBounds().height) {
            imgOff = createImage(this.getBounds().width, this.getBounds().height);
            gOff = imgOff.getGraphics();
            gOff.setFont(currentFont);
            if (game != null) {
                // lay the moves out again to the new size
                initMoves();
                scrollToSelectedMove();
            }
        }
        paintMoves(gOff);
        g.drawImage(imgOff, 0, 0, null);
    }

    /**
     * Routes paint through update so that both use the offscreen buffer.
     */
    public void paint(Graphics g) {
        update(g);
    }

    public void paintMoves(Graphics g) {
        Rectangle r = getBounds();
        g.setColor(getBackground());
        g.fillRect(0, 0, r.width, r.height);
        try {
            if (sMoves != null) {
                g.setColor(colors[MOVES]);
                for (int i = 0; i < sMoves.size(); i++) {
                    String s = (String) sMoves.elementAt(i);
                    Rectangle r1 = (Rectangle) rectMoves.elementAt(i);
                    int yp = r1.y - currentPos;
                    // Text scrolled above the top is skipped. Once a text is drawn more than a
                    // line below the bottom, the rest, laid out further down, are skipped as well.
                    if (yp >= 0) {
                        g.drawString(s, r1.x, yp);
                        if (yp > r.height + fontHeight) {
                            break;
                        }
                    }
                }
            }
            if (sText != null) {
                for (int i = 0; i < sText.size(); i++) {
                    String s = (String) sText.elementAt(i);
                    Rectangle r1 = (Rectangle) rectText.elementAt(i);
                    g.setColor(colors[r1.height]);
                    int yp = r1.y - currentPos;
                    if (yp >= 0) {
                        g.drawString(s, r1.x, yp);
                        if (yp > r.height + fontHeight) {
                            break;
                        }
                    }
                }
            }
            // The selected move is redrawn inverted: a box in the move color reaching one line up
            // from its baseline, with the text in the background color.
            if (selectedMove > 0 && sMoves != null) {
                Rectangle r1 = (Rectangle) rectMoves.elementAt(selectedMove - 1);
                if (r1 != null) {
                    g.setColor(colors[MOVES]);
                    g.fillRect(r1.x, r1.y - fontHeight - currentPos + 1, r1.width,
                            fontHeight + 1);
                    String s = (String) sMoves.elementAt(selectedMove - 1);
                    g.setColor(getBackground());
                    g.drawString(s, r1.x, r1.y - currentPos);
                }
            }
        } catch (Exception ex) {
        }
        g.setColor(Color.gray);
        g.fillRect(r.width - 18, 2, 16, r.height - 4);
        // Thumb height is the visible share of the content height, capped at the full track. Its
        // top follows currentPos/procY and is pulled back so the thumb ends inside the track.
        // Example: currentHeight 200, procY 800 and currentPos 400 give ratio 0.25, posHeight 47,
        // ratio1 0.5 and posStart 100.
        double ratio = (double) currentHeight / procY;
        if (ratio > 1) {
            ratio = 1;
        }
        posHeight = (int) (ratio * (currentHeight - 10));
        double ratio1 = (double) currentPos / procY;
        if (ratio1 + ratio > 1) {
            ratio1 = 1 - ratio;
        }
        posStart = (int) (ratio1 * (currentHeight - 10) + 5);
        g.setColor(Color.lightGray);
        g.fillRect(r.width - 15, posStart, 10, posHeight);
        FxHelper.drawHeight(g, r.width - 15, posStart, 11, posHeight);
        FxHelper.drawDepth(g, 0, 0, r.width, r.height);
    }

    /**
     * Sets the thumb top to the mouse y less the grip offset, clamped to the track, then converts
     * it back to a scroll offset using the inverse of paintMoves' formula. Example: top 100,
     * currentHeight 200 and procY 800 give currentPos (100-5)*800/190 = 400.
     */
    public void mouseDragged(MouseEvent me) {
        if (bDrag) {
            int yDiff = me.getY() - dragY;
            if (yDiff < 5) {
                yDiff = 5;
            }
            if (yDiff > currentHeight - 5 - posHeight) {
                yDiff = currentHeight - 5 - posHeight;
            }
            currentPos = (yDiff - 5) * procY / (currentHeight - 10);
            repaint();
        }
    }

    /**
     * Hit-tests move rectangles, which span from one line above the baseline down to it, in
     * scrolled coordinates. A match sets the hand cursor and toBeSelected; no match sets -1.
     * Ignored during a scrollbar drag.
     */
    public void mouseMoved(MouseEvent me) {
        if (!bDrag && rectMoves != null) {
            int xPos = me.getX();
            int yPos = me.getY();
            int i = 0;
            while (i < rectMoves.size()) {
                Rectangle r = (Rectangle) rectMoves.elementAt(i);
                if (xPos >= r.x && yPos >= (r.y - currentPos - fontHeight) &&
                        xPos <= (r.x + r.width) && yPos <= (r.y - currentPos)) {
                    this.setCursor(handCursor);
                    toBeSelected = i;
                    break;
                }
                i++;
            }
            if (i == rectMoves.size()) {
                this.setCursor(normalCursor);
                toBeSelected = -1;
            }
        }
    }

    /**
     * Selects the move under the mouse (1-based) and notifies the listener, using the 0-based
     * index as the event id and an empty command.
     */
    public void mouseClicked(MouseEvent me) {
        if (toBeSelected != -1) {
            setSelectedMove(toBeSelected + 1);
            if (listener != null) {
                ActionEvent ae = new ActionEvent(this, toBeSelected, "");
                listener.actionPerformed(ae);
            }
        }
    }

    /**
     * A right-button press opens the settings menu; a press inside the thumb, as placed by the
     * last paint, starts a drag.
     */
    public void mousePressed(MouseEvent me) {
        int x = me.getX();
        int y = me.getY();
        if ((me.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
            pMenu.show(this, me.getX(), me.getY());
            return;
        }
        if (y >= posStart && y <= posStart + posHeight &&
                x >= getBounds().width - 15 && x <= getBounds().width - 4) {
            bDrag = true;
            dragY = y - posStart;
        }
    }

    public void mouseReleased(MouseEvent me) {
        bDrag = false;
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    /**
     * The size steps by 2 and is applied only while the new size stays below 24 or above 8. Normal
     * restores the font from the first setFont.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == mnuFontInc) {
            Font f = currentFont;
            int newSize = f.getSize() + 2;
            if (newSize < 24) {
                changeFontAndRepaint(new Font(f.getName(), f.getStyle(), newSize));
            }
        }
        if (ae.getSource() == mnuFontDec) {
            Font f = currentFont;
            int newSize = f.getSize() - 2;
            if (newSize > 8) {
                changeFontAndRepaint(new Font(f.getName(), f.getStyle(), newSize));
            }
        }
        if (ae.getSource() == mnuFontNormal) {
            changeFontAndRepaint(normalFont);
        }
    }

    /**
     * Needs gOff, which update creates on the first paint. Text widths change with the font, so
     * the layout is rebuilt and the selected move is scrolled back into view.
     */
    private void changeFontAndRepaint(Font newFont) {
        setFont(newFont);
        gOff.setFont(currentFont);
        initMoves();
        scrollToSelectedMove();
        repaint();
    }

    /**
     * Copies the Classic layout checkbox state and lays out again.
     */
    public void itemStateChanged(ItemEvent ie) {
        if (ie.getSource() == mnuNewLine) {
            moveInNewLine = mnuNewLine.getState();
            initMoves();
            scrollToSelectedMove();
            repaint();
        }
    }


}
