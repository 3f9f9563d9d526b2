/*
 * Static helpers that turn PGN text into PgnGame objects and prepare their move lists.
 * parsePgnFile finds each "[Event " header, reads the other tags from that header line with
 * stripTagContent, takes the next line as move text and hands it to PgnGame.setMoves. parsePgnGame
 * then tokenizes the stripped moves for a GameParser, while replace and stripNags turn numeric
 * annotation glyphs in variation text into symbols.
 */
package lorviza.chess.pgnview;

public class PgnUtils {
	/**
	 * Looks for the tag only between lastIndex and the next newline, so all tags must share one
	 * line. The value skips the tag, a space and an opening quote, and stops one character before
	 * the ending. Example: `[Event "Open"]` at 0 gives start 8 and ']' at 13, so the value is
	 * "Open". If the ending is missing, substring gets a negative end and throws.
	 */
	public static String stripTagContent(String source, String tag,
			String ending, int lastIndex) {
		int tagLength = tag.length();
		int startIndex = source.indexOf(tag, lastIndex);
		int headerEnd = source.indexOf('\n', lastIndex);

		if (startIndex >= 0 && (headerEnd < 0 || startIndex < headerEnd))
			return source.substring(startIndex + tagLength + 2, source
					.indexOf(ending, startIndex) - 1);
		else
			return null;
	}

	public static PgnGame[] parsePgnFile(String wholeFile) {
		PgnGame[] pgnGames;

		int eventsCount = 0;
		int i = -1;

		// Sizes the array by counting "[Event " occurrences; the second loop visits the same
		// positions.
		while ((i = wholeFile.indexOf("[Event ", i + 1)) >= 0)
			eventsCount++;

		pgnGames = new PgnGame[eventsCount];

		int currentGame = 0;
		PgnGame pgn;

		int gamePos = -1;
		String field;
		String tag;

		try {
			while ((gamePos = wholeFile.indexOf("[Event ", gamePos + 1)) >= 0) {
				pgn = new PgnGame();

				pgn.setEvent(stripTagContent(wholeFile, "[Event", "]", gamePos));
				// Searching from gamePos + 1 stays within this game's header line, up to its first
				// newline.
				pgn.setSite(stripTagContent(wholeFile, "[Site", "]",
						gamePos + 1));
				pgn.setDate(stripTagContent(wholeFile, "[Date", "]",
						gamePos + 1));
				pgn.setRound(stripTagContent(wholeFile, "[Round", "]",
						gamePos + 1));
				pgn.setPlayerWhite(stripTagContent(wholeFile, "[White", "]",
						gamePos + 1));
				pgn.setPlayerBlack(stripTagContent(wholeFile, "[Black", "]",
						gamePos + 1));
				// Result is set before the moves, because both the moves cut below and setMoves
				// depend on it.
				pgn.setResult(stripTagContent(wholeFile, "[Result", "]",
						gamePos + 1));
				pgn.setEvaluation(stripTagContent(wholeFile, "[Evaluation", "]",
						gamePos + 1));

				field = stripTagContent(wholeFile, "[WhiteClock", "]",
						gamePos + 1);
				if (field != null) {
					pgn.setWhiteClock(field);
					pgn.setBlackClock(stripTagContent(wholeFile, "[BlackClock",
							"]", gamePos + 1));
				} else {
					// Without WhiteClock, a Time value such as "(5:00/4:30)" is split at '/' into
					// white 5:00 and black 4:30; without a '/', no clock is set.
					tag = stripTagContent(wholeFile, "[Time", "]", gamePos + 1);
					if (tag != null) {
						if (tag.startsWith("("))
							tag = tag.substring(1);
						if (tag.endsWith(")"))
							tag = tag.substring(0, tag.length() - 1);

						int separatorPos = tag.indexOf("/");
						if (separatorPos >= 0) {
							pgn.setWhiteClock(tag.substring(0, separatorPos));
							pgn.setBlackClock(tag.substring(separatorPos + 1));
						}
					}
				}
				pgn.setClock(stripTagContent(wholeFile, "[Clock", "]",
						gamePos + 1));

				// Now, give me the moves!
				int fromPos;
				int toPos;
				// The move text is the single line after the header line, or the rest of the file
				// when no newline follows.
				fromPos = wholeFile.indexOf('\n', gamePos + 1);
				fromPos++; // skip character
				toPos = wholeFile.indexOf('\n', fromPos);

				if (toPos < fromPos)
					toPos = wholeFile.length();

				// Cut at the last occurrence of the result string at or before the line end, so
				// "1. e4 e5 1-0" yields "1. e4 e5 ".
				pgn.setMoves(wholeFile.substring(fromPos, wholeFile.lastIndexOf(
						pgn.getResult(), toPos)));

				pgnGames[currentGame++] = pgn;
			}
		}

		catch (Exception e) {
			// Any exception, such as a move line without the result string, stops the whole loop,
			// and the game being built is dropped too.
			e.printStackTrace(System.out);
			// hand on only the games read before the error
			PgnGame[] read = new PgnGame[currentGame];
			System.arraycopy(pgnGames, 0, read, 0, currentGame);
			pgnGames = read;
		}

		return pgnGames;
	}

