// Stand-in for Facebook Account Kit (not rebuilt here): a phone number. The app puts the whole
// international number ("+84" + digits) in phoneNumber, and reads it back with toString().
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneNumber implements Parcelable {

    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(phoneNumber);
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel source) {
            return new PhoneNumber(source.readString(), source.readString());
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
