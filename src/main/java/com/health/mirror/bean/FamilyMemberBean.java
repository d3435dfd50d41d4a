/*
 * Carries a family member's relation text through a Parcel so it can travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor handle this single string, and CREATOR lets the
 * platform rebuild the object.
 */
package com.health.mirror.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A family member handed to the edit screen: its relation to the user.
 */
public class FamilyMemberBean implements Parcelable {
    private String relation;

    public FamilyMemberBean(String relation) {
        this.relation = relation;
    }

    protected FamilyMemberBean(Parcel in) {
        // Must read fields in the same order writeToParcel writes them; a new field has to go in
        // at the same place in both methods.
        relation = in.readString();
    }

    public String getRelation() {
        return relation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(relation);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special contents are flagged.
        return 0;
    }

    public static final Creator<FamilyMemberBean> CREATOR = new Creator<FamilyMemberBean>() {
        @Override
        public FamilyMemberBean createFromParcel(Parcel in) {
            return new FamilyMemberBean(in);
        }

        @Override
        public FamilyMemberBean[] newArray(int size) {
            return new FamilyMemberBean[size];
        }
    };
}
