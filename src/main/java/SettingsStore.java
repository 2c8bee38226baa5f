import java.util.Vector;

// Key/value settings kept in the "miny" record store; each entry is stored as "key\0value".
public final class SettingsStore
{
	private Vector entries;
	
	private boolean autoSave;
	
	private boolean closed = false;
	
	public SettingsStore(boolean paramBoolean)
	{
		// Entries are read once here; later changes reach the record store only through save() or
		// close().
		this.entries = RecordStoreUtil.readStrings("miny");
		// Stays false whatever the argument, so put() and set() never save by themselves.
		this.autoSave = false;
	}
	
	private int findIndex(String paramString)
	{
		// Matching on key plus separator keeps "ob" from matching an "ob0" entry.
		paramString = new StringBuffer().append(paramString).append('\000').toString();
		int i = 0;
		for (;;)
		{
			if (i > this.entries.size() - 1) {
				return -1;
			}
			String str;
			if ((str = (String)this.entries.elementAt(i)).startsWith(paramString)) {
				break;
			}
			i++;
		}
		return i;
	}
	
	public final String get(String paramString)
	{
		String str1 = "";
		String str2 = paramString;
		SettingsStore localSettingsStore = this;
		if (this.closed) {
			// A closed store answers null, while a missing key gives "".
			return null;
		}
		int i;
		if ((i = localSettingsStore.findIndex(str2)) == -1) {
			return str1;
		}
		// Skip the key and the separator to get the value
		return ((String)localSettingsStore.entries.elementAt(i)).substring(str2.length() + 1);
	}
	
	// Adds the entry only when the key is not present yet
	public final boolean put(String paramString1, String paramString2)
	{
		if (this.closed) {
			return false;
		}
		int i;
		if ((i = findIndex(paramString1)) == -1)
		{
			this.entries.addElement(new StringBuffer().append(paramString1).append('\000').append(paramString2).toString());
			if (this.autoSave) {
				save();
			}
			return true;
		}
		return false;
	}
	
	public final boolean contains(String paramString)
	{
		if (this.closed) {
			return false;
		}
		int i;
		if ((i = findIndex(paramString)) == -1) {
			return false;
		}
		return true;
	}
	
	public final boolean set(String paramString1, String paramString2)
	{
		if (this.closed) {
			return false;
		}
		int i = findIndex(paramString1);
		// An existing key keeps its position in the list; a new key is appended.
		paramString1 = new StringBuffer().append(paramString1).append('\000').append(paramString2).toString();
		if (i > -1) {
			this.entries.setElementAt(paramString1, i);
		} else {
			this.entries.addElement(paramString1);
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
		// Set before saving, so later put(), set() and contains() are refused while the data is
		// still written once.
		this.closed = true;
		save();
	}
}
