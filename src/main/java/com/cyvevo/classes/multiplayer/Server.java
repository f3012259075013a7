package com.cyvevo.classes.multiplayer;

import com.cyvevo.classes.Options;
import com.cyvevo.screens.HostScreen;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class Server implements Runnable {
    private ServerSocket serverSocket;
    private int playerCount;

    private ServerSideConnection playerOne;
    private ServerSideConnection playerTwo;

    private Options options;
    private HostScreen parent;

    private volatile Boolean running = true;


    // Constructor takes options to set up the client to play the same settings chosen by the host
    public Server(Options options, HostScreen parent) throws IOException {
        System.out.println("---Server---");
        playerCount = 0;

        this.options = options;
        this.parent = parent;

        try {
            // If the port cannot be bound, the caller is told, so no server is run without a socket.
            serverSocket = new ServerSocket(52223);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void run() {
        acceptConnections();
        System.out.println("Server init thread exited");
    }

    // Accepts all connections and passes them to a thread
    public void acceptConnections() {

        try {
            System.out.println("Waiting for conenctions...");
            // Only two players are accepted; the first to connect becomes player 1 and the second
            // player 2.
            while (playerCount < 2) {
                // Wait for client to connect
                Socket s = serverSocket.accept();
                // Init new thread to start services for this client
                playerCount++;
                

                System.out.println("Player " + playerCount + " connected");

                ServerSideConnection ssc = new ServerSideConnection(s, playerCount);
                if (playerCount == 1) 
                    playerOne = ssc;
                else 
                    playerTwo = ssc;
                

                // Each connection runs on its own thread, so player 1 receives its setup before
                // player 2 connects.
                Thread t = new Thread(ssc);
                t.start();
            }

            System.out.println("Two players connected. Beginning game...");
            
            // Start game on window
            if (parent != null) parent.startGame();
            

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Closes the server
    public void closeServer() throws IOException{
        running = false;
        System.out.println("Closing server");

        // isActive is false for a player who left or whose stream failed, so -1 goes only to
        // endpoints still thought reachable.
        if (playerOne != null && playerOne.isActive) {
            playerOne.dataOut.writeInt(-1);
            playerOne.dataOut.flush();
        }

        if (playerTwo != null && playerTwo.isActive) {
            playerTwo.dataOut.writeInt(-1);
            playerTwo.dataOut.flush();
        }

        serverSocket.close();
        System.out.println("Server closed");
    }


    // Inner class that sets up a thread to listen for client input and returns info about how to setup to client
    private class ServerSideConnection implements Runnable{
        private Socket socket;
        private DataInputStream dataIn;
        private DataOutputStream dataOut;
        private int playerId;
        public Boolean isActive = true;

        // Init connection objects and store givren playerId
        public ServerSideConnection(Socket s, int id) {
            socket = s;
            playerId = id;
            try {
                dataIn = new DataInputStream(socket.getInputStream());
                dataOut = new DataOutputStream(socket.getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            int command;

            try {
                // Send player id, time limit and options to the client
                dataOut.writeInt(playerId);

                // 0 stands for no time limit on the client side.
                if (options.enforceTimeLimit) dataOut.writeInt(options.timeLimitValue);
                else dataOut.writeInt(0);

                dataOut.writeBoolean(options.showScores);
                dataOut.writeBoolean(options.takeRule);

                dataOut.flush();

                // Loop until connection is terminated
                while (running) {
                    // Read command from client
                    command = dataIn.readInt();
                    if (command == 64) {
                        forwardMove();
                    } else if (command == 67) {
                        isActive = false;
                        closeServer();
                    } else {
                        // Every command other than a move or exit, such as pause (65) and resume
                        // (66), is passed unchanged to the other player.
                        forward(command);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // If end of stream, client has disconnected, so other endpoint must also disconnect and all threads exit
                try {
                    // Set isActive to false so server doesnt try to send it -1 multiple times over
                    isActive = false;
                    closeServer();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        private void forward(int command) throws IOException {
            if (playerId == 1) {
                // If player 2 has not connected yet, playerTwo is null and forwarding throws.
                playerTwo.dataOut.writeInt(command);
                playerTwo.dataOut.flush();
            } else {
                playerOne.dataOut.writeInt(command);
                playerOne.dataOut.flush();
            }
        }


        // Forwards a given move to the client cross from this one
        public void forwardMove()  throws IOException {

            // Read move from this clients dataIn
            int start =  dataIn.readInt();
            int end =  dataIn.readInt();
            List<Integer> path = new ArrayList<>();
            int pathNode;
            while ((pathNode = dataIn.readInt() )!= -1) {
                // The same 64 node cap as on the client stops a path with no terminator from
                // growing without limit.
                if (path.size() >= 64) throw new IOException("Move path too long");
                path.add(pathNode);
            }
            
            // Read timers
            int whiteTimeLeft = dataIn.readInt();
            int blackTimeLeft = dataIn.readInt();
            
            // Log move and forward to connected client
            System.out.println("Server: Move recieved from " + playerId + "from " + start + " to " + end);
            if (playerId == 1) {

                // The move goes to the opponent only; the sender already applied it locally.
                playerTwo.sendMove(start, end, path, whiteTimeLeft, blackTimeLeft);
            } else {

                playerOne.sendMove(start, end, path, whiteTimeLeft, blackTimeLeft);
            }
            
        }

        // Sends move over network
        private void sendMove(int start, int end, List<Integer> path, int whiteTimeLeft, int blackTimeLeft) {

            try {
                // Write data
                dataOut.writeInt(64);
                dataOut.writeInt(start);
                dataOut.writeInt(end);

                for (Integer node : path) {
                    dataOut.writeInt(node);
                }
                // -1 marks the path end, as the client's receiveMove expects.
                dataOut.writeInt(-1);

                dataOut.writeInt(whiteTimeLeft);
                dataOut.writeInt(blackTimeLeft);

                dataOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static void main(String args[]) throws IOException {
        Server server = new Server(new Options(), null);
        server.acceptConnections();
    }
}
