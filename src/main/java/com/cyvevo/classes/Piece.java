package com.cyvevo.classes;

public enum Piece { 
    WHITE(0),
    BLACK(1),
    WKING(2),
    BKING(3),
    NONE(-1);

    
    private final int code;


    private Piece(int code) {
        this.code = code;
    }

    // True if the piece is white, false if black, null if no piece
    public Boolean getColour() {
        if (code == Piece.WHITE.code || code == Piece.WKING.code)
            return true;
        else if (code == Piece.BLACK.code || code == Piece.BKING.code)
            return false;
        return null;
    }

}
