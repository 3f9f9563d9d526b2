/*
 * Plays short move lists through GameParser.findStartingPosition, alone or after movePiece has set
 * up a position. Each test then checks either the square the call returns or the tail of the
 * parser's mini-move list. Castling and en passant each add two from/to pairs, with 64 added to
 * the from-square of the second pair. A promotion adds its piece's flag to the pawn's from-square.
 */
package lorviza.chess.pgnview;

import static lorviza.chess.pgnview.Page.sq;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules by which GameParser finds each move's squares; "blacks" is true for white's moves. */
public class GameParserTest {

	/**
	 * Even indices are white's half-moves, so "e4 e5" calls with true and then false.
	 */
	private static GameParser play(String moves) {
		GameParser p = new GameParser();
		String[] m = moves.split(" ");
		for (int i = 0; i < m.length; i++) {
			p.findStartingPosition(m[i], i % 2 == 0);
		}
		return p;
	}

	private static void assertLastMoves(GameParser p, int... expected) {
		// Only the tail is compared: with eight expected values and a mini list of size n, entries
		// n-8 to n-1 are checked.
		int from = p.getMiniSize() - expected.length;
		for (int i = 0; i < expected.length; i++) {
			assertEquals("mini move " + (from + i), expected[i], p.getMiniMoveAt(from + i));
		}
	}

	@Test
	public void castlingBothSidesForBothColours() {
		GameParser p = play("e4 e5 Nf3 Nf6 Bc4 Bc5 O-O O-O");
		// The four entries for each castling are the king's from and to, then the rook's from plus
		// 64 and its to.
		assertLastMoves(p, sq("e1"), sq("g1"), sq("h1") + 64, sq("f1"),
				sq("e8"), sq("g8"), sq("h8") + 64, sq("f8"));
		p = play("d4 d5 Nc3 Nc6 Bf4 Bf5 Qd2 Qd7 O-O-O O-O-O");
		assertLastMoves(p, sq("e1"), sq("c1"), sq("a1") + 64, sq("d1"),
				sq("e8"), sq("c8"), sq("a8") + 64, sq("d8"));
	}

	@Test
	public void enPassantByBlackTakesThePawnBesideIt() {
		GameParser p = play("a3 e5 a4 e4 d4 exd3");
		// The pawn on d4 is carried to d3, then the e4 pawn, marked with 64, lands on the same
		// square.
		assertLastMoves(p, sq("d4"), sq("d3"), sq("e4") + 64, sq("d3"));
	}

	@Test
	public void promotionToEachPiece() {
		String[] moves = { "e8=Q", "e8=N", "exd8=B", "exf8=R" };
		String[] to = { "e8", "e8", "d8", "f8" };
		int[] flags = { 128, 256, 384, 512 };
		for (int i = 0; i < moves.length; i++) {
			GameParser p = new GameParser();
			// The pawn reaches e7 from e2, and the black king moves from e8 to e6 so that e8 is
			// free while d8 and f8 still hold pieces to capture.
			p.movePiece("e2", "e7");
			p.movePiece("e8", "e6");
			p.findStartingPosition(moves[i], true);
			assertLastMoves(p, sq("e7") + flags[i], sq(to[i]));
		}
	}

	@Test
	public void disambiguationByFileAndByRank() {
		GameParser p = new GameParser();
		p.movePiece("g1", "f3");
		p.movePiece("d2", "d4");
		// Knights on b1 and f3 both reach d2 once the d-pawn has left it, so the file letter picks
		// b1.
		assertEquals(sq("b1"), p.findStartingPosition("Nbd2", true));

		p = new GameParser();
		p.movePiece("g1", "b3");
		p.movePiece("d2", "d4");
		// Knights on b1 and b3 share a file, so only the rank digit tells them apart.
		assertEquals(sq("b1"), p.findStartingPosition("N1d2", true));
	}

	@Test
	public void aPinnedPieceIsNotChosen() {
		GameParser p = new GameParser();
		p.movePiece("b1", "c3");
		p.movePiece("d2", "d4");
		p.movePiece("e2", "e4");
		p.movePiece("f8", "b4");
		// The bishop on b4 pins the c3 knight to the king on e1 through the emptied d2, so of the
		// two knights that reach e2 only g1 may move.
		assertEquals(sq("g1"), p.findStartingPosition("Ne2", true));
	}
}
