/*
 * Joins a networked game on port 52223 and keeps the shared Gamestate in step with the host. The
 * constructor reads a fixed handshake (player id, time limit, showScores, takeRule) into the
 * Gamestate's Options. startReceivingMoves then starts a background thread that reads int
 * commands: 64 applies a move, 65 pauses, 66 resumes and -1 shuts down. The send methods write the
 * same codes, and a move is sent as square indices x + y * 8, path nodes ended by -1, then the
 * white and black times left.
 */
package com.cyvevo.classes.multiplayer;

import com.cyvevo.classes.Board.Square;
import com.cyvevo.classes.Gamestate;
import com.cyvevo.classes.Move;
import com.cyvevo.classes.Options;
import com.cyvevo.screens.GameScreen;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Client {

    private Socket socket;
    private DataInputStream dataIn;
    private DataOutputStream dataOut;
    private int playerId;
    private Options options;
    private Gamestate gamestate;

    public Boolean running = true;
    public GameScreen screen;


    // Constructor takes required parameters from the host to set up the game
    public Client(InetAddress ip, Gamestate gs, GameScreen screen) throws IOException {
        
        // Init required variables
        gamestate = gs;
        this.screen = screen;
        System.out.println("---Client---");
        // Connect to the host
        socket = new Socket(ip, 52223);
        dataIn = new DataInputStream(socket.getInputStream());
        dataOut = new DataOutputStream(socket.getOutputStream());

        // Get player id from host
        playerId = dataIn.readInt();
        System.out.println("Connected as player " + playerId);
        options = gamestate.options;
        options.singlePlayer = false;
    
        // Set self options from host
        options.timeLimitValue = dataIn.readInt();
        // Zero means no limit, but it leaves enforceTimeLimit at whatever value the options
        // already held.
        if (options.timeLimitValue != 0) options.enforceTimeLimit = true;
        options.showScores = dataIn.readBoolean();
        options.takeRule = dataIn.readBoolean();

        // Set player role (if an higher player id endpoint = player 2)
        if (playerId == 1) options.myPlayer = true;
        else options.myPlayer = false;

        System.out.println(options.timeLimitValue);
        // screen is null when the client runs from main without a window.
        if (screen != null) screen.updateLabels();   
    }

    // Thread that reads commands from the host
    public void startReceivingMoves() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // running is checked only between commands, so a thread blocked in a read
                    // stops only once an int arrives or the read fails.
                    if (!running) return;
                    // A failed read returns -1 from receiveData, so a closed stream takes the same
                    // exit path as a host shutdown.
                    int command = receiveData();
                    switch (command) {
                        // Gamestate functions
                        case 64:
                            receiveMove();
                            break;
                        case 65:
                            if (screen != null) screen.pauseGame(false);
                            break;
                        case 66:
                            if (screen != null) screen.resumeGame();
                            break;
                        // Exit game
                        case -1:
                            System.out.println("Client closing");
                            running = false;

                            if (screen != null) screen.returnToMainMenu();
                            gamestate.stopTimer();

                            try {
                                socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        default:
                            break;
                    }
                }
                
            }
        });
        t.start();
    }


    // Sends a move to the host
    public void sendMove(Move move) {

        try {
            // Send command, move and timers
            dataOut.writeInt(64);
            // For example, square (3,2) is sent as 3 + 2 * 8 = 19; squareAt turns it back with 19
            // % 8 = 3 and 19 / 8 = 2.
            dataOut.writeInt(move.start.x + move.start.y * 8);
            dataOut.writeInt(move.end.x + move.end.y * 8);
            for (Square square : move.path) {
                dataOut.writeInt(square.x + square.y * 8);
            }
            // -1 can mark the end of the path because every valid index lies in 0 to 63.
            dataOut.writeInt(-1);
            // The timers come after the path, the same order in which receiveMove reads them.
            dataOut.writeInt(gamestate.getWhiteTimeLeft());
            dataOut.writeInt(gamestate.getBlackTimeLeft());


            dataOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    public void sendPause() {
        try {
            dataOut.writeInt(65);
            dataOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    public void sendUnpause() {
        try {
            dataOut.writeInt(66);
            dataOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // Read int from server
    public int receiveData() {
        try {
            return dataIn.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returning -1 makes any read error look like the host's exit command to the receiving
        // thread.
        return -1;

    }


    // Receive data about a move from the host and apply it
    public void receiveMove() {
        int startInt;
        int endInt;
        List<Square> path = new ArrayList<>();
        int pathNode;
        try {
            // Read move
            startInt = dataIn.readInt();
            endInt = dataIn.readInt();
            
            // Nodes are read until the -1 marker, and more than 64 nodes is treated as a broken
            // stream.
            while ((pathNode = dataIn.readInt()) != -1) {
                if (path.size() >= 64) throw new IOException("Move path too long");
                path.add(squareAt(pathNode));
            }

            // Both timers are taken from the sender's values before the move is applied.
            gamestate.setWhiteTimeLeft(dataIn.readInt());
            gamestate.setBlackTimeLeft(dataIn.readInt());
            

            // squareAt throws for indices outside 0 to 63, which leads into the disconnect
            // handling below.
            Square startSquare = squareAt(startInt);
            Square endSquare = squareAt(endInt);


            System.out.println("Client " + playerId + ": Move recieved from " + startSquare.x + "," + startSquare.y);
            
            // The Move constructor works out captured pieces from the board as it stands, so it
            // must be built before makeMove changes the board.
            Move move = new Move(startSquare, endSquare, gamestate.board, path);
            gamestate.makeMove(move);
            if (screen != null) {
                screen.repaint();
                screen.updateLabels();
                screen.checkForWinner();
            }
        } catch (IOException e) {
            // If end of stream, host disconnected
            e.printStackTrace();
            // Any read error, including end of stream, is taken to mean the host has gone: reading
            // stops, the socket closes, the timer stops and the screen returns to the menu.
            running = false;
            
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            gamestate.stopTimer();
            
            
            if (screen != null) screen.returnToMainMenu();
        }

        
        

    }
    

    // Converts a square index received from the host into a board square
    private Square squareAt(int index) throws IOException {
        if (index < 0 || index >= 64) throw new IOException("Square index out of range: " + index);
        return gamestate.board.getSquare(index % 8, index / 8);
    }

    // Stops reading commands and notifies host that you are exiting
    public void stopClient() {
        running = false;
        
        try {
            // 67 tells the host this player is leaving, and the host then closes the server.
            dataOut.writeInt(67);
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        
    }

    public static void main(String[] args) {
        try {
            // Runs a client with no screen against a host on the local machine, for testing.
            Gamestate gamestate = new Gamestate(new Options());
            Client client = new Client(InetAddress.getLocalHost(), gamestate, null);
            gamestate.clientConnection = client;
            client.startReceivingMoves();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
