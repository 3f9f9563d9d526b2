/*
 * Replays chess moves written in algebraic notation on a 64-square board of piece letters, and
 * logs each resulting piece move as an integer-coded pair. findStartingPosition is the entry
 * point: it strips check, mate and capture marks, then dispatches on the remaining length to the
 * pawn, piece, disambiguation, castling and promotion finders, which locate the moving piece on
 * the current board. isPinned and existsInBetween let those finders reject candidates that are
 * blocked or pinned to their king. Every move goes through the five-argument movePiece, which
 * updates m_cBoard and appends to miniMoves, so moves must be fed in game order from the starting
 * position.
 */
package lorviza.chess.pgnview;

public class GameParser {
    /**
     * Index is file + 8 * (7 - rank), with rank 0 meaning rank 1, so index 0 is a8 and 63 is h1.
     * '\0' marks an empty square; uppercase letters start on ranks 7-8 and lowercase letters on
     * ranks 1-2.
     */
    private char m_cBoard[];

    /**
     * miniMoves holds miniSize ints as (from-code, to) pairs written by movePiece; its 1000 ints
     * give room for 500 piece moves.
     */
    private int miniMoves[], miniSize;

    public GameParser()
    {
        m_cBoard = new char[64];
        miniSize = 0;
        miniMoves = new int[1000];
        resetBoard();
    }

    /**
     * Answers whether the straight path between two (file, rank) squares is blocked. Equal or
     * adjacent squares give false. Squares sharing no rank, file or diagonal give true, which
     * callers treat as "no line". Otherwise only the squares strictly between are tested, e.g.
     * (0,0) to (3,3) checks (1,1) and (2,2).
     */
    public boolean existsInBetween(int iFromX, int iFromY, int iToX,
                                   int iToY)
    {
        int iDifX = iToX - iFromX;
        int iDifY = iToY - iFromY;

        if(Math.abs(iDifX) <= 1 && Math.abs(iDifY) <= 1)
            return false;

        if(Math.abs(iDifX) != Math.abs(iDifY) && iDifX != 0
                && iDifY != 0)
            return true;

        int iIncX = 0;
        int iIncY = 0;

        // Unit step of -1, 0 or +1 per axis.
        if(iDifX != 0)
            iIncX = Math.abs(iDifX) / iDifX;

        if(iDifY != 0)
            iIncY = Math.abs(iDifY) / iDifY;

        int y = iFromY + iIncY;

        // Stops before the destination, so a piece standing on it does not count as blocking.
        for(int x = iFromX + iIncX; x != iToX || y != iToY;) {
            if(m_cBoard[x + (7 - y) * 8] != '\0')
                return true;
            x += iIncX;
            y += iIncY;
        }

        return false;
    }

    /**
     * Collects the board indices holding letter c in ascending order; retPos has room for 10, so
     * at most 10 copies of one letter are supported.
     */
    private retPos findPiece(char c)
    {
        retPos pos = new retPos();
        int k = 0;
        int j;

        for(j = 0; j < 64; j++)
            if(m_cBoard[j] == c) {
                pos.iPos[k] = j;
                k++;
            }

        pos.iNumPieces = k;
        return pos;
    }

    public int findStartingPawn(int iStartPos, boolean blacks)
    {
        // returns the square of the pawn that can move to iStartPos, or -1

        int c;
        int iDirection;

        // Lowercase pawns advance toward lower indices, so their origin lies at higher indices
        // (+8); uppercase pawns are the reverse.
        if(blacks) {
            iDirection = 8;
            c = 'p';
        } else {
            c = 'P';
            iDirection = -8;
        }
        //Search back along the file until a pawn is reached
        int iPawn;
        // Walks back along the file to the first own pawn or off the board, then accepts a
        // one-step origin, or a two-step origin at index <16 or >=48. The 'a || b && c' groups as
        // 'a || (b && c)'. Example: blacks with target e4 = 36 walks 36, 44, 52; the 'p' at 52 is
        // 2*8 away and 52 >= 48, so 52 is returned.
        for(iPawn = iStartPos; iPawn >= 0 && iPawn < 64
                && m_cBoard[iPawn] != c; iPawn += iDirection);
        //Check if we're still on the board
        if(iPawn >= 0 && iPawn < 64)
            if(iPawn - iStartPos == iDirection
                    || iPawn - iStartPos == 2 * iDirection
                            && (iPawn < 16 || iPawn >= 48))
                return iPawn;
        return -1;
    }

