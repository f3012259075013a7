/*
 * Tests the multiplayer link over loopback. A Server runs on its own thread, and each Client is
 * joined without a screen and stored in its Gamestate as clientConnection before it starts
 * receiving moves. One test sends a capture chain from one Gamestate through the server to
 * another. The other connects a raw socket as a player and sends a move naming a square off the
 * board, to check that the client disconnects and changes nothing. Both tests close the server in
 * finally.
 */
package com.cyvevo.classes.multiplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvevo.TestSupport;
import com.cyvevo.classes.Gamestate;
import com.cyvevo.classes.Move;
import com.cyvevo.classes.Options;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class ProtocolTest extends TestSupport {

    private static Server startServer() throws IOException {
        Server server = new Server(new Options(), null);
        new Thread(server).start();
        return server;
    }

    /** Joins the server on this machine the way the join screen does, without a screen. */
    private static Client join(Gamestate gs) throws IOException {
        Client client = new Client(InetAddress.getLoopbackAddress(), gs, null);
        gs.clientConnection = client;
        client.startReceivingMoves();
        return client;
    }

    @Test
    void aCaptureChainArrivesAsTheSameMove() throws IOException {
        Server server = startServer();
        try {
            Gamestate sender = new Gamestate(new Options());
            Gamestate receiver = new Gamestate(new Options());
            join(sender);
            join(receiver);
            // The extra b75 can still step to 64, so black keeps a move after the chain and the
            // game does not end.
            position(sender, "w11 b22 b44 b60 b75");
            position(receiver, "w11 b22 b44 b60 b75");

            // Selecting 11 and then clicking 55 plays the whole two-jump chain in one selectMove
            // call, which is expected to return 1 here.
            sender.selectSquare(1, 1, true);
            assertEquals(1, sender.selectMove(5, 5));

            // The receiver applies the move on its receiving thread, so the test polls its history
            // instead of checking straight away.
            waitFor(() -> receiver.moveHistory.size() == 1);
            Move sent = sender.moveHistory.peek();
            Move received = receiver.moveHistory.peek();
            assertEquals(name(sent), name(received));
            // The first path square is compared as x + y * 8, so the square (3, 3) gives 27. This
            // checks that the path survived the trip and not only the start and end.
            assertEquals(sent.path.get(0).x + sent.path.get(0).y * 8, received.path.get(0).x + received.path.get(0).y * 8);
            assertEquals(snapshot(sender), snapshot(receiver));
        } finally {
            server.closeServer();
        }
    }

    @Test
    void aSquareIndexOutsideTheBoardDisconnects() throws IOException {
        Server server = startServer();
        // The raw socket connects first and takes a player slot, so it must read the welcome a
        // client would get before the real Client joins.
        try (Socket other = new Socket(InetAddress.getLoopbackAddress(), 52223)) {
            DataInputStream in = new DataInputStream(other.getInputStream());
            in.readInt(); // player id, then the options
            in.readInt();
            in.readBoolean();
            in.readBoolean();
            Gamestate gs = new Gamestate(new Options());
            // This Client receives whatever the raw socket sends through the server.
            Client client = join(gs);
            String before = snapshot(gs);

            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            // 64 is one past the last square index, 63 (7 + 7 * 8), so the message names a square
            // off the board.
            for (int value : new int[] {64, 99, 0, -1, 0, 0}) out.writeInt(value);
            out.flush();

            // running going false shows the client closed the connection, and the unchanged
            // snapshot shows that nothing was applied first.
            waitFor(() -> !client.running);
            assertEquals(before, snapshot(gs));
            // the server follows the client's disconnection by telling the other player to leave
            assertEquals(-1, in.readInt());
        } finally {
            server.closeServer();
        }
    }
}
