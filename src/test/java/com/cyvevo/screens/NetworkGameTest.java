package com.cyvevo.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvevo.TestSupport;
import com.cyvevo.classes.multiplayer.Client;
import com.cyvevo.classes.multiplayer.Server;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Two starts of the program in one: a host and a player who joins it over loopback. */
class NetworkGameTest extends TestSupport {

    private MainMenu hostMenu;
    private MainMenu joinMenu;
    /**
     * Stays null in tests that never host, so closeServer skips them.
     */
    private HostScreen host;
    private GameScreen hostGame;
    private GameScreen joinGame;

    @AfterEach
    void closeServer() {
        if (host != null) edt(host::returnToMainMenu);
    }

    /** Play, Join Multiplayer, 127.0.0.1, Connect. */
    private static GameScreen join(MainMenu menu) {
        click(button(menu, "Play"));
        // Matching on parent picks this menu's ModeChoice and not the other side's.
        ModeChoice choice = window(ModeChoice.class, s -> s.parent == menu);
        click(choice.joinButton);
        JoinScreen join = window(JoinScreen.class, s -> s.parent == choice);
        edt(() -> join.ipField.setText("127.0.0.1"));
        click(button(join, "Connect"));
        return window(GameScreen.class, s -> s.parent == join);
    }

    /** Hosts a game, with a clock of timeLimit seconds unless it is 0, and joins it. */
    private void startGame(int timeLimit) {
        hostMenu = get(MainMenu::new);
        joinMenu = get(MainMenu::new);
        // A time limit of 0 means no clock.
        hostMenu.currentOptions.enforceTimeLimit = timeLimit != 0;
        hostMenu.currentOptions.timeLimitValue = timeLimit;
        click(button(hostMenu, "Play"));
        ModeChoice choice = window(ModeChoice.class, s -> s.parent == hostMenu);
        click(choice.hostButton);
        host = window(HostScreen.class, s -> s.parent == choice);
        joinGame = join(joinMenu);
        hostGame = window(GameScreen.class, s -> s.parent == host);
    }

    /** The host, playing white, takes black's last piece. */
    private void winByPlay() {
        // Both sides get the same position so their boards agree. White's jump from 22 over 33 to
        // 44 then takes black's only piece.
        position(hostGame.gamestate, "w22 b33");
        position(joinGame.gamestate, "w22 b33");
        clickSquare(hostGame, 2, 2);
        clickSquare(hostGame, 4, 4);
    }

    @Test
    void aMovePauseResumeAndQuitReachTheOtherSide() {
        startGame(0);
        // The host steps 22 to 33, and the joiner's history reaching one move shows that it
        // arrived.
        clickSquare(hostGame, 2, 2);
        clickSquare(hostGame, 3, 3);
        waitFor(() -> joinGame.gamestate.moveHistory.size() == 1);
        assertEquals(snapshot(hostGame.gamestate), snapshot(joinGame.gamestate));

        click(button(joinGame, "Pause"));
        // A pause on the joiner's side shows the host's own pause dialog and disables the host's
        // game. Resume on the joiner must undo both.
        waitFor(() -> hostGame.pauseDialog != null && hostGame.pauseDialog.isShowing() && !hostGame.isEnabled());
        click(button(joinGame.pauseDialog, "Resume"));
        waitFor(() -> !hostGame.pauseDialog.isDisplayable() && hostGame.isEnabled());

        click(button(hostGame, "Pause"));
        // Quitting on the host must also send the joiner back to its menu.
        click(button(hostGame.pauseDialog, "Quit to main menu"));
        waitFor(() -> joinMenu.isVisible() && !joinGame.isDisplayable());
        assertTrue(hostMenu.isVisible());
    }

