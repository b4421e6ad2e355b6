package com.velberia.classiccourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The course page opens; its bridge says no WPS account is signed in, hands an empty session and opens the sign-in screen when asked; a page that fails to load offers a retry. */
@RunWith(Start.Runner.class)
public class ClassicCourseJobTest {

    @Test
    public void coursePageAndSignIn() {
        Activity activity = Robolectric.buildActivity(WPSClassicCourseActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.classic_course_webview);
        assertEquals("https://edu-m.example/?from=8", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("MailClassicCourse");
        assertFalse((Boolean) ReflectionHelpers.callInstanceMethod(bridge, "isWpsAccountLogin"));
        ReflectionHelpers.callInstanceMethod(bridge, "getWpsAccountId");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mailClassicCourse_sessionCallback('')", shadowOf(web).getLastEvaluatedJavascript());
        ReflectionHelpers.callInstanceMethod(bridge, "loginWpsAccount");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WPSLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://edu-m.example/?from=8");
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(activity.findViewById(R.id.load_fail));
        activity.findViewById(R.id.load_fail).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** A link to another site opens in the browser; the course site's own links stay in the page with the bridge. */
    @Test
    public void otherSitesOpenInTheBrowser() {
        Activity activity = Robolectric.buildActivity(WPSClassicCourseActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.classic_course_webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://edu-m.example/course/1"));
        assertEquals("https://edu-m.example/course/1", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        assertEquals("https://edu-m.example/course/1", shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/page", out.getDataString());
    }
}
