/*
 * Holds a message's flag bits split into a low byte (bits 0–7) and a second byte (bits 8–15),
 * parcels them, and builds SQL fragments that test or change the same bits in a messageType
 * column. Instance setters fill the two fields, the masked getters read them back and getAllFlags
 * ORs them together; the static helpers work on raw ints or SQL text and touch no instance state.
 */
package com.android.emailcommon.provider;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageMarkCategory implements Parcelable {

	private int lowFlags = 0; // low 8 bits
	private int highFlags = 0; // high 8 bits
	
	public MessageMarkCategory() {
	}
	
	public MessageMarkCategory(int flags) {
		setFlags(flags);

	}
	
	/**
	 * Reads the two ints in the same order writeToParcel writes them, so changing either order
	 * alone would swap the groups.
	 */
	private MessageMarkCategory(Parcel in) {
		lowFlags = in.readInt();
		highFlags = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(lowFlags);
		dest.writeInt(highFlags);
	}
	
	public static final Creator<MessageMarkCategory> CREATOR = new Creator<MessageMarkCategory>() {
		@Override
		public MessageMarkCategory createFromParcel(Parcel in) {
			return new MessageMarkCategory(in);
		}

		@Override
		public MessageMarkCategory[] newArray(int size) {
			return new MessageMarkCategory[size];
		}
	};
	
	
	  
	public int getAllFlags() {
		return getLowFlags() | getHighFlags();
	}
	
	public void setFlags(int flags) {
		// Zero or negative input clears both groups; otherwise 0x0305 splits into low 0x05 and
		// high 0x0300, and bits above 15 are dropped.
		if(flags <= 0) {
			lowFlags = 0;
			highFlags = 0;
		} else {
			lowFlags = flags & 0x000000FF;
			highFlags = flags & 0x0000FF00;
		}
	}
	
	public void updateLowFlags(int flags) {
		if(flags == -1)
			return;
		
		// Zero clears only bit value 1; other values are ORed in unmasked, so any bits above 7 are
		// hidden only by getLowFlags.
		if(flags == 0) {
			lowFlags = lowFlags & (~1);
		} else {
			lowFlags = (flags | lowFlags);
		}
	}
	
	public void addHighFlags(int flags) {
		if(flags == -1) {
			return;
		}
		highFlags = (flags | highFlags);
	}
	
	/**
	 * Replaces the high 8 bits (the mark flags) and keeps the low ones.
	 */
	public void setHighFlags(int flags) {
		highFlags = flags & 0x0000FF00;
	}
	
	public int getLowFlags() {
		return lowFlags & 0x000000FF;
	}
	
	public int getHighFlags() {
		return highFlags & 0x0000FF00;
	}
	
	public boolean isBitOneSet() {
		return (getLowFlags() & 1) == 1;
	}
	
	public boolean isBitTwoSet() {
		return (getLowFlags() & 2) == 2;
	}
	
	
	public boolean isBitFourSet() {
		return (getLowFlags() & 4) == 4;
	}
	
	
	public boolean isBitEightSet() {
		return (getLowFlags() & 8) == 8;
	}
	
	public boolean hasHighFlags() {
		return getHighFlags() != 0;
	}
	
	/**
	 * Example:
	 * 	flags = 5 (both 1 and 4 set );
	 *  target = 4 
	 *  returns true
	 *  
	 *   flags = 1 ; target = 4
	 *  returns false
	 *  
	 * @param flags
	 * @param target (must be > 0)
	 * @return true if every bit of target is set in flags
	 */
	public static boolean containsFlags(int flags, int target) {
		return (flags & target) == target;
	}
	
	
	public static boolean isLowFlagsEmpty(int flags) {
		return (flags & 0x000000FF) == 0;
	}

	
	public static  String sqlSetLowBitOne() {
		// The int 0xFFFFFFFE concatenates as -2, so the AND keeps every bit but the lowest before
		// OR 1 sets it.
		return "messageType =  (messageType & " + 0xFFFFFFFE + ") | 1" ;
	}
	
	public static String sqlClearLowBits() {
		// 0xFFFFFF00 prints as -256, so the AND zeroes bits 0–7 and keeps the rest.
		return "messageType =  (messageType & " + 0xFFFFFF00 + ") " ;
	}
	
	public static  String sqlFlagCondition(int key,boolean containZero) {
		// -1 yields an always-true clause.
		if(key == -1) {
			return  " 1 = 1 " ;
		}
		// With containZero true, key 5 gives "messageType & 5 = 5", matching rows with both bits
		// set; false matches rows missing any of them.
		return "messageType & " + key + (containZero ? " = " : " != ") +  key;
	}
	
	public static  String sqlLowBitsCondition(boolean isEqual) {
		return "messageType & " + 0xFF + (isEqual ? " = " : " != ") +  0;
	}
	
	public static  String sqlHighBitsCondition(boolean isEqual) {
		// isEqual true produces "!= 0", which matches rows with any bit in 8–15 set.
		return "messageType & " + 0xFF00 + (isEqual ? " != " : " = ") +  0;
	}
	
	public static boolean hasHighBitsSet(int flags) {
		return (flags & 0xFF00) != 0;
	}
	
	public static  String sqlFlagEquals(int key,boolean containZero) {
		return "messageType & " + key + (containZero ? " = " : " != ") +  key;
	}
	
}