    /**
     * Target is given as a square name such as "e4".
     */
    private int findStartingPawn(String sChessPieces, boolean blacks)
    {
        return findStartingPawn(calcPos(sChessPieces), blacks);
    }

    /**
     * Finds the origin index for a three-character move after capture marks are stripped: a piece
     * letter or pawn file, then the target file and the target rank. Returns -2 when no matching
     * piece is found.
     */
    private int findStartingPiece(String sChessPieces, boolean blacks)
    {
        char cPiece = sChessPieces.charAt(0);
        char cFromRow = sChessPieces.charAt(1);
        char cPos = sChessPieces.charAt(2);

        // A lowercase first letter means a pawn capture such as "ed5" (from exd5), and the two
        // files must be adjacent.
        if(cPiece >= 'a' && cPiece <= 'h' && cPos >= '1' && cPos <= '8') {

            if(Math.abs(cPiece - cFromRow) != 1)
                return -2;

            // The capturing pawn stands one rank behind the target on its own file. Example:
            // blacks with "ed5" turns rank index 4 into 3, giving (7-3)*8+4 = 36, which is e4.
            int iY = cPos - '1';
            if(blacks)
                iY--;
            else
                iY++;

            int i = (7 - iY) * 8 + cPiece - 'a';
            if(!blacks && m_cBoard[i] == 'P' || blacks
                    && m_cBoard[i] == 'p')
                return i;

            else
                return -2;
        }

        // Only a single king is accepted; its move geometry is not checked.
        if(cPiece == 'K') {

            if(blacks) {
                retPos pos = findPiece('k');
                if(pos.iNumPieces == 1)
                    return pos.iPos[0];
                else
                    return -2;
            }

            retPos pos = findPiece('K');
            if(pos.iNumPieces == 1)
                return pos.iPos[0];
            else
                return -2;

        }

        retPos pos;
        int i;

        if(cPiece == 'N') {

            if(blacks) {
                pos = findPiece('n');
                if(pos.iNumPieces < 1)
                    return -2;
            } else {
                pos = findPiece('N');
                if(pos.iNumPieces < 1)
                    return -2;
            }
            // As for the other pieces, a lone candidate is returned without checking the move
            // shape or the path.
            if(pos.iNumPieces == 1)
                return pos.iPos[0];

            // Here cFromRow holds the target file and cPos the target rank.
            int iPX = cFromRow - 'a';
            int iPY = cPos - '1';
            //find out which piece
            for(i = 0; i < pos.iNumPieces; i++) {
                int iKX = pos.iPos[i] % 8;
                int iKY = 7 - pos.iPos[i] / 8;

                // Keeps only candidates a knight's jump away (1x2 or 2x1).
                if((Math.abs(iKX - iPX) != 1 || Math.abs(iKY - iPY) != 2)
                        && (Math.abs(iKX - iPX) != 2 || Math.abs(iKY - iPY) != 1))
                    continue;

                // The first candidate that is not pinned wins; knights need no path check.
                if(!isPinned(iKX, iKY, iPX, iPY, blacks)) //He's not pinned!
                    break;
            }

            if(i == pos.iNumPieces) {

                //Uh oh. All pieces ar pinned too king!
                System.out.println("KNIGHT ERROR: " + sChessPieces
                        + pos);
            }

            return pos.iPos[i];

        } else if(cPiece == 'B') {
            if(blacks) {
                pos = findPiece('b');
                if(pos.iNumPieces < 1)
                    return -2;
            } else {
                pos = findPiece('B');
                if(pos.iNumPieces < 1)
                    return -2;
            }
            if(pos.iNumPieces == 1)
                return pos.iPos[0];
            int iPX = cFromRow - 'a';
            int iPY = cPos - '1';

            for(i = 0; i < pos.iNumPieces; i++) {
                int iKX = pos.iPos[i] % 8;
                int iKY = 7 - pos.iPos[i] / 8;
                // Bishop candidates must share a diagonal with the target and have a clear path to
                // it.
                if(Math.abs(iKX - iPX) != Math.abs(iKY - iPY))
                    continue;
                if(existsInBetween(iKX, iKY, iPX, iPY))
                    continue;
                if(!isPinned(iKX, iKY, iPX, iPY, blacks))
                    break;
            }

            if(i == pos.iNumPieces) {
                //Uh oh. All pieces are pinned too king!
                System.out.println("BISHOP ERROR: " + sChessPieces
                        + pos);
            }

            return pos.iPos[i];
        } else if(cPiece == 'Q') {
            if(blacks) {
                pos = findPiece('q');
                if(pos.iNumPieces < 1)
                    return -2;
            } else {
                pos = findPiece('Q');
                if(pos.iNumPieces < 1)
                    return -2;
            }
            if(pos.iNumPieces == 1)
                return pos.iPos[0];

            int iPX = cFromRow - 'a';
            int iPY = cPos - '1';
            for(i = 0; i < pos.iNumPieces; i++) {
                int iKX = pos.iPos[i] % 8;
                int iKY = 7 - pos.iPos[i] / 8;

                // Queen candidates must share a diagonal, file or rank with the target.
                if((Math.abs(iKX - iPX) != Math.abs(iKY - iPY))
                        && iKX != iPX && iKY != iPY)
                    continue;

                if(existsInBetween(iKX, iKY, iPX, iPY))
                    continue;

                if(!isPinned(iKX, iKY, iPX, iPY, blacks))
                    break;
            }

            return pos.iPos[i];
        } else if(cPiece == 'R') {
            if(blacks) {
                pos = findPiece('r');
                if(pos.iNumPieces < 1)
                    return -2;
            } else {
                pos = findPiece('R');
                if(pos.iNumPieces < 1)
                    return -2;
            }
            if(pos.iNumPieces == 1)
                return pos.iPos[0];

            int iPX = cFromRow - 'a';
            int iPY = cPos - '1';

            for(i = 0; i < pos.iNumPieces; i++) {
                int iKX = pos.iPos[i] % 8;
                int iKY = 7 - pos.iPos[i] / 8;

                // Rook candidates must share a file or rank with the target.
                if(iKX != iPX && iKY != iPY)
                    continue;

                if(existsInBetween(iKX, iKY, iPX, iPY))
                    continue;

                if(!isPinned(iKX, iKY, iPX, iPY, blacks))
                    break;
            }

            return pos.iPos[i];
        } else {
            return -2;
        }
    }

