/*
 * Full-screen popup offering six shortcuts that each start a create or release screen, plus two
 * views that close it. The constructor sizes the window from the display height, inflates the
 * layout and collects the six shortcut views. Both showAsDropDown overrides then call
 * animateButtons, which attaches the click handler to each shortcut and plays a scale-in
 * animation. onClick routes by view id and launches the matching activity from the host activity.
 */
package com.zaldaria.widgets;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

import com.zaldaria.R;
import com.zaldaria.activites.CreateBusinessActivity;
import com.zaldaria.activites.CreateClientActivity;
import com.zaldaria.activites.CreateVisitPlanActivity;
import com.zaldaria.activites.ReleaseBusinessActivity;
import com.zaldaria.activites.ReleaseRewardActivity;
import com.zaldaria.activites.base.BaseActivity;

public class FastAddPopup extends PopupWindow implements View.OnClickListener {

    /**
     * The constructor fills these slots; animateButtons dereferences each one, so every id must
     * exist in popup_fastadd.
     */
    private View[] addButtons = new View[6];
    private BaseActivity activity;

    public FastAddPopup(BaseActivity activity) {
        super();
        this.activity = activity;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setWidth(LayoutParams.MATCH_PARENT);
        // Height comes in pixels from the default display, so the popup spans the screen height
        // while its width matches the parent.
        setHeight(metrics.heightPixels);
        View rootView = activity.getLayoutInflater().inflate(R.layout.popup_fastadd, null);
        setContentView(rootView);
        setFocusable(true);
        setTouchable(true);
        // The close and title views dismiss the popup; the shortcut listeners are attached later,
        // in animateButtons.
        rootView.findViewById(R.id.close_add).setOnClickListener(this);
        rootView.findViewById(R.id.faseadd_title).setOnClickListener(this);
        addButtons[0] = rootView.findViewById(R.id.create_business);
        addButtons[1] = rootView.findViewById(R.id.create_client);
        addButtons[2] = rootView.findViewById(R.id.create_recard);
        addButtons[3] = rootView.findViewById(R.id.create_visitplan);
        addButtons[4] = rootView.findViewById(R.id.release_business);
        addButtons[5] = rootView.findViewById(R.id.release_reward);
    }

    public void animateButtons() {
        for (View i : addButtons) {
            // Listeners are set here, so the shortcuts respond only after a showAsDropDown
            // override has run.
            i.setOnClickListener(this);
            // Scales from 0 to 1 on both axes about the view's centre (0.5 of its own size).
            // Fill-after keeps the full-size end state after the 500 ms run, and overshoot tension
            // 2 makes the view briefly exceed full size.
            Animation a = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            a.setFillAfter(true);
            a.setDuration(500);
            a.setInterpolator(new OvershootInterpolator(2));
            i.startAnimation(a);
        }
    }

    @Override
    public void onClick(View v) {
        // Shortcuts start activities but leave the popup open; only close_add and faseadd_title
        // dismiss it.
        switch (v.getId()) {
            case R.id.close_add:
            case R.id.faseadd_title:
                dismiss();
                break;
            case R.id.create_business:
                activity.startActivity(new Intent(activity, CreateBusinessActivity.class));
                break;
            case R.id.release_business:
                activity.startActivity(new Intent(activity, ReleaseBusinessActivity.class));
                break;
            case R.id.release_reward:
                activity.startActivity(new Intent(activity, ReleaseRewardActivity.class));
                break;
            case R.id.create_client:
                activity.startActivity(new Intent(activity, CreateClientActivity.class));
                break;
            // create_recard opens the visit plan screen without the IS_plan extra, while
            // create_visitplan opens the same screen with IS_plan set to true.
            case R.id.create_recard:
                activity.startActivity(new Intent(activity, CreateVisitPlanActivity.class));
                break;
            case R.id.create_visitplan: {
                Intent intent = new Intent(activity, CreateVisitPlanActivity.class);
                intent.putExtra("IS_plan", true);
                activity.startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Every show re-runs animateButtons, which re-attaches the listeners and restarts the
        // scale-in from zero.
        super.showAsDropDown(anchor);
        animateButtons();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        animateButtons();
    }

}
