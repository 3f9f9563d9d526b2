/*
 * Runs an applet that loads the PGN files named in its parameters, lists the games they contain
 * and steps a chess board forward and back through the selected game's moves. init derives a type
 * value from the page host and the "lic" parameter, then builds the config and GUI and starts the
 * first download. processPgnFile takes a file's PGN text, rebuilds the games list and menu, and
 * restores the previous game and move. Selecting a game decodes its moves into the moves array,
 * and the navigation methods apply or undo them while sharing movesIndex, realMovesIndex and
 * replacedSquares. An optional watcher thread refreshes the file on a timer.
 */
package lorviza.chess.pgnview;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

/**
 * A java client for viewing Chess games in Portable Game Notation.
 * 
 * @version 1.66
 */
public class PgnView extends Applet implements ActionListener, KeyListener, Runnable,
        ItemListener {
    public static final String VERSION = "1.66";
    public static final String PGNVIEW_SITE = "http://pgnviewer.example";

    /**
     * Games parsed from the file on display; it is replaced as a whole on each processPgnFile and
     * stays null until the first file is parsed.
     */
    private PgnGame[] pgnGames;
    private PgnLayout ctrls;
    private PgnFileLoader fileLoader;
    private PgnConfig config;

    private int moves[] = new int[1000]; /*
                                         * an array big enough to hold the pgn
                                         * moves
                                         */
    private int replacedSquares[] = new int[1000]; /*
                                         * an array to hold the replaced
                                         * squares values
                                         */
    private int movesCount = 0; /*
                                 * the number of moves in the selected game
                                 */
    private int movesIndex = 0; /*
                                 * the position of the moves in the selected
                                 * game ( music player like )
                                 */
    private int realMovesIndex = 0; /*
                                     * the position of the moves in the selected
                                     * game ( move list like ) may be two moves
                                     * to one
                                     */
    private int selectedFile = 0;
    /**
     * Index of the file whose games are listed, starting at -1 so that the first parsed file
     * counts as a new file; processPgnFile compares it with selectedFile to decide whether to jump
     * to the first game.
     */
    private int displayingFile = -1;
    private int selectedGame;
    private int filesCount = 0;
    private int descriptionsCount = 0;
    private String[] filesToLoad = new String[100];
    private String[] descriptions = new String[100];
    private Thread thisThread = null;
    private boolean threadGoOn = true;
    private boolean repaintMoves = true;
    /**
     * Saved realMovesIndex for each game of the displayed file, so returning to a game restores
     * its move; it is nulled when another file is loaded.
     */
    private int[] iGameStates;
    private boolean preserveState = true;
    /**
     * Selected game and move captured by resetFlags before a reload, so processPgnFile can restore
     * them after parsing.
     */
    private int selectedGameBeforeReload;
    private int selectedMoveBeforeReload;

    // it is the lic factor
    int m_iLd = 64;
    int m_iLr = 32;
    private int posType = 0;
    private String startLoc;
    private boolean invalidLic;

    private static final String MSG_CONTAINS_VARIATIONS = "Game contains variations.";

    private static final String MSG_REFRESHING = "Refreshing...";

    public PgnView() {
        /*
         * Set Key Event Listener to Main Form
         */
        this.addKeyListener(this);
    }

    public int getFilesCount() {
        return this.filesCount;
    }

    /**
     * An invalid license overrides every description; past the number of given descriptions the
     * file name itself is returned.
     */
    public String getFileDescription(int index) {
        if (invalidLic) {
            return "Invalid License for " + this.startLoc;
        }
        if (index < this.descriptionsCount) {
            return this.descriptions[index];
        }
        return this.filesToLoad[index];
    }

    public Image getImage(String s) {
        // Resolves the image name against the page's document base.
        return getImage(getDocumentBase(), s);
    }

    /**
     * initialization method
     */
    public void init() {
        // A page opened from disk has an empty host, which is then named "localfile".
        this.startLoc = getDocumentBase().getHost().toLowerCase();
        if (this.startLoc.length() == 0) {
            this.startLoc = "localfile";
        }
        System.out.println(this.startLoc);
        try {
            String lic = getParameter("lic");
            if (this.startLoc.toLowerCase().endsWith("licensed-site.example")) {
                lic = "";
                this.posType = 2;
            }
            // The parameter is a comma-separated list of base-21 numbers, each tested against the
            // host; a result of 2 ends the search, and otherwise the highest result is kept, so
            // "a,b" checks "a" and then "b".
            while (lic.length() > 0) {
                int end = lic.indexOf(',');
                int licNum = Integer.parseInt(end < 0 ? lic : lic.substring(0,
                        end), 21);
                int t = getHost(this.startLoc, licNum);
                if (t == 2) {
                    this.posType = t;
                    break;
                }
                if (t > this.posType) {
                    this.posType = t;
                }
                if (end < 0) {
                    break;
                }
                lic = lic.substring(end + 1);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        // A local page with no matching number gets type 2 and factors m_iLd 2, m_iLr 0.
        if (this.startLoc.equals("localfile") && this.posType == 0) {
            /*
             * set the factors according to the type
             */
            this.m_iLd = this.m_iLr = this.posType;
            this.m_iLd += 2; // == 2
            this.posType += 2;
        }
        // With no match the applet still runs as type 3, but invalidLic replaces every file and
        // game description.
        if (this.posType == 0) {
            this.posType = 3;
            this.invalidLic = true;
        }
        System.out.println(this.posType);
        if (this.posType == 0) {
            add(AbstractPgnLayout.createSiteLink(this));
            return;
        }
        /*
         * Start Initialization
         */
        this.filesCount = AppletUtils.parseStarredParameter(this, "file2load",
                this.filesToLoad, "today.pgn");
        this.descriptionsCount = AppletUtils.parseStarredParameter(this, "description",
                this.descriptions, "");
        // Type 1 allows at most one file and one description.
        if (this.posType == 1) {
            if (this.descriptionsCount > 1) {
                this.descriptionsCount = 1;
            }
            if (this.filesCount > 1) {
                this.filesCount = 1;
            }
        }
        this.config = new PgnConfig(this, this.posType);
        this.setBackground(this.config.bgcolor);
        this.setForeground(this.config.fgcolor);
        this.ctrls = AbstractPgnLayout.createGui(this, this.config, this.posType);
        doInitialDownload();
        // The watcher thread is started only when a positive reload time is configured.
        if (this.config.reloadTime > 0) {
            this.thisThread = new Thread(this);
            this.thisThread.start();
        }
    }

    /**
     * Weights each character of the host by its 1-based position and sums them, then divides the
     * number by that sum and stores quotient and remainder in m_iLd and m_iLr. The number matches
     * only if it is an exact multiple of the sum; the type is then the last decimal digit of the
     * quotient. Example: host "ab" sums to 1*97 + 2*98 = 293, and 3516 = 293 * 12, so the result
     * is 2. Any remainder gives 0.
     */
    private int getHost(String name, int lic) {
        int len = name.length();
        char str[] = new char[len];
        name.getChars(0, len, str, 0);
        int total = 0;
        for (int k = 0; k < len; k++) {
            total += (k + 1) * str[k];
        }

        /*
         * set the factors according to the type
         */
        this.m_iLd = lic / total;
        this.m_iLr = lic % total;
        /*
         * return the remainder of the license lic-division in 10, because it
         * gives us the type of the client
         */
        if (lic % total != 0) {
            return 0;
        }
        return (lic / total) % 10;
    }

    private void selectCurrentMove() {
        this.ctrls.selectMove(this.realMovesIndex, this.repaintMoves);
    }

    /**
     * realMovesIndex drops only when a step was really undone, so backing up at the start of the
     * game leaves it at 0.
     */
    private void onBackMove(boolean selectMove) {

        if (this.onButtonLastMove()) {
            this.realMovesIndex--;
        }
        if (selectMove) {
            this.selectCurrentMove();
        }
    }

    /**
     * Undoes every step, castle pairs included, but leaves realMovesIndex unchanged; callers reset
     * it themselves.
     */
    private void onBeginMove() {
        while (this.movesIndex > 0) {
            this.onButtonLastMove();
        }

        if (this.repaintMoves) {
            ChessBoard board = this.ctrls.getBoard();
            board.repaint();
        }

    }

    /**
     * Undoes one step by writing the values saved in replacedSquares back onto its start and end
     * squares. The moves array holds two ints per step: start and end square in the low 6 bits,
     * and bit 64 on a start marks the second half of a castle. A flagged step also undoes the one
     * before it, so a castle is always undone as one move.
     */
    private boolean onButtonLastMove() {
        if (this.movesIndex > 0) {
            this.movesIndex--;

            int startSquare = this.moves[this.movesIndex * 2] & 63;
            int endSquare = this.moves[this.movesIndex * 2 + 1] & 63;

            ChessBoard board = this.ctrls.getBoard();
            board.doMove(endSquare, this.replacedSquares[this.movesIndex * 2 + 1],
                    startSquare, this.replacedSquares[this.movesIndex * 2]);

            /*
             * add the last castle
             */
            if ((this.moves[this.movesIndex * 2] & 64) == 64) {
                onButtonLastMove();
            }

            /*
             * add highlight move back
             */
            if (this.movesIndex == 0) {
                board.setStartSquare(-1, -1);
            } else if (this.config.showRect) {
                int prevSt;
                int prevEnd;
                // If the previous step is the second half of a castle, the king move before it is
                // highlighted instead.
                if ((this.moves[(this.movesIndex - 1) * 2] & 64) == 64) {
                    prevSt = this.moves[(this.movesIndex - 2) * 2] & 63;
                    prevEnd = this.moves[(this.movesIndex - 2) * 2 + 1] & 63;
                } else {
                    prevSt = this.moves[(this.movesIndex - 1) * 2] & 63;
                    prevEnd = this.moves[(this.movesIndex - 1) * 2 + 1] & 63;
                }

                this.highlightMoves(board, prevSt, prevEnd);
            }

            if (this.repaintMoves) {
                board.repaint();
            }

            return true;

        }
        return false;
    }

    /**
     * Converts square indexes to column (index % 8) and row (index / 8); for example square 12
     * becomes column 4, row 1.
     */
    private void highlightMoves(ChessBoard board, int sStart, int sEnd) {

        int hStart = sStart % 8;
        int vStart = sStart / 8;

        int hEnd = sEnd % 8;
        int vEnd = sEnd / 8;

        board.setStartSquare(hStart, vStart);
        board.setEndSquare(hEnd, vEnd);
    }

    private boolean isOnLastMove() {
        // movesCount counts ints, two per step, so the step count is movesCount / 2.
        return this.movesIndex >= this.movesCount / 2;
    }

    /**
     * Applies the step at movesIndex, first saving the current values of both squares into
     * replacedSquares so onButtonLastMove can restore them. Returns false at the end of the game.
     */
    private boolean onButtonNextMove() {
        boolean rc = false;
        ChessBoard board = this.ctrls.getBoard();
        if (this.movesIndex < this.movesCount / 2) {

            int offset = this.movesIndex * 2;
            int startSquare = this.moves[offset] & 63;
            int endSquare = this.moves[offset + 1] & 63;
            this.replacedSquares[offset] = board.getSquareValue(startSquare);
            this.replacedSquares[offset + 1] = board.getSquareValue(endSquare);

            int piece = this.replacedSquares[offset];
            // Bits 7 to 9 of the start (mask 896) select a promotion; each case picks its first
            // value when the moving piece's value is below 12 and its second value otherwise.
            if ((this.moves[offset] & 896) == 128) {
                piece = (piece < 12 ? 8 : 20);
            } else if ((this.moves[offset] & 896) == 256) { // promotion
                piece = (piece < 12 ? 4 : 16);
            } else if ((this.moves[offset] & 896) == 384) { // promotion
                piece = (piece < 12 ? 0 : 12);
            } else if ((this.moves[offset] & 896) == 512) { // promotion
                piece = (piece < 12 ? 10 : 22);
            }

            // The start square receives the value 24 and the end square the moved or promoted
            // piece.
            board.doMove(startSquare, 24, endSquare, piece);

            this.movesIndex++;

            /*
             * castle cannot be last move
             */
            if (this.movesIndex < this.movesCount / 2
                    && (this.moves[this.movesIndex * 2] & 64) == 64) {
                this.onButtonNextMove();
            }

            if (this.config.showRect) {
                this.highlightMoves(board, startSquare, endSquare);
            }

            if (this.repaintMoves) {
                board.repaint();
            }

            // On reaching the last step of a game marked changed, the flag is cleared and a
            // trailing "*" is removed from its list entry, and the entry is selected again after
            // the replace.
            if (this.movesIndex >= this.movesCount / 2
                    && this.pgnGames[this.selectedGame].isChanged()) {
                this.pgnGames[this.selectedGame].setChanged(false);
                String selectedGameName = this.ctrls.getGamesList().getItem(
                        this.selectedGame);
                if (selectedGameName.endsWith("*")) {
                    this.ctrls
                            .getGamesList()
                            .replaceItem(
                                    selectedGameName.substring(0,
                                            selectedGameName.length() - 1),
                                    this.selectedGame);
                    this.ctrls.selectGame(this.selectedGame);
                }
            }

            rc = true;
        }

        return rc;
    }

    private void onEndMove() {
        // Uses onNextMove so that realMovesIndex and the comment label follow every step.
        while (this.movesIndex < this.movesCount / 2) {
            this.onNextMove(false);
        }
        /*
         * REFACTORME: don't use realMovesIndex value before selecting move
         */
        this.selectCurrentMove();
    }

    /**
     * A negative selectedGame (-2 while a file is being parsed) blocks stepping.
     */
    private void onNextMove(boolean selectMove) {
        if (this.selectedGame < 0) {
            return;
        }

        if (this.onButtonNextMove()) {
            this.realMovesIndex++;
        }

        if (selectMove) {
            this.selectCurrentMove();
        }

        this.showMoveComments();
    }

    /**
     * Shows the comment at the current move unless a variation starts at the next move, in which
     * case the variation text takes precedence; null values count as empty.
     */
    private void showMoveComments() {
        if (this.pgnGames == null || this.selectedGame < 0
                || this.selectedGame >= this.pgnGames.length) {
            return;
        }
        String comment = this.pgnGames[this.selectedGame]
                .getCommentAtMove(this.realMovesIndex);
        String variation = this.pgnGames[this.selectedGame]
                .getVariationAtMove(this.realMovesIndex + 1);
        if (comment == null) {
            comment = "";
        }
        if (variation == null) {
            variation = "";
        }
        if (variation.length() > 0) {
            this.ctrls.getUpdateLabel().setText(variation);
        } else {
            this.ctrls.getUpdateLabel().setText(comment);
        }
    }

    /**
     * selectedFile is set before loading, so the parsed file is seen as new by processPgnFile; URL
     * or loader failures are only printed.
     */
    private void downloadFile(int downloadingId) {
        this.selectedFile = downloadingId;
        try {
            URL url = new URL(getDocumentBase(),
                    this.filesToLoad[downloadingId]);
            this.fileLoader.setURLAndMethod(url, this.config.zipMethod);
            this.fileLoader.startThread(false);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    private void doInitialDownload() {
        if (this.filesCount <= 0) {
            return;
        }
        this.fileLoader = new PgnFileLoader(this);
        downloadFile(0);
    }

    /**
     * When the file being loaded differs from the one on display, the saved game states are
     * dropped so processPgnFile starts them afresh.
     */
    private void resetMoves() {
        this.onBeginMove();
        this.ctrls.removeAllMoves();
        this.realMovesIndex = 0;
        this.movesCount = 0;
        if (this.displayingFile != this.selectedFile) {
            this.iGameStates = null;
        }
    }

    private void resetFlags() {
        // 9999 marks "was on the last move"; processPgnFile then goes to the end of the reloaded
        // game, which may have grown.
        this.selectedMoveBeforeReload = this.realMovesIndex;
        this.selectedGameBeforeReload = this.selectedGame;
        if (isOnLastMove()) {
            this.selectedMoveBeforeReload = 9999;
        }
    }

    /**
     * Starts a load only when no load thread exists, passing the inverse of reloadAlways; returns
     * true if it started one.
     */
    public boolean onRefresh() {
        if (this.fileLoader.getLoadThread() == null) {
            this.fileLoader.startThread(!this.config.reloadAlways);
            return true;
        }
        return false;
    }

    /**
     * Saves the current move for the game being left, then switches only if the list selection is
     * a different, valid game. iGameStates must already be allocated, which processPgnFile does
     * before it selects any game.
     */
    private void onSelectGame() {
        if (this.selectedGame >= 0
                && this.selectedGame < this.iGameStates.length) {
            this.iGameStates[this.selectedGame] = this.realMovesIndex; // save
        }
        int newgame = this.ctrls.getGamesList().getSelectedIndex();
        if (this.selectedGame == newgame || newgame < 0
                || newgame >= this.pgnGames.length) {
            return;
        }
        this.selectedGame = newgame;
        this.showStatus("Game " + (newgame + 1) + " Selected.");
        this.ctrls.getEventLabel().setText(
                this.pgnGames[newgame].getGameDetails());
        this.ctrls.removeAllMoves();

        // processPgnGame rewinds the board before realMovesIndex is reset, and goToPosition then
        // walks to the saved move.
        this.processPgnGame(this.pgnGames[newgame]);
        this.ctrls.setGame(this.pgnGames[newgame]);
        this.ctrls.setWhiteTime(this.pgnGames[newgame].getWhiteClock());
        this.ctrls.setBlackTime(this.pgnGames[newgame].getBlackClock());
        this.realMovesIndex = 0;
        this.goToPosition(this.iGameStates[this.selectedGame]); // select move 0
                                                                // or saved
                                                                // move
    }

    private void onSelectFile() {
        this.downloadFile(this.ctrls.getFilesList().getSelectedIndex());
    }

    private void onSelectMove() {
        this.goToPosition(this.ctrls.getSelectedMove());
    }

    /**
     * Steps one move at a time toward loc and stops early when a step no longer changes
     * realMovesIndex, so a target beyond the game, such as 50 in a 40-move game, ends at move 40.
     */
    private void goToPosition(int loc) {
        int hm = this.realMovesIndex;
        if (loc > this.realMovesIndex) {
            while (loc != this.realMovesIndex) {
                this.onNextMove(false);
                if (hm == this.realMovesIndex) {
                    break;
                }
                hm = this.realMovesIndex;
            }
        } else {
            while (loc != this.realMovesIndex) {
                this.onBackMove(false);
                if (hm == this.realMovesIndex) {
                    break;
                }
                hm = this.realMovesIndex;
            }
        }
        this.selectCurrentMove();
    }

    public void paint(Graphics g) {
        super.paint(g);
        this.ctrls.paint(g);
    }

    /**
     * Empty text is ignored. Rendering is turned off while the games list, menu and position are
     * rebuilt, and turned on again with one repaint at the end.
     */
    public void processPgnFile(String pgnString) {
        if (pgnString == null || pgnString.length() == 0) {
            return;
        }
        this.disableRendering();
        this.resetFlags();
        this.resetMoves();
        // -2 keeps onSelectGame from saving a state for a game of the old list and makes any game
        // index count as a new selection.
        this.selectedGame = -2;
        PgnGame[] pgnGamesBeforeChange = this.pgnGames;
        this.pgnGames = PgnUtils.parsePgnFile(pgnString);
        int newPGNGamesSize = this.pgnGames.length;
        // start positioning

        ChessBoard board = this.ctrls.getBoard();
        board.clearDynamicMenu();
        for (int i = 0; i < newPGNGamesSize; i++) {
            // A game that was not marked changed before keeps an unchanged flag when its move text
            // has the same length; its old clock is passed on as the previous clock.
            if (pgnGamesBeforeChange != null && i < pgnGamesBeforeChange.length
                    && i < this.pgnGames.length && pgnGamesBeforeChange[i] != null
                    && !pgnGamesBeforeChange[i].isChanged()) {
                if (pgnGamesBeforeChange[i].getMoves() != null
                        && this.pgnGames[i].getMoves() != null) {
                    if (pgnGamesBeforeChange[i].getMoves().length() == this.pgnGames[i]
                            .getMoves().length()) {
                        this.pgnGames[i].setChanged(false);
                    }
                }
                this.pgnGames[i].setPreviousClock(pgnGamesBeforeChange[i]
                        .getClock());
            }
            String gameDesc = this.invalidLic ? "Invalid License for "
                    + this.startLoc
                    : "" + (i + 1) + ". " + this.pgnGames[i].getGameScore();
            board.addToDynamicMenu(gameDesc, "G" + i, this);
            // Existing list entries are replaced only when their text differs, and new ones are
            // appended.
            if (this.ctrls.getGamesList().getItemCount() > i) {
                if (!this.ctrls.getGamesList().getItem(i).equals(gameDesc)) {
                    this.ctrls.getGamesList().replaceItem(gameDesc, i);
                }
            } else {
                this.ctrls.getGamesList().add(gameDesc);
            }
        }
        /*
         * remove games if they are more games in prev game list
         */
        while (newPGNGamesSize < this.ctrls.getGamesList().getItemCount()) {
            this.ctrls.getGamesList().remove(newPGNGamesSize);
        }
        this.ctrls.getUpdateLabel().setText("");
        if (this.preserveState && this.iGameStates != null) {
            // state transferred to next games file
            int oldGamesCount = this.iGameStates.length;
            // When the file has more games, their states are extended with 0 for the new games;
            // existing saved moves stay.
            if (newPGNGamesSize > oldGamesCount) {
                int[] states = new int[newPGNGamesSize];
                for (int i = 0; i < newPGNGamesSize; i++) {
                    states[i] = i < oldGamesCount ? this.iGameStates[i] : 0;
                }
                this.iGameStates = states;
            }
            if (this.selectedGameBeforeReload >= 0) {
                // The old game index is clamped to the new last game, e.g. game 7 becomes 4 if
                // only 5 games remain.
                this.selectGame(Math.min(this.selectedGameBeforeReload,
                        newPGNGamesSize - 1), false);
                if (this.selectedMoveBeforeReload == 9999) {
                    this.onEndMove();
                } else {
                    this.goToPosition(this.selectedMoveBeforeReload);
                }
            } else if (this.displayingFile != this.selectedFile) {
                this.selectGame(0, this.config.gotoEndOnFileLoad);
            }
        } else {
            // Without preserved state every game starts at move 0, and a newly selected file opens
            // its first game.
            this.iGameStates = new int[newPGNGamesSize];
            for (int i = 0; i < newPGNGamesSize; i++) {
                this.iGameStates[i] = 0;
            }
            if (this.displayingFile != this.selectedFile) {
                this.selectGame(0, this.config.gotoEndOnFileLoad);
            }
        }
        // end positioning
        if (this.filesCount > 1) {
            board.addToDynamicMenu("-", null, null);
            for (int i = 0; i < this.filesCount; i++) {
                String description = this.getFileDescription(i);
                board.addToDynamicMenu(description, "F" + i, this);
            }
        }
        this.displayingFile = this.selectedFile;
        this.enableRendering();
    }

    private void enableRendering() {
        this.repaintMoves = true;
        this.ctrls.getBoard().repaint();
        this.ctrls.getMovesList().repaint();
    }

    /**
     * While repaintMoves is false, the step methods and selectCurrentMove skip their repaints.
     */
    private void disableRendering() {
        this.repaintMoves = false;
    }

    private void selectGame(int game, boolean gotoEnd) {
        // The list selection has to be set first, because onSelectGame reads the chosen game from
        // the list.
        this.ctrls.selectGame(game);
        this.onSelectGame();
        if (gotoEnd) {
            this.onEndMove();
        }
    }

    /**
     * When the game cannot be parsed, the board is rewound and the game gets no moves; otherwise
     * the parsed mini moves are copied into the moves array.
     */
    public void processPgnGame(PgnGame pgn) {

        GameParser gParse = PgnUtils.parsePgnGame(pgn);
        if (gParse == null) {
            this.showStatus(MSG_CONTAINS_VARIATIONS);
            this.onBeginMove();
            this.movesCount = 0;
            return;
        }

        this.onBeginMove();
        this.movesCount = gParse.getMiniSize();

        for (int i = 0; i < this.movesCount; i++) {
            this.moves[i] = gParse.getMiniMoveAt(i);
        }

    }

    /**
     * Sleeps reloadTime milliseconds between refreshes. The failure counter resets whenever
     * alwaysTryToRefresh is set or the loader reports a last-modified time; after 10 cycles in a
     * row without one, the loop ends.
     */
    public void run() {
        Thread.currentThread().setName("FileWatcher");
        int noFileLoaded = 0;
        while (this.threadGoOn) {
            try {
                Thread.sleep(this.config.reloadTime);
                this.ctrls.getUpdateLabel().setText(MSG_REFRESHING);

                this.onRefresh();
                if (this.config.alwaysTryToRefresh
                        || this.fileLoader.getLastModified() != 0) {
                    noFileLoaded = 0;
                    continue;
                }
                noFileLoaded++;
                System.out.print(" " + noFileLoaded);
                if (noFileLoaded < 10) {
                    continue;
                }
                System.out.println("Stop listening...");
                this.threadGoOn = false;
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
        System.out.println("Out of Watcher...");
    }

    /**
     * The value is a fraction, so 0.375 shows as "37% downloaded."; negative values are ignored.
     */
    public void setBytesDownloaded(double dPercent) {
        try {
            if (dPercent < 0) {
                return;
            }
            this.showStatus("" + (int) (dPercent * 100) + "% downloaded.");
            // The progress goes to the board when selectedMoveBeforeReload is 0, and to the update
            // label otherwise.
            if (this.selectedMoveBeforeReload == 0) {
                ChessBoard board = this.ctrls.getBoard();
                board.setShowingPercent(dPercent);
            } else {
                this.ctrls.getUpdateLabel().setText(
                        "" + (int) (dPercent * 100) + "% downloaded.");
            }
        } catch (java.lang.Exception e) {
            System.out.println("dPercent:" + dPercent);
        }
    }

    /**
     * Clearing threadGoOn ends the watcher loop; the thread is also stopped directly and the
     * reference dropped.
     */
    public void stop() {
        this.threadGoOn = false;
        if (this.thisThread != null) {
            this.thisThread.stop();
            this.thisThread = null;
        }
        System.gc();
    }

    /**
     * Painting directly instead of letting AWT's default update clear the background first.
     */
    public void update(Graphics g) {
        paint(g);
    }

    // Event Handlers

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == this.ctrls.getMovesList()) {
            this.onSelectMove();
        } else if (ae.getSource() == this.ctrls.getFilesList()) {
            this.onSelectFile();
        } else if (ae.getSource() == this.ctrls.getRefreshButton()) {
            System.gc();
            this.onRefresh();
        } else if (ae.getSource() == this.ctrls.getNextButton()) {
            this.onNextMove(true);
        } else if (ae.getSource() == this.ctrls.getBackButton()) {
            this.onBackMove(true);
        } else if (ae.getSource() == this.ctrls.getStartButton()) {
            this.onBeginMove();
            this.realMovesIndex = 0;
            this.ctrls.selectMove(0, this.repaintMoves);
        } else if (ae.getSource() == this.ctrls.getEndButton()) {
            this.onEndMove();
        } else if (ae.getSource() == this.ctrls.getSaveButton()) {
            try {
                URL url = new URL(getDocumentBase(),
                        this.filesToLoad[this.selectedFile]);
                getAppletContext().showDocument(url, "_blank");
            } catch (Exception e) {
                System.out.println(e);
            }
        } else if (ae.getSource() instanceof MenuItem) {
            MenuItem menu = (MenuItem) ae.getSource();
            String name = menu.getName();
            char c = name.charAt(0);
            int loc = Integer.parseInt(name.substring(1));
            if (c == 'F') {
                this.ctrls.getFilesList().select(loc);
                this.onSelectFile();
            } else if (c == 'G') {
                this.selectGame(loc, this.config.gotoEndOnFileLoad);
            }
        }
    }

    public void keyReleased(KeyEvent keyEvent) {

    }

    public void keyPressed(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
        case KeyEvent.VK_RIGHT:
            // The modifiers must be exactly Ctrl; any other combination falls back to the
            // single-step action.
            if (keyEvent.getModifiers() == InputEvent.CTRL_MASK) {
                onEndMove();
            } else {
                onNextMove(true);
            }
            break;
        case KeyEvent.VK_LEFT:
            if (keyEvent.getModifiers() == InputEvent.CTRL_MASK) {
                this.onBeginMove();
                this.realMovesIndex = 0;
                this.ctrls.selectMove(0, this.repaintMoves);
            } else {
                onBackMove(true);
            }
            break;
        case KeyEvent.VK_DOWN:
            if (keyEvent.getModifiers() == InputEvent.CTRL_MASK) {
                if (this.selectedFile < this.ctrls.getFilesList()
                        .getItemCount() - 1) {
                    this.ctrls.getFilesList().select(this.selectedFile + 1);
                    this.onSelectFile();
                }
            } else {
                // With no game selected yet, Down selects the first one.
                if (this.selectedGame < 0) {
                    this.selectGame(0, false);
                } else if (this.selectedGame < this.ctrls.getGamesList()
                        .getItemCount() - 1) {
                    this.selectGame(this.selectedGame + 1, false);
                }
            }
            break;
        case KeyEvent.VK_UP:
            if (keyEvent.getModifiers() == InputEvent.CTRL_MASK) {
                if (this.selectedFile > 0) {
                    this.ctrls.getFilesList().select(this.selectedFile - 1);
                    this.onSelectFile();
                }
            } else {
                if (this.selectedGame > 0) {
                    this.selectGame(this.selectedGame - 1, false);
                }
            }
            break;
        case KeyEvent.VK_F12:
            this.ctrls.getUpdateLabel().setText("");
            break;
        }
        // Every key is consumed, including unhandled ones.
        keyEvent.consume();
    }

    public void keyTyped(KeyEvent keyEvent) {

    }

    public void setThreadGoOn(boolean b) {
        this.threadGoOn = b;
    }

    public boolean getAlwaysTryToRefresh() {
        return this.config.alwaysTryToRefresh;
    }

    /**
     * Routes list selections to the same handlers as actionPerformed.
     */
    public void itemStateChanged(ItemEvent iee) {
        if (iee.getSource() == this.ctrls.getGamesList()) {
            this.onSelectGame();
        } else if (iee.getSource() == this.ctrls.getMovesList()) {
            this.onSelectMove();
        } else if (iee.getSource() == this.ctrls.getFilesList()) {
            this.onSelectFile();
        }
    }
}
