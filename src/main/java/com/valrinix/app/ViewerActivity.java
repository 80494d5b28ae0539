/*
 * Shows a downloaded item's pages in a swipeable pager, with a horizontal preview strip and a
 * share button as an overlay that a tap on the page toggles. The pager and the previews can count
 * positions differently: in portrait one page per item, while in landscape spreads pages 0 and 1
 * stand alone and then each item holds two pages. getPortraitPosition and getLandscapePosition
 * convert between the two, and saved state stores the portrait index so rotating between layouts
 * reopens the same page.
 */
package com.valrinix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrinix.app.adapter.ImageViewPagerAdapter;
import com.valrinix.app.adapter.PreviewAdapter;
import com.valrinix.app.util.WMBHelper;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewerActivity extends FragmentActivity implements PhotoViewAttacher.OnViewTapListener, PreviewAdapter.OnItemClickListener, View.OnClickListener {
    public static final String EXTRA_UNIQUE_ID = "unique_id";
    public static final String EXTRA_OPEN_2D = "open_2d";
    public static final String EXTRA_MAGAZINE_MODE = "magazine_mode";

    private ViewPager pager;
    private RecyclerView galleryView;
    private View btnShare;
    private boolean magazineMode;
    private boolean landscape;
    private ImageViewPagerAdapter adapter;
    private PreviewAdapter previewAdapter;

    public static void startActivity(Context context, String uniqueId, boolean open2D, boolean magazineMode) {
        Intent startIntent = new Intent(context, ViewerActivity.class);
        startIntent.putExtra(EXTRA_UNIQUE_ID, uniqueId);
        startIntent.putExtra(EXTRA_OPEN_2D, open2D);
        startIntent.putExtra(EXTRA_MAGAZINE_MODE, magazineMode);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viwer);
        String uniqueID = getIntent().getStringExtra(EXTRA_UNIQUE_ID);
        boolean open2d = getIntent().getBooleanExtra(EXTRA_OPEN_2D, false);
        magazineMode = getIntent().getBooleanExtra(EXTRA_MAGAZINE_MODE, false);
        // Spreads are used only in magazine mode; galleries always page one image at a time, even
        // on a landscape layout.
        landscape = getResources().getBoolean(R.bool.landscape);
        if (!magazineMode) {
            landscape = false;
        }
        adapter = new ImageViewPagerAdapter(this, uniqueID, landscape, open2d);
        pager = (ViewPager) findViewById(R.id.activity_viewer_container);
        pager.setAdapter(adapter);
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
        // Keeps one page on each side of the current one ready.
        pager.setOffscreenPageLimit(1);

        galleryView = (RecyclerView) findViewById(R.id.preview);
        galleryView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        galleryView.setLayoutManager(linearLayoutManager);
        previewAdapter = new PreviewAdapter(this, uniqueID, magazineMode, open2d);
        previewAdapter.setOnItemClickListener(this);
        galleryView.setAdapter(previewAdapter);

        btnShare = findViewById(R.id.share);
        btnShare.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.close();
        previewAdapter.close();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", getPortraitPosition(landscape));
    }

    /**
     * Converts a spread index to the first portrait page it holds: landscape item 3 becomes page 3
     * * 2 - 2 = 4, and items 0 and 1 keep their index.
     */
    private int getPortraitPosition(boolean landscape) {
        int position = pager.getCurrentItem();
        if (landscape) {
            if (position > 1) {
                position = position * 2 - 2;
            }
        }
        return position;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int position = savedInstanceState.getInt("position");
        position = getLandscapePosition(landscape, position);
        pager.setCurrentItem(position);
    }

    /**
     * The inverse of getPortraitPosition, using integer division: pages 4 and 5 both give 4 / 2 +
     * 1 = 2 + 1 = 3, so both halves of a spread map to the same item.
     */
    private int getLandscapePosition(boolean landscape, int verticalPosition) {
        int position = verticalPosition;
        if (landscape) {
            if (position > 1) {
                position = position / 2 + 1;
            }
        }
        return position;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Each tap flips the overlay, using the preview strip's visibility as the current state.
        changeOverlayVisibility(galleryView.getVisibility() != View.VISIBLE);
    }

    private void changeOverlayVisibility(boolean visible) {
        if (!visible) {
            galleryView.setVisibility(View.GONE);
            galleryView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));
            btnShare.setVisibility(View.GONE);
            btnShare.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_upper));
        } else {
            galleryView.setVisibility(View.VISIBLE);
            galleryView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
            btnShare.setVisibility(View.VISIBLE);
            btnShare.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down_upper));
        }

        int position = getPortraitPosition(landscape);
        // The preview strip counts in spreads whenever magazineMode is set, whatever the pager
        // layout, so the pager position is first taken to portrait pages and then to preview
        // items. For example, landscape pager item 3 gives page 4 and then preview 3.
        position = getLandscapePosition(magazineMode, position);
        galleryView.scrollToPosition(position);
    }

    @Override
    public void onItemClick(int position, boolean secondHalf) {
        if (magazineMode) {
            if (position > 1) {
                // Turns a spread preview and the half that was tapped into a portrait page:
                // preview 3, second half, gives 2 + 1 * 2 + 1 = 5, which the next line turns back
                // to pager item 3 when the layout is landscape.
                position = 2 + (position - 2) * 2 + (secondHalf ? 1 : 0);
            }
        }
        pager.setCurrentItem(getLandscapePosition(landscape, position));
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the overlay; the activity closes only when the overlay
        // is already hidden.
        if (galleryView.getVisibility() == View.VISIBLE) {
            changeOverlayVisibility(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                View view = adapter.getCurrentItem();
                ImageView imageView = (ImageView) view.findViewById(R.id.img);
                Drawable drawable = imageView.getDrawable();
                // Only a drawable that holds a bitmap can be shared; any other drawable shows a
                // failure toast instead.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    WMBHelper.shareImage(this, bitmap);
                } else {
                    Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
