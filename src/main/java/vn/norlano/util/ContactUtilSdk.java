package vn.norlano.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the device's contacts.
 */
public class ContactUtilSdk {

    /**
     * One {"name": ..., "mobile": ...} object per phone number in the contacts provider, in the
     * provider's order; a contact with two numbers gives two entries. Returns null when the
     * contacts cannot be read (no permission or no provider).
     */
    public static JSONArray getContacts(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor == null) {
                return null;
            }
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            JSONArray contacts = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject contact = new JSONObject();
                contact.put("name", nameIndex >= 0 ? cursor.getString(nameIndex) : null);
                contact.put("mobile", numberIndex >= 0 ? cursor.getString(numberIndex) : null);
                contacts.put(contact);
            }
            return contacts;
        } catch (SecurityException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
