/*
 * Store screen with horizontal magazine and gallery lists loaded over Volley, plus a top banner
 * and a tablet-only bottom banner that open the purchase screen. Adapters are made in onCreate so
 * they outlive view recreation. onViewCreated queues both requests, and each response handler
 * hides the progress dialog and fills its adapter. Download updates arrive as local broadcasts,
 * registered from attach to detach, and are pushed into both adapters. Pausing hides the dialog
 * and cancels pending requests.
 */
package com.valrinix.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.valrinix.app.PurchaseActivity;
import com.valrinix.app.R;
import com.valrinix.app.adapter.GalleryAdapter;
import com.valrinix.app.adapter.MagazineAdapter;
import com.valrinix.app.entity.DownloadItem;
import com.valrinix.app.entity.GalleryCollection;
import com.valrinix.app.entity.Magazine;
import com.valrinix.app.request.BaseRequest;
import com.valrinix.app.request.GalleryRequest;
import com.valrinix.app.request.MagazineRequest;
import com.valrinix.app.service.DownloadService;
import com.valrinix.app.view.DialogHelper;
import com.valrinix.app.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends ProgressFragment implements
		Response.ErrorListener {

	private RecyclerView magazineView;
	private RecyclerView galleryView;
	private View bannerBottom;
	private NetworkImageView banner;
	private MagazineAdapter magazineAdapter;
	private GalleryAdapter galleryAdapter;

	/**
	 * Runs on each magazine response and replaces both banner click listeners. The top banner
	 * opens the last magazine and the bottom one the first. With three magazines, the top opens
	 * index 2 and the bottom index 0. An empty list leaves both null, so the clicks do nothing.
	 */
	private Response.Listener<List<Magazine>> magazineHandler = new Response.Listener<List<Magazine>>() {
		@Override
		public void onResponse(final List<Magazine> magazines) {
			hideDialog();
			final Magazine firstMagazine = magazines.size() > 0 ? magazines.get(0) : null;
			final Magazine lastMagazine = magazines.size() > 0 ? magazines
					.get(magazines.size() - 1) : null;
			banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastMagazine != null) {
						PurchaseActivity.startActivity(getActivity(),
								lastMagazine);
					}
				}
			});
			bannerBottom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (firstMagazine != null) {
						PurchaseActivity.startActivity(getActivity(), firstMagazine);
					}
				}
			});
			magazineAdapter.setAll(magazines);
		}
	};

	/**
	 * The banner image comes from the gallery response while its click target comes from the
	 * magazine response. The two responses may arrive in either order, and whichever arrives first
	 * hides the progress dialog.
	 */
	private Response.Listener<GalleryCollection> galleryHandler = new Response.Listener<GalleryCollection>() {
		@Override
		public void onResponse(GalleryCollection galleries) {
			hideDialog();
			banner.setImageUrl(galleries.getBannerUrl(),
					VolleyHelper.getImageLoader(getActivity()));
			galleryAdapter.setAll(galleries);
		}
	};

	/**
	 * Hands the same DownloadItem from the broadcast to both adapters unchanged, including when
	 * the extra is absent and the value is null.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadItem downloadItem = intent.getParcelableExtra(DownloadService.EXTRA_DOWNLOAD_ITEM);
			galleryAdapter.setDownloadItem(downloadItem);
			magazineAdapter.setDownloadItem(downloadItem);
		}
	};

	public StoreFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built with empty lists before any view exists, so loadData's item count check reads zero
		// on the first load.
		magazineAdapter = new MagazineAdapter(new ArrayList<Magazine>(),
				getFragmentManager());
		galleryAdapter = new GalleryAdapter(new ArrayList<>(),
				getFragmentManager());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered with the activity on attach and removed in onDetach; the two calls must stay
		// paired so the receiver is neither left registered nor registered twice.
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				receiver,
				new IntentFilter(DownloadService.ACTION_UPDATE));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guarded by isRunning because startService would otherwise start the service just for
		// this. The action sent is the same one the receiver listens for.
		if (DownloadService.isRunning()) {
			Intent intent = new Intent(getActivity(), DownloadService.class);
			intent.setAction(DownloadService.ACTION_UPDATE);
			getActivity().startService(intent);
		}
	}

	@Override
	public void onDetach() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store, container, false);
		bannerBottom = view.findViewById(R.id.bannerBottom);
		// Only on tablets does the bottom banner show, with the banner container laid out side by
		// side in landscape and stacked otherwise. On phones it is gone, so its click listener is
		// never reached.
		if (getResources().getBoolean(R.bool.tablet)) {
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.bannerContainer);
			layout.setOrientation(getResources().getBoolean(R.bool.landscape) ? LinearLayout.HORIZONTAL
					: LinearLayout.VERTICAL);
			bannerBottom.setVisibility(View.VISIBLE);
		} else {
			bannerBottom.setVisibility(View.GONE);
		}
		magazineView = (RecyclerView) view.findViewById(R.id.magzine);
		magazineView.setHasFixedSize(true);
		magazineView.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false));
		magazineView.setAdapter(magazineAdapter);
		galleryView = (RecyclerView) view.findViewById(R.id.gallery);
		galleryView.setHasFixedSize(true);
		galleryView.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false));
		galleryView.setAdapter(galleryAdapter);
		banner = (NetworkImageView) view.findViewById(R.id.banner);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called after onCreateView because loadData reads magazineView's adapter.
		loadData();
	}

	private void loadData() {
		// The progress dialog appears only while the magazine list is empty. When the view is
		// recreated and the kept adapter still holds items, the refresh runs without it.
		if (magazineView.getAdapter().getItemCount() == 0) {
			showProgressDialog();
		}
		RequestQueue queue = VolleyHelper.getQueue(getActivity());
		MagazineRequest magazineRequest = new MagazineRequest(getActivity(),
				magazineHandler, this);
		GalleryRequest galleryRequest = new GalleryRequest(getActivity(),
				galleryHandler, this);
		// Both requests run in parallel and share this fragment as their error listener.
		queue.add(magazineRequest);
		queue.add(galleryRequest);
	}

	@Override
	public void onPause() {
		super.onPause();
		hideDialog();
		// Pending requests are cancelled so no response handler touches views after the fragment
		// leaves the screen.
		VolleyHelper.cancelAll(getActivity(), BaseRequest.class);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The first error cancels the other pending request too, so a failed load shows one error
		// dialog. It uses the error's message, or a generic string when that message is null.
		VolleyHelper.cancelAll(getActivity(), BaseRequest.class);
		hideDialog();
		if (error.getMessage() != null) {
			DialogHelper.showErrorDialog(getActivity(), getFragmentManager(),
					error.getMessage());
		} else {
			DialogHelper.showErrorDialog(getActivity(), getFragmentManager(),
					R.string.error_unknown);
		}
	}
}
