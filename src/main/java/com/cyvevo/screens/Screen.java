package com.cyvevo.screens;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

//this class acts as a template to create new screens. 
//all other screens created should extend this class
public class Screen extends JFrame {

	// used to store all the fonts supported on the machine
	protected static Font[] fonts = GraphicsEnvironment
			.getLocalGraphicsEnvironment().getAllFonts();

	// layout inherited by all classes
	// all components are added to this panel,
	// the panel is then added to the frame
	protected JPanel panel = new JPanel(new GridBagLayout());

	// parent which created this screen
	public Screen parent;

	// used to add a component to the screen with the following properties
	protected void addComponentToScreen(Component component, int xIndex,
			int yIndex, int padding, int width, int height) {
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = xIndex;
		c.gridy = yIndex;
		c.insets = new Insets(padding, padding, padding, padding);

		c.gridwidth = width;
		c.gridheight = height;

		panel.add(component, c);
	}

	// displays the screen
	protected void showScreen(int closeOperation) {
		add(panel);
		// A small minimum before packing, then the packed size becomes the minimum, so the window
		// can't be shrunk below the size its layout needs.
		setMinimumSize(new Dimension(200, 200));
		pack();
		setMinimumSize(getSize());
		setDefaultCloseOperation(closeOperation);
		setVisible(true);
	}

	// used to resize the font of any component
	protected static void resizeFont(Component component, int newSize) {
		// Keeps the component's current font name and style and changes only the size.
		Font newFont = new Font(component.getFont().getFontName(), component
				.getFont().getStyle(), newSize);
		component.setFont(newFont);
	}

	// creates a new label with the following properties
	protected JLabel createLabel(String text, int size, int alignment) {
		JLabel newLabel = new JLabel(text, alignment);
		resizeFont(newLabel, size);
		return newLabel;
	}

	// returns to the main menu, works out of a chain
	public void returnToMainMenu() {
		// Each screen disposes itself and then asks its parent to do the same, closing the whole
		// chain up to the screen with no parent.
		dispose();
		if (parent != null)
			parent.returnToMainMenu();
	}

	// used when screens want to return control to their parent windows
	public void close() {
		// The parent is shown again before this frame is disposed, so control returns to it.
		if (parent != null)// unless there is no parent window
			parent.setVisible(true);
		dispose();

	}

}
