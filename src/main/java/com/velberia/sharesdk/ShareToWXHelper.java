/*
 * Wraps the WeChat SDK's IWXAPI to send a web link, plain text or an image to either a chat
 * session or the timeline. A single shared instance is kept, and each getInstance call rebinds it
 * to the application context and creates and registers a fresh IWXAPI. Every send builds a
 * WXMediaMessage and wraps it in a SendMessageToWX.Req tagged with a millisecond timestamp, with
 * the scene chosen from the send type. Thumbnails are PNG-encoded by bmpToByteArray and checked
 * against THUMB_MAX_SIZE.
 */
package com.velberia.sharesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velberia.email.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareToWXHelper {
	/**
	 * 缩略图宽高
	 */
	public static final int THUMB_SIZE = 150;
	/**
	 * 缩略图大小
	 */
	public static final int THUMB_MAX_SIZE = 32 * 1024;
	public static final int DESCRIPE_SIZE = 20;
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
	/**
	 * Send types: TYPE_SCENE_TIME_LINE selects the timeline scene, while TYPE_FRIEND and any other
	 * value select the chat session.
	 */
	public static final int TYPE_FRIEND = 0;
	public static final int TYPE_SCENE_TIME_LINE = 1;
	/**
	 * Return codes of the send methods: sendReq only returns RESULT_SUCCEED, while senReqText can
	 * also return RESULT_NO_SUPPORT, and senReqImage both RESULT_NO_SUPPORT and
	 * RESULT_BITMAP_ERROR.
	 */
	public static final int RESULT_SUCCEED = 0;
	public static final int RESULT_BITMAP_ERROR = 1;
	public static final int RESULT_NO_SUPPORT = 2;
	public static final int RESULT_FIALED = 3;
	/**
	 * Compared against getWXAppSupportAPI in isSupportSceneTimeline; the installed app must report
	 * at least this value for timeline sends.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private static ShareToWXHelper share = null;
 	private IWXAPI wxApi;
 	private Context context;
	private static final String URL_ERROR = "获取分享内容失败";

	public static ShareToWXHelper getInstance(Context context){
		if(share == null){
			share = new ShareToWXHelper();
		}
		// Keeps the application context rather than the caller's, so the singleton holds no
		// Activity; the API object is re-created and re-registered on every call.
		share.context = context.getApplicationContext();
		share.initWXAPI();
		return share;
	}
	
	private ShareToWXHelper(){
	}
	
	private void initWXAPI(){
		wxApi = WXAPIFactory.createWXAPI(context, APP_ID);
		wxApi.registerApp(APP_ID);
	}
	
	public boolean isWXAppInstalled(){
		
		return wxApi.isWXAppInstalled();
	}
	
	public boolean isSupportSceneTimeline(){
		return wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}
	
	/**
	 * 分享链接
	 * @param url
	 * @param title
	 * @param description
	 * @param bmp
	 * @param sendType  朋友圈传 {@value #TYPE_SCENE_TIME_LINE}
	 * @return 
	 */
	public int sendReq(String url, String title, String description, Bitmap bmp, int sendType){
       WXWebpageObject weChatUrl=new WXWebpageObject();
       weChatUrl.webpageUrl = url;
       WXMediaMessage msg =new WXMediaMessage(weChatUrl);
       msg.title=title;
       msg.description = description;
       byte[] thumb = null;
       
      
       // The supplied bitmap is recycled while it is encoded; if its PNG exceeds 32 * 1024 = 32768
       // bytes, the launcher icon is encoded instead. A null or already recycled bitmap goes
       // straight to the launcher icon.
       if(bmp != null && !bmp.isRecycled()){
    	   thumb = bmpToByteArray(bmp, true);
    	   
    	   if(thumb.length > THUMB_MAX_SIZE){
    		   bmp = BitmapFactory.decodeResource(context.getResources(), 
					   R.mipmap.ic_launcher_mail);
    		   thumb = bmpToByteArray(bmp, true);
    	   }
       }else{
    	   bmp = BitmapFactory.decodeResource(context.getResources(), 
					   R.mipmap.ic_launcher_mail);
    	   thumb = bmpToByteArray(bmp, true);
       }
       msg.thumbData = thumb;
       
       SendMessageToWX.Req req = new SendMessageToWX.Req();
       // The send time in milliseconds, turned into a string, tags the request.
       req.transaction = System.currentTimeMillis() + "";
       req.message = msg;
       if(TYPE_SCENE_TIME_LINE == sendType){
    	   req.scene = SendMessageToWX.Req.WXSceneTimeline;
       }else{
    	   req.scene =  SendMessageToWX.Req.WXSceneSession;
       }
       wxApi.sendReq(req);
       // The result is RESULT_SUCCEED whatever wxApi.sendReq does with the request.
       return RESULT_SUCCEED;
	}
	
	/**
	 * 请求发送文本
	 * @param url
	 * @param sendType
	 * @return
	 */
	public int senReqText(String url, int sendType){
		// Timeline requests are refused with RESULT_NO_SUPPORT before any message is built when
		// the installed app reports too low an API level.
		if(TYPE_SCENE_TIME_LINE == sendType && !isSupportSceneTimeline()){
			return RESULT_NO_SUPPORT;
		}
		
		WXTextObject textObj = new WXTextObject(url);     
		WXMediaMessage msg = new WXMediaMessage();     
		msg.description = url;  
		msg.mediaObject = textObj; 
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = System.currentTimeMillis() + "";
		req.message = msg;
		if(TYPE_SCENE_TIME_LINE == sendType){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		wxApi.sendReq(req);
		return RESULT_SUCCEED;
	}
	
	/**
	 * 请求发送图片
	 * @param bitmap
	 * @param sendType
	 * @return
	 */
	public int senReqImage(Bitmap bitmap, int sendType){
		// The literal 1 equals TYPE_SCENE_TIME_LINE, so this check and the scene choice below
		// match senReqText.
		if(1 == sendType && !isSupportSceneTimeline()){
			return RESULT_NO_SUPPORT;
		}
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		if (bitmap != null) {
			// The thumbnail is a 150 x 150 scaled copy, which bmpToByteArray recycles; the
			// caller's bitmap is then recycled too, so it must not be used after this call. A
			// thumbnail over 32768 bytes returns RESULT_BITMAP_ERROR and nothing is sent, while a
			// null bitmap is sent without a thumbnail.
			byte[] thumb = bmpToByteArray(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);  //设置缩略图
			bitmap.recycle();
			if (thumb.length > THUMB_MAX_SIZE) {
				return RESULT_BITMAP_ERROR;
			}
			msg.thumbData = thumb;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = System.currentTimeMillis() + "";
		req.message = msg;
		if(1 == sendType){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		wxApi.sendReq(req);
		return RESULT_SUCCEED;
	}
	 
	/**
	 * PNG is lossless, so the quality argument of 100 has no effect. Recycling before toByteArray
	 * works because the encoded bytes already sit in the stream, and a failed close is only
	 * printed.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();  
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	} 
  
}
