package com.cyvevo.screens;

import com.cyvevo.classes.Options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

// options screen used to change the settings.
public class OptionsScreen extends Screen {

	// stores the current options to be used to update the screen
	private Options currentOptions;

	// used to organise the checkbox
	JPanel checkBoxPanel = new JPanel();

	// rule to take when playing
	JCheckBox takeRuleCheckBox;
	// player can see their scores whilst playing
	JCheckBox showScoresCheckBox;
	// 2 player games have a time limit
	JCheckBox timeLimitCheckBox;
	// allows hints to be used in singleplayer
	JCheckBox allowHintsCheckBox;

	// adjust the difficulty of the computer
	JSlider difficultySlider = createNewSlider(1, 5, 1, 0, 1);
	// adjust the time limit for 2 player games
	JSlider timeLimitSlider = createNewSlider(0, 300, 120, 30, 60);
	// sets the options back to default
	JButton defaultResetButton = new JButton("Reset to default");

	/**
	 * Whatever the sliders and check boxes hold when the window closes is written back into this
	 * same Options object, so the caller sees the changes without any return value.
	 */
	public OptionsScreen(Screen parent, Options currentOptions) {

		this.parent = parent;
		this.currentOptions = currentOptions;

		// creates the check boxes with required properties
		takeRuleCheckBox = CreateNewCheckBox("Enforce taking rules",
				"When a player can take an enemy piece, they have to", 30);
		showScoresCheckBox = CreateNewCheckBox("Show scores",
				"See your score as you play", 30);
		timeLimitCheckBox = CreateNewCheckBox(
				"Add time limit in multiplayer",
				"Play against the clock as well as your opponent. Change the limit with the slider on the left",
				30);
		allowHintsCheckBox = CreateNewCheckBox(
				"Allow hints in singleplayer",
				"Use the button or press 'alt'+'h' to suggest a move if you get stuck",
				30);
		// stacks the check boxes vertically
		checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.Y_AXIS));
		checkBoxPanel.add(takeRuleCheckBox);
		checkBoxPanel.add(showScoresCheckBox);
		checkBoxPanel.add(timeLimitCheckBox);
		checkBoxPanel.add(allowHintsCheckBox);

		// changes font sizes
		resizeFont(difficultySlider, 20);
		resizeFont(timeLimitSlider, 17);
		resizeFont(defaultResetButton, 25);

		// adds components to the screen
		addComponentToScreen(createLabel("Options", 35, SwingConstants.CENTER), 0, 0,
				15, 2, 1);

		// The check box panel spans three grid rows in column 0, beside the difficulty label,
		// slider and time limit label in column 1.
		addComponentToScreen(checkBoxPanel, 0, 1, 20, 1, 3);

		addComponentToScreen(createLabel("Difficulty", 25, SwingConstants.CENTER), 1, 1,
				20, 1, 1);

		addComponentToScreen(difficultySlider, 1, 2, 20, 1, 1);
		addComponentToScreen(createLabel("Time Limit", 25, SwingConstants.CENTER), 1, 3, 20,
				1, 1);
		addComponentToScreen(timeLimitSlider, 1, 4, 20, 1, 1);
		addComponentToScreen(defaultResetButton, 1, 5, 20, 1, 1);

		// listen for the user to press the reset button
		defaultResetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reset writes the defaults into the shared Options straight away, before the
				// window is closed.
				resetToDefautOptions();
			}
		});

		// listens for the user closing the window
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				// Closing by the title bar is the only place the screen's values are saved back
				// into the options.
				closeOptions();
			}
		});

		// Must run after every component exists, since it sets all check boxes and sliders from
		// the stored options.
		updateUI();
		// DISPOSE_ON_CLOSE still fires windowClosing first, so the options are saved before the
		// frame goes.
		showScreen(JFrame.DISPOSE_ON_CLOSE);

	}

	// used to create a new checkbox with required properties
	private JCheckBox CreateNewCheckBox(String text, String toolTip,
			int fontSize) {
		JCheckBox checkBox = new JCheckBox(text);
		checkBox.setToolTipText(toolTip);
		resizeFont(checkBox, fontSize);
		return checkBox;
	}

	// used to create a new slider with required properties
	private JSlider createNewSlider(int min, int max, int value, int minorStep,
			int majorStep) {
		JSlider newSlider = new JSlider(JSlider.HORIZONTAL, min, max, value);
		newSlider.setMajorTickSpacing(majorStep);
		// A minor step of 0 leaves minor ticks unset, as the difficulty slider does to show only
		// whole steps from 1 to 5.
		if (minorStep != 0) {
			newSlider.setMinorTickSpacing(minorStep);
		}
		newSlider.setPaintTicks(true);
		// Snapping to ticks keeps values on tick marks. The time limit slider moves in 30 second
		// minor steps, so 0 to 300 gives 0, 30, 60 and so on.
		newSlider.setSnapToTicks(true);
		newSlider.setPaintLabels(true);

		return newSlider;
	}

	// updates the UI with the current options
	private void updateUI() {
		takeRuleCheckBox.setSelected(currentOptions.takeRule);
		showScoresCheckBox.setSelected(currentOptions.showScores);
		timeLimitCheckBox.setSelected(currentOptions.enforceTimeLimit);
		// A stored value outside the slider's range is clamped by JSlider, so the value saved on
		// close may differ from the one stored.
		difficultySlider.setValue(currentOptions.difficultyValue);
		timeLimitSlider.setValue(currentOptions.timeLimitValue);
		allowHintsCheckBox.setSelected(currentOptions.allowHints);
	}

	// updates the current options to the new options
	private void closeOptions() {
		currentOptions.setOptions(takeRuleCheckBox.isSelected(),
				showScoresCheckBox.isSelected(),
				timeLimitCheckBox.isSelected(), difficultySlider.getValue(),
				timeLimitSlider.getValue(), allowHintsCheckBox.isSelected());
		close();
	}

	// returns all of the options to default
	private void resetToDefautOptions() {
		currentOptions.resetToDefault();
		updateUI();
	}

}
