/*
 * Fragment that hands each lifecycle callback to a ChatViewController created in onCreate, passing
 * itself as the controller's callback so the controller can reach its Handler and Fragment. Any
 * call before onCreate would find a null controller.
 */
package com.velberia.mail.ui;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.mail.chat.ChatViewController;
import com.velberia.mail.chat.ChatViewControllerCallback;
import com.velberia.mail.providers.Account;

public class ChatViewFragment extends Fragment implements ChatViewControllerCallback{

    private ChatViewController mViewController;

    /**
     * Bound to the looper of the thread that constructs the fragment, and given to the controller
     * through getHandler.
     */
    private final Handler mHandler = new Handler();

    /**
     * The arguments are attached before the fragment is returned, so the framework keeps them when
     * it re-creates the fragment.
     */
    public static ChatViewFragment newInstance(Bundle args) {
        final ChatViewFragment fragment = new ChatViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewController = new ChatViewController(this);
        mViewController.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedState) {
        return mViewController.onCreateView(inflater, container, savedState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mViewController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        mViewController.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewController.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewController.onResume();
    }

    @Override
    public void onDestroyView() {
        // The controller tears down its views before super.onDestroyView runs, while they are
        // still attached.
        mViewController.onDestroyView();
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewController.onDestroy();
    }

    /**
     * Static, so it reads the controller's shared state and does not depend on any fragment
     * instance.
     */
    public static Account getAccount() {
        return ChatViewController.getAccount();
    }

    public boolean fromConversationList() {
        return mViewController.fromConversationList();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public ChatViewController getChatController() {
        return mViewController;
    }

}
