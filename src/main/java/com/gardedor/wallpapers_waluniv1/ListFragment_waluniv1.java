/*
 * Shows a paged grid of wallpapers fetched as JSON from a remote server, with an action-bar
 * spinner that chooses the sort order. Picking a sort entry resets the list and the page counter.
 * When a network is connected it then starts InitialLoadGridView, which fetches the first batch,
 * optionally filtered by a TAG extra on the host activity's intent, and installs a fresh adapter;
 * otherwise the bundled image grid activity opens. Further pages are appended by
 * loadMoreGridView_waluniv1, started either when scrolling settles or when the first batch does
 * not fill the grid. The scroll listener, both tasks and the spinner share isLoading_waluniv1,
 * current_page_waluniv1 and max_pages_waluniv1, which block a new page load while one is pending
 * or once the last page is shown.
 */
package com.gardedor.wallpapers_waluniv1;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardedor.wallpapers_waluniv1.favorites_waluniv1.ImageGridActivity_waluniv1;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment_waluniv1 extends Fragment {

    public interface MyFragInterface {
        public void needsHide();
    }

    // JSON Nodes
    private static final String TAG_SUCCESS_waluniv1 = "success";
    /**
     * Keys read from the server's JSON reply. success must equal 1 for products to be read, and
     * total_page sets the page limit. Each product object needs pid, name and thumburl; a missing
     * key throws and stops parsing of the remaining products, keeping those already added.
     */
    private static final String TAG_PRODUCTS_waluniv1 = "products_waluniv1";
    private static final String TAG_NAME_waluniv1 = "name";
    private static final String TAG_PID= "pid";
    private static final String TAG_THUMBURL_waluniv1 = "thumburl";
    private static final String TAG_TOTAL_PAGE_waluniv1 = "total_page";

    // Parser object
    JSONParser jParser_waluniv1 = new JSONParser();

    // Progress Dialog
    ProgressDialog pDialog_waluniv1;

    // Grid View
    GridView lv_waluniv1;
    View btnLoadMore_waluniv1;

    // Server URLs
    private final String baseurl_waluniv1 = "http://example.com/wallpaperdirectory/";
    /**
     * URL of the latest list request, set by the initial load and reused by load-more while a tag
     * is in effect.
     */
    String list_url_waluniv1;


    /**
     * The tagged endpoint is used when the host intent carries a TAG extra, the other one
     * otherwise; both are queried with GET.
     */
    private String url_all_products_waluniv1 =  baseurl_waluniv1+ "get_all_products.php";
    private String get_tag_products_waluniv1 =  baseurl_waluniv1+ "get_tag_products_waluniv1.php";


    // products JSONArray
    JSONArray products_waluniv1 = null;

    // Grid view items
    ArrayList<HashMap<String, String>> menuItems;
    /**
     * Handed to each new adapter and appended to by both load tasks; item click positions index
     * straight into it.
     */
    ArrayList<Wallpaper_waluniv1> productsList_waluniv1;


    // FOR LOADING MORE...
    boolean isLoading_waluniv1;
    /**
     * Page count from the server's total_page; once current_page_waluniv1 equals it, no further
     * page is requested and the footer is removed.
     */
    int max_pages_waluniv1;
    /**
     * Number of the last page loaded, 0 for the initial batch; each load-more increments it before
     * building its request.
     */
    int current_page_waluniv1=0;
    WallPaperAdapter_waluniv1 adapter_waluniv1;
    String sort_order_waluniv1;
    String tag_waluniv1;

    Spinner spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.layout_listfragment, null);
        lv_waluniv1 = (GridView) v.findViewById(R.id.listView);

        // Retaining the instance keeps this fragment, with its list and paging fields, across
        // activity recreation such as rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // Set up the dropdown list navigation in the action bar.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.actions, R.layout.actionbar_spinner_item_waluniv1);
        // A new spinner is built on each activity creation and installed as the action bar's
        // custom view; its listener also fires for the initial selection, so it starts the first
        // load.
        Spinner spinner = new Spinner(getActivity());
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(itemSelectedListener_waluniv1);
        actionBar.setCustomView(spinner);

        if (getActivity().getActionBar().getCustomView().getVisibility() == View.INVISIBLE) {
            getActivity().getActionBar().getCustomView().setVisibility(View.VISIBLE);
        }

        actionBar.setDisplayShowCustomEnabled(true);


        // Clear memory cache
        ImageLoader.getInstance().clearMemoryCache();

        // Created before the spinner callback or either task can touch it, since all of them clear
        // or fill this list.
        productsList_waluniv1 = new ArrayList<Wallpaper_waluniv1>();

        // Footer inflated once here and passed to the adapter while more pages remain.
        btnLoadMore_waluniv1 = View.inflate(getActivity(), R.layout.footerview_waluniv1, null);

        // AD BANNER
        if (getResources().getString(R.string.ad_visibility_waluniv1).equals("0")) {
            // The banner loads only when the ad_visibility_waluniv1 resource string is "0", and
            // the AdView is looked up in the activity's layout, not this fragment's.
            AdView mAdView = (AdView) getActivity().findViewById(R.id.adView_waluniv1);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

        // SCROLLING SETTINGS FOR GRID VIEW //
        lv_waluniv1.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Visible item count from the latest onScroll, used to ignore idle events while the
            // grid shows nothing.
            private int currentVisibleItemCount_waluniv1;
            private int currentScrollState_waluniv1;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                this.currentVisibleItemCount_waluniv1 = visibleItemCount;

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState_waluniv1 = scrollState;
                this.isScrollCompleted_waluniv1();
            }

            // Runs on every scroll-state change and starts a page load when scrolling has stopped
            // with items showing, no load pending and pages left. It does not check the scroll
            // position, so any stop can start a load. The flag is set before the page check, so
            // when all pages are shown it stays set until the spinner resets it.
            private void isScrollCompleted_waluniv1() {

                if(currentVisibleItemCount_waluniv1 >0
                        && this.currentScrollState_waluniv1 == SCROLL_STATE_IDLE){
                    if (!isLoading_waluniv1) {
                        isLoading_waluniv1 = true;

                        if (max_pages_waluniv1 != current_page_waluniv1)  {
                            new loadMoreGridView_waluniv1().execute();
                        } else {
                            Log.v("INFO", "Not loading more items because everything is already showing");
                        }
                    }

                }
            }


        });//  END OF SCROLL LISTENER



        // LISTVIEW OPEN DETAIL FRAGMENT //
        lv_waluniv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes productsList_waluniv1 to get the product id passed
                // on to the detail view.
                String pid_waluniv1 = productsList_waluniv1.get(position).getPid_waluniv1();


                // When MainActivity_waluniv1.getPane_waluniv1() is true, the list is hidden and a
                // new detail fragment is added with the pid under TAG_PID; the back-stack entry
                // lets Back undo both steps. Otherwise the detail fragment already in the layout
                // is updated in place.
                if (MainActivity_waluniv1.getPane_waluniv1()) {
                    DetailFragment_waluniv1 detailFragment = new DetailFragment_waluniv1();

                    // Looked up by tag rather than through this, so the list must have been added
                    // under the tag ListFragment.
                    Fragment fragment = getFragmentManager().findFragmentByTag("ListFragment");


                    Bundle args = new Bundle();
                    args.putString("TAG_PID", pid_waluniv1);
                    detailFragment.setArguments(args);

                    FragmentTransaction fts = getActivity().getFragmentManager().beginTransaction();

                    fts.setCustomAnimations(R.animator.fadein_waluniv1, R.animator.fadeout_waluniv1, R.animator.fadein_waluniv1, R.animator.fadeout_waluniv1);
                    fts.hide(fragment);
                    fts.add(R.id.phone_container_waluniv1, detailFragment);
                    fts.addToBackStack(null);
                    fts.commit();


                } else {
                    // get fragment manager so we can interface with the fragment.
                    DetailFragment_waluniv1 fragment = (DetailFragment_waluniv1) getFragmentManager().findFragmentById(R.id.detail_fragment_waluniv1);
                    fragment.updateDetail_waluniv1(pid_waluniv1);

                }


            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The check uses the tagged fragment's isVisible, so the spinner is restored only when the
        // list is shown again, such as after Back pops the detail fragment.
        Fragment fragment = getFragmentManager().findFragmentByTag("ListFragment");
        if(fragment != null && fragment.isVisible()) {
            //fragment just became visible
            Log.d("STATE", "Just became visible!");

            getActivity().getActionBar().getCustomView().setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        }

    }


    /**
     * Converts dp to whole pixels with the display density. For 10 dp at density 1.5,
     * applyDimension gives 15.0 and the result is 15; fractions are truncated, so 3 dp at density
     * 1.5 gives 4.
     */
    public static int convertDpToPixels(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Returns whether view v overlaps rect after rect is moved down by the grid's vertical scroll;
     * when partOfViewMustbeVisible is false, the grid's top offset is also subtracted. For
     * example, scrollY 100, rect 0..500 and grid top 50 give 100..600, or 50..550 with the flag
     * false. A child spanning 560..700 overlaps only the first.
     */
    public static boolean isInVisible(final GridView parent, final View v, final Rect rect, boolean partOfViewMustbeVisible) {
        int mTop = parent.getScrollY() + rect.top;
        int mBottom = parent.getScrollY() + rect.bottom;
        if (!partOfViewMustbeVisible) {
            mTop = mTop - parent.getTop();
            mBottom = mBottom - parent.getTop();
        }

        Rect mRect = new Rect(rect);
        mRect.top = mTop;
        mRect.bottom = mBottom;

        Rect vRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

        return Rect.intersects(vRect, mRect);
    }



    private AdapterView.OnItemSelectedListener itemSelectedListener_waluniv1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            Log.v("Selected: ", Integer.toString(position));

            // Positions 0 to 3 map to the sort keys sent as the order parameter; any other
            // position keeps the previous order.
            if (position == 0) {
                sort_order_waluniv1 =  "popular";
            } else if (position == 1) {
                sort_order_waluniv1 =  "latest";
            } else if (position == 2) {
                sort_order_waluniv1 =  "oldest";
            } else if (position == 3) {
                sort_order_waluniv1 =  "alphabet";
            }

            // Everything the previous order loaded is dropped and paging restarts, so the new
            // order starts from its first batch and scrolling can trigger loads again.
            productsList_waluniv1.clear();
            if (adapter_waluniv1 != null) {
                adapter_waluniv1.clear();
            }
            current_page_waluniv1 = 0;
            isLoading_waluniv1 = false;

            ConnectivityManager connMgr = (ConnectivityManager)
                    getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only a connected active network starts the fetch; the return keeps the offline
            // activity from also opening.
            NetworkInfo networkInfo_waluniv1 = connMgr.getActiveNetworkInfo();
            if (networkInfo_waluniv1 != null && networkInfo_waluniv1.isConnected()) {
                new InitialLoadGridView().execute();
                return;
            }

            Intent resultIntent = new Intent(getActivity(), ImageGridActivity_waluniv1.class);
            // Without a connected network the bundled grid opens instead, also on the selection the
            // spinner fires when it is first attached.
            startActivity(resultIntent);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };





    /**
     * Background Async Task to Load all product by making HTTP Request
     * */
    private class InitialLoadGridView extends AsyncTask<Void, Void, Void> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("order", sort_order_waluniv1));

            // FOR TAG FEATURE
            try {
                // The catch covers an intent without extras, where getExtras returns null;
                // tag_waluniv1 then keeps its previous value, which is null unless set earlier.
                Intent i = getActivity().getIntent();
                Bundle b = i.getExtras();
                tag_waluniv1 = b.getString("TAG");
            } catch (Exception e) {
                // no tag passed in the intent
            }

            // The tag picks the tag endpoint and is sent as a parameter; the chosen URL stays in
            // list_url_waluniv1 for later pages.
            if (tag_waluniv1 != null) {
                list_url_waluniv1 = get_tag_products_waluniv1;
                params.add(new BasicNameValuePair("tag_waluniv1", tag_waluniv1));
            } else {
                list_url_waluniv1 = url_all_products_waluniv1;
            }

            // getting JSON string from URL
            JSONObject json = jParser_waluniv1.makeHttpRequest(list_url_waluniv1,
                    "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());

            // total_page is read before the success check, so a reply without it throws, skips
            // product parsing and leaves max_pages_waluniv1 at its old value.
            try {
                // Checking for SUCCESS TAG
                int success_waluniv1 = json.getInt(TAG_SUCCESS_waluniv1);

                //*** GET TOTAL PAGE NUMBERS  **//
                max_pages_waluniv1 = json.getInt(TAG_TOTAL_PAGE_waluniv1);

                if (success_waluniv1 == 1) {
                    // products found
                    // Getting Array of products
                    products_waluniv1 = json.getJSONArray(TAG_PRODUCTS_waluniv1);

                    // looping through All products
                    for (int i = 0; i < products_waluniv1.length(); i++) {
                        JSONObject c = products_waluniv1.getJSONObject(i);

                        // Storing each json item in variable
                        String pid = c.getString(TAG_PID);
                        String name_waluniv1 = c.getString(TAG_NAME_waluniv1);
                        String thumburl_waluniv1 = c.getString(TAG_THUMBURL_waluniv1);

                        // creating new wallpaper
                        Wallpaper_waluniv1 wall = new Wallpaper_waluniv1(name_waluniv1, thumburl_waluniv1, pid);

                        // adding wallpaper to list
                        productsList_waluniv1.add(wall);

                    }


                } else {
                    // no products found

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is rebuilt on the UI thread after the list has been filled in the
            // background. The page counter is reset here, and the footer is shown unless the
            // server reported zero pages.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                        adapter_waluniv1 = new WallPaperAdapter_waluniv1(getActivity(), productsList_waluniv1);
                        lv_waluniv1.setAdapter(adapter_waluniv1);


                    /** UPDATE THE CORRECT PAGE NUMBER  */
                    current_page_waluniv1 = 0;  // RESET TO 0, SO IT INCREMENTS BACK TO 1 ON loadMore

                    // IF FOR IS REACHES END OF LIST
                    if (current_page_waluniv1 == max_pages_waluniv1) {
                        adapter_waluniv1.RemoveFooterView_waluniv1();

                    } else {
                        // SET FOOTER VIEW //
                        adapter_waluniv1.setFooterView_waluniv1(btnLoadMore_waluniv1);

                    }
                }
            });

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(Void result) {
            // dismiss the dialog after getting all products
            if (pDialog_waluniv1 != null) {
                if (pDialog_waluniv1.isShowing()) {
                    pDialog_waluniv1.dismiss();
                }

            }


            // CHECK FOR EMPTY SPACE BELOW THE LAST ITEM
            lv_waluniv1.post(new Runnable() {

                @Override
                public void run() {
                    // Detects a grid too short to fill its height: the last item is visible (an empty grid has none) and
                    // its bottom is within the grid, so no scroll event would ever trigger a
                    // further load.
                    if (lv_waluniv1.getChildCount() > 0 && lv_waluniv1.getLastVisiblePosition() == lv_waluniv1.getAdapter().getCount() -1 &&
                            lv_waluniv1.getChildAt(lv_waluniv1.getChildCount() -1).getBottom() <= lv_waluniv1.getHeight()) {

                        // BOTTOM REACHED
                        if (!isLoading_waluniv1) {
                            isLoading_waluniv1 = true;

                            // Same guard as the scroll listener: one load at a time, and none once
                            // every page is in.
                            if (max_pages_waluniv1 != current_page_waluniv1)  {
                                Log.v("INFO", "Last Item Visible and more available so loading more");
                                new loadMoreGridView_waluniv1().execute();
                            } else {
                                Log.v("INFO", "Already showing max pages");
                            }
                        }


                    } else {
                        Log.v("INFO", "Last Item Not Visible, not loading more");
                    }

                }
            });

        }

    }



    /**
     * Background Async Task to Load the next page of products by making HTTP Request
     * */
    private class loadMoreGridView_waluniv1 extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            // Increment page on every loadMore
            current_page_waluniv1++;

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The counter was incremented just before, so after an initial load the first call
            // requests page 1. With total_page 3, the third call requests page 3, which equals the
            // maximum, removing the footer and ending further loads.
            params.add(new BasicNameValuePair("page", Integer.toString(current_page_waluniv1)));
            params.add(new BasicNameValuePair("order", sort_order_waluniv1));

            // With a tag, list_url_waluniv1 keeps the tag endpoint set by the initial load;
            // without one, it is set to the all-products URL.
            if (tag_waluniv1 != null) {
                params.add(new BasicNameValuePair("tag_waluniv1", tag_waluniv1));
            } else {
                list_url_waluniv1 = url_all_products_waluniv1;
            }

            // getting JSON string from URL
            JSONObject json = jParser_waluniv1.makeHttpRequest(list_url_waluniv1,
                    "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success_waluniv1 = json.getInt(TAG_SUCCESS_waluniv1);

                // Items are appended after the existing ones. A success other than 1, or a parse
                // error, adds nothing, but the page counter stays advanced.
                if (success_waluniv1 == 1) {
                    // products found
                    // Getting Array of products
                    products_waluniv1 = json.getJSONArray(TAG_PRODUCTS_waluniv1);

                    // looping through All products
                    for (int i = 0; i < products_waluniv1.length(); i++) {
                        JSONObject c = products_waluniv1.getJSONObject(i);

                        // Storing each json item in variable
                        String pid = c.getString(TAG_PID);
                        String name_waluniv1 = c.getString(TAG_NAME_waluniv1);
                        String thumburl_waluniv1 = c.getString(TAG_THUMBURL_waluniv1);

                        // creating new wallpaper
                        Wallpaper_waluniv1 wall = new Wallpaper_waluniv1(name_waluniv1, thumburl_waluniv1, pid);

                        // adding wallpaper to list
                        productsList_waluniv1.add(wall);

                    }


                } else {
                    // no products found, maybe finished here.

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    // Tells the adapter about the items appended to productsList_waluniv1 in the
                    // background.
                    adapter_waluniv1.notifyDataSetChanged();


                    // IF END REACHED, REMOVE FOOTER
                    if (current_page_waluniv1 == max_pages_waluniv1) {
                        adapter_waluniv1.RemoveFooterView_waluniv1();
                    } else {
                        adapter_waluniv1.setFooterView_waluniv1(btnLoadMore_waluniv1);
                    }

                }
            });

            return null;
        }

        /**
         * After completing background task reset the loading flag
         * **/
        protected void onPostExecute(Void result) {
            // Clearing the flag lets the next idle scroll start another page; InitialLoadGridView
            // does not clear it, and the spinner resets it before each initial load.
            isLoading_waluniv1 = false;

        }

    }


}
