/*
 * Adds view lookup, click wiring, main-thread dispatch and an intent builder on top of the
 * settings screen. During onCreate the activity registers itself with its own notifier. Each later
 * setContentView fires that notifier, so onViewChanged looks up the views, attaches click handlers
 * to the superclass actions and finally calls initViews. The four dialog and message overrides
 * post the superclass call to the main thread, so background work can call them. IntentBuilder_
 * launches the screen from a context, a platform fragment or a support fragment.
 */
package com.pritetro.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.MyApplication_;
import com.pritetro.android.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineSettingActivity_ extends MineSettingActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's notifier becomes the current one only while init_ runs, so
        // registerOnViewChangedListener attaches this activity to it. The previous notifier is put
        // back afterwards so that an outer registration in progress is not lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored, and the override below notifies
        // onViewChangedNotifier_ directly, so the views are wired at the end of onCreate.
        setContentView(R.layout.activity_mine_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is assigned before super.onCreate runs, so it is already set when the superclass
        // runs and when initViews is reached.
        app = MyApplication_.getInstance();
    }

    /**
     * All three setContentView variants notify, so replacing the content again re-runs
     * onViewChanged, rebinds every listener and calls initViews again.
     */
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids gives null here: tvTitle is then null, and the
        // matching click binding below is skipped.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_btnLogout = hasViews.internalFindViewById(R.id.btnLogout);
        View view_rlModifyMobile = hasViews.internalFindViewById(R.id.rlModifyMobile);
        View view_rlModifyPassword = hasViews.internalFindViewById(R.id.rlModifyPassword);
        View view_rlAbout = hasViews.internalFindViewById(R.id.rlAbout);
        View view_rlProtocol = hasViews.internalFindViewById(R.id.rlProtocol);
        if (view_nav_back != null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineSettingActivity_.this.back();
                }

            }
            );
        }
        if (view_btnLogout != null) {
            view_btnLogout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineSettingActivity_.this.clickLogout();
                }

            }
            );
        }
        if (view_rlModifyMobile != null) {
            view_rlModifyMobile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineSettingActivity_.this.editMobile();
                }

            }
            );
        }
        if (view_rlModifyPassword != null) {
            view_rlModifyPassword.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineSettingActivity_.this.editPassword();
                }

            }
            );
        }
        if (view_rlAbout != null) {
            view_rlAbout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineSettingActivity_.this.clickAbout();
                }

            }
            );
        }
        if (view_rlProtocol != null) {
            view_rlProtocol.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineSettingActivity_.this.clickProtocol();
                }

            }
            );
        }
        // Called last so that initViews sees tvTitle and the click handlers already in place.
        initViews();
    }

    @Override
    public void showAlert(final String msg) {
        // The superclass call is posted to the main thread with no delay, so it is valid to call
        // from background work.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MineSettingActivity_.super.showAlert(msg);
            }
        }, 0L);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MineSettingActivity_.super.showMsg(msg);
            }
        }, 0L);
    }

    /**
     * Package-private like the method it overrides, and posted to the main thread in the same way.
     */
    @Override
    void dismissDialog(final MaterialDialog dialog) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MineSettingActivity_.super.dismissDialog(dialog);
            }
        }, 0L);
    }

    @Override
    public void setDialogTitle(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MineSettingActivity_.super.setDialogTitle(title);
            }
        }, 0L);
    }

    /**
     * Builds the launch intent for this subclass; the constructor that is used decides which
     * object starts it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MineSettingActivity_.class);
        }

        /**
         * The fragment's activity becomes the context, and the fragment is kept so that results
         * are delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MineSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MineSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context.
            // The support-fragment call does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the screen is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
