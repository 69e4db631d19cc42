/*
 * Form data for the wizard, read by Gson from a TSR form reply. It holds status fields, an
 * email-only link with its label, a service-charge flag, tenants, and issue and request category
 * trees whose items nest subcategories. It crosses fragment arguments as a Parcelable by writing
 * itself as one JSON string and reading it back with Gson.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

public class TSRFormModel implements Parcelable {

    public String status;
    public String message;
    public String tsrEmailOnlyUrl;
    public String tsrEmailOnlyLabel;
    public String ignoreServiceCharge;
    public ArrayList<Tenant> listTenant;
    public ArrayList<Category> listIssue;
    public ArrayList<Category> listRequest;

    public static class Tenant {
        public String tenantHash;
        public String tenantID;
        public String tenantName;

        @Override
        public String toString() {
            // Spinner adapters display this name.
            return tenantName;
        }
    }

    public static class Category {
        public String id;
        public String name;
        public ArrayList<Category> listSubcategory;

        @Override
        public String toString() {
            return name;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, nested tenants and categories included, goes as one JSON string;
        // createFromParcel must read exactly that one string.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TSRFormModel> CREATOR = new Creator<TSRFormModel>() {
        @Override
        public TSRFormModel createFromParcel(Parcel in) {
            // Builds a new instance from the JSON, so the receiver gets an equal form, never the
            // sender's object.
            return new Gson().fromJson(in.readString(), TSRFormModel.class);
        }

        @Override
        public TSRFormModel[] newArray(int size) {
            return new TSRFormModel[size];
        }
    };
}
