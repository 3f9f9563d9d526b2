/*
 * Feeds PgnUtils.parsePgnFile text built by game() and joined(), in the form the loader passes it
 * on. The tests check the score line, clocks, moves, comments, variations and NAG signs derived
 * for each game. Comments and variations are read back by half-move number, and parsePgnGame then
 * yields the moves without them.
 */
package lorviza.chess.pgnview;

import static lorviza.chess.pgnview.Page.game;
import static lorviza.chess.pgnview.Page.joined;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** How PgnUtils and PgnGame read a file's games, tags, comments and results. */
public class PgnUtilsTest {

	@Test
	public void tagsAndClocksAreReadPerGame() {
		// The first game has no clock tags and reads null, the second takes WhiteClock and
		// BlackClock, and the third splits its Time tag "(0:10/0:20)" into white's and black's
		// time.
		PgnGame[] g = PgnUtils.parsePgnFile(joined(game("D", "", "1. c4 c5", "1/2-1/2")
				+ game("A", "[WhiteClock \"1:00\"]\n[BlackClock \"2:00\"]\n", "1. e4 e5", "1-0")
				+ game("C", "[Time \"(0:10/0:20)\"]\n", "1. d4 d5", "0-1")));
		assertEquals(3, g.length);
		assertEquals("D - B : 1/2-1/2", g[0].getGameScore());
		assertNull(g[0].getWhiteClock());
		assertNull(g[0].getBlackClock());
		// The moves text keeps the space that joined() put after the line.
		assertEquals("1. c4 c5 ", g[0].getMoves());
		assertEquals("A - B : 1-0", g[1].getGameScore());
		assertEquals("1:00", g[1].getWhiteClock());
		assertEquals("2:00", g[1].getBlackClock());
		assertEquals("C - B : 0-1", g[2].getGameScore());
		assertEquals("0:10", g[2].getWhiteClock());
		assertEquals("0:20", g[2].getBlackClock());
	}

	@Test
	public void commentsAndVariationsAreKeyedToTheirMoves() {
		PgnGame g = PgnUtils.parsePgnFile(joined(game("A", "[Evaluation \"+0.5\"]\n",
				"1. e4 {best} e5 (1... c5 $1 2. Nf3) (1... e6) 2. Nf3 {[%clk 1:59:00] quick} Nc6",
				"1-0")))[0];
		assertEquals("best", g.getCommentAtMove(1));
		// The variations belong to half-move 2, the move they replace, and are joined by "; ". The
		// $1 inside the first one becomes "!".
		assertEquals("1... c5! 2. Nf3; 1... e6", g.getVariationAtMove(2));
		// The clock comment loses "%clk " but keeps its brackets. The Evaluation tag becomes a
		// comment on the last half-move, Nc6 at 4.
		assertEquals("[1:59:00] quick", g.getCommentAtMove(3));
		assertEquals("Evaluation: +0.5", g.getCommentAtMove(4));
		PgnUtils.parsePgnGame(g);
		assertEquals("e4 e5 Nf3 Nc6 ", g.getClearMoves());
	}

	@Test
	public void nagsBecomeSigns() {
		assertEquals("e4! d5?? c4 is better Nf3 += h3 unclear",
				PgnUtils.stripNags("e4 $1 d5 $4 c4 $142 Nf3 $14 h3 $13"));
	}

	@Test
	public void anUnfinishedGameShowsItsLastMovesUntilSeen() {
		PgnGame g = PgnUtils.parsePgnFile(joined(game("A", "", "1. e4 e5 2. Nf3 Nc6", "*")))[0];
		assertEquals("*", g.getClearResult());
		// While the game counts as changed, the score shows its last full move and then the
		// result. Once the game has been seen, the result is dropped.
		assertEquals("A - B :  2. Nf3 Nc6 *", g.getGameScore());
		g.setChanged(false);
		assertEquals("A - B :  2. Nf3 Nc6 ", g.getGameScore());
	}
}
