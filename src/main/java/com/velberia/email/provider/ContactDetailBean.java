/*
 * Parcelable contact record whose identity is its email alone. equals and hashCode look only at
 * email, so beans that share an address but differ in name or id count as duplicates in sets and
 * maps. The shorter constructors chain to the six-argument one, filling omitted fields with null
 * and id with 0.
 */
package com.velberia.email.provider;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactDetailBean implements Parcelable {
	
	public String email;
	public String name;
	public String nickName;
	public String phone;
	public String note;
	public long id = 0;
	
	public ContactDetailBean(String email, String name) {
		this(email, name, null);
	}
	
	public ContactDetailBean(String email, String name, String nickName) {
		this(email, name, nickName, null);
	}
	
	public ContactDetailBean(String email, String name, String nickName, String phone) {
		this(email, name, nickName, phone, null);
	}
	
	public ContactDetailBean(String email, String name, String nickName, String phone, String note) {
		this(email, name, nickName, phone, note, 0);
	}
	
	public ContactDetailBean(String email, String name, String nickName, String phone, String note, long id) {
		super();
		this.email = email;
		this.name = name;
		this.nickName = nickName;
		this.phone = phone;
		this.note = note;
		this.id = id;
	}
	
	@Override
	public int hashCode() {
		// A null email hashes to 0 and equals any other null-email bean, which keeps hashCode
		// consistent with equals.
		return email != null ? email.hashCode() : 0;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != this) {
			if (o != null && o instanceof ContactDetailBean) {
				ContactDetailBean vo = (ContactDetailBean) o;
				result = email == null ? (vo.email == null) : email.equals(vo.email);
			}
		} else {
			result = true;
		}
		return result;
	}
	
	@Override
	public String toString() {
		// phone and note are left out of this text.
		return "ContactDetailBean [id=" + id + ", email=" + email + ", name=" + name + ", nickName=" + nickName + "]";
	}
	
	/**
	 * Reads fields in the order writeToParcel writes them: email, name, nickName, phone, note,
	 * then id. Changing one order without the other shifts values into the wrong fields.
	 */
	public ContactDetailBean(Parcel source) {
		email = source.readString();
		name = source.readString();
		nickName = source.readString();
		phone = source.readString();
		note = source.readString();
		id = source.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(email);
		dest.writeString(name);
		dest.writeString(nickName);
		dest.writeString(phone);
		dest.writeString(note);
		dest.writeLong(id);
	}
	
	/**
	 * The raw Creator delegates to typed helpers, and newArray returns a real ContactDetailBean[]
	 * so typed array use works.
	 */
	public static final Creator<ContactDetailBean> CREATOR = new Creator() {
		
		@Override
		public Object createFromParcel(Parcel source) {
			return createBean(source);
		}
		
		@Override
		public Object[] newArray(int size) {
			return newBeanArray(size);
		}
		
		public ContactDetailBean createBean(Parcel source) {
			return new ContactDetailBean(source);
		}
		
		public ContactDetailBean[] newBeanArray(int size) {
			return new ContactDetailBean[size];
		}
		
	};
	
}
