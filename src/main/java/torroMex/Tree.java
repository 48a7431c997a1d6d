/*
 * Animates a top-down red-black tree insertion one step at a time on a Swing component.
 * beginInsert hangs a new red node on the root as held, and each stepInsert call does one of three
 * things: it flips colors, rotates a red-red pair at gparent, or passes held one level down along
 * the current/parent/gparent/ggparent chain. calcNewNodePositions sets the targets that moveNodes
 * moves nodes toward, and stepFinished blocks the next step until every node has arrived.
 */
package torroMex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

public class Tree extends JComponent {

	/**
	 * The Tree class.
	 * 
	 */

	public static enum ColorCode {
		RED, BLACK
	};

	/**
	 * Shared black leaf. Its own links are null because it is built before the field is assigned,
	 * so the recursive Node methods test this == NULL_NODE before following any link.
	 */
	private Node NULL_NODE = new Node();
	private Node current = NULL_NODE;
	private Node parent = NULL_NODE;
	private Node gparent = NULL_NODE;
	private Node ggparent = NULL_NODE;
	private Node rootPointer = new Node(); // represents the root Node
	/**
	 * Set after a flip or after attaching the new node, so the next step skips the flip test on
	 * the same current.
	 */
	private boolean stateChecked;
	private boolean readyForInsert = true;
	private boolean isDrawn = false;
	/**
	 * Volatile because moveNodes sets it on DrawThread while autoInsert polls it on the thread
	 * that handles the button.
	 */
	private volatile boolean stepFinished = true;

	public Tree() {
		rootPointer.right = NULL_NODE;
	}

	public boolean contains(int i) {

		// A wrapper because rootPointer is private.

		return rootPointer.right.contains(i);
	}

	public boolean beginInsert(int i) {

		// Creates the next Node to be placed and starts the insertion process

		if (!readyForInsert || contains(i)) {
			return false;
		}
		stepFinished = false;
		Node newNode = new Node(i);
		// An empty tree takes the node as its root at once. current is still NULL_NODE from the
		// last finished insertion or clear, so the next step only recolors the root black.
		if (rootPointer.right == NULL_NODE) {
			rootPointer.right = newNode;
			readyForInsert = false;
			rootPointer.right.currentPos = new Point(getWidth() / 2, getHeight() / 2);
			return true;
		}

		current = rootPointer.right;
		parent = rootPointer;
		rootPointer.right.held = newNode;
		readyForInsert = false;
		newNode.currentPos = new Point((int) current.currentPos.getX(), (int) current.currentPos.getY());
		return true;
	}

	/**
	 * Returns true only on the final step, which blackens the root and allows the next insertion.
	 * It does nothing and returns false while the previous step's animation is still running.
	 */
	public boolean stepInsert() {

		// Makes one step in the insertion process.

		if (!stepFinished) {
			return false;
		}
		stepFinished = false;

		if (current == NULL_NODE) {
			rootPointer.right.color = ColorCode.BLACK;
			readyForInsert = true;
			return true;
		}
		// A black node with two red children swaps colors with them before held passes below it,
		// so black 20 over red 10 and 30 becomes red 20 over black 10 and 30.
		if (!stateChecked && current.color == ColorCode.BLACK && current.left.color == ColorCode.RED
				&& current.right.color == ColorCode.RED) {
			current.color = ColorCode.RED;
			current.left.color = ColorCode.BLACK;
			current.right.color = ColorCode.BLACK;
			stateChecked = true;
			return false;
		}
		// The red-red pair is classed by which child each node is, and one of four rotations at
		// gparent fixes it. The lifted node turns black, so the next step finds no pair here.
		if (current.color == ColorCode.RED && parent.color == ColorCode.RED) {
			if (parent.data <= current.data) {
				if (gparent.data <= parent.data) {
					rotateSL(gparent);
					return false;
				}
				rotateDR(gparent);
				return false;
			}
			if (gparent.data <= parent.data) {
				rotateDL(gparent);
				return false;
			}
			rotateSR(gparent);
			return false;
		}
		stateChecked = false;
		// With nothing held, the new node has been placed and checked, and emptying the chain
		// makes the next step the last one.
		if (current.held == NULL_NODE) {
			ggparent = gparent = parent = current = NULL_NODE;
			return false;
		}
		// At an empty child, held is attached and becomes current, so it skips the flip test but
		// still gets the red-red test. Otherwise held is handed down to that child.
		if (current.held.data <= current.data) {
			if (current.left == NULL_NODE) {
				current.left = current.held;
				current.held = NULL_NODE;
				ggparent = gparent;
				gparent = parent;
				parent = current;
				current = current.left;
				stateChecked = true;
				return false;
			}
			current.left.held = current.held;
			current.held = NULL_NODE;
			ggparent = gparent;
			gparent = parent;
			parent = current;
			current = current.left;
			return false;
		}
		if (current.right == NULL_NODE) {
			current.right = current.held;
			current.held = NULL_NODE;
			ggparent = gparent;
			gparent = parent;
			parent = current;
			current = current.right;
			stateChecked = true;
			return false;
		}
		current.right.held = current.held;
		current.held = NULL_NODE;
		ggparent = gparent;
		gparent = parent;
		parent = current;
		current = current.right;
		return false;
	}

