package com.cyvevo.classes;

import com.cyvevo.classes.multiplayer.Client;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class Gamestate {
    public Board board = new Board();
    public Board.Square selectedSquare;
    public Boolean currentPlayer = true; //where TRUE is White and FALSE is Black
    public Client clientConnection;
    public Options options;
    public AI ai = new AI();
    public int whitePiecesTaken = 0;
    public int blackPiecesTaken = 0;
    private int whiteTimeLeft = 0;
    private int blackTimeLeft = 0;

    public List<Move> currentlyAvailableMoves = new LinkedList<Move>();
    public Stack<Move> moveHistory = new Stack<Move>();

    public Boolean winner = null; // true is white, false is black

    public Double value;

    private Timer timer;

    public Gamestate(Options options) {
        this.options=options;
        findAllMovesInGamestate();
    }

    public void startTimer() {
        // The time limit is a multiplayer rule: a single-player game has no clock.
        if (options.enforceTimeLimit && !options.singlePlayer) {
            // Only sets the clocks on the first start, so a restart continues with the remaining
            // time.
            if (whiteTimeLeft==0 && blackTimeLeft==0) {
                whiteTimeLeft = options.timeLimitValue;
                blackTimeLeft = options.timeLimitValue;
            }
            timer = new Timer();
            // Ticks once a second against whoever is to move. On expiry the opponent is declared
            // the winner.
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    if (currentPlayer) {
                        if (whiteTimeLeft<=0) {
                            declareWinner(false);
                            timer.cancel();
                        }
                        whiteTimeLeft--;
                        System.out.println("White time left: " + whiteTimeLeft);
                        // A multiplayer game sets clientConnection and its screen before the clock
                        // starts.
                        clientConnection.screen.updateLabels();
                        clientConnection.screen.checkForWinner();
                    }
                    else {
                        if (blackTimeLeft<=0) {
                            declareWinner(true);
                            timer.cancel();
                        }
                        blackTimeLeft--;
                        System.out.println("Black time left: " + blackTimeLeft);
                        clientConnection.screen.updateLabels();
                        clientConnection.screen.checkForWinner();
                    }
                }
            }, 0, 1000);
        }
    }
    public void stopTimer() {
        if (timer!=null) {
            timer.cancel();
        }
    }

    public int getBlackTimeLeft() {
        return blackTimeLeft;
    }

    public void setBlackTimeLeft(int blackTimeLeft) {
        this.blackTimeLeft = blackTimeLeft;
    }

    public int getWhiteTimeLeft() {
        return whiteTimeLeft;
    }

    public void setWhiteTimeLeft(int whiteTimeLeft) {
        this.whiteTimeLeft = whiteTimeLeft;
    }

    /**
     * Higher is better for player. Example: with no captures, no moves played and equal
     * advancement, the score is 100. One extra black capture for white gives 115.
     */
    public int getScore(Boolean player) {
        int score = 100; // IMPORTANT - we get score from perspective of player given as argument
        int whiteDistance = 0;
        int blackDistance = 0;
        for (int x=0;x<8;x++) {
            for (int y=0;y<8;y++) {
                // sums, for each colour, the distance its men still have to travel to be promoted
                // this rewards pushing pieces forward
                if (board.getSquare(x,y).piece == Piece.WHITE) {
                    // best white pieces are nearest y=7
                    whiteDistance += 7 - board.getSquare(x, y).y;
                }
                else if (board.getSquare(x, y).piece == Piece.BLACK) {
                    // best black pieces are nearest y=0
                    blackDistance += board.getSquare(x, y).y;
                }
            }
        }

        // each piece taken is worth PIECE_WEIGHT points, each move played costs one point
        final int PIECE_WEIGHT = 15;
        // The two perspectives are exact mirror images, so a swing for one colour is the negative
        // of the swing for the other.
        if (player) {
            score -= whitePiecesTaken * PIECE_WEIGHT;
            score += blackPiecesTaken * PIECE_WEIGHT;
            score -= whiteDistance;
            score += blackDistance;
        }
        else {
            score -= blackPiecesTaken * PIECE_WEIGHT;
            score += whitePiecesTaken * PIECE_WEIGHT;
            score -= blackDistance;
            score += whiteDistance;
        }
        // Each move played costs one point, so the search prefers reaching the same result sooner.
        score -= moveHistory.size();
        return score;
    }

    /**
     * Builds the simple moves and capture chains for one piece. A non-empty previousPath means we
     * are mid-chain, where only further captures are allowed.
     */
    private List<Move> generateMoveList(Board.Square selectedSquare, List<Board.Square> previousPath) {
        List<Move> moves = new LinkedList<Move>();

        // these two lines tells the function which row to look at. The consecutive blocks tell it which column to look at
        List<Integer> yTests = new ArrayList<>();
        // Kings test both rows. White men test only upward (y+1) and black men only downward
        // (y-1).
        if (selectedSquare.piece == Piece.BKING || selectedSquare.piece == Piece.WKING) {
            yTests.add(selectedSquare.y + 1);
            yTests.add(selectedSquare.y - 1);
        }
        else if (selectedSquare.piece == Piece.WHITE) {
            yTests.add(selectedSquare.y + 1);
        }
        else if (selectedSquare.piece == Piece.BLACK) {
            yTests.add(selectedSquare.y - 1);
        }
        for (Integer testY : yTests) {
            List<Move> newList;
            Board.Square adjacent;
            // REMINDER: selectedSquare is currently selected square, adjacent is the square we're testing for
            adjacent = board.getSquare(selectedSquare.x - 1, testY);

            // if square is NONE and previousPath is empty, create empty move (TYPE 1) and add to moves list
            // if square is not None and is enemy, recursively call this method with new mock "start square" on next diagonal square if available (TYPE 2,3)
            // occurs for all KINGs since KINGs are done individually

            newList = testAdjacentSquare(selectedSquare, previousPath, adjacent);
            moves.addAll(newList);

            adjacent = board.getSquare(selectedSquare.x + 1, testY);
            newList = testAdjacentSquare(selectedSquare,previousPath,adjacent);
            moves.addAll(newList);
        }

        List<Move> movesWithTakes = new LinkedList<>();

        if (options.takeRule) {
            for (Move move : moves) { // find if these are moves with takes in them
                if (!move.piecesTaken.isEmpty()) {
                    movesWithTakes.add(move);
                }
            }
        }
        // With the take rule on and a capture available, only the captures are returned. Otherwise
        // every move is returned.
        if (movesWithTakes.isEmpty()) { // either move doesn't fit take rule or all moves fit take rule (in which case this will return moves)
            return moves;
        }
        return movesWithTakes;
    }

    private List<Move> testAdjacentSquare(Board.Square selectedSquare, List<Board.Square> previousPath, Board.Square adjacent) {
        List<Move> moves = new LinkedList<>();
        // if square is NONE and previousPath is empty, create empty move (TYPE 1) and add to moves list
        // if square is not None and is enemy, recursively call this method with new mock "start square" on next diagonal square if available (TYPE 2,3)
        // occurs for all KINGs since KINGs are done individually
        if (adjacent!=null && adjacent.piece==Piece.NONE && previousPath.isEmpty()) {
            moves.add(new Move(selectedSquare, adjacent, board));
        }
        else if (adjacent!=null && adjacent.piece!=Piece.NONE &&
                adjacent.piece.getColour() == !selectedSquare.piece.getColour()) { // different colour
            Board.Square nextSquare = getDiagonalSquare(selectedSquare, adjacent);
            if (nextSquare!=null && nextSquare.piece==Piece.NONE) { // add to move list
                // A non-empty path marks that we are now mid-chain. It is a copy, so the caller's
                // path stays as it was and the other directions still offer their simple moves.
                previousPath = new LinkedList<>(previousPath);
                previousPath.add(nextSquare);
                Board.Square oldNextSquare = nextSquare;
                nextSquare = nextSquare.clone(); // nextSquare will now serve as the new start square
                nextSquare.piece = selectedSquare.piece; // set nextSquare's piece as our starting piece
                Piece adjacentPiece = adjacent.piece;
                // The jumped piece is lifted for the recursive search so it cannot be captured
                // twice, then restored right after.
                adjacent.piece = Piece.NONE;
                List<Move> nextMoves = generateMoveList(nextSquare, previousPath);
                adjacent.piece=adjacentPiece;
                if (!nextMoves.isEmpty()) {
                    for (Move move : nextMoves) {
                        List<Board.Square> newPath = new LinkedList<>();
                        newPath.add(move.start);
                        newPath.addAll(move.path);
                        // Each longer chain becomes one move from the real start square, with the
                        // intermediate landings recorded in its path.
                        Move newMove = new Move(selectedSquare, move.end, board, newPath);
                        moves.add(newMove);
                    }
                }
                else {
                    // No further capture is possible from here, so the chain ends at this landing
                    // square.
                    moves.add(new Move(selectedSquare, oldNextSquare, board));
                }
            }
        }
        return moves;
    }

    private Board.Square getDiagonalSquare(Board.Square start, Board.Square middle) {
        int newX, newY;
        // Reflects start through middle to find the landing square. Example: start (2,2) and
        // middle (3,3) give (4,4).
        newX = 2*middle.x-start.x;
        newY = 2*middle.y-start.y;

        return board.getSquare(newX, newY);
    }

    public List<Move> generateMoveList() {
        return generateMoveList(selectedSquare, new LinkedList<Board.Square>());
    }

    public void selectSquare(int x, int y, boolean player) {
        resetAvailableMoves();

        if (selectedSquare!=null) {
            selectedSquare.isSelected = false;
            selectedSquare = null;
        }

        // Blocks selection while it is not this client's turn. Both values are unboxed, so they
        // compare as booleans rather than as Boolean references.
        if (currentPlayer.booleanValue() != options.myPlayer.booleanValue()) { // you are not the current player, don't allow any moves
            return;
        }

        Board.Square temp = board.getSquare(x, y);

        if (temp!=null && temp.piece!=Piece.NONE && temp.isPlayable && temp.piece.getColour()==player) { // only select square if it has a non-null piece on it
            selectedSquare = temp;
            selectedSquare.isSelected = true;
        }
        else {
            return;
        }

        // mark as valid next moves from the currently available moves list
        for (Move move : currentlyAvailableMoves) {
            if (move.start==temp) {
                move.end.canBeMovedTo=true;
                move.end.moveReference = move;
            }
        }
    }
    /**
     * Returns 1 when a highlighted destination was played, 0 otherwise. In multiplayer the move is
     * also sent to the other client.
     */
    public int selectMove(int x, int y) {
        Board.Square selectedDestination = board.getSquare(x, y);

        if (selectedDestination!=null && selectedDestination.canBeMovedTo) {
            Move move = selectedDestination.moveReference;
            makeMove(move);
            System.out.println(options.singlePlayer.toString());
            if (!options.singlePlayer) {
                clientConnection.sendMove(move);
            }
            return 1;
        }
        return 0;
    }

    public void makeMove(Move move) {
        // iterate through all pieces taken during move and remove them
        for (Board.Square takeSquare : move.piecesTaken) {
            board.getSquare(takeSquare.x, takeSquare.y).piece=Piece.NONE;
            // A captured king credits two pieces to the count.
            switch (takeSquare.piece) { // then give opponent credit for taking these pieces
                case WHITE : whitePiecesTaken++;
                break;
                case BLACK: blackPiecesTaken++;
                break;
                case WKING: whitePiecesTaken+=2;
                break;
                case BKING: blackPiecesTaken+=2;
                break;
            }
        }

        // handle promoting a piece to king if necessary
        if (move.start.piece==Piece.WHITE && move.end.y==7) {
            board.getSquare(move.end.x, move.end.y).piece = Piece.WKING;
            whitePiecesTaken--;
        }
        else if (move.start.piece==Piece.BLACK && move.end.y==0) {
            board.getSquare(move.end.x, move.end.y).piece = Piece.BKING;
            blackPiecesTaken--;
        }
        else {
            board.getSquare(move.end.x, move.end.y).piece = move.start.piece; // move piece from start to end square
        }
        board.getSquare(move.start.x, move.start.y).piece = Piece.NONE;

        this.moveHistory.push(move);
        resetAvailableMoves();

        if (selectedSquare!=null) {
            selectedSquare.isSelected = false;
            selectedSquare = null;
        }

        // The turn passes before the new move list is built, so that list belongs to the opponent.
        // That list may declare a winner when it is empty.
        currentPlayer = !currentPlayer;

        // update moves for opponent
        this.findAllMovesInGamestate();
    }

    /**
     * Must exactly undo the last makeMove, including the captures, the promotion and the turn
     * switch, for the search to stay consistent.
     */
    public void reverseMove() {
        Move move = moveHistory.pop();

        // iterate through all pieces taken during move and add them back to board
        for (Board.Square takeSquare : move.piecesTaken) {
            board.getSquare(takeSquare.x, takeSquare.y).piece=takeSquare.piece;
            switch (takeSquare.piece) { // then take away score for these pieces because we are undoing them
                case WHITE : whitePiecesTaken--;
                    break;
                case BLACK: blackPiecesTaken--;
                    break;
                case WKING: whitePiecesTaken-=2;
                    break;
                case BKING: blackPiecesTaken-=2;
                    break;
            }
        }

        // undo a promotion to king if necessary
        if (move.end.piece==Piece.WKING && move.end.y==7 && move.kings) {
            board.getSquare(move.start.x, move.start.y).piece = Piece.WHITE;
            whitePiecesTaken++;
        }
        else if (move.end.piece==Piece.BKING && move.end.y==0 && move.kings) {
            board.getSquare(move.start.x, move.start.y).piece = Piece.BLACK;
            blackPiecesTaken++;
        }
        else {
            board.getSquare(move.start.x, move.start.y).piece = move.end.piece; // move piece from end to start square
        }
        board.getSquare(move.end.x, move.end.y).piece = Piece.NONE;

        resetAvailableMoves();

        if (selectedSquare!=null) {
            selectedSquare.isSelected = false;
            selectedSquare = null;
        }

        currentPlayer = !currentPlayer;
        // Any winner found by the move generation during search is cleared, because the position
        // is being undone.
        if (winner!=null) {
            winner = null;
        }
    }

    /**
     * With the take rule on, capturing moves across all pieces take priority. No moves at all
     * means the side to move has lost.
     */
    public List<Move> findAllMovesInGamestate(Boolean player) {
        List<Move> availableMoves = new LinkedList<>();
        List<Move> newMoves;
        List<Move> movesWithTakes = new LinkedList<>();
        for (int x=0; x<8; x++) {
            for (int y=0; y<8; y++) {
                Board.Square square = board.getSquare(x,y);

                if (square.piece!=Piece.NONE && square.piece.getColour()==player) { // only select squares with pieces of your colour
                    newMoves = generateMoveList(square, new LinkedList<Board.Square>());
                    if (options.takeRule) {
                        for (Move move : newMoves) { // find if these are moves with takes in them
                            if (!move.piecesTaken.isEmpty()) {
                                movesWithTakes.add(move);
                            }
                        }
                    }
                    availableMoves.addAll(newMoves);
                }
            }
        }
        if (!movesWithTakes.isEmpty()) {
            return movesWithTakes;
        }

        if (availableMoves.isEmpty()) {
            // The loss goes to currentPlayer, not to the player argument, even when they differ.
            this.declareWinner(!this.currentPlayer);
        }

        return availableMoves;
    }

    public void findAllMovesInGamestate() {
        currentlyAvailableMoves.clear();
        currentlyAvailableMoves=findAllMovesInGamestate(this.currentPlayer);
    }

    public void declareWinner(boolean winner) {
        this.winner=winner;
        // The clock stops with the game, so the result is declared once.
        stopTimer();
        if (!options.singlePlayer) {
            clientConnection.running = false;
        }
    }

    /**
     * Clears every destination highlight and move link on the board.
     */
    void resetAvailableMoves() {
        //reset all available moves
        for (int x=0; x<8; x++) {
            for (int y=0; y<8; y++) {
                Board.Square square = board.getSquare(x,y);
                square.canBeMovedTo = false;
                square.moveReference=null;
            }
        }
    }

    public void findHint() {
        resetAvailableMoves();

        if (selectedSquare!=null) {
            selectedSquare.isSelected = false;
            selectedSquare = null;
        }

        Move hintMove = ai.findMoveForPlayer(this, 3); // find initial move recommendation
        // The search leaves the available move list built for whatever state it last visited, so
        // it is rebuilt here.
        findAllMovesInGamestate(); // recompute the available moves after the search
        selectedSquare = hintMove.start;
        hintMove.start.isSelected = true;
        hintMove.end.canBeMovedTo = true;
        hintMove.end.moveReference = hintMove;
    }
}
