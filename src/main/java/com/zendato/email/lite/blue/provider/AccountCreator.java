/*
 * Parcelable creator that rebuilds EmailContent.Account objects through the Account constructor
 * that takes a Parcel, and allocates Account arrays of the requested size.
 */
package com.zendato.email.lite.blue.provider;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return new EmailContent.Account(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new EmailContent.Account[size];
	}

}