	/**
	 * Lifts gp.right above gp, and gp takes the lifted node's old left subtree as its right. For
	 * example, 10, 20 and 30 chained to the right become 20 over 10 and 30. The ggparent field,
	 * not a parameter, supplies the link to redirect.
	 */
	private void rotateSL(Node gp) { // gp = gparent, ggp = greatGrandparent.
		gp.color = ColorCode.RED;
		gp.right.color = ColorCode.BLACK;
		Node newTop = gp.right;
		gp.right = gp.right.left;
		newTop.left = gp;
		// rootPointer is matched by identity because its data is 0, and the data comparison would
		// put a root of 0 or less on its left link.
		if (ggparent == rootPointer) {
			ggparent.right = newTop;
		} else {
			if (newTop.data <= ggparent.data) {
				ggparent.left = newTop;
			} else {
				ggparent.right = newTop;
			}
		}
	}

	private void rotateSR(Node gp) {
		gp.color = ColorCode.RED;
		gp.left.color = ColorCode.BLACK;
		Node newTop = gp.left;
		gp.left = gp.left.right;
		newTop.right = gp;
		if (ggparent == rootPointer) {
			ggparent.right = newTop;
		} else {
			if (newTop.data <= ggparent.data) {
				ggparent.left = newTop;
			} else {
				ggparent.right = newTop;
			}
		}
	}

	/**
	 * Lifts gp.right.left over both gp and gp.right and splits its subtrees between them, so gp 10
	 * with right 30, whose left is 20, becomes 20 over 10 and 30.
	 */
	private void rotateDL(Node gp) {
		gp.color = ColorCode.RED;
		Node newTop = gp.right.left;
		newTop.color = ColorCode.BLACK;
		gp.right.left = newTop.right;
		newTop.right = gp.right;
		gp.right = newTop.left;
		newTop.left = gp;
		if (ggparent == rootPointer) {
			ggparent.right = newTop;
		} else {
			if (newTop.data <= ggparent.data) {
				ggparent.left = newTop;
			} else {
				ggparent.right = newTop;
			}
		}
	}

	private void rotateDR(Node gp) {
		gp.color = ColorCode.RED;
		Node newTop = gp.left.right;
		newTop.color = ColorCode.BLACK;
		gp.left.right = newTop.left;
		newTop.left = gp.left;
		gp.left = newTop.right;
		newTop.right = gp;
		if (ggparent == rootPointer) {
			ggparent.right = newTop;
		} else {
			if (newTop.data <= ggparent.data) {
				ggparent.left = newTop;
			} else {
				ggparent.right = newTop;
			}
		}
	}

	public class Node {

		/**
		 * The Node class. Each Node also has a currentPos and a nextPos on the
		 * screen and xspeed and yspeed
		 * 
		 */

		private ColorCode color;
		private int data, xspeed, yspeed;

		// right and left are the children, held is the Node being inserted

		private Node right, left, held;

		private Point2D currentPos, nextPos;

		public Node() {
			right = left = held = NULL_NODE;
			currentPos = new Point(0, 0);
			nextPos = new Point(0, 0);
			color = ColorCode.BLACK;
		}

		public boolean contains(int i) {
			if (this == NULL_NODE) {
				return false;
			}
			if (data == i) {
				return true;
			} else if (data > i) {
				return left.contains(i);
			}
			return right.contains(i);
		}

		public Node(int data) {
			right = left = held = NULL_NODE;
			currentPos = new Point(0, 0);
			nextPos = new Point(0, 0);
			color = ColorCode.RED;
			this.data = data;
		}

		public void drawNode(Graphics2D g2, Point2D prevPos, int r) {

			// Draws the node and the line from the previous node to itself

			if (this == NULL_NODE) {
				return;
			}
			// Children are drawn first so this node's circle covers the ends of their lines. held
			// is passed its own position, so it gets no connecting line.
			left.drawNode(g2, currentPos, r);
			right.drawNode(g2, currentPos, r);
			held.drawNode(g2, held.currentPos, r);
			if (color == ColorCode.RED) {
				g2.setColor(Color.RED);
			} else {
				g2.setColor(Color.BLACK);
			}
			g2.drawLine((int) currentPos.getX(), (int) currentPos.getY(), (int) prevPos.getX(), (int) prevPos.getY());
			g2.fillOval((int) currentPos.getX() - r, (int) currentPos.getY() - r, r * 2, r * 2);
			g2.setColor(Color.WHITE);
			g2.drawString(data + "", (float) currentPos.getX() - r, (float) currentPos.getY() + r / 4);
		}

