/*
 * Holds the 8 by 8 checkers grid, indexed [x][y]. Only squares whose coordinates sum to an even
 * number are playable. The starting layout puts 12 White men on y 0 to 2 and 12 Black men on y 5
 * to 7.
 */
package com.cyvevo.classes;

public class Board {

    public class Square {
        public Boolean isPlayable;
        public Piece piece = Piece.NONE;
        public int x;
        public int y;
        public Boolean isSelected = false;
        public Boolean canBeMovedTo = false;
        public Move moveReference; // used to make a move

        public Square(Boolean isPlayable, int x, int y) {
            this.isPlayable=isPlayable;
            this.x = x;
            this.y = y;
        }
        /**
         * Copies position, playability and piece only; the selection flags and moveReference start
         * fresh.
         */
        public Square clone() {
            Square newSquare = new Square(this.isPlayable, this.x, this.y);
            newSquare.piece = this.piece;
            return newSquare;
        }
    }

    private Square[][] board = new Square[8][8];

    public Board() {
        for (int i=0; i<8; i++) {
            for (int j=0; j<8; j++) {
                if ((i+j) % 2 ==0) { // playable
                    board[i][j]=new Square(true, i, j);
                    if (j<3) { // specifically 0,1,2
                        board[i][j].piece=Piece.WHITE;
                    }
                    else if (j>4) { // specifically 5,6,7
                        board[i][j].piece=Piece.BLACK;
                    }
                }
                else {
                    board[i][j] = new Square(false, i, j);
                }
            }
        }
    }

    /**
     * Returns null for any coordinate outside 0..7, which callers use to detect the board edge.
     */
    public  Square getSquare(int x, int y) {
        if (x<=7 && x>=0 && y<=7 && y>=0) {
            return board[x][y];
        }
        return null;
    }

    /**
     * Replaces a square only when it is non-null and its coordinates lie on the board.
     */
    public void setSquare(Square newSquare) {
        if (newSquare!=null && getSquare(newSquare.x, newSquare.y)!=null) {
            board[newSquare.x][newSquare.y]=newSquare;
        }
    }
}
