/*
 * Works the main menu's Difficulty, Settings, About and Exit entries through commandAction, then
 * checks what each one stores in the miny record store and which screen it shows next. Phone.menu
 * selects a main menu entry by index, and Phone.current waits for the display before each screen
 * check. commands[0] submits the custom size form, and commands[1] leaves Settings and About.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest
{
	/**
	 * The store holds each setting as one string of key, NUL and value, so a pair is looked up by
	 * its joined form.
	 */
	private static boolean stored(String key, String value)
	{
		return RecordStoreUtil.readStrings("miny").contains(key + "\0" + value);
	}

	@Test
	public void difficultyStoresAPresetAndAValidCustomSize() throws Exception
	{
		start midlet = Phone.midlet();
		List difficulty = (List)Phone.menu(midlet, 1);
		assertEquals("Intermediate (16x16x40)", difficulty.getString(1));
		difficulty.setSelectedIndex(1, true);
		midlet.commandAction(List.SELECT_COMMAND, difficulty);
		assertSame(midlet.mainList, Phone.current(midlet));
		assertTrue(stored("obt", "1"));

		// Entry 3 opens a form of three text fields, filled here as columns, rows and mines. 30
		// mines on a 10x5 board is refused and the form stays. 29 is accepted and stored as obt 3,
		// with ob0 holding the three numbers joined by dashes.
		difficulty = (List)Phone.menu(midlet, 1);
		difficulty.setSelectedIndex(3, true);
		midlet.commandAction(List.SELECT_COMMAND, difficulty);
		Form custom = (Form)Phone.current(midlet);
		assertEquals("Custom size", custom.getTitle());
		String[] size = { "10", "5", "30" };
		for (int i = 0; i < size.length; i++) {
			((TextField)custom.get(i)).setString(size[i]);
		}
		midlet.commandAction(midlet.commands[0], custom);
		assertSame(custom, Phone.current(midlet));

		((TextField)custom.get(2)).setString("29");
		midlet.commandAction(midlet.commands[0], custom);
		assertSame(midlet.mainList, Phone.current(midlet));
		assertTrue(stored("obt", "3"));
		assertTrue(stored("ob0", "10-5-29"));
		MinesweeperCanvas board = (MinesweeperCanvas)Phone.menu(midlet, 0);
		assertEquals(10, board.counts.length);
		assertEquals(5, board.counts[0].length);
		assertEquals(29, board.mineCount);
		// Opening (5, 2) lays the 29 mines outside the 3x3 block around that cell, which leaves 50
		// - 9 = 41 cells for them.
		Phone.moveTo(board, 5, 2);
		board.handleAction(0, Canvas.FIRE);
		Thread.sleep(1100);
		int mines = 0;
		int crossed = 0;
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 5; row++) {
				if (board.counts[col][row] == -1)
				{
					mines++;
					assertTrue(Math.abs(col - 5) > 1 || Math.abs(row - 2) > 1);
					// crossed counts the mines that lie in the opened cell's column or row but
					// outside the block.
					crossed += col == 5 || row == 2 ? 1 : 0;
				}
			}
		}
		assertEquals(29, mines);
		// only the opened cell and its neighbours are kept free, not its whole row and column
		assertTrue(crossed > 0);
	}

	@Test
	public void settingsStoreTheirValuesAndANewLanguageRebuildsTheMenus() throws Exception
	{
		start midlet = Phone.midlet();
		// The settings form holds the language choice first and the kwh text field at index 3.
		Form settings = (Form)Phone.menu(midlet, 3);
		ChoiceGroup language = (ChoiceGroup)settings.get(0);
		assertEquals(2, language.size());
		assertEquals("English", language.getString(0));
		assertEquals("\u010ce\u0161tina", language.getString(1));
		((ChoiceGroup)settings.get(1)).setSelectedIndex(0, false);
		((ChoiceGroup)settings.get(2)).setSelectedIndex(0, true);
		((TextField)settings.get(3)).setString("30");
		// Leaving Settings stores the values, and a kwh of 30 then sizes the next board's tiles.
		midlet.commandAction(midlet.commands[1], settings);
		assertSame(midlet.mainList, Phone.current(midlet));
		assertTrue(stored("vib", "0"));
		assertTrue(stored("fsi", "0"));
		assertTrue(stored("kwh", "30"));
		MinesweeperCanvas board = (MinesweeperCanvas)Phone.menu(midlet, 0);
		assertEquals(30, ((Image[])Phone.field(board, "tileImages"))[0].getWidth());

		// A width of 14 is refused and kwh stays 30. The switch to language entry 1 is stored as
		// lan 1 and rebuilds the main menu and the settings form in Czech.
		settings = (Form)Phone.menu(midlet, 3);
		((TextField)settings.get(3)).setString("14");
		language = (ChoiceGroup)settings.get(0);
		language.setSelectedIndex(1, true);
		midlet.commandAction(midlet.commands[1], settings);
		assertSame(midlet.mainList, Phone.current(midlet));
		assertTrue(stored("kwh", "30"));
		assertTrue(stored("lan", "1"));
		assertEquals("Nov\u00e1 hra", midlet.mainList.getString(0));
		assertEquals("Nastaven\u00ed", midlet.mainList.getString(3));

		// Switching back to English rebuilds the menu again, and a width of 20 is accepted.
		settings = (Form)Phone.menu(midlet, 3);
		assertEquals("Nastaven\u00ed", settings.getTitle());
		((ChoiceGroup)settings.get(0)).setSelectedIndex(0, true);
		((TextField)settings.get(3)).setString("20");
		midlet.commandAction(midlet.commands[1], settings);
		assertEquals("New game", midlet.mainList.getString(0));
		assertTrue(stored("kwh", "20"));
	}

	@Test
	public void aboutShowsTheIconVersionAuthorWebAndContact() throws Exception
	{
		start midlet = Phone.midlet();
		// About holds the icon followed by four text items, and commands[1] returns to the menu.
		Form about = (Form)Phone.menu(midlet, 4);
		assertEquals(5, about.size());
		assertTrue(about.get(0) instanceof ImageItem);
		assertEquals("v1.10", ((StringItem)about.get(1)).getText());
		assertEquals("Author:", ((StringItem)about.get(2)).getLabel());
		assertEquals("Web:", ((StringItem)about.get(3)).getLabel());
		assertEquals("Phone:", ((StringItem)about.get(4)).getLabel());
		midlet.commandAction(midlet.commands[1], about);
		assertSame(midlet.mainList, Phone.current(midlet));
	}

	@Test
	public void exitStoresTheSettingsAndEndsAndTheNextRunOpensOnTheMenu() throws Exception
	{
		start midlet = Phone.midlet();
		// Exit stores the settings, including a value set directly on the store, and ends the
		// MIDlet.
		midlet.settings.set("nam", "Zoe");
		midlet.mainList.setSelectedIndex(5, true);
		midlet.commandAction(List.SELECT_COMMAND, midlet.mainList);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertTrue(stored("nam", "Zoe"));

		// A later run in the same phone is a new instance. It opens on the main menu rather than
		// the first-run settings and reads back the stored name.
		start later = Phone.restart();
		assertNotSame(midlet, later);
		assertSame(later.mainList, Phone.current(later));
		assertEquals("Zoe", later.settings.get("nam"));
	}
}
