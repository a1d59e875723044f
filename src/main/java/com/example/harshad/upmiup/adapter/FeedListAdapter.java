/*
 * Builds list rows for a feed of posts that show either two images side by side or a single image,
 * filling an inflated layout from each FeedItem's names, up counts, up state, captions and share
 * details. Taps on a row toggle an image's up state, open the image, profile or hashtag screens,
 * or ask to share. Toggles and shares go to the server as HTTP GET requests on AsyncTasks through
 * GET, and the list of users who upped an image is fetched and shown in a dialog. Captions become
 * SpannableStrings whose "#tag" and "www…com" parts are bold, black and clickable. Every handler,
 * dialog and toast uses the static context from setContext, so setContext must be called before
 * rows respond to taps.
 */
package com.example.harshad.upmiup.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.example.harshad.upmiup.AllPopularNew;
import com.example.harshad.upmiup.FeedImageView;
import com.example.harshad.upmiup.Hashtag;
import com.example.harshad.upmiup.Profile;
import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.ViewImagePost;
import com.example.harshad.upmiup.app.AppController;
import com.example.harshad.upmiup.data.FeedItem;
import com.example.harshad.upmiup.data.NameItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseAdapter whose getView inflates a new row on every call and picks the layout from which
 * image ids of the item are non-zero. The up toggles change the FeedItem in place, so a rebuilt
 * row shows the state the user last chose.
 */
public class FeedListAdapter extends BaseAdapter
{
    /**
     * Used to get the LayoutInflater on first use and handed to NameListAdapter for the "who
     * upped" dialog.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The backing list is kept as passed in, and getCount, getItem and getView all read it
     * directly.
     */
    private List<FeedItem> feedItems;

    /**
     * Taken from the AppController singleton when the adapter is created; getView fetches it again
     * if it is ever null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * The log tag is the simple name of AllPopularNew, so this adapter's Log.d lines are filed
     * under that class's name.
     */
    private static final String TAG = AllPopularNew.class.getSimpleName();
    /**
     * Id of the current user, sent as uid or userid in every up, down and share request built
     * here.
     */
    private int myid;
    /**
     * Static, so one value is shared by every FeedListAdapter instance. It is written only by
     * setContext and read by all click handlers, dialogs and toasts; it stays null until
     * setContext runs.
     */
    private static Context context;

    /**
     * Does not set the static context or the inflater; the inflater is created lazily in getView,
     * and the context must come from setContext.
     */
    public FeedListAdapter(Activity activity, List<FeedItem> feedItems,int uid) {
        this.activity = activity;
        this.feedItems = feedItems;
        this.myid=uid;
    }

    /**
     * Leaves activity, feedItems and myid unset, so an instance made this way is only useful for
     * calling setContext, which still sets the context shared by all instances.
     */
    public FeedListAdapter()
    {

    }
    /**
     * Writes the static field through an instance, so calling it on any adapter changes the
     * context used by every adapter.
     */
    public void setContext(Context con)
    {
        this.context = con;
    }

