package torroMex;

import javax.swing.JFrame;

public class DrawThread extends Thread {

	/**
	 * Runs about every 30 ms, repaints the tree and ticks the tree
	 */

	private Tree tree;
	private JFrame frame;

	public DrawThread(Tree tree, JFrame frame) {
		this.tree = tree;
		this.frame = frame;
	}

	public void run() {
		// Runs only while the frame is enabled. Each tick repaints the tree, waits 30 ms, then
		// advances node positions, and that advance is what ends each animated step.
		while (frame.isEnabled()) {
			tree.paintImmediately(0, 0, 1000, 1000);
			try {
				sleep(30);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			tree.moveNodes();
		}
	}
}
