package com.cyvevo.screens;

import com.cyvevo.classes.Gamestate;
import com.cyvevo.classes.Options;
import com.cyvevo.classes.multiplayer.Client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetAddress;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/** Prompts the user to enter an ip address, then connects to that address
 * 
 */
public class JoinScreen extends Screen {
	
	JTextField ipField = new JTextField();
	
	/** Creates a new JoinScreen and asks user to input a host address
	 * 
	 * @param parent	The screen to return to when this screen is closed
	 */
	public JoinScreen(Screen parent) {
		
		this.parent = parent;
		addComponentToScreen(createLabel("Enter Host IP:", 25, SwingConstants.CENTER), 0, 0, 20, 1, 1);
		
		resizeFont(ipField, 23);
		addComponentToScreen(ipField, 0, 1, 10, 1, 1);
		
		// add a connect button
		JButton connectButton = new JButton("Connect");
		connectButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				joinGame();
			}
		});
		resizeFont(connectButton, 25);
		addComponentToScreen(connectButton, 0, 2, 20, 1, 1);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent windowEvent){
				close();
			}
		});
		
		showScreen(DISPOSE_ON_CLOSE);
	}
	
	/** Called when the connect button is pressed. Will try to connect to the specified IP address
	 * 
	 */
	private void joinGame() {
		// get ip from string
		try {
			// An empty field or an unresolvable name makes this throw UnknownHostException, which
			// is an IOException and is caught below.
			InetAddress ip = InetAddress.getByName(ipField.getText());
			
			// Default options are used here, so the game settings come from the host side of the
			// connection.
			Gamestate gs = new Gamestate(new Options());
			
	        Client client = new Client(ip, gs, null);
	        gs.clientConnection = client;
			// The order matches the host side: receive moves, open the game screen, then start the
			// clock.
			client.startReceivingMoves();
			client.screen = new GameScreen(this, gs.options, gs);
			gs.startTimer();
			setVisible(false);
			
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Problem connecting to host", "Joining error", JOptionPane.ERROR_MESSAGE);
			// After a failed connection the screen closes rather than letting the user try again.
			close();
		}
	}
	
}
