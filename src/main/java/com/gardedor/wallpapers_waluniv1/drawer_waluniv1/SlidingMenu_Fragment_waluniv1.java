/*
 * Builds and runs the sliding drawer menu. At view creation it fills a shared list of sections
 * (web, device, slider ads), binds that list to an expandable list whose groups are all expanded
 * and cannot be collapsed, and, if a network is connected, starts a background load that appends a
 * fourth "Tags" section. A child click closes the enclosing SlidingMenu and starts the activity
 * held by the clicked item, passing its value as an extra. The adapter, the click handler and the
 * load task all share sectionList_waluniv1, so group positions follow the order in which sections
 * were added.
 */
package com.gardedor.wallpapers_waluniv1.drawer_waluniv1;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.gardedor.wallpapers_waluniv1.MainActivity_waluniv1;
import com.gardedor.wallpapers_waluniv1.R;
import com.gardedor.wallpapers_waluniv1.SettingsActivity_waluniv1;
import com.gardedor.wallpapers_waluniv1.ads_waluniv1.ShowAds_waluniv1;
import com.gardedor.wallpapers_waluniv1.ads_waluniv1.WebChecker_waluniv1;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SlidingMenu_Fragment_waluniv1 extends Fragment implements OnChildClickListener {
    private SlidingMenu slidingMenu_waluniv1;
    ExpandableListView sectionListView_waluniv1;
    JSONParser jParser_waluniv1 = new JSONParser();
    private static final String TAG_SUCCESS_waluniv1 = "success";
    private static final String TAG_TAGS_waluniv1 = "tags";
    /**
     * Shared by the adapter, createMenu, onChildClick and onPostExecute; each add lands at the
     * next group position.
     */
    List<Section_waluniv1> sectionList_waluniv1 = new ArrayList<Section_waluniv1>();
    SectionListAdapter_waluniv1 sectionListAdapter_waluniv1;
    private final String baseurl_waluniv1 = "http://example.com/wallpaperdirectory/";
    private final String url_product_tags_waluniv1 = baseurl_waluniv1 + "get_all_tags.php";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        boolean hasInternet = false;
        // Runs before the adapter is built from sectionList_waluniv1 and before the group count is
        // read below, so the three fixed sections exist by the time groups are expanded.
        createMenu();

        View view = inflater.inflate(R.layout.slidingmenu_fragment_waluniv1,container, false);
        sectionListView_waluniv1 = (ExpandableListView)view.findViewById(R.id.slidingmenu_view_waluniv1);
        sectionListView_waluniv1.setGroupIndicator(null);
        sectionListAdapter_waluniv1 = new SectionListAdapter_waluniv1(getActivity(), sectionList_waluniv1);
        sectionListView_waluniv1.setAdapter(sectionListAdapter_waluniv1);
        sectionListView_waluniv1.setOnGroupClickListener(new OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true; // This way the expander cannot be collapsed
            }
        });

        sectionListView_waluniv1.setOnChildClickListener(this);

        // Expands only the groups present now; the tag section, added later, is expanded again in
        // onPostExecute.
        int count = sectionListAdapter_waluniv1.getGroupCount();
        for (int position = 0 ; position < count ; position++){
            sectionListView_waluniv1.expandGroup(position);
        }

        ConnectivityManager connManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // getActiveNetworkInfo gives null when no network is active; then hasInternet stays false
        // and the tag section is never requested.
        if (networkInfo != null)
        {
            hasInternet = networkInfo.isConnected(); // Check if a network is connected
        }
        if (hasInternet) {
            new InitialLoadListView().execute();
        }

        return view;
    }

    /**
     * Appends three sections in a fixed order: web (one item opening MainActivity_waluniv1),
     * device (one item opening SettingsActivity_waluniv1) and sliders. The two fixed items pass
     * null name and value, so a click sends a null "value" extra. The caller ignores the return
     * value, because the list is filled as a side effect.
     */
    List<Section_waluniv1> createMenu(){
        Section_waluniv1 section_web = new Section_waluniv1(getResources().getString(R.string.websection_waluniv1), null);
        Section_waluniv1 section_device = new Section_waluniv1(getResources().getString(R.string.devicesection_waluniv1), null);
        // Unlike the other sections, this one has a literal title and a colour string as its icon.
        Section_waluniv1 section_sliders =  new Section_waluniv1("See This!","#f44141");

        section_web.addSectionItem(getResources().getString(R.string.websection_browse_waluniv1), null, MainActivity_waluniv1.class, null, null);
        section_device.addSectionItem(getResources().getString(R.string.devicesection_settings_waluniv1), null, SettingsActivity_waluniv1.class, null, null);

        // Slots 1 to 5 each get their own colour, and the switch covers every one of them, so the
        // "#ffffff" default is never kept.
        for (int ss = 1; ss < 6; ss++) {
            String color = "#ffffff";
            switch (ss) {
                case 1:
                    color = "#90ff00";
                    break;
                case 2:
                    color = "#ebf442";
                    break;
                case 3:
                    color = "#4286f4";
                    break;
                case 4:
                    color = "#ce42f4";
                    break;
                case 5:
                    color = "#f4d742";
                    break;

            }
            // A slot becomes an item only when the first element returned for it is non-empty.
            // That name is the title, the slot colour is the icon and the slot number is the
            // value; for example slot 3 opens ShowAds_waluniv1 with "value" set to "3".
            if (!WebChecker_waluniv1.getSlider_ad(getActivity(), String.valueOf(ss))[0].equals("")){
                Log.e("Slider ad name", WebChecker_waluniv1.getSlider_ad(getActivity(), String.valueOf(ss))[0]);
                section_sliders.addSectionItem(WebChecker_waluniv1.getSlider_ad(getActivity(), String.valueOf(ss))[0], color, ShowAds_waluniv1.class, null, String.valueOf(ss));
            }
        }


        sectionList_waluniv1.add(section_web);
        sectionList_waluniv1.add(section_device);
        sectionList_waluniv1.add(section_sliders);

        return null;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        // The menu to close is the one this fragment's view is shown in.
        View menuView = getView();
        // Climbs from this fragment's root view through its parents until it reaches the
        // SlidingMenu; toggle then closes the drawer before the new activity starts.
        while (!(menuView instanceof SlidingMenu)) {
            menuView = (View) menuView.getParent();
        }
        slidingMenu_waluniv1 = (SlidingMenu) menuView;
        slidingMenu_waluniv1.toggle();

        // Get the clicked item from the section list
        SectionItem_waluniv1 sectionItem_waluniv1 = sectionList_waluniv1.get(groupPosition).getSectionItems_waluniv1().get(childPosition) ;

        // Group and child positions index straight into sectionList_waluniv1, because the adapter
        // was built on that same list.
        Class newActivity = sectionItem_waluniv1.getActivity();
        String SectionName = sectionItem_waluniv1.getName_waluniv1();
        String SectionValue = sectionItem_waluniv1.getValue_waluniv1();
        // Tag items carry their value under their name ("TAG"); for ShowAds_waluniv1 items the
        // "value" extra is the slot number; for the web and device items it is null.
        Intent intent = new Intent(getActivity(), newActivity).putExtra(SectionName != null ? SectionName : "value", SectionValue);
        startActivity(intent);
        getActivity().getFragmentManager().popBackStack();
        return false;
    }
    void startAd(){

    }

    /**
     * Background Async Task to load the tag section by making an HTTP Request
     * */
    private class InitialLoadListView extends AsyncTask<Section_waluniv1, Section_waluniv1, Section_waluniv1> {
        @Override
        protected void onPreExecute() {

        }

        /**
         * getting all tags from url
         * */
        protected Section_waluniv1 doInBackground(Section_waluniv1... args) {
            // Building Parameters
            ArrayList<NameValuePair> params_tag = new ArrayList<NameValuePair>();
            // getting JSON string from URL
            JSONObject json_tags = jParser_waluniv1.makeHttpRequest(url_product_tags_waluniv1, "GET", params_tag);

            // Log the JSON response
            Log.d("Tag products: ", json_tags.toString());
            // Checking for SUCCESS TAG
            try{
                // A missing "success" key makes getInt throw a JSONException, which is caught
                // below, and the method then returns null.
                int success_tags = json_tags.getInt(TAG_SUCCESS_waluniv1);

                // Only a success value of exactly 1 builds a section; any other value falls
                // through to return null.
                if (success_tags ==1){
                    JSONArray json_tagsArray = json_tags.getJSONArray(TAG_TAGS_waluniv1);
                    Section_waluniv1 section_tags = new Section_waluniv1("Tags", null);
                    for (int x = 0 ; x < json_tagsArray.length(); x++){
                        // Each array element is read as a string and trimmed. For example, "
                        // sunset " becomes an item titled "sunset" that opens
                        // MainActivity_waluniv1 with extra "TAG" set to "sunset".
                        String tag = ((String) json_tagsArray.get(x)).trim();
                        section_tags.addSectionItem(tag, null, MainActivity_waluniv1.class,"TAG", tag);
                    }
                    return section_tags;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task show the list
         * **/
        protected void onPostExecute(Section_waluniv1 result) {
            // Runs on the UI thread after doInBackground, so the tags group is appended after the
            // slider section. The group count is read again so that the new group gets expanded
            // too.
            sectionList_waluniv1.add(result);
            sectionListAdapter_waluniv1.notifyDataSetChanged();
            int count = sectionListAdapter_waluniv1.getGroupCount();
            for (int position = 0 ; position < count ; position++){
                sectionListView_waluniv1.expandGroup(position);
            }
        }
    }
}
