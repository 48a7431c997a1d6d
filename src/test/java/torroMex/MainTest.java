/*
 * Starts the application through Main.main and picks the Tree and the text field out of the
 * visible frame's components. Each test types a value into the field and clicks a button found by
 * its label. Results are checked through contains, or by painting the tree into an image and
 * comparing pixel colours at the node positions the test computes. Insertions can advance over
 * several clicks or over time, so until polls a condition with a deadline and can click buttons
 * between polls. Each test gets a fresh window from start, and close shuts it afterwards.
 */
package torroMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the window that Main builds: types into its field, presses its buttons and reads the
 * tree back through contains and through its picture.
 */
public class MainTest {

	private JFrame frame;
	private Tree tree;
	private JTextField field;

	@BeforeEach
	void start() {
		Main.main(new String[0]);
		// Frames disposed by earlier tests are no longer displayable, so this keeps the last live
		// frame it finds.
		for (Frame f : Frame.getFrames()) {
			if (f.isDisplayable()) {
				frame = (JFrame) f;
			}
		}
		// The first Tree and the first field in depth-first component order; get throws if none
		// exists.
		tree = all(frame, Tree.class).get(0);
		field = all(frame, JTextField.class).get(0);
	}

	@AfterEach
	void close() {
		// A disabled frame stops the draw thread.
		frame.setEnabled(false);
		frame.dispose();
	}

	@Test
	void startShowsTheControlsAndAnEmptyTree() {
		assertTrue(frame.isShowing());
		for (String text : new String[] { "Clear", "Step", "Insert", "Auto Insert", "Insert Many" }) {
			button(text);
		}
		assertTrue(field.isShowing());
		assertEquals(0, count());
	}

	@Test
	void insertTakesANumberAndIgnoresText() {
		enter("30", "Insert");
		assertTrue(tree.contains(30));
		enter("abc", "Insert");
		assertEquals(1, count());
	}

	@Test
	void stepsEndInARotation() {
		enter("30", "Auto Insert");
		enter("20", "Auto Insert");
		enter("10", "Insert");
		// 10 goes in through plain Insert, so Step is pressed until the picture shows a black node
		// over two red children.
		until(this::blackOverTwoReds, "Step");
		assertTrue(tree.contains(10) && tree.contains(20) && tree.contains(30));
	}

	@Test
	void autoInsertBuildsABalancedTree() {
		for (String value : new String[] { "50", "80", "90" }) {
			enter(value, "Auto Insert");
		}
		assertTrue(tree.contains(50) && tree.contains(80) && tree.contains(90));
		until(this::blackOverTwoReds);
	}

	@Test
	void insertManyAddsThatManyValues() {
		enter("3", "Insert Many");
		assertEquals(3, count());
		enter("x", "Insert Many");
		assertEquals(3, count());
	}

	@Test
	void clearEmptiesTheTree() {
		enter("5", "Auto Insert");
		enter("6", "Auto Insert");
		button("Clear").doClick();
		assertFalse(tree.contains(5) || tree.contains(6));
		enter("7", "Insert");
		assertTrue(tree.contains(7));
		// A Clear during an insertion ends it, so the next Insert is taken.
		button("Clear").doClick();
		enter("8", "Insert");
		assertTrue(tree.contains(8));
	}

	@Test
	void everyRotationShapeEndsBalanced() {
		for (String[] order : new String[][] { { "10", "20", "30" }, { "30", "20", "10" }, { "10", "30", "20" },
				{ "30", "10", "20" } }) {
			button("Clear").doClick();
			for (String value : order) {
				enter(value, "Auto Insert");
			}
			until(this::blackOverTwoReds);
		}
	}

	@Test
	void aBlackNodeWithTwoRedChildrenFlips() {
		for (String value : new String[] { "20", "10", "30", "40" }) {
			enter(value, "Auto Insert");
		}
		// After the flip, the root and both of its children are black, and 40 hangs red at the
		// right of 30.
		until(() -> shows(2, "", Color.BLACK) && shows(2, "L", Color.BLACK) && shows(2, "R", Color.BLACK)
				&& shows(2, "RR", Color.RED));
	}

	@Test
	void duplicatesAndInsertsDuringAnInsertionAreRefused() {
		enter("30", "Auto Insert");
		// Were the duplicate taken, 40 would be refused and never arrive.
		enter("30", "Insert");
		enter("40", "Insert");
		enter("50", "Insert");
		until(() -> tree.contains(40), "Step");
		assertFalse(tree.contains(50));
		// Insert is pressed again alongside Step, because 50 was refused while 40 was still being
		// inserted.
		until(() -> tree.contains(50), "Insert", "Step");
	}

	private void enter(String value, String text) {
		field.setText(value);
		button(text).doClick();
	}

	/**
	 * Presses the buttons in turn until the condition holds, failing after 30 seconds.
	 */
	private void until(BooleanSupplier condition, String... texts) {
		long deadline = System.currentTimeMillis() + 30000;
		// With no button labels given, this only waits and rechecks.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			for (String text : texts) {
				button(text).doClick();
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				fail(e);
			}
		}
	}

	private boolean blackOverTwoReds() {
		return shows(1, "", Color.BLACK) && shows(1, "L", Color.RED) && shows(1, "R", Color.RED);
	}

	/**
	 * Whether the node reached by the path of L and R from the root, in a tree of that height, is
	 * drawn in the colour. It reads above the centre, clear of the number.
	 */
	private boolean shows(int treeHeight, String path, Color colour) {
		int w = tree.getWidth();
		// h is the vertical step per level: with a height of 400 and treeHeight 1, it is 400 -
		// 3*400/4 = 100.
		int h = tree.getHeight() - (treeHeight + 2) * tree.getHeight() / (treeHeight + 3);
		int r = w / 8;
		for (int i = 0; i < treeHeight; i++) {
			// The compound division truncates back to int: with a width of 800, r goes from 100 to
			// 66, then to 44 at height 2.
			r /= 1.5;
		}
		int x = w / 2;
		int y = h;
		int dx = w / 4;
		for (char side : path.toCharArray()) {
			// Each level halves the sideways step: with a width of 800, the path RR moves x from
			// 400 to 600, then to 700.
			x += side == 'L' ? -dx : dx;
			y += h;
			dx /= 2;
		}
		BufferedImage image = new BufferedImage(w, tree.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// Painting straight into an off-screen image makes the check independent of what is on
		// screen.
		tree.paintComponent(g);
		g.dispose();
		// getRGB compares the full ARGB value, so the colour must match exactly, including opaque
		// alpha.
		return image.getRGB(x, y - 3 * r / 4) == colour.getRGB();
	}

	private long count() {
		// Only values from -1000 to 1000 are counted; values outside this range go unseen.
		return IntStream.rangeClosed(-1000, 1000).filter(tree::contains).count();
	}

	private JButton button(String text) {
		for (JButton button : all(frame, JButton.class)) {
			if (button.getText().equals(text)) {
				return button;
			}
		}
		// fail always throws, and its generic return type lets it stand where a JButton is
		// returned.
		return fail("no button " + text);
	}

	/**
	 * Walks the components recursively, adding each match before the matches inside it.
	 */
	private static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}
}
