package com.velberia.mail.maillist.view;
import android.content.Context;
import android.util.AttributeSet;
import com.velberia.archive.files.PullToRefreshListView;
public class SwipeableListView extends PullToRefreshListView {
    public SwipeableListView(Context c, AttributeSet a) { super(c, a); }
    public interface SwipeListener {}
    public interface ListItemSwipeListener {}
    public interface RefreshListener {}
    public interface SwipeCallback {}
}
