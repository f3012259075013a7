/*
 * Checks the game rules on Gamestate objects alone, with no window. The rules covered are move
 * lists for men and kings, capture chains, the take rule, crowning with undo, score symmetry, the
 * AI search and the leaderboard file. Each test builds a position through game, which turns on
 * single-player options and places the pieces with position, so the move list of the side to move
 * is ready before any assert.
 */
package com.cyvevo.classes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cyvevo.TestSupport;

import java.util.Set;

import org.junit.jupiter.api.Test;

class RulesTest extends TestSupport {

    private static Gamestate game(String pieces) {
        Options options = new Options();
        options.singlePlayer = true;
        Gamestate gs = new Gamestate(options);
        position(gs, pieces);
        return gs;
    }

    @Test
    void menMoveOnlyForwardAndKingsBothWays() {
        // The boolean picks the colour, true for white as these sets show. White men step toward
        // larger y (w33 reaches 24 and 44), black men step toward smaller y (b55 reaches 44 and
        // 64), and the king on 33 gets all four diagonals.
        assertEquals(Set.of("33>24", "33>44"), names(game("w33").findAllMovesInGamestate(true)));
        assertEquals(Set.of("55>44", "55>64"), names(game("b55").findAllMovesInGamestate(false)));
        assertEquals(Set.of("33>22", "33>42", "33>24", "33>44"), names(game("W33").findAllMovesInGamestate(true)));
    }

    @Test
    void captureChainIsOneMoveThatRemovesTheJumpedPiecesAndASideWithNoMoveLoses() {
        // the black man on (6, 0) has no square ahead of it
        Gamestate gs = game("w11 b22 b44 b60");
        // From 11 the white man jumps b22 to land on 33, then jumps b44 to land on 55. The whole
        // chain is one move: it is the only move offered, its path has one entry and its
        // piecesTaken holds both black men.
        Move chain = named(gs.currentlyAvailableMoves, "11>55");
        assertEquals(1, gs.currentlyAvailableMoves.size());
        assertEquals(1, chain.path.size());
        assertEquals(2, chain.piecesTaken.size());

        gs.makeMove(chain);
        assertEquals(Piece.NONE, gs.board.getSquare(2, 2).piece);
        assertEquals(Piece.NONE, gs.board.getSquare(4, 4).piece);
        assertEquals(Piece.WHITE, gs.board.getSquare(5, 5).piece);
        assertEquals(2, gs.blackPiecesTaken);
        // After the chain black has only the man on 60, which cannot move, so white (true) is the
        // winner.
        assertEquals(true, gs.winner);
    }

    @Test
    void takeRuleOffersOnlyCapturesWhenOnAndEveryMoveWhenOff() {
        // With b24 blocking the step to 24 and open behind, only the jump to 15 is offered while
        // the take rule is on. Turning the rule off and recomputing adds the plain step 33>44.
        Gamestate gs = game("w33 b24");
        assertEquals(Set.of("33>15"), names(gs.currentlyAvailableMoves));
        gs.options.takeRule = false;
        assertEquals(Set.of("33>15", "33>44"), names(gs.findAllMovesInGamestate(true)));
    }

    @Test
    void reachingTheFarRowCrownsACapturedKingCountsTwoAndReverseMoveUndoesAll() {
        // The white man jumps the black king on 26 and lands on 37, the far row, where it is
        // crowned.
        Gamestate gs = game("w15 B26 b71");
        String before = snapshot(gs);

        gs.makeMove(named(gs.currentlyAvailableMoves, "15>37"));
        assertEquals(Piece.WKING, gs.board.getSquare(3, 7).piece);
        assertEquals(Piece.NONE, gs.board.getSquare(2, 6).piece);
        // The captured king counts two, and the crowning leaves whitePiecesTaken at -1.
        // reverseMove must then restore everything snapshot covers: pieces, both counts, side to
        // move, winner and history length.
        assertEquals(2, gs.blackPiecesTaken);
        assertEquals(-1, gs.whitePiecesTaken);
        assertEquals(false, gs.currentPlayer);

        gs.reverseMove();
        assertEquals(before, snapshot(gs));
    }

    @Test
    void scoreIsTheMirrorImageForTheTwoColours() {
        Gamestate gs = game("w13 w35 b62");
        gs.whitePiecesTaken = 1;
        gs.blackPiecesTaken = 3;
        // the same position with the colours swapped and the board turned round
        Gamestate mirror = game("b64 b42 w15");
        mirror.whitePiecesTaken = 3;
        mirror.blackPiecesTaken = 1;

        assertEquals(gs.getScore(true), mirror.getScore(false));
        assertEquals(gs.getScore(false), mirror.getScore(true));
        // The position is not balanced, so the two sides cannot score the same.
        assertNotEquals(gs.getScore(true), gs.getScore(false));
        assertEquals(100, new Gamestate(new Options()).getScore(true));
    }

    @Test
    void aiSearchReturnsALegalMoveAndLeavesTheBoardAsItFoundIt() {
        Gamestate gs = game("w15 b26 w33 b44 b46 W71 B60 w02");
        String before = snapshot(gs);
        Set<String> legal = names(gs.currentlyAvailableMoves);

        // The snapshot is compared after the search to check that the search left the board,
        // counts, side, winner and history as they were. The hint must also be one of the moves
        // listed beforehand.
        Move hint = gs.ai.findMoveForPlayer(gs, 4);
        assertEquals(before, snapshot(gs));
        assertEquals(true, legal.contains(name(hint)), name(hint) + " in " + legal);
    }

    @Test
    void leaderboardKeepsTheTopTenSortedAndTheOlderEntryFirstOnATie() {
        // No leaderboard.csv exists yet, because the shared cleanUp deletes it before each test.
        assertNull(Leaderboard.getTable());
        for (int i = 1; i <= 10; i++) {
            Leaderboard.addRecord("p" + i, i * 10);
        }
        // Ten records scoring 10 to 100 fill the table. "tie" scores 50 like p5 and lands after
        // it, and p1 (10) drops out, which leaves a minimum of 20.
        Leaderboard.addRecord("tie", 50);

        String[][] table = Leaderboard.getTable();
        StringBuilder names = new StringBuilder();
        for (String[] row : table) names.append(row[0]).append(' ');
        assertEquals("p10 p9 p8 p7 p6 p5 tie p4 p3 p2 ", names.toString());
        assertEquals(20.0, Leaderboard.getMinimumScore());
    }
}
