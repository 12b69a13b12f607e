package miveZo;

import javax.microedition.rms.RecordStore;

//Keeps one value in a record store of its own
final class Storage {

	 // the value kept under the name, or the given one while none is kept
	 static String load(String name, String value) {
		 try {
			 RecordStore store = RecordStore.openRecordStore(name, true);
			 if (store.getNumRecords() > 0) {
				 // Only record 1 is read, the one save writes. The bytes decode with the default
				 // charset, as save encodes them.
				 value = new String(store.getRecord(1));
			 }
			 store.closeRecordStore();
		 } catch (Exception e) {
			 System.out.println("Exception load--Storage " + e);
		 }
		 // On any failure the given value comes back unchanged.
		 return value;
	 }

	 static void save(String name, String value) {
		 byte[] data = value.getBytes();
		 try {
			 RecordStore store = RecordStore.openRecordStore(name, true);
			 // The first save adds record 1 and later saves overwrite it, so the store keeps at
			 // most one record.
			 if (store.getNumRecords() == 0) {
				 store.addRecord(data, 0, data.length);
			 } else {
				 store.setRecord(1, data, 0, data.length);
			 }
			 store.closeRecordStore();
		 } catch (Exception e) {
			 System.out.println("Exception save--Storage " + e);
		 }
	 }
}
