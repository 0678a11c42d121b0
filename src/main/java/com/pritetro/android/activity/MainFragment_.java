/*
 * Supplies MainFragment's view. onCreate registers this fragment with its notifier, and
 * onCreateView keeps the root, inflating fragment_main when the parent returns none. onViewCreated
 * fires the notifier, so onViewChanged binds tab, wires nav_back to back() and then calls
 * initViews, which uses tab. onDestroyView clears the root and tab, so lookups return null until
 * the next view exists.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetro.android.R;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainFragment_
    extends MainFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only around init_ and the parent's onCreate, so the
        // registration attaches to it; the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // A null root means there is no view yet or it was already destroyed, so every lookup
        // returns null.
        return ((T)((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        tab = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored the root, so tab is found within it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainFragment_.FragmentBuilder_ builder() {
        return new MainFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        tab = ((PageNavigationView) hasViews.internalFindViewById(R.id.tab));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainFragment_.this.back();
                }

            }
            );
        }
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MainFragment_.FragmentBuilder_, MainFragment>
    {


        @Override
        public MainFragment build() {
            // Builds MainFragment_ even though the declared type is MainFragment, so each fragment
            // built here gets the view wiring.
            MainFragment_ fragment_ = new MainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
