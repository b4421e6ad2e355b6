/*
 * Models one feedback conversation message and maps it to and from an Android SQLite row. The
 * nested enums turn categories, roles, content types and read, send and praise states into numeric
 * codes or digit strings, and back again. The Cursor constructor and toContentValues use the same
 * column names and the same codes, so a stored row reads back into equal enum values. The other
 * constructors build new text or image messages with fixed defaults.
 */
package com.velberia.feedback;

import android.content.ContentValues;
import android.database.Cursor;

import com.velberia.email.logger.LogUtils;

import java.util.Date;

public class FeedbackMessage {
	/**
	 * Used as messageId and refId whenever a constructor is given no id, so the value
	 * Integer.MAX_VALUE stands for "no id assigned yet".
	 */
	public static final String DEFAULT_ID = String.valueOf(Integer.MAX_VALUE);
	/**
	 * Both toString and getCode give the numeric code, so Praise prints as "2" and stores as 2.
	 */
	public enum MessageCategory {
		Bugs(0),	// bugs
		Function(1), // 功能
		Praise(2), 	// 赞
		FAQ(3); // 常见问题
		
		private int code;
		
		MessageCategory(int code) {
			this.code = code;
		}

		public String toString() {
			return "" + code;
		}
		
		public int getCode() {
			return this.code; 
		}
		
		/**
		 * Does a linear scan over values(); a code with no match, such as 7, returns null rather
		 * than throwing.
		 */
		public static MessageCategory fromCode(int code) {
			MessageCategory[] array = MessageCategory.values();
			for (MessageCategory mc : array) {
				if (mc.getCode() == code) {
					return mc;
				}
			}	
			
			return null;
		}
	}
	/**
	 * toString gives a digit string from "0" (Unknown) to "4" (Web), in declaration order.
	 */
	public enum PlatformType {
		Unknown,
		Android,
		IOS,
		PC,
		Web;
		
		@Override
		public String toString() {
			String ret = "";
			switch (this) {
			case Unknown:
				ret = "0";
				break;
			case Android:
				ret = "1";
				break;
			case IOS:
				ret = "2";
				break;
			case PC:
				ret = "3";
				break;
			case Web:
				ret = "4";
				break;
			default:
				ret = super.toString();
				break;
			}
			return ret;
		}
	}
	
	/**
	 * ClientSide is written as "1" and ServerSlide as "0"; fromValue reads these strings back.
	 */
	public enum MessageRole {
		ClientSide,
		ServerSlide;
		
		@Override
		public String toString() {
			String val = "";
			switch (this) {
			case ClientSide:
				val = "1";
				break;
			case ServerSlide:
				val = "0";
				break;
			default:
				val = super.toString();
				break;
			}
			return val;
		}
		
		/**
		 * Any string other than "1" gives ServerSlide, so "0", "" or "x" all count as server side;
		 * a null argument throws NullPointerException at equals.
		 */
		public static MessageRole fromValue(String val) {
			if (val.equals("1")) {
				return ClientSide;
			}
			else
				return ServerSlide;
		}
	}
	
	/**
	 * These digit strings are what toContentValues stores in the "type" column and what the Cursor
	 * constructor compares against when it reads a row.
	 */
	public enum ContentType {
		Text,
		Image,
		LogTxt;
		
		@Override
		public String toString() {
			String val = "";
			switch (this) {
			case Text:
				val = "0";
				break;
			case Image:
				val = "1";
				break;
			case LogTxt:
				val = "2";
				break;
			default:
				val = super.toString();
				break;	
			}
			return val;
		}
	}	

	/**
	 * Same code-to-enum pattern as MessageCategory: 0 is unread, 1 is read, and fromCode returns
	 * null for any other int.
	 */
	public enum ReadState {
		UnRead(0),
		Read(1);
		
		private int code;

		ReadState(int code) {
			this.code = code;
		}
		
		@Override
		public String toString() {
			return "" + code;
		}
		
		public int getCode() {
			return this.code;
		}
		
