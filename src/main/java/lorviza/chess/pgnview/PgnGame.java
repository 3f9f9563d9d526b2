/*
 * Holds one game's header tags, clock strings and move text, and splits that text into a bare move
 * list plus side tables of comments and variations keyed by move count. A parser fills the
 * setters, and setResult must come before setMoves: setMoves runs stripComments, which reads the
 * result and, when it is "*", rewrites it from the last move. The changed flag and the result
 * together decide how getGameScore renders the score line, while the event summary is built once,
 * on first request.
 */
package lorviza.chess.pgnview;

import java.util.Hashtable;

public class PgnGame {
	private String eventDescription;
	private String playerWhite;
	private String playerBlack;
	private String event;
	private String round;
	private String result;
	private String site;
	private String date;
	private String moves;
	private String clearMoves;
	private String evaluation;
	private String whiteClock;
	private String whiteRunningClock;
	private String blackRunningClock;
	private String blackClock;
	private String clock;
	private String previousClock;

	/**
	 * Maps an Integer move count (the number of moves seen before the comment) to the comment
	 * text; a later comment at the same count replaces the earlier one.
	 */
	private Hashtable commentsTable = new Hashtable(5);
	/**
	 * Maps an Integer move count to variation text with NAGs turned into symbols; several
	 * variations at one count are joined with "; ".
	 */
	private Hashtable variationsTable = new Hashtable(5);

	/**
	 * Starts true and is read only by getGameScore, where false makes a trailing "*" in the result
	 * get dropped.
	 */
	private boolean changed = true;

	public String getClock() {
		return clock;
	}

	public void setClock(String clock) {
		this.clock = clock;
	}

	public String getPreviousClock() {
		return previousClock;
	}

