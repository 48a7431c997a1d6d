/*
 * Maps each button's action command, which is its label, to a Tree call. Step runs one step and
 * then recomputes targets, Insert starts an insertion and ignores non-numeric text, Auto Insert
 * runs a full insertion, and Insert Many reads a count rather than a value.
 */
package torroMex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

public class TreeButtonListener implements ActionListener {

	/**
	 * Button listener. IMPORTANT NOTE: actionCommand is String and controls
	 * what will be done when the buttons are pressed
	 * 
	 */

	private Tree tree;
	private JTextField input;

	public TreeButtonListener(Tree tree, JTextField input) {
		this.tree = tree;
		this.input = input;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		switch (event.getActionCommand()) {
		case "Clear":
			tree.clear();
			break;
		case "Step":
			tree.stepInsert();
			tree.calcNewNodePositions();
			break;
		case "Insert":
			try {
				int x = Integer.parseInt(input.getText());
				tree.beginInsert(x);
			} catch (NumberFormatException e) {

			}
			tree.calcNewNodePositions();
			break;
		case "Auto Insert":
			try {
				int x = Integer.parseInt(input.getText());
				tree.autoInsert(x);
				break;
			} catch (NumberFormatException e) {

			}
			break;
		case "Insert Many":
			int x;
			try {
				x = Integer.parseInt(input.getText());
			} catch (NumberFormatException e) {
				break;
			}
			for (int i = 0; i < x; i++) {
				// A new random value from -1000 to 1000 is drawn on each retry, so a duplicate
				// value or a busy tree just makes it try again.
				while (!tree.autoInsert((int) Math.round(Math.random() * 2000 - 1000))) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