		/**
		 * A stored isread value of 2 would give null here and then make toContentValues throw when
		 * it calls getCode.
		 */
		public static ReadState fromCode(int code) {
			ReadState[] array = ReadState.values();
			for (ReadState item : array) {
				if (item.getCode() == code) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Send is code 1 and UnSend is code 0; fromCode returns null for any other code.
	 */
	public enum SendState {
		Send(1),
		UnSend(0);
		
		private int code;
		 
		SendState(int code) {
			this.code = code;
		}
		
		@Override
		public String toString() {
			return "" + code;
		}
		
		public int getCode() {
			return this.code;
		}
		
		public static SendState fromCode(int code) {
			SendState[] array = SendState.values();
			for (SendState item : array) {
				if (item.getCode() == code) {
					return item;
				}
			}
			return null;
		}
	}
	
	/**
	 * UnPraise is code 0 and Praised is code 1, stored as an int in "praisestate".
	 */
	public enum PraiseState {
		UnPraise(0),
		Praised(1);
		
		private int code;
		
		PraiseState(int code) {
			this.code = code;
		}

		@Override
		public String toString() {
			return "" + code;
		}
		
		public int getCode() {
			return this.code;
		}
		
		public static PraiseState fromCode(int code) {
			PraiseState[] array = PraiseState.values();
			for (PraiseState item : array) {
				if (item.getCode() == code) {
					return item;
				}
			}
			return null;
		}
	}
	
	
	/**
	 * Every constructor except the Cursor one sets this to -1; only the Cursor constructor reads a
	 * real value from "_id". toContentValues never writes it.
	 */
	public long rowId;
	public String messageId;
	public String content;
	public Date createdDate;
	public String imagePath;
	public String rawImagePath;
	public String compressImagePath;
	public String imageUrl;
	public ContentType contentType;
	public MessageRole role;
	public ReadState readState;
	public MessageCategory category;
	public SendState sendState;
	public PraiseState praiseState;
	/**
	 * Only the ContentType constructor sets this; toContentValues does not persist it, so it is
	 * null after a row is read back.
	 */
	public String messageKey;
	public String refId;
	
	/**
	 * Builds an outgoing-style text message: Text type, Read, Bugs category, UnSend and UnPraise,
	 * with DEFAULT_ID for messageId and refId.
	 */
	public FeedbackMessage(
			String content, 
			Date createdDate, 
			MessageRole role
			) {
		rowId = -1;
		messageId = DEFAULT_ID;
		this.content = content;
		this.createdDate = createdDate;
		this.imagePath = null;
		this.rawImagePath = null;
		this.compressImagePath = null;
		this.contentType = ContentType.Text;
		this.role = role;
		this.readState = ReadState.Read;
		this.category = MessageCategory.Bugs;
		this.sendState = SendState.UnSend;
		this.praiseState = PraiseState.UnPraise;
		this.refId = FeedbackMessage.DEFAULT_ID;
	}
	
	public FeedbackMessage(
			String content, 
			Date createdDate, 
			MessageRole role,
			MessageCategory category
			) {
		rowId = -1;
		messageId = DEFAULT_ID;
		this.content = content;
		this.createdDate = createdDate;
		this.imagePath = null;
		this.rawImagePath = null;
		this.compressImagePath = null;
		this.contentType = ContentType.Text;
		this.role = role;
		this.readState = ReadState.Read;
		this.category = category;
		this.sendState = SendState.UnSend;
		this.praiseState = PraiseState.UnPraise;
		this.refId = FeedbackMessage.DEFAULT_ID;
	}
	
	/**
	 * Unlike the other constructors, this one starts in SendState.Send and records messageKey. It
	 * also takes the content type from the caller instead of fixing Text or Image.
	 */
	public FeedbackMessage(
			ContentType type,
			String messageKey,
			String content,
			Date createdDate,
			MessageRole role
			) {
		rowId = -1;
	    this.messageId = DEFAULT_ID;
	    this.content = content;
	    this.createdDate = createdDate;
	    this.imagePath = null;
	    this.rawImagePath = null;
		this.compressImagePath = null;
	    this.messageKey = messageKey;
	    this.contentType = type;
	    this.role = role;
	    this.readState = ReadState.Read;
	    this.category = MessageCategory.Bugs;
	    this.sendState = SendState.Send;
	    this.praiseState = PraiseState.UnPraise;
	    this.refId = FeedbackMessage.DEFAULT_ID;
	}
	
	public FeedbackMessage(
			String messageId,
			String content, 
			Date createdDate, 
			MessageRole role,
			ReadState readState
			) {
		rowId = -1;
		this.messageId = messageId;
		this.content = content;
		this.createdDate = createdDate;
		this.imagePath = null;
		this.rawImagePath = null;
		this.compressImagePath = null;
		this.contentType = ContentType.Text;
		this.role = role;
		this.readState = readState;
		this.category = MessageCategory.Bugs;
		this.sendState = SendState.UnSend;
		this.praiseState = PraiseState.UnPraise;
		this.refId = FeedbackMessage.DEFAULT_ID;
	}
	
	/**
	 * Copies the image paths from the FeedbackContact getters: name becomes imagePath, phone
	 * becomes rawImagePath, email becomes compressImagePath and remark becomes imageUrl. A null
	 * image throws NullPointerException.
	 */
	public FeedbackMessage(
			String messageId, 
			Date createdDate, 
			MessageRole role,
			ReadState readState,
			FeedbackContact image
			) {
		rowId = -1;
		this.messageId = messageId;
		this.content = null;
		this.createdDate = createdDate;
		this.imagePath = image.getName();
		this.rawImagePath = image.getPhone();
		this.compressImagePath = image.getEmail();
		this.imageUrl = image.getRemark();
		this.contentType = ContentType.Image;
		this.role = role;
		this.readState = readState;
		this.category = MessageCategory.Bugs;
		this.sendState = SendState.UnSend;
		this.praiseState = PraiseState.UnPraise;
		this.refId = FeedbackMessage.DEFAULT_ID;
	}
	
	/**
	 * Uses the same getter mapping as the constructor above, minus getRemark, so imageUrl stays
	 * null. readState is fixed to Read and messageId to DEFAULT_ID.
	 */
	public FeedbackMessage(
			Date createdDate, 
			FeedbackContact image,
			MessageRole role) {
		rowId = -1;
		this.messageId = DEFAULT_ID;
		this.content = null;
		this.createdDate = createdDate;
		this.imagePath = image.getName();
		this.rawImagePath = image.getPhone();
		this.compressImagePath = image.getEmail();
		this.contentType = ContentType.Image;
		this.role = role;
		this.readState = ReadState.Read;
		this.category = MessageCategory.Bugs;
		this.sendState = SendState.UnSend;
		this.praiseState = PraiseState.UnPraise;
		this.refId = FeedbackMessage.DEFAULT_ID;
	}
	
    public FeedbackMessage(
    		String messageId, 
    		Date createdDate, 
    		FeedbackContact image,
    		MessageRole role
    		) {
    	rowId = -1;
    	this.messageId = messageId;
    	this.content = null;
    	this.createdDate = createdDate;
    	this.imagePath = image.getName();
		this.rawImagePath = image.getPhone();
		this.compressImagePath = image.getEmail();
    	this.contentType = ContentType.Image;
    	this.role = role;
		this.readState = ReadState.Read;
		this.category = MessageCategory.Bugs;
		this.sendState = SendState.UnSend;
		this.praiseState = PraiseState.UnPraise;
		this.refId = FeedbackMessage.DEFAULT_ID;
    }
	
	/**
	 * Expects the cursor to be positioned on a row holding every listed column; the indexes are
	 * looked up by name, so column order in the query does not matter.
	 */
	public FeedbackMessage(Cursor cursor) {
		int rowIdIndex = cursor.getColumnIndex("_id");
	    int messageIdIndex = cursor.getColumnIndex("messageid");
	    int contentIndex = cursor.getColumnIndex("content");
	    int createdDateIndex = cursor.getColumnIndex("dateline");
	    int imagePathIndex = cursor.getColumnIndex("imagepath");
	    int rawImageIndex = cursor.getColumnIndex("rawimagepath");
	    int compressIndex = cursor.getColumnIndex("compressimagepath");
	    int imageUrlIndex = cursor.getColumnIndex("image_url");
	    int typeIndex = cursor.getColumnIndex("type");
	    int roleIndex = cursor.getColumnIndex("role");
	    int isreadIndex = cursor.getColumnIndex("isread");
	    int categoryIndex = cursor.getColumnIndex("messgetcategory");
	    int sendStateIndex = cursor.getColumnIndex("sendstate");
	    int praiseStateIndex = cursor.getColumnIndex("praisestate");
	    int refIdIndex = cursor.getColumnIndex("ref_id");
	    
	    rowId = cursor.getLong(rowIdIndex);
	    messageId = cursor.getString(messageIdIndex);
	    content = cursor.getString(contentIndex);
	    // "dateline" holds epoch milliseconds, the same value toContentValues writes with
	    // getTime().
	    createdDate = new Date(cursor.getLong(createdDateIndex));
	    imagePath = cursor.getString(imagePathIndex);
	    rawImagePath = cursor.getString(rawImageIndex);
	    compressImagePath = cursor.getString(compressIndex);
	    imageUrl = cursor.getString(imageUrlIndex);
	    String typeStr = cursor.getString(typeIndex);
	    // Only "0", "1" and "2" are mapped; any other type string leaves contentType null after
	    // the error is logged.
	    if (typeStr.equals("0")) {
	    	contentType = ContentType.Text;
	    }
	    else if (typeStr.equals("1")) {
	    	contentType = ContentType.Image;
	    }
	    else if (typeStr.equals("2")) {
	    	contentType = ContentType.LogTxt;
	    }
	    else {
	    	
			LogUtils.e("FeedbackMessage", "ERROR : the type of feedback message is abnormal!");
	    }
	    
	    // A null "type" or "role" value makes equals throw, so both columns must be non-null in
	    // every row.
	    String roleStr = cursor.getString(roleIndex);
	    role = MessageRole.fromValue(roleStr);
	    
	    // Unknown codes give null enum fields here and do not throw; the failure only appears
	    // later, when toContentValues calls getCode on the null field.
	    int readCode = cursor.getInt(isreadIndex);
	    readState = ReadState.fromCode(readCode);
	    
	    int categoryCode = cursor.getInt(categoryIndex);
	    category = MessageCategory.fromCode(categoryCode);
	    
	    int sendStateCode = cursor.getInt(sendStateIndex);
	    sendState = SendState.fromCode(sendStateCode);
	    
	    int praiseStateCode = cursor.getInt(praiseStateIndex);
	    praiseState = PraiseState.fromCode(praiseStateCode);
	    
	    refId = cursor.getString(refIdIndex);
	}
	
	/**
	 * Produces the row for an insert or update, with no "_id", so the database assigns or keeps
	 * the row id. Every enum field and createdDate must be non-null.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		
		values.put("messageid", messageId);
		values.put("content", content);
		values.put("dateline", createdDate.getTime());
		values.put("imagepath", imagePath);
		values.put("rawimagepath", rawImagePath);
		values.put("compressimagepath", compressImagePath);
		values.put("image_url", imageUrl);
		// For example, an image message from ClientSide that is Read and Praised stores type "1",
		// role "1", isread 1 and praisestate 1.
		values.put("type", contentType.toString());
		values.put("role", role.toString());
		values.put("isread", readState.getCode());
		values.put("messgetcategory", category.getCode());
		values.put("sendstate", sendState.getCode());
		values.put("praisestate", praiseState.getCode());
		values.put("ref_id", refId);
		
		return values;
	}

}
