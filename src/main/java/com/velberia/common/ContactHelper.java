/*
 * Offers the contact actions shown for an email address: adding it to the system contacts, writing
 * to it, or editing the matching contact. The actions are sent as intents to the system contacts
 * and mail apps. createPopupMenu builds the menu, finds the matching contact id once up front,
 * dims the host window, and wires each entry to one of the static intent helpers. Every entry
 * restores the window alpha before dismissing. The popup is kept in an instance field of the
 * shared singleton, and the click handlers read that field when they fire. Building the menu does
 * not show it; the caller does that.
 */
package com.velberia.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.R;

public class ContactHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ContactHelper instance = null;

    public static String[] contactProjection = { "", "" };

    /**
     * Read by the menu's click listeners at click time, so they dismiss whichever popup this field
     * holds at that moment.
     */
    PopupWindow popupWindow;

    public static ContactHelper getInstance() {

        if (instance == null) {
            synchronized (ContactHelper.class) {
                if (instance == null) {
                    instance = new ContactHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 直接调用系统联系人接口，传递参数
     */
    public static void insertContact(Context context, String email) {

        // ACTION_INSERT_OR_EDIT lets the user either add the address to an existing contact or
        // create a new one; the "email" extra prefills the address field.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType("vnd.android.cursor.item/contact");
        intent.setType("vnd.android.cursor.item/raw_contact");
        intent.putExtra("email", email);
        intent.putExtra("phone_type", 3);
        context.startActivity(intent);
    }

    /**
     * 发送邮件到新地址
     */
    public static void sendEmail(Context context, String email) {

        // The message/rfc822 type limits the chooser to apps that handle email, and EXTRA_EMAIL
        // must be a String array of recipients.
        Intent it = new Intent(Intent.ACTION_SEND);
        String[] tos = { email };
        it.putExtra(Intent.EXTRA_EMAIL, tos);
        it.setType("message/rfc822");

        context.startActivity(Intent.createChooser(it, "Choose Email Client"));
    }

    /**
     * 编辑联系人信息
     */
    public static void editContact(Context context, int contactId) {

        Intent mIntent = new Intent(Intent.ACTION_EDIT);

        // Builds a contacts content URI ending in the numeric id, so the editor opens that one
        // contact; the id must be a real contact id, as returned by findContactId.
        Uri uri = Uri.parse("content://com.android.contacts/contacts/" + contactId);
        mIntent.setData(uri);
        context.startActivity(mIntent);
    }

    /**
     * Returns the id of the contact whose name column equals the given address, or 1 if none matches.
     */
    public static int findContactId(Context context, String email) {

        // 1 is the "not found" sentinel; createPopupMenu tests for exactly this value to choose
        // between editing and inserting.
        int id = 1;

        final Cursor contacts = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, contactProjection,
                null, null, null);

        final int idIndex = contacts.getColumnIndex(contactProjection[0]);
        final int nameIndex = contacts.getColumnIndex(contactProjection[1]);

        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // 1 is returned.
        contacts.moveToFirst();

        while (!contacts.isAfterLast()) {
            // id is taken from each row and reset to 1 when the row does not match, so only a
            // matching row's id survives. For rows (5, "a@x") and (7, "b@x") and the email "b@x",
            // id becomes 5, is reset to 1, then becomes 7 and the loop breaks, returning 7.
            id = contacts.getInt(idIndex);
            if (email.equals(contacts.getString(nameIndex))) {
                break;
            }
            id = 1;
            contacts.moveToNext();
        }

        contacts.close();

        return id;
    }

    /**
     * 判断手机厂商
     */
    public static boolean isBrandUnknown() {
        return "".equals(Build.BRAND.trim());
    }

    /**
     * 显示出来联系人菜单
     */
    public static void showPopup(Context context, final PopupWindow popup, final Window window, int width,
            int height) {
        View listPopupWindow = LayoutInflater.from(context).inflate(R.layout.contact_edit_contact, null);

        // The transparent background is paired with setOutsideTouchable so that touches outside
        // the popup reach the touch interceptor below.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        // Integer division happens before the multiply. A width of 1080 gives 1080 / 3 = 360 and
        // then 720, and a height of 1920 gives 960 - 192 = 768.
        popup.setWidth(width / 3 * 2);
        popup.setHeight(height / 2 - height / 10);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(window, 1);
                popup.dismiss();
            }
        });

        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean falg = false;
                // An outside touch restores full window opacity, closes the popup and is consumed
                // by returning true; every other event returns false and reaches the popup's own
                // views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    setWindowAlpha(window, 1);
                    popup.dismiss();
                    falg = true;
                }
                return falg;
            }
        });

        popup.showAtLocation(listPopupWindow, Gravity.CENTER, 0, 0);
    }

    public static void setWindowAlpha(Window window, float alpha) {
        // Alpha runs from 0 (transparent) to 1 (opaque) and applies to the whole window. The
        // change takes effect only when the params are passed back through setAttributes.
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public PopupWindow createPopupMenu(final Context context, final String email, final Window window) {

        View listPopupView = LayoutInflater.from(context).inflate(R.layout.pop_meizu, null);
        // The final true makes the popup focusable, so it takes key events such as back while it
        // is open.
        popupWindow = new PopupWindow(listPopupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(listPopupView);

        // The contacts query runs once, on the calling thread, while the menu is built. Later
        // clicks use this stored id and so do not see contacts added after it was built.
        final int contactId = ContactHelper.findContactId(context, email);

        TextView computer = (TextView) listPopupView.findViewById(R.id.pop_computer);
        TextView financial = (TextView) listPopupView.findViewById(R.id.pop_financial);
        TextView manage = (TextView) listPopupView.findViewById(R.id.pop_manage);
        TextView txt = (TextView) listPopupView.findViewById(R.id.pop_title);
        txt.setText(email);

        // The window is dimmed as soon as the menu is built, before it is shown. Each entry below
        // resets the alpha to 1 before dismissing, so the dimming never outlasts the menu.
        setWindowAlpha(window, 0.5f);

        computer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                insertContact(context, email);
                setWindowAlpha(window, 1);
                popupWindow.dismiss();
            }
        });

        financial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmail(context, email);
                setWindowAlpha(window, 1);
                popupWindow.dismiss();
            }
        });

        manage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An id other than the sentinel means a contact matched, so it is opened for
                // editing; otherwise the address is offered for insertion instead.
                if (contactId != 1) {
                    editContact(context, contactId);
                } else {
                    insertContact(context, email);
                }
                setWindowAlpha(window, 1);
                popupWindow.dismiss();
            }
        });

        txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setWindowAlpha(window, 1);
                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }

}
