package com.cyvevo.classes;

import com.cyvevo.classes.Board.Square;

import java.util.LinkedList;
import java.util.List;

public class Move {

    public Square start;
    public Square end;
    public List<Square> path;
    public List<Square> piecesTaken;
    public Boolean kings = false;


    /**
     * A move with no path is a single step or hop judged only from start and end.
     */
    public Move(Square start, Square end, Board board) {
        this(start, end, board, new LinkedList<Square>());
    }


    public Move(Square start, Square end, Board board, List<Square> path) {

        this.start = start;
        this.end = end;
        this.path = path;
        piecesTaken = new LinkedList<Square>();

        // If move ends in the furtherest row for its colour
        if ((start.piece == Piece.WHITE && end.y == 7) || (start.piece == Piece.BLACK && end.y == 0))
            kings = true;

        // If this move is a single step or hop
        if (path.isEmpty()) {
            // Get inbetween coordinates
            int inbetweenX = start.x + (end.x - start.x) / 2;
            // Halving the step toward zero handles single steps too: a step from (2,3) to (1,4)
            // gives (2,3), the start square itself, so no piece counts as taken.
            int inbetweenY = start.y + (end.y - start.y) / 2;
            Square inbetweenPiece = board.getSquare(inbetweenX, inbetweenY);

            // If a piece is taken by this move, add it to the list of pieces taken
            if (inbetweenPiece.piece != Piece.NONE && inbetweenPiece.piece.getColour() == !start.piece.getColour())
            piecesTaken.add(inbetweenPiece.clone());

        } else {
          
            Square previousNode = start;
            
            // Pieces taken on each hop are collected in order, from start through each path node,
            // then from the last node to end.
            for (Square node : path) {
                // Check move between each node
                Piece tempPiece = previousNode.piece;
                // Each sub-move is built as if the moving piece stood on this node, so the colour
                // and kinging checks see the mover's piece; the node's own piece is put back
                // afterwards.
                previousNode.piece = start.piece;
                Move subMove = new Move(previousNode, node, board);
                piecesTaken.addAll(subMove.piecesTaken);
                previousNode.piece = tempPiece;
                previousNode = node;
            }

            // Check move from last node to end
            Piece tempPiece = previousNode.piece;
            previousNode.piece = start.piece;
            Move subMove = new Move(previousNode, end, board);
            piecesTaken.addAll(subMove.piecesTaken);
            previousNode.piece = tempPiece;
        }
    }

}
