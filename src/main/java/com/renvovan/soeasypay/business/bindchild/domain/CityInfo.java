/*
 * Holds one city entry and lets it pass between Android components as a Parcelable. writeToParcel
 * writes five strings and three ints in a fixed sequence. The Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence. The public constructors build instances
 * directly, and the setters fill in the remaining fields afterwards.
 */
package com.renvovan.soeasypay.business.bindchild.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class CityInfo implements Parcelable {
    /**
     * Parcel and Bundle readers such as getParcelable use this to rebuild instances, and newArray
     * lets arrays of CityInfo be unparcelled.
     */
    public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel source) {
            return new CityInfo(source);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };
    private String cityName;
    private String cityNo;
    private String section;
    private int id;
    private int provinceId;
    private int key;
    private String value;
    private String spell;

    /**
     * Reads fields in exactly the order writeToParcel writes them: cityName, cityNo, section, id,
     * provinceId, key, value, spell. Reordering one side without the other shifts every later
     * field onto the wrong value, or reads a string slot as an int.
     */
    protected CityInfo(Parcel source) {
        this.cityName = source.readString();
        this.cityNo = source.readString();
        this.section = source.readString();
        this.id = source.readInt();
        this.provinceId = source.readInt();
        this.key = source.readInt();
        this.value = source.readString();
        this.spell = source.readString();
    }

    /**
     * Sets only the name and the section. cityNo, value and spell stay null, and id, provinceId
     * and key stay 0 until a setter runs.
     */
    public CityInfo(String cityName, String section) {
        this.cityName = cityName;
        this.section = section;
    }

    public CityInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityNo() {
        return cityNo;
    }

    public int getId() {
        return id;
    }

    public int getKey() {
        return key;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getSection() {
        return section;
    }

    public String getSpell() {
        return spell;
    }

    public String getValue() {
        return value;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The sequence here is the wire format that the Parcel constructor depends on, and flags are
     * ignored. A null string is written as a null marker and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityName);
        dest.writeString(this.cityNo);
        dest.writeString(this.section);
        dest.writeInt(this.id);
        dest.writeInt(this.provinceId);
        dest.writeInt(this.key);
        dest.writeString(this.value);
        dest.writeString(this.spell);
    }
}