    @Test
    void aSideWhoseTimeRunsOutLoses() {
        // Nobody moves, so the host's clock runs out. The host gets the LoseScreen, the joiner the
        // WinScreen, and the host's winner is false.
        startGame(1);
        window(LoseScreen.class, s -> s.parent == hostGame);
        window(WinScreen.class, s -> s.parent == joinGame);
        assertEquals(false, hostGame.gamestate.winner);
    }

    @Test
    void aWinByPlayStopsTheClock() throws InterruptedException {
        startGame(60);
        winByPlay();
        window(WinScreen.class, s -> s.parent == hostGame);
        window(LoseScreen.class, s -> s.parent == joinGame);
        // Black is to move after white's win, so black's clock is the one that would keep running.
        // Equal readings 2.5 s apart show that it stopped on both sides.
        String clocks = hostGame.gamestate.getBlackTimeLeft() + " " + joinGame.gamestate.getBlackTimeLeft();

        Thread.sleep(2500); // more than two ticks of a running clock
        assertEquals(clocks, hostGame.gamestate.getBlackTimeLeft() + " " + joinGame.gamestate.getBlackTimeLeft());
        // Exactly one of each shows that no timeout opened a second result screen.
        assertEquals(1, showing(WinScreen.class));
        assertEquals(1, showing(LoseScreen.class));
    }

    @Test
    void hostingAgainAfterAFinishedGameStartsANewGame() {
        startGame(0);
        winByPlay();
        click(button(window(WinScreen.class, s -> s.parent == hostGame), "Continue"));
        click(button(window(LoseScreen.class, s -> s.parent == joinGame), "Continue"));
        waitFor(() -> hostMenu.isVisible() && joinMenu.isVisible());

        // startGame builds two new menus while the old ones stay open, and the parent checks keep
        // the new windows apart from the old.
        startGame(0);
        assertTrue(hostGame.isShowing());
        assertTrue(joinGame.isShowing());
    }

    @Test
    void hostingWhileThePortIsTakenSaysSoAndGoesBackToTheModeChoice() throws Exception {
        MainMenu menu = get(MainMenu::new);
        click(button(menu, "Play"));
        ModeChoice choice = window(ModeChoice.class, s -> s.parent == menu);
        // Holding port 52223 open makes hosting fail.
        try (ServerSocket taken = new ServerSocket(52223)) {
            // the error dialog is modal, so the click is not waited for
            SwingUtilities.invokeLater(choice.hostButton::doClick);
            JDialog error = window(JDialog.class, d -> label(d, "Problem hosting game") != null);
            click(button(error, "OK"));
        }
        // After OK the mode choice must still be showing and no HostScreen may have opened.
        assertTrue(get(choice::isShowing));
        assertEquals(0, showing(HostScreen.class));
    }

    @Test
    void theConsoleClientFollowsTheGameUntilTheServerCloses() {
        // Standard output is captured so the server's and the console client's log lines can be
        // waited for. It is restored in finally so later tests print normally.
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            // Server.main runs on its own thread, and the test waits until it logs that it is
            // waiting for connections.
            new Thread(new FutureTask<>(() -> { Server.main(new String[0]); return null; })).start();
            waitFor(() -> log.toString().contains("Waiting for conenctions"));
            GameScreen game = join(get(MainMenu::new));
            // The GUI joined first, so the console client's log shows it connected as player 2.
            Client.main(new String[0]);
            waitFor(() -> log.toString().contains("Connected as player 2"));

            clickSquare(game, 2, 2);
            clickSquare(game, 3, 3);
            // The GUI player's move from 2,2 must reach the console client, which logs it.
            waitFor(() -> log.toString().contains("Client 2: Move recieved from 2,2"));
            click(button(game, "Pause"));
            click(button(game.pauseDialog, "Resume"));
            click(button(game, "Pause"));
            click(button(game.pauseDialog, "Quit to main menu"));
            // once for the player who quit, once for the console client
            waitFor(() -> log.toString().split("Client closing", -1).length == 3);
        } finally {
            System.setOut(console);
        }
    }
}
