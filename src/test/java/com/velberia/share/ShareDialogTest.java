package com.velberia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.velberia.email.R;
import com.velberia.email.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The share dialog as the invoice title screen opens it: WeChat (not installed here) says so and gets nothing; "more" hands the text to the system's share sheet. */
@RunWith(Start.Runner.class)
public class ShareDialogTest {

    @Test
    public void shareTitleText() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog.showShareDialog(screen, "Title: Acme Ltd, tax no 9131", 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        Start.assertRoom(dialog.findViewById(R.id.iv_share_haoyou), dialog.findViewById(R.id.iv_share_quan),
                dialog.findViewById(R.id.iv_share_more), dialog.findViewById(R.id.share_cancle_button));
        dialog.findViewById(R.id.iv_share_haoyou).performClick();
        assertEquals(screen.getString(R.string.wx_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ShareDialog.showShareDialog(screen, "Title: Acme Ltd, tax no 9131", 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_more).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title: Acme Ltd, tax no 9131", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
