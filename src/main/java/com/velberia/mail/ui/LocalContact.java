/*
 * Reads the device's email contact rows, sorted by address, and compares each one with a single
 * account address. Each row is remembered once in a static list shared across calls. Any address
 * that ContactHelper reports as absent for that account is written to ContactDataProvider through
 * its own one-contact batch. The public insert method is the only way in, and it runs the whole
 * scan on the caller's thread.
 */
package com.velberia.mail.ui;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a static list of the contacts read so far, and copies every device contact whose address
 * has no entry yet for the given account into ContactDataProvider.
 */
public class LocalContact {
    private static String TAG = "wmh";
    /**
     * Grows across calls and is never cleared here; a bean is added only when contains finds no
     * equal entry.
     */
    private static List<EmailSmallBean> list = new ArrayList<EmailSmallBean>();

    /**
     * 查询通讯录
     */
    private static void getContactLocal(Context mContext, String from_email) {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,null,null,ContactsContract.CommonDataKinds.Email.DATA1);

        if (cursor != null && cursor.getCount() > 0) {
        	// With no account address nothing can be checked against it, so the cursor is closed
        	// before any row is read.
        	if (TextUtils.isEmpty(from_email)) {
        		cursor.close();
        		return;
        	}
            try {
                while (cursor.moveToNext()) {
                    //获取联系人的名字
                    String username = cursor.getString(cursor.getColumnIndex("display_name"));
                    //获取联系人的Email地址
                    String useremail = cursor.getString(cursor.getColumnIndex("data1"));
                    long mRaw_Id = cursor.getLong(cursor.getColumnIndex("_id"));
                    //将联系人添加到集合
                    EmailSmallBean bean = new EmailSmallBean(useremail, username, mRaw_Id);
                    if (!list.contains(bean)) {
                        list.add(bean);
                    }

                    if (!ContactHelper.isExistByMailHost(mContext, useremail, from_email)) {
                    	//先将本地联系人写入数据库
                    	ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    	// The bean passed here carries no row id, unlike the one kept in the list.
                    	ContactHelper.insertByEmailSmllBeanOnly(mContext, new EmailSmallBean(useremail, username), from_email, 0, operations);
    					if(!operations.isEmpty()){
    						// A failed batch is only printed, so the scan goes on to the next
    						// contact.
    						try {
    							//批量插入写入数据
    							mContext.getContentResolver().applyBatch(ContactDataProvider.authority, operations);
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    						operations.clear();
    					}
                    }

                }
            } catch (Exception e) {
                // Any other exception ends the loop and leaves later rows unprocessed, but the
                // finally block still closes the cursor.
                LogUtils.w(TAG, "Parser contact email failed:", e);
            }finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            // A cursor with zero rows is closed here as well.
            cursor.close();
        }
    }

    public static void insert(Context ctx, String from_email) {
        getContactLocal(ctx, from_email);

    }
}
