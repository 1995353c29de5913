/*
 * Models the register answer in three nested levels: LoginPojo holds Register, which holds Data.
 * Each level is both parsed by Gson through its @SerializedName keys and Parcelable. Each
 * writeToParcel writes its fields in a fixed order, and the matching protected Parcel constructor
 * reads them back in that same order. Nested levels go through writeParcelable and readParcelable.
 * Register and Data have only getters, so their values come from Gson or from a parcel.
 */
package com.dralevan.haribhoominews.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /userRegister: "register" holding "status" and the reader's "data". Gson reads it from
 * the answer and from the stored "user_data"; it is Parcelable because the login screen hands it on
 * as an Intent extra.
 */
public class LoginPojo implements Parcelable {

    @SerializedName("register")
    private Register mRegister;

    public LoginPojo() {
    }

    protected LoginPojo(Parcel in) {
        // Passing Register's class loader lets readParcelable find Register.CREATOR; a null
        // mRegister written by writeToParcel reads back as null.
        mRegister = in.readParcelable(Register.class.getClassLoader());
    }

    public Register getRegister() {
        return mRegister;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mRegister, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses CREATOR to rebuild a LoginPojo from a parcel, for example when it reads
     * the object back as an Intent extra.
     */
    public static final Creator<LoginPojo> CREATOR = new Creator<LoginPojo>() {
        @Override
        public LoginPojo createFromParcel(Parcel in) {
            return new LoginPojo(in);
        }

        @Override
        public LoginPojo[] newArray(int size) {
            return new LoginPojo[size];
        }
    };

    public static class Register implements Parcelable {

        /**
         * This is a primitive boolean, so a missing "status" key parses as false.
         */
        @SerializedName("status")
        private boolean mStatus;
        @SerializedName("data")
        private Data mData;

        protected Register(Parcel in) {
            // The status travels as one byte, 1 for true and 0 for false, matching writeToParcel;
            // any non-zero byte reads as true.
            mStatus = in.readByte() != 0;
            mData = in.readParcelable(Data.class.getClassLoader());
        }

        public boolean isStatus() {
            return mStatus;
        }

        public Data getData() {
            return mData;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Status byte first, then data: the same order the Parcel constructor reads them.
            // Changing the order on only one side would misread the parcel.
            dest.writeByte((byte) (mStatus ? 1 : 0));
            dest.writeParcelable(mData, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Register> CREATOR = new Creator<Register>() {
            @Override
            public Register createFromParcel(Parcel in) {
                return new Register(in);
            }

            @Override
            public Register[] newArray(int size) {
                return new Register[size];
            }
        };
    }

    /**
     * The reader; "otp" is the SHA-1 hex of the code sent to the reader's phone.
     */
    public static class Data implements Parcelable {

        @SerializedName("otp")
        private String mOtp;
        @SerializedName("reader_id")
        private String mReader_id;
        @SerializedName("email_id")
        private String mEmail_id;
        @SerializedName("mobile_no")
        private String mMobile_no;
        @SerializedName("name")
        private String mName;

        /**
         * Reads the five strings in exactly the order writeToParcel writes them: otp, reader_id,
         * email_id, mobile_no, name. A string written as null reads back as null.
         */
        protected Data(Parcel in) {
            mOtp = in.readString();
            mReader_id = in.readString();
            mEmail_id = in.readString();
            mMobile_no = in.readString();
            mName = in.readString();
        }

        public String getOtp() {
            return mOtp;
        }

        public String getReader_id() {
            return mReader_id;
        }

        public String getEmail_id() {
            return mEmail_id;
        }

        public String getMobile_no() {
            return mMobile_no;
        }

        public String getName() {
            return mName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Any field added to Data must be written here and read in the Parcel constructor at
            // the same position.
            dest.writeString(mOtp);
            dest.writeString(mReader_id);
            dest.writeString(mEmail_id);
            dest.writeString(mMobile_no);
            dest.writeString(mName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
