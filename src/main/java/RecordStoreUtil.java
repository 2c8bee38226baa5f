import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil
{
	// Writes all strings into the first record of the named store
	public static void writeStrings(String paramString, Vector paramVector)
	{
		RecordStore localRecordStore = null;
		try
		{
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
			// Creates the store if it does not exist yet.
			localRecordStore = RecordStore.openRecordStore(paramString, true);
			for (int i = 0; i <= paramVector.size() - 1; i++) {
				localDataOutputStream.writeUTF((String)paramVector.elementAt(i));
			}
			byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
			if (localRecordStore.getNumRecords() < 1) {
				localRecordStore.addRecord(arrayOfByte, 0, arrayOfByte.length);
			} else {
				// The whole list is kept in record ID 1, which is rewritten on each save.
				localRecordStore.setRecord(1, arrayOfByte, 0, arrayOfByte.length);
			}
			localRecordStore.closeRecordStore();
		}
		catch (Exception e)
		{
			// Any failure, such as a string over 65535 encoded bytes, leaves the store unchanged
			// and is not reported.
			try
			{
				localRecordStore.closeRecordStore();
			}
			catch (Exception localException3) {}
		}
	}
	
	// Reads strings from the first record until the end of the data ends the loop with an exception
	public static Vector readStrings(String paramString)
	{
		Vector localVector = new Vector();
		RecordStore localRecordStore = null;
		try
		{
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			new DataOutputStream(localByteArrayOutputStream);
			// Does not create the store, so a missing store yields an empty vector.
			localRecordStore = RecordStore.openRecordStore(paramString, false);
			byte[] arrayOfByte = localRecordStore.getRecord(1);
			DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
			for (;;)
			{
				// EOFException at the end of the record ends the loop; strings read before a
				// damaged entry are kept.
				localVector.addElement(localDataInputStream.readUTF());
			}
		}
		catch (Exception localException)
		{
			try
			{
				localRecordStore.closeRecordStore();
			}
			catch (Exception e) {}
			return localVector;
		}
	}
	
	public static String[] listStores()
	{
		String[] arrayOfString = null;
		try
		{
			arrayOfString = RecordStore.listRecordStores();
		}
		catch (Exception e) {}
		// Null when the listing fails or no stores exist.
		return arrayOfString;
	}
}
