package com.cyvevo.screens;

import com.cyvevo.classes.Leaderboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

// screen used to tell the player that they won the game,
// determines if they get into the leaderboard.
public class WinScreen extends Screen {

	// keeps track of the player's score
	int score;
	// name the player wants to be displayed on the leaderboard
	JTextField nameField = new JTextField("Your Name");
	// button the player presses to continue
	JButton continueButton = new JButton("Continue");

	public WinScreen(GameScreen parent) {
		this.parent = parent;

		// text displayed to the player
		addComponentToScreen(createLabel("You Win", 25, SwingConstants.CENTER), 0, 0, 20,
				1, 1);

		// Compared against the player's score, so a score only reaches the leaderboard if it is
		// strictly greater than the current minimum. An equal score doesn't make it.
		Double minScore = Leaderboard.getMinimumScore();
		score = parent.gamestate.getScore(parent.gamestate.options.myPlayer);

		// if the player is good enough to get on the leaderboard
		if (minScore < score) {
			// congratulate text
			addComponentToScreen(createLabel("You're on the leaderboard!", 15,
					SwingConstants.CENTER), 0, 1, 10, 1, 1);
			// add their score to the screen
			addComponentToScreen(
					createLabel("Your score:" + String.valueOf(score), 13,
							SwingConstants.CENTER), 0, 2, 10, 1, 1);
			// field for the player to enter their name
			addComponentToScreen(nameField, 0, 3, 20, 1, 1);

		} else {
			// Null marks that no name is wanted. continuePressed uses this to skip adding a
			// leaderboard record.
			nameField = null;
			addComponentToScreen(
					createLabel("You didn't make the leaderboard", 15, SwingConstants.CENTER),
					0, 1, 20, 1, 1);

			addComponentToScreen(
					createLabel("Your score:" + String.valueOf(score), 13,
							SwingConstants.CENTER), 0, 2, 10, 1, 1);
		}

		continueButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				continuePressed();
			}
		});

		addComponentToScreen(continueButton, 0, 4, 20, 1, 1);
		// Alt+Enter triggers the continue button.
		continueButton.setMnemonic(KeyEvent.VK_ENTER);

		// The title bar close does nothing, so the screen can only be left through Continue and
		// the score is never lost.
		showScreen(JFrame.DO_NOTHING_ON_CLOSE);
		// placed once packed, so that it is centred over the game screen
		setLocationRelativeTo(parent);
	}

	// adds the name and score to the leaderboard
	protected void continuePressed() {
		// if the screen currently has the name field -> the player is on the
		// leaderboard
		if (nameField != null) {
			// check if they have entered a name
			if ((nameField.getText().compareTo("Your Name") != 0)
					&& (nameField.getText().compareTo("") != 0)) {
				// Only the placeholder text and an empty field are rejected. A name made only of
				// spaces is still recorded as entered.
				Leaderboard.addRecord(nameField.getText(), score);

			} else {
				Leaderboard.addRecord("Anonymous", score);

			}
		}

		// Goes back through the whole chain of parent screens, not just the game screen.
		returnToMainMenu();

	}
}