    /**
     * Handles four-character piece moves with a disambiguator such as "Nbd7", whose second
     * character names the origin file or rank. Returns -3 when the move is not resolved, including
     * for king moves.
     */
    private int findStartingPiece4(String sChessPieces,
                                   boolean blacks)
    {
        char cPiece = sChessPieces.charAt(0);
        char cPos = sChessPieces.charAt(1);

        if(cPiece == 'N')
            return findPieceFromRowOrCol(blacks, cPos, 'n', 'N');
        if(cPiece == 'R')
            return findPieceFromRowOrCol(blacks, cPos, 'r', 'R');
        if(cPiece == 'B')
            return findPieceFromRowOrCol(blacks, cPos, 'b', 'B');
        if(cPiece == 'Q')
            return findPieceFromRowOrCol(blacks, cPos, 'q', 'Q');
        else
            return -3;

    }

    /**
     * Picks the first candidate whose rank or file matches cPos. A digit minus 'a' is negative and
     * a letter minus '1' is at least 48, so only the intended axis can match; e.g. cPos 'b'
     * selects the candidate on file 1. cPiece1 is the letter used when blacks is true.
     */
    private int findPieceFromRowOrCol(boolean blacks, char cPos, char cPiece1,
                                      char cPiece2)
    {
        retPos pos;
        int i;
        if(blacks) {
            pos = findPiece(cPiece1);
            if(pos.iNumPieces < 1)
                return -3;
        } else {
            pos = findPiece(cPiece2);
            if(pos.iNumPieces < 1)
                return -3;
        }
        // A single candidate is returned without checking cPos.
        if(pos.iNumPieces == 1)
            return pos.iPos[0];
        for(i = 0; i < pos.iNumPieces; i++) {
            int iKX = pos.iPos[i] % 8;
            int iKY = 7 - pos.iPos[i] / 8;

            if(cPos - '1' == iKY || cPos - 'a' == iKX)
                break;
        }
        return pos.iPos[i];
    }

