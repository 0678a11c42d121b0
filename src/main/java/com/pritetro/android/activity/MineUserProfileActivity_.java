/*
 * Binds the profile screen of MineUserProfileActivity through AndroidAnnotations. onCreate sets
 * the layout, which fires this instance's view notifier; onViewChanged then looks up the profile
 * widgets, attaches click handlers that call the parent's edit methods, and finally runs
 * initViews. The message and dialog helpers and updateUser are handed to the main thread through
 * UiThreadExecutor. setSex, setParty, reloadData and uploadAvatar run the parent's code on a
 * background thread. The nested IntentBuilder_ starts this screen from a Context or from either
 * kind of Fragment.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

//@formatter:off
public final class MineUserProfileActivity_ extends MineUserProfileActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance. onCreate makes it the current one so that init_ registers
     * this activity on it, and each setContentView fires it so that onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier first is what makes the registration in init_ land
        // on it. The previous notifier is put back after super.onCreate so the global current
        // notifier is left as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so app is already set when the parent's onCreate runs;
        // the view fields are still null at that point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, yet it still fires this instance's own
        // notifier through the setContentView override, which binds the views and calls initViews.
        setContentView(R.layout.activity_mine_userprofile);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller picks T, so a wrong view type only fails at the cast in
        // onViewChanged.
        return (T) findViewById(id);
    }

    /**
     * Registers with whichever notifier is current, which onCreate has just made this instance's
     * own. It also takes the application singleton for app.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify, so any later layout change rebinds every
        // field, reattaches the click handlers and reruns initViews.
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

    /**
     * Entry points for starting this screen; each returns a builder whose Intent targets
     * MineUserProfileActivity_.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the current layout lacks that id. The results are stored
        // in the parent's fields, while the row views below are held only long enough to attach
        // listeners.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvTrueName = ((TextView) hasViews.internalFindViewById(R.id.tvTrueName));
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        tvGender = ((TextView) hasViews.internalFindViewById(R.id.tvGender));
        tvMobile = ((TextView) hasViews.internalFindViewById(R.id.tvMobile));
        tvId = ((TextView) hasViews.internalFindViewById(R.id.tvId));
        tvParty = ((TextView) hasViews.internalFindViewById(R.id.tvParty));
        tvSchool = ((TextView) hasViews.internalFindViewById(R.id.tvSchool));
        tvCompany = ((TextView) hasViews.internalFindViewById(R.id.tvCompany));
        rlSchool = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlSchool));
        rlCompany = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlCompany));
        mRefreshLayout = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.pull_refresh_view));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_rlAvatar = hasViews.internalFindViewById(R.id.rlAvatar);
        View view_rlName = hasViews.internalFindViewById(R.id.rlName);
        View view_rlGender = hasViews.internalFindViewById(R.id.rlGender);
        View view_rlParty = hasViews.internalFindViewById(R.id.rlParty);
        View view_rlChild = hasViews.internalFindViewById(R.id.rlChild);
        View view_rlMobile = hasViews.internalFindViewById(R.id.rlMobile);
        View view_rlId = hasViews.internalFindViewById(R.id.rlId);
        // Listeners are attached only to views that exist, so a layout without one of these rows
        // simply gets no handler for it rather than failing.
        if (view_nav_back != null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.back();
                }
            });
        }
        if (view_rlAvatar != null) {
            view_rlAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.goPhoto();
                }
            });
        }
        if (view_rlName != null) {
            view_rlName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editTrueName();
                }
            });
        }
        // rlCompany and rlSchool are fields rather than locals, so the click handlers go on the
        // same objects the parent holds.
        if (rlCompany != null) {
            rlCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editCompany();
                }
            });
        }
        if (view_rlGender != null) {
            view_rlGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editGender();
                }
            });
        }
        if (view_rlParty != null) {
            view_rlParty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editParty();
                }
            });
        }
        if (rlSchool != null) {
            rlSchool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editSchool();
                }
            });
        }
        if (view_rlChild != null) {
            view_rlChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editChild();
                }
            });
        }
        if (view_rlMobile != null) {
            view_rlMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editMobile();
                }
            });
        }
        if (view_rlId != null) {
            view_rlId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editId();
                }
            });
        }
        // Called last so that initViews sees every field already bound.
        initViews();
    }

    @Override
    public void showAlert(final String msg) {
        // Runs the parent's showAlert on the main thread, so background methods such as reloadData
        // can call it directly; the caller returns without waiting for the alert.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MineUserProfileActivity_.super.showAlert(msg);
            }
        }, 0L);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MineUserProfileActivity_.super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    void dismissDialog(final MaterialDialog mDialog) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MineUserProfileActivity_.super.dismissDialog(mDialog);
            }
        }, 0L);
    }

    @Override
    public void setDialogTitle(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MineUserProfileActivity_.super.setDialogTitle(title);
            }
        }, 0L);
    }

    @Override
    protected void updateUser() {
        // updateUser is moved to the main thread the same way, which lets the background methods
        // in this class call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MineUserProfileActivity_.super.updateUser();
            }
        }, 0L);
    }

    @Override
    void setSex(final MaterialDialog dialog) {
        // The parent's setSex runs on a background thread and this call returns at once. Any
        // Throwable is passed to the default uncaught exception handler instead of being lost
        // inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MineUserProfileActivity_.super.setSex(dialog);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setParty(final MaterialDialog dialog) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MineUserProfileActivity_.super.setParty(dialog);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void reloadData() {
        // reloadData and uploadAvatar follow the same background pattern. uploadAvatar captures
        // bmp in the task, so the bitmap is used later on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MineUserProfileActivity_.super.reloadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadAvatar(final Bitmap bmp) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MineUserProfileActivity_.super.uploadAvatar(bmp);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder that holds at most one fragment, either support or platform, whose
     * startActivityForResult receives the result. When neither is set, the context itself is used.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment;

        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MineUserProfileActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // fragment.getActivity() becomes the builder's context, so the fragment has to be
            // attached when the builder is made.
            super(fragment.getActivity(), MineUserProfileActivity_.class);
            fragmentSupport = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MineUserProfileActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of precedence is support fragment, then platform fragment, then an
            // Activity context. Only the last case, a non-Activity context, starts without a
            // result, and requestCode is dropped there. The support-fragment path passes no
            // options bundle.
            if (fragmentSupport!= null) {
                fragmentSupport .startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
