/*
 * Shows a list of feed posts and lets the user pick the app's font. With a network, refresh()
 * starts DownloadTask, whose result goes through FeedCache.keep into jsonStr. Without one,
 * refresh() reads the cached string from "MyData". Either way, processJSON() rebuilds posts and
 * gives lv a new MyAdapter. MyAdapter and ItemClickListener then both index that same list by row
 * position. The font choice lives in "MyFile" under "font", and each way of changing it saves the
 * value and relaunches the app's launch activity.
 */
package com.lanriza.apk;

import adrt.ADRTLogCatReader;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists feed posts and caches the last downloaded feed under "MyData"/"lastUpgrade", so the list
 * can be rebuilt from the cache when offline.
 */
public class mainupgrade  extends AppCompatActivity{

	
	 /**
	  * Set by refresh() to record which branch it took.
	  */
	 boolean online=false;
	 /**
	  * Raw feed text that processJSON() parses: the cached string offline, or whatever
	  * FeedCache.keep returned after a download.
	  */
	 String jsonStr="";
	 /**
	  * Replaced by each processJSON() call, and read by position in MyAdapter and
	  * ItemClickListener, so row positions and list indexes always match.
	  */
	 List<PostItem> posts;
	 ListView lv;
	 MyAdapter adapter;
     /**
      * Written on the background thread by DownloadTask from the feed's total-results count.
      */
     int totalPosts=0; 		 
	 /**
	  * The second request rewrites the "max-results=10" part, so the URL must keep a
	  * "max-results=" followed by digits for the full download to happen.
	  */
	 String feedUrl="https://feed.example/feeds/posts/default/?alt=json&start-index=1&max-results=10"; 		 

   
	private TextView textref;
	private ProgressBar progressBar;
	private Button btnref;
	private Intent intent;
	
	private Dialog webViewDialog; 
	private Button btClose;
	private Button btClose1;
	
	
/**
 * Two units are loaded; the item click shows the second whenever the first isn't loaded yet.
 */
private InterstitialAd mInterstitialAd,mInterstitialAd1;
	private com.google.android.gms.ads.AdView mAdView ;


