package com.velberia.mail.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.chat.text.QuotedTextExtractor;
import com.velberia.mail.chat.text.SpecialText;
import com.velberia.mail.chat.view.BottomBarAdapter;
import com.velberia.mail.chat.view.BottomBarLayout;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.controller.QuickReplyBottomBarController;
import com.velberia.mail.ui.view.QuickReplyBottomBar;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The chat screen's bottom bar, its option grids, and the reply body cut above a quote. */
@RunWith(Start.Runner.class)
public class ChatJobTest {

    @Test
    public void replyEndingInImageKeepsImage() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String html = "<p>See the photo</p><p><img src=\"cid:photo\"></p>\n"
                + "<div class=\"gmail_quote\">On Mon, Bob wrote:<blockquote>old text</blockquote></div>";
        String body = new QuotedTextExtractor(new StringBuffer(html), screen).extractBody();
        assertEquals("See the photo\n" + SpecialText.getSnipPicText(screen), body);
    }

    @Test
    public void recycledOptionReportsItsPosition() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] chosen = {-1};
        BottomBarAdapter adapter = new BottomBarAdapter(screen, position -> chosen[0] = position);
        FrameLayout parent = new FrameLayout(screen);
        View row = adapter.getView(0, null, parent);
        adapter.getView(3, row, parent).performClick();
        assertEquals(3, chosen[0]);
    }

    @Test
    public void afterQuickReplyWithoutAttachments() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BottomBarLayout bar = new BottomBarLayout(screen);
        bar.afterQuickReply();
        assertNull(bar.getAttachments());
    }

    @Test
    public void quickReplyGridRunsTappedOption() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        ConversationUpdater updater = (ConversationUpdater) Proxy.newProxyInstance(ConversationUpdater.class.getClassLoader(),
                new Class<?>[] {ConversationUpdater.class}, (proxy, method, args) -> { calls.add(method.getName()); return null; });
        QuickReplyBottomBar bar = new QuickReplyBottomBar(screen);
        QuickReplyBottomBarController controller = new QuickReplyBottomBarController(screen, bar);
        controller.initMoreOption(null, new Message(), new Conversation(), null, updater, screen, new Handler());
        controller.refreshBottomBarAdapter(3, true);
        GridView grid = (GridView) bar.findViewById(R.id.more_options);
        for (int position = 3; position <= 5; position++) {
            grid.performItemClick(null, position, position);
        }
        // move to, alarm, mark unread
        assertEquals(List.of("moveTo", "updateConversationProcessTime", "markConversationsRead"), calls);
    }
}
