/*
 * Picks checkers moves by depth-limited minimax with alpha-beta pruning over a shared Gamestate.
 * Each child is tried with makeMove and undone with reverseMove, so the board is back as it was
 * when the search returns. The chosen root move is left in bestMove. makeAPlay searches for Black,
 * highlights the choice and plays it from a new thread after 800 ms, then refreshes the
 * GameScreen. findMoveForPlayer searches for White and returns the move.
 */
package com.cyvevo.classes;

import com.cyvevo.screens.GameScreen;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AI {
    private Random random = new Random();
    /**
     * Every maximising node writes this on its way out; the root call finishes last, so its choice
     * is what callers read.
     */
    public Move bestMove = null;
    private Gamestate gs;
    private GameScreen screen;

    /**
     * Returns the value of gamestate for player: the getScore value at depth 0, an infinity when
     * the game is won, otherwise the max or min over the children. maximisingPlayer flips each ply
     * while player stays fixed.
     */
    private Double findBestMove(Gamestate gamestate, Boolean maximisingPlayer, int depth, Double alpha, Double beta, Boolean player) {
        if (depth<=0 || gamestate.winner!=null) {
            // calculate current value of board state based on player perspective, if game finished, add additional weight.
            if (gamestate.winner==null) {
                gamestate.value = (double)gamestate.getScore(player);
            }
            else {
                // A loss for player scores negative infinity and a win positive infinity, so a
                // reachable forced result outweighs any getScore value.
                if (gamestate.winner==!player) {
                    gamestate.value = Double.NEGATIVE_INFINITY;
                }
                else {
                    gamestate.value = Double.POSITIVE_INFINITY;
                }
            }
            return gamestate.value;
        }

        List<Move> moves = gamestate.findAllMovesInGamestate(gamestate.currentPlayer);

        if (maximisingPlayer) {
            gamestate.value=Double.NEGATIVE_INFINITY;
            Double currentValue = gamestate.value;
            Move newBestMove = null;
            // Shuffling breaks ties randomly, since only a strictly greater value replaces the
            // current best.
            Collections.shuffle(moves, random);
            for (Move move : moves) {
                gamestate.makeMove(move);
                Double bestSubMoveValue = findBestMove(gamestate, !maximisingPlayer, depth-1, alpha, beta, player);
                if (currentValue < bestSubMoveValue) {
                    currentValue = bestSubMoveValue;
                    newBestMove = move;
                }
                gamestate.reverseMove();

                gamestate.value=currentValue;
                // Beta cutoff: the minimising parent already has a reply worth at most beta, so
                // the remaining siblings cannot change its choice.
                if (gamestate.value >= beta) {
                    break;
                }
                alpha = Math.max(alpha, gamestate.value);
            }

            // Every child scored negative infinity, so none beat the starting value; a random move
            // is taken instead.
            if (newBestMove==null) {
                newBestMove = moves.get(random.nextInt(moves.size()));
            }

            bestMove = newBestMove;

            return currentValue;
        }
        else {
            gamestate.value=Double.POSITIVE_INFINITY;
            Double currentValue = gamestate.value;
            for (Move move : moves) {
                gamestate.makeMove(move);
                Double bestSubMoveValue = findBestMove(gamestate, !maximisingPlayer, depth-1, alpha, beta, player);
                if (currentValue > bestSubMoveValue) {
                    currentValue = bestSubMoveValue;
                }
                gamestate.reverseMove();

                gamestate.value = currentValue;
                if (gamestate.value <= alpha) {
                    break;
                }
                beta = Math.min(beta, gamestate.value);
            }

            return currentValue;
        }
    }

    public void makeAPlay(Gamestate gamestate, int depth, GameScreen screen) {
        // Searches from Black's perspective (player=false).
        findBestMove(gamestate, true, depth, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, false);

        gs = gamestate;
        this.screen = screen;

        if (gamestate.winner==null) {
            System.out.println(bestMove.start.piece.toString());
            System.out.print(bestMove.start.x);
            System.out.println(bestMove.start.y);
            // Clears earlier highlights and marks the chosen start and end squares, so the screen
            // shows the AI's move before it is made.
            gamestate.resetAvailableMoves();
            if (gamestate.selectedSquare!=null) {
                gamestate.selectedSquare.isSelected = false;
                gamestate.selectedSquare = null;
            }

            bestMove.start.isSelected = true;
            gamestate.selectedSquare = bestMove.start;
            bestMove.end.canBeMovedTo = true;

            // The pause runs off the calling thread; executeChosenMove then applies the move and
            // refreshes the screen.
            Thread t = new Thread(new Runnable() {
                public void run ()
                {
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    executeChosenMove();
                }
            });
            t.start();
        }
    }

    private void executeChosenMove() {
        gs.makeMove(bestMove);

        screen.repaint();
        screen.updateLabels();
        screen.checkForWinner();
    }

    public Move findMoveForPlayer(Gamestate gamestate, int depth) {
        findBestMove(gamestate, true, depth, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, true);
        return bestMove;
    }
}
