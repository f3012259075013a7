/*
 * Plays single-player games through the real screens. startGame opens a menu, sets the hint and
 * clock options, and picks Singleplayer, and moves are made by clicking board squares. The AI
 * answers each move by itself. assertAiAnswered replays the player's move and the answer on a new
 * game and compares the boards, so an illegal or different answer fails.
 */
package com.cyvevo.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvevo.TestSupport;
import com.cyvevo.classes.Board;
import com.cyvevo.classes.Gamestate;
import com.cyvevo.classes.Move;
import com.cyvevo.classes.Options;

import org.junit.jupiter.api.Test;

class SinglePlayerTest extends TestSupport {

    /**
     * Kept so the pause test can check that the menu shows again after quitting.
     */
    private MainMenu menu;

    /** Play, then Singleplayer, from a main menu whose options the caller may change first. */
    private GameScreen startGame(boolean hints, boolean timeLimit) {
        menu = get(MainMenu::new);
        menu.currentOptions.allowHints = hints;
        menu.currentOptions.enforceTimeLimit = timeLimit;
        click(button(menu, "Play"));
        click(window(ModeChoice.class, s -> true).singleplayerButton);
        return window(GameScreen.class, s -> true);
    }

    /** Waits for the AI's answer to the player's move, then checks it was legal in that position. */
    private static void assertAiAnswered(Gamestate gs, String played) {
        // The player's move and the AI's reply make two history entries, and currentPlayer true
        // again shows it is the player's turn.
        waitFor(() -> gs.currentPlayer && gs.moveHistory.size() == 2);
        Move answer = gs.moveHistory.peek();
        Options options = new Options();
        options.singlePlayer = true;
        // The replay starts from a new game's starting position, so the game under test must not
        // be changed before its first move.
        Gamestate replay = new Gamestate(options);
        replay.makeMove(named(replay.currentlyAvailableMoves, played));
        replay.makeMove(named(replay.currentlyAvailableMoves, name(answer)));
        assertEquals(snapshot(replay), snapshot(gs));
    }

    @Test
    void aSelectedPieceMovesToAHighlightedSquareAndTheAiAnswers() {
        GameScreen game = startGame(false, false);
        Gamestate gs = game.gamestate;
        // Selecting 22 marks it as selected and marks both squares ahead of it, 13 and 33, as
        // targets.
        clickSquare(game, 2, 2);
        assertTrue(gs.board.getSquare(2, 2).isSelected);
        assertTrue(gs.board.getSquare(3, 3).canBeMovedTo);
        assertTrue(gs.board.getSquare(1, 3).canBeMovedTo);

        clickSquare(game, 3, 3);
        assertAiAnswered(gs, "22>33");
    }

    @Test
    void aHintHighlightsALegalMoveThatIsPlayedByClickingIt() {
        GameScreen game = startGame(true, false);
        Gamestate gs = game.gamestate;
        click(button(game, "Get Hint"));
        // The loop keeps the last square marked as a target. Its moveReference is the hinted move,
        // whose start must be the square the hint selected.
        Board.Square target = null;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (gs.board.getSquare(x, y).canBeMovedTo) target = gs.board.getSquare(x, y);
            }
        }
        Move hint = target.moveReference;
        assertEquals(gs.selectedSquare, hint.start);
        assertTrue(names(gs.currentlyAvailableMoves).contains(name(hint)));

        clickSquare(game, target.x, target.y);
        assertAiAnswered(gs, name(hint));
    }

    @Test
    void pauseResumeAndQuitToTheMainMenu() {
        // the time limit is for network games: resuming a single-player game starts no clock
        GameScreen game = startGame(false, true);
        click(button(game, "Pause"));
        assertTrue(game.pauseDialog.isShowing());
        assertFalse(game.isEnabled());

        click(button(game.pauseDialog, "Resume"));
        assertFalse(game.pauseDialog.isDisplayable());
        assertTrue(game.isEnabled());
        // White's time left staying 0 after the resume shows that no clock started.
        assertEquals(0, game.gamestate.getWhiteTimeLeft());

        click(button(game, "Pause"));
        click(button(game.pauseDialog, "Quit to main menu"));
        assertTrue(menu.isVisible());
        assertFalse(game.isDisplayable());
    }
}
