/*
 * Base for the skin screens. It caches the host activity and a LayoutInflater in onCreate, then
 * builds the screen in onCreateView by calling the subclass's createView and then initViews,
 * ignoring the framework's inflater and container.
 */
package com.velberia.skin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.fragment.PermissionFragment;

abstract public class SkinBaseFragment extends PermissionFragment {
    Context context;
    LayoutInflater inflater;
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses inflate through this cached inflater, which works because onCreate runs
        // before onCreateView.
        context = getActivity();
        inflater = LayoutInflater.from(context);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = createView();
        initViews(root);
        return root;
    }

    abstract View createView();

    abstract void initViews(View root);

    abstract void refresh();
}