		/**
		 * Speed is a tenth of the offset but at least 1 toward the target: x going from 100 to 450
		 * gives 35, from 450 to 448 gives -1, and no change gives 1, which moveNode snaps back on
		 * its next move. Children go h lower at plus or minus dx, with dx halving per level, and
		 * held sits h/2 above.
		 */
		public void calcNewNodePos(Point2D pos, int dx, int h) {
			if (this == NULL_NODE) {
				return;
			}
			nextPos = pos;
			if (currentPos.getX() > pos.getX()) {
				xspeed = (int) (Math.min((-currentPos.getX() + pos.getX()) / 10, -1));
			} else {
				xspeed = (int) (Math.max((-currentPos.getX() + pos.getX()) / 10, 1));

			}
			if (currentPos.getY() > pos.getY()) {
				yspeed = (int) (Math.min((-currentPos.getY() + pos.getY()) / 10, -1));
			} else {
				yspeed = (int) (Math.max((-currentPos.getY() + pos.getY()) / 10, 1));
			}
			if (held != NULL_NODE) {
				held.calcNewNodePos(new Point((int) pos.getX(), (int) pos.getY() - h / 2), dx, h);
			}
			right.calcNewNodePos(new Point((int) pos.getX() + dx, (int) pos.getY() + h), dx / 2, h);
			left.calcNewNodePos(new Point((int) pos.getX() - dx, (int) pos.getY() + h), dx / 2, h);
		}

		public boolean moveNode() {
			if (this == NULL_NODE) {
				return true;
			}
			currentPos = new Point((int) currentPos.getX() + xspeed, (int) currentPos.getY() + yspeed);
			boolean valueToReturn = right.moveNode();
			// Each call comes before the &&, so every subtree still moves while another is
			// unfinished, and the result is true only once all of them have stopped.
			valueToReturn = left.moveNode() && valueToReturn;
			valueToReturn = held.moveNode() && valueToReturn;
			// An offset with the same sign as the speed means the node has passed its target, so
			// it snaps back to the target and stops.
			if (Math.signum(currentPos.getX() - nextPos.getX()) == Math.signum(xspeed)) {
				currentPos = new Point((int) nextPos.getX(), (int) currentPos.getY());
				xspeed = 0;
			}
			if (Math.signum(currentPos.getY() - nextPos.getY()) == Math.signum(yspeed)) {
				currentPos = new Point((int) currentPos.getX(), (int) nextPos.getY());
				yspeed = 0;
			}
			if (xspeed == 0 && yspeed == 0) {
				return valueToReturn;
			}
			return false;
		}

		public int height() {
			if (this == NULL_NODE) {
				return -1; // should return -1 at the NULL_NODE to counteract
							// for the rootPointer
			}
			return Math.max(right.height(), left.height()) + 1;
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		isDrawn = true;
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		int height = rootPointer.right.height(); // calculate the height of the
													// trees
		// Starts at width/8 and shrinks by 1.5 per level, truncated each time: 900 wide gives 112,
		// 74, 49.
		int r = getWidth() / 8;
		for (int i = 0; i < height; i++) {
			r /= 1.5;
		}
		g2.setFont(new Font("Calibri", 90, r));
		rootPointer.right.drawNode(g2, rootPointer.right.currentPos, r);
	}

	public void calcNewNodePositions() {
		int height = rootPointer.right.height(); // calculate the height of the
													// trees
		int h = getHeight() - (height + 2) * getHeight() / (height + 3); // about componentHeight/(height+3)
		// For example, a component height of 800 with tree height 2 gives h = 800 - 640 = 160. The
		// root sits at half the width, with its children a quarter of the width to each side.
		rootPointer.right.calcNewNodePos(new Point(getWidth() / 2, h), getWidth() / 4, h);
	}

	public void moveNodes() {

		// Called by DrawThread on every tick. The current step is finished
		// once all nodes have reached their positions.

		if (rootPointer.right.moveNode()) {
			stepFinished = true;
		}
	}

	public void clear() {
		rootPointer.right = NULL_NODE;
		// Also drops an unfinished insertion, so later Steps can't relink its nodes.
		ggparent = gparent = parent = current = NULL_NODE;
		readyForInsert = true;
	}

	/**
	 * Runs a whole insertion, waiting after each step until moveNodes reports every node stopped
	 * and then pausing 250 ms. It returns false if beginInsert refuses, and its waits end only
	 * while another thread keeps calling moveNodes.
	 */
	public boolean autoInsert(int i) { // Normal insertion speed ~ 250 ms
		if (!beginInsert(i)) {
			return false;
		}
		calcNewNodePositions();
		while (!stepFinished) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		while (!stepInsert()) {
			calcNewNodePositions();
			while (!stepFinished) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		calcNewNodePositions();
		return true;
	}
}
