/*
 * Shows a list of posts read from a JSON blog feed, lets the user open one in another activity,
 * and manages the app's font choice and ads. onCreate applies the saved font, loads a banner and
 * two interstitial ads, then calls refresh. refresh either downloads the feed on a background
 * DownloadTask or, when offline, reads the feed last kept under "lastData". Both paths end in
 * processJSON, which rebuilds the shared posts list and hands it to a new MyAdapter, and
 * ListItemClickListener reads that same list. Choosing a font, from the first-run dialog or the
 * menu, saves it in the "MyFile" preferences and relaunches the app so onCreate reads it again.
 */
package com.lanriza.apk;

import adrt.ADRTLogCatReader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mainlabel extends AppCompatActivity{
    ListView lv;
    /**
     * Feed text that processJSON parses. It is filled by onPostExecute after a download, or from
     * the "MyData" preferences when offline, and stays "" until one of those runs.
     */
    String jsonStr="";
    /**
     * Set by refresh to match the connectivity check it made.
     */
    boolean online=false;
    /**
     * Entry count from the feed's openSearch$totalResults, set on the background thread in
     * doInBackground; it stays 0 if the first response can't be read.
     */
    int totalPosts=0;
    /**
     * The first request asks for at most 50 entries starting at 1; doInBackground rewrites the
     * max-results value for a second request.
     */
    String feedUrl="https://blog.example/feeds/posts/default/-/lb?alt=json&start-index=1&max-results=50";
    /**
     * Replaced with a new list on each processJSON call; MyAdapter and ListItemClickListener index
     * into whichever list is current.
     */
    List<PostItem> posts;
    JSONArray ja2;
    private Button btClose,btClose1,btnref;
    /**
     * Kept in a field so the font buttons' listeners can dismiss it.
     */
    private Dialog webViewDialog;
    private ProgressBar progressBar;
    private TextView textref;
    private Intent intent;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAd1;
    MyAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        // The font is read and applied before super.onCreate and setContentView, so views inflated
        // afterwards use it. With no saved choice, zawgyi.ttf is used here, and the check below
        // still shows the dialog.
        SharedPreferences sp1 = getSharedPreferences("MyFile", MODE_PRIVATE);
        String font=sp1.getString("font", "zawgyi.ttf");
        TypefaceUtils.overrideFont(getApplicationContext(), "SERIF", "font/"+font);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label);








        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        lv=(ListView)findViewById(R.id.lv); //fetching the ListView
        lv.setOnItemClickListener( new ListItemClickListener()); //setting onItemclick Listener

        textref=(TextView) findViewById(R.id.textref);
        progressBar=(ProgressBar)findViewById(R.id.progressBar1);
        btnref=(Button)findViewById(R.id.btnref);
        btnref.setOnClickListener(new RefreshClickListener());
        btnref.setVisibility(View.VISIBLE);
        textref.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Starts loading at once; on the online path the list fills only when DownloadTask
        // finishes.
        refresh();

        //start ads

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        // Both interstitials are loaded up front, so an item tap can fall back to the second one;
        // each listener reloads its own ad after it closes.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new InterstitialAdListener());


//second ads



        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        mInterstitialAd1 = new InterstitialAd(this);

        mInterstitialAd1.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

        mInterstitialAd1.loadAd(new AdRequest.Builder().build());
        mInterstitialAd1.setAdListener(new InterstitialAdListener1());



      SharedPreferences pre = getSharedPreferences ("MyFile", MODE_PRIVATE);

// This default differs from the one at the top of onCreate: any value other than the two font
// files, including a missing key, shows the dialog.
String savedFont = pre.getString ("font", "DefaultName");

