/*
 * Handles clicks from the main settings screen by action number. For action 0, the current state
 * of the time switch picks the dialog. A checked switch gets a yes/no confirmation tagged with the
 * stop-timer option, and an unchecked one gets the timer dialog; this listener never changes the
 * switch itself. Any other action clears the stored settings, stamps the skip and mute times with
 * the current moment and reopens the main settings screen.
 */
package app.settings.tasks;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;

import com.lorrorix.android.easytube.ui.MainSettingsActivity;

import net.airplanez.android.adskip.R;

import app.dialog.TimerDialogFragment;
import app.dialog.YesNoDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppActions;

public final class TimeSwitchClickListener implements View.OnClickListener {
    public final MainSettingsActivity activity;
    public final int action;

    public TimeSwitchClickListener(MainSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (this.action){

            case 0:
                
                Intrinsics.checkNotNullParameter(activity, "this$0");
                CompoundButton mTimeSwitch = activity.timeSwitch;

                if(mTimeSwitch != null){

                    if(mTimeSwitch.isChecked()) {

                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                        // Dialogs are shown only while the state is not saved; otherwise the click does
                        // nothing.
                        if (!fragmentManager.isStateSaved()) {

                            // Uses the same three argument keys as the delete-skip confirmation;
                            // only the two localized strings and the option value differ.
                            YesNoDialogFragment fragment = new YesNoDialogFragment();
                            Bundle args = new Bundle();
                            args.putString("BUNDLE_ARGS_KEY_YESNO_TITLE",activity.getString(R.string.dialog_title_timer_stop));
                            args.putString("BUNDLE_ARGS_KEY_YESNO_MESSAGE",activity.getString(R.string.dialog_message_timer_stop));
                            args.putString("BUNDLE_ARGS_KEY_YESNO_OPTION","BUNDLE_ARGS_VALUE_YESNO_OPTION_STOP_TIMER");
                            fragment.setArguments(args);
                            fragment.show(fragmentManager, YesNoDialogFragment.class.getSimpleName());
                        }
                    } else {

                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                        if(!fragmentManager.isStateSaved()){

                            // Unlike the yes/no branch, a failing show here is caught and ignored,
                            // so the click ends silently.
                            try {
                                TimerDialogFragment dialog = new TimerDialogFragment();
                                dialog.show(fragmentManager, TimerDialogFragment.class.getSimpleName());
                            }catch (Exception ignored){}
                        }
                    }
                } else {

                    // A null timeSwitch throws before either dialog is considered.
                    Intrinsics.throwUninitializedPropertyAccessException("mTimeSwitch");
                    throw null;
                }

                break;
            default:
                Intrinsics.checkNotNullParameter(activity,"this$0");
                if (activity.prefsEditor != null) {

                    // clear is applied on its own first, removing every key; the two times are
                    // then put on the same editor and written as a second batch, so they remain
                    // after the wipe.
                    activity.prefsEditor.clear().apply();
                    // Read once, so "main_youtube_skip_time" and "main_youtube_mute_time" store
                    // the identical millisecond value.
                    long currentTime = System.currentTimeMillis();
                    if (activity.prefsEditor != null) {
                        activity.prefsEditor.putLong("main_youtube_skip_time", currentTime);
                        if (activity.prefsEditor != null) {
                            activity.prefsEditor.putLong("main_youtube_mute_time", currentTime);
                            if (activity.prefsEditor != null) {
                                activity.prefsEditor.apply();
                                if (activity.prefsEditor != null) {
                                    // navigate is called only after commit has returned, so the
                                    // cleared file and the two times are written before the main
                                    // settings screen is requested.
                                    activity.prefsEditor.commit();
                                    AppActions.AppActionsHelper.navigate(activity, MainSettingsActivity.class);
                                } else {
                                    // Every re-check of prefsEditor ends in the same mPrefsEdit
                                    // exception; one raised after the clear leaves the preferences
                                    // wiped without the new times.
                                    Intrinsics.throwUninitializedPropertyAccessException("mPrefsEdit");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mPrefsEdit");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mPrefsEdit");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mPrefsEdit");
                        throw null;
                    }
                    
                } else {

                    Intrinsics.throwUninitializedPropertyAccessException("mPrefsEdit");
                    throw null;
                }
        }

    }
}
