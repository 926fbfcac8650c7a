/*
 * Static helpers that act for any Controller, mostly by reaching its host Activity. Each
 * activity-based helper checks for a null activity first and reports it as false or null instead
 * of calling through. Others look up views inside the controller's view, walk its router and
 * backstack, trigger Anvil rendering and show or hide the soft keyboard.
 */
package com.bluelinelabs.conductor;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.view.ViewGroupUtils;
import androidx.view.ViewUtils;

import java.util.Iterator;

import trikita.anvil.AnvilUtils;

public class ControllerUtils {


    public static <T extends View> T findViewById(final Controller ctrl, final int id) {
        return ViewUtils.findViewById(ctrl.getView(), id);
    }

    public static boolean finishActivity(final Controller ctrl) {
        // False means only that no activity was reached, not that finishing failed.
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return false;
        }

        activity.finish();
        return true;
    }

    // Detaches the attached controller and lets its router attach it again.
    public static boolean rebind(final Controller ctrl) {
        Router router = ctrl.getRouter();
        if (router == null) {
            return false;
        }

        // Only a live attached controller is rebound; setNeedsAttach must come before detach so
        // rebindIfNeeded finds the flag and attaches it again.
        if (!ctrl.isAttached() || ctrl.isBeingDestroyed() || ctrl.isDestroyed()) {
            return false;
        }

        ctrl.setNeedsAttach(true);
        ctrl.detach(ctrl.getView(), true, false);
        router.rebindIfNeeded();
        return true;
    }


    /**
     * Finishes an activity this activity started for a result under request code request.
     */
    public static boolean finishActivity(final Controller ctrl, final int request) {
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return false;
        }

        activity.finishActivity(request);
        return true;
    }

    /**
     * Finishes this activity and those below it in the task sharing its affinity.
     */
    public static boolean finishActivityAffinity(final Controller ctrl) {
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return false;
        }

        activity.finishAffinity();
        return true;
    }

    public static boolean finishActivityAfterTransition(final Controller ctrl) {
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return false;
        }

        activity.finishAfterTransition();
        return true;
    }

    public static boolean finishActivityAndRemoveTask(final Controller ctrl) {
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return false;
        }

        activity.finishAndRemoveTask();
        return true;
    }


    /**
     * Null either when the controller has no activity or the activity has no action bar.
     */
    public static ActionBar getActionBar(final Controller ctrl) {
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return null;
        }

        return activity.getActionBar();
    }


    public static CharSequence getActivityTitle(final Controller ctrl) {
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return null;
        }

        return activity.getTitle();
    }


    public static <T extends Router> T getParentRouter(final Controller ctrl) {
        Controller parent = ctrl.getParentController();
        // The cast to T is unchecked; null for a controller without a parent.
        return parent == null ? null : (T) parent.getRouter();
    }


    public static <T extends Controller> T getPreviousController(final Controller ctrl) {
        Router router = ctrl.getRouter();
        if (router == null) {
            return null;
        }

        // With entries A, B, C in iteration order and ctrl == B, the loop returns C; for ctrl == C
        // or a controller not in the backstack it returns null.
        Iterable<RouterTransaction> backstack = RouterUtils.getBackstack(router);
        if (backstack == null) {
            return null;
        }

        for (Iterator<RouterTransaction> iterator = backstack.iterator(); iterator.hasNext(); ) {
            // The hasNext check stops a match on the last entry from reading past the end.
            if (iterator.next().controller() == ctrl && iterator.hasNext()) {
                return (T) iterator.next().controller();
            }
        }

        return null;
    }


    public static <T extends Router> T getRootRouter(final Controller ctr) {
        Router router = ctr.getRouter();
        // Null when the controller is not yet attached to a router; the cast to T is unchecked.
        return router == null ? null : (T) router.getRootRouter();
    }

    public static void hideSoftInput(final Controller ctrl) {
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return;
        }

        // The keyboard is hidden through the window's focused view; with nothing focused there is
        // nothing to hide.
        View focus = activity.getWindow().getCurrentFocus();
        if (focus == null) {
            return;
        }

        ViewUtils.hideSoftInput(focus);
    }


    public static boolean moveTaskToBack(final Controller ctrl, final boolean nonRoot) {
        Activity activity = ctrl.getActivity();
        // False both without an activity and when Activity.moveTaskToBack declines to move the
        // task.
        return activity != null && activity.moveTaskToBack(nonRoot);
    }


    public static boolean onBackPressed(final Controller ctrl) {
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return false;
        }

        // True only says an activity received the back press, not what it did with it.
        activity.onBackPressed();
        return true;
    }


    public static boolean render(final Controller ctrl, final boolean force) {
        // A detached controller is rendered only when force is set; the result is also false
        // without a view or when AnvilUtils.render reports false.
        if (!ctrl.isAttached() && !force) {
            return false;
        }

        View content = ctrl.getView();
        return content != null && AnvilUtils.render(content);
    }


    public static boolean setActionBar(final Controller ctrl, final Toolbar toolbar) {
        // Activity.setActionBar(Toolbar) exists only from Lollipop on, so older devices get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return false;
        }

        activity.setActionBar(toolbar);
        return true;
    }

    public static boolean setActivityTitle(final Controller ctrl, final int titleId) {
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return false;
        }

        activity.setTitle(titleId);
        return true;
    }

    public static boolean setActivityTitle(final Controller ctrl, final String title) {
        Activity activity = ctrl.getActivity();
        if (activity == null) {
            return false;
        }

        activity.setTitle(title);
        return true;
    }

    public static boolean setSupportActionBar(final Controller ctrl,
            final androidx.appcompat.widget.Toolbar toolbar) {
        // The host is taken to be an AppCompatActivity; the null check covers a detached
        // controller.
        AppCompatActivity activity = (AppCompatActivity) ctrl.getActivity();
        if (activity == null) {
            return false;
        }

        activity.setSupportActionBar(toolbar);
        return true;
    }


    public static boolean showSoftInput(final Controller ctrl) {
        return showSoftInput(ctrl, 0);
    }

    public static boolean showSoftInput(final Controller ctrl, final int flags) {
        // Targets the first EditText found in the controller's view; flags pass through to
        // ViewUtils unchanged.
        return ViewUtils.showSoftInput(findFirstView(ctrl, EditText.class), flags);
    }

    public static <T extends View> T findFirstView(final Controller ctrl, final Class<T> clz) {
        View view = ctrl.getView();
        // The root view is checked first; a root that neither matches nor is a ViewGroup,
        // including a null view, yields null.
        if (clz.isInstance(view)) {
            return clz.cast(view);
        }

        return view instanceof ViewGroup ? ViewGroupUtils.findFirstView((ViewGroup) view, clz,
                null) : null;
    }
}