	/**
	 * Returns null when the stored moves still hold '$', braces, parentheses, '!' or '?'.
	 * Otherwise it returns a GameParser that has been given each move, and fills the game's
	 * clearMoves with those moves joined by spaces. It reads getMoves, so setMoves must have run.
	 */
	public static GameParser parsePgnGame(PgnGame game) {
		GameParser parser = new GameParser();

		String movesString = game.getMoves();
		final StringBuffer clearMovesSb = new StringBuffer(movesString.length());

		if (movesString.indexOf('$') != -1 || movesString.indexOf('{') != -1
				|| movesString.indexOf('}') != -1
				|| movesString.indexOf('(') != -1
				|| movesString.indexOf(')') != -1
				|| movesString.indexOf('!') != -1
				|| movesString.indexOf('?') != -1) {
			return null;
		}

		// Tokens start after the first space, so the text before it, normally a move number like
		// "1.", is never examined.
		int j = movesString.indexOf(' ', 0);
		int end;
		int movenum = 0;

		while (movesString.substring(j + 1).indexOf(' ') >= 0
				|| movesString.substring(j + 1).indexOf('\r') >= 0
				|| movesString.substring(j + 1).indexOf('\n') >= 0) {
			int space = movesString.substring(j + 1).indexOf(' ');
			int cr = movesString.substring(j + 1).indexOf('\r');
			int lf = movesString.substring(j + 1).indexOf('\n');

			// end is the offset, counted from j + 1, of the nearest space, CR or LF.
			if (space >= 0 && (space <= cr || cr < 0)
					&& (space <= lf || lf < 0))
				end = space;
			else if (cr >= 0 && (cr <= lf || lf < 0))
				end = cr;
			else
				end = lf;

			// Two delimiters in a row give an empty token, so step over one and retry.
			if (end == 0) {
				j++;
				continue;
			}

			movenum++;
			String move = movesString.substring(j + 1, end + j + 1);

			// Move numbers start with a digit and are skipped without counting. Example: "1. e4 e5
			// 2. Nf3 " gives e4 (movenum 1, flag true), e5 (2, false) and Nf3 (3, true).
			if (Character.isDigit(move.charAt(0)))
				movenum--; // skip this
			else {
				parser.findStartingPosition(move, movenum % 2 == 1);

				clearMovesSb.append(move).append(" ");
			}

			// Moves j onto the delimiter just used.
			j += end + 1;
		}

		game.setClearMoves(clearMovesSb.toString());

		return parser;
	}

	/**
	 * Works from the end backwards, so each splice leaves the front that has not yet been searched
	 * unchanged; from = begin - 1 keeps the next search strictly before the last hit.
	 */
	public static String replace(String in, String search, String replacement) {
		int searchLength = search.length();
		int begin;
		int from = in.length();
		while ((begin = in.lastIndexOf(search, from)) >= 0) {
			from = begin - 1;
			// a digit after it: part of a longer code
			if (begin + searchLength < in.length()
					&& Character.isDigit(in.charAt(begin + searchLength)))
				continue;
			in = new StringBuffer().append(in.substring(0, begin)).append(
					replacement).append(in.substring(begin + searchLength))
					.toString();
		}
		return in;
	}

	/**
	 * Each pattern includes the leading space, so "e4 $1" becomes "e4!" and " $14" becomes " +=";
	 * the digit check in replace stops " $1" from matching inside " $14" or " $142".
	 */
	public static String stripNags(String origin) {
		String result = replace(origin, " $142", " is better");
		result = replace(result, " $143", " is worse");
		result = replace(result, " $14", " +=");
		result = replace(result, " $15", " =+");
		result = replace(result, " $16", " +/-");
		result = replace(result, " $17", " -/+");
		result = replace(result, " $18", " +-");
		result = replace(result, " $19", " -+");
		result = replace(result, " $20", " ++-");
		result = replace(result, " $21", " --+");
		result = replace(result, " $10", " =");
		result = replace(result, " $11", " =");
		result = replace(result, " $12", " =");
		result = replace(result, " $13", " unclear");
		result = replace(result, " $1", "!");
		result = replace(result, " $2", "?");
		result = replace(result, " $3", "!!");
		result = replace(result, " $4", "??");
		result = replace(result, " $5", "!?");
		result = replace(result, " $6", "?!");
		return result;
	}
}
