/*
 * Shows the first-run introduction as a pager of four slides. Three are feature slides and the
 * last one is a legal slide. Back moves one slide left, and skip jumps straight to the last slide.
 * Done stores that the terms were accepted, opens the main notes screen and closes this one.
 */
package nl.prinelia.notes.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import javax.inject.Inject;

import nl.prinelia.notes.R;
import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.fragments.IntroSlide;
import nl.prinelia.notes.fragments.LegalIntroSlide;
import nl.prinelia.notes.helpers.PreferenceHelper;

public class FirstStartActivity extends AppIntro
{

	@Inject PreferenceHelper prefs;


	//Shows the first start screen. Allows user to start over when the activity is already running.
	public static Intent obtainIntent(@NonNull Context context)
	{
		Intent intent = new Intent(context, FirstStartActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-activity context, and
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance by clearing the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}


	@Override
	public void onBackPressed()
	{
		// On the first slide, back leaves the screen as usual; on any later slide it steps one
		// slide back instead.
		if (pager.getCurrentItem() == 0) {
			super.onBackPressed();
		} else {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection must happen before onDonePressed can run, because that method writes through
		// prefs.
		Dagger.getComponent().inject(this);

		addSlide(IntroSlide.newInstance(R.layout.intro_slide, R.string.slide_welcome_title, R.string.slide_welcome_text, R.drawable.intro_slide_screenshot_1, R.color.blue));
		addSlide(IntroSlide.newInstance(R.layout.intro_slide, R.string.slide_rich_content_title, R.string.slide_rich_content_text, R.drawable.intro_slide_screenshot_2, R.color.slightly_darker_blue));
		addSlide(IntroSlide.newInstance(R.layout.intro_slide, R.string.slide_secure_title, R.string.slide_secure_text, R.drawable.intro_slide_screenshot_3, R.color.blue));
		// The legal slide is added last, so it is the slide that skip lands on.
		addSlide(LegalIntroSlide.newInstance());

		showSkipButton(true);
		setNavBarColor(R.color.darkest_blue);
		setColorTransitionsEnabled(true);
		// A limit of 5 is above the four slides, so every slide page stays in memory while
		// swiping.
		pager.setOffscreenPageLimit(5);
	}


	@Override
	public void onSkipPressed(@NonNull Fragment currentFragment)
	{
		// Skipping goes to the last slide rather than finishing, so the terms still have to be
		// confirmed with done.
		pager.setCurrentItem(fragments.size() - 1, true);
	}


	@Override
	public void onDonePressed(Fragment currentFragment)
	{
		//Remember that the terms were accepted
		prefs.storeAcceptedTerms(true);
		// The terms flag is stored before the notes screen is started.
		startActivity(NotesActivity.obtainIntent(this));
		finish();
	}
}