    @Override
    public int getCount() {
        // The row count is the current size of the list passed to the constructor.
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the FeedItem itself as an Object; an out-of-range index throws from List.get.
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // convertView is never reused: each call inflates a fresh row and attaches new listeners
        // to it.
        View feedItemView = null;
        // The item is final so the anonymous listeners below can capture it and change it when
        // tapped.
        final FeedItem item = feedItems.get(position);

        // The inflater is looked up once from the activity and then kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layout choice: both image ids non-zero gives the two-image layout, and exactly one
        // non-zero gives the one-image layout. For example, imgid1=12 and imgid2=0 selects
        // feed_item_one; imgid1=12 and imgid2=30 selects feed_item.
        if (item.getImgid1() != 0 && item.getImgid2()!=0)
        {
            feedItemView = inflater.inflate(R.layout.feed_item, null);
        }//else if... for only one images
        else if(item.getImgid2()==0 && item.getImgid1() !=0 || item.getImgid2() != 0 && item.getImgid1()==0)
        {
            feedItemView = inflater.inflate(R.layout.feed_item_one, null);
        }

        // Covers the case where the loader field was null, so setImageUrl below always gets a
        // loader.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // All view lookups run against whichever layout was inflated; views used only by the
        // two-image branch are looked up here as well but are touched only in that branch.
        TextView name = (TextView) feedItemView.findViewById(R.id.name);
        FeedImageView img = (FeedImageView) feedItemView.findViewById(R.id.feedImage1);
        FeedImageView img2 = (FeedImageView) feedItemView.findViewById(R.id.feedImage2);
        final ImageView img1updown=(ImageView) feedItemView.findViewById(R.id.img1updown);
        final ImageView img2updown=(ImageView) feedItemView.findViewById(R.id.img2updown);
        final  TextView total_up1=(TextView) feedItemView.findViewById(R.id.total_up1);

        final TextView total_up2=(TextView) feedItemView.findViewById(R.id.total_up2);
        final  TextView shareTxt1=(TextView) feedItemView.findViewById(R.id.sharetext1);
        final  TextView shareTxt2=(TextView) feedItemView.findViewById(R.id.sharetext2);
        final Button shareBtn=(Button) feedItemView.findViewById(R.id.shareBtn);
        final TextView text1 = (TextView) feedItemView.findViewById(R.id.text1);
        final TextView text2 = (TextView) feedItemView.findViewById(R.id.text2);

        final TextView uptext1=(TextView) feedItemView.findViewById(R.id.textViewUps1);
        final TextView uptext2=(TextView) feedItemView.findViewById(R.id.textViewUps2);

        // Both share labels start hidden and are shown only when the item is marked as shared.
        shareTxt1.setVisibility(View.GONE);
        shareTxt2.setVisibility(View.GONE);

        //each single item fills with text view and image view
        if (item.getImgid1() != 0 && item.getImgid2() !=0)
         {
             // The post id is captured as a final local so the up listeners below can send it with
             // each request.
             final int postid=item.getPostid();

             String first_name_data = item.getFname();
             // Uppercases only the first character and keeps the rest unchanged: "anna" becomes
             // "Anna" and "mcLean" becomes "McLean". An empty name stays empty instead of throwing
             // from substring.
             String first_letter = first_name_data.isEmpty() ? "" : first_name_data.substring(0,1); // Get first letter
             String remainder = first_name_data.isEmpty() ? "" : first_name_data.substring(1);      // Get remainder of word.

             String first_name = first_letter.toUpperCase() + remainder;

             String last_name_data = item.getLname();
             String last_letter = last_name_data.isEmpty() ? "" : last_name_data.substring(0,1);
             String remaindermiddle = last_name_data.isEmpty() ? "" : last_name_data.substring(1);

             String last_name = last_letter.toUpperCase() + remaindermiddle;
             // The two parts are always joined with a space, so two empty names give a single
             // space.
             String user_name = first_name + " " + last_name;

             name.setText(user_name);

             // A zero count hides both the number and its label; INVISIBLE keeps their space in
             // the layout so the row does not shift.
             if(item.getTotal_ups1() == 0)
             {
                 total_up1.setVisibility(View.INVISIBLE);
                 uptext1.setVisibility(View.INVISIBLE);
             }
             else
             {
                 total_up1.setText(item.getTotal_ups1()+"");
             }
             if(item.getTotal_ups2() == 0)
             {
                 total_up2.setVisibility(View.INVISIBLE);
                 uptext2.setVisibility(View.INVISIBLE);
             }
             else
             {
                 total_up2.setText(item.getTotal_ups2()+"");
             }
            // The up state is stored as a string, and only the exact text "true" shows the up
            // icon; any other value shows the not-up icon.
            if(item.getImg1up().equals("true"))
            {


                img1updown.setImageResource(R.drawable.ic_up);
            }
            else
            {

                img1updown.setImageResource(R.drawable.ic_notup);
            }
             if(item.getImg2up().equals("true"))
             {


                 img2updown.setImageResource(R.drawable.ic_up);
             }
             else
             {

                 img2updown.setImageResource(R.drawable.ic_notup);

             }

             // Both images are given one shared height so they line up. If both heights are under
             // 500, the smaller is used; otherwise 400 is used. For example, 320 and 450 give 320,
             // 450 and 320 also give 320, and 320 and 600 give 400.
             final int temp_height;
            if(item.getImg1height() < 500 && item.getImg2height() < 500)
            {
                if(item.getImg1height()>item.getImg2height())
                {
                    temp_height = item.getImg2height();
                }
                else
                {
                    temp_height = (item.getImg1height());
                 }
            }
            else
            {
                temp_height = 400;
            }
             // Prints the first image's URL to standard output for debugging.
             System.out.println("Image1 data from server"+item.getImage1());
            img.setImageUrl(item.getImage1(), imageLoader);
              // Each image keeps its own width but uses the shared height, so adjustImageAspect
              // sizes the two images to the same height.
              img.adjustImageAspect(item.getImg1width(),temp_height);
             img.setVisibility(View.VISIBLE);

             img2.setImageUrl(item.getImage2(), imageLoader);
             img2.adjustImageAspect(item.getImg2width(),temp_height);
             img2.setVisibility(View.VISIBLE);

             // A caption of exactly one space means there is no caption and the view is hidden. An
             // empty string is not equal to " ", so it still goes through createSpannable.
             String textStr1=item.getText1();

             if(!textStr1.equals(" "))
             {
                 SpannableString ss1 = createSpannable(textStr1);
                 text1.setText(ss1);
                 // LinkMovementMethod is needed for the ClickableSpans added by createSpannable to
                 // receive taps; without it the tags and links are styled but do nothing.
                 text1.setMovementMethod(LinkMovementMethod.getInstance());
             }
             else
             {
                 //hide text1
                 text1.setVisibility(View.GONE);
             }

             String textStr2=item.getText2();
            Log.d(TAG, "*#textStr2 :" + textStr2);
            Log.d(TAG, "*#textStr1 :" + textStr1);
             if(!textStr2.equals(" "))
             {
                 SpannableString ss2 = createSpannable(textStr2);
                 text2.setText(ss2);
                 text2.setMovementMethod(LinkMovementMethod.getInstance());
             }
             else
             {
                 //hide text2
                 text2.setVisibility(View.GONE);
             }

             // Both load callbacks are empty, so success or failure of the image load changes
             // nothing in the row.
             img.setResponseObserver(new FeedImageView.ResponseObserver() {
                 @Override
                 public void onError() {

                 }

                 @Override
                 public void onSuccess() {

                 }
             });

             img2.setResponseObserver(new FeedImageView.ResponseObserver() {
                 @Override
                 public void onError() {

                 }

                 @Override
                 public void onSuccess() {

                 }
             });
             //Left Image click listener
             img.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {

                     // setFeedItem is given the item, this row's count label and its up icon
                     // before the screen starts; the "imgpos" extra tells the started screen which
                     // of the two images was tapped.
                     ViewImagePost obj=new ViewImagePost();
                     obj.setFeedItem(item, total_up1, img1updown);
                     Intent in=new Intent(context,ViewImagePost.class);
                     in.putExtra("imgpos","LEFT");
                     context.startActivity(in);
                 }
             });

