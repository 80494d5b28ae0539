/*
 * Shows a purchase screen for one magazine or gallery: its cover image with buy and cancel
 * buttons. Buying goes through the in-app billing processor, and on success the item is stored in
 * the local database and its download is started or offered. The DownloadItem read from the intent
 * is shared by the click handler, the purchase callback and download(). The BillingProcessor lives
 * from onCreate to onDestroy, and activity results are routed back to it.
 */
package com.valrinix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.valrinix.app.database.DatabaseHelper;
import com.valrinix.app.database.TableGallery;
import com.valrinix.app.database.TableMagazine;
import com.valrinix.app.entity.DownloadItem;
import com.valrinix.app.entity.Gallery;
import com.valrinix.app.entity.Magazine;
import com.valrinix.app.fragment.DownloadMagazineDialog;
import com.valrinix.app.service.DownloadService;
import com.valrinix.app.util.WMBFileHelper;
import com.valrinix.app.util.WMBHelper;
import com.valrinix.app.view.ListenerNetworkView;
import com.valrinix.app.volley.VolleyHelper;

import java.io.File;

public class PurchaseActivity extends FragmentActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {

    private static final String EXTRA_DOWNLOAD_ITEM = "download_item";
    private static final String EXTRA_MAGAZINE = "magazine";
    private static final String EXTRA_GALLERY = "gallery";

    private DownloadItem item;
    private BillingProcessor bp;

    /**
     * Exactly one of magazine or gallery is passed to the private overload and the other is null;
     * onProductPurchased relies on this to decide which table to insert into.
     */
    public static void startActivity(Context context, Magazine magazine) {
        startActivity(context, WMBHelper.buildFrom(magazine), magazine, null);
    }

    public static void startActivity(Context context, Gallery gallery) {
        startActivity(context, WMBHelper.buildFrom(gallery), null, gallery);
    }

    private static void startActivity(Context context, DownloadItem item, Magazine magazine, Gallery gallery) {
        Intent startIntent = new Intent(context, PurchaseActivity.class);
        startIntent.putExtra(EXTRA_DOWNLOAD_ITEM, item);
        startIntent.putExtra(EXTRA_MAGAZINE, magazine);
        startIntent.putExtra(EXTRA_GALLERY, gallery);
        context.startActivity(startIntent);
    }

    private static final String KEY = "YOUR_LICENSE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the billing service the screen closes before the layout or bp is created, which
        // is why onDestroy checks bp for null.
        boolean isAvailable = BillingProcessor.isIabServiceAvailable(this);
        if (!isAvailable) {
            Toast.makeText(this, R.string.no_billing, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_purchase);
        Bundle extras = getIntent().getExtras();
        bp = new BillingProcessor(this, KEY, this);
        item = extras.getParcelable(EXTRA_DOWNLOAD_ITEM);
        if (item == null) {
            Toast.makeText(this, "Failed to open item. Try again.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            findViewById(R.id.buy).setOnClickListener(this);
            findViewById(R.id.cancel).setOnClickListener(this);

            // The spinner stays visible until the image view reports a bitmap change, whether that
            // is the loaded image or the placeholder set for errors.
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
            final ListenerNetworkView imageView = (ListenerNetworkView) findViewById(R.id.image);
            imageView.setErrorImageResId(R.drawable.placeholder);
            imageView.setListener(new ListenerNetworkView.OnImageBitmapListener() {
                @Override
                public void onImageBitmapChanged() {
                    progressBar.setVisibility(View.GONE);
                }
            });
            imageView.setImageUrl(item.getImgUrl(), VolleyHelper.getImageLoader(this));
        }
    }

    @Override
    public void onDestroy() {
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.buy:
                // The product id sent to billing is the item's unique id in lower case, so an id
                // of "Issue12" is bought as "issue12".
                bp.purchase(this, item.getUniqueId().toLowerCase());
                break;
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only the extra that was non-null at launch is inserted, so a gallery purchase writes a
        // TableGallery row and a magazine purchase writes a TableMagazine row.
        Gallery gallery = getIntent().getExtras().getParcelable(EXTRA_GALLERY);
        if (gallery != null) {
            new TableGallery().insert(DatabaseHelper.getInstance(this).getWritableDatabase(), gallery);
        }
        Magazine magazine = getIntent().getExtras().getParcelable(EXTRA_MAGAZINE);
        if (magazine != null) {
            new TableMagazine().insert(DatabaseHelper.getInstance(this).getWritableDatabase(), magazine);
        }
        download();
    }

    /**
     * Picks the download path from the item's URLs and the archives already on disk. If either the
     * 3D or 2D URL is empty, only the 3D archive is checked and, if it is missing, DownloadService
     * fetches the item; the screen closes either way. If both URLs are present and both archives
     * exist, only a toast is shown and the screen stays open. Otherwise the download dialog lets
     * the user continue.
     */
    private void download() {
        File file3d = WMBFileHelper.getArchive(this, item.getUniqueId());
        File file2d = WMBFileHelper.getArchive2D(this, item.getUniqueId());
        if (TextUtils.isEmpty(item.getUrl()) || TextUtils.isEmpty(item.getUrl2D())) {
            if (!file3d.exists()) {
                Toast.makeText(this, R.string.download_started, Toast.LENGTH_SHORT).show();
                DownloadService.downloadItem(this, item);
            } else {
                Toast.makeText(this, R.string.download_already_completed, Toast.LENGTH_SHORT).show();
            }
            finish();
        } else if (file2d.exists() && file3d.exists()) {
            Toast.makeText(this, R.string.download_already_completed, Toast.LENGTH_SHORT).show();
        } else {
            DownloadMagazineDialog.newInstance(item, true).show(getSupportFragmentManager(), "DownloadDialog");
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first; only results it does not handle reach the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
