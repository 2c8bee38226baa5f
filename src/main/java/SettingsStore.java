/*
 * Keeps settings in memory as a vector of strings loaded from the store at construction, finds
 * entries by a linear prefix search, and writes the whole vector back through RecordStoreUtil on
 * save or close. Once closed, get returns null and every mutator returns false.
 */
import java.util.Vector;

// Key/value settings kept in the "miny" record store; each entry is stored as "key\0value".
public final class SettingsStore
{
	private Vector entries;
	
	private boolean autoSave;
	
	private boolean closed = false;
	
	public SettingsStore(boolean autoSave)
	{
		this.entries = RecordStoreUtil.readStrings("miny");
		this.autoSave = false;
	}
	
	private int findIndex(String key)
	{
		// Appending the separator stops a key such as ob from matching an entry for ob0, so only
		// the exact key matches.
		key = new StringBuffer().append(key).append('\000').toString();
		int i = 0;
		for (;;)
		{
			if (i > this.entries.size() - 1) {
				return -1;
			}
			if (((String)this.entries.elementAt(i)).startsWith(key)) {
				break;
			}
			i++;
		}
		return i;
	}
	
	public final String get(String key)
	{
		if (this.closed) {
			return null;
		}
		int i;
		// A missing key reads as an empty string, unlike the null returned after close.
		if ((i = findIndex(key)) == -1) {
			return "";
		}
		// Skip the key and the separator to get the value
		return ((String)this.entries.elementAt(i)).substring(key.length() + 1);
	}
	
	// Adds the entry only when the key is not present yet
	public final boolean put(String key, String value)
	{
		if (this.closed) {
			return false;
		}
		if (findIndex(key) == -1)
		{
			this.entries.addElement(new StringBuffer().append(key).append('\000').append(value).toString());
			if (this.autoSave) {
				save();
			}
			return true;
		}
		return false;
	}
	
	public final boolean contains(String key)
	{
		if (this.closed) {
			return false;
		}
		if (findIndex(key) == -1) {
			return false;
		}
		return true;
	}
	
	public final boolean set(String key, String value)
	{
		if (this.closed) {
			return false;
		}
		int i = findIndex(key);
		String entry = new StringBuffer().append(key).append('\000').append(value).toString();
		// An existing key is replaced at the same position; a new key goes to the end.
		if (i > -1) {
			this.entries.setElementAt(entry, i);
		} else {
			this.entries.addElement(entry);
		}
		if (this.autoSave) {
			save();
		}
		return true;
	}
	
	public final void save()
	{
		RecordStoreUtil.writeStrings("miny", this.entries);
	}
	
	public final void close()
	{
		// The flag is set before the final write, so calls made after close are refused.
		this.closed = true;
		save();
	}
}
