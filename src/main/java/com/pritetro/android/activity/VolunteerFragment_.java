/*
 * Wires VolunteerFragment into the annotation library's view-binding cycle. onCreate registers the
 * fragment as a listener on its own notifier. onCreateView keeps the root view so that id lookups
 * have something to search. onViewCreated lets the parent classes sync the cookies and start the
 * page before it fires the notifier, which then finds nav_back in the kept root and runs
 * initViews. onDestroyView drops the root, so lookups return null until the next view is made.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetro.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of VolunteerFragment that binds the nav_back click once the view exists, then calls
 * initViews. The view itself comes from the base class.
 */
public final class VolunteerFragment_
    extends VolunteerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Registered with this fragment in init_ and fired at the end of onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The library's static current notifier is swapped for this one while init_ runs, so
        // registerOnViewChangedListener attaches to it; the old one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so onViewChanged binds nothing then.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come first, because the base class sets mTitleTextView here and initViews, reached
        // through the notifier, writes to it.
        super.onViewCreated(view, savedInstanceState);
        // The page is already loading (super.onViewCreated); binding and initViews follow.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VolunteerFragment_.FragmentBuilder_ builder() {
        return new VolunteerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerFragment_.this.back();
                }

            }
            );
        }
        // Runs after binding on every view creation, so the title is set again whenever the view
        // is recreated.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VolunteerFragment_.FragmentBuilder_, VolunteerFragment>
    {


        @Override
        public VolunteerFragment build() {
            // Arguments collected by the builder are attached before the fragment is returned.
            VolunteerFragment_ fragment_ = new VolunteerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
