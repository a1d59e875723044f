/*
 * Shows the signed-in user's home feed, pages more posts in on demand and keeps three notification
 * badges in the action bar. onCreate reads the session from the MyPref preferences, wires the
 * buttons and lists, and loads offset 0 through loadFirstTime. The Load More footer asks for
 * further pages through parseJsonFeedonloadmore. A swipe refresh goes through getfromserver, which
 * then calls loadPost to rebuild the list only when the cached first page has changed. feedItems,
 * listAdapter, currentPage and footerFlag are shared by all of these paths. Notification counts
 * and logout use AsyncTasks with the Apache HTTP client instead of Volley.
 */
package com.example.harshad.upmiup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Cache.Entry;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.harshad.upmiup.adapter.HomeListAdapter;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.FeedItem;
import com.example.harshad.upmiup.volleySingleTone.VolleySingleTone;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends ActionBarActivity {
	private static final String TAG = Home.class.getSimpleName();
	/**
	 * Start offset of the last page requested by Load More. Each click adds 5, a failed request
	 * takes the 5 back, and loadPost resets it to 0 when refreshed data differs.
	 */
	int currentPage=0;
	 SharedPreferences sharedpref;
	  View bottonBar,main;
	  Button popularBtn,homeBtn,createPostBtn,videoBtn;
	  private String gcmid;
	  private int userid;
	  public static final String mypreference = "MyPref";
 	 public static final String PROPERTY_REG_ID = "registration_id";
 	 HomeListAdapter feedAdapt;
 	 InterstitialAd ads;
 	 Object adButtonObject;
 	private ActionBar mActionBar;
 	SwipeRefreshLayout homeRefresh;
 	private ListView listView;
	LinearLayout listBottom;
	View listFooter;
	/**
	 * True while listFooter is attached to listView. The parse methods set it false when they
	 * detach the footer, and onRefresh reads it so the footer is never added twice.
	 */
	boolean footerFlag;
	Cache cache;
 	private String  search="";

	
	/*
	 * for notification
	 */
	ProgressDialog pd;
	HttpEntity resEntity;
	
	String likeNotiCount,msgNotiCount,frndNotiCount;
	  private LinearLayout notification=null;
	  private LinearLayout msg_notification=null;
	  private LinearLayout frnd_notification=null;
	  private LinearLayout activity=null;
	  private LinearLayout message_activity=null;
	  private LinearLayout frnd_activity=null;
	  private TextView count=null;
	  private TextView message_notiCnt=null;
	  private TextView frnd_notiCnt=null;
	
	/**
	 * Backing list shared with listAdapter. Both parse methods append to it, and loadPost replaces
	 * it with a fresh list.
	 */
	private List<FeedItem> feedItems;
	private HomeListAdapter listAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home); 
		mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#500084FF")));
		ads = new InterstitialAd(this);
	    ads.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    adRequest();
	    
	      // With no stored session, userid is 0 and gcmid is empty. userid goes into every feed
	      // and notification URL built below.
	      sharedpref =getSharedPreferences(mypreference, MODE_PRIVATE);
	      int sess_uid=sharedpref.getInt("SESS_UID", 0);
	      gcmid=sharedpref.getString("GCMID", "");
	      userid=sess_uid;
	      
	      listView=(ListView)findViewById(R.id.list);
	   		// Stays hidden until loadFirstTime receives its first response.
	   		listView.setVisibility(View.GONE);
	      bottonBar=findViewById(R.id.bottonBar);
	      main=findViewById(R.id.main);
	      popularBtn=(Button)findViewById(R.id.popularBtn);
	      homeBtn=(Button)findViewById(R.id.homeBtn);
	      createPostBtn=(Button)findViewById(R.id.createPost);
	      videoBtn=(Button)findViewById(R.id.videoBtn);
	      homeRefresh=(SwipeRefreshLayout)findViewById(R.id.homeRefresh);
			// Sets the action bar background a second time, so this colour replaces the one set at
			// the top of onCreate.
			mActionBar = getSupportActionBar();
			mActionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#E62678c4")));
			
		  homeBtn.setEnabled(false);
		  homeBtn.setBackgroundResource(R.drawable.home_active);
		  
		  // feedAdapt only receives a context. The list itself displays listAdapter, which is
		  // created further down.
		  feedAdapt=new HomeListAdapter();
			feedAdapt.setContext(Home.this);
			
			createActionBar();
			
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listFooter = inflater.inflate(R.layout.list_footer, null, false);
			// The footer is added before setAdapter is called, because older ListView versions
			// accept footers only before an adapter is set.
			listView.addFooterView(listFooter);
			footerFlag=true;
			final Button loadmore=(Button)listFooter.findViewById(R.id.loadMoreBtn);
	   		loadmore.setText("Load More");
	   		loadmore.setTextColor(Color.parseColor("#ffffff"));
	   		loadmore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			loadmore.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// The button stays disabled until the response or error arrives, so a double
					// tap cannot advance the offset twice.
					loadmore.setEnabled(false);
			   		loadmore.setText("Please wait . . .");
			   		loadmore.setTextColor(Color.parseColor("#ffffff"));
			   		loadmore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// The offset is advanced before the request is sent. For example, the first click turns 0
		// into 5 and asks for start=5.
		currentPage+=5;
		
		final String URL_FEED="http://www.photofeed.example/android/Homepostcontroller?userid="+userid+"&start="+currentPage;
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.GET,URL_FEED, null,
		        new Response.Listener<JSONObject>() {

		            @Override
		            public void onResponse(JSONObject response) {
		            	// Dismisses whatever dialog loadFirstTime last stored in pd.
		            	pd.dismiss();
							VolleyLog.d(TAG, "Response: " + response.toString());	        
		            	if (response != null) {
		            		loadmore.setEnabled(true);
					   		loadmore.setText("Load More");
					   		loadmore.setTextColor(Color.parseColor("#ffffff"));
					   		loadmore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		                    parseJsonFeedonloadmore(response);
		                }

		            }
		        }, new Response.ErrorListener() {

		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	// Undoes the advance so the next click retries the same offset. For
		            	// example, a failed start=5 request puts currentPage back to 0.
		            	currentPage-=5;
		            	loadmore.setEnabled(true);
				   		loadmore.setText("Load More");
				   		loadmore.setTextColor(Color.parseColor("#ffffff"));
				   		loadmore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		            	Toast.makeText(Home.this, "Network Error!!"+error.getMessage(), Toast.LENGTH_LONG).show();
		            	System.out.println(error.getMessage());
		                VolleyLog.d(TAG, "Error: " + error.getMessage());
		            }
		        });
		    // Adding request to request queue
		    AppController.getInstance().addToRequestQueue(jsonReq);
				}
			});
			
			feedItems = new ArrayList<FeedItem>();
			listAdapter = new HomeListAdapter(this, feedItems,userid);
			listView.setAdapter(listAdapter);
			
			
			/// json request
			final String URL_FEED="http://www.photofeed.example/android/Homepostcontroller?userid="+userid+"&start="+currentPage;
			
				loadFirstTime(URL_FEED);
				
				 listView.setOnScrollListener(new OnScrollListener() {
			        	
			            @Override
			            public void onScrollStateChanged(AbsListView view, int scrollState) {
			                // Only a finger-driven scroll starts the bottom bar animation; a fling
			                // or idle state does not.
			                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			                    hideBottomBar();
			                }
			            }

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							
						}
			        });
			  ads.setAdListener(new AdListener() {
				    @Override
				    public void onAdClosed() {
				    
				    // Only the popular button sets adButtonObject before showing the ad, so
				    // closing the ad continues to that screen. The field is then reset to null so
				    // the navigation happens once.
				    if(adButtonObject.equals(popularBtn)){
					    	adButtonObject=null;
					    	    Intent i=new Intent(Home.this,AllPopularNew.class);
					    	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
					      }		      
				       }
				    });
			 popularBtn.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	// When an interstitial is ready it is shown first, and the ad listener
		                	// opens the screen after the ad closes. Otherwise the screen opens at
		                	// once.
		                	if(ads.isLoaded()){
		                		adButtonObject=popularBtn;
		                		ads.show();
		                	}else{
		                	 Intent i=new Intent(Home.this,AllPopularNew.class);
		                		 startActivity(i);
		                	}
		                    
		                }
		            });
					 
			 createPostBtn.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                     Intent i=new Intent(Home.this,CreatePost.class);
		                     startActivity(i);
		                }
		            });
			 
			 videoBtn.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	Intent j=new Intent(Home.this,AllPopularVideo.class);
		                	 j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                	 startActivity(j);
		                }
		            });
			 
			 homeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						
					// An earlier parse may have removed the footer at the end of the feed. A
					// refresh starts again from offset 0, so the footer is put back first.
					if(footerFlag==false){
				 		listView.addFooterView(listFooter);
				 		footerFlag=true;
			}
			/// json request
			final String URL_FEED="http://www.photofeed.example/android/Homepostcontroller?userid="+userid+"&start=0";
				  
				    // getfromserver only queues a request, so the refresh spinner stops right away
				    // rather than when the data arrives.
				    getfromserver(URL_FEED); 
				   
					homeRefresh.setRefreshing(false);
					}
				});
					 
	  }
	/**
	 * Shows a dialog with a custom layout. A BadTokenException thrown by show() when the window is
	 * no longer valid is swallowed, and the dialog is still returned.
	 */
	public static ProgressDialog createProgressDialog(Context mContext) {

		        ProgressDialog dialog = new ProgressDialog(mContext);
		        try {
		               dialog.show();
		        } catch (WindowManager.BadTokenException e) {
		   
		        }
		        dialog.setCancelable(false);
		        // The layout is set after show(), because ProgressDialog's own onCreate, which
		        // runs on the first show, would otherwise replace it with its default layout.
		        dialog.setContentView(R.layout.custom_progress_dialog);
		        return dialog;
		    }
	@Override
	public void finish() { 
	    super.finish();
	    // Uses the slide-out-top animation for the exit transition whenever this activity
	    // finishes.
	    overridePendingTransition(R.anim.abc_slide_out_top, R.anim.abc_slide_out_top);
	}
	
	private void loadPost(int userid){
		
		 String URL_FEED="http://www.photofeed.example/android/Homepostcontroller?userid="+userid+"&start=0";
		  
         // Volley's cache keys GET responses by URL. getfromserver has just fetched this same
         // start=0 URL, so the entry holds that response whenever Volley kept it.
         cache = AppController.getInstance().getRequestQueue().getCache();
         Entry entry = cache.get(URL_FEED);
         if(entry != null){
             // Cached response exists; show it only if it differs from the last one shown
        	 
			try {
				
				String data = new String(entry.data, "UTF-8");
				
				 // The text is compared with the last feed stored through GetCacheData. Only a
				 // change rebuilds the list; an identical feed only shows a toast.
				 if(!data.equals(GetCacheData.getData()))
        {
					 currentPage=0; // the list starts again from the first page; an unchanged one keeps the pages loaded
					 GetCacheData.setData(data);
					 
						  // A new list and adapter discard every page added by Load More before
						  // page one is parsed again.
						  feedItems = new ArrayList<FeedItem>();
							listAdapter = new HomeListAdapter(this, feedItems,userid);
							listView.setAdapter(listAdapter);
							
								try {
									parseJsonFeed(new JSONObject(data));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							
				 }else{
        	
				 Toast.makeText(Home.this, "feed is up to date", Toast.LENGTH_LONG).show();
        	
         }
				 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
         }else{
			 // With no cached response, this falls back to a full load that shows the progress
			 // dialog.
			 loadFirstTime(URL_FEED);
		 } 
		
		 
		 
		 }
	
	/**
	 * Shows a blocking, non-cancelable dialog, fetches one page and appends it to feedItems. The
	 * list becomes visible on success; on error the dialog is closed and a toast is shown.
	 */
	public void loadFirstTime(String URL_FEED){
		 pd=new ProgressDialog(Home.this);
		    pd.setMessage("please wait...");
		    pd.setCancelable(false);
		    pd.show();
		    
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.GET,URL_FEED, null,
		        new Response.Listener<JSONObject>() {

		            @Override
		            public void onResponse(JSONObject response) {
						VolleyLog.d(TAG, "Response: " + response.toString());	        
		            	if (response != null) {
		            		pd.dismiss();
		            		
		            		listView.setVisibility(View.VISIBLE);
		                    parseJsonFeed(response);
		                }

		            }
		        }, new Response.ErrorListener() {

		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	pd.dismiss();
		            	Toast.makeText(Home.this, "Network error!!", Toast.LENGTH_LONG).show();
		                VolleyLog.d(TAG, "Error: " + error.getMessage());
		            }
		        });
		    // Adding request to request queue
		    AppController.getInstance().addToRequestQueue(jsonReq);
	} 
	
	public void getfromserver(String URL_FEED){
		// The body of this response is not parsed. A successful fetch only triggers loadPost,
		// which reads the same data back from Volley's cache.
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.GET,URL_FEED, null,
		        new Response.Listener<JSONObject>() {

		            @Override
		            public void onResponse(JSONObject response) {
						VolleyLog.d(TAG, "Response: " + response.toString());	        
		            	if (response != null) {
		            		VolleyLog.d(TAG, "Response " );
		            		loadPost(userid);
		                }

		            }
		        }, new Response.ErrorListener() {

		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	Toast.makeText(Home.this, "Network Error!!", Toast.LENGTH_LONG).show();
		                VolleyLog.d(TAG, "Error: " + error.getMessage());
		            }
		        });
		    // Adding request to request queue
		    AppController.getInstance().addToRequestQueue(jsonReq);
		    // The timeout comes from VolleySingleTone.VOLLEY_TIMEOUT, with Volley's default retry
		    // count and backoff multiplier.
		    jsonReq.setRetryPolicy(new DefaultRetryPolicy(
				    VolleySingleTone.VOLLEY_TIMEOUT,
				    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * Parsing json reponse and passing the data to feed view list adapter
	 * */
	private void parseJsonFeed(JSONObject response) {
	System.out.println("Result:"+response);
		try {
			// A response without a "homefeed" array throws JSONException, which is caught below
			// and leaves the list as it was.
			JSONArray feedArray = response.getJSONArray("homefeed");
			// Pages are requested in steps of five. A batch of four or fewer items, such as 3,
			// means there is no further page, so the Load More footer is removed.
			if(feedArray.length()<=4){
				listView.removeFooterView(listFooter);
				footerFlag = false;
			}

			for (int i = 0; i < feedArray.length(); i++) {
				JSONObject feedObj = (JSONObject) feedArray.get(i);
				// This local userid shadows the field. It is the post author's id taken from the
				// item, not the signed-in user's id.
				int userid=feedObj.optInt("userid");
				String fname=feedObj.optString("firstname");
				String lname=feedObj.optString("lastname");
				String name=fname+" "+lname;
				int postid=feedObj.optInt("postid");
				int imgid1=feedObj.optInt("imgtxtid1");
				int total_ups1=feedObj.optInt("total_ups1");
				String img1up=feedObj.optString("img1up");
				int imgid2=feedObj.optInt("imgtxtid2");
				int total_ups2=feedObj.optInt("total_ups2");
				String img2up=feedObj.optString("img2up");
				// Image paths are relative to the site root, and spaces become %20. getString
				// throws when a path is missing, which ends the whole parse; other fields fall
				// back to 0 or an empty string through the opt calls.
				String image1 = "http://www.photofeed.example/"+ feedObj.getString("imagepath1");
				image1=image1.replaceAll(" ","%20");
				String image2 = "http://www.photofeed.example/"+ feedObj.getString("imagepath2");
				image2=image2.replaceAll(" ","%20");
				String isSharedPost=feedObj.optString("isSharedPost");
				String sharePostName=feedObj.optString("sharePostName");
				int sharePostid=feedObj.optInt("sharePostid");
				String isSharedImg=feedObj.optString("isSharedImg");
				String shareImgName=feedObj.optString("shareImgName");
				int shareImgid=feedObj.optInt("shareImgid");
				System.out.println("/n Share Image Id : "+shareImgid);
				int img1width=feedObj.optInt("img1width");
				int img1height=feedObj.optInt("img1height");
				int img2width=feedObj.optInt("img2width");
				int img2height=feedObj.optInt("img2height");
				String text1 = feedObj.optString("text1");
				String text2 = feedObj.optString("text2");
				
				FeedItem item = new FeedItem(userid, imgid1,imgid2,postid,total_ups1,total_ups2,fname,lname,name, image1,image2,img1up,img2up,isSharedPost,sharePostid,sharePostName,isSharedImg,shareImgid,shareImgName,img1width,img1height,img2width,img2height,text1,text2);
						feedItems.add(item);
			
			}

			// notify data changes to list adapater
			
			listAdapter.notifyDataSetChanged();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the same item fields as parseJsonFeed and appends them to the current feedItems. It
	 * differs in how the list is refreshed afterwards.
	 */
	private void parseJsonFeedonloadmore(JSONObject response) {
		try {
			JSONArray feedArray = response.getJSONArray("homefeed");
			if(feedArray.length()<=4){
				listView.removeFooterView(listFooter);
				footerFlag = false;
			}

			for (int i = 0; i < feedArray.length(); i++) {
				JSONObject feedObj = (JSONObject) feedArray.get(i);
				int userid=feedObj.optInt("userid");
				String fname=feedObj.optString("firstname");
				String lname=feedObj.optString("lastname");
				String name=fname+" "+lname;
				int postid=feedObj.optInt("postid");
				int imgid1=feedObj.optInt("imgtxtid1");
				int total_ups1=feedObj.optInt("total_ups1");
				String img1up=feedObj.optString("img1up");
				int imgid2=feedObj.optInt("imgtxtid2");
				int total_ups2=feedObj.optInt("total_ups2");
				String img2up=feedObj.optString("img2up");
				String image1 = "http://www.photofeed.example/"+ feedObj.getString("imagepath1");
				image1=image1.replaceAll(" ","%20");
				String image2 = "http://www.photofeed.example/"+ feedObj.getString("imagepath2");
				image2=image2.replaceAll(" ","%20");
				String isSharedPost=feedObj.optString("isSharedPost");
				String sharePostName=feedObj.optString("sharePostName");
				int sharePostid=feedObj.optInt("sharePostid");
				String isSharedImg=feedObj.optString("isSharedImg");
				String shareImgName=feedObj.optString("shareImgName");
				int shareImgid=feedObj.optInt("shareImgid");
				int img1width=feedObj.optInt("img1width");
				int img1height=feedObj.optInt("img1height");
				int img2width=feedObj.optInt("img2width");
				int img2height=feedObj.optInt("img2height");
				String text1 = feedObj.optString("text1");
				String text2 = feedObj.optString("text2");
				
				FeedItem item = new FeedItem(userid, imgid1,imgid2,postid,total_ups1,total_ups2,fname,lname,name, image1,image2,img1up,img2up,isSharedPost,sharePostid,sharePostName,isSharedImg,shareImgid,shareImgName,img1width,img1height,img2width,img2height,text1,text2);
						feedItems.add(item);
			
			}

			// rebuild the adapter and keep the current scroll position
			int currpostion=listView.getFirstVisiblePosition();
			 // The new adapter wraps the same feedItems list, so every page already loaded is
			 // kept.
			 listAdapter = new HomeListAdapter(this, feedItems,userid);
			listView.setAdapter(listAdapter);
			listView.setSelectionFromTop(currpostion + 1, 0);
			 
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	void hideBottomBar() {
        int[] originalPos = new int[2];
        bottonBar.getLocationOnScreen(originalPos);
        // The from-deltas equal the bar's own screen coordinates and the to-deltas are 0. The bar
        // is drawn shifted by its screen position and slides back over two seconds, and fillAfter
        // holds the end state.
        TranslateAnimation anim = new TranslateAnimation(originalPos[0], 0,originalPos[1], 0);
        anim.setDuration(2000);
        anim.setFillAfter(true);
        bottonBar.startAnimation(anim);
    }
	private void createActionBar() {
		
		// This local variable shadows the mActionBar field and configures the same support action
		// bar.
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setLogo(R.drawable.up_pashya);
		mActionBar.setTitle("");
		mActionBar.setDisplayHomeAsUpEnabled(false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_home, menu);
		
		// Each of the three menu items uses a custom action view that holds a badge container, a
		// count text and a click area.
		View likeCount=menu.findItem(R.id.likecnt).getActionView();
  		activity=(LinearLayout)likeCount.findViewById(R.id.activity);
  		notification=(LinearLayout)likeCount.findViewById(R.id.notification);
  		count=(TextView)likeCount.findViewById(R.id.notiCnt);
  		
		activity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the badge locally and asks the server to reset the "noti" counter before
				// opening the notification screen.
				count.setText("");
				clearCount("noti");
				notification.setVisibility(View.INVISIBLE);
				Intent i=new Intent(Home.this,NotificationActivity.class);
				 startActivity(i);
			}
			});
		
		View msgCount=menu.findItem(R.id.msgcnt).getActionView();
  		msg_notification=(LinearLayout)msgCount.findViewById(R.id.msg_notification);
  		message_activity=(LinearLayout)msgCount.findViewById(R.id.message_activity);
  		message_notiCnt=(TextView)msgCount.findViewById(R.id.message_notiCnt);
  		message_activity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				message_notiCnt.setText("");
  				// Resets the "msg" counter on the server, then hides the badge.
  				clearCount("msg");
				msg_notification.setVisibility(View.INVISIBLE);
				Intent i=new Intent(Home.this,ListPeople.class);
				startActivity(i);
				
			}
		});
  		
  		View frndCount=menu.findItem(R.id.frndcnt).getActionView();
  		frnd_activity=(LinearLayout)frndCount.findViewById(R.id.frnd_activity);
  		frnd_notification=(LinearLayout)frndCount.findViewById(R.id.frnd_notification);
  		frnd_notiCnt=(TextView)frndCount.findViewById(R.id.frnd_notiCnt);
  		frnd_activity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				frnd_notiCnt.setText("");
  				// Resets the "frn" counter, then opens the friend screen with the signed-in user's
  				// id as profileid.
  				clearCount("frn");
				frnd_notification.setVisibility(View.INVISIBLE);
				Intent i=new Intent(Home.this,Friend.class);
				i.putExtra("profileid", userid);
				startActivity(i);
			}
		});
  		
		// The counts are fetched only after all badge views are bound, because showNotification
		// writes into them.
		GetNotificationCount obj=new GetNotificationCount();
		
		String url="http://www.photofeed.example/android/Notifycount?uid="+userid;
		obj.execute( url);
		
		return true;
	}
	

	 /**
	  * Sends a request whose result is ignored. type names which counter the server resets:
	  * "noti", "msg" or "frn".
	  */
	 private void clearCount(String type) {
		 
		 ClearNotiCount obj=new ClearNotiCount();
			
			String url="http://www.photofeed.example/android/Notifycount/getNull?uid="+userid+"&str="+type;
			obj.execute( url);
	}
	 
	 /**
	  * Stores the three counts in fields, then refreshes the badges from them.
	  */
	 private void setLikeNotiCount(String likeNotiCount,String msgNotiCount,String frndNotiCount) {
	     this.likeNotiCount=likeNotiCount;
	     this.msgNotiCount=msgNotiCount;
	     this.frndNotiCount=frndNotiCount;
	     showNotification();

	 }
	 private void showNotification() {
		 // An empty string means the badge is left untouched. A badge that is already visible
		 // stays visible, because nothing here hides it.
		 if (!likeNotiCount.equals("")){
		 notification.setVisibility(View.VISIBLE);
		 count.setText(likeNotiCount.toString());

		 }
		 if (!msgNotiCount.equals("")){
			 
			 message_notiCnt.setText(""+msgNotiCount);
		
			 msg_notification.setVisibility(View.VISIBLE);
		 
		 }
		 if (!frndNotiCount.equals("")){
			 
			 frnd_notiCnt.setText(""+frndNotiCount);
		
			 frnd_notification.setVisibility(View.VISIBLE);
		 
		 }
		 
	 }
 	
	/**
	 * Performs a blocking GET, so it is called only from doInBackground. It returns "Did not
	 * work!" when there is no content stream and an empty string on any exception.
	 */
	public String GET(String url){
		
		InputStream inputStream = null;
		String result = "";
		try {
 
			// create HttpClient
			HttpClient httpclient = new DefaultHttpClient();
 
			// make GET request to the given URL
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
 
			// receive response as inputStream
			inputStream = httpResponse.getEntity().getContent();
 
			// convert inputstream to string
			if(inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
 
		} catch (Exception e) {
			e.printStackTrace();
		}
 
		return result;
	}

	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
	    // Reads with the platform default charset. readLine strips line breaks, so the lines are
	    // joined with nothing between them, and the stream is closed in finally even when reading
	    // fails.
	    BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
	    String line = "";
	       String result = "";
	       try {
	           while((line = bufferedReader.readLine()) != null)
	               result += line;
	       } finally {
	           inputStream.close();
	       }
	       return result;
	   }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled = true;
		// handled stays true for every item id handled here; any other id goes to the superclass.
		int id = item.getItemId();
		if (id == R.id.action_myprofile) {
			Intent i = new Intent(this, Profile.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("profileid", userid);
			startActivity(i);
		} else if (id == R.id.search) {
			Intent i = new Intent(this, UserSearch.class);
			startActivity(i);
		} else if (id == R.id.action_settings) {
			Intent i = new Intent(this, Setting.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (id == R.id.action_edit_profile) {
			Intent i = new Intent(this, EditProfile.class);
			startActivity(i);
		}else if (id==R.id.action_logout) {
 			// User wants to logout
 			
 			ChamgeLoginStatus obj=new ChamgeLoginStatus();
			
			String url="http://www.photofeed.example/Gcm/gcmLogout";
			obj.execute( url);

	} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	
/*
 * ASYNCTASK
 */
	
	private class ChamgeLoginStatus extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the dialog that loadFirstTime stored in pd while the logout request runs.
			pd.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			HttpClient client = new DefaultHttpClient();
		    client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		    HttpPost post = new HttpPost(urls[0]);
		    MultipartEntity reqEntity = new MultipartEntity();
		    try {
				// Sends the signed-in userid and the stored GCMID as multipart form fields.
				reqEntity.addPart("userid", new StringBody(""+userid));
				reqEntity.addPart("deviceid", new StringBody(gcmid.toString()));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		    post.setEntity(reqEntity);
		    HttpResponse response;
		    // Stays an empty string when the request throws, which onPostExecute treats as a
		    // failure and answers with a toast.
		    String response_str="";
		    try {
		        response = client.execute(post);
		        resEntity = response.getEntity();
		        response_str = EntityUtils.toString(resEntity);
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		    return response_str;
		}
		
		

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// Only a body that trims to "yes" counts as success; for example, "yes\n" passes.
			if(result.trim().equals("yes")){
				 sharedpref =getSharedPreferences(mypreference, MODE_PRIVATE);
				 
					Editor editor = sharedpref.edit();
					// clear() drops every key in MyPref, including the two removed next, and
					// commit() writes the change synchronously.
					editor.clear();
					editor.remove("SESS_EMAIL");
					editor.remove("SESS_UID");
					editor.commit();
				Intent i=new Intent(Home.this,MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// This activity is finished and its exit animation applied before MainActivity is
				// started with FLAG_ACTIVITY_CLEAR_TOP.
				Home.this.finish();
				startActivity(i);
			}else{
				Toast.makeText(getBaseContext(), "Something went wrong please try later", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	
	private class GetNotificationCount extends AsyncTask<String, Void, String> {
	        @Override
	        protected String doInBackground(String... urls) {
	             
	            // Runs the blocking GET off the main thread. onPostExecute then parses the result
	            // on the main thread, where the badge views can be touched.
	            return GET(urls[0]);
	        }
	        // onPostExecute displays the results of the AsyncTask.
	        @Override
	        protected void onPostExecute(String result) {
	        	try {
					JSONObject jsonObject=new JSONObject(result);
					// The response keys map as follows: "value" is the message count, "value2" the
					// friend count and "value3" the like count. A missing key or an empty body
					// throws and leaves the badges unchanged.
					msgNotiCount=jsonObject.getString("value");
					frndNotiCount=jsonObject.getString("value2");
					 likeNotiCount=jsonObject.getString("value3");
					  setLikeNotiCount(likeNotiCount,msgNotiCount,frndNotiCount);
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
	             
	        }
	        
	    }
	 
	private class ClearNotiCount extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
             
            // Only sends the reset request; the response is ignored.
            return GET(urls[0]);
        }
        @Override
        protected void onPostExecute(String result) {
             
        }
    }

	
	
	void adRequest(){
		  // Builds a default request and loads the interstitial. In this class it is called only
		  // from onCreate, so one ad is loaded per activity creation.
		  AdRequest adRequest = new AdRequest.Builder()
	         .build();
	ads.loadAd(adRequest);
	}
}
