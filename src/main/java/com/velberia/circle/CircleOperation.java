/*
 * Holds one circle operation: its sender, content, an int type and a sub-item id, plus an
 * operation time that only the setter fills.
 */
package com.velberia.circle;

public class CircleOperation {
    private String mSender;
    private CharSequence mContent;
    private int mSubItemId;
    private int mType;
    /**
     * Stays 0 until setOperationTime is called.
     */
    private int mTime ;
    /**
     * Sub-item id stays 0 with this constructor.
     */
    public CircleOperation(String sender, CharSequence content, int type){
        mSender = sender;
        mContent = content;
        mType = type;
    }
    
    public CircleOperation(String sender, CharSequence content, int type, int subId){
        mSender = sender;
        mContent = content;
        mType = type;
        mSubItemId = subId;
    }
    
    public String getSender(){
        return mSender;
    }
    
    public CharSequence getContent(){
        return mContent;
    }
    
    public void setSender(String sender){
        mSender  =sender;
    }
    
    public void setContent(CharSequence content){
        mContent = content;
    }
    
    public int getSubItemId(){
        return mSubItemId;
    }
    
    public void setSubItemId(int id){
        mSubItemId = id;
    }
    
    public int getOperationTime(){
        return mTime;
    }
    
    public void setOperationTime(int time){
        mTime = time;
    }
    
}
