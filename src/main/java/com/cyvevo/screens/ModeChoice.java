package com.cyvevo.screens;

import com.cyvevo.classes.Options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/** Asks the user to choose which mode they would like to play
 * 
 */
public class ModeChoice extends Screen implements ActionListener{

	/*
	 * Holds references to the required JComponenets
	 */
	JButton singleplayerButton = new JButton("Singleplayer");
	JButton hostButton = new JButton("Host Multiplayer");
	JButton joinButton = new JButton("Join Multiplayer");
	private Options currentOptions;
	
	/** Creates a new ModeChoice Screen and asks user to choose between singleplayer and multiplayer
	 * 
	 * @param parent	The screen to return to when this screen is closed
	 * @param currentOptions	The selected game options for this game
	 */
	public ModeChoice(Screen parent, Options currentOptions) {
		
		this.parent = parent;
		this.currentOptions = currentOptions;
		
		resizeFont(singleplayerButton, 20);
		resizeFont(hostButton, 20);
		resizeFont(joinButton, 20);
		
		singleplayerButton.addActionListener(this);
		hostButton.addActionListener(this);
		joinButton.addActionListener(this);
		
		addComponentToScreen(createLabel("Choose Mode", 30, SwingConstants.CENTER), 0, 0, 20, 3, 1);
		
		addComponentToScreen(singleplayerButton, 0, 1, 10, 1, 1);
		addComponentToScreen(hostButton, 1, 1, 10, 1, 1);
		addComponentToScreen(joinButton, 2, 1, 10, 1, 1);
		
		// close this screen when its window is closed
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent windowEvent){
				close();
			}
		});
		
		showScreen(DISPOSE_ON_CLOSE);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if (e.getSource().equals(singleplayerButton)) {
			
			// singleplayer button pressed
			currentOptions.singlePlayer = true;
			new GameScreen(this, currentOptions);
			setVisible(false);
		} else if (e.getSource().equals(hostButton)) {
			
			// host multiplayer button pressed
			// this screen is hidden first, as a host screen that fails to start shows it again
			setVisible(false);
			new HostScreen(this, currentOptions);
		} else if (e.getSource().equals(joinButton)) {
			
			// join multiplayer button pressed
			new JoinScreen(this);
			setVisible(false);
		}
		
	}
	
}
