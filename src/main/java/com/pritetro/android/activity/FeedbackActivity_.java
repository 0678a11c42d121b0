/*
 * Extends FeedbackActivity to bind its views, attach click handlers and move selected calls onto
 * the right thread. onCreate registers the activity on its own notifier, runs the base onCreate,
 * then sets the layout. That fires onViewChanged, which binds the title and input fields and wires
 * the nav and send buttons. The message and dialog methods are posted to the UI thread, and the
 * send action runs on a background executor. The nested IntentBuilder_ starts the activity from a
 * context, a framework fragment or a support fragment.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

public final class FeedbackActivity_
  extends FeedbackActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this notifier so that init_ registers the activity on it; the previous notifier is
    // restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Going through the overridden setContentView fires onViewChanged, so etValue is bound after
    // the base onCreate finishes.
    setContentView(R.layout.activity_feedback);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Assigned before super.onCreate, so the base class has app during its own setup.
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

  public static FeedbackActivity_.IntentBuilder_ intent(Context context) {
    return new FeedbackActivity_.IntentBuilder_(context);
  }

  public static FeedbackActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new FeedbackActivity_.IntentBuilder_(fragment);
  }

  public static FeedbackActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new FeedbackActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout leaves its field null.
    tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
    etValue = hasViews.internalFindViewById(R.id.etValue);
    View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
    View view_ivSend = hasViews.internalFindViewById(R.id.ivSend);
    if (view_nav_back!= null) {
      view_nav_back.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          back();
        }
      }
      );
    }
    // The send button calls clickFinish. The override below runs it on a background thread, so the
    // network request does not block the UI.
    if (view_ivSend!= null) {
      view_ivSend.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          clickFinish();
        }
      }
      );
    }
  }

  @Override
  public void showAlert(final String msg) {
    // Posts the base showAlert to the UI thread, because clickFinish calls it from the background.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FeedbackActivity_.super.showAlert(msg);
      }
    }
    , 0);
  }

  @Override
  public void showMsg(final String msg) {
    // Same UI-thread hand-off for showMsg, which clickFinish uses on success.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FeedbackActivity_.super.showMsg(msg);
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
        FeedbackActivity_.super.dismissDialog(mdp);
      }
    }
    , 0);
  }

  @Override
  public void setDialogTitle(final String text) {
    // The dialog title is changed on the UI thread through UiThreadExecutor.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FeedbackActivity_.super.setDialogTitle(text);
      }
    }
    , 0);
  }

  @Override
  void clickFinish() {
    // Runs the base clickFinish on the background executor and returns at once. Any Throwable goes
    // to the default uncaught exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      public void execute() {
        try {
          FeedbackActivity_.super.clickFinish();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<FeedbackActivity_.IntentBuilder_>
  {

    /**
     * These record which kind of caller made the builder, so startForResult can deliver the result
     * to it.
     */
    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, FeedbackActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity becomes the context, so the fragment must be attached when the
      // builder is made.
      super(fragment.getActivity(), FeedbackActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), FeedbackActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Picks the support fragment first, then the framework fragment, then the context. A context
      // that is not an Activity cannot get a result, so that case only starts the activity. The
      // support fragment path passes no lastOptions.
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
