/*
 * Stores a list of strings as consecutive writeUTF values inside record 1 of a named record store
 * and reads them back in order; exceptions are swallowed, so callers see a partial or empty result
 * rather than an error.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil
{
	// Writes all strings into the first record of the named store
	public static void writeStrings(String storeName, Vector strings)
	{
		RecordStore store = null;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			store = RecordStore.openRecordStore(storeName, true);
			for (int i = 0; i <= strings.size() - 1; i++) {
				out.writeUTF((String)strings.elementAt(i));
			}
			byte[] data = bytes.toByteArray();
			// A new store gives its first record ID 1, so later writes overwrite that same record
			// with setRecord.
			if (store.getNumRecords() < 1) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			try
			{
				store.closeRecordStore();
			}
			catch (Exception ex) {}
		}
	}
	
	// Reads strings from the first record until the end of the data ends the loop with an exception
	public static Vector readStrings(String storeName)
	{
		Vector strings = new Vector();
		RecordStore store = null;
		try
		{
			// If the store is missing, this throws, store stays null, the close below fails
			// silently, and an empty vector is returned.
			store = RecordStore.openRecordStore(storeName, false);
			byte[] data = store.getRecord(1);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			for (;;)
			{
				strings.addElement(in.readUTF());
			}
		}
		catch (Exception ex)
		{
			try
			{
				store.closeRecordStore();
			}
			catch (Exception e) {}
			// Strings decoded before the exception stay in the result.
			return strings;
		}
	}
	
	public static String[] listStores()
	{
		String[] stores = null;
		try
		{
			stores = RecordStore.listRecordStores();
		}
		catch (Exception e) {}
		// Stays null when listing throws, and listRecordStores itself returns null when the suite
		// has no stores.
		return stores;
	}
}
