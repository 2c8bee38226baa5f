/*
 * Drives the board through the headless phone by keys, taps and game actions, then reads its
 * private state by reflection to check it. Each test gets the running MIDlet from Phone, picks a
 * difficulty preset and starts a game. Preset 0 gives 9x9 with 10 mines, preset 1 gives 16x16 with
 * 40, and preset 2 gives 16 columns by 30 rows with 99. In counts, -1 is a mine and any other
 * value is the number of mines around the cell.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest
{
	/** The header as drawn on the screen. */
	private static int[] header(MinesweeperCanvas board) throws Exception
	{
		// Paints the whole board into an offscreen image of the canvas size and keeps only the top
		// rows, as tall as headerImage, so that two calls can compare the header pixel by pixel.
		Image screen = Image.createImage(board.getWidth(), board.getHeight());
		board.paint(screen.getGraphics());
		int height = ((Image)Phone.field(board, "headerImage")).getHeight();
		int[] pixels = new int[board.getWidth() * height];
		screen.getRGB(pixels, 0, board.getWidth(), 0, 0, board.getWidth(), height);
		return pixels;
	}

	@Test
	public void newGameShowsTheChosenBoardWithTheTileSizeFromSettingsAndTheMinesLeft() throws Exception
	{
		start midlet = Phone.midlet();
		MinesweeperCanvas board = Phone.newGame(midlet, 1);
		assertSame(board, Phone.current(midlet));
		assertEquals(16, board.counts.length);
		assertEquals(16, board.counts[0].length);
		assertEquals(40, board.mineCount);
		// The tile width follows the kwh setting rather than a fixed size.
		assertEquals(Integer.parseInt(midlet.settings.get("kwh")), ((Image[])Phone.field(board, "tileImages"))[0].getWidth());

		// Flagging the first cell with NUM1 changes the mines-left number in the header. STAR
		// turns mark 1 into mark 2, after which the header matches the forty-mine one again, so
		// only mark 1 counts against the mines left.
		int[] forty = header(board);
		Phone.press(board, Canvas.KEY_NUM1);
		assertFalse(Arrays.equals(forty, header(board)));
		Phone.press(board, Canvas.KEY_STAR);
		assertTrue(Arrays.equals(forty, header(board)));
	}

	@Test
	public void keysMoveMarkAndOpen() throws Exception
	{
		start midlet = Phone.midlet();
		MinesweeperCanvas board = Phone.newGame(midlet, 2);
		int[][] marks = (int[][])Phone.field(board, "marks");
		// NUM1 sets mark 1 and STAR then sets mark 2. FIRE on a marked cell opens nothing, so
		// moveCount stays 0, and POUND clears the mark.
		Phone.press(board, Canvas.KEY_NUM1);
		assertEquals(1, marks[0][0]);
		Phone.press(board, Canvas.KEY_STAR);
		assertEquals(2, marks[0][0]);
		Phone.press(board, board.getKeyCode(Canvas.FIRE));
		assertEquals(0, board.moveCount);
		Phone.press(board, Canvas.KEY_POUND);
		assertEquals(0, marks[0][0]);

		// The first open lands on the top left cell, whose count must be 0.
		Phone.press(board, board.getKeyCode(Canvas.FIRE));
		Thread.sleep(1100);
		boolean[][] opened = (boolean[][])Phone.field(board, "opened");
		assertTrue(opened[0][0]);
		assertEquals(0, board.counts[0][0]);
		// For every cell, around counts the mines among its neighbours, with the ranges clamped at
		// the edges so that a corner has three. Each non-mine cell must hold that number, no mine
		// may be open, and each open zero cell must have all its neighbours open.
		int mines = 0;
		for (int col = 0; col < 16; col++) {
			for (int row = 0; row < 30; row++)
			{
				int around = 0;
				for (int i = Math.max(0, col - 1); i <= Math.min(15, col + 1); i++) {
					for (int j = Math.max(0, row - 1); j <= Math.min(29, row + 1); j++)
					{
						if (board.counts[i][j] == -1 && (i != col || j != row)) {
							around++;
						}
						// an open zero cell has opened its neighbours
						assertTrue(!opened[col][row] || board.counts[col][row] != 0 || opened[i][j]);
					}
				}
				if (board.counts[col][row] == -1)
				{
					mines++;
					assertFalse(opened[col][row]);
				}
				else
				{
					assertEquals(around, board.counts[col][row]);
				}
			}
		}
		assertEquals(99, mines);
		// Marking an already opened cell leaves it unmarked.
		Phone.press(board, Canvas.KEY_NUM1);
		assertEquals(0, marks[0][0]);

		// From column 0, visibleCols presses of RIGHT put the cursor one column past the view,
		// which scrolls it by one: with 10 visible columns the cursor reaches 10 and viewCol
		// becomes 1. One more LEFT than that wraps the cursor from 0 to 15 and scrolls so the last
		// column shows, at viewCol 16 - visibleCols.
		int visibleCols = Phone.intField(board, "visibleCols");
		for (int i = 0; i < visibleCols; i++) {
			Phone.press(board, board.getKeyCode(Canvas.RIGHT));
		}
		assertEquals(visibleCols, Phone.intField(board, "cursorCol"));
		assertEquals(1, Phone.intField(board, "viewCol"));
		for (int i = 0; i <= visibleCols; i++) {
			Phone.press(board, board.getKeyCode(Canvas.LEFT));
		}
		assertEquals(15, Phone.intField(board, "cursorCol"));
		assertEquals(16 - visibleCols, Phone.intField(board, "viewCol"));
		// UP from row 0 wraps to row 29 and DOWN from 29 back to 0, with the view following to the
		// bottom and the top.
		Phone.press(board, board.getKeyCode(Canvas.UP));
		assertEquals(29, Phone.intField(board, "cursorRow"));
		assertEquals(30 - Phone.intField(board, "visibleRows"), Phone.intField(board, "viewRow"));
		Phone.press(board, board.getKeyCode(Canvas.DOWN));
		assertEquals(0, Phone.intField(board, "cursorRow"));
		assertEquals(0, Phone.intField(board, "viewRow"));

		// Holding DOWN for 600 ms repeats the move, so the cursor passes row 1. After release it
		// must stay put, which shows the repeat has stopped.
		board.keyPressed(board.getKeyCode(Canvas.DOWN));
		Thread.sleep(600);
		board.keyReleased(board.getKeyCode(Canvas.DOWN));
		int held = Phone.intField(board, "cursorRow");
		Thread.sleep(300);
		assertTrue(held > 1);
		assertEquals(held, Phone.intField(board, "cursorRow"));
	}

	@Test
	public void aTapOpensAndWithNineHeldMarksAndADragWithThreeHeldScrolls() throws Exception
	{
		start midlet = Phone.midlet();
		MinesweeperCanvas board = Phone.newGame(midlet, 1);
		// A tap on a cell opens it and counts as one move.
		Phone.tap(board, 0, 0);
		Thread.sleep(1100);
		boolean[][] opened = (boolean[][])Phone.field(board, "opened");
		assertTrue(opened[0][0]);
		assertEquals(1, board.moveCount);

		// Searches for a closed cell leftwards along the row from (8, 8), and on running off
		// column 0 goes up a row and starts again at column 8.
		int col = 8;
		int row = 8;
		while (opened[col][row]) {
			if (--col < 0)
			{
				col = 8;
				row--;
			}
		}
		// With NUM9 held, a tap sets mark 1 instead of opening the cell.
		board.keyPressed(Canvas.KEY_NUM9);
		Phone.tap(board, col, row);
		board.keyReleased(Canvas.KEY_NUM9);
		assertEquals(1, ((int[][])Phone.field(board, "marks"))[col][row]);
		assertFalse(opened[col][row]);

		// With NUM3 held, a drag along the top row from column 3 to column 1 scrolls the view two
		// columns the other way, to viewCol 2. The cursor is left on column 3, where the press
		// landed, and no move is counted.
		int tile = ((Image[])Phone.field(board, "tileImages"))[0].getWidth();
		int y = ((Image)Phone.field(board, "headerImage")).getHeight() + tile / 2;
		board.keyPressed(Canvas.KEY_NUM3);
		board.pointerPressed(3 * tile + 2, y);
		board.pointerDragged(tile + 2, y);
		board.pointerReleased(tile + 2, y);
		board.keyReleased(Canvas.KEY_NUM3);
		assertEquals(2, Phone.intField(board, "viewCol"));
		assertEquals(3, Phone.intField(board, "cursorCol"));
		assertEquals(1, board.moveCount);
	}

	@Test
	public void openingAMineLosesAndFireLeaves() throws Exception
	{
		start midlet = Phone.midlet();
		MinesweeperCanvas board = Phone.newGame(midlet, 0);
		// The first FIRE opens (0, 0). The scan then keeps the last mine and the last closed safe
		// cell it meets in column order.
		board.handleAction(0, Canvas.FIRE);
		boolean[][] opened = (boolean[][])Phone.field(board, "opened");
		int[] mine = null;
		int[] safe = null;
		for (int col = 0; col < 9; col++) {
			for (int row = 0; row < 9; row++) {
				if (board.counts[col][row] == -1) {
					mine = new int[] { col, row };
				} else if (!opened[col][row]) {
					safe = new int[] { col, row };
				}
			}
		}
		Phone.moveTo(board, safe[0], safe[1]);
		// handleAction takes a key code, then a game action. NUM1 flags the safe cell, which the
		// loss later shows as mark 3.
		board.handleAction(Canvas.KEY_NUM1, 0);
		Thread.sleep(1100);
		Phone.moveTo(board, mine[0], mine[1]);
		board.handleAction(0, Canvas.FIRE);
		// Opening a mine ends the game in state 2 with face 3. elapsedTime then holds the
		// duration, which is over the second waited.
		assertEquals(2, Phone.intField(board, "gameState"));
		assertEquals(3, Phone.intField(board, "faceIndex"));
		assertEquals(3, ((int[][])Phone.field(board, "marks"))[safe[0]][safe[1]]);
		assertTrue(board.elapsedTime > 1000);

		// After this loss, FIRE leads straight back to the main menu.
		board.handleAction(0, Canvas.FIRE);
		assertSame(midlet.mainList, Phone.current(midlet));
	}

	@Test
	public void openingTheLastSafeCellWinsWithEveryMineFlagged() throws Exception
	{
		start midlet = Phone.midlet();
		MinesweeperCanvas board = Phone.newGame(midlet, 0);
		// A win ends the game with face 4 and flags every mine, while no safe cell is left with
		// mark 1.
		Phone.win(board);
		assertEquals(2, Phone.intField(board, "gameState"));
		assertEquals(4, Phone.intField(board, "faceIndex"));
		int[][] marks = (int[][])Phone.field(board, "marks");
		for (int col = 0; col < 9; col++) {
			for (int row = 0; row < 9; row++) {
				assertEquals(board.counts[col][row] == -1, marks[col][row] == 1);
			}
		}
		board.handleAction(0, Canvas.FIRE);
		assertNotSame(board, Phone.current(midlet));
	}

	@Test
	public void theRightSoftKeyOrHidingPausesAfterTheFirstMoveAndFireResumes() throws Exception
	{
		start midlet = Phone.midlet();
		MinesweeperCanvas board = Phone.newGame(midlet, 0);
		// Before the first move, the -7 key leaves the game in state 1 rather than pausing it.
		Phone.press(board, -7);
		assertEquals(1, Phone.intField(board, "gameState"));

		board.handleAction(0, Canvas.FIRE);
		// While the game runs, elapsedTime holds the start timestamp. On pause it becomes the time
		// played so far, and on resume a start timestamp again, moved later by at least the 300 ms
		// spent paused.
		long started = board.elapsedTime;
		Thread.sleep(1100);
		Phone.press(board, -7);
		assertEquals(3, Phone.intField(board, "gameState"));
		assertTrue(board.elapsedTime >= 1100 && board.elapsedTime < 60000);
		Thread.sleep(300);
		Phone.press(board, board.getKeyCode(Canvas.FIRE));
		assertEquals(1, Phone.intField(board, "gameState"));
		assertTrue(board.elapsedTime - started >= 300);

		// Showing another screen, as an incoming call would, pauses the game. Coming back keeps it
		// paused until FIRE.
		midlet.display.setCurrent(new Form("Call"));
		Phone.current(midlet);
		assertEquals(3, Phone.intField(board, "gameState"));
		midlet.showScreen(board);
		Phone.current(midlet);
		board.handleAction(0, Canvas.FIRE);
		assertEquals(1, Phone.intField(board, "gameState"));
	}
}
