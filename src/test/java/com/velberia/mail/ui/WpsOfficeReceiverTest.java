package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.velberia.email.Start;
import com.velberia.mail.ui.drawer.DrawerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** WPS Office's "closed" broadcast reaches the receiver registered as the message view registers it. */
@RunWith(Start.Runner.class)
public class WpsOfficeReceiverTest {
    private int opened;

    private WpsOfficeReceiver register(Context context) {
        WpsOfficeReceiver receiver = new WpsOfficeReceiver();
        receiver.setCallBack(new DrawerListener() {
            @Override public void openDrawer() { opened++; }
            @Override public void closeDrawer() { }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(receiver.getCloseInWpsOfficeAction());
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    private void send(Context context, String source, String current, boolean saveAs) {
        Intent intent = new Intent("cn.wps.moffice.broadcast.AfterClosed");
        intent.putExtra("sourcePath", source);
        if (current != null) {
            intent.putExtra("CurrentPath", current);
        }
        intent.putExtra("SaveAs", saveAs);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editedFilesComeBack() {
        Context context = RuntimeEnvironment.getApplication();
        WpsOfficeReceiver receiver = register(context);

        send(context, "/sdcard/Download/a.docx", "/sdcard/Download/a2.docx", true);
        assertEquals(1, opened);
        assertTrue(receiver.isDealAndSaveByWpsOffice());
        assertEquals("/sdcard/Download/a.docx", receiver.getSourcePath());
        assertEquals("/sdcard/Download/a2.docx", receiver.getCurrentPath());
        assertTrue(receiver.isSaveAs());

        receiver.setReceived(false);
        send(context, "/sdcard/Download/b.xlsx", "/sdcard/Download/b.xlsx", false);
        assertEquals(2, opened);
        assertFalse(receiver.isSaveAs());

        // No current path: the state is kept, but nothing is opened.
        send(context, "/sdcard/Download/c.pptx", null, false);
        assertEquals(2, opened);
        assertTrue(receiver.isDealAndSaveByWpsOffice());

        // Released: broadcasts open nothing any more.
        receiver.release();
        send(context, "/sdcard/Download/d.docx", "/sdcard/Download/d.docx", false);
        assertEquals(2, opened);
    }
}