    /**
     * Applies one move for the side given by blacks and returns the origin index. If the moving
     * piece is not found it returns -1, -2 or -3 and nothing moves. Lengths outside 2 to 5 after
     * stripping return 0, also without moving.
     */
    public int findStartingPosition(String sChessPieces, boolean blacks)
    {
        int iLength = sChessPieces.length();

        // The input needs at least two characters, since charAt(1) is read below. '#' is stripped
        // before '+', and each is stripped at most once.
        if(sChessPieces.substring(iLength - 1).equals("#")) {
            sChessPieces = sChessPieces.substring(0, iLength - 1);
            iLength--;
        }
        if(sChessPieces.substring(iLength - 1).equals("+")) {
            sChessPieces = sChessPieces.substring(0, iLength - 1);
            iLength--;
        }
        // Each 'x' check looks at the already shortened string, e.g. "Nxf3" becomes "Nf3" and
        // "exd8=Q" becomes "ed8=Q".
        if(sChessPieces.charAt(1) == 'x') {
            sChessPieces = sChessPieces.substring(0, 1)
                    + sChessPieces.substring(2);
            iLength--;
        }
        if(iLength > 2 && sChessPieces.charAt(2) == 'x') {
            sChessPieces = sChessPieces.substring(0, 2)
                    + sChessPieces.substring(3);
            iLength--;
        }
        if(iLength > 3 && sChessPieces.charAt(3) == 'x') {
            sChessPieces = sChessPieces.substring(0, 3)
                    + sChessPieces.substring(4);
            iLength--;
        }

        int i;

        if(iLength == 2) {
            i = findStartingPawn(sChessPieces, blacks);
            if(i != -1)
                movePiece(i, calcPos(sChessPieces));
            return i;
        }
        if(iLength == 3) {
            // With blacks true, castling uses rank 1, where the lowercase pieces start. The rook
            // move is flagged as paired with the king move, and the king's origin is returned.
            if(sChessPieces.equals("O-O") || sChessPieces.equals("0-0")) {
                if(blacks) {
                    movePiece("e1", "g1");
                    movePiece("h1", "f1", true);
                    return calcPos("e1");
                } else {
                    movePiece("e8", "g8");
                    movePiece("h8", "f8", true);
                    return calcPos("e8");
                }
            }
            i = findStartingPiece(sChessPieces, blacks);
            if(i != -2) {
                int k = calcPos(sChessPieces.substring(1));
                // A pawn arriving on an empty square is capturing en passant. The captured pawn,
                // one square behind the target (k+8 for blacks, k-8 otherwise), is first slid onto
                // k. The capturing pawn then overwrites it there with a paired move. Example:
                // blacks "ed6" gives k = 19, so the captured pawn comes from 27 (d5).
                if(m_cBoard[k] == '\0'
                        && (m_cBoard[i] == 'p' || m_cBoard[i] == 'P')) {
                    if(blacks) {
                        movePiece(k + 8, k);
                        movePiece(i, k, true);
                    } else {
                        movePiece(k - 8, k);
                        movePiece(i, k, true);
                    }
                } else {
                    movePiece(i, k);
                }
            }
            return i;
        }
        if(iLength == 4) {
            // Four characters with '=' form a promotion push such as "e8=Q"; the letter after '='
            // sets the new piece, and blacks sets its case.
            if(sChessPieces.charAt(2) == '=') {
                i = findStartingPawn(sChessPieces.substring(0, 2), blacks);
                if(i != -1)
                    movePiece(i, calcPos(sChessPieces.substring(0, 2)), false,
                            sChessPieces.charAt(3), blacks);
                return i;
            }

            // Otherwise this is a disambiguated piece move like "Nbd7", whose target is the last
            // two characters.
            i = findStartingPiece4(sChessPieces, blacks);
            if(i != -3)
                movePiece(i, calcPos(sChessPieces.substring(2)));
            return i;
        }
        if(iLength == 5) {
            if(sChessPieces.equals("O-O-O") || sChessPieces.equals("0-0-0")) {
                if(blacks) {
                    movePiece("e1", "c1");
                    movePiece("a1", "d1", true);
                    return calcPos("e1");
                } else {
                    movePiece("e8", "c8");
                    movePiece("a8", "d8", true);
                    return calcPos("e8");
                }
            }
            int k;
            // Five characters without '=' carry a full origin square, e.g. "Ng1f3": the origin
            // comes from characters 1-2 and the target from 3-4, and the move is made without
            // checking the board.
            if(sChessPieces.charAt(3) != '=') {
                k = calcPos(sChessPieces.substring(1, 3));
                movePiece(k, calcPos(sChessPieces.substring(3)));
                return k;
            }
            // Capture promotion such as "ed8=Q": the pawn is found as for "ed8", moved to "d8" and
            // replaced by the piece named after '='.
            k = findStartingPiece(sChessPieces.substring(0, 3), blacks);
            if(k != -2)
                movePiece(k, calcPos(sChessPieces.substring(1, 3)), false,
                        sChessPieces.charAt(4), blacks);
            return k;
        }
        return 0;
    }