	/**
	 * The saved font is applied before super.onCreate and setContentView, so the layout inflates
	 * after the typeface override; a missing preference falls back to "zawgyi.ttf".
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui");
        SharedPreferences sp =getSharedPreferences("MyFile", MODE_PRIVATE);
		String font=sp.getString("font", "zawgyi.ttf");
        TypefaceUtils.overrideFont(getApplicationContext(), "SERIF", "font/" + font);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	    mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);

		Intent i = getIntent();
		// getting attached intent data
		String inMessage = i.getStringExtra("title");
		
		//widgets
		 lv=(ListView) findViewById(R.id.lv);
	      lv.setOnItemClickListener(new ItemClickListener());

				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
	btnref=(Button) findViewById(R.id.btnref);
	btnref.setOnClickListener(new RefreshClickListener());
	btnref.setVisibility(View.VISIBLE);
	textref=(TextView) findViewById(R.id.textref);
	progressBar=(ProgressBar) findViewById(R.id.progressBar1);
	textref.setVisibility(View.VISIBLE);
	progressBar.setVisibility(View.VISIBLE);
	
	// Runs after lv is assigned, because the offline branch calls processJSON() right away and
	// that sets lv's adapter.
	refresh();

MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
mInterstitialAd = new InterstitialAd(this);
mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
mInterstitialAd.loadAd(new AdRequest.Builder().build());
mInterstitialAd.setAdListener(new FirstAdListener());

MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
mInterstitialAd1 = new InterstitialAd(this);
mInterstitialAd1.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
mInterstitialAd1.loadAd(new AdRequest.Builder().build());
mInterstitialAd1.setAdListener(new SecondAdListener());

	
	 SharedPreferences sp1 =getSharedPreferences("MyFile", MODE_PRIVATE);
	  // Unlike the earlier read, this default matches neither font name, so a never-saved
	  // preference triggers the dialog below.
	  String savedFont =sp1.getString("font", "DefaultName");
		
		
		// True for any value other than the two font names, for example "DefaultName" on first
		// launch.
		if ( (!(savedFont.equals("unicode.ttf"))) && (!(savedFont.equals("zawgyi.ttf")))  ) 
		{
			showFontDialog();
			
		}
		
    }
	/**
	 * Builds a full-width, centred dialog that can't be cancelled, so the user must press one of
	 * the two buttons; each button saves its font and relaunches the app.
	 */
	public void showFontDialog()  
	{
	webViewDialog = new Dialog(this);
    webViewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
    webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    webViewDialog.setContentView(R.layout.font);

    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    layoutParams.copyFrom(webViewDialog.getWindow().getAttributes());
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    layoutParams.gravity = Gravity.CENTER;

    webViewDialog.getWindow().setAttributes(layoutParams);
    webViewDialog.setCancelable(false);

    btClose = (Button) webViewDialog.findViewById(R.id.bt_close);
    btClose.setOnClickListener(new UnicodeClickListener());
	
	btClose1 = (Button) webViewDialog.findViewById(R.id.bt_close1);
    btClose1.setOnClickListener(new ZawgyiClickListener() );

    webViewDialog.show();
	}
	
	
	/**
	 * Offline with nothing cached, jsonStr becomes "" and the JSON parse fails inside
	 * processJSON(), which catches it and shows an empty list; the toast only covers other
	 * exceptions.
	 */
	private void refresh() {
	if (isOnline()){
		online=true;
		DownloadTask task=new DownloadTask();
		task.execute(feedUrl);
	}
	else{
		online=false;
		SharedPreferences sp=getSharedPreferences("MyData", MODE_PRIVATE);
		jsonStr=sp.getString("lastUpgrade", "");
		try{
		processJSON();
		}
		catch(Exception e){
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}

	
	/**
	 * Counts a network that is still connecting as online, not only a fully connected one.
	 */
	protected boolean isOnline() {
		boolean online=false;
		ConnectivityManager cm=(ConnectivityManager) getSystemService( CONNECTIVITY_SERVICE);
		NetworkInfo nf=cm.getActiveNetworkInfo();
		if(nf!=null){
			if(nf.isConnectedOrConnecting()){
				online=true;
			}
		}
		return online;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Added before the menu resource is inflated, so it is item 0 when getItem(0) sets its icon;
	// it has no id, so onOptionsItemSelected recognises it by its title.
	MenuItem menu1=menu.add("Refresh");
			
	menu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	
	menu.getItem(0).setIcon(R.drawable.image_1);
	
	getMenuInflater().inflate(R.menu.first, menu);
	
	return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Each branch sets b to true once handled; unmatched items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){	
	boolean b; 
	if(item.getItemId()==R.id.m1){
	
	SharedPreferences sharedPrefs = getSharedPreferences("MyFile", MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.putString("font","zawgyi.ttf");
    // commit() writes synchronously, so the relaunched activity reads the new font.
    editor.commit();	
	Intent mStartActivity = getBaseContext().getPackageManager()
		.getLaunchIntentForPackage(getBaseContext().getPackageName());
		// With CLEAR_TOP, if the launch activity is already in the task, the activities above it
		// are closed rather than stacked.
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
	b=true;
	}else if(item.getItemId()==R.id.m2){
    
	SharedPreferences sharedPrefs = getSharedPreferences("MyFile", MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.putString("font","unicode.ttf");
    editor.commit();	
	Intent mStartActivity = getBaseContext().getPackageManager()
		.getLaunchIntentForPackage(getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);

	
	b=true;
}else if(item.getItemId()==R.id.m3){
     Intent i = new Intent(Intent.ACTION_VIEW);
	 i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lanriza.apk"));
 	 startActivity(i); 	
	b=true;
}else if(item.getItemId()==R.id.m4){
 	Intent shareIntent = new Intent(Intent.ACTION_SEND);
	shareIntent.setType("text/plain");
	shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
	String shareBody = "Biss Keys Myanmar apk\nhttp://short.example/app";
	shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
	startActivity(Intent.createChooser(shareIntent, "Share via"));
    	 
	b=true;
}else if(item.getItemId()==R.id.m5){
	
	try {
    // Throws when the package isn't installed, and a failed start of the app link also lands in
    // the catch, so both cases open the web page instead.
    getPackageManager().getPackageInfo("com.facebook.katana", 0);    
	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
	startActivity(this.intent);
    } catch (Exception e) {
	
	intent = new Intent(Intent.ACTION_VIEW , Uri.parse("https://www.facebook.com/example-page-1000000000000000/"));
    startActivity(this.intent);
    } 
	b=true;
	 
}else if(item.getItemId()==android.R.id.home){

finish();	
b=true;
	
}else if((item.getTitle()).equals("Refresh")){
	
			// Restarting with the same intent reruns onCreate and so refresh().
			Intent i = getIntent();
			finish();
			startActivity(i);
	b=true;
}else{
b=super.onOptionsItemSelected(item);
}

return b;
}

/**
 * Parses jsonStr into posts and always ends by binding a fresh adapter, even when parsing fails.
 */
private void processJSON(){
		posts=new ArrayList<PostItem>();
		JSONObject root,feed,entry,thumbnail;
		JSONArray ja;	
		try{
			root=new JSONObject(jsonStr);
			feed=root.getJSONObject("feed");
			ja=feed.getJSONArray("entry");
			for(int i=0;i<ja.length();i++){
				// An item is added only after its title, content and published values are read. If
				// the third entry lacks "content", the JSONException ends the loop with two posts
				// listed.
				PostItem item=new PostItem();
				entry=ja.getJSONObject(i);
				item.title=entry.getJSONObject("title").getString("$t");
				item.content=entry.getJSONObject("content").getString("$t");
				item.published=entry.getJSONObject("published").getString("$t");
				posts.add(item);
				// The thumbnail is read after the item is added, so a post without
				// "media$thumbnail" still appears, with thumbnailUrl left as "".
				try{
				thumbnail=entry.getJSONObject("media$thumbnail");
				item.thumbnailUrl=thumbnail.getString("url");
				}
				catch(Exception e1){
					//some posts don't have any images so there is no 'media$thumbnail'
				}
			}
	      		
		}
		
		catch(JSONException e2){
		}
		
		 adapter=new MyAdapter();
	     lv.setAdapter(adapter);
		
}
    
	/**
	 * Fields default to "" rather than null, so MyAdapter's length check on thumbnailUrl works for
	 * posts without an image.
	 */
	public class PostItem{
		public String updated="";
		public String title="";
		public String content="";
		public String thumbnailUrl="";
		public String published="";
		public String author="";
	}

	/**
	 * Two requests are made. The first reads the feed's total post count. The second repeats the
	 * URL with max-results set to that count, for example "max-results=37" when the total is 37.
	 */
	private class DownloadTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			// If the first response can't be parsed or lacks the total count, the catch keeps this
			// first-page result as the return value.
			String result=Downloader.download(params[0]);
			try{
				JSONObject root=new JSONObject(result);
				JSONObject feed=root.getJSONObject("feed");
				JSONObject openSearch=feed.getJSONObject("openSearch$totalResults");
				String data=openSearch.getString("$t");
				totalPosts=Integer.parseInt(data);
				// download again, this time asking for every post
				result=Downloader.download(params[0].replaceAll("max-results=\\d+","max-results="+totalPosts));
			}
			catch(Exception e){
			}
			 return result;
		
		}
		
		@Override
		public void onPostExecute(String result){
			// A feed replaces the cache, including a first-page-only result. Anything else leaves
			// the cache as it is, and the cached feed is shown.
			jsonStr=FeedCache.keep(mainupgrade.this, "lastUpgrade", result);
			// Runs on the UI thread, where lv can be updated.
			processJSON();
			
		}
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener {
		 private final mainupgrade activity = mainupgrade.this;
	/**
	 * pos indexes posts directly. This is valid because the adapter's count is posts.size().
	 */
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
	Intent intent = new Intent(activity, MainActivity.class);
	PostItem item = activity.posts.get(pos);
	intent.putExtra("title",item.title);
	intent.putExtra("content",item.content);
	
	activity.startActivity(intent);
	
	 if (activity.mInterstitialAd.isLoaded()) 
  {
	activity.mInterstitialAd.show();
	
  }
   else {
  activity.mInterstitialAd1.show();
}
	
	}
	}
	
	
	/**
	 * Reads activity.posts on every call, so it shows whichever list processJSON() assigned last.
	 */
	class MyAdapter extends BaseAdapter {
	private final mainupgrade activity = mainupgrade.this;
	
	public int getCount() {
	return activity.posts.size();
	}
	
	public Object getItem(int pos) {
	return activity.posts.get(pos);
	}
	
	public long getItemId(int pos) {
	// Every row gets the same id of 0.
	return 0;
	}
	
	//create a new View for each item referenced by the Adapter
	public View getView(int pos, View v, ViewGroup p) {
	View v2=v;
	// A recycled row is reused, and only a null one is inflated.
	if(v2 == null) {
	v2 = activity.getLayoutInflater().inflate(R.layout.upgradeitem, null);
	}
	
	TextView tv1,tv2;
	ImageView iv;
	tv1=(TextView) v2.findViewById(R.id.tv1);
	tv2=(TextView) v2.findViewById(R.id.tv2);
	iv=(ImageView) v2.findViewById(R.id.iv);
	
	String imageUrl,date,time;
	int loc;
	if(activity.posts.get(pos).thumbnailUrl.length()>0){
	// Html.fromHtml decodes HTML entities in the stored URL, for example "&amp;" becomes "&",
	// before it is loaded into the row's image.
	imageUrl=Html.fromHtml(activity.posts.get(pos).thumbnailUrl).toString();
	Picasso.with(activity.getApplicationContext()).load(imageUrl).into(iv);
	}
	else{
	iv.setImageResource(R.drawable.logo);
	} 
	
	tv1.setText(activity.posts.get(pos).title);
	date=activity.posts.get(pos).published;
	// For a value shaped yyyy-MM-ddTHH:mm:ss, the text before "T" is the date and characters 11 to
	// 15 are HH:mm. Indexes 11 to 16 assume the "T" sits at index 10.
	loc=date.indexOf("T");
	String date1=date.substring(0,loc);
	String date2=date.substring(11,16);
	tv2.setText(date1+"  "+date2);
	
	//always return the View
	return v2;
	}
	
	}
	
	class RefreshClickListener implements View.OnClickListener{
	 private final mainupgrade activity = mainupgrade.this;
	  /**
	   * Restarts the activity with its own intent, which reruns refresh().
	   */
	  public void onClick(View v) {
		Intent i = activity.getIntent();
			activity.finish();
			activity.startActivity(i);
	  }
	}
	
 class FirstAdListener extends AdListener {
	 private final mainupgrade activity = mainupgrade.this;
      @Override
       public void onAdClosed() {
       // Loads a fresh ad after one is closed, so a later click can show it again.
       activity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
      }
    }
	 
class SecondAdListener extends AdListener {
	 private final mainupgrade activity = mainupgrade.this;
      @Override
       public void onAdClosed() {
       // Same reload for the second unit, used when the first isn't ready.
       activity.mInterstitialAd1.loadAd(new AdRequest.Builder().build());
      }
    }
	
 class UnicodeClickListener implements View.OnClickListener{
	 private final mainupgrade activity = mainupgrade.this;
	  /**
	   * Saves "unicode.ttf" synchronously, relaunches the app's launch activity and closes the
	   * font dialog.
	   */
	  public void onClick(View v) {
		SharedPreferences sharedPrefs = activity.getSharedPreferences("MyFile", MODE_PRIVATE);
	SharedPreferences.Editor editor = sharedPrefs.edit();
	editor.putString("font","unicode.ttf");
	  editor.commit();	
		Intent mStartActivity = activity.getBaseContext().getPackageManager()
		.getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  activity.startActivity(mStartActivity);
		Toast toast = Toast.makeText(activity, "Unicode", Toast.LENGTH_SHORT);
    toast.show();
		activity.webViewDialog.dismiss();
	 }
	}
	
class ZawgyiClickListener implements View.OnClickListener{
	 private final mainupgrade activity = mainupgrade.this;
	  /**
	   * Saves "zawgyi.ttf" synchronously, relaunches the app's launch activity and closes the font
	   * dialog.
	   */
	  public void onClick(View v) {
		SharedPreferences sharedPrefs = activity.getSharedPreferences("MyFile", MODE_PRIVATE);
	SharedPreferences.Editor editor = sharedPrefs.edit();
	     editor.putString("font","zawgyi.ttf");
	     editor.commit();	
		Intent mStartActivity = activity.getBaseContext().getPackageManager()
		.getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(mStartActivity);
		Toast toast = Toast.makeText(activity, "Zawgyi", Toast.LENGTH_SHORT);
    toast.show();
		activity.webViewDialog.dismiss();
	 }
	}

}
