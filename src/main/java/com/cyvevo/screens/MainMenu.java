package com.cyvevo.screens;

import com.cyvevo.classes.Options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** This is the first screen the user sees. It allows them to access the other screens in the game
 * 
 */
public class MainMenu extends Screen implements ActionListener {
	
	/** The currently selected game options
	 * 
	 */
	public Options currentOptions = new Options();
	
	/*
	 * Holds the object references for the GUI components of this screen
	 */
	private JLabel title = new JLabel("Draughts");
	private JButton playButton = new JButton("Play");
	private JButton leaderboardButton = new JButton("Leaderboard");
	private JButton optionsButton = new JButton("Options");
	private JPanel bottomPanel = new JPanel();
	
	/** This constructor initializes all the GUI elements and sets up a new MainMenu
	 * 
	 */
	public MainMenu() {
		
		title.setHorizontalAlignment(SwingConstants.CENTER);
		playButton.setHorizontalAlignment(SwingConstants.CENTER);
		leaderboardButton.setHorizontalAlignment(SwingConstants.CENTER);
		optionsButton.setHorizontalAlignment(SwingConstants.CENTER);
		
		// attatch an action listener to the buttons so we can detect button presses
		playButton.addActionListener(this);
		leaderboardButton.addActionListener(this);
		optionsButton.addActionListener(this);
		
		// this formats the fonts on each componant
		resizeFont(title, 40);
		resizeFont(playButton, 35);
		resizeFont(leaderboardButton, 35);
		resizeFont(optionsButton, 35);
		
		// add the relevant components to the screen
		addComponentToScreen(title, 0, 0, 20, 1, 1);
		addComponentToScreen(playButton, 0, 1, 20, 1, 1);
		
		bottomPanel.add(leaderboardButton);
		bottomPanel.add(optionsButton);
		
		addComponentToScreen(bottomPanel, 0, 2, 20, 1, 1);
		
		showScreen(EXIT_ON_CLOSE);
	}

	// called when any of the buttons are pressed
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		// One listener handles all three buttons, so the source is compared to tell which one was
		// pressed.
		if (source.equals(playButton)) {
			// playButton was pressed
			new ModeChoice(this, currentOptions);
			// The menu is only hidden, not disposed, so returnToMainMenu can show it again.
			setVisible(false);
		} else if (source.equals(leaderboardButton)) {
			// leaderboard button was pressed
			new LeaderBoardScreen(this);
			setVisible(false);
		} else if (source.equals(optionsButton)) {
			// options button was pressed
			new OptionsScreen(this, currentOptions);
			setVisible(false);
		}
		
	}
	
	@Override
	public void returnToMainMenu() {
		// This overrides the Screen behaviour: the main menu is the end of the return chain, so it
		// just shows itself.
		setVisible(true);
	}
	
}
