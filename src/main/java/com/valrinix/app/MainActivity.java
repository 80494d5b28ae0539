/*
 * Hosts four tabbed sections (magazines, galleries, store and help) and swaps the matching
 * fragment into the main content area. The only state is currentTag, which onClick sets and
 * onSaveInstanceState stores so a recreated activity reopens the same section. showCurrentFragment
 * reads currentTag to disable the active tab and replace the fragment, so the tab views must be
 * looked up before it runs. A welcome dialog is shown on the first launch only.
 */
package com.valrinix.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valrinix.app.fragment.GalleryFragment;
import com.valrinix.app.fragment.HelpFragment;
import com.valrinix.app.fragment.MagazineFragment;
import com.valrinix.app.fragment.StoreFragment;
import com.valrinix.app.fragment.WelcomeDialog;
import com.valrinix.app.util.SharedPreferenceHelper;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private static final String SAVED_TAG = "saved_tag";
    private static final int TAG_MAGAZINE = 1;
    private static final int TAG_GALLERY = 2;
    private static final int TAG_STORE = 3;
    private static final int TAG_HELP = 4;

    /**
     * Galleries are shown when there is no saved state, e.g. on a fresh launch.
     */
    private int currentTag = TAG_GALLERY;

    private View tabIssue;
    private View tabGallery;
    private View tabStore;
    private View tabHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only tablets unlock rotation; on other devices the requested orientation is left as it
        // was.
        if (getResources().getBoolean(R.bool.tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        setContentView(R.layout.activity_main);

        tabIssue = findViewById(R.id.issues);
        tabIssue.setOnClickListener(this);
        tabGallery = findViewById(R.id.galleries);
        tabGallery.setOnClickListener(this);
        tabStore = findViewById(R.id.store);
        tabStore.setOnClickListener(this);
        tabHelp = findViewById(R.id.help);
        tabHelp.setOnClickListener(this);

        if (savedInstanceState != null) {
            // Falls back to the gallery tab if the bundle has no saved tag.
            currentTag = savedInstanceState.getInt(SAVED_TAG, TAG_GALLERY);
        }
        showCurrentFragment();

        if (SharedPreferenceHelper.getShowWelcome(this)) {
            // The flag is cleared before the dialog is shown, so a later recreation of the
            // activity will not show it again.
            SharedPreferenceHelper.rememberShowWelcome(this, false);
            WelcomeDialog.newInstance().show(getSupportFragmentManager(), "WelcomeDialog");
        }
    }

    private void showCurrentFragment() {
        // A disabled view gets no clicks, so tapping the section already on screen does not
        // rebuild its fragment.
        tabIssue.setEnabled(currentTag != TAG_MAGAZINE);
        tabGallery.setEnabled(currentTag != TAG_GALLERY);
        tabStore.setEnabled(currentTag != TAG_STORE);
        tabHelp.setEnabled(currentTag != TAG_HELP);

        Fragment fragment;
        switch (currentTag) {
            case TAG_MAGAZINE:
                fragment = new MagazineFragment();
                break;
            case TAG_GALLERY:
                fragment = new GalleryFragment();
                break;
            case TAG_STORE:
                fragment = new StoreFragment();
                break;
            case TAG_HELP:
                fragment = new HelpFragment();
                break;
            default:
                // Reached only if currentTag holds a value outside 1 to 4, for example a bad int
                // read from the saved bundle.
                throw new IllegalArgumentException("Fragment not found!");
        }
        // A new fragment instance is created on every call, including after a configuration
        // change, and it replaces whatever is in main_content with the slide animation.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left).replace(R.id.main_content, fragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_TAG, currentTag);
    }


    @Override
    public void onClick(View v) {
        // An unknown view id leaves currentTag unchanged, but the current fragment is still
        // replaced with a new instance.
        switch (v.getId()) {
            case R.id.issues:
                currentTag = TAG_MAGAZINE;
                break;
            case R.id.galleries:
                currentTag = TAG_GALLERY;
                break;
            case R.id.store:
                currentTag = TAG_STORE;
                break;
            case R.id.help:
                currentTag = TAG_HELP;
        }
        showCurrentFragment();
    }
}
