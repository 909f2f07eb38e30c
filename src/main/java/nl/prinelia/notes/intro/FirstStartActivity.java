/*
 * Runs the first-start intro: a pager of three slides, driven by a Next/Finish button, back
 * presses and swipes, which all keep currentPage and the button label in step. On the last slide,
 * Next launches FinishFirstStartAction in the lifecycle coroutine scope. Each slide fragment's
 * layout comes from its arguments. The restore slide runs a small question sequence that can open
 * sync setup, migration or the backups settings. Sync setup is started for result through the
 * activity, and a successful result, like a true acceptedTerms preference on resume, sends the
 * user on to the notes screen.
 */
package nl.prinelia.notes.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseActivity;
import base.FinishFirstStartAction;

import databinding.ActivityFirstStartBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import nl.prinelia.notes.R;
import nl.prinelia.notes.migration.MigrationActivity;
import nl.prinelia.notes.notes.main.NotesActivity;
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity;
import nl.prinelia.notes.sync.setup.SyncSetupActivity;
import nl.prinelia.notes.util.views.PageIndicator3;

import preferences.BackupSettings;

import ui.ClickExtensions;

public final class FirstStartActivity extends BaseActivity {
   public static final int START_PAGE = 0;
   /**
    * Assigned in onCreate; every method that touches views relies on it being set there first.
    */
   public ActivityFirstStartBinding binding;
   /**
    * Zero-based pager index from 0 to 2, written by the Next button, back presses and the
    * page-change callback.
    */
   public int currentPage;
   public BackupSettings preferences;

   /**
    * Marks first start as done and opens the notes screen with noteId 0, then finishes so back
    * does not return to the intro.
    */
   public final void openNotes() {
      this.getPrefs().markFirstStartDone();
      Intent intent = new Intent(this, NotesActivity.class);
      intent.putExtra("noteId", 0L);
      intent.setAction("android.intent.action.VIEW");
      // FLAG_ACTIVITY_CLEAR_TOP
      intent.setFlags(67108864);
      this.startActivity(intent);
      this.finish();
   }

   /**
    * The indicator is set one higher than the zero-based page, so page 1 lights indicator 2; page
    * 2 is the last of three slides, so the label becomes Finish.
    */
   public final void updateNextButton() {
      this.binding.pageIndicator.setActiveIndicator(this.currentPage + 1);
      this.binding.button.setText(this.currentPage == 2 ? R.string.finish : R.string.next);
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 3719 is the request code the restore slide uses for SyncSetupActivity, and -1 is
      // RESULT_OK, so only a completed sync setup skips the rest of the intro.
      if (requestCode == 3719 && resultCode == -1) {
         this.openNotes();
      }

   }

