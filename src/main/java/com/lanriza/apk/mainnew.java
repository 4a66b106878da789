/*
 * Shows a list of posts from a JSON feed, with a banner ad, two interstitial ads and a font choice
 * that is made once. onCreate applies the saved font, then refresh either starts DownloadTask when
 * a network is up or reads the last saved feed. Both paths end in processJSON, which rebuilds
 * posts and gives them to a new MyAdapter. Tapping a row opens MainActivity with that post's title
 * and content and then shows an interstitial. Picking a font, from the dialog or the menu, saves
 * it under "font" and relaunches the app so the next onCreate applies it.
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
import android.text.Html;
import android.view.Gravity;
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

public class mainnew extends AppCompatActivity {
    boolean online=false;
    ListView lv;
    List<PostItem> posts;
    MyAdapter adapter;
    Button btnref,btClose,btClose1;
    TextView textref;
    JSONArray ja2;
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAd1;
    ProgressBar progressBar;
    private Dialog webViewDialog;
    private Intent intent;
    /**
     * jsonStr holds the raw feed text that processJSON parses. It is set by onPostExecute after a
     * download, or by refresh from the saved copy when offline.
     */
    String jsonStr="",feedUrl="";
    /**
     * Written on DownloadTask's background thread from the feed's reported total.
     */
    int totalPosts=0;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        SharedPreferences prefs = getSharedPreferences("MyFile", MODE_PRIVATE);
        String font = prefs.getString("font", "zawgyi.ttf");
        // This runs before setContentView, so the layout is inflated only after the saved font has
        // been applied.
        TypefaceUtils.overrideFont(getApplicationContext(), "SERIF", "font/"+font);
        feedUrl="https://news-feed.example/feeds/posts/default/-/fb?alt=json";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fbnew);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        getIntent().getStringExtra("title");

        lv=(ListView)findViewById(R.id.lv);
        lv.setOnItemClickListener(new ItemClickListener());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textref=(TextView)findViewById(R.id.textref);
        progressBar=(ProgressBar)findViewById(R.id.progressBar1);

        btnref=(Button)findViewById(R.id.btnref);
        btnref.setOnClickListener(new RefreshClickListener());
        btnref.setVisibility(View.VISIBLE);
        textref.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        refresh();
        
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdClosedListener1());
        
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        mInterstitialAd1.loadAd(new AdRequest.Builder().build());
        mInterstitialAd1.setAdListener(new AdClosedListener2());
        
        SharedPreferences ad = getSharedPreferences("MyFile", MODE_PRIVATE);
        // Here the default is "DefaultName" rather than "zawgyi.ttf". With no saved key the check
        // below sees neither file name and opens the dialog. Once a button has saved either name,
        // the dialog stays away on later launches.
        font=ad.getString("font", "DefaultName");
        // no font chosen yet: ask the user
        if(!font.equals("unicode.ttf") && !font.equals("zawgyi.ttf") ){
            showFontDialog();
        }
    }
    
    public void showFontDialog() {
        // The dialog is kept in a field so the two button listeners can dismiss it after they save
        // a font.
        webViewDialog = new Dialog(mainnew.this);
        webViewDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webViewDialog.setContentView(R.layout.font);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(webViewDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        webViewDialog.getWindow().setAttributes(lp);
        // Not cancelable, so the back key cannot close it. The user has to pick one of the two
        // buttons.
        webViewDialog.setCancelable(false);
        btClose = (Button) webViewDialog.findViewById(R.id.bt_close);
        btClose.setOnClickListener(new UnicodeClickListener());
        btClose1 = (Button) webViewDialog.findViewById(R.id.bt_close1);
        btClose1.setOnClickListener(new ZawgyiClickListener());
        webViewDialog.show();
    }
    /**
     * Fetches the feed with two requests: the first reads openSearch$totalResults, and the second
     * asks for that many entries at once.
     */
    private class DownloadTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... arg0) {
            String result=Downloader.download(arg0[0]);
            // fetch again with all posts once the total count is known
            try{
                JSONObject jsonObject= new JSONObject(result);
                JSONObject feed = jsonObject.getJSONObject("feed");
                JSONObject total=feed.getJSONObject("openSearch$totalResults");
                // Example: if "$t" is "42", the second URL is feedUrl + "&max-results=42". The "&"
                // works because feedUrl already carries "?alt=json".
                totalPosts=Integer.parseInt(total.getString("$t"));
                result=Downloader.download(arg0[0]+"&max-results="+totalPosts);
            }catch(Exception e)
            {
            }
            return result;
        }
        @Override
        public void onPostExecute(String result){
            // This runs on the UI thread. A feed is saved as "lastNew" before it is parsed, so an
            // offline refresh later can show the same list. Anything else leaves the saved feed as
            // it is, and that feed is shown.
            jsonStr=FeedCache.keep(mainnew.this, "lastNew", result);
            processJSON();

        }
    }

    /**
     * Chooses between a fresh download and the saved feed, based on isOnline at call time.
     */
    private void refresh()
    {
            if(isOnline())
            {
                online=true;
                new DownloadTask().execute(feedUrl);
            }
            else
            {
                online=false;
                SharedPreferences prefs=getSharedPreferences("MyData", MODE_PRIVATE);
                // The saved copy is read from "MyData" under "lastNew". When nothing is saved, the
                // default empty text does not parse as JSON, and processJSON leaves the list with
                // no rows.
                jsonStr=prefs.getString("lastNew", "");
                try{
                    processJSON();
                }catch(Exception e)
                {
                    Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                }

            }
    }
    protected boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // first.
        return (netInfo != null && netInfo.isConnectedOrConnecting());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
          // The item is added before the menu resource is inflated, which is why getItem(0) is
          // this item. It gets no id, so onOptionsItemSelected matches it by its title.
          menu.add("Refresh").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(0).setIcon(R.drawable.image_1);
        getMenuInflater().inflate(R.menu.first, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         if(item.getItemId() == R.id.m1)

        {
            SharedPreferences.Editor editor=getSharedPreferences("MyFile", MODE_PRIVATE).edit();
            editor.putString("font","zawgyi.ttf");
            // commit writes synchronously, so the relaunched app reads the new font in onCreate.
            editor.commit();
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            // CLEAR_TOP with the launch intent restarts from the app's entry activity, which goes
            // through onCreate and its font override again.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(mStartActivity);

            return true;
        }
         else  if(item.getItemId() == R.id.m2)

        {
            SharedPreferences.Editor editor=getSharedPreferences("MyFile", MODE_PRIVATE).edit();
            editor.putString("font","unicode.ttf");
            editor.commit();
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(mStartActivity);

            return true;
        }
         else if(item.getItemId() == R.id.m3)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanriza.apk"));
            startActivity(intent);
            return true;
        }
         else if(item.getItemId() == R.id.m4)
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Biss Keys Myanmar apk\nhttp://short-link.example/app");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
            return  true;
        }
        else if(item.getItemId() == R.id.m5) {
            // open the page in the Facebook app if installed, otherwise in the browser
            try {
                String fbPackage = "com.facebook.katana";
                getPackageManager().getPackageInfo(fbPackage, 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                startActivity(intent);

            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page-000000000000000/"));
                startActivity(intent);
            }
            return true;
        }

        else if(item.getItemId()==android.R.id.home)
    {
        // The home-as-up arrow enabled in onCreate simply closes this activity.
        finish();
            return true;
        }
        else if(item.getTitle().equals("Refresh"))
        {
            // Restarts this activity with its own intent, which calls refresh again in the new
            // instance.
            Intent i=getIntent();
            finish();
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Replaces posts with a new list and builds a new adapter on every call, so earlier rows never
     * carry over.
     */
    private void processJSON()
    {
         posts= new ArrayList<PostItem>();
        try
        {
            JSONObject jsonObject= new JSONObject(jsonStr);
            JSONObject feed= jsonObject.getJSONObject("feed");
            JSONArray jsonArray=feed.getJSONArray("entry");
            for(int i=0;i<jsonArray.length();i++)
            {
                PostItem item=new PostItem();
                // Each entry needs "title", "content" and "published" objects, each with a "$t"
                // string. If the third entry lacks "content", the loop stops with two posts, and
                // those two are still shown.
                JSONObject entry=jsonArray.getJSONObject(i);
                item.title=entry.getJSONObject("title").getString("$t");
                item.content=entry.getJSONObject("content").getString("$t");
                item.published=entry.getJSONObject("published").getString("$t");
                posts.add(item);



            }
        }catch(JSONException e)
        {

        }
        // MyAdapter reads the posts field directly, so the list and the adapter are replaced
        // together.
        adapter=new MyAdapter();
        lv.setAdapter(adapter);

    }
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent i=new Intent(mainnew.this, MainActivity.class);
            // position indexes posts directly, which holds because the adapter was built on this
            // same list.
            mainnew.PostItem item=posts.get(position);
            i.putExtra("title",item.title);
            i.putExtra("content", item.content);
            startActivity(i);
            // The detail screen is started first and the ad is requested after it. The first
            // interstitial wins when it has loaded, and otherwise the second is used.
            if (mainnew.this.mInterstitialAd.isLoaded()) {
                mainnew.this.mInterstitialAd.show();
            } else {
                mainnew.this.mInterstitialAd1.show();
            }


        }

    }
    class RefreshClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent i=getIntent();
            finish();
            startActivity(i);

        }

    }


    /**
     * Each interstitial loads a new ad after it is closed, so one can be ready for the next tap.
     */
    private class AdClosedListener1 extends AdListener {
        public void onAdClosed() {
            mainnew.this.mInterstitialAd.loadAd(new AdRequest.Builder().build());

        }

    }
    private class AdClosedListener2 extends AdListener {
        public void onAdClosed() {
            mainnew.this.mInterstitialAd1.loadAd(new AdRequest.Builder().build());

        }

    }



    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Object getItem(int position) {
            return posts.get(position);
        }

        @Override
        public long getItemId(int id) {
            // Every row reports id 0. Click handling uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if(v==null)
            {
                // A recycled row view is reused as is, and only its two texts are set again below.
                v=getLayoutInflater().inflate(R.layout.fbnewitem, null);
            }

            TextView tv1=(TextView)v.findViewById(R.id.tv1);
            TextView tv2=(TextView)v.findViewById(R.id.tv2);




            String date1= posts.get(position).published;
            // published is expected to hold a timestamp of the form "yyyy-MM-ddThh:mm...", and
            // only the part before "T" is shown. Without a "T", indexOf gives -1 and substring
            // throws.
            String date = date1.substring(0,date1.indexOf("T"));
            date1.substring(11, 16);
            tv2.setText(date);
            // The title is cut to at most 125 characters before "...Continue Reading" is added. A
            // 200-character title keeps its first 125, and a 50-character title is kept whole.
            // fromHtml(...).toString() then turns the markup into plain text.
            tv1.setText(Html.fromHtml(posts.get(position).title.substring(0, Math.min(posts.get(position).title.length(), 125))+ "..."+"Continue Reading").toString());
            return v;
        }

    }


    /**
     * Saves "unicode.ttf", relaunches the app so the font override runs again, then closes the
     * dialog.
     */
    private class UnicodeClickListener implements
            View.OnClickListener {

        @Override
        public void onClick(View view) {
            SharedPreferences.Editor editor=getSharedPreferences("MyFile", MODE_PRIVATE).edit();
            editor.putString("font","unicode.ttf");
            editor.commit();
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(mStartActivity);

            Toast.makeText(mainnew.this,"Unicode",Toast.LENGTH_SHORT).show();
            webViewDialog.dismiss();

        }
    }


    /**
     * Same steps as the Unicode button, but it saves "zawgyi.ttf".
     */
    private class ZawgyiClickListener implements
            View.OnClickListener {

        @Override
        public void onClick(View view) {
            SharedPreferences.Editor editor=getSharedPreferences("MyFile", MODE_PRIVATE).edit();
            editor.putString("font","zawgyi.ttf");
            editor.commit();
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(mStartActivity);

            Toast.makeText(mainnew.this,"Zawgyi",Toast.LENGTH_SHORT).show();
            webViewDialog.dismiss();

        }
    }
    /**
     * processJSON fills only title, content and published. The other fields stay "".
     */
    public class PostItem
    {
        public String updated="";
        public String title="";
        public String content="";
        public String thumbnailUrl="";
        public String published="";
        public String author="";

    }

}
