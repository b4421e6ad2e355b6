/*
 * Parcelable address entry with a display name, id, label, type and selection flag, identified by
 * email alone: equals and hashCode ignore every other field. The parcel carries name, email, id,
 * label and type, but not checked.
 */
package com.velberia.email.provider;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailSmallBean implements Parcelable{
	
	public String email;
	public String name;
	public long id = 0;
	/** 是否被选中 */
	public boolean checked = false;
	/**
	 * Set only by a constructor or when read from a parcel.
	 */
	private String label;
	public int type;
	
	public EmailSmallBean(String email, String name) {
		this(email, name,0);
	}
	
	public EmailSmallBean(String email, String name, long id) {
		this(email, name, id, null);
	}
	
	public EmailSmallBean(String email, String name, long id, String label) {
		this(email, name, id, label, 0);
	}
	
	public EmailSmallBean(String email, String name, long id, String label, int type) {
		super();
		this.email = email;
		this.name = name;
		this.id = id;
		this.label = label;
		this.type = type;
	}
	
	@Override
	public int hashCode() {
		return email != null ? email.hashCode() : 0;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != this) {
			if (o != null && o instanceof EmailSmallBean) {
				EmailSmallBean vo = (EmailSmallBean) o;
				result = email == null ? (vo.email == null) : email.equals(vo.email);
			}
		} else {
			result = true;
		}
		return result;
	}
	
	@Override
	public String toString() {
		return "EmailSmallBean [id=" + id + ", email=" + email + ", name=" + name + ", ischecked=" + checked + "]";
	}
	
	/**
	 * Must mirror writeToParcel: name before email, then id, label and type. A mismatch would
	 * silently swap name and email.
	 */
	private EmailSmallBean(Parcel source) {
		name = source.readString();
		email = source.readString();
		id = source.readLong();
		label = source.readString();
		type = source.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(email);
		dest.writeLong(id);
		dest.writeString(label);
		dest.writeInt(type);
	}
	
	/**
	 * Same delegation pattern as ContactDetailBean; the private Parcel constructor is reached only
	 * through this Creator.
	 */
	public static final Parcelable.Creator<EmailSmallBean> CREATOR = new Parcelable.Creator() {
		
		@Override
		public Object createFromParcel(Parcel source) {
			return createBean(source);
		}
		
		@Override
		public Object[] newArray(int size) {
			return newBeanArray(size);
		}
		
		public EmailSmallBean createBean(Parcel source) {
			return new EmailSmallBean(source);
		}
		
		public EmailSmallBean[] newBeanArray(int size) {
			return new EmailSmallBean[size];
		}
		
	};
	
}
