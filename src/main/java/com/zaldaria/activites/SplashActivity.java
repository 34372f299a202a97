/*
 * Splash screen that fades in its panel, seeds initial data on first run, and starts chat with a
 * SplashHandler that holds this activity. initAreaInfo subtracts its own run time from
 * minDuration, so 600 ms of seeding leaves 1400 ms. startTime is recorded only after seeding. Both
 * values are package-visible fields left for the handler.
 */
package com.zaldaria.activites;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.db.DataInitializer;

public class SplashActivity extends BaseActivity {

	private RelativeLayout splashPanel;
	long startTime, endTime, minDuration = 2000;
	private Handler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		splashPanel = (RelativeLayout) this.findViewById(R.id.splash_panel);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_input);
		splashPanel.startAnimation(animation);

		this.initAreaInfo();
		this.startTime = System.currentTimeMillis();
		SoukeApplication.getInstance().startChat(handler);
	}

	private void initAreaInfo() {
		long startTime = System.currentTimeMillis();
		long endTime = startTime;
		SharedPreferences prefs = getSharedPreferences("initial_sharedpreferences", MODE_PRIVATE);
		// The flag defaults to true, so seeding runs whenever the preference was never written.
		// This class never writes it.
		if (prefs.getBoolean("initial_key", true)) {
			System.out.println("INIT-----AREAINFO");
			DataInitializer dataIniter = new DataInitializer(this);
			dataIniter.loadInitialData();
			endTime = System.currentTimeMillis();
		}
		this.minDuration = minDuration - (endTime - startTime);
	}
}
