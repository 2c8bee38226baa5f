import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless phone, once per test JVM, with
 * record stores in memory.
 */
final class Phone
{
	/** The first screen the first run showed. */
	static Displayable firstScreen;

	static synchronized start midlet() throws Exception
	{
		if (firstScreen == null)
		{
			Thread thread = new Thread(new Runnable()
			{
				public void run()
				{
					Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "start" });
				}
			});
			thread.setDaemon(true);
			thread.start();
			firstScreen = current(started());
		}
		return started();
	}

	/** Starts the MIDlet again in the same phone, as a later run, and returns it. */
	static start restart() throws Exception
	{
		((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return started();
	}

	private static start started() throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			if (MIDletBridge.getCurrentMIDlet() instanceof start)
			{
				start midlet = (start)MIDletBridge.getCurrentMIDlet();
				if (midlet.display.getCurrent() != null) {
					return midlet;
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("the MIDlet did not start");
	}

	/**
	 * The screen shown once all that the MIDlet asked the display for has taken effect: twice,
	 * as showing a screen queues the hiding of the one before.
	 */
	static Displayable current(start midlet) throws Exception
	{
		for (int round = 0; round < 2; round++)
		{
			final CountDownLatch done = new CountDownLatch(1);
			midlet.display.callSerially(new Runnable()
			{
				public void run()
				{
					done.countDown();
				}
			});
			done.await(10, TimeUnit.SECONDS);
		}
		return midlet.display.getCurrent();
	}

	/** Picks an entry of the main menu, as FIRE on it does. */
	static Displayable menu(start midlet, int entry) throws Exception
	{
		midlet.mainList.setSelectedIndex(entry, true);
		midlet.commandAction(List.SELECT_COMMAND, midlet.mainList);
		return current(midlet);
	}

	/** Picks a preset in Difficulty, then New game, and returns the board. */
	static MinesweeperCanvas newGame(start midlet, int preset) throws Exception
	{
		List difficulty = (List)menu(midlet, 1);
		difficulty.setSelectedIndex(preset, true);
		midlet.commandAction(List.SELECT_COMMAND, difficulty);
		return (MinesweeperCanvas)menu(midlet, 0);
	}

	/**
	 * Wins a new game: opens the top left cell, waits over a second, then opens every cell that
	 * is not a mine, row by row, until the game has ended.
	 */
	static void win(MinesweeperCanvas board) throws Exception
	{
		board.handleAction(0, Canvas.FIRE);
		Thread.sleep(1100);
		for (int row = 0; row < board.counts[0].length; row++)
		{
			for (int col = 0; col < board.counts.length; col++)
			{
				// elapsedTime holds the start timestamp while the game goes on
				if (board.counts[col][row] != -1 && board.elapsedTime > 1000000000L) {
					board.handleAction(0, Canvas.FIRE);
				}
				board.handleAction(0, Canvas.RIGHT);
			}
			board.handleAction(0, Canvas.DOWN);
		}
	}

	/** Reads a private field, for what the board only draws. */
	static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static int intField(Object owner, String name) throws Exception
	{
		return ((Integer)field(owner, name)).intValue();
	}

	/** Presses and releases a key. */
	static void press(MinesweeperCanvas board, int keyCode)
	{
		board.keyPressed(keyCode);
		board.keyReleased(keyCode);
	}

	/** Moves the cursor with the arrows. */
	static void moveTo(MinesweeperCanvas board, int col, int row) throws Exception
	{
		while (intField(board, "cursorCol") != col) {
			board.handleAction(0, Canvas.RIGHT);
		}
		while (intField(board, "cursorRow") != row) {
			board.handleAction(0, Canvas.DOWN);
		}
	}

	/** A quick tap on a cell of a board with nothing scrolled. */
	static void tap(MinesweeperCanvas board, int col, int row) throws Exception
	{
		int tile = ((Image[])field(board, "tileImages"))[0].getWidth();
		int x = col * tile + tile / 2;
		int y = ((Image)field(board, "headerImage")).getHeight() + row * tile + tile / 2;
		board.pointerPressed(x, y);
		board.pointerReleased(x, y);
	}
}
