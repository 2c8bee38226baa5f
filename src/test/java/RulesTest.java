/*
 * Checks the rules of the storage and text helpers one by one: HighScores, SettingsStore, start's
 * formatTime and replaceStr, Utf8Decoder and RecordStoreUtil. Each check calls the helper
 * directly, with no screens involved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest
{
	@BeforeClass
	public static void phone() throws Exception
	{
		// the record stores live in the phone
		Phone.midlet();
	}

	@Test
	public void highScoresKeepTheTenFastestInOrderWithATieAfterTheOlderScore()
	{
		// With fewer than ten scores, any time qualifies. Equal times keep insertion order, so
		// "tie" follows "first".
		assertTrue(HighScores.isHighScore(5000, "rules"));
		HighScores.addScore(500, "rules", "first");
		HighScores.addScore(300, "rules", "second");
		HighScores.addScore(500, "rules", "tie");
		String[][] scores = HighScores.parseScores("rules");
		assertEquals("second", scores[0][0]);
		assertEquals("first", scores[1][0]);
		assertEquals("tie", scores[2][0]);
		assertTrue(HighScores.isHighScore(5000, "rules"));

		// Seven more scores make ten: 300, 500, 500 and 600 to 606. A time of 5000 is then too
		// slow, while 605 beats the slowest, 606. Adding 100 and 50 pushes out 606 and 605,
		// leaving 604 by n4 last.
		for (int i = 0; i < 7; i++) {
			HighScores.addScore(600 + i, "rules", "n" + i);
		}
		assertFalse(HighScores.isHighScore(5000, "rules"));
		assertTrue(HighScores.isHighScore(605, "rules"));
		HighScores.addScore(100, "rules", "fast");
		HighScores.addScore(50, "rules", "faster");
		scores = HighScores.parseScores("rules");
		assertEquals(10, scores.length);
		assertEquals("faster", scores[0][0]);
		assertEquals("fast", scores[1][0]);
		assertEquals("n4", scores[9][0]);
	}

	@Test
	public void settingsPutKeepsSetReplacesAndAClosedStoreRefuses()
	{
		// A missing key reads as an empty string. put only adds an absent key and reports whether
		// it did, set replaces, and contains matches whole keys, not prefixes. After close, reads
		// give null and writes fail, while a new store still sees the value set before.
		SettingsStore settings = new SettingsStore(false);
		assertEquals("", settings.get("rul"));
		assertTrue(settings.put("rul", "a"));
		assertFalse(settings.put("rul", "b"));
		assertEquals("a", settings.get("rul"));
		settings.set("rul", "c");
		assertEquals("c", settings.get("rul"));
		assertFalse(settings.contains("ru"));
		settings.close();
		assertNull(settings.get("rul"));
		assertFalse(settings.set("rul", "d"));
		assertFalse(settings.contains("rul"));
		assertEquals("c", new SettingsStore(false).get("rul"));
	}

	@Test
	public void formatTimeOnBothSidesOfAMinuteAndReplaceStr()
	{
		// formatTime takes milliseconds as a string. Under a minute it shows seconds with three
		// decimals, and from a minute on it shows minutes, seconds and milliseconds.
		assertEquals("59.999 s", start.formatTime("59999"));
		assertEquals("01:01.005", start.formatTime("61005"));
		// replaceStr replaces every occurrence and returns text that has none unchanged.
		assertEquals("a-b-c", start.replaceStr("%x%", "-", "a%x%b%x%c"));
		assertEquals("abc", start.replaceStr("%x%", "-", "abc"));
	}

	@Test
	public void utf8DecoderReadsTwoAndThreeByteLettersAndMarksAStrayByte()
	{
		// The two-byte and the three-byte sequence each decode to one char, and the lone
		// continuation byte at the end becomes "?".
		byte[] bytes = { 'a', (byte)0xC4, (byte)0x8C, (byte)0xE2, (byte)0x82, (byte)0xAC, (byte)0x80 };
		assertEquals("a\u010c\u20ac?", Utf8Decoder.decode(bytes, 0, bytes.length));
	}

	@Test
	public void recordStoreUtilReadsBackWhatItWroteLast()
	{
		// A missing store reads as empty. A second write replaces the first, so only the string
		// that is left comes back.
		assertEquals(0, RecordStoreUtil.readStrings("missing").size());
		Vector strings = new Vector();
		strings.addElement("one");
		strings.addElement("\u010dty\u0159i");
		RecordStoreUtil.writeStrings("strings", strings);
		strings.removeElementAt(0);
		RecordStoreUtil.writeStrings("strings", strings);
		assertEquals(strings, RecordStoreUtil.readStrings("strings"));
	}
}
