/*
 * Inserts a business as a new device contact in one batch of content provider operations: a raw
 * contact, then a name row and a work phone row that both point back to it. One shared instance is
 * handed out by getInstance, and it holds no fields of its own.
 */
package com.zalrera.yp.contacts;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import com.zalrera.yp.model.BusinessListing;

import java.util.ArrayList;

/**
 * Writes a business into the device's contacts.
 */
public class ContactAccessor {

	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final ContactAccessor sInstance = new ContactAccessor();

	public static ContactAccessor getInstance() {
		return sInstance;
	}

	/**
	 * Adds the business (name, phone) as a contact; throws when the contacts provider refuses.
	 */
	public void saveContact(Context ctx, BusinessListing listing) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Operation 0: with a null account type and name the raw contact is stored on the device
		// only, tied to no account.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		// The back reference to index 0 fills RAW_CONTACT_ID with the id that operation 0 produces
		// when the batch runs, so the raw contact insert must stay first.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, listing.getDetails().getBusinessName())
				.build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, listing.getDetails().getPhone())
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
				.build());
		// Runs the three operations in order; a RemoteException or OperationApplicationException
		// leaves through the throws clause.
		ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}
}
