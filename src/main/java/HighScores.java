/*
 * Keeps a best-times table per board type in RecordStoreUtil as one flat list of alternating name
 * and time strings, with the fastest pair first. parseScores turns that list into rows of name and
 * time. addScore rebuilds the list in ascending time order, keeps ten pairs at most and writes it
 * back. isHighScore relies on that order, because it reads the final element as the slowest stored
 * time.
 */
import java.util.Vector;

public final class HighScores {

    /**
     * Lower times rank higher. True when nothing is stored, fewer than ten pairs are stored, or
     * the slowest stored time is above this one.
     */
    public static boolean isHighScore(long time, String type) {
        Vector records = RecordStoreUtil.readStrings(type);
		return records.size() == 0 || Long.parseLong((String)records.elementAt(records.size() - 1)) > time || records.size() / 2 < 10;
	}

    public static String[][] parseScores(String type) {
        Vector records = RecordStoreUtil.readStrings(type);
		String[][] scores = new String[records.size() / 2][2];
		int row = 0;
        for (int i = 0; i < records.size(); i += 2)
		{
			scores[row][0] = (String)records.elementAt(i);
			scores[row][1] = (String)records.elementAt(i + 1);
			++row;
		}
		return scores;
    }

    public static void addScore(long time, String type, String entry) {
        Vector merged = new Vector();
		String[][] scores = parseScores(type);
        boolean inserted = false;
        for (int i = 0; i < scores.length; ++i)
		{
			// The new pair goes in front of the first strictly slower time, so it lands after any
			// equal times; for stored times 30 and 50, adding 40 gives 30, 40, 50.
			if (!inserted && Long.parseLong(scores[i][1]) > time)
			{
				inserted = true;
				merged.addElement(entry);
				merged.addElement("" + time);
			}

			merged.addElement(scores[i][0]);
			merged.addElement(scores[i][1]);
		}

		if (!inserted)
		{
			merged.addElement(entry);
			merged.addElement("" + time);
		}

        Vector trimmed = new Vector();
		// keep at most ten name/time pairs
		for (int i = 0, last = Math.min(19, merged.size() - 1); i <= last; ++i)
			trimmed.addElement(merged.elementAt(i));

        // Replaces the whole stored list for this type with the trimmed, ordered one.
        RecordStoreUtil.writeStrings(type, trimmed);
    }
}
