/*
 * Plays a 9x9 game to a win and follows its time through the name form, the high-score table, the
 * details of an entry and the list of boards. The first FIRE after the win shows resultForm.
 * commands[0] submits the name, commands[3] opens the details and commands[2] opens the board
 * list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class RecordTest
{
	@Test
	public void aWinMakesTheTableUnderTheNameWithItsTimeAndClicks() throws Exception
	{
		start midlet = Phone.midlet();
		MinesweeperCanvas board = Phone.newGame(midlet, 0);
		Phone.win(board);
		long time = board.elapsedTime;
		assertTrue(time > 1000);

		board.handleAction(0, Canvas.FIRE);
		Form name = (Form)Phone.current(midlet);
		assertSame(midlet.resultForm, name);
		// An empty name is refused with a status message, and the form stays.
		midlet.nameField.setString("");
		midlet.commandAction(midlet.commands[0], name);
		assertSame(name, Phone.current(midlet));
		assertEquals("Please enter your name", midlet.statusItem.getText());
		midlet.nameField.setString("Ann");
		midlet.commandAction(midlet.commands[0], name);
		assertSame(midlet.mainList, Phone.current(midlet));

		Form table = (Form)Phone.menu(midlet, 2);
		assertEquals("High scores", table.getTitle());
		assertEquals(2, table.size());
		assertEquals("1. Ann", ((StringItem)table.get(1)).getLabel());
		// Item 1 is the first entry, labelled with its rank and name and showing the formatted
		// time after a space.
		assertEquals(" " + start.formatTime("" + time), ((StringItem)table.get(1)).getText());

		midlet.commandAction(midlet.commands[3], table);
		Form details = (Form)Phone.current(midlet);
		assertEquals(4, details.size());
		// The details show the date as two numbers and a four-digit year, followed by hours,
		// minutes and seconds.
		assertTrue(((StringItem)details.get(2)).getText().matches("\\d+-\\d+-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Clicks: " + board.moveCount, ((StringItem)details.get(3)).getText());

		midlet.commandAction(midlet.commands[2], details);
		List boards = (List)Phone.current(midlet);
		int row = 0;
		// Boards are listed by size and mine count, as in "9x9 10", and choosing one shows its
		// table.
		while (!boards.getString(row).equals("9x9 10")) {
			row++;
		}
		boards.setSelectedIndex(row, true);
		midlet.commandAction(List.SELECT_COMMAND, boards);
		table = (Form)Phone.current(midlet);
		assertEquals("1. Ann", ((StringItem)table.get(1)).getLabel());
	}
}
