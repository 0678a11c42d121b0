/*
 * Extends ChildInfoActivity to bind its layout views, attach click handlers and move selected
 * calls onto the right thread. onCreate registers the activity on its own view notifier, runs the
 * base onCreate, then sets the layout. Each of the three setContentView overloads then fires
 * onViewChanged, which looks up the views, wires the rows to edit methods and calls initViews.
 * Dialog, message and updateUser calls are posted to the UI thread, while setSex, setGrade,
 * reloadData and uploadAvatar run the base logic on a background executor. The nested
 * IntentBuilder_ starts the activity from a context, a framework fragment or a support fragment.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.MyApplication_;
import com.pritetro.android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChildInfoActivity_
  extends ChildInfoActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Notifier owned by this activity; init_ registers onViewChanged on it, and each setContentView
   * overload fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier the current one so that init_ registers the activity here and not on
    // whatever notifier was active. The previous one is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called only after the previous notifier is restored. It goes through the overridden
    // setContentView, which fires onViewChanged, so views are bound and initViews runs after the
    // base onCreate has finished.
    setContentView(R.layout.activity_child_info);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches the activity's current content view; an id absent from the layout gives null.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Assigned before super.onCreate so the base class already has app during its own onCreate.
    app = MyApplication_.getInstance();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ChildInfoActivity_.IntentBuilder_ intent(Context context) {
    return new ChildInfoActivity_.IntentBuilder_(context);
  }

  public static ChildInfoActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new ChildInfoActivity_.IntentBuilder_(fragment);
  }

  public static ChildInfoActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ChildInfoActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are filled straight from the lookup, so an id missing from the layout leaves its
    // field null.
    tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
    tvTrueName = hasViews.internalFindViewById(R.id.tvTrueName);
    tvGender = hasViews.internalFindViewById(R.id.tvGender);
    tvAge = hasViews.internalFindViewById(R.id.tvAge);
    tvGrade = hasViews.internalFindViewById(R.id.tvGrade);
    tvSchool = hasViews.internalFindViewById(R.id.tvSchool);
    mRefreshLayout = hasViews.internalFindViewById(R.id.pull_refresh_view);
    View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
    View view_rlName = hasViews.internalFindViewById(R.id.rlName);
    View view_rlGender = hasViews.internalFindViewById(R.id.rlGender);
    View view_rlGrade = hasViews.internalFindViewById(R.id.rlGrade);
    View view_rlSchool = hasViews.internalFindViewById(R.id.rlSchool);
    View view_rlAge = hasViews.internalFindViewById(R.id.rlAge);
    // Each clickable row is wired only if its id exists in the layout; each listener forwards to
    // the matching method in the base class.
    if (view_nav_back!= null) {
      view_nav_back.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          back();
        }
      }
      );
    }
    if (view_rlName!= null) {
      view_rlName.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          editTrueName();
        }
      }
      );
    }
    if (view_rlGender!= null) {
      view_rlGender.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          editGender();
        }
      }
      );
    }
    if (view_rlGrade!= null) {
      view_rlGrade.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          editGrade();
        }
      }
      );
    }
    if (view_rlSchool!= null) {
      view_rlSchool.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          editSchool();
        }
      }
      );
    }
    if (view_rlAge!= null) {
      view_rlAge.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          editAge();
        }
      }
      );
    }
    // Runs last so that initViews sees every field bound and every listener attached.
    initViews();
  }

  @Override
  public void showAlert(final String msg) {
    // Posts the base showAlert to the UI thread through UiThreadExecutor, so background tasks such
    // as reloadData can call it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChildInfoActivity_.super.showAlert(msg);
      }
    }
    , 0);
  }

  @Override
  public void showMsg(final String msg) {
    // Same UI-thread hand-off as showAlert, for the base showMsg.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChildInfoActivity_.super.showMsg(msg);
      }
    }
    , 0);
  }

  @Override
  void dismissDialog(final MaterialDialog mdp) {
    // Dismisses the dialog on the UI thread, whichever thread calls this.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChildInfoActivity_.super.dismissDialog(mdp);
      }
    }
    , 0);
  }

  @Override
  public void setDialogTitle(final String text) {
    // The dialog title is changed on the UI thread, so background work can update it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChildInfoActivity_.super.setDialogTitle(text);
      }
    }
    , 0);
  }

  @Override
  protected void updateUser() {
    // Lets background tasks refresh the user display by posting the base updateUser to the UI
    // thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChildInfoActivity_.super.updateUser();
      }
    }
    , 0);
  }

  @Override
  void setSex(final MaterialDialog dialog) {
    // Runs the base setSex on the background executor and returns at once. Any Throwable goes to
    // the default uncaught exception handler, so it is not lost on the worker thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      public void execute() {
        try {
          ChildInfoActivity_.super.setSex(dialog);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void setGrade(final MaterialDialog dialog) {
    // Background run of the base setGrade, with the same error routing as setSex.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      public void execute() {
        try {
          ChildInfoActivity_.super.setGrade(dialog);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  protected void reloadData() {
    // The reload runs off the UI thread; the caller returns before any data arrives.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      public void execute() {
        try {
          ChildInfoActivity_.super.reloadData();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  protected void uploadAvatar(final Bitmap bitmap) {
    // Uploads the bitmap on the background executor, so the caller does not wait for the network.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      public void execute() {
        try {
          ChildInfoActivity_.super.uploadAvatar(bitmap);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  /**
   * Builds the launch Intent for ChildInfoActivity_. fragment_ and fragmentSupport_ record which
   * kind of caller made it, so startForResult can deliver the result to that caller.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<ChildInfoActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ChildInfoActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity becomes the context, so the fragment must be attached to an
      // activity when the builder is created.
      super(fragment.getActivity(), ChildInfoActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ChildInfoActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Picks the caller in this order: support fragment, framework fragment, then the context.
      // The support fragment path passes no lastOptions. A context that is not an Activity cannot
      // receive a result, so that case only starts the activity.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