   @Override
   public final void onBackPressed() {
      // Back first steps the pager one slide toward the start; only on slide 0 does it fall
      // through to the default behaviour.
      int page = this.currentPage;
      if (page > 0) {
         ViewPager2 viewPager = this.binding.viewPager;
         page--;
         this.currentPage = page;
         viewPager.setCurrentItem(page);
         this.updateNextButton();
         return;
      }
      super.onBackPressed();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Views are looked up one by one, and missingId always holds the id being checked, so the
      // exception below names the first view that is absent.
      View root = this.getLayoutInflater().inflate(R.layout.activity_first_start, null, false);
      int missingId = R.id.button;
      Button button = (Button) ViewBindings.findChildViewById(root, R.id.button);
      if (button != null) {
         missingId = R.id.page_indicator;
         PageIndicator3 pageIndicator = (PageIndicator3) ViewBindings.findChildViewById(root, R.id.page_indicator);
         if (pageIndicator != null) {
            missingId = R.id.view_pager;
            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(root, R.id.view_pager);
            if (viewPager != null) {
               RelativeLayout layout = (RelativeLayout) root;
               this.binding = new ActivityFirstStartBinding(layout, button, pageIndicator, viewPager);
               this.setContentViewWithoutToolbar(layout);
               SlideFragment.SlideFactory factory = SlideFragment.factory;
               // Slide order matters: index 2 is treated as the final slide by updateNextButton
               // and the Next handler.
               List<SlideFragment> slides = CollectionsKt.listOf(new SlideFragment[]{factory.newInstance(R.layout.intro_slide_1), factory.newInstance(R.layout.intro_slide_2), factory.newInstance(R.layout.intro_slide_3)});
               SlidesAdapter adapter = new SlidesAdapter(slides);
               this.binding.viewPager.setAdapter(adapter);
               // Keeps currentPage and the button label correct when the user swipes instead of
               // tapping Next.
               this.binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                  @Override
                  public final void onPageSelected(int position) {
                     currentPage = position;
                     updateNextButton();
                  }
               });
               // The limit is larger than the slide count, so all three slides stay attached and a
               // restore slide's restoreStep is not reset by swiping away and back.
               this.binding.viewPager.setOffscreenPageLimit(5);
               Button nextButton = this.binding.button;
               ClickExtensions.setOnClick(nextButton, it -> {
                  int page = this.currentPage;
                  // On the last slide, finishing is handed to a coroutine; on any other slide,
                  // e.g. page 0, the pager moves to page 1 and the label is refreshed.
                  if (page == 2) {
                     BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FinishFirstStartAction(this, null));
                  } else {
                     ViewPager2 pager = this.binding.viewPager;
                     page++;
                     this.currentPage = page;
                     pager.setCurrentItem(page);
                     this.updateNextButton();
                  }

                  return Unit.INSTANCE;
               });
               return;
            }
         }
      }

      // Reached only when one of the three required views was not found in the inflated layout.
      String resourceName = root.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Checked on every resume, so returning to this screen after the terms were accepted goes
      // straight to the notes.
      if (this.getPrefs().sharedPreferences.getBoolean("acceptedTerms", false)) {
         this.openNotes();
      }

   }

   /**
    * Serves the prebuilt slide list by position; as an inner class it uses the activity's fragment
    * manager and lifecycle.
    */
   public final class SlidesAdapter extends FragmentStateAdapter {
      public final List<SlideFragment> slides;

      public SlidesAdapter(List<SlideFragment> slides) {
         super(FirstStartActivity.this.getSupportFragmentManager(), FirstStartActivity.this.getLifecycle());
         this.slides = slides;
      }

      @Override
      public final Fragment createFragment(int position) {
         return this.slides.get(position);
      }

      @Override
      public final int getItemCount() {
         return this.slides.size();
      }
   }

   /**
    * A single slide whose content is the layout resource passed through its arguments; optional
    * views in that layout turn on the disclaimer links and the restore questions.
    */
   public static final class SlideFragment extends Fragment {
      public static final SlideFragment.SlideFactory factory = new SlideFragment.SlideFactory();
      /**
       * Restore question step: 0 is the summary, and 1, 2 and 3 ask about sync, an old device and
       * a backup.
       */
      public int restoreStep;

      /**
       * Steps outside 0 to 3 leave the title and button text unchanged; the No button is hidden
       * only on the summary step.
       */
      public static final void updateRestoreTexts(SlideFragment fragment, View view) {
         TextView title = (TextView) view.findViewById(R.id.title_restore);
         Button restoreButton = view.findViewById(R.id.button_restore);
         Button restoreNoButton = view.findViewById(R.id.button_restore_no);
         restoreNoButton.setVisibility(fragment.restoreStep > 0 ? View.VISIBLE : View.GONE);
         int step = fragment.restoreStep;
         if (step == 0) {
            title.setText(R.string.intro_restore_data_summary);
            restoreButton.setText(R.string.restore);
         } else if (step == 1) {
            title.setText(R.string.do_you_have_sync);
            restoreButton.setText(R.string.pref_synchronization);
         } else if (step == 2) {
            title.setText(R.string.do_you_have_old_device);
            restoreButton.setText(R.string.migration_assistant);
         } else if (step == 3) {
            title.setText(R.string.do_you_have_backup);
            restoreButton.setText(R.string.backups);
         }
      }

      @Override
      public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Reads the layout id stored by SlideFactory; requireArguments throws if the fragment was
         // built without arguments.
         return inflater.inflate(this.requireArguments().getInt("layoutResource"), container, false);
      }

      @Override
      public final void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
         // Only slides whose layout has a disclaimer view get the links, so the null check skips
         // the others.
         TextView disclaimerView = (TextView) view.findViewById(R.id.disclaimer);
         if (disclaimerView != null) {
            String terms = this.getString(R.string.terms);
            String privacyPolicy = this.getString(R.string.privacy_policy);
            String disclaimer = this.getString(R.string.disclaimer, terms, privacyPolicy);
            SpannableString text = new SpannableString(disclaimer);
            // Each span runs from the first occurrence of the name inside the formatted disclaimer
            // to that index plus its length, e.g. "Terms" found at 7 covers 7 to 12; 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            text.setSpan(new TermsLinkSpan(this), StringsKt.indexOf(disclaimer, terms, 0, false), terms.length() + StringsKt.indexOf(disclaimer, terms, 0, false), 33);
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(disclaimerView.getContext(), R.color.text_link)), StringsKt.indexOf(disclaimer, terms, 0, false), terms.length() + StringsKt.indexOf(disclaimer, terms, 0, false), 33);
            text.setSpan(new PrivacyPolicyLinkSpan(this), StringsKt.indexOf(disclaimer, privacyPolicy, 0, false), privacyPolicy.length() + StringsKt.indexOf(disclaimer, privacyPolicy, 0, false), 33);
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(disclaimerView.getContext(), R.color.text_link)), StringsKt.indexOf(disclaimer, privacyPolicy, 0, false), privacyPolicy.length() + StringsKt.indexOf(disclaimer, privacyPolicy, 0, false), 33);
            disclaimerView.setText(text);
            disclaimerView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight stops a tapped link from leaving a coloured background.
            disclaimerView.setHighlightColor(0);
         }

         Button restoreButton = view.findViewById(R.id.button_restore);
         Button restoreNoButton = view.findViewById(R.id.button_restore_no);
         // The No button is assumed present whenever the restore button is, since both belong to
         // the restore slide.
         if (restoreButton != null) {
            // Each new view restarts the restore questions at the summary step.
            this.restoreStep = 0;

            restoreButton.setOnClickListener(new ClickExtensions.Listener(it -> {
               // Only step 0 changes the step, moving on to the first question; steps 1 to 3 open
               // the matching screen and keep the step.
               int step = this.restoreStep;
               if (step != 0) {
                  if (step != 1) {
                     if (step != 2) {
                        if (step == 3) {
                           Context context = this.requireContext();
                           Intent intent = new Intent(context, SettingsActivity.class);
                           intent.putExtra("viewBackupsSection", true);
                           this.startActivity(intent);
                        }
                     } else {
                        MigrationActivity.Companion companion = MigrationActivity.Companion;
                        Context context = this.requireContext();
                        this.startActivity(new Intent(context, MigrationActivity.class));
                     }
                  } else {
                     Context context = this.requireContext();
                     Intent intent = new Intent(context, SyncSetupActivity.class);
                     // Started through the activity so the result reaches
                     // FirstStartActivity.onActivityResult under request code 3719.
                     this.requireActivity().startActivityForResult(intent, 3719);
                  }
               } else {
                  this.restoreStep = step + 1;
               }

               updateRestoreTexts(this, view);
               return Unit.INSTANCE;
            }));

            // Cycles through the questions 1, 2 and 3; past 3 it wraps to 0, showing the summary
            // again.
            restoreNoButton.setOnClickListener(new ClickExtensions.Listener(it -> {
               this.restoreStep = this.restoreStep + 1;
               if (this.restoreStep > 3) {
                  this.restoreStep = 0;
               }

               updateRestoreTexts(this, view);
               return Unit.INSTANCE;
            }));
         }

      }

      public static final class SlideFactory {
         /**
          * The layout id is kept in the arguments Bundle, so onCreateView can still read it when
          * the framework recreates the fragment.
          */
         public final SlideFragment newInstance(int layoutResource) {
            SlideFragment fragment = new SlideFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("layoutResource", layoutResource);
            fragment.setArguments(arguments);
            return fragment;
         }
      }
   }
}
