/*
 * Tracks which fold menus are open and keeps at most two unfolded, folding the oldest when a third
 * opens. Unfold and fold callbacks flip the selected state of the menu's image view in
 * viewInfoMap. On unfold, the listener registered for that view id is also notified. When a fold
 * animation ends, the group title from groupInfoMap is shown only if no unfolded menu of the same
 * group overlaps it on screen.
 */
package com.velberia.mail.compose.mailEditor;

import android.graphics.Rect;
import android.view.View;

import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

public class FoldMenuManager implements FoldMenuView.OnFoldListener {
    /**
     * The list is checked against this cap after each append, so it briefly holds one more entry.
     */
    private static final int MAX_UNFOLD_VIEW = 2;
    /**
     * Unfolded menus in the order they opened, so the first entry is the oldest; onFold removes
     * entries.
     */
    private LinkedList<FoldMenuView> unfoldViews = new LinkedList<FoldMenuView>();
    /**
     * Scratch rects reused by updateGroupTitleVisibility; the title's rect is refetched into
     * tmpRect0 on every call.
     */
    private Rect tmpRect0 = new Rect();
    private Rect tmpRect1 = new Rect();

    public interface OnUnfoldListener {
        void onUnfold(FoldMenuView v);
    }

    static class GroupInfo {
        LinkedList<FoldMenuView> foldViews = new LinkedList<FoldMenuView>();
        View title;
    }

    static class ViewInfo {
        View imageView;
        OnUnfoldListener listener;
        int groupId;
    }

    private Map<Integer, GroupInfo> groupInfoMap = new TreeMap<Integer, GroupInfo>();
    private Map<Integer, ViewInfo> viewInfoMap = new TreeMap<Integer, FoldMenuManager.ViewInfo>();

    public void regist(int groupId, int foldViewId) {

    }

    /**
     * Only attaches to an id already present in viewInfoMap; an unknown id is silently ignored.
     */
    public void registUnfoldListener(int foldViewId, OnUnfoldListener l) {
        ViewInfo vi = viewInfoMap.get(foldViewId);
        if(vi != null) {
            vi.listener = l;
        }
    }

    @Override
    public void onUnfold(FoldMenuView view, int expectWidth) {
        unfoldViews.addLast(view);
        int foldReleaseWidth = 0;
        // With A and B open, unfolding C makes the size 3, which exceeds 2, so A is folded.
        if(unfoldViews.size() > MAX_UNFOLD_VIEW) {
            FoldMenuView v = unfoldViews.getFirst();
            // The folded menu's width counts as released only when it lies left of the new view; a
            // menu on the right leaves the value 0.
            if(v.getLeft() < view.getLeft()) {
                foldReleaseWidth = v.getWidth();
            }
            v.fold();
        }
        adjustScroll(view, expectWidth, foldReleaseWidth);
        updateMenuImageView(view, true);
        notifyViewUnfold(view);
    }

    private void adjustScroll(FoldMenuView view, int expectWidth, int releaseWidth) {

    }

    private void updateMenuImageView(FoldMenuView view, boolean unfold) {
        ViewInfo viewInfo = viewInfoMap.get(view.getId());
        if(viewInfo == null || viewInfo.imageView == null) {
            return;
        }
        viewInfo.imageView.setSelected(unfold);
    }

    private void notifyViewUnfold(FoldMenuView view) {
        ViewInfo viewInfo = viewInfoMap.get(view.getId());
        if(viewInfo != null && viewInfo.listener != null) {
            viewInfo.listener.onUnfold(view);
        }
    }

    @Override
    public void onFold(FoldMenuView view) {
        unfoldViews.remove(view);
        updateMenuImageView(view, false);
    }

    private void updateGroupTitleVisibility(FoldMenuView view) {
        ViewInfo vi = viewInfoMap.get(view.getId());
        if(vi == null) {
            return;
        }
        GroupInfo gi = groupInfoMap.get(vi.groupId);
        if(gi == null || gi.title == null) {
            return;
        }
        // Starts as folded and flips only when an unfolded menu of this group overlaps the title;
        // folded menus are skipped.
        boolean groupFold = true;
        View title = gi.title;
        title.getGlobalVisibleRect(tmpRect0);
        for(FoldMenuView a : gi.foldViews) {
            if(!a.isUnfold()) {
                continue;
            }
            View menuView = a.getContainer();
            menuView.getGlobalVisibleRect(tmpRect1);
            // intersect overwrites tmpRect0 on a hit, but the loop breaks immediately, so the
            // altered rect is not reused in this call.
            if(tmpRect0.intersect(tmpRect1)) {
                groupFold = false;
                break;
            }
        }
        int titleVisibility = groupFold ? View.VISIBLE : View.GONE;
        if(title.getVisibility() != titleVisibility) {
            title.setVisibility(titleVisibility);
        }
    }

    @Override
    public void onFoldAnimationEnd(FoldMenuView view) {
        updateGroupTitleVisibility(view);
        // After a fold, the view's current width is passed as the expected width, with no released
        // width.
        adjustScroll(view, view.getWidth(), 0);
    }
}
