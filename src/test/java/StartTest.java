/*
 * Checks the first run of the MIDlet in this JVM. It opens on the Settings form, and leaving
 * Settings with commands[1] stores them, including lan 0, and shows the main menu with its six
 * entries in English.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class StartTest
{
	@Test
	public void firstRunShowsSettingsAndBackStoresThemAndOpensTheMenu() throws Exception
	{
		start midlet = Phone.midlet();
		// firstScreen is the screen the first run in this JVM showed, whichever test started it.
		assertTrue(Phone.firstScreen instanceof Form);
		assertEquals("Settings", Phone.firstScreen.getTitle());

		Displayable settings = Phone.menu(midlet, 3);
		assertEquals("Settings", settings.getTitle());
		midlet.commandAction(midlet.commands[1], settings);
		assertSame(midlet.mainList, Phone.current(midlet));
		assertEquals("M\u00edny", midlet.mainList.getTitle());
		String[] entries = { "New game", "Difficulty", "High scores", "Settings", "About", "Exit" };
		assertEquals(entries.length, midlet.mainList.size());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], midlet.mainList.getString(i));
		}
		assertTrue(RecordStoreUtil.readStrings("miny").contains("lan\0" + "0"));
	}
}
