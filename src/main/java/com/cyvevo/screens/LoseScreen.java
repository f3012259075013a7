package com.cyvevo.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

/** Displays a losing message when the player loses
 * 
 */
public class LoseScreen extends Screen {
	
	JButton continueButton = new JButton("Continue");
	
	/** Creates a new LoseScreen which tells the user they lost
	 * 
	 * @param parent	The Screen to return to after this screen is closed
	 */
	public LoseScreen(Screen parent) {
		
		this.parent = parent;
		
		addComponentToScreen(createLabel("You Lose", 25, SwingConstants.CENTER), 0, 0, 30, 1, 1);
		
		continueButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				returnToMainMenu();
			}
		});
		addComponentToScreen(continueButton, 0, 1, 30, 1, 1);
		
		// The window close button does nothing, so Continue is the only way out.
		showScreen(JFrame.DO_NOTHING_ON_CLOSE);
		// The result screen is centred over the game screen it is shown on top of, once packed.
		setLocationRelativeTo(parent);
	}
	
}