	public void setPreviousClock(String clock) {
		previousClock = clock;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	public Hashtable getCommentsTable() {
		return commentsTable;
	}

	/**
	 * Returns null when no comment was recorded after that many moves.
	 */
	public String getCommentAtMove(int moveNum) {
		return (String) commentsTable.get(new Integer(moveNum));
	}

	public Hashtable getVariationsTable() {
		return variationsTable;
	}

	public String getVariationAtMove(int moveNum) {
		return (String) variationsTable.get(new Integer(moveNum));
	}

	public String getGameDetails() {
		// Built once and cached, so setter calls made after the first call do not show up here.
		if (eventDescription == null)
			updateEventDetails();
		return eventDescription;
	}

	public String getGameScore() {
		// Assumes result is non-null, which setResult guarantees. Example: with result " 12. Qh5
		// *" and changed false, this prints "White - Black :  12. Qh5 ".
		if (!changed && result.endsWith("*")) {
			return new StringBuffer().append(playerWhite).append(" - ").append(
					playerBlack).append(" : ").append(
					result.substring(0, result.length() - 1)).toString();
		} else {
			return new StringBuffer().append(playerWhite).append(" - ").append(
					playerBlack).append(" : ").append(result).toString();
		}
	}

	private void updateEventDetails() {
		eventDescription = new StringBuffer().append("  ").append(playerWhite)
				.append(" - ").append(playerBlack).append(" ( ").append(event)
				.append(" , Round ").append(round).append(" ) : ").append(
						result).toString();
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public String getWhiteClock() {
		return whiteClock;
	}

	public void setWhiteClock(String whiteClock) {
		this.whiteClock = whiteClock;
	}

	public String getBlackClock() {
		return blackClock;
	}

	public void setBlackClock(String blackClock) {
		this.blackClock = blackClock;
	}

	public String getWhiteRunningClock() {
		// Falls back to the fixed clock from the header until a running value has been set; the
		// black getter below works the same way.
		return (whiteRunningClock != null) ? whiteRunningClock : whiteClock;
	}

	public String getBlackRunningClock() {
		return (blackRunningClock != null) ? blackRunningClock : blackClock;
	}

	public void setWhiteRunningClock(String clk) {
		whiteRunningClock = clk;
	}

	public void setBlackRunningClock(String clk) {
		blackRunningClock = clk;
	}

	public String getPlayerWhite() {
		return playerWhite;
	}

	public void setPlayerWhite(String playerWhite) {
		this.playerWhite = playerWhite;
	}

	public String getPlayerBlack() {
		return playerBlack;
	}

	public void setPlayerBlack(String playerBlack) {
		this.playerBlack = playerBlack;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getResult() {
		return result;
	}

	public String getClearResult() {
		// A result derived from the last move, such as " 12. Qh5 *", is reported as plain "*".
		if (result.endsWith("*"))
			return "*";
		else
			return result;
	}

	public void setResult(String result) {
		// Null or empty becomes "*", so result is never null after this call, which stripComments
		// and getGameScore rely on.
		if (result == null || result.length() == 0)
			this.result = "*";
		else
			this.result = result;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getClearMoves() {
		return clearMoves;
	}

	public void setClearMoves(String clearMoves) {
		this.clearMoves = clearMoves;
	}

	public String getMoves() {
		return moves;
	}

	public void setMoves(String movesList) {
		// Also fills the comment and variation tables and may rewrite result, so call setResult
		// first; the tables are not cleared, so a second call adds to them.
		this.moves = stripComments(movesList);
	}

	/**
	 * Walks the text once, tracking brace depth (parCount) and parenthesis depth (nestedCount).
	 * Only characters outside both are kept, minus NAG tokens; text inside them goes to the
	 * comment or variation table under the number of moves counted so far. Null or empty input
	 * returns "" without touching the tables or result.
	 */
	public String stripComments(String originalList) {
		if (originalList == null || originalList.length() == 0)
			return "";

		int length = originalList.length();
		final StringBuffer sb = new StringBuffer(length);

		int i = 0;
		char ch;
		int parCount = 0;
		int commentStart = 0;
		int commentMove = 0;

		int nestedCount = 0;
		int nestedStart = 0;
		int nestedMove = 0;

		boolean skipDigit = false;
		boolean noNag = true;

		int movenum = 0;

		while (i < length) {
			ch = originalList.charAt(i++);

			// look for a start of comment character ({)
			if (ch == '{' && nestedCount == 0) {
				// Braces inside a variation are not counted, so a comment within parentheses stays
				// part of the variation text.
				parCount++;
				if (parCount == 1) {
					commentStart = i;
					commentMove = movenum;
				} else {
					System.out.println("Comments shouldn't be nested");
				}
			}

			// Only the outermost parenthesis pair is recorded; inner pairs just raise the depth.
			if (ch == '(' && parCount == 0) {
				nestedCount++;
				if (nestedCount == 1) {
					nestedStart = i;
					nestedMove = movenum;
				}
			}

			// The bracket characters themselves are never kept, because the depth counters are
			// already non-zero for them at this point.
			if (parCount == 0 && nestedCount == 0) {
				// A '$' starts a NAG; its characters are dropped until the next whitespace.
				if ((ch == '$')) {
					skipDigit = true;
				}
				if (skipDigit == false) {
					sb.append(ch);
				}
				// every word not starting with a digit or a NAG counts as a move
				if (Character.isWhitespace(ch)) {
					noNag = true;
					skipDigit = false;
				} else if (noNag && !Character.isDigit(ch)
						&& skipDigit == false) {
					// Example: in "1. e4 $1 e5" only e4 and e5 raise movenum, which ends at 2.
					movenum++;
					noNag = false;
				} else {
					noNag = false;
				}
			}

			if (ch == ')' && parCount == 0) {
				nestedCount--;
				if (nestedCount == 0) {
					// Text between the outer parentheses, without them; nestedStart is the index
					// just past '('.
					String variation = originalList.substring(nestedStart,
							i - 1);

					Integer vInteger = new Integer(nestedMove);
					// Two variations after the same move become "first; second", and NAGs are
					// stripped again over the joined text.
					if (variationsTable.containsKey(vInteger)) {
						variation = new StringBuffer().append(
								(String) variationsTable.get(vInteger)).append(
								"; ").append(variation).toString();
					}
					variationsTable.put(vInteger, PgnUtils
							.stripNags(variation));
				}
			}

			// if comment end found, put comment in comments table
			if (ch == '}' && nestedCount == 0) {
				parCount--;
				if (parCount == 0) {
					// Brace contents without the braces, keyed by the move count at the opening
					// brace.
					String comment = originalList
							.substring(commentStart, i - 1);

					int cutStart;
					// Drops "%clk " but keeps the bracket, so "[%clk 0:05:00]" becomes
					// "[0:05:00]".
					if ((cutStart = comment.indexOf("[%clk ")) >= 0) {
						comment = new StringBuffer().append(
								comment.substring(0, cutStart + 1)).append(
								comment.substring(cutStart + 6)).toString();
					}

					commentsTable.put(new Integer(commentMove), comment);
				}
			}
		}

		// Stored under the final move count, replacing any comment already recorded there.
		if (evaluation != null) {
			commentsTable.put(new Integer(movenum), new StringBuffer().append(
					"Evaluation: ").append(evaluation).toString());
		}

		String pgnMoves = sb.toString();

		// An unfinished game gets its result rebuilt from the last numbered move. Example: kept
		// text "1. e4 e5 2. Nf3 " gives dotIndex 10, spaceIndex 8 and spaceIndex2 15, so result
		// becomes " 2. Nf3 *".
		if (result.equals("*")) {
			int dotIndex = pgnMoves.lastIndexOf(".");
			int spaceIndex;
			if (dotIndex >= 0) {
				spaceIndex = pgnMoves.lastIndexOf(" ", dotIndex - 1);
				// When the last move number is at the very start, the slice begins at index 0.
				if (spaceIndex < 0)
					spaceIndex = 0;
				int spaceIndex2 = pgnMoves.lastIndexOf(" ");
				// With no space at all, the whole kept text becomes the result.
				if (spaceIndex2 < 0)
					result = pgnMoves;
				else
					result = new StringBuffer().append(
							pgnMoves.substring(spaceIndex, spaceIndex2))
							.append(" *").toString();
			}
		}

		return pgnMoves;
	}
}
