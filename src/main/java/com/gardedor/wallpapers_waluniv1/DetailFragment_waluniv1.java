/*
 * Shows the details of one wallpaper chosen by a product id from the fragment arguments.
 * GetProductDetails fetches the product JSON, copies its image into a fixed tmp.jpg under
 * AppConstant.FileDirectory, then fills the text views, tag grid, image and action bar on the UI
 * thread. The Uri of that file is shared state: the set, edit, save, share and zoom actions each
 * check it for null first and show an error toast when it is missing. Set, edit and save also
 * start addDownload_waluniv1, which reports a download for the same pid. updateDetail_waluniv1
 * reads the inflated view, so it can only run once onCreateView has assigned it.
 */
package com.gardedor.wallpapers_waluniv1;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.gardedor.wallpapers_waluniv1.ads_waluniv1.ShowAds_waluniv1;
import com.gardedor.wallpapers_waluniv1.editor_waluniv1.EditorActivity_waluniv1;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.AppConstant;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.ExpandableHeightGridView;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment_waluniv1 extends Fragment{
    View view_waluniv1;
    /**
     * Uri of the downloaded tmp.jpg. It is reset to null at the start of each fetch and set again
     * only after a complete copy, so every action handler treats non-null as "image ready".
     */
    Uri  wallpaper_waluniv1;
    String filepath;
    ImageView imageView_waluniv1;
    ExpandableHeightGridView mylistview_waluniv1;
    /**
     * Trimmed tags of the current product, in the same order as the grid adapter, so the grid
     * click listener can index them by position.
     */
    String[] stringArray_waluniv1;

    // Progress Dialog
    private ProgressDialog pDialog_waluniv1;
    TextView textDetail;
    /**
     * Image URL from the last fetch; onDestroy also uses it as the key to evict from the image
     * loader's memory cache.
     */
    String url;
    private final String baseurl_waluniv1 = "http://example.com/wallpaperdirectory/";
    private final String url_product_details = baseurl_waluniv1+"get_product_details.php";
    private final String url_download_product = baseurl_waluniv1+"add_download.php";
    private static final String TAG_TAGS_waluniv1 = "tags";
    private static final String TAG_NAME_waluniv1 = "name";
    private static final String TAG_DESCRIPTION_waluniv1 = "description";
    private static final String TAG_CREATED_waluniv1 = "created_at";
    private static final String TAG_DOWNLOADS_waluniv1 = "downloads";
    // JSON Node names
    private static final String TAG_URL = "url";
    private static final String TAG_SUCCESS_waluniv1 = "success";
    private static final String TAG_PRODUCT_waluniv1 = "product";
    private static final String TAG_PID = "pid";
    ScrollView scrollView;
    JSONParser jsonParser_waluniv1 = new JSONParser();
    /**
     * Product id sent to both endpoints and used in the saved file name.
     */
    String pid;
    /**
     * Code of the action tapped while no image was ready: 1 set, 2 edit, 3 save, 4 share, 5 zoom.
     */
    Integer postaction_waluniv1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view_waluniv1 = inflater.inflate(R.layout.layout_detailfragment_waluniv1, null);

        // Without arguments the empty placeholder is shown and nothing is loaded; otherwise
        // loading starts for the string under "TAG_PID".
        Bundle bundle = getArguments();
        if (bundle == null) {
            LinearLayout linearLayout = (LinearLayout) view_waluniv1.findViewById(R.id.empty_waluniv1);
            linearLayout.setVisibility(View.VISIBLE);
        }else {
            updateDetail_waluniv1(bundle.getString("TAG_PID"));
        }

        // When MainActivity_waluniv1.getPane_waluniv1() returns true, the action bar's custom view
        // is hidden.
        if(MainActivity_waluniv1.getPane_waluniv1()){
            getActivity().getActionBar().getCustomView().setVisibility(View.INVISIBLE);
        }

        // Assigned after the task has started, but the task only touches the image view in code
        // posted to the UI thread, which cannot run until this method returns.
        imageView_waluniv1 = (ImageView) view_waluniv1.findViewById(R.id.image_view_waluniv1);
        return view_waluniv1;
    }

    /**
     * Each call starts a new fetch, and all fetches write the same fields. It reads view_waluniv1,
     * so calling it before onCreateView would fail.
     */
    public void updateDetail_waluniv1(String pid) {
        this.pid = pid;
        // loading product details in background thread
        new GetProductDetails().execute();
        LinearLayout linearLayout = (LinearLayout) view_waluniv1.findViewById(R.id.empty_waluniv1);
        linearLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the zoom item.
        this.setHasOptionsMenu(true);

        // The download is reported as soon as the set dialog opens, whichever choice the user then
        // makes or if the dialog is cancelled.
        view_waluniv1.findViewById(R.id.setbutton_waluniv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wallpaper_waluniv1 != null){
                    setWallpaper_waluniv1();
                    new addDownload_waluniv1().execute();
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.error_waluniv1),Toast.LENGTH_SHORT).show();
                    postaction_waluniv1 = 1;
                }
            }
        });

        // Opens the editor with the file Uri and reports a download; with no image ready it only
        // records code 2.
        view_waluniv1.findViewById(R.id.editbutton_waluniv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wallpaper_waluniv1 != null){
                    edit();
                    new addDownload_waluniv1().execute();
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.error_waluniv1),Toast.LENGTH_SHORT).show();
                    postaction_waluniv1 = 2;
                }
            }
        });
        // Copies the image to a per-product file and reports a download; with no image ready it
        // only records code 3.
        view_waluniv1.findViewById(R.id.savebutton_waluniv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wallpaper_waluniv1 != null){
                    saveToSD_waluniv1();
                    new addDownload_waluniv1().execute();
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.error_waluniv1),Toast.LENGTH_SHORT).show();
                    postaction_waluniv1 = 3;
                }
            }

        });

        // Sharing does not report a download, unlike set, edit and save.
        view_waluniv1.findViewById(R.id.sharebutton_waluniv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wallpaper_waluniv1 != null){
                    share_waluniv1();
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.error_waluniv1),Toast.LENGTH_SHORT).show();
                    postaction_waluniv1 = 4;
                }

            }
        });

        // The banner ad is requested only when this string resource equals "0". The AdView is
        // looked up in the activity, not in this fragment's view.
        String ad_visibility = getResources().getString(R.string.ad_visibility_waluniv1);
        if(ad_visibility.equals("0")) {
            AdView mAdView = (AdView) getActivity().findViewById(R.id.adView2_waluniv1);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_fragment_waluniv1, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Returns true in both branches, so the zoom press counts as handled even when only
            // the error toast is shown.
            case R.id.zoom_wallpaper_waluniv1:
                if(wallpaper_waluniv1 != null){
                    open_waluniv1();
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.error_waluniv1),Toast.LENGTH_SHORT).show();
                    postaction_waluniv1 = 5;
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Background Async Task to Get complete product details
     */
    class GetProductDetails extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            pDialog_waluniv1 = new ProgressDialog(getActivity());
            pDialog_waluniv1.setMessage(getResources().getString(R.string.wait_waluniv1));
            pDialog_waluniv1.setIndeterminate(false);
            pDialog_waluniv1.setCancelable(false);
            pDialog_waluniv1.show();
        }

        /**
         * Getting product details in background thread
         */
        protected String doInBackground(String... params) {

            try {

                // Building Parameters
                List<NameValuePair> params_waluniv1 = new ArrayList<NameValuePair>();
                // The pid is sent as a GET query parameter.
                params_waluniv1.add(new BasicNameValuePair("pid", pid));
                // getting product details by making HTTP request
                // Note that product details url will use GET request
                JSONObject json = jsonParser_waluniv1.makeHttpRequest(
                        url_product_details, "GET", params_waluniv1);

                Log.d("Single Product Details", json.toString());

                // json success tag
                // check for success tag
                int success;
                // Only a success value of 1 leads to any UI update; any other value leaves the
                // screen as it was, and the dialog is still dismissed.
                success = json.getInt(TAG_SUCCESS_waluniv1);
                if (success == 1) {
                    // successfully received product details
                    JSONArray productObj = json
                            .getJSONArray(TAG_PRODUCT_waluniv1); // JSON Array

                    // get first product object from JSON Array
                    final JSONObject product_waluniv1 = productObj.getJSONObject(0);

                    url = product_waluniv1.getString(TAG_URL);
                    // Cleared before downloading, so a failed copy leaves every action showing the
                    // error toast instead of using an older image.
                    wallpaper_waluniv1 = null;
                    try
                    {
                        URL url_image = new URL(url);
                        InputStream input = url_image.openStream();
                        try
                        {
                            File storagePath = new File(AppConstant.FileDirectory);
                            if(!storagePath.exists()){
                                storagePath.mkdirs();
                            }
                            // Every product is written to the same tmp.jpg, so a new fetch
                            // overwrites the file that any earlier Uri points to.
                            File imgFile = new File(storagePath, "tmp.jpg");
                            OutputStream output = new FileOutputStream (imgFile);
                            try
                            {
                                byte[] buffer = new byte[2048];
                                int bytesRead = 0;
                                // read returns -1 at end of stream, which ends the loop. The Uri
                                // is set only after the whole stream has been written without an
                                // exception.
                                while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0)
                                {
                                    output.write(buffer, 0, bytesRead);
                                }
                                wallpaper_waluniv1 = Uri.fromFile(imgFile);
                            }
                            finally
                            {
                                // Closing in finally releases the file even when writing fails
                                // part way.
                                output.close();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // The network stream is closed whether or not the file copy succeeded.
                            input.close();
                        }

                    }
                    catch (Exception e)
                    {
                        // A malformed URL or a failure to open the stream lands here:
                        // wallpaper_waluniv1 stays null, but the text fields below are still
                        // filled.
                        e.printStackTrace();
                    }

                    // display product data in UI from background thread
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                url = product_waluniv1.getString(TAG_URL);
                                String desc = product_waluniv1.getString(TAG_DESCRIPTION_waluniv1);
                                String name = product_waluniv1.getString(TAG_NAME_waluniv1);
                                String tags = product_waluniv1.getString(TAG_TAGS_waluniv1);
                                String downloads =  product_waluniv1.getString(TAG_DOWNLOADS_waluniv1);
                                String created_at =  product_waluniv1.getString(TAG_CREATED_waluniv1);
                                // The tags are split on commas and trimmed, so "sky, night ,blue"
                                // becomes ["sky","night","blue"]. An empty tags string gives one
                                // empty tag.
                                stringArray_waluniv1 = tags.split(",");
                                //remove space from tagslist
                                for (int i=0; i < stringArray_waluniv1.length; i++)
                                {
                                    stringArray_waluniv1[i] = stringArray_waluniv1[i].trim();
                                }
                                // The grid is looked up among the activity's views; onPostExecute
                                // adds its click listener only if this lookup set the field.
                                mylistview_waluniv1=(ExpandableHeightGridView) getActivity().findViewById(R.id.listViewTags_waluniv1);
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.tag_gridview_item_waluniv1, R.id.tagbutton, stringArray_waluniv1);
                                mylistview_waluniv1.setAdapter(adapter);
                                imageView_waluniv1.setImageURI(null); // every download is tmp.jpg: an equal Uri would not reload
                                imageView_waluniv1.setImageURI(wallpaper_waluniv1);
                                TextView textDescription = (TextView) getActivity().findViewById(R.id.wallpaper_description_waluniv1);
                                textDescription.setText(desc);
                                TextView textName = (TextView) getActivity().findViewById(R.id.wallpaper_name_waluniv1);
                                textName.setText(name);
                                TextView textDownloads = (TextView) getActivity().findViewById(R.id.wallpaper_downloads_waluniv1);
                                textDownloads.setText(downloads);
                                TextView textAdded = (TextView) getActivity().findViewById(R.id.wallpaper_added_waluniv1);
                                textAdded.setText(created_at);

                                // The resolution comes from the drawable's intrinsic width and
                                // height, joined as width, " x ", height. If the download failed,
                                // setImageURI(null) leaves no drawable, so a toast is shown and
                                // the resolution is left empty.
                                Drawable drawable = imageView_waluniv1.getDrawable();
                                String resolution = "";
                                if (drawable != null) {
                                    Integer height = drawable.getIntrinsicHeight();
                                    Integer width = drawable.getIntrinsicWidth();
                                    resolution =Integer.toString(width)+" x "+Integer.toString(height);
                                } else {
                                    Toast.makeText(getActivity(),getResources().getString(R.string.error_waluniv1),Toast.LENGTH_SHORT).show();
                                }
                                TextView textRes = (TextView) getActivity().findViewById(R.id.wallpaper_resolution_waluniv1);
                                textRes.setText(resolution);

                                // The action bar title becomes the product name, with a fixed
                                // subtitle from the resources.
                                ActionBar actionBar = getActivity().getActionBar();
                                actionBar.setDisplayShowTitleEnabled(true);
                                actionBar.setTitle(name);
                                actionBar.setSubtitle(getResources().getString(R.string.actionbar_subtitle_waluniv1));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // product with pid not found

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once got all details

            pDialog_waluniv1.dismiss();

            // Both this method and the runnable run on the UI thread. The null checks skip the
            // listener when the fetch failed or the product was not found, because then the grid
            // and tags were never set.
            if(mylistview_waluniv1 != null && stringArray_waluniv1 != null){
                mylistview_waluniv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the same array the adapter was built from, so it
                        // selects the tapped tag.
                        String tag = stringArray_waluniv1[position];
                        Intent intent = new Intent(getActivity(), MainActivity_waluniv1.class);
                        try{
                            // MainActivity_waluniv1 is started with the tag under "TAG"; if
                            // starting fails, a toast shows the failure text followed by the tag.
                            intent.putExtra("TAG", tag);
                            startActivity(intent);
                        }catch(Exception e){
                            Toast.makeText(getActivity(), getResources().getString(R.string.tag_open_failed_waluniv1)+tag, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // The grid is expanded only after a successful load.
                mylistview_waluniv1.setExpanded(true);
            }

        }
    }

    /**
     * Shows the text of the tapped view as a toast; the cast requires that view to be a Button.
     */
    public void onClick(View v) {
        String val=((Button)v).getText().toString();
        Toast.makeText(getActivity(),val, Toast.LENGTH_SHORT).show();
    }

    /**
     * The positive button sets the wallpaper directly. The negative button offers other apps
     * through an ACTION_ATTACH_DATA chooser with the file Uri and request code 200.
     */
    public void setWallpaper_waluniv1() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setMessage(getResources().getString(R.string.set_with_waluniv1))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.set_with_positive_waluniv1),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getActivity().getApplicationContext());
                        try {
                            // The wallpaper is the bitmap currently shown in the image view, not
                            // the file. The cast assumes the drawable is a BitmapDrawable.
                            myWallpaperManager.setBitmap(((BitmapDrawable) imageView_waluniv1.getDrawable()).getBitmap());
                            Toast.makeText(getActivity(),getResources().getString(R.string.set_success_waluniv1),Toast.LENGTH_SHORT).show();

                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.v("ERROR","Wallpaper not set");
                            Toast.makeText(getActivity(),getResources().getString(R.string.error_waluniv1),Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.set_with_negative_waluniv1),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Any exception from building or starting the chooser is swallowed without
                        // feedback.
                        try {
                            if (wallpaper_waluniv1 != null) {
                                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                attachIntent.setDataAndType(wallpaper_waluniv1, "image/jpg");
                                attachIntent.putExtra("mimeType", "image/jpg");
                                startActivityForResult(Intent.createChooser(attachIntent, getResources().getString(R.string.set_as_waluniv1)), 200);
                            }
                        }catch (Exception e){
                        }
                    }
                }
                );

        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void saveToSD_waluniv1() {
        // The name is built from the pid, e.g. pid 42 gives FileDirectory/42_original.jpg, so
        // saving the same product again overwrites that file.
        String filename = AppConstant.FileDirectory+File.separator+pid+"_"+"original.jpg";
        InputStream inStream = null;
        OutputStream outStream = null;
        int bytesRead;
        byte[] buffer = new byte[1024];
        try {
            File storagePath = new File(AppConstant.FileDirectory);
            if (!storagePath.exists()) {
                storagePath.mkdirs();
            }
            // The temporary file is read through the content resolver, which accepts the file Uri
            // produced by the fetch.
            inStream  =  getActivity().getContentResolver().openInputStream(wallpaper_waluniv1);
            outStream = new FileOutputStream(filename);
            while((bytesRead = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, Math.max(0, bytesRead));
            }
            // Reached only after the whole copy loop completes; any exception above shows the
            // error toast instead.
            Toast.makeText(getActivity(),getResources().getString(R.string.download_success_waluniv1),Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex)
        {
            Toast.makeText(getActivity(),getResources().getString(R.string.error_waluniv1),Toast.LENGTH_SHORT).show();
        }
        finally {
            // Each stream is closed in its own try, so a failing close of one still lets the other
            // close.
            if(inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reads until read returns -1 and returns every byte in order; an empty stream gives an empty
     * array. The caller keeps ownership of the stream, which is not closed here.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        // we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }

        // and then we can return your byte array.
        return outputStream.toByteArray();
    }

    /**
     * Passes the file Uri as the parcelable extra "BitmapImage", then shows an ad. A failure in
     * either step is ignored silently.
     */
    public void edit(){
        Intent intent = new Intent(getActivity(), EditorActivity_waluniv1.class);
        try {
            intent.putExtra("BitmapImage", wallpaper_waluniv1);
            startActivity(intent);
            ShowAds_waluniv1.showWHAds(getActivity().getBaseContext(),getActivity());
        }
        catch (Exception e){}
    }

    /**
     * Sends the file Uri as EXTRA_STREAM with type image/jpeg through a chooser, so the user picks
     * the receiving app.
     */
    public void share_waluniv1(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, wallpaper_waluniv1);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_waluniv1)));
    }

    /**
     * Opens the file in an external viewer with ACTION_VIEW, then shows an ad.
     */
    public void open_waluniv1(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(wallpaper_waluniv1, "image/jpeg");
        startActivity(intent);
        ShowAds_waluniv1.showWHAds(getActivity().getBaseContext(),getActivity());
    }

    /**
     * Evicts cached entries for the last fetched URL from the image loader's memory cache; any
     * exception from this is ignored.
     */
    public void onDestroy()
    {
        super.onDestroy();
        try {
            MemoryCacheUtil.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        }
        catch (Exception e){}
    }

    /**
     * Background Async Task to register a download of the wallpaper
     * */
    class addDownload_waluniv1 extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Registering the download
         */
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<NameValuePair> downloadParams = new ArrayList<NameValuePair>();
                // The pid is sent under the "pid" key, the same key the details request uses.
                downloadParams.add(new BasicNameValuePair(TAG_PID, pid));

                // sending the download through http request
                JSONObject json = jsonParser_waluniv1.makeHttpRequest(url_download_product,
                        "GET", downloadParams);

                // check JSON success tag
                Log.d("Downloaded Product", json.toString());
                // Throws JSONException when the response has no integer success field; that
                // exception is only printed.
                json.getInt(TAG_SUCCESS_waluniv1);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        protected void onPostExecute(String file_url) {

        }
    }
}
