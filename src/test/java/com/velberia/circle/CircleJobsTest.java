package com.velberia.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.view.CircleNormalMsgFragment;
import com.velberia.circle.view.DiscoveryPlateListFragment;
import com.velberia.circle.view.PullListView;
import com.velberia.circle.view.TextViewURLSpanAction;
import com.velberia.email.EmailIntentService;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.stubs.CircleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The circle's home list shows the server's articles; a comment written in the screen's comment box reaches the server (an empty one is refused), and so does a praise; a vote is not posted with fewer than two options. */
@RunWith(Start.Runner.class)
@Config(qualifiers = "h2000dp") // a screen tall enough to lay out both articles
public class CircleJobsTest {

    @Test
    public void homeListCommentAndPraise() throws Exception {
        // the circle syncs on threads of its own; the app's crash handler would end the run
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        Application app = RuntimeEnvironment.getApplication();
        CircleServer server = CircleServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            long figures = server.post("bob@example.com", 5, "Quarterly figures are out", "Sales grew in every region.");
            long lunch = server.post("cara@example.com", 5, "Lunch on Friday?", "The new place opens at noon.");
            CircleServer.Comment reply = new CircleServer.Comment();
            reply.id = 100;
            reply.user = "bob@example.com";
            reply.content = "Count me in";
            reply.createTime = server.articles.get(lunch).createTime;
            server.articles.get(lunch).comments.add(reply);
            CircleActivity screen = openCircle("ann@example.com");
            ListView list = screen.findViewById(R.id.circle_message_listview);
            await(() -> rows(list).size() == 2);
            assertEquals("[Lunch on Friday?, Quarterly figures are out]", rows(list).toString());

            View row = row(list, "Quarterly figures are out");
            Start.assertRoom(row.findViewById(R.id.circle_message_item_comments_layout), row.findViewById(R.id.circle_message_item_praise_layout));
            row.findViewById(R.id.circle_message_item_comments_layout).performClick();
            View send = screen.findViewById(R.id.send_comment);
            EditText box = ((View) send.getParent()).findViewById(R.id.comment);
            shadowOf(Looper.getMainLooper()).idle();
            Start.assertRoom(box, send);
            box.setText("  \n ");
            send.performClick();
            assertEquals(app.getString(R.string.circle_comment_empty), ShadowToast.getTextOfLatestToast());
            box.setText("Well done, team");
            send.performClick();
            await(() -> server.comments(figures).size() > 0);
            assertEquals(1, server.comments(figures).size());
            assertEquals("Well done, team", server.comments(figures).get(0).content);
            assertEquals("ann@example.com", server.comments(figures).get(0).user);

            // praise: the server counts it once, for the user
            row(list, "Lunch on Friday?").findViewById(R.id.circle_message_item_praise_layout).performClick();
            await(() -> server.articles.get(lunch).praises.size() > 0);
            assertEquals("[ann@example.com]", server.articles.get(lunch).praises.toString());

            // a row's user header opens that user's list
            shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
            row(list, "Lunch on Friday?").findViewById(R.id.circle_item_header).performClick();
            await(() -> screen.getFragmentManager().findFragmentById(R.id.circle_fragment_container) instanceof DiscoveryPlateListFragment);

            // the circle opened again syncs the same articles (and a new, newest one) again: the stored count keeps the one comment
            server.post("dan@example.com", 5, "Team photo", "Taken at the summer party.");
            ListView again = Robolectric.buildActivity(CircleActivity.class, new Intent(app, CircleActivity.class)).setup().get()
                    .findViewById(R.id.circle_message_listview);
            await(() -> rows(again).size() == 3);
            assertEquals(1, CircleContent.CircleMessage.restoreMessageWithServerId(app, lunch).mCommentsCount);
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    @Test
    public void voteNeedsTwoOptions() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        Application app = RuntimeEnvironment.getApplication();
        Mails.create("ann@example.com");
        CircleCommonUtils.setAccount(AccountUtils.getFirstAccount(app));
        CircleActivity screen = Robolectric.buildActivity(CircleActivity.class, new Intent(app, CircleActivity.class)).setup().get();
        screen.getActionBarController().openNewMessageFragment(2);
        shadowOf(Looper.getMainLooper()).idle();
        EditText topic = screen.findViewById(R.id.msg_content);
        EditText option = screen.findViewById(R.id.vote_value);
        View send = screen.findViewById(R.id.circle_right_btn);
        Start.assertRoom(topic, option, screen.findViewById(R.id.vote_add), screen.findViewById(R.id.end_time), send);
        topic.setText("Where do we eat on Friday?");
        shadowOf(screen).setCurrentFocus(option); // the user types into the option
        option.setText("The new place");
        send.performClick();
        assertEquals(app.getString(R.string.circle_compose_check_vote_item), ShadowToast.getTextOfLatestToast());
        // switched to a discussion, the same text is published as a common post and the compose page closes
        screen.findViewById(R.id.type_message).performClick();
        shadowOf(screen).setCurrentFocus(topic);
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getFragmentManager().findFragmentById(R.id.circle_fragment_container) instanceof CircleMsgComposeFragment);
    }

    /** The circle of a new mail account, opened as the mail screens open it. */
    public static CircleActivity openCircle(String address) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mails.create(address);
        // The start's EmailIntentService sets the servers' key addresses; Robolectric runs no started service.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (EmailIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(EmailIntentService.class, started).create().handleIntent();
            }
        }
        // The mail screens that open the circle set its account first.
        CircleCommonUtils.setAccount(AccountUtils.getFirstAccount(app));
        return Robolectric.buildActivity(CircleActivity.class, new Intent(app, CircleActivity.class)).setup().get();
    }

    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(done.getAsBoolean());
    }

    /** The article titles the list shows, top first. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.news_title);
            if (title != null) {
                texts.add(title.getText().toString());
            }
        }
        return texts;
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.news_title);
            if (title != null && text.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void voteOfTwoOptionsIsSent() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        Application app = RuntimeEnvironment.getApplication();
        CircleServer server = CircleServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            Mails.create("ann@example.com");
            CircleCommonUtils.setAccount(AccountUtils.getFirstAccount(app));
            CircleContent.CircleMessage vote = new CircleContent.CircleMessage();
            vote.mType = CircleContent.MESSAGE_TYPE_VOTE;
            vote.mServerID = server.post("bob@example.com", 2, "Where do we eat?", "Pick two");
            vote.mUserName = "bob@example.com";
            vote.mVote = new CircleContent.Vote();
            vote.mVote.mVoteOptions = new ArrayList<CircleContent.VoteOption>();
            // both options chosen, as the vote dialog of a multi-choice vote sends them
            SparseArray<CircleContent.VoteOption> chosen = new SparseArray<CircleContent.VoteOption>();
            for (int i = 0; i < 2; i++) {
                chosen.put(i, new CircleContent.VoteOption());
                chosen.get(i).setOptionId(i + 1);
                chosen.get(i).setOptionText(i == 0 ? "The new place" : "The canteen");
                vote.mVote.mVoteOptions.add(chosen.get(i));
            }
            vote.save(app);
            CircleEvent event = new CircleEvent(CircleEvent.TYPE_UPLOAD_VOTE_REPLY, "ann@example.com",
                    new ArrayList<Object>(Arrays.asList(chosen, vote)), null, null, 0L);
            event.id = vote.mServerID;
            CircleDataSync.getInstance(app).put2TimelyEventQueue(event);
            await(() -> server.requests.toString().contains("/api/circle/vote/reply"));
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    @Test
    public void pullRefreshOfEmptyOwnChannel() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        CircleServer server = CircleServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            server.post("bob@example.com", 5, "Canteen menu", "Soup and salad all week.");
            CircleActivity screen = openCircle("ann@example.com");
            ListView home = screen.findViewById(R.id.circle_message_listview);
            await(() -> rows(home).contains("Canteen menu")); // the circle's first sync is done
            new TextViewURLSpanAction("channel1@circle.example", screen).onClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment channel = screen.getFragmentManager().findFragmentById(R.id.circle_fragment_container);
            PullListView list = channel.getView().findViewById(R.id.circle_message_listview);
            server.post("channel1@circle.example", 5, "Office closed on Monday", "The building is serviced.");
            ((CircleNormalMsgFragment) channel).onRefresh(list);
            await(() -> rows(list).size() == 1);
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    @Test
    public void bridgeLinkOpensItsTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mails.create("ann@example.com");
        CircleCommonUtils.setAccount(AccountUtils.getFirstAccount(app));
        Intent promotion = new Intent(app, CircleActivity.class).putExtra("url", "http://127.0.0.1/promotion")
                .putExtra("type", 1).putExtra("detail_mode", true);
        CircleActivity screen = Robolectric.buildActivity(CircleActivity.class, promotion).setup().get();
        WebView page = screen.findViewById(R.id.discovery_promotion_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://mp.weixinbridge.com/mp/wapredirect?url=http%3A%2F%2Fexample.com%2Fnews&action=appmsg_redirect");
        assertEquals("http://example.com/news", shadowOf(page).getLastLoadedUrl());
    }
}
