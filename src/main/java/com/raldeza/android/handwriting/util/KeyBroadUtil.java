/*
 * Hides the soft keyboard and decides from a touch event whether the touch fell outside the
 * focused EditText. The Activity and Fragment overloads reduce to the View overloads by finding
 * the focused view. isShouldHideInput only reports on ACTION_DOWN, but on ACTION_UP it also hides
 * the keyboard itself.
 */
package com.raldeza.android.handwriting.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBroadUtil {

    /**
     * 隐藏键盘
     * @param activity
     * @return
     */
    public static boolean hideKeyBroad(Activity activity){
        if(activity == null) return false;
        return hideKeyBroad(activity.getCurrentFocus());
    }

    public static boolean hideKeyBroad(Fragment fragment){
        if(fragment == null) return false;
        // Tries the activity's focused view first and falls back to the fragment's root view only
        // when the first attempt hid nothing.
        return  hideKeyBroad(fragment.getActivity())||hideKeyBroad(fragment.getView());
    }

    /**
     * Returns true only when the input method manager actually hid the keyboard; a view with no
     * window token yields false.
     */
    public static boolean hideKeyBroad(View focus){
        boolean result = false;
        if(focus != null && focus.getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            result = inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        return result;
    }


    public static boolean isShouldHideInput(Fragment fragment,MotionEvent event){
        if(fragment == null) return false;
        View view = fragment.getView();
        return  isShouldHideInput(fragment.getActivity(),event)||isShouldHideInput(view == null ? null : view.findFocus(),event);
    }
    public static boolean isShouldHideInput(Activity activity,MotionEvent event){
        if(activity == null) return false;
        return  isShouldHideInput(activity.getCurrentFocus(),event);
    }

    /**
     * A focused view that is not an EditText counts as touched outside, so DOWN returns true.
     * Actions other than DOWN and UP, such as MOVE, return false.
     */
    public static boolean isShouldHideInput(View currentFocus,MotionEvent event){
        boolean result = false;
        if(currentFocus != null){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                result = !isTouchInput(currentFocus,event);
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                if(!isTouchInput(currentFocus,event))
                    result = hideKeyBroad(currentFocus);
                 return result;
            }
        }
        return result;
    }

    private static boolean isTouchInput(View currentFocus,MotionEvent event){
        boolean result = false;
        if(currentFocus != null && currentFocus instanceof EditText){
            int[] location = {0,0};
            currentFocus.getLocationOnScreen(location);
            // Compares the view's screen rectangle with raw screen coordinates. For example, a
            // view at (100,200) sized 300x50 gives (100,200,400,250), and a touch at (150,220) is
            // inside.
            RectF rectF = new RectF(location[0],location[1],location[0] + currentFocus.getWidth(),location[1] + currentFocus.getHeight());
            result = rectF.contains(event.getRawX(),event.getRawY());
        }
        return result;
    }
}
