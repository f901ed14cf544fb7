// Stand-in for Facebook Account Kit (not rebuilt here): what LoginActivity hands to AccountKitActivity.
// Only the default country code and the initial phone number are kept; no SMS is sent, so the
// SMS whitelist is not used.
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.accountkit.PhoneNumber;

public class AccountKitConfiguration implements Parcelable {

    final String defaultCountryCode;
    final PhoneNumber initialPhoneNumber;

    private AccountKitConfiguration(String defaultCountryCode, PhoneNumber initialPhoneNumber) {
        this.defaultCountryCode = defaultCountryCode;
        this.initialPhoneNumber = initialPhoneNumber;
    }

    public static class AccountKitConfigurationBuilder {

        private String defaultCountryCode;
        private PhoneNumber initialPhoneNumber;

        /**
         * The login type and response type are dropped here, unlike Account Kit, whose builder
         * keeps both in the configuration it builds.
         */
        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String defaultCountryCode) {
            this.defaultCountryCode = defaultCountryCode;
            return this;
        }

        /**
         * The whitelist is ignored in this stub, unlike Account Kit, whose builder keeps it in the
         * configuration.
         */
        public AccountKitConfigurationBuilder setSMSWhitelist(String[] smsWhitelist) {
            return this;
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber initialPhoneNumber) {
            this.initialPhoneNumber = initialPhoneNumber;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(defaultCountryCode, initialPhoneNumber);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultCountryCode);
        dest.writeParcelable(initialPhoneNumber, flags);
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel source) {
            String defaultCountryCode = source.readString();
            PhoneNumber initialPhoneNumber = source.readParcelable(PhoneNumber.class.getClassLoader());
            return new AccountKitConfiguration(defaultCountryCode, initialPhoneNumber);
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };
}
