/*
 * Holds one sync request: a type code, the user, a payload, the receivers, an optional callback
 * and a local id, with the creation time recorded. Equality compares type, localId, user_id and
 * receivers by value, and data and callback by reference. CircleDataSync uses that equality to
 * skip events that are already queued. id, reply_id, mFlag and timestamp take no part in equality.
 */
package com.velberia.circle.data;

import android.text.TextUtils;

public class CircleEvent{

	// first
	public static final int FLAG_FIRST = 0;
	
	// repeat
	public static final int FLAG_REPEAT = 1;
	
	//no more
    public static final int STATUS_NO_MORE = 0;

    // sync type
	public static final int TYPE_LOAD_DYNAMIC_LATEST = 101;
	public static final int TYPE_LOAD_DYNAMIC_OLDER = 102;
	public static final int TYPE_LOAD_ANONYMOUS_LATEST = 201;
	public static final int TYPE_LOAD_VOTE = 301;
	public static final int TYPE_LOAD_ARTICLE_BY_ID = 105;
	public static final int TYPE_COMPLETE_ARTICLE_BY_ID = 106;
	public static final int TYPE_LOAD_COMMENT = 501;

	public static final int TYPE_UPLOAD_DYNAMIC_COMPOSE = 103;
	public static final int TYPE_UPLOAD_VOTE_REPLY = 302;
	public static final int TYPE_UPLOAD_PRAISE = 402;
	public static final int TYPE_DELETE_ARTICLE = 104;
	public static final int TYPE_DELETE_COMMENT = 503;
	public static final int TYPE_UPLOAD_CANCEL_PRAISE = 403;

	public static final int TYPE_UPLOAD_PHOTO = 2002;
	public static final int TYPE_UPLOAD_PHOTO_RESP = 2004;
	public static final int TYPE_DOWNLOAD_PHOTO_RESP = 2003;
	public static final int TYPE_DOWNLOAD_PHOTO_ALL = 2005;
	public static final int TYPE_UPLOAD_COMMENT = 502;
	public static final int TYPE_DISCOVERY_UPLOAD_SHARE_ARTICLE = 702;
	public static final int TYPE_DISCOVERY_LOAD_BANNER_INFO = 705;
	public static final int TYPE_DISCOVERY_LOAD_PLATES_INFO = 706;
	public static final int TYPE_DISCOVERY_LOAD_TOP_INFO = 707;
	
	public static final int TYPE_NOTICE_UNREAD_NUMBER = 601;
	public static final int TYPE_NOTICE_UNREAD_DETAIL = 602;
	public static final int TYPE_FAILED_SYNC_RESYNC = 901;
	public static final int TYPE_DISCOVERY_ENTRANCE_INFO = 708;
	
	//remark fields
	public long id;
    public long reply_id = 0;
	
	public int type;
	/**
	 * Defaults to FLAG_FIRST; callers may set FLAG_REPEAT.
	 */
	public int mFlag = FLAG_FIRST;
	public String user_id;
	public Object data;
	public String receivers;
	public CircleSyncCallback callback;
	public long timestamp;
	public long localId;
	
	/**
	 * timestamp is taken from the clock at construction, while id and reply_id stay 0 unless set
	 * afterwards.
	 */
	public CircleEvent(int type,String userid,Object data,String receivers,CircleSyncCallback cb,long localId){
		super();
		this.type = type;
		this.user_id = userid;
		this.data = data;
		this.receivers = receivers;
		this.callback = cb;
		this.localId = localId;
		this.timestamp = System.currentTimeMillis();
	}
	
	@Override
	public boolean equals(Object o) {
		if( o instanceof CircleEvent ){
			CircleEvent co = (CircleEvent)o;
			// TextUtils.equals treats two null strings as equal, so events with a null user_id or
			// null receivers can still match.
			return ( this.type == co.type)
					&& ( this.localId == co.localId)
					&& TextUtils.equals(this.user_id, co.user_id)
					&& subEquals(this.data, co.data)
					&& TextUtils.equals(this.receivers, co.receivers)
					&& subEquals(this.callback, co.callback);
		}
		return false;
	}
	
	/**
	 * Identity only: two events with the same type and ids but separately built payload objects
	 * are unequal, so both get queued.
	 */
	private boolean subEquals( Object a,Object b ){
		if( a == b ){
			return true;
		}
		return false;
		
	}

	
}
