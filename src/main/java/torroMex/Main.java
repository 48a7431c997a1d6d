package torroMex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Main {

	/**
	 * The Main class. Does everything frame related and calls the DrawThread
	 * thread.
	 * 
	 */

	public static void main(String[] args) {

		// Makes the frame and the bottom panel

		JFrame frame = new JFrame();
		// The tree panel goes in the CENTER region and the button row in NORTH.
		frame.setSize(1200, 800);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel();
		panel.setSize(new Dimension(1000, 800));
		panel.setPreferredSize(new Dimension(1000, 800));
		frame.add(panel, BorderLayout.CENTER);

		// Makes the tree

		Tree tree = new Tree();
		tree.setSize(new Dimension(900, 800));
		tree.setPreferredSize(new Dimension(900, 800));
		Thread thread = new DrawThread(tree, frame);
		// The draw thread polls frame.isEnabled(), so it keeps ticking for as long as the frame
		// stays enabled.
		thread.start();
		panel.add(tree);

		// Updates the panel

		panel.setBackground(Color.WHITE);
		panel.repaint();
		tree.repaint();

		// Makes the top panel and its objects. JTextField for the inserting
		// number

		JPanel buttons = new JPanel();
		panel.setSize(new Dimension(200, 800));
		panel.setPreferredSize(new Dimension(200, 800));
		frame.add(buttons, BorderLayout.NORTH);
		JButton clearButton = new JButton("Clear");
		JButton stepButton = new JButton("Step");
		JButton insertButton = new JButton("Insert");
		JButton autoInsertButton = new JButton("Auto Insert");
		JButton insertManyButton = new JButton("Insert Many");
		JTextField input = new JTextField();
		input.setSize(50, 100);
		input.setPreferredSize(new Dimension(50, 30));

		// Button listener. IMPORTANT NOTE: actionCommand is String and controls
		// what will be done
		// when the buttons are pressed

		ActionListener listener = new TreeButtonListener(tree, input);

		// Add the action listener

		stepButton.addActionListener(listener);
		insertButton.addActionListener(listener);
		autoInsertButton.addActionListener(listener);
		clearButton.addActionListener(listener);
		insertManyButton.addActionListener(listener);

		// Update the panels and show the frame

		buttons.add(clearButton);
		buttons.add(stepButton);
		buttons.add(insertButton);
		// The text field sits between "Insert" and "Auto Insert" and supplies the number for
		// Insert, Auto Insert and Insert Many.
		buttons.add(input);
		buttons.add(autoInsertButton);
		buttons.add(insertManyButton);
		frame.setVisible(true);
	}

}
