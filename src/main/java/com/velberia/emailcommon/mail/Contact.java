/*
 * Carries one address-book contact record and converts it between JSON, a database Cursor row,
 * ContentValues for writing back, and an Android Parcel. Numeric fields use -1 and strings null or
 * empty to mean unset, and toContentValues emits only the set fields, so a partly loaded Contact
 * writes only the columns it holds. The Parcel constructor and writeToParcel must keep the same
 * field order. myEmail is filled by neither loadFromJson nor loadFromCursor, and state is read
 * only from JSON and is neither parceled nor put into ContentValues.
 */
package com.velberia.emailcommon.mail;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class Contact
  implements Parcelable
{
  /**
   * Defaults mark each field as unset: -1 for numbers and null for strings. dirty, stranger and
   * state start at 0 instead, so toContentValues writes dirty and stranger even for a freshly
   * built Contact.
   */
  public String name = null;
  public String email = null;
  public int blacklist = -1;
  public int writelist = -1;
  public long weight = -1L;
  public String pinyin = null;
  public String fristPinyin = null;
  public int enabled = -1;
  public String myEmail = null;
  public String selected = null;
  public int color = -1;
  public int unlabeled = -1;
  public int pop = -1;
  public long lastTimestamp = -1L;
  public long timeStamp = -1L;
  public long dirty = 0L;
  public int stranger = 0;
  public long state = 0L;

  /**
   * Lets Android rebuild Contacts from a Parcel through the Parcel constructor and size arrays of
   * them.
   */
  public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator()
  {
    public Contact createFromParcel(Parcel parcel)
    {
      return new Contact(parcel);
    }

    public Contact[] newArray(int size) {
      return new Contact[size];
    }
  };

  public Contact()
  {
  }

  public Contact(Cursor c) {
    loadFromCursor(c);
  }

  /**
   * Reads the 17 values in exactly the order writeToParcel writes them; adding or moving a field
   * on one side only shifts every later value.
   */
  public Contact(Parcel parcel) {
    this.name = parcel.readString();
    this.email = parcel.readString();
    this.blacklist = parcel.readInt();
    this.writelist = parcel.readInt();
    this.weight = parcel.readLong();
    this.pinyin = parcel.readString();
    this.fristPinyin = parcel.readString();
    this.enabled = parcel.readInt();
    this.myEmail = parcel.readString();
    this.selected = parcel.readString();
    this.color = parcel.readInt();
    this.unlabeled = parcel.readInt();
    this.pop = parcel.readInt();
    this.lastTimestamp = parcel.readLong();
    this.timeStamp = parcel.readLong();
    this.dirty = parcel.readLong();
    this.stranger = parcel.readInt();
  }

  public void loadFromJson(JSONObject json)
  {
    // optString returns an empty string for a missing key, which toContentValues then treats as
    // unset and skips.
    this.name = json.optString("name");
    this.email = json.optString("email");
    this.blacklist = json.optInt("blacklist", -1);
    this.writelist = json.optInt("writelist", -1);
    this.weight = json.optLong("weight", -1L);
    this.pinyin = json.optString("pinyin");
    this.fristPinyin = json.optString("fristpinyin");
    this.enabled = json.optInt("isenable", -1);
    this.selected = json.optString("selected");
    this.color = json.optInt("color", -1);
    this.unlabeled = json.optInt("", -1);
    this.pop = json.optInt("pop", -1);
    this.lastTimestamp = json.optLong("lastTimestamp", -1L);
    this.timeStamp = json.optLong("timeStamp", -1L);
    this.dirty = json.optInt("dirty", 0);
    this.stranger = json.optInt("stranger", 0);
    this.state = json.optLong("state", 0L);
  }

  /**
   * Column positions are fixed, so the cursor must come from a query whose projection puts each
   * column at these indexes. Positions 0, 9, 10 and 18 to 20 are not read, and myEmail and state
   * keep their current values.
   */
  public void loadFromCursor(Cursor c)
  {
    this.name = c.getString(1);
    this.email = c.getString(2);
    this.blacklist = c.getInt(3);
    this.writelist = c.getInt(4);
    this.weight = c.getLong(5);
    this.pinyin = c.getString(6);
    this.fristPinyin = c.getString(7);
    this.enabled = c.getInt(8);
    this.selected = c.getString(12);
    this.color = c.getInt(13);
    this.unlabeled = c.getInt(14);
    this.pop = c.getInt(15);
    this.lastTimestamp = c.getLong(17);
    this.timeStamp = c.getLong(11);
    this.dirty = c.getInt(16);
    this.stranger = c.getInt(21);
  }

  /**
   * Builds a partial row where each field is added only when set: for example blacklist 0 passes
   * the > -1 test and is written, while weight -1 fails it and is left out, so an update with
   * these values does not touch the weight column.
   */
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    if (!TextUtils.isEmpty(this.name)) {
      values.put("name", this.name);
    }
    if (!TextUtils.isEmpty(this.email)) {
      values.put("email", this.email);
    }

    if (this.blacklist > -1) {
      values.put("blacklist", Integer.valueOf(this.blacklist));
    }

    if (this.writelist > -1) {
      values.put("writelist", Integer.valueOf(this.writelist));
    }

    if (this.weight > -1L) {
      values.put("weight", Long.valueOf(this.weight));
    }

    if (!TextUtils.isEmpty(this.pinyin)) {
      values.put("pinyin", this.pinyin);
    }
    if (!TextUtils.isEmpty(this.fristPinyin)) {
      values.put("fristpinyin", this.fristPinyin);
    }
    if (this.enabled > -1) {
      values.put("isenable", Integer.valueOf(this.enabled));
    }
    if (!TextUtils.isEmpty(this.selected)) {
      values.put("selected", this.selected);
    }
    if (this.color > -1) {
      values.put("color", Integer.valueOf(this.color));
    }
    if (this.unlabeled > -1) {
      values.put("", Integer.valueOf(this.unlabeled));
    }
    if (this.pop > -1) {
      values.put("pop", Integer.valueOf(this.pop));
    }

    if (!TextUtils.isEmpty(this.myEmail)) {
      values.put("myemail", this.myEmail);
    }

    if (this.lastTimestamp > -1L) {
      values.put("lastTimestamp", Long.valueOf(this.lastTimestamp));
    }

    if (this.timeStamp > -1L) {
      values.put("timeStamp", Long.valueOf(this.timeStamp));
    }

    if (this.dirty > -1L) {
      values.put("dirty", Long.valueOf(this.dirty));
    }
    if (this.stranger > -1)
  {
      values.put("stranger", Integer.valueOf(this.stranger));
    }

    return values;
  }

  /**
   * No file descriptors are written to the Parcel, so no content flags are reported.
   */
  public int describeContents()
  {
    return 0;
  }

  /**
   * Writes the same 17 values the Parcel constructor reads, in the same order; state is not
   * included, so it comes back as 0 after a Parcel round trip.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.name);
    parcel.writeString(this.email);
    parcel.writeInt(this.blacklist);
    parcel.writeInt(this.writelist);
    parcel.writeLong(this.weight);
    parcel.writeString(this.pinyin);
    parcel.writeString(this.fristPinyin);
    parcel.writeInt(this.enabled);
    parcel.writeString(this.myEmail);
    parcel.writeString(this.selected);
    parcel.writeInt(this.color);
    parcel.writeInt(this.unlabeled);
    parcel.writeInt(this.pop);
    parcel.writeLong(this.lastTimestamp);
    parcel.writeLong(this.timeStamp);
    parcel.writeLong(this.dirty);
    parcel.writeInt(this.stranger);
  }
}