    /**
     * Tells whether moving the own piece at (iX,iY) to (iToX,iToY) would expose its king; blacks
     * true means the lowercase king and uppercase attackers. Returns false if the king is not
     * unique, if the piece has no open line to the king, or if the destination lies on that same
     * ray.
     */
    private boolean isPinned(int iX, int iY, int iToX, int iToY,
                             boolean blacks)
    {
        char cQueen, cBishop, cKing, cRook;
        if(blacks) {
            cQueen = 'Q';
            cBishop = 'B';
            cKing = 'k';
            cRook = 'R';
        } else {
            cQueen = 'q';
            cBishop = 'b';
            cKing = 'K';
            cRook = 'r';
        }
        retPos pos = findPiece(cKing);
        if(pos.iNumPieces != 1)
            return false; //Uh oh

        int iKingX = pos.iPos[0] % 8;
        int iKingY = 7 - pos.iPos[0] / 8;

        // existsInBetween is true both for a blocked line and for squares sharing no line, so
        // either way no pin is possible.
        if(existsInBetween(iX, iY, iKingX, iKingY))
            return false;

        int iPieceDifX = iKingX - iX;
        int iPieceDifY = iKingY - iY;

        int dirX, dirY;
        // The direction points from the king toward the piece, e.g. king (4,0) and piece (4,2)
        // give dirX 0 and dirY +1.
        if(iPieceDifX != 0)
            dirX = -Math.abs(iPieceDifX) / iPieceDifX;
        else
            dirX = 0;

        if(iPieceDifY != 0)
            dirY = -Math.abs(iPieceDifY) / iPieceDifY;
        else
            dirY = 0;

        int i = iKingY + dirY;
        // Walks outward from the king past the piece's square, and the first occupied square
        // decides. A destination on the ray means the piece keeps shielding the king.
        for(int j = iKingX + dirX; j >= 0 && j < 8 && i >= 0 && i < 8;) {
            if(j != iX || i != iY) {
                if(j == iToX && i == iToY)
                    return false;
                // Diagonal rays are attacked by queen or bishop, straight rays by queen or rook.
                if(dirX != 0 && dirY != 0) {
                    if(m_cBoard[j + (7 - i) * 8] == cQueen
                            || m_cBoard[j + (7 - i) * 8] == cBishop)
                        return true;
                    if(m_cBoard[j + (7 - i) * 8] != '\0')
                        return false;
                } else {
                    if(m_cBoard[j + (7 - i) * 8] == cQueen
                            || m_cBoard[j + (7 - i) * 8] == cRook)
                        return true;
                    if(m_cBoard[j + (7 - i) * 8] != '\0')
                        return false;
                }
            }
            //Increment the coordinates
            j += dirX;
            i += dirY;
        }

        // The ray left the board without meeting an attacker.
        return false;
    }

    private void movePiece(int iFromPos, int iToPos)
    {
        movePiece(iFromPos, iToPos, false, '0', false);
    }

    private void movePiece(int iFromPos, int iToPos, boolean bWithPrevious)
    {
        movePiece(iFromPos, iToPos, bWithPrevious, '0', false);
    }

