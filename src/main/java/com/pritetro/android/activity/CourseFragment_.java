/*
 * Extends CourseFragment to inflate its layout, bind its views and wire its clicks. onCreate
 * registers the fragment on its own notifier. onCreateView keeps the base view or inflates
 * fragment_webview_tab. onViewCreated then fires onViewChanged, which looks up the views, attaches
 * the nav, back and close handlers and calls initViews. onDestroyView drops the stored view and
 * every bound field, and FragmentBuilder_ creates instances that carry arguments.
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

public final class CourseFragment_
  extends CourseFragment
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view from onCreateView; it is null before that call and after onDestroyView.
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
    // Before the view exists or after it is destroyed, a lookup gives null instead of throwing.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflated only if the base returned no view. false keeps it out of the container, because
      // the fragment manager attaches it.
      contentView_ = inflater.inflate(R.layout.fragment_webview_tab, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The fragment can outlive its view, for example on the back stack. Clearing these fields
    // stops it holding the old view tree, and onViewChanged fills them again for the next view.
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
    // Fires after contentView_ is already set by onCreateView, so the lookups in onViewChanged
    // succeed.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static CourseFragment_ .FragmentBuilder_ builder() {
    return new CourseFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    vpContent = hasViews.internalFindViewById(R.id.vpContent);
    fiHeader = hasViews.internalFindViewById(R.id.fiHeader);
    mBackImageView = hasViews.internalFindViewById(R.id.iv_back);
    mLineView = hasViews.internalFindViewById(R.id.view_line);
    mTitleTextView = hasViews.internalFindViewById(R.id.toolbar_title);
    View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
    View view_iv_finish = hasViews.internalFindViewById(R.id.iv_finish);
    if (view_nav_back!= null) {
      view_nav_back.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          back();
        }
      }
      );
    }
    // The back icon runs clickBack, which steps back in the web history before leaving the screen.
    if (mBackImageView!= null) {
      mBackImageView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          clickBack();
        }
      }
      );
    }
    if (view_iv_finish!= null) {
      view_iv_finish.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          clickFinish();
        }
      }
      );
    }
    // Runs after all fields and listeners are set.
    initViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<CourseFragment_.FragmentBuilder_, CourseFragment>
  {


    @Override
    public CourseFragment build() {
      CourseFragment_ fragment_ = new CourseFragment_();
      // The arguments collected by the builder are attached before the fragment is returned.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
