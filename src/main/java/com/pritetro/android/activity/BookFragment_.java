/*
 * Subclass of BookFragment that binds its view fields and click handlers once the view exists.
 * onCreate makes its notifier current while registering itself. onCreateView keeps the returned
 * view and inflates fragment_webview_tab when the base returns none. onViewCreated fires the
 * notifier, whose onViewChanged looks up views, attaches listeners and then calls initViews.
 * onDestroyView drops every held view, and builder() creates instances with arguments.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetro.android.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookFragment_
    extends BookFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView. Lookups return null outside that window.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base returns mContentView, which stays null because BookFragment never calls
        // setContentView. The fallback inflate is therefore the path taken, and the empty setup
        // hooks run on every view creation.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_webview_tab, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed views be freed while the fragment waits on the back
        // stack.
        contentView_ = null;
        vpContent = null;
        fiHeader = null;
        mBackImageView = null;
        mLineView = null;
        mTitleTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the base call means the view is complete when the fields are looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vpContent = ((ViewPager) hasViews.internalFindViewById(R.id.vpContent));
        fiHeader = ((SmartTabLayout) hasViews.internalFindViewById(R.id.fiHeader));
        mBackImageView = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        mLineView = hasViews.internalFindViewById(R.id.view_line);
        mTitleTextView = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_iv_finish = hasViews.internalFindViewById(R.id.iv_finish);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BookFragment_.this.back();
                }

            }
            );
        }
        // The back icon goes to clickBack (web history first), while nav_back goes to
        // BaseFragment.back.
        if (mBackImageView!= null) {
            mBackImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BookFragment_.this.clickBack();
                }

            }
            );
        }
        if (view_iv_finish!= null) {
            view_iv_finish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BookFragment_.this.clickFinish();
                }

            }
            );
        }
        // Runs last, because initViews uses mTitleTextView, vpContent and fiHeader, which are
        // bound above.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BookFragment_.FragmentBuilder_, BookFragment>
    {


        @Override
        public BookFragment build() {
            // The arguments collected by the builder are attached before the instance is returned.
            BookFragment_ fragment_ = new BookFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
