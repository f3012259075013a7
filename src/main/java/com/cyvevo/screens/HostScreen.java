package com.cyvevo.screens;

import com.cyvevo.classes.Gamestate;
import com.cyvevo.classes.Options;
import com.cyvevo.classes.multiplayer.Client;
import com.cyvevo.classes.multiplayer.Server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class HostScreen extends Screen {

	Gamestate gamestate;
	Options options;
	private Server server;

	public HostScreen(Screen parent, Options currentOptions) {
		
		this.parent = parent;
		this.options = currentOptions;
		
		// add ip label to the screen
		addComponentToScreen(createLabel("Your IP:", 25, SwingConstants.CENTER), 0, 0, 20, 1, 1);
		String ip;
		try {
			// If no address is found, getIP returns an empty string and the label shows nothing.
			ip = getIP();
		} catch (SocketException ex) {
			ip = "Error";
			ex.printStackTrace();
		}
		addComponentToScreen(createLabel(ip, 20, SwingConstants.CENTER), 0, 1, 20, 1, 1);
		
		try {
			// begin a new server, which throws if its port cannot be bound
			server = new Server(currentOptions, this);
			// The server runs on its own thread so that waiting for a connection does not block the
			// Swing event thread.
			Thread t = new Thread(server);
			t.start();
		
		// we are also going to be the client for this
        gamestate = new Gamestate(new Options());

        // The host also joins its own server as a client through the local host address, using
        // default options until the server supplies the game settings.
        	// create a new client
			Client client = new Client(InetAddress.getLocalHost(), gamestate, null);
			// assign the client to the gamestate
			gamestate.clientConnection = client;

		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Problem hosting game", "Hosting error", JOptionPane.ERROR_MESSAGE);
			// The screen is closed without being shown, and a server that was already started is
			// closed too, so that its port is free for the next try.
			if (server != null) stopServer();
			close();
			return;
		}

		// stop the server when window is closed
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent windowEvent){
				try {
					server.closeServer();
				} catch (IOException e) {
					e.printStackTrace();
				}
				close();
			}
		});

		showScreen(DISPOSE_ON_CLOSE);
	}

	/*
	 * Returns the first non-loopback IPv4 address of this machine
	 */
	private String getIP() throws SocketException {
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface current = interfaces.nextElement();
			Enumeration<InetAddress> addresses = current.getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress current_addr = addresses.nextElement();
				if (current_addr.isLoopbackAddress()) continue;
				// The first non-loopback IPv4 address found is returned, in the order the
				// interfaces are listed, as a numeric address with no name lookup.
				if (current_addr instanceof Inet4Address) return current_addr.getHostAddress();
			}
		}
		return "";
	}
	
	/**
	 * Moves must start being received before the game screen opens. The client is given the screen
	 * so that incoming moves can redraw it.
	 */
	public void startGame() {
		gamestate.clientConnection.startReceivingMoves();
		gamestate.clientConnection.screen = new GameScreen(this, gamestate.options, gamestate);
		gamestate.startTimer();
		setVisible(false);
	}

	private void stopServer() {
		try {
			server.closeServer();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// the game this screen hosted is over, so its server is closed on the way back to the menu
	@Override
	public void returnToMainMenu() {
		stopServer();
		super.returnToMainMenu();
	}
	
}
