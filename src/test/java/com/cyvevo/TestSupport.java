package com.cyvevo;

import static org.junit.jupiter.api.Assertions.fail;

import com.cyvevo.classes.Gamestate;
import com.cyvevo.classes.Move;
import com.cyvevo.classes.Piece;
import com.cyvevo.screens.GameScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Shared setup for the tests: no leaderboard file, no windows left over, and bounded waits. */
public abstract class TestSupport {

    /**
     * Runs both before and after each test, so windows or a leaderboard file left by a failed test
     * cannot leak into the next one.
     */
    @BeforeEach
    @AfterEach
    public void cleanUp() throws Exception {
        for (Window window : Window.getWindows()) {
            // Disposed on the Swing thread; each dispose may wait up to 15 s like any other edt
            // call.
            edt(window::dispose);
        }
        // The file is resolved against the working directory, the same relative path the tests
        // write and read.
        Files.deleteIfExists(Path.of("leaderboard.csv"));
    }

    /** Runs the task on the Swing thread and returns its result, failing after 15 s. */
    public static <T> T get(Callable<T> task) {
        // If this is called on the Swing thread itself, the task is queued behind the caller and
        // the wait can only time out.
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeLater(future);
        try {
            return future.get(15, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A timeout, an interruption or an exception thrown by the task all become a test
            // failure.
            throw new AssertionError(e);
        }
    }

    public static void edt(Runnable task) {
        get(() -> { task.run(); return null; });
    }

    /**
     * Polls every 20 ms for up to 15 s; the condition runs on the test thread, not the Swing
     * thread.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met within 15 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a showing window of the type that passes the test. */
    public static <T extends Window> T window(Class<T> type, Predicate<T> test) {
        // Holder for the match, since the lambda cannot assign a local variable.
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Hidden or disposed windows never match; the first match in Window.getWindows
                // order wins.
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    public static <T extends Window> long showing(Class<T> type) {
        return List.of(Window.getWindows()).stream().filter(w -> type.isInstance(w) && w.isShowing()).count();
    }

    /**
     * Depth first, each component tested before its children; returns null when nothing matches.
     */
    public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
            if (child instanceof Container inner) {
                T found = find(inner, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static JButton button(Container container, String text) {
        return find(container, JButton.class, b -> text.equals(b.getText()));
    }

    public static JLabel label(Container container, String text) {
        return find(container, JLabel.class, l -> text.equals(l.getText()));
    }

    public static void click(JButton button) {
        // doClick runs the listeners before returning, so a click that opens a modal dialog blocks
        // here until that dialog closes.
        edt(button::doClick);
    }

    /** Releases the left mouse button over square (x, y) of the screen's board, as a click does. */
    public static void clickSquare(GameScreen screen, int x, int y) {
        // The board is matched by its simple class name; if none is found the dispatch fails
        // inside edt.
        JPanel board = find(screen, JPanel.class, p -> p.getClass().getSimpleName().equals("BoardPanel"));
        // Squares are 60 px, so this aims at the centre: square (2, 2) is pixel (150, 150). Only
        // the release is sent, with no press.
        edt(() -> board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                0, x * 60 + 30, y * 60 + 30, 1, false, MouseEvent.BUTTON1)));
    }

    /**
     * Empties the board and places the pieces, each written as its letter (w, b for men, W, B for
     * kings) and its x and y, such as "w22 B33"; then lists the moves of the side to move.
     */
    public static void position(Gamestate gs, String pieces) {
        // All 64 squares are cleared first, so only the listed pieces remain.
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) gs.board.getSquare(x, y).piece = Piece.NONE;
        }
        for (String piece : pieces.split(" ")) {
            // Coordinates are single digits, "w22" is square (2, 2). The letter's place in "wbWB"
            // must match the order of the Piece constants; an unknown letter or an empty string
            // throws.
            gs.board.getSquare(piece.charAt(1) - '0', piece.charAt(2) - '0').piece = Piece.values()["wbWB".indexOf(piece.charAt(0))];
        }
        // The tests read currentlyAvailableMoves straight after this call.
        gs.findAllMovesInGamestate();
    }

    /** The pieces, the counts of pieces taken, the side to move, the winner and the history length. */
    public static String snapshot(Gamestate gs) {
        StringBuilder s = new StringBuilder();
        for (int y = 0; y < 8; y++) {
            // Row by row, so square (x, y) is character y * 8 + x; NONE must come fifth in Piece
            // for the "." to fit.
            for (int x = 0; x < 8; x++) s.append("wbWB.".charAt(gs.board.getSquare(x, y).piece.ordinal()));
        }
        return s + " " + gs.whitePiecesTaken + " " + gs.blackPiecesTaken + " " + gs.currentPlayer + " " + gs.winner + " " + gs.moveHistory.size();
    }

    /** A move written as start and end, such as "22>33". */
    public static String name(Move move) {
        return "" + move.start.x + move.start.y + ">" + move.end.x + move.end.y;
    }

    public static TreeSet<String> names(List<Move> moves) {
        // A TreeSet makes the comparison ignore order, and equals a Set.of with the same names.
        return moves.stream().map(TestSupport::name).collect(Collectors.toCollection(TreeSet::new));
    }

    public static Move named(List<Move> moves, String name) {
        // Fails with the available moves listed when the name is absent.
        return moves.stream().filter(m -> name(m).equals(name)).findFirst().orElseThrow(() -> new AssertionError("no move " + name + " in " + names(moves)));
    }
}