// ask for a font only when none has been chosen yet
if (savedFont.equals("unicode.ttf") || savedFont.equals("zawgyi.ttf") ) {



} else {

  showFontDialog();

}


    }

    /**
     * Builds a centered, wrap-content dialog from R.layout.font on a transparent window
     * background. It can't be cancelled, so the user must press one of its two buttons, each of
     * which saves a font and relaunches the app.
     */
    public void showFontDialog() {


webViewDialog = new Dialog(this);
webViewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
webViewDialog.setContentView(R.layout.font);
WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
layoutParams.copyFrom(webViewDialog.getWindow().getAttributes());
layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
layoutParams.gravity = Gravity.CENTER;
webViewDialog.getWindow().setAttributes(layoutParams);
webViewDialog.setCancelable(false);
btClose = (Button) webViewDialog.findViewById(R.id.bt_close);
btClose.setOnClickListener (new UnicodeClickListener());
btClose1 = (Button) webViewDialog.findViewById(R.id.bt_close1);
btClose1.setOnClickListener (new ZawgyiClickListener());
webViewDialog.show();

}


    /**
     * Only the online branch touches the network. Offline, the last kept feed is parsed at once on
     * the UI thread, and an empty cache gives an empty list.
     */
    private void refresh() {
        if(isOnline())//run in background if only online.
        {   online=true;
            DownloadTask task=new DownloadTask();
            // calling execute method to perform downloading opertion in background
            task.execute(feedUrl);
        }
        else {
            online=false;
            SharedPreferences sp = getSharedPreferences("MyData", MODE_PRIVATE);
            jsonStr=sp.getString("lastData", "");
            try {
                // processJSON handles JSON errors itself, so this catch only reports other
                // exceptions as a toast.
                processJSON();
            }catch(Exception ex){Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();}
        }
    }

    //method to check network connectivity
    protected boolean isOnline() {
        ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still coming up counts as online. No active network gives null, and
        // so false.
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;

    }

    // inner class inherited from the AsyncTask<input, unused, return type>
    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            // The first request is used only to read openSearch$totalResults. For example, a $t of
            // "120" sets totalPosts to 120, and the URL's max-results becomes 120 for a second
            // request.
            String str= Downloader.download(url[0]); //download and return content as string
            try{
                JSONObject jsonObject=new JSONObject(str).getJSONObject("feed").getJSONObject("openSearch$totalResults");
                totalPosts=Integer.parseInt(jsonObject.getString("$t"));
                // replaceAll swaps any max-results=<digits>, so max-results=50 becomes
                // max-results=120 in the example above. If the first response isn't JSON or lacks
                // the count, the catch returns that first response unchanged.
                String url2=url[0].replaceAll("max-results=\\d+","max-results="+totalPosts); //this url fetches all available posts
                return Downloader.download(url2);
            }catch(Exception ex){return str;}

        }

        @Override
        public void onPostExecute(String str) {
            // This runs on the UI thread, so processJSON may touch the ListView. A feed is cached
            // before parsing, so an offline start can reuse it; anything else leaves the cache as
            // it is, and the cached feed is shown.
            jsonStr=FeedCache.keep(mainlabel.this, "lastData", str);

            processJSON();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        MenuItem item;
        // Added without an ID, so onOptionsItemSelected recognises it by its title.
        item = menu.add("Refresh");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Refresh is added before R.menu.first is inflated, so it is item 0 here; inflating first
        // would make getItem(0) return an inflated item instead.
        item=menu.getItem(0);
        item.setIcon(R.drawable.image_1);






        getMenuInflater().inflate(R.menu.first, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // m1 and m2 store a font and relaunch the app's launch intent with
        // FLAG_ACTIVITY_CLEAR_TOP, the same path as the dialog buttons. commit writes
        // synchronously, so the value is saved before the new launch reads it.
        if(item.getItemId()== R.id.m1) {

            SharedPreferences sharedPrefs = getSharedPreferences("MyFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("font","zawgyi.ttf");
            editor.commit();

            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        }

        if(item.getItemId()== R.id.m2){



            SharedPreferences sharedPrefs = getSharedPreferences("MyFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("font","unicode.ttf");
            editor.commit();

            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;


        }

        if(item.getItemId()== R.id.m3){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="+"com.lanriza.apk")));
            return true;





        }
        if(item.getItemId()==R.id.m4){


            // Plain-text share through the system chooser, which lets the user pick the target
            // app.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Biss Keys Myanmar apk"+"\nhttp://link.example/app");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
            return true;


        }
        if(item.getItemId()==R.id.m5){

            try {
                // getPackageInfo throws when the package isn't installed, which moves control to
                // the catch and opens the web page instead; an exception from the first
                // startActivity lands there too.
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+"1000000000000000"));
                startActivity(intent);
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://page.example/example-page-1000000000000000/"));
                startActivity(intent);




}
            return true;


        }
        // Matched by title because this item has no ID from the menu resource. Finishing and
        // restarting with the same intent runs onCreate, and so refresh, again.
        if(item.getTitle().equals("Refresh")) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses feed.entry into PostItems, reading each entry's title, content and published $t
     * values. A JSONException stops the loop but keeps the entries parsed before it, so a bad or
     * empty jsonStr yields a shorter or empty list; the adapter is set either way.
     */
    private void processJSON() {
        posts=new ArrayList<>();
        try{
            JSONObject jsonRootObject = new JSONObject(jsonStr);
            JSONObject feed=jsonRootObject.getJSONObject("feed");
            JSONArray ja=feed.getJSONArray("entry");
            for(int i=0;i<ja.length();i++){
                PostItem post=new PostItem();
                JSONObject jo=ja.getJSONObject(i);
                post.title =jo.getJSONObject("title").getString("$t");
                post.content=jo.getJSONObject("content").getString("$t");
                post.published=jo.getJSONObject("published").getString("$t");

                posts.add(post);
            }

        }catch(JSONException ex){}
        adapter=new MyAdapter(); //creating adapter object
        lv.setAdapter(adapter); //feeding data to list through adapter
    }

    class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Position 0 opens mainupgrade and position 1 opens mainnew, both with the title
            // "new". Every later row opens MainActivity with its own title, so tapping the third
            // row sends posts.get(2).title. All three pass the row's content.
            String t=position+"";
            if(t.equals("0")){
                Intent intent = new Intent(mainlabel.this,
                        mainupgrade.class); //second activity name
                PostItem e=posts.get(position); //when click this item then selected need to fetch
                intent.putExtra("title","new");
                intent.putExtra("content",e.content);
                startActivity(intent);

            }else

            if(t.equals("1")){
            Intent intent = new Intent(mainlabel.this,
                    mainnew.class); //second activity name
            PostItem e=posts.get(position); //when click this item then selected need to fetch
            intent.putExtra("title","new");
            intent.putExtra("content",e.content);
            startActivity(intent);

        }else{
                Intent intent = new Intent(mainlabel.this,
                        MainActivity.class); //second activity name
                PostItem e=posts.get(position); //when click this item then selected need to fetch
                intent.putExtra("title",e.title);
                intent.putExtra("content",e.content);
                startActivity(intent);


            }


                // After any tap, the first interstitial is shown if it has loaded; otherwise show
                // is called on the second.
                if(mInterstitialAd.isLoaded())
            {
                mInterstitialAd.show();
            } else {
                mInterstitialAd1.show();
            }

        }

    }//---end of  ListItemClickListener class----

    /**
     * Reads the posts field on each call, so it reflects the list processJSON last built.
     */
    class MyAdapter extends BaseAdapter
    {

        @Override
        public  int getCount() {
            return posts.size();
        }

        @Override
        public Object getItem(int position) {

            return posts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row = view;
            // Reuses the recycled row when the ListView passes one, and inflates
            // R.layout.labelitem only for new rows.
            if (row == null)
            {
                //create row if not exists
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.labelitem, null);

            }


            TextView tv = (TextView)row.findViewById(R.id.tv1);
            TextView tv2=(TextView)row.findViewById(R.id.tv2);
            String d=posts.get(i).published;
            int index=d.indexOf("T");
            // Rows are numbered from 1: i = 0 shows "1." and i = 4 shows "5.".
            String number=(i+1)+".";
            d.substring(0, index);
            d.substring(11, 16);

            tv2.setText(number);
            tv.setText(posts.get(i).title);
            return row;
        }
    }


    class RefreshClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);


        }
    }

    /**
     * Reloads the first interstitial once it is closed, so a later tap can show it.
     */
    class InterstitialAdListener extends AdListener
    {
        @Override
        public void onAdClosed(){
            mInterstitialAd.loadAd(new AdRequest.Builder().build());



        }
    }

    class InterstitialAdListener1 extends AdListener
    {
        @Override
        public void onAdClosed(){
            // Same reload, for the second interstitial.
            mInterstitialAd1.loadAd(new AdRequest.Builder().build());



        }
    }

    class UnicodeClickListener implements View.OnClickListener
    {
        mainlabel activity;
        public UnicodeClickListener()
        {activity=mainlabel.this;}

        /**
         * Saves unicode.ttf, relaunches the app so onCreate applies it, then shows a toast and
         * dismisses the dialog. commit finishes writing before the launch, so the new activity
         * reads the saved choice.
         */
        public void onClick(View v) {
            SharedPreferences sharedPrefs = activity.getSharedPreferences("MyFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("font","unicode.ttf");
            editor.commit();

            Intent i = activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);

            Toast.makeText(activity, "Unicode", Toast.LENGTH_SHORT).show();

            activity.webViewDialog.dismiss();
        }
    }

    class ZawgyiClickListener implements View.OnClickListener
    {
        mainlabel activity;
        public ZawgyiClickListener()
        {activity = mainlabel.this;}

        /**
         * Same steps as UnicodeClickListener, but it stores zawgyi.ttf.
         */
        public void onClick(View v) {

            SharedPreferences sharedPrefs = activity.getSharedPreferences("MyFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("font","zawgyi.ttf");
            editor.commit();

            Intent i = activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);

            Toast.makeText(activity, "Zawgyi", Toast.LENGTH_SHORT).show();

            activity.webViewDialog.dismiss();
        }
    }




    /**
     * processJSON fills only title, content and published. The other strings stay "" and id stays
     * 0.
     */
    public class PostItem{
        public String updated="", title="", content="", thumbnailUrl="", published="", author="";
        public int id;
        PostItem(){}
    }
}
