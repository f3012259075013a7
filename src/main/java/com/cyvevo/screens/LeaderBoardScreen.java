package com.cyvevo.screens;

import com.cyvevo.classes.Leaderboard;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** This screen displays the information from the leaderboard file to the user
 * 
 */
public class LeaderBoardScreen extends Screen {

	/** Creates a new leaderboard screen
	 * 
	 * @param parent	The screen to return to when this screen is closed
	 */
	public LeaderBoardScreen(Screen parent) {
		
		this.parent = parent;
		
		// create a list of name score pairs, created from the Leaderboard file
		JPanel headers = new JPanel();
		// A row count of 0 means the grid adds rows as needed, so the "No entries" label goes onto
		// a new row under the headers.
		headers.setLayout(new GridLayout(0, 2));
		headers.add(createLabel("Name", 25, SwingConstants.LEFT));
		headers.add(createLabel("Score", 25, SwingConstants.LEFT));

		JPanel table = new JPanel();
		table.setLayout(new BoxLayout(table, BoxLayout.Y_AXIS));
		Dimension minWidth = new Dimension(350, 10);
		Dimension maxWidth = new Dimension(800, 10);
		// The filler holds the table at least 350 pixels wide and no more than 800 pixels.
		table.add(new Box.Filler(minWidth, minWidth, maxWidth));
		table.add(headers);
		
		// A null result means there are no leaderboard entries to show.
		String[][] data = Leaderboard.getTable();
		
		if (data != null) {
			// continue if there is leaderboard data to display
			for (String[] record : data) {
				try {
					// A record with fewer than two fields throws, and that row is skipped without
					// any message.
					table.add(createRecordPanel(record[0], record[1]));
				}
				catch (Exception e) {
					// formatting wrong
				}
			}
		} else {
			headers.add(createLabel("No entries", 20, SwingConstants.LEFT));
		}

		addComponentToScreen(createLabel("Leaderboard", 40, SwingConstants.CENTER), 0, 0, 30, 1, 1);
		addComponentToScreen(table, 0, 1, 20, 1, 1);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent windowEvent){
				close();
			}
		});

		showScreen(DISPOSE_ON_CLOSE);
	}
	
	/** Automatically creates a row containing an entry from the leaderboard
	 * 
	 * @param name	The name of the entry
	 * @param score The score of the entry
	 * @return	The JPanel containing the two Jlabels with this entry data
	 */
	private JPanel createRecordPanel(String name, String score) {
		JLabel nameLabel = new JLabel(name);
		resizeFont(nameLabel, 20);
		// String.valueOf on a null score gives the text "null" instead of throwing.
		JLabel scoreLabel = new JLabel(String.valueOf(score));
		resizeFont(scoreLabel, 20);
		
		JPanel newPanel = new JPanel();
		newPanel.setLayout(new GridLayout(1, 2));
		newPanel.add(nameLabel);
		newPanel.add(scoreLabel);
		
		return newPanel;
	}
}