             //Right Image Click Listener
             img2.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // Same as the left image but with the right image's count and icon and
                     // "RIGHT" as the position.
                     ViewImagePost obj=new ViewImagePost();
                     obj.setFeedItem(item, total_up2, img2updown);
                     Intent in=new Intent(context,ViewImagePost.class);
                     in.putExtra("imgpos","RIGHT");
                     context.startActivity(in);
                 }
             });

             //Image1 Up Listener
             img1updown.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                     // The toggle reads the item's stored state: not upped becomes upped with the
                     // count increased, and upped becomes not upped with the count decreased. For
                     // example, a count of 3 that is not upped becomes 4 and "true", and a second
                     // tap returns it to 3 and "false".
                     if(!item.getImg1up().equals("true"))
                     {
                         // image one up  IMAGE NO begins from 1
                         int imgno=1;
                         img1updown.setImageResource(R.drawable.ic_up);
                         // The item is changed in place so that a rebuilt row, or the next tap,
                         // sees the new state without a server reply.
                         item.setImg1up("true");
                         int total_ups=item.getTotal_ups1();
                         total_ups++;
                         item.setTotal_ups1(total_ups);
                         // The label is hidden whenever the new count is zero and shown with the
                         // number otherwise, matching the rule used when the row was built.
                         if(total_ups ==0)
                         {
                             total_up1.setVisibility(View.INVISIBLE);
                         }
                         else
                         {
                             total_up1.setVisibility(View.VISIBLE);
                             System.out.println("\n up1 : " + total_ups);
                             total_up1.setText(total_ups + "");
                         }
                         // Image numbers start at 1, so the left image sends imgno 1. The request
                         // is sent without waiting, and the local change stays as it is whatever
                         // the server replies.
                         animateUpDown(myid, item.getImgid1(), "UP",imgno,postid);
                         int imgtextid=item.getImgid1();
                         System.out.println("\n Myid : "+myid);
                         System.out.println("\n ImageTextid : "+imgtextid);
                         System.out.println("\n postid : "+postid);
                         System.out.println("\n Imageno : "+imgno);
                         System.out.println("\n up1 : "+total_ups);
                     }
                     else
                     {
                         // The down path mirrors the up path: the icon goes back to not-up, the
                         // count falls by one, and a "DOWN" request is sent. For example, a count
                         // of 1 becomes 0, which hides the label.
                         int imgno=1;
                        //image one down  IMAGE NO begins from 1
                         img1updown.setImageResource(R.drawable.ic_notup);
                         item.setImg1up("false");
                         int total_ups=item.getTotal_ups1();
                         total_ups--;
                         item.setTotal_ups1(total_ups);
                         if(total_ups ==0)
                         {
                             total_up1.setVisibility(View.INVISIBLE);
                         }
                         else
                         {
                             total_up1.setVisibility(View.VISIBLE);

                             total_up1.setText(total_ups + "");
                         }

                         animateUpDown(myid, item.getImgid1(), "DOWN",imgno,postid);
                         int imgtextid=item.getImgid1();
                         System.out.println("\n Myid : "+myid);
                         System.out.println("\n ImageTextid : "+imgtextid);
                         System.out.println("\n postid : "+postid);
                         System.out.println("\n Imageno : "+imgno);
                         System.out.println("\n up1 : "+total_ups);
                     }
                 }

             });

             //Image2 Up Listener
             img2updown.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                     // Same toggle as the left image but driven by the image-2 flag and count,
                     // sending imgno 2 with imgid2.
                     if(!item.getImg2up().equals("true"))
                     {
                        //image 2 up  IMAGE NO begins from 1
                         int imgno=2;
                         img2updown.setImageResource(R.drawable.ic_up);
                         item.setImg2up("true");
                         int total_ups=item.getTotal_ups2();
                         total_ups++;
                         item.setTotal_ups2(total_ups);
                         if(total_ups ==0)
                         {
                             total_up2.setVisibility(View.INVISIBLE);
                         }
                         else
                         {
                             total_up2.setVisibility(View.VISIBLE);

                             total_up2.setText(total_ups + "");
                         }


                         animateUpDown(myid, item.getImgid2(), "UP",imgno,postid);
                         int imgtextid=item.getImgid2();
                         System.out.println("\n Myid : "+myid);
                         System.out.println("\n ImageTextid : "+imgtextid);
                         System.out.println("\n postid : "+postid);
                         System.out.println("\n Imageno : "+imgno);
                         System.out.println("\n up2 : "+total_ups);
                     }
                     else
                     {
                         // The down path for the right image reduces total_ups2 and sends "DOWN"
                         // with imgno 2.
                         int imgno=2;
                        //image 2 down
                         img2updown.setImageResource(R.drawable.ic_notup);
                         item.setImg2up("false");
                         int total_ups=item.getTotal_ups2();
                         total_ups--;
                         item.setTotal_ups2(total_ups);
                         if(total_ups ==0)
                         {
                             total_up2.setVisibility(View.INVISIBLE);
                         }
                         else
                         {
                             total_up2.setVisibility(View.VISIBLE);

                             total_up2.setText(total_ups + "");
                         }


                         animateUpDown(myid, item.getImgid2(), "DOWN",imgno,postid);
                         int imgtextid=item.getImgid2();
                         System.out.println("\n Myid : "+myid);
                         System.out.println("\n ImageTextid : "+imgtextid);
                         System.out.println("\n postid : "+postid);
                         System.out.println("\n Imageno : "+imgno);
                         System.out.println("\n up2 : "+total_ups);
                     }
                 }
             });

            //Name Listener
             name.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                     // FLAG_ACTIVITY_CLEAR_TOP brings an existing Profile screen on the task stack
                     // to the front, clearing the screens above it, instead of stacking a new one;
                     // the profile shown is the poster's user id.
                     Intent in=new Intent(context, Profile.class);
                     in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     in.putExtra("profileid", item.getUserid());
                     context.startActivity(in);
                 }
             });


             // The null check runs first because equals is called on the flag; only the exact
             // value "yes" marks the post as shared.
             if(item.getIsSharedPost() != null)
             {
                 if(item.getIsSharedPost().equals("yes"))
                 {
                     String ownername=item.getSharePostName();
                     final int ownerid=item.getSharePostid();
                     shareTxt1.setVisibility(View.VISIBLE);
                     shareTxt2.setVisibility(View.VISIBLE);
                     // The second share label shows the original owner's name and opens that
                     // owner's profile using getSharePostid.
                     shareTxt2.setText(ownername.toString());
                     shareTxt2.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             Intent in=new Intent(context, Profile.class);
                             in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                             in.putExtra("profileid", item.getSharePostid());
                             context.startActivity(in);
                         }
                     });

                 }
             }


             //share button listener
             shareBtn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {

                     // The button is disabled while the confirm dialog is open so repeated taps do
                     // not open several dialogs; both dialog buttons enable it again.
                     shareBtn.setEnabled(false);

                     AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                             context);
                     alertDialog.setTitle("Share Post");

                     // Setting Positive "Yes" Button

                     alertDialog.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which)
                                 {

                                     // A shared two-image post is identified by its post id alone,
                                     // with the current user as uid.
                                     int postid = item.getPostid();
                                     SharePost obj = new SharePost(shareBtn);

                                     String url = "http://www.backend.example/android/Sharecontroller/sharepost?postid=" + postid + "&uid=" + myid;

                                     // execute returns at once and the request runs on a
                                     // background thread, so the button is enabled again before
                                     // the reply arrives; SharePost also enables it when it
                                     // finishes.
                                     obj.execute(url);
                                     shareBtn.setEnabled(true);
                                 }
                             });

                     // Setting Negative "NO" Button
                     alertDialog.setNegativeButton("cancel",
                             new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.cancel();
                                     shareBtn.setEnabled(true);
                                 }
                             });

                     // Showing Alert Message
                     alertDialog.show();

                 }
             });


             // Image 1 Ups click listener
             total_up1.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                     // Tapping either the count or its label opens the list of users who upped the
                     // left image.
                     showImageUps(item.getImgid1());
                 }
             });

             uptext1.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     showImageUps(item.getImgid1());
                 }
             });

             // Image 2 Ups click listener
             total_up2.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {

                     // Tapping the right image's count or label fetches the up list for imgid2.
                     showImageUps(item.getImgid2());
                 }
             });

             uptext2.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     showImageUps(item.getImgid2());
                 }
             });

         } //only one imageurl type post ond one imageurl value null
         else if(item.getImgid1() != 0 && item.getImgid2() ==0)
         {

             // Single left image: only the image-1 fields are used, and the image keeps its own
             // width and height instead of the shared height from the two-image branch.
             final int postid=item.getPostid();

             String first_name_data = item.getFname();
             // Same capitalization as in the two-image branch: only the first letter of each name
             // is uppercased, and empty names stay empty.
             String first_letter = first_name_data.isEmpty() ? "" : first_name_data.substring(0,1); // Get first letter
             String remainder = first_name_data.isEmpty() ? "" : first_name_data.substring(1);      // Get remainder of word.

             String first_name = first_letter.toUpperCase() + remainder;

             String last_name_data = item.getLname();
             String last_letter = last_name_data.isEmpty() ? "" : last_name_data.substring(0,1);
             String remaindermiddle = last_name_data.isEmpty() ? "" : last_name_data.substring(1);

             String last_name = last_letter.toUpperCase() + remaindermiddle;
             String user_name = first_name + " " + last_name;

             name.setText(user_name);

             // A zero count hides both the number and its label, as in the two-image branch.
             if(item.getTotal_ups1() == 0)
             {
                 total_up1.setVisibility(View.INVISIBLE);
                 uptext1.setVisibility(View.INVISIBLE);
             }
             else
             {
                 total_up1.setText(item.getTotal_ups1()+"");
             }

             if(item.getImg1up().equals("true"))
             {
                 img1updown.setImageResource(R.drawable.ic_up);
             }
             else
             {
                 img1updown.setImageResource(R.drawable.ic_notup);
             }


             img.setImageUrl(item.getImage1(), imageLoader);
             // Uses the image's own size, since there is no second image to match.
             img.adjustImageAspect(item.getImg1width(),item.getImg1height());
             img.setVisibility(View.VISIBLE);
             String textStr1=item.getText1();

             // A one-space caption hides the caption view; anything else, an empty string
             // included, becomes clickable spans.
             if(!textStr1.equals(" "))
             {
                 SpannableString ss1 = createSpannable(textStr1);
                 text1.setText(ss1);



                 text1.setMovementMethod(LinkMovementMethod.getInstance());
             }
             else
             {
                 //hide text1
                 text1.setVisibility(View.GONE);
             }




             img.setResponseObserver(new FeedImageView.ResponseObserver() {
                 @Override
                 public void onError() {
                       }

                 @Override
                 public void onSuccess() {

                 }
             });

           //Left Image Click Listener


             img.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     ViewImagePost obj=new ViewImagePost();
                     // Opens the image screen for the left image with this row's count label and
                     // up icon.
                     obj.setFeedItem(item, total_up1, img1updown);
                     Intent in=new Intent(context,ViewImagePost.class);
                     in.putExtra("imgpos","LEFT");
                     context.startActivity(in);
                 }
             });

             //Image1 Up Listener
             img1updown.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                     // Same toggle as the two-image branch. The text is set before visibility is
                     // chosen, so a count that drops to 0 is written and then hidden.
                     if(!item.getImg1up().equals("true"))
                     {
                         // image one up  IMAGE NO begins from 1
                         int imgno=1;
                        img1updown.setImageResource(R.drawable.ic_up);
                         item.setImg1up("true");
                         int total_ups=item.getTotal_ups1();
                         total_ups++;
                         item.setTotal_ups1(total_ups);
                         total_up1.setText(total_ups + "");
                         total_up1.setVisibility(total_ups == 0 ? View.INVISIBLE : View.VISIBLE);
                         // The left image always sends imgno 1 with imgid1.
                         animateUpDown(myid, item.getImgid1(), "UP",imgno,postid);
                         int imgtextid=item.getImgid1();
                         System.out.println("\n Myid : "+myid);
                         System.out.println("\n ImageTextid : "+imgtextid);
                         System.out.println("\n postid : "+postid);
                         System.out.println("\n Imageno : "+imgno);
                     }
                     else
                     {
                         // The down path decreases total_ups1 and sends "DOWN" for imgid1.
                         int imgno=1;
                         //image one down  IMAGE NO begins from 1
                         img1updown.setImageResource(R.drawable.ic_notup);
                         item.setImg1up("false");
                         int total_ups=item.getTotal_ups1();
                         total_ups--;
                         item.setTotal_ups1(total_ups);
                         total_up1.setText(total_ups + "");
                         total_up1.setVisibility(total_ups == 0 ? View.INVISIBLE : View.VISIBLE);
                         animateUpDown(myid, item.getImgid1(), "DOWN",imgno,postid);
                         int imgtextid=item.getImgid1();
                         System.out.println("\n Myid : "+myid);
                         System.out.println("\n ImageTextid : "+imgtextid);
                         System.out.println("\n postid : "+postid);
                         System.out.println("\n Imageno : "+imgno);
                     }
                 }
             });


             //Name Listener
             name.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                     // Unlike the two-image branch, no CLEAR_TOP flag is added, so each tap on the
                     // name starts a new Profile screen.
                     Intent in=new Intent(context, Profile.class);
                     in.putExtra("profileid", item.getUserid());
                     context.startActivity(in);
                 }
             });

             // Shared single images use the image share fields (name and id) instead of the post
             // share fields used by two-image posts.
             if(item.getIsSharedImg().equals("yes"))
             {
                     final String ownername=item.getShareImgName();
                     // ownerid is final so the label's listener can pass it as the profile id.
                     final int ownerid=item.getShareImgid();
                 shareTxt1.setVisibility(View.VISIBLE);
                 shareTxt2.setVisibility(View.VISIBLE);
                 shareTxt2.setText(ownername.toString());
                 shareTxt2.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         Intent in=new Intent(context, Profile.class);
                         in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         in.putExtra("profileid", ownerid);
                         context.startActivity(in);
                     }
                 });

             }

             //share button listener
             shareBtn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {

                     shareBtn.setEnabled(false);

                     AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                             context);
                     alertDialog.setTitle("Share Post");

                     // Setting Positive "Yes" Button

                     alertDialog.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {

                                     // Sharing a single image sends the poster's user id, the
                                     // current user as uid and the image id; ShareImage enables
                                     // the button again when the request ends.
                                     int postuserid = item.getUserid();
                                     int imgtxtid = item.getImgid1();
                                     ShareImage obj = new ShareImage(shareBtn);

                                     // The query values are all ints, so they are joined into the
                                     // URL without encoding.
                                     String url = "http://www.backend.example/android/Sharecontroller/share?postuserid=" + postuserid + "&uid=" + myid + "&imgtxtid=" + imgtxtid;
                                     obj.execute(url);
                                     shareBtn.setEnabled(true);
                                 }
                             });

                     // Setting Negative "NO" Button
                     alertDialog.setNegativeButton("cancel",
                             new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.cancel();
                                     shareBtn.setEnabled(true);
                                 }
                             });

                     // Showing Alert Message
                     alertDialog.show();

                 }
             });


             // Image 1 Ups click listener
             total_up1.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // Both the count and its label open the up list for imgid1.
                     showImageUps(item.getImgid1());
                 }
             });

             uptext1.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     showImageUps(item.getImgid1());
                 }
             });
         }
         else if(item.getImgid2() !=0 && item.getImgid1() == 0)
         {
             // Single right image: image 2's data is shown in the left-side views (img,
             // img1updown, total_up1, text1), because the one-image layout is filled the same way
             // for both cases.
             final int postid=item.getPostid();

             String first_name_data = item.getFname();
             String first_letter = first_name_data.isEmpty() ? "" : first_name_data.substring(0,1); // Get first letter
             String remainder = first_name_data.isEmpty() ? "" : first_name_data.substring(1);      // Get remainder of word.

             String first_name = first_letter.toUpperCase() + remainder;

             String last_name_data = item.getLname();
             String last_letter = last_name_data.isEmpty() ? "" : last_name_data.substring(0,1);
             String remaindermiddle = last_name_data.isEmpty() ? "" : last_name_data.substring(1);

             String last_name = last_letter.toUpperCase() + remaindermiddle;
             String user_name = first_name + " " + last_name;

             name.setText(user_name);

             // The left count label shows image 2's up count.
             if(item.getTotal_ups2() == 0)
             {
                 total_up1.setVisibility(View.INVISIBLE);
             }
             else
             {
                 total_up1.setText(item.getTotal_ups2()+"");
             }

             // The left icon reflects the image-2 up flag.
             if(item.getImg2up().equals("true"))
              {
                  img1updown.setImageResource(R.drawable.ic_up);
              }
              else
              {
                  img1updown.setImageResource(R.drawable.ic_notup);

              }



             // The image-2 URL and its own size are loaded into the left image view.
             img.setImageUrl(item.getImage2(), imageLoader);
             img.adjustImageAspect(item.getImg2width(),item.getImg2height());
             img.setVisibility(View.VISIBLE);
             String textStr2=item.getText2();

             if(!textStr2.equals(" "))
             {
                 SpannableString ss2 = createSpannable(textStr2);
                 // Image 2's caption is written into the first caption view.
                 text1.setText(ss2);



                 text1.setMovementMethod(LinkMovementMethod.getInstance());
             }
             else
             {
                 //hide text1
                 text1.setVisibility(View.GONE);
             }

             img.setResponseObserver(new FeedImageView.ResponseObserver() {
                 @Override
                 public void onError() {

                 }

                 @Override
                 public void onSuccess() {

                 }
             });

             img.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     ViewImagePost obj=new ViewImagePost();
                     // Passes the left-side label and icon, which show image 2 here, while
                     // "imgpos" is set to "RIGHT".
                     obj.setFeedItem(item, total_up1, img1updown);
                     Intent in=new Intent(context,ViewImagePost.class);
                     in.putExtra("imgpos","RIGHT");
                     context.startActivity(in);
                 }
             });

             //Image2 Up Listener
             img1updown.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                     // The toggle reads and writes the image-2 flag and count but updates the
                     // left-side icon and label. imgno is sent as 1 while the id sent is imgid2.
                     if(!item.getImg2up().equals("true"))
                     {
                         // image two up  IMAGE NO begins from 1
                         int imgno=1;
                         img1updown.setImageResource(R.drawable.ic_up);
                         item.setImg2up("true");
                         int total_ups=item.getTotal_ups2();
                         total_ups++;
                         item.setTotal_ups2(total_ups);
                         total_up1.setText(total_ups + "");
                         total_up1.setVisibility(total_ups == 0 ? View.INVISIBLE : View.VISIBLE);
                         animateUpDown(myid, item.getImgid2(), "UP",imgno,postid);
                         int imgtextid=item.getImgid2();
                         System.out.println("\n Myid : "+myid);
                         System.out.println("\n ImageTextid : "+imgtextid);
                         System.out.println("\n postid : "+postid);
                         System.out.println("\n Imageno : "+imgno);
                     }
                     else
                     {
                         // The down path lowers total_ups2 and sends "DOWN" for imgid2 with imgno
                         // 1.
                         int imgno=1;
                         //image two down  IMAGE NO begins from 1
                         img1updown.setImageResource(R.drawable.ic_notup);
                         item.setImg2up("false");
                         int total_ups=item.getTotal_ups2();
                         total_ups--;
                         item.setTotal_ups2(total_ups);
                         total_up1.setText(total_ups + "");
                         total_up1.setVisibility(total_ups == 0 ? View.INVISIBLE : View.VISIBLE);

                         animateUpDown(myid, item.getImgid2(), "DOWN",imgno,postid);
                         int imgtextid=item.getImgid2();
                         System.out.println("\n Myid : "+myid);
                         System.out.println("\n ImageTextid : "+imgtextid);
                         System.out.println("\n postid : "+postid);
                         System.out.println("\n Imageno : "+imgno);
                     }
                 }
             });
             name.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                     // Opens the poster's profile without CLEAR_TOP, as in the left-only branch.
                     Intent in=new Intent(context, Profile.class);
                     in.putExtra("profileid",item.getUserid());
                     context.startActivity(in);
                 }
             });
             //share txt
             if(item.getIsSharedImg().equals("yes"))
             {
                 // The owner's name and id come from the image share fields, the same as for a
                 // shared left image.
                 final String ownername=item.getShareImgName();
                 final int ownerid=item.getShareImgid();
                 shareTxt1.setVisibility(View.VISIBLE);
                 shareTxt2.setVisibility(View.VISIBLE);
                 shareTxt2.setText(ownername.toString());
                 shareTxt2.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         Intent in=new Intent(context, Profile.class);
                         in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         in.putExtra("profileid",ownerid);
                         context.startActivity(in);
                     }
                 });

             }
             //share button
             shareBtn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {

                     shareBtn.setEnabled(false);

                     AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                             context);
                     alertDialog.setTitle("Share Post");

                     alertDialog.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which)
                                 {

                                     // Shares image 2 with the poster's user id and the current
                                     // user as uid.
                                     int postuserid = item.getUserid();
                                     int imgtxtid = item.getImgid2();
                                     ShareImage obj = new ShareImage(shareBtn);

                                     String url = "http://www.backend.example/android/Sharecontroller/share?postuserid=" + postuserid + "&uid=" + myid + "&imgtxtid=" + imgtxtid;
                                     obj.execute(url);
                                     shareBtn.setEnabled(true);
                                 }
                             });

                     // Setting Negative "NO" Button
                     alertDialog.setNegativeButton("cancel",
                             new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.cancel();
                                     shareBtn.setEnabled(true);
                                 }
                             });

                     // Showing Alert Message
                     alertDialog.show();

                 }
             });


             // These listeners are attached to the image-2 count views, which this branch never
             // fills; the left-side label it does fill gets no list listener here.
             total_up2.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {

                     showImageUps(item.getImgid2());
                 }
             });

             uptext2.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     showImageUps(item.getImgid2());
                 }
             });
         }

        // The returned row is a fresh view each time, with every listener bound to this item.
        return feedItemView;
    }

    /**
     * Chooses the "ups" or "downs" endpoint from the action and sends user, image id, image number
     * and post id as query values. Only "UP" and "DOWN" build a URL; any other action passes an
     * empty string to GET.
     */
    void animateUpDown(int userid, int imageid, String action,int imgno,int postid) {
        String url = "";
        if (action.equals("UP")) {
            url = "http://www.backend.example/android/allupscount/ups?userid=" + userid + "&imgtxtid=" + imageid+"&imgno="+imgno+"&postid="+postid;
        } else if (action.equals("DOWN")) {
            url = "http://www.backend.example/android/allupscount/downs?userid=" + userid + "&imgtxtid=" + imageid+"&imgno="+imgno+"&postid="+postid;

        }
        // A new AsyncTask is created for each call because an AsyncTask instance can run only
        // once.
        UpDown obj = new UpDown();
        obj.execute(url);
    }

    /**
     * Builds the "who upped" request for one image id, and ImageUpName shows the names it gets
     * back in a dialog.
     */
    void showImageUps(int imageID) {
        System.out.println("ImageId" + imageID);
        ImageUpName obj = new ImageUpName();
        String url = "http://www.backend.example/android/Upscontroller/whouped?imgtxtid=" + imageID;

        System.out.println("ImageIdUrl" + url);
        obj.execute(url);
    }

    // sends the up/down request
    private class UpDown extends AsyncTask<String, Void, String> {

        /**
         * Nothing is prepared before the request; no progress is shown for up and down toggles.
         */
        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs the blocking GET on the AsyncTask's background thread.
            return GET(urls[0]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // The server reply is only printed; the row's count and icon were already changed
            // locally and are not reconciled with it.
            System.out.print("Result we get on : "+result);
        }
    }


    /**
     * Sends a single-image share request while a blocking progress dialog is shown, then enables
     * the share button again and shows the server's reply as a toast.
     */
    private class ShareImage extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        ProgressDialog pd;

        Button shareBtn;
        /**
         * Holds the row's share button so it can be enabled again once the request finishes.
         */
        public ShareImage(Button shareBtn) {
                this.shareBtn=shareBtn;
            }
            @Override
            protected void onPreExecute() {

                // The progress dialog uses the static context, so setContext must already have
                // been called.
                pd = new ProgressDialog(context);
                pd.setMessage("please wait...");
                // It cannot be closed by tapping outside or pressing back, so it stays up until
                // the request ends.
                pd.setCanceledOnTouchOutside(false);
                pd.setCancelable(false);
                pd.show();
            }

            @Override
            protected String doInBackground(String... urls) {
                return GET(urls[0]);
            }

            // onPostExecute displays the results of the AsyncTask.
            @Override
            protected void onPostExecute(String result) {
               // Runs even when GET failed, in which case the result is an empty string, so the
               // toast is empty and GET's own error toast also appears.
               pd.dismiss();
                shareBtn.setEnabled(true);

                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }

    /**
     * Same flow as ShareImage, used for sharing a two-image post.
     */
    private class SharePost extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        Button shareBtn;
        public SharePost(Button shareBtn) {
            this.shareBtn=shareBtn;
              }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(context);
            pd.setMessage("please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return GET(urls[0]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // Closes the progress dialog, enables the button again and shows the server's reply
            // text.
            pd.dismiss();
            shareBtn.setEnabled(true);

            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performs a blocking HTTP GET and returns the whole response body as one string. It must run
     * off the main thread, which every caller here does through doInBackground. It returns "" on
     * any exception and "Did not work!" when the entity has no content stream.
     */
    public String GET(String url) {

        String result = "";

        try {

            HttpClient httpclient = new DefaultHttpClient();
            // A new client is created for each request, so no connections are shared between
            // calls.
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

            InputStream inputStream = httpResponse.getEntity().getContent();

            // The text "Did not work!" becomes the toast text when the share tasks receive it.
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
            // Shuts down the client's connection manager after the body has been read.
            httpclient.getConnectionManager().shutdown();

        } catch (final Exception e) {
            // called from background threads, so the toast is shown on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                // GET runs on background threads, and a Toast must be shown from the main looper,
                // so the error message is posted through a Handler. The exception's text is
                // appended to the message.
                @Override
                public void run() {
                    Toast.makeText(context, "Something went wrong!!"+e,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
        // On failure result is still "", which the callers then print, show or try to parse.
        return result;
    }

    // reads the whole stream into one string
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        // readLine removes line breaks and lines are joined with nothing between them, so "a\nb"
        // becomes "ab". InputStreamReader here uses the platform's default charset.
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            // The stream is closed in finally, so it is closed even when reading throws.
            inputStream.close();
        }
        return result;
    }

    /**
     * Fetches the users who upped an image and shows their names in a list inside an alert dialog,
     * with a progress dialog shown while the request runs.
     */
    private class ImageUpName extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(context);
            pd.setMessage("please wait...");
            // Back cannot close the progress dialog, so it stays until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();

            // The list dialog uses the light Holo theme.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
            alertDialog.setTitle("Image ups");
            ArrayAdapter<String> impArrAdap=new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);

            ListView listView = new ListView(context);
            // The list is handed to the adapter while empty and filled below; notifyDataSetChanged
            // after parsing makes the ListView show the new rows.
            ArrayList<NameItem> feedItem=new ArrayList<>();
            //add feed items which is taken from json query

            //now create the adapter with feeditems array to list view

            NameListAdapter listAdapter=new NameListAdapter(activity,feedItem,myid);
            listView.setAdapter(listAdapter);

            //////////////////////////////////////////JSON Parsing///////////////////////////////////////////////////////////
            JSONObject jsonObject = null;
            try
            {
                // Expects an object whose "likefeed" array holds objects with firstname, lastname
                // and userid. optString gives "" and optInt gives 0 when a field is missing. For
                // example, {"firstname":"ana","lastname":"lee","userid":7} becomes NameItem(7,
                // "ana lee").
                jsonObject = new JSONObject(result);
                JSONArray feedarray= jsonObject.getJSONArray("likefeed");

                for(int i=0;i<feedarray.length();i++)
                {
                    JSONObject feedObj=(JSONObject) feedarray.get(i);

                    //get details from json and create string name
                    final String fname=feedObj.optString("firstname");
                    final String lname=feedObj.optString("lastname");

                    String name=fname+" "+lname;
                    final int userid=feedObj.optInt("userid");
                    NameItem item = new NameItem(userid,name);

                    feedItem.add(item);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                // On any parse error, including the empty string from a failed GET, the method
                // returns after the progress dialog is closed and no list dialog appears.
                return;
            }
            listAdapter.notifyDataSetChanged();
            // The ListView fills the dialog's content area in both directions.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            listView.setLayoutParams(lp);

            alertDialog.setView(listView);

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton("cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The only button closes the dialog; tapping a name is handled by
                            // NameListAdapter.
                            dialog.cancel();
                        }
                    });

            // Showing Alert Message
            alertDialog.show();

        }

    }
    /**
     * Works in two passes over the caption: first each "#tag" gets a hashtag span, then each text
     * run from "www" to the next "com" gets a link span. Each pass returns a new SpannableString
     * that keeps the spans already added.
     */
    private SpannableString createSpannable(String originalStr)
    {
        // After the '#', the group takes either a run of word characters or a run of non-word
        // characters. "#cats!" captures "cats", while "#!!" captures "!!".
        final Pattern MY_PATTERN = Pattern.compile("#(\\w+|\\W+)");

        final Matcher mat = MY_PATTERN.matcher(originalStr);

        List<String> tagNames = new ArrayList<String>();
        // Tags are collected in the order they appear, so the next loop can find each one by
        // searching forward.
        while (mat.find()) {
            tagNames.add(mat.group(1));
        }
        SpannableString ss = new SpannableString(originalStr);
        String tagName = null;
        int start = 0;
        int end = 0;
        Iterator itr = tagNames.iterator();
        while(itr.hasNext()){
            tagName = itr.next().toString();
            // The search starts at the previous tag's end, so repeated tags map to their
            // successive occurrences. The +1 skips the '#'. For example, in "Go #cats now",
            // indexOf gives 3, so start is 4 and end is 8, and the span covers "cats" without the
            // '#'.
            start = originalStr.indexOf("#" + tagName, end) + 1;
            end = start + tagName.length();
            // addUpdateTags copies ss with its existing spans, so spans build up across the loop.
            SpannableString updatedSS = addUpdateTags(ss, tagName, start, end);
            ss = updatedSS;
        }

        // links run from "www" up to the following "com"
        int searchFrom = 0;
        while (originalStr.indexOf("www", searchFrom) != -1) {


            start = originalStr.indexOf("www", searchFrom);
            int comPos = originalStr.indexOf("com", start);
            // A "www" with no "com" after it ends the scan, so any later "www" in the text is not
            // linked either.
            if (comPos == -1)
                break;
            end = comPos + 3;

            searchFrom = end;

            SpannableString updatedSS = addUpdateLink(ss, start, end);
            ss = updatedSS;
        }
        tagNames.removeAll(tagNames);

        // The returned string holds all tag and link spans. setMovementMethod on the TextView is
        // what makes them respond to taps.
        return ss;


    }

    /**
     * Returns a copy of spanStr with three spans over startPos to endPos: a clickable span that
     * opens Hashtag with the tag text (without '#') as "hashTagStr", bold style and black color.
     * Copying keeps every span added earlier.
     */
    public SpannableString addUpdateTags( SpannableString spanStr,final String tagName , int startPos, int endPos)
    {
        SpannableString ss = new SpannableString(spanStr);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View textView) {

                // Uses the static context at tap time, so it opens the screen from whatever
                // context was set last.
                Intent in=new Intent(FeedListAdapter.context, Hashtag.class);
                in.putExtra("hashTagStr",tagName);
                FeedListAdapter.context.startActivity(in);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE limits the clickable span to exactly the tag's characters.
        ss.setSpan(clickableSpan, startPos, endPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, 0);
        //black text, spanning only the hashtag and not all text
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, endPos,// end of span
                0);
        return ss;
    }


    /**
     * Same three spans as addUpdateTags, but the tap opens the linked text in a browser with
     * ACTION_VIEW.
     */
    public SpannableString addUpdateLink( SpannableString spanStr, int startPos, int endPos)
    {
        // The link text is read from the plain string before any new spans are added, and it is
        // captured for the listener.
        final String links=spanStr.toString().substring(startPos,endPos);
        SpannableString ss = new SpannableString(spanStr);
        ClickableSpan clickableSpan = new ClickableSpan() {


            @Override
            public void onClick(View textView) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + links));
                context.startActivity(browserIntent);
            }
        };
        // The clickable span covers exactly the "www" to "com" range.
        ss.setSpan(clickableSpan, startPos, endPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, 0);
        //black text, spanning only the link and not all text
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, endPos,// end of span
                0);
        return ss;
    }

}
