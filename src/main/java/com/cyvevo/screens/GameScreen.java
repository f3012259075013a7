package com.cyvevo.screens;

import com.cyvevo.classes.Board;
import com.cyvevo.classes.Gamestate;
import com.cyvevo.classes.Options;
import com.cyvevo.classes.Piece;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class GameScreen extends Screen {
	
	final static int GRID_SPACING = 60;
	/**
	 * 60 - 54 = 6, halved gives 3, so a piece of diameter 54 sits centred in its 60-pixel square.
	 * Changing GRID_SPACING changes this offset with it.
	 */
	final static int PIECE_DRAW_OFFSET = (int) Math.floor((GRID_SPACING - (GRID_SPACING * 0.9)) / 2.0);
	/**
	 * The king ring has diameter 48; (60 - 48) / 2 = 6 keeps it centred inside the piece.
	 */
	final static int KING_PIECE_DRAW_OFFSET = (int) Math.floor((GRID_SPACING - (GRID_SPACING * 0.8)) / 2.0);
	
	final static Color WHITE_PIECE_COLOR = Color.WHITE;
	final static Color BLACK_PIECE_COLOR = Color.BLACK;
	
	public Gamestate gamestate;

	private JLabel whitePiecesTaken = createLabel("0", 20, SwingConstants.CENTER);
	private JLabel blackPiecesTaken = createLabel("0", 20, SwingConstants.CENTER);
	
	private JLabel whiteScore = createLabel("100", 20, SwingConstants.CENTER);
	private JLabel blackScore = createLabel("100", 20, SwingConstants.CENTER);

	private JLabel currentPlayer = createLabel("White's turn", 20, SwingConstants.LEFT);
	
	private JLabel whiteTimeLabel = createLabel("00:00", 20, SwingConstants.LEFT);
	private JLabel blackTimeLabel = createLabel("00:00", 20, SwingConstants.LEFT);

	private JButton pauseButton = new JButton("Pause");
	private JButton hintButton = new JButton("Get Hint");
	
	JDialog pauseDialog;

	/** Creates a new screen with a game board and start a new gamestate
	 * 
	 * @param parent	The screen which should be displayed when this screen is closed
	 * @param currentOptions	The current options to use for this game
	 */
	public GameScreen(Screen parent, Options currentOptions) {
		// The gamestate is built from the same options object the screen reads, so any later
		// change to those options is seen by both.
		this(parent, currentOptions, new Gamestate(currentOptions));
	}
	/** Creates a new screen and a game board using a provided gamestate
	 * 
	 * @param parent	The screen which should be displayed when this screen is closed
	 * @param currentOptions	The current options to use for this game
	 * @param gs	The gamestate to use for this game
	 */
	public GameScreen(Screen parent, Options currentOptions, Gamestate gs) {

		// set the parent screen to return to
		this.parent = parent;

		// set the gamestate to use
		gamestate = gs;

		// create the game board
		BoardPanel gameBoard = new BoardPanel();

		// add gui elements
		addComponentToScreen(createLabel("White pieces taken: ", 20, SwingConstants.RIGHT), 1, 1, 10, 1, 1);
		addComponentToScreen(createLabel("Black pieces taken: ", 20, SwingConstants.RIGHT), 1, 3, 10, 1, 1);
		addComponentToScreen(whitePiecesTaken, 2, 1, 10, 1, 1);
		addComponentToScreen(blackPiecesTaken, 2, 3, 10, 1, 1);
		addComponentToScreen(currentPlayer, 0, 3, 10, 1, 1);

		// add score display if enabled
		if (currentOptions.showScores) {
			addComponentToScreen(createLabel("White score: ", 18, SwingConstants.RIGHT), 1, 0, 10, 1, 1);
			addComponentToScreen(createLabel("Black score: ", 18, SwingConstants.RIGHT), 1, 4, 10, 1, 1);
			addComponentToScreen(whiteScore, 2, 0, 10, 1, 1);
			addComponentToScreen(blackScore, 2, 4, 10, 1, 1);
		}

		// add hint button if enabled
		if (currentOptions.allowHints && currentOptions.singlePlayer) {
			addComponentToScreen(hintButton, 0, 4, 20, 1, 1);
			hintButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					gamestate.findHint();
					repaint();
				}
			});
			hintButton.setMnemonic('H');
		}

		// add time display if time limit enforced
		if (!currentOptions.singlePlayer && currentOptions.enforceTimeLimit) {
			resizeFont(whiteTimeLabel, 18);
			resizeFont(blackTimeLabel, 18);
			addComponentToScreen(whiteTimeLabel, 0, 0, 16, 1, 1);
			addComponentToScreen(blackTimeLabel, 0, 4, 16, 1, 1);
		}

		resizeFont(pauseButton, 20);
		pauseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pauseGame();

				// notify opponent if multiplayer
				if (!gamestate.options.singlePlayer) {
					// Only multiplayer games have a clientConnection, so the pause is sent to the
					// opponent only when singlePlayer is false.
					gamestate.clientConnection.sendPause();
				}
			}
		});
		addComponentToScreen(pauseButton, 0, 1, 10, 1, 1);

		// adds a mouselistener to the game board
		gameBoard.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
				onMouseDown(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {}

			@Override public void mouseClicked(MouseEvent e) {}
			@Override public void mouseEntered(MouseEvent e) {}
			@Override public void mouseExited(MouseEvent e) {}

		});

		// add the game board to the screen
		addComponentToScreen(gameBoard, 0, 2, 10, 3, 1);

		// The board and labels have to be added before the frame is shown, because the layout is
		// worked out from the components already present.
		showScreen(JFrame.EXIT_ON_CLOSE);

		// The labels start with placeholder text, so they are overwritten from the gamestate once
		// the screen is built.
		updateLabels();
	}

	/**
	 * When allowUnpause is false, only the quit button lets the player leave the dialog until the
	 * opponent resumes the game.
	 */
	public void pauseGame(Boolean allowUnpause) {
		gamestate.stopTimer();

		// Every pause makes a new dialog, and resumeGame disposes of the one held in this field.
		pauseDialog = new JDialog(this, "Pause");
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pauseDialog.setLayout(new GridBagLayout());

		JButton resumeButton = new JButton("Resume");
		resumeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		JButton quitToMenuButton = new JButton("Quit to main menu");
		quitToMenuButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		resumeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				resumeGame();

				// notify opponent if multiplayer
				if (!gamestate.options.singlePlayer) {
					gamestate.clientConnection.sendUnpause();
				}
			}
		});
		quitToMenuButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				if (!gamestate.options.singlePlayer) {
					// end the connection if in multiplayer mode
					gamestate.clientConnection.stopClient();
				}
				
				returnToMainMenu();

			}
		});
		constraints.insets = new Insets(20, 20, 20, 20);
		constraints.gridx = 0;
		constraints.gridy = 0;
		pauseDialog.add(createLabel("Game paused", 20, SwingConstants.CENTER), constraints);
		constraints.gridy = 1;

		if (allowUnpause) {
			pauseDialog.add(resumeButton, constraints);
		}
		else {
			// the player should not be allowed to unpause the game
			pauseDialog.add(createLabel("Wait for opponent", 12, SwingConstants.CENTER), constraints);
		}
		constraints.gridy = 2;
		pauseDialog.add(quitToMenuButton, constraints);
		pauseDialog.setSize(200, 200);
		// Closing the dialog window does nothing, so it can only be left by resuming or by
		// quitting.
		pauseDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		pauseDialog.setLocationRelativeTo(this);
		pauseDialog.setVisible(true);
		// The game frame is disabled so the board cannot be clicked while paused. resumeGame
		// enables it again.
		setEnabled(false);
	}
	
	public void pauseGame() {
		pauseGame(true);
	}

	/**
	 * This uses pauseDialog, so it must only be called after pauseGame has created it.
	 */
	public void resumeGame() {
		gamestate.startTimer();
		pauseDialog.setVisible(false);
		pauseDialog.dispose();
		setEnabled(true);
	}

	private class BoardPanel extends JPanel {
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			GameScreen.this.drawBoard(g);
		}

		@Override
		public Dimension getPreferredSize() {
			// The board is an 8x8 grid of squares, giving 480 by 480 pixels.
			return new Dimension(GRID_SPACING * 8, GRID_SPACING * 8);
		}
	}

	/**
	 * The highlight colours are checked in priority order: selected, then a legal destination,
	 * then the opponent's last move (multiplayer only, on your turn), then playable, then plain.
	 */
	private void drawBoard(Graphics g) {
		
		// variable to hold the current square to be drawn
		Board.Square square;

		// draw the board grid
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				// get the current square
				square = gamestate.board.getSquare(x, y);
				// set the colour to fill the square with
				if (square.isSelected) {
					// this square is currently selected
					g.setColor(Color.green);
				} else if (square.canBeMovedTo) {
					// this square is a possible move location for currently select square
					g.setColor(Color.orange);
				} else if (!gamestate.options.singlePlayer && gamestate.currentPlayer == gamestate.options.myPlayer && !gamestate.moveHistory.isEmpty() && (gamestate.moveHistory.peek().end == square || gamestate.moveHistory.peek().start == square)) {
					// this square had a move made to or from it previously
					g.setColor(Color.blue);
				} else if (square.isPlayable) {
					// this a playable square
					g.setColor(Color.darkGray);
				} else {
					// no other special properties assigned to this square
					g.setColor(Color.white);
				}
				// draw the square
				g.fillRect(x * GRID_SPACING, y * GRID_SPACING, GRID_SPACING, GRID_SPACING);
				// get the piece at current square
				Piece piece = square.piece;
				// check if piece is present
				if (piece.getColour() != null) {
					// set colour to fill piece with
					if (piece.getColour()) {
						// white piece
						g.setColor(WHITE_PIECE_COLOR);
					} else {
						// black piece
						g.setColor(BLACK_PIECE_COLOR);
					}
					// draw piece
					g.fillOval((x * GRID_SPACING) + PIECE_DRAW_OFFSET, (y * GRID_SPACING) + PIECE_DRAW_OFFSET, (int) Math.round(GRID_SPACING * 0.9), (int) Math.round(GRID_SPACING * 0.9));
					
					// draw the outline
					if (piece.getColour()) {
						// white piece, black outline
						g.setColor(Color.black);
					} else {
						// black piece, white outline
						g.setColor(Color.white);
					}
					// The outline is drawn on top of the fill so that a white piece still shows up
					// on a light square.
					g.drawOval((x * GRID_SPACING) + PIECE_DRAW_OFFSET, (y * GRID_SPACING) + PIECE_DRAW_OFFSET, (int) Math.round(GRID_SPACING * 0.9), (int) Math.round(GRID_SPACING * 0.9));
					// check if this is a king piece
					if (piece == Piece.BKING || piece == Piece.WKING) {
						// this is a king piece
						g.setColor(Color.red);
						// draw a second outline to the piece
						g.drawOval((x * GRID_SPACING) + KING_PIECE_DRAW_OFFSET, (y * GRID_SPACING) + KING_PIECE_DRAW_OFFSET, (int) Math.round(GRID_SPACING * 0.8), (int) Math.round(GRID_SPACING * 0.8));
					}
				}
			}
		}
	}
	
	/**
	 * This runs on mouse release rather than press, so a press and release count as one click.
	 */
	private void onMouseDown(MouseEvent e) {
		// check if mouse button was left button
		if (e.getButton() == MouseEvent.BUTTON1) {
			// obtain relative position of the mouse
			Point mousePosition = e.getPoint();
			// check that mouse x actually fell within the bounds of the board
			if (mousePosition.getX() < 0 || mousePosition.getX() >= GRID_SPACING * 8) {
				// Clicks outside the 480-pixel board are ignored, so getSquare is never called
				// with an index outside 0 to 7.
				return;
			// check same for y
			} else if (mousePosition.getY() < 0 || mousePosition.getY() >= GRID_SPACING * 8) {
				return;
			}
			// figure out which grid location was clicked
			int gridX = (int) mousePosition.getX() / GRID_SPACING;
			// Integer division maps a pixel to its square, for example y = 130 gives 130 / 60 = 2.
			int gridY = (int) mousePosition.getY() / GRID_SPACING;
			
			System.out.println(gridX + " " + gridY);
			
			// try to make a move using gridX and gridY
			if (gamestate.selectMove(gridX, gridY) == 0) {
				// no move was made, so just try to select a square
				gamestate.selectSquare(gridX, gridY, gamestate.currentPlayer);

				// redraw board
				repaint();
			} else {

				// ask the ai for a play
				if (gamestate.options.singlePlayer && !gamestate.currentPlayer && gamestate.winner == null) {
					// In single player the AI plays black (currentPlayer false). It is asked for a
					// move only after the human's move has passed the turn and the game has no
					// winner yet.
					gamestate.ai.makeAPlay(gamestate, gamestate.options.difficultyValue, this);
				}
			}

			// redraw board
			repaint();
			// update labels on screen to reflect outcome
			updateLabels();
			// check if a winner has been found
			checkForWinner();
		}
	}

	/** If a winner has been found, this method will take the appropriate action.
	 *
	 */
	public void checkForWinner() {
		// A null winner means the game is still going.
		if (gamestate.winner != null) {
			
			// The frame is disabled so no more moves can be made behind the result screen.
			setEnabled(false);
			
			// myPlayer is unboxed here, so it must not be null when there is a winner.
			if (gamestate.winner.booleanValue() == gamestate.options.myPlayer.booleanValue()) {
				new WinScreen(this);
			} else {
				new LoseScreen(this);
			}
		}
	}
	
	/** Updates all gui labels to reflect their current values in the gamestate
	 * 
	 */
	public void updateLabels() {
		// update number of white and black pieces taken
		whitePiecesTaken.setText(String.valueOf(gamestate.whitePiecesTaken));
		blackPiecesTaken.setText(String.valueOf(gamestate.blackPiecesTaken));
		
		// check if currentPlayer should be switched to player control label
		if (gamestate.currentPlayer.booleanValue() == gamestate.options.myPlayer.booleanValue()) {
			// this is equivilent to players turn
			currentPlayer.setText("Your turn");
		} else if (gamestate.currentPlayer) {
			// white players turn
			currentPlayer.setText("White's turn");
		} else {
			// black players turn
			currentPlayer.setText("Black's turn");
		}
		
		if (gamestate.options.showScores) {
			// update scores if they are shown
			whiteScore.setText(String.valueOf(gamestate.getScore(true)));
			blackScore.setText(String.valueOf(gamestate.getScore(false)));
		}
		
		// This condition differs from the one that adds the time labels in the constructor, so
		// these labels can be updated even when they are not on screen.
		if (!gamestate.options.singlePlayer || gamestate.options.enforceTimeLimit) {
			whiteTimeLabel.setText("Time left: " + String.valueOf(gamestate.getWhiteTimeLeft()));
			blackTimeLabel.setText("Time left: " + String.valueOf(gamestate.getBlackTimeLeft()));
		}
	}
}