    /**
     * Moves the letter, overwriting any captured one, and records the pair. The from-code adds 64
     * when bWithPrevious is set and 128 per promotion kind (Q 128, N 256, B 384, R 512), so code %
     * 64 is the origin, bit 64 is the pairing flag and code / 128 is the promotion. Example: e7
     * (12) promoting to Q gives 140.
     */
    private void movePiece(int iFromPos, int iToPos, boolean bWithPrevious,
                           char cPromotionPiece, boolean blacks)
    {
        // Negative error codes or other out-of-range indices leave both board and log unchanged.
        if(iToPos > 63 || iToPos < 0 || iFromPos > 63 || iFromPos < 0)
            return;

        m_cBoard[iToPos] = m_cBoard[iFromPos];
        m_cBoard[iFromPos] = '\0';
        miniSize += 2;
        if(bWithPrevious)
            iFromPos += 64;

        // The default '0' matches no case, so ordinary moves keep the moved letter.
        switch(cPromotionPiece) {
        case 'N':
            iFromPos += 256;
            if(blacks)
                m_cBoard[iToPos] = 'n';
            else
                m_cBoard[iToPos] = 'N';
            break;

        case 'Q':
            iFromPos += 128;
            if(blacks)
                m_cBoard[iToPos] = 'q';
            else
                m_cBoard[iToPos] = 'Q';
            break;

        case 'B':
            iFromPos += 384;
            if(blacks)
                m_cBoard[iToPos] = 'b';
            else
                m_cBoard[iToPos] = 'B';
            break;

        case 'R':
            iFromPos += 512;
            if(blacks)
                m_cBoard[iToPos] = 'r';
            else
                m_cBoard[iToPos] = 'R';
            break;
        }
        miniMoves[miniSize - 2] = iFromPos;
        miniMoves[miniSize - 1] = iToPos;
    }

    void movePiece(String sFromPos, String sToPos)
    {
        movePiece(calcPos(sFromPos), calcPos(sToPos), false, '0', false);
    }

    void movePiece(String sFromPos, String sToPos, boolean bWithPrevious)
    {
        movePiece(calcPos(sFromPos), calcPos(sToPos), bWithPrevious, '0', false);
    }

    void movePiece(String sFromPos, String sToPos, boolean bWithPrevious,
                   char cPromotionPiece, boolean blacks)
    {
        movePiece(calcPos(sFromPos), calcPos(sToPos), bWithPrevious,
                cPromotionPiece, blacks);
    }

    /**
     * Uppercase pieces fill indices 0-15 (ranks 8-7) and lowercase pieces 48-63 (ranks 2-1).
     */
    private void resetBoard()
    {
        m_cBoard[7] = m_cBoard[0] = 'R';
        m_cBoard[6] = m_cBoard[1] = 'N';
        m_cBoard[5] = m_cBoard[2] = 'B';
        m_cBoard[56] = m_cBoard[63] = 'r';
        m_cBoard[57] = m_cBoard[62] = 'n';
        m_cBoard[58] = m_cBoard[61] = 'b';
        m_cBoard[3] = 'Q';
        m_cBoard[4] = 'K';
        m_cBoard[59] = 'q';
        m_cBoard[60] = 'k';
        int iSquare = 8;
        // iSquare runs 8-47: the first eight squares get 'P' and the rest are emptied; the second
        // loop continues from 48 for 'p'.
        for(int iPawns = 0; iSquare < 48;) {
            if(iPawns < 8) {
                m_cBoard[iSquare] = 'P';
                iPawns++;
            } else {
                m_cBoard[iSquare] = '\0';
            }
            iSquare++;
        }

        for(int iPawns = 0; iSquare < 56;) {
            if(iPawns < 8) {
                m_cBoard[iSquare] = 'p';
                iPawns++;
            } else {
                m_cBoard[iSquare] = '\0';
            }
            iSquare++;
        }

    }

    public int getMiniSize()
    {
        return miniSize;
    }

    /**
     * Even idx gives a from-code and odd idx a target; idx must be below getMiniSize().
     */
    public int getMiniMoveAt(int idx)
    {
        return miniMoves[idx];
    }

    /**
     * Converts a square name to an index, e.g. "a1" gives 56 and "e8" gives 4; the input is not
     * validated.
     */
    private static int calcPos(String sPos)
    {
        return (sPos.charAt(0) - 'a') + 8 * (7 - (sPos.charAt(1) - '1'));
    }

    /**
     * Result of findPiece: the first iNumPieces entries of iPos are board indices.
     */
    class retPos {
        int iPos[];

        int iNumPieces;


        retPos()
        {
            iPos = new int[10];
            iNumPieces = 0;
            for(int i = 0; i < 10; i++)
                iPos[i] = 0;
        }

        /**
         * Each index is preceded by a comma, e.g. ",8,15".
         */
        public String toString()
        {
            String s = "";
            for(int i = 0; i < iNumPieces; i++)
                s = s + "," + iPos[i];
            return s;
        }
    }

}
