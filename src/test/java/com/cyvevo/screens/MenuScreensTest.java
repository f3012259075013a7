/*
 * Drives the menu screens through real Swing windows. Each test builds a MainMenu on the Swing
 * thread, clicks its buttons and waits for the screens they open. A window is closed by posting
 * WINDOW_CLOSING, the event the title-bar close sends, so each screen's own close handling runs.
 * The tests cover returning to the menu, writing the options back, the leaderboard view, and the
 * win and lose screens with the leaderboard file.
 */
package com.cyvevo.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvevo.TestSupport;
import com.cyvevo.classes.Leaderboard;
import com.cyvevo.classes.Options;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MenuScreensTest extends TestSupport {

    private static void closeWindow(Screen screen) {
        edt(() -> screen.dispatchEvent(new WindowEvent(screen, WindowEvent.WINDOW_CLOSING)));
    }

    @Test
    void mainMenuOpensEachScreenAndShowsAgainWhenItCloses() {
        MainMenu menu = get(MainMenu::new);
        // Map.of has no fixed order, so each pass must start and end with the menu showing. The
        // pass checks that the menu hides while its screen shows, and that it shows again once the
        // screen is closed and disposed.
        Map<String, Class<? extends Screen>> screens = Map.of("Play", ModeChoice.class,
                "Leaderboard", LeaderBoardScreen.class, "Options", OptionsScreen.class);
        for (Map.Entry<String, Class<? extends Screen>> entry : screens.entrySet()) {
            click(button(menu, entry.getKey()));
            Screen screen = window(entry.getValue(), s -> true);
            assertFalse(menu.isVisible());
            closeWindow(screen);
            assertTrue(menu.isVisible());
            assertFalse(screen.isDisplayable());
        }
    }

    @Test
    void optionsAreWrittenBackOnCloseAndResetRestoresTheDefaults() {
        MainMenu menu = get(MainMenu::new);
        click(button(menu, "Options"));
        OptionsScreen screen = window(OptionsScreen.class, s -> true);
        // Every control gets a value that differs from its default, so the asserts prove that
        // closing copies each one into the menu's options.
        edt(() -> {
            screen.takeRuleCheckBox.setSelected(false);
            screen.showScoresCheckBox.setSelected(true);
            screen.timeLimitCheckBox.setSelected(true);
            screen.allowHintsCheckBox.setSelected(true);
            screen.difficultySlider.setValue(4);
            screen.timeLimitSlider.setValue(60);
        });
        closeWindow(screen);
        // The reset is checked through this same reference, so Reset to default must change this
        // Options object in place for the second assert to pass.
        Options options = menu.currentOptions;
        assertEquals(Map.of("take", false, "scores", true, "time", true, "hints", true, "difficulty", 4, "limit", 60), describe(options));

        click(button(menu, "Options"));
        click(button(window(OptionsScreen.class, s -> true), "Reset to default"));
        // The defaults are the take rule on, scores, clock and hints off, difficulty 2 and a time
        // limit of 120.
        assertEquals(Map.of("take", true, "scores", false, "time", false, "hints", false, "difficulty", 2, "limit", 120), describe(options));
    }

    /**
     * Flattens the six options into one map, so a single assertEquals shows every mismatch at
     * once.
     */
    private static Map<String, Object> describe(Options o) {
        return Map.of("take", o.takeRule, "scores", o.showScores, "time", o.enforceTimeLimit, "hints", o.allowHints,
                "difficulty", o.difficultyValue, "limit", o.timeLimitValue);
    }

    @Test
    void leaderboardListsTheStoredEntriesOrSaysThereAreNone() throws Exception {
        MainMenu menu = get(MainMenu::new);
        click(button(menu, "Leaderboard"));
        assertNotNull(label(window(LeaderBoardScreen.class, s -> true), "No entries"));

        // The first LeaderBoardScreen stays open, so the second lookup asks for one without the
        // "No entries" label.
        Files.writeString(Path.of("leaderboard.csv"), "\"Ann\",\"150\"\n\"Bob\",\"120\"\n");
        click(button(menu, "Leaderboard"));
        LeaderBoardScreen screen = window(LeaderBoardScreen.class, s -> s.isShowing() && label(s, "No entries") == null);
        for (String text : new String[] {"Ann", "150", "Bob", "120"}) assertNotNull(label(screen, text), text);
    }

    @Test
    void resultScreensRecordTheWinnerOnlyWhenTheScoreQualifiesAndReturnToTheMenu() throws Exception {
        MainMenu menu = get(MainMenu::new);
        menu.currentOptions.singlePlayer = true;
        // With only w22 and b33 on the board, clicking 22 and then 44 jumps black's only man, so
        // white wins and a WinScreen opens.
        GameScreen game = get(() -> new GameScreen(menu, menu.currentOptions));
        position(game.gamestate, "w22 b33");
        clickSquare(game, 2, 2);
        clickSquare(game, 4, 4);
        WinScreen win = window(WinScreen.class, s -> true);
        // The score is read after the win so it can be compared with the stored row.
        int score = game.gamestate.getScore(true);
        edt(() -> win.nameField.setText("Ann"));
        click(win.continueButton);
        assertTrue(menu.isVisible());
        assertFalse(game.isDisplayable());

        // the placeholder name is recorded as Anonymous
        click(get(() -> new WinScreen(game)).continueButton);
        // Both rows carry the same score, so Ann, recorded first, stays first by the tie rule.
        assertEquals("Ann", Leaderboard.getTable()[0][0]);
        assertEquals(String.valueOf(score), Leaderboard.getTable()[0][1]);
        assertEquals("Anonymous", Leaderboard.getTable()[1][0]);

        // Ten rows of 1000 fill the table with scores this game does not beat. The screen
        // therefore has no name field, and Continue must leave the file exactly as written.
        String full = "\"Top\",\"1000\"\n".repeat(10);
        Files.writeString(Path.of("leaderboard.csv"), full);
        WinScreen low = get(() -> new WinScreen(game));
        assertNull(low.nameField);
        assertNotNull(label(low, "You didn't make the leaderboard"));
        click(low.continueButton);
        assertEquals(full, Files.readString(Path.of("leaderboard.csv")));

        edt(() -> menu.setVisible(false)); // as the menu hides itself when a game starts
        GameScreen lost = get(() -> new GameScreen(menu, menu.currentOptions));
        // Setting winner to false and calling checkForWinner opens the LoseScreen without playing
        // a game.
        lost.gamestate.winner = false;
        edt(lost::checkForWinner);
        click(button(window(LoseScreen.class, s -> true), "Continue"));
        assertTrue(menu.isVisible());
        assertFalse(lost.isDisplayable());
    }
}
