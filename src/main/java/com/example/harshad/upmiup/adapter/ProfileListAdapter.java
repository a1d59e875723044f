/*
 * Drives a profile screen's ListView. Row 0 is a header built from the first FeedItem's profile
 * fields, and every later row is a feed post showing one or two images. getView picks a layout
 * from which of the item's two image ids are non-zero. It then fills names, captions, up counts
 * and images, and wires click handlers that start other activities or launch AsyncTasks. Each
 * server call builds a GET URL, whose doInBackground goes through GET, and reports back through a
 * toast, a dialog or standard output. Every handler, dialog and toast uses the static context
 * rather than the activity field, so setContext must be called before any row is tapped.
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
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.example.harshad.upmiup.Gallery;
import com.example.harshad.upmiup.Hashtag;
import com.example.harshad.upmiup.ListPeople;
import com.example.harshad.upmiup.OpenRoundprofile;
import com.example.harshad.upmiup.Profile;
import com.example.harshad.upmiup.ProfileHandler;
import com.example.harshad.upmiup.R;
import com.example.harshad.upmiup.RoundedImageView;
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
 * Adapter position maps straight to an index in feedItems. Position 0 is always rendered as the
 * profile header, so the list must carry the profile fields (name, tagline, address, counts,
 * photo) in its first element.
 */
public class ProfileListAdapter extends BaseAdapter {
    /**
     * Taken from the AppController singleton when the adapter is built; getView fetches it again
     * if it is ever null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Activity activity;
    private List<FeedItem> feedItems;
    private LayoutInflater inflater;
    /**
     * Static, so one value is shared by every instance of this adapter: the last setContext call
     * wins for all of them. Every intent, dialog and toast in this class is created from it.
     */
    private static Context context;
    /**
     * profileid is the profile being displayed, used for the gallery, messaging and blocking; myid
     * is the viewing user, sent with every up, down, share and block request.
     */
    int profileid, myid;

    /**
     * Leaves activity, feedItems and both ids unset, so getCount and getView depend on the
     * four-argument constructor having been used instead.
     */
    public ProfileListAdapter() {

        super();
    }


    /**
     * Keeps the caller's list by reference, so rows reflect later changes to it once the list view
     * re-queries the adapter. The two ids stay fixed for the adapter's lifetime.
     */
    public ProfileListAdapter(Activity activity, List<FeedItem> feedItems, int profileid, int myid) {
        this.activity = activity;
        this.feedItems = feedItems;
        this.profileid = profileid;
        this.myid = myid;
    }

    /**
     * Writes the shared static field, affecting every instance; it must run before any click
     * handler, dialog or toast in this adapter fires.
     */
    public void setContext(Context c) {
        ProfileListAdapter.context = c;
    }

    @Override
    public int getCount() {
        // The count includes the header row, because the header is simply feedItems' first
        // element.
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself; items have no stable id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the layout is chosen, because both the header test and the
        // image-count test depend on it.
        final FeedItem item = feedItems.get(position);
        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }
        // The inflater is obtained lazily from the activity on the first getView call and reused
        // afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // rows are never recycled, every row is inflated fresh
        convertView = null;
        // Header row: it uses profile_header and returns early, so none of the feed-post code
        // below runs for position 0.
        if (position == 0) {
            convertView = inflater.inflate(R.layout.profile_header, null);
            RoundedImageView profilephoto = (RoundedImageView) convertView.findViewById(R.id.profilePhoto);
            TextView upscount = (TextView) convertView.findViewById(R.id.textviewupscount);
            TextView name = (TextView) convertView.findViewById(R.id.nameTextView);
            TextView tagline = (TextView) convertView.findViewById(R.id.tagLine);
            TextView address = (TextView) convertView.findViewById(R.id.currentAddress);
            TextView frndcount = (TextView) convertView.findViewById(R.id.textviewfriendscount);
            final TextView sendmsg = (TextView) convertView.findViewById(R.id.msgtextview);
            final TextView opengallary = (TextView) convertView.findViewById(R.id.opengallary);
            final LinearLayout tagLineLayout = (LinearLayout) convertView.findViewById(R.id.tagLineLayout);
            final Button msg = (Button) convertView.findViewById(R.id.msgbtn);
            final Button gallary = (Button) convertView.findViewById(R.id.gallarybtn);
            final Button block = (Button) convertView.findViewById(R.id.blockBtn);
            String username = item.getpName();
            String tagLineStr = item.getpTagline();
            String addressStr1 = item.getpAddress();
            int mostupcount = item.getTotalups();
            int friendcount = item.getpFriendcount();
            // Compared against the literal "yes" below; any other value, including "no", takes the
            // other-user branch.
            String isMyprofile = item.getIsMyProfile();

            //Name
            String first_name_data = username.substring(0, username.indexOf(' '));
            // Everything after the first space becomes the last name. For "john ray smith", first
            // is "john" and last is "ray smith".
            String last_name_data = username.substring(username.indexOf(' ') + 1);
            // Only the first character of each part is upper-cased and the rest is kept as is, so
            // "john ray smith" is displayed as "John Ray smith". An empty part stays empty.
            String first_name = first_name_data.isEmpty() ? "" : first_name_data.substring(0, 1).toUpperCase() + first_name_data.substring(1);
            String last_name = last_name_data.isEmpty() ? "" : last_name_data.substring(0, 1).toUpperCase() + last_name_data.substring(1);
            // Final so the click listeners below can capture it and pass it to Gallery and
            // ProfileHandler.
            final String fullname=first_name+" "+last_name;

            // Own profile: the block button is hidden, the message label reads Inbox, and both
            // message controls open ListPeople instead of sending a message.
            if (isMyprofile.equals("yes"))
            {
                block.setVisibility(View.GONE);
                // The surrounding spaces are part of the text shown and position the word inside
                // its view.
                sendmsg.setText("             Inbox   ");
                sendmsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the static context, which setContext must have set before this tap.
                        Intent i=new Intent(context,ListPeople.class);
                        context.startActivity(i);
                    }
                });
                msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i=new Intent(context,ListPeople.class);
                        context.startActivity(i);
                    }
                });
                // The gallery label and the gallery button carry identical handlers. Each passes
                // profileid and the capitalised full name to Gallery.
                opengallary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(view.getId()==R.id.opengallary) {
                            Intent i = new Intent(context, Gallery.class);
                            i.putExtra("profileid", profileid);
                            i.putExtra("name",fullname);
                            context.startActivity(i);
                        }
                    }
                });
                gallary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(view.getId()==R.id.gallarybtn) {
                            Intent i = new Intent(context, Gallery.class);
                            i.putExtra("profileid", profileid);
                            i.putExtra("name",fullname);
                            context.startActivity(i);
                        }
                    }
                });
            }
            else {
                // Another user's profile: the message label and the message button both create a
                // ProfileHandler and call sendMessage with the viewer id, the profile id and the
                // display name.
                sendmsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.msgtextview) {
                            // A fresh ProfileHandler is created for each tap; no handler instance
                            // is kept by the adapter.
                            ProfileHandler ph=new ProfileHandler();
                            ph.sendMessage(myid,profileid,fullname);
                        }
                    }
                });

                // Gallery handling is the same as in the own-profile branch: Gallery receives
                // profileid and fullname.
                opengallary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(view.getId()==R.id.opengallary) {
                            Intent i = new Intent(context, Gallery.class);
                            i.putExtra("profileid", profileid);
                            i.putExtra("name",fullname);
                            context.startActivity(i);
                        }
                    }
                });

                msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.msgbtn) {
                            ProfileHandler ph=new ProfileHandler();
                            ph.sendMessage(myid,profileid,fullname);
                        }

                    }
                });

                gallary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(view.getId()==R.id.gallarybtn) {
                            Intent i = new Intent(context, Gallery.class);
                            i.putExtra("profileid", profileid);
                            i.putExtra("name",fullname);
                            context.startActivity(i);
                        }
                    }
                });
            }
            name.setText(fullname);
            // An empty address becomes null and hides the view with INVISIBLE, which keeps its
            // space in the layout. A value such as "pune" is shown as "Lives in Pune".
            String addressStr = addressStr1.isEmpty() ? null : addressStr1.substring(0, 1).toUpperCase() + addressStr1.substring(1);
            if (addressStr != null)
                address.setText("Lives in " + addressStr);
            else if (addressStr == null)
                address.setVisibility(View.INVISIBLE);
            // Total ups and friend count come straight from the item as integers and are shown as
            // plain numbers.
            upscount.setText(String.valueOf(mostupcount));
            frndcount.setText(String.valueOf(friendcount));
            //URL
            String profilepic1 = item.getpPhotopath().toString();
            // Only spaces are percent-encoded; every other character of the path is left
            // unchanged, so "my pic.jpg" becomes "my%20pic.jpg".
            String profilepic = profilepic1.replaceAll(" ","%20");
            // profile photo
            profilephoto.setImageUrl(profilepic, imageLoader);
            // The header photo is sized from the item's image-1 width and height fields, the same
            // fields that feed rows use for their first image.
            profilephoto.adjustImageAspect(item.getImg1width(), item.getImg1height());
            profilephoto.setVisibility(View.VISIBLE);
            profilephoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is handed to OpenRoundprofile through setFeedItem on a separately
                    // created instance, not as an intent extra. The activity is then started with
                    // an empty intent.
                    OpenRoundprofile obj=new OpenRoundprofile();
                    obj.setFeedItem(item);
                    Intent i=new Intent(context, OpenRoundprofile.class);
                    context.startActivity(i);
                }
            });
            block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The block request carries the viewer id as the first user and the displayed
                    // profile id as the second; the URL is also printed to standard output.
                    String Url="http://www.photoshare.example/ios/Blockuser?" +"userid1="+myid+"&userid2="+profileid;
                    System.out.println("Link" + Url);
                    // blockUser runs the request off the main thread and, on a "Yes" reply,
                    // navigates away from this profile.
                    blockUser obj=new blockUser();
                    obj.execute(Url);
                }
            });
            // A tagline of exactly one space or the empty string hides the whole tagline layout
            // with GONE; anything else is shown as is.
            if (tagLineStr.equals(" ") || tagLineStr.equals("")) {
                tagLineLayout.setVisibility(View.GONE);
            } else {
                tagline.setText(tagLineStr);
                tagLineLayout.setVisibility(View.VISIBLE);
            }// return profile header
            return convertView;
        }//if
        //normal feed
        if (item.getImgid1() != 0 && item.getImgid2() != 0) {
            // Both image ids non-zero selects the two-image layout; exactly one non-zero id
            // selects the single-image layout.
            convertView = inflater.inflate(R.layout.feed_item, null);
        } else if (item.getImgid2() != 0 || item.getImgid1() != 0) {
            convertView = inflater.inflate(R.layout.feed_item_one, null);
        }
        // The same lookups serve both layouts. The second-image views (feedImage2, img2updown,
        // total_up2, text2, textViewUps2) are only dereferenced in the two-image branch, so
        // feed_item_one needs only the first set plus the name, share label and share button
        // views.
        TextView name = (TextView) convertView.findViewById(R.id.name);
        FeedImageView feedImageView = (FeedImageView) convertView.findViewById(R.id.feedImage1);
        FeedImageView feedImageView1 = (FeedImageView) convertView.findViewById(R.id.feedImage2);
        final ImageView img1updown = (ImageView) convertView.findViewById(R.id.img1updown);
        final ImageView img2updown = (ImageView) convertView.findViewById(R.id.img2updown);
        final TextView total_up1 = (TextView) convertView.findViewById(R.id.total_up1);
        final TextView total_up2 = (TextView) convertView.findViewById(R.id.total_up2);
        final TextView shareTxt1 = (TextView) convertView.findViewById(R.id.sharetext1);
        final TextView shareTxt2 = (TextView) convertView.findViewById(R.id.sharetext2);
        final Button shareBtn = (Button) convertView.findViewById(R.id.shareBtn);
        TextView text1 = (TextView) convertView.findViewById(R.id.text1);
        TextView text2 = (TextView) convertView.findViewById(R.id.text2);
        TextView uptext1 = (TextView) convertView.findViewById(R.id.textViewUps1);
        TextView uptext2 = (TextView) convertView.findViewById(R.id.textViewUps2);
        // Both share labels start hidden and are shown only when the post or image is marked as
        // shared below.
        shareTxt1.setVisibility(View.GONE);
        shareTxt2.setVisibility(View.GONE);
        //If both imatges are present
        if (item.getImgid1() != 0 && item.getImgid2() != 0) {
            //postid
            final int postid = item.getPostid();
            // The poster's name is split and capitalised the same way as in the header, so "ann
            // lee" is displayed as "Ann Lee".
            String user_name = item.getName();
            String first_name_data = user_name.substring(0, user_name.indexOf(' '));
            String last_name_data = user_name.substring(user_name.indexOf(' ') + 1);
            String first_name = first_name_data.isEmpty() ? "" : first_name_data.substring(0, 1).toUpperCase() + first_name_data.substring(1);
            String last_name = last_name_data.isEmpty() ? "" : last_name_data.substring(0, 1).toUpperCase() + last_name_data.substring(1);
            String fullname = first_name + " " + last_name;
            name.setText(fullname);
            //total_ups and ups button
            if (item.getTotal_ups1() == 0) {
                total_up1.setVisibility(View.INVISIBLE);
                uptext1.setVisibility(View.INVISIBLE);
            } else
                total_up1.setText("" + item.getTotal_ups1());
            if (item.getTotal_ups2() == 0) {
                total_up2.setVisibility(View.INVISIBLE);
                uptext2.setVisibility(View.INVISIBLE);
            } else
                total_up2.setText("" + item.getTotal_ups2());
            // Up state is stored as a string, and only the exact value "true" shows the filled
            // arrow; any other value shows the empty one.
            if (item.getImg1up().equals("true")) {
                img1updown.setImageResource(R.drawable.ic_up);
            } else {
                img1updown.setImageResource(R.drawable.ic_notup);
            }
            if (item.getImg2up().equals("true"))
                img2updown.setImageResource(R.drawable.ic_up);
            else
                img2updown.setImageResource(R.drawable.ic_notup);
            // Both images are drawn at one shared height so they line up side by side.
            int temp_height;
            // If both heights are below 500, the smaller one is used; otherwise the height is
            // fixed at 400. For heights 300 and 450 the result is 300, and for 300 and 600 it is
            // 400.
            if (item.getImg1height() < 500 && item.getImg2height() < 500) {
                if (item.getImg1height() > item.getImg2height())
                    temp_height = item.getImg2height();
                else
                    temp_height = item.getImg1height();
            } else
                temp_height = 400;
            // feedimage1
            feedImageView.setImageUrl(item.getImage1(), imageLoader);
            // Each image keeps its own width but gets the shared temp_height, so adjustImageAspect
            // receives, for example, 600 by 300 for the first image.
            feedImageView.adjustImageAspect(item.getImg1width(), temp_height);
            feedImageView.setVisibility(View.VISIBLE);
            // feedimage2
            feedImageView1.setImageUrl(item.getImage2(), imageLoader);
            feedImageView1.adjustImageAspect(item.getImg2width(), temp_height);
            feedImageView1.setVisibility(View.VISIBLE);
            String textStr1 = item.getText1();
            // A caption of exactly one space means no caption and hides the view. Any other text,
            // including an empty string, goes through createSpannable.
            if (!textStr1.equals(" ")) {
                SpannableString spannableString = createSpannable(textStr1);
                text1.setText(spannableString);
                // LinkMovementMethod is needed for the ClickableSpans added by createSpannable to
                // react to taps.
                text1.setMovementMethod(LinkMovementMethod.getInstance());
            } else
                text1.setVisibility(View.GONE);
            String textStr2 = item.getText2();
            if (!textStr2.equals(" ")) {
                SpannableString spannableString = createSpannable(textStr2);
                text2.setText(spannableString);
                text2.setMovementMethod(LinkMovementMethod.getInstance());
            } else
                text2.setVisibility(View.GONE);
            //Image 1
            feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
                // Both load observers are empty, so image load success and failure have no effect
                // on the row.
                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {
                }
            });
            //Image 2
            feedImageView1.setResponseObserver(new FeedImageView.ResponseObserver() {
                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {
                }
            });
            //img clicklisteners
            feedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item, this image's count view and its arrow go to ViewImagePost through
                    // setFeedItem. The imgpos extra, LEFT here and RIGHT for the second image,
                    // tells which side was opened.
                    ViewImagePost obj = new ViewImagePost();
                    obj.setFeedItem(item, total_up1, img1updown);
                    Intent i = new Intent(context, ViewImagePost.class);
                    i.putExtra("imgpos", "LEFT");
                    context.startActivity(i);
                }
            });
            feedImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewImagePost obj = new ViewImagePost();
                    obj.setFeedItem(item, total_up2, img2updown);
                    Intent i = new Intent(context, ViewImagePost.class);
                    i.putExtra("imgpos", "RIGHT");
                    context.startActivity(i);
                }
            });
            //Up click listener
            img1updown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //first image
                    //if first image not clicked
                    if (!item.getImg1up().equals("true")) {
                        // The left image of a two-image post is reported to the server as image
                        // number 1; the right one uses 2.
                        final int imgno = 1;
                        // The arrow, the item's up flag and its count are all changed before the
                        // request is sent. The server's reply is only printed, so the row's state
                        // never waits for or depends on it.
                        img1updown.setImageResource(R.drawable.ic_up);
                        item.setImg1up("true");
                        int total_ups = item.getTotal_ups1();
                        int new_ups = total_ups + 1;
                        item.setTotal_ups1(new_ups);
                        // The count view is hidden whenever the new total is zero and shown with
                        // the number otherwise. Going from 0 to 1 shows "1"; going from 1 to 0
                        // hides the count.
                        if (new_ups == 0)
                            total_up1.setVisibility(View.INVISIBLE);
                        else {
                            total_up1.setVisibility(View.VISIBLE);
                            total_up1.setText("" + new_ups);
                        }
                        int imgid = item.getImgid1();
                        System.out.println("\nmyid " + myid);
                        System.out.println("img no " + imgno);
                        System.out.println("imgtxtid " + imgid);
                        System.out.println("postid " + postid + "\n");
                        // Sends an UP request with the viewer id, this image's id, image number 1
                        // and the post id.
                        animateUpDown(myid, item.getImgid1(), "UP", imgno, postid);
                    }//if
                    else {
                        final int imgno = 1;
                        img1updown.setImageResource(R.drawable.ic_notup);
                        item.setImg1up("false");
                        int total_ups = item.getTotal_ups1();
                        // Un-upping subtracts one from the stored count and sets the flag back to
                        // "false", so a second tap reverses the first.
                        int new_ups = total_ups - 1;
                        item.setTotal_ups1(new_ups);
                        if (new_ups == 0)
                            total_up1.setVisibility(View.INVISIBLE);
                        else {
                            total_up1.setVisibility(View.VISIBLE);
                            total_up1.setText("" + new_ups);
                        }
                        // Sends a DOWN request with the same ids; it goes out before the debug
                        // lines print.
                        animateUpDown(myid, item.getImgid1(), "DOWN", imgno, postid);
                        int imgid = item.getImgid1();
                        System.out.println("\nmyid " + myid);
                        System.out.println("img no " + imgno);
                        System.out.println("imgtxtid " + imgid);
                        System.out.println("postid " + postid + "\n");
                    }//else
                }//click
            });//up
            //second image
            img2updown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right image mirrors the left one, but uses the image-2 flag, count and
                    // id, and reports image number 2.
                    if (!item.getImg2up().equals("true")) {
                        final int imgno = 2;
                        img2updown.setImageResource(R.drawable.ic_up);
                        item.setImg2up("true");
                        int total_ups = item.getTotal_ups2();
                        int new_ups = total_ups + 1;
                        item.setTotal_ups2(new_ups);
                        if (new_ups == 0)
                            total_up2.setVisibility(View.INVISIBLE);
                        else {
                            total_up2.setVisibility(View.VISIBLE);
                            total_up2.setText("" + new_ups);
                        }
                        // The UP request for the right image carries getImgid2 and imgno 2.
                        animateUpDown(myid, item.getImgid2(), "UP", imgno, postid);
                        int imgid = item.getImgid2();
                        System.out.println("\nmyid " + myid);
                        System.out.println("img no " + imgno);
                        System.out.println("imgtxtid " + imgid);
                        System.out.println("postid " + postid + "\n");
                    }//if
                    else {
                        final int imgno = 2;
                        img2updown.setImageResource(R.drawable.ic_notup);
                        item.setImg2up("false");
                        int total_ups = item.getTotal_ups2();
                        int new_ups = total_ups - 1;
                        item.setTotal_ups2(new_ups);
                        if (new_ups == 0)
                            total_up2.setVisibility(View.INVISIBLE);
                        else {
                            total_up2.setVisibility(View.VISIBLE);
                            total_up2.setText("" + new_ups);
                        }
                        // The DOWN request for the right image carries getImgid2 and imgno 2.
                        animateUpDown(myid, item.getImgid2(), "DOWN", imgno, postid);
                        int imgid = item.getImgid2();
                        System.out.println("\nmyid " + myid);
                        System.out.println("img no " + imgno);
                        System.out.println("imgtxtid " + imgid);
                        System.out.println("postid " + postid + "\n");
                    }//else
                }//onClick
            });//updown
            // Tapping the poster's name opens Profile for the item's userid.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, Profile.class);
                    i.putExtra("profileid", item.getUserid());
                    context.startActivity(i);
                }
            });

            //if the post is shared
            if(item.getIsSharedPost()!=null)
            if (item.getIsSharedPost().equals("yes")) {
                // For a shared post, the second label shows the original owner's name, and tapping
                // it opens that owner's Profile. FLAG_ACTIVITY_CLEAR_TOP clears activities above
                // an existing Profile instance instead of stacking another.
                String ownername = item.getSharePostName();
                shareTxt1.setVisibility(View.VISIBLE);
                shareTxt2.setVisibility(View.VISIBLE);
                shareTxt2.setText(ownername.toString());
                shareTxt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, Profile.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("profileid", item.getSharePostid());
                        context.startActivity(i);
                    }
                });
            }
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The share button is disabled while the confirmation dialog is open; both
                    // dialog buttons enable it again.
                    shareBtn.setEnabled(false);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context , AlertDialog.THEME_HOLO_LIGHT);
                    alertDialog.setTitle("Share Post");
                    alertDialog.setPositiveButton("Share",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The post id is read from the item again at confirm time and sent
                            // with the viewer id in the share-post request.
                            int postid = item.getPostid();
                            SharePost obj=new SharePost(shareBtn);
                            String url="http://www.photoshare.example/android/Sharecontroller/sharepost?postid="+postid+"&uid="+myid;
                            obj.execute(url);
                            // The button is enabled right after the task starts; SharePost enables
                            // it again when the reply arrives.
                            shareBtn.setEnabled(true);
                        }

                    });
                    alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            shareBtn.setEnabled(true);
                        }
                    });
                    alertDialog.show();
                }
            });

            //show first image all ups count
            total_up1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the count and tapping the label both open the list of users who
                    // upped the first image.
                    showImageUps(item.getImgid1());
                }
            });
            //show first image txt on All ups
            uptext1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageUps(item.getImgid1());
                }
            });
            //show second image all ups count
            total_up2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same list is opened for the second image's id from its count and its
                    // label.
                    showImageUps(item.getImgid2());
                }
            });
            //show second img text on all ups
            uptext2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageUps(item.getImgid2());
                }
            });
        } //if both images
        //If only Image1 present
        else if (item.getImgid1() != 0 && item.getImgid2() == 0) {
            //postid
            final int postid = item.getPostid();
            //Name
            String user_name = item.getName();
            // Single-image post using image 1: the name is handled as in the two-image branch.
            String first_name_data = user_name.substring(0, user_name.indexOf(' '));
            String last_name_data = user_name.substring(user_name.indexOf(' ') + 1);
            String first_name = first_name_data.isEmpty() ? "" : first_name_data.substring(0, 1).toUpperCase() + first_name_data.substring(1);
            String last_name = last_name_data.isEmpty() ? "" : last_name_data.substring(0, 1).toUpperCase() + last_name_data.substring(1);
            String fullname = first_name + " " + last_name;
            name.setText(fullname);
            //total_ups and ups button
            if (item.getTotal_ups1() == 0) {
                total_up1.setVisibility(View.INVISIBLE);
                uptext1.setVisibility(View.INVISIBLE);
            } else
                total_up1.setText("" + item.getTotal_ups1());
            if (item.getImg1up().equals("true")) {
                img1updown.setImageResource(R.drawable.ic_up);
            } else {
                img1updown.setImageResource(R.drawable.ic_notup);
            }
            // feedimage1
            feedImageView.setImageUrl(item.getImage1(), imageLoader);
            // The image is sized from its own width and height; the 500/400 height rule applies
            // only to two-image rows.
            feedImageView.adjustImageAspect(item.getImg1width(), item.getImg1height());
            feedImageView.setVisibility(View.VISIBLE);
            String textStr1 = item.getText1();
            // Caption handling matches the two-image branch: exactly " " hides the view, and
            // anything else is made into hashtag spans.
            if (!textStr1.equals(" ")) {
                SpannableString spannableString = createSpannable(textStr1);
                text1.setText(spannableString);
                text1.setMovementMethod(LinkMovementMethod.getInstance());
            } else
                text1.setVisibility(View.GONE);
            //Image 1
            feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {
                }
            });
            //img clicklisteners
            feedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ViewImagePost obj = new ViewImagePost();
                    // The image is opened as LEFT with this row's count view and arrow.
                    obj.setFeedItem(item, total_up1, img1updown);
                    Intent i = new Intent(context, ViewImagePost.class);
                    i.putExtra("imgpos", "LEFT");
                    context.startActivity(i);
                }
            });
            //Up click listener
            img1updown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //image one
                    //if first image not clicked
                    if (!item.getImg1up().equals("true")) {
                        // A single image is reported as image number 3, here with getImgid1.
                        final int imgno = 3;
                        img1updown.setImageResource(R.drawable.ic_up);
                        item.setImg1up("true");
                        int total_ups = item.getTotal_ups1();
                        int new_ups = total_ups + 1;
                        // The local count and flag are updated before the request, as in the
                        // two-image branch.
                        item.setTotal_ups1(new_ups);
                        if (new_ups == 0)
                            total_up1.setVisibility(View.INVISIBLE);
                        else {
                            total_up1.setVisibility(View.VISIBLE);
                            total_up1.setText("" + new_ups);
                        }
                        animateUpDown(myid, item.getImgid1(), "UP", imgno, postid);
                        int imgid = item.getImgid1();
                        System.out.println("\nmyid " + myid);
                        System.out.println("img no " + imgno);
                        System.out.println("imgtxtid " + imgid);
                        System.out.println("postid " + postid + "\n");
                    }//if
                    else {
                        final int imgno = 3;
                        img1updown.setImageResource(R.drawable.ic_notup);
                        item.setImg1up("false");
                        int total_ups = item.getTotal_ups1();
                        int new_ups = total_ups - 1;
                        item.setTotal_ups1(new_ups);
                        if (new_ups == 0)
                            total_up1.setVisibility(View.INVISIBLE);
                        else {
                            total_up1.setVisibility(View.VISIBLE);
                            total_up1.setText("" + new_ups);
                        }
                        // The DOWN request for a single image 1 also carries imgno 3.
                        animateUpDown(myid, item.getImgid1(), "DOWN", imgno, postid);
                        int imgid = item.getImgid1();
                        System.out.println("\nmyid " + myid);
                        System.out.println("img no " + imgno);
                        System.out.println("imgtxtid " + imgid);
                        System.out.println("postid " + postid + "\n");
                    }//else
                }//click
            });//up
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, Profile.class);
                    // Opens the poster's Profile, as in the two-image branch.
                    i.putExtra("profileid", item.getUserid());
                    context.startActivity(i);
                }
            });

            //if image is shared
            if (item.getIsSharedImg().equals("yes")) {
                // Single-image rows read the shared-image fields (isSharedImg, shareImgName,
                // shareImgid), not the shared-post fields used by two-image rows. The owner id is
                // copied into a final local so the listener can capture it.
                String ownername = item.getShareImgName();
                final int ownerid = item.getShareImgid();
                shareTxt1.setVisibility(View.VISIBLE);
                shareTxt2.setVisibility(View.VISIBLE);
                shareTxt2.setText(ownername.toString());
                shareTxt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, Profile.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("profileid", ownerid);
                        context.startActivity(i);
                    }
                });
            }
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    shareBtn.setEnabled(false);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context , AlertDialog.THEME_HOLO_LIGHT);
                    alertDialog.setTitle("Share Post");
                    alertDialog.setPositiveButton("Share",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sharing a single image sends the poster's userid, the viewer id and
                            // the image's id to the share endpoint, not the post id.
                            int postuserid = item.getUserid();
                            int imgtxtid = item.getImgid1();
                            ShareImage obj=new ShareImage(shareBtn);
                            String url="http://www.photoshare.example/android/Sharecontroller/share?postuserid="+postuserid+"&uid="+myid+"&imgtxtid="+imgtxtid;
                            obj.execute(url);
                            // The button is enabled right after execute, and ShareImage enables it
                            // again in onPostExecute.
                            shareBtn.setEnabled(true);
                        }

                    });
                    alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            shareBtn.setEnabled(true);
                        }
                    });
                    alertDialog.show();
                }
            });
            //show first image all ups count
            total_up1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the up list for the single image's id.
                    showImageUps(item.getImgid1());
                }
            });
            //show first image txt on All ups
            uptext1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageUps(item.getImgid1());
                }
            });
        }//else1 image
        //If only Image2 present
        else if (item.getImgid2() != 0 && item.getImgid1() == 0) {
            // Single-image post using image 2: all output goes into the first-image views
            // (feedImage1, total_up1, img1updown, text1), while values come from the item's
            // image-2 fields.
            System.out.println("ImgeTextid2 = " + item.getImgid2());
            //postid
            final int postid = item.getPostid();
            //Name
            String user_name = item.getName();
            String first_name_data = user_name.substring(0, user_name.indexOf(' '));
            String last_name_data = user_name.substring(user_name.indexOf(' ') + 1);
            String first_name = first_name_data.isEmpty() ? "" : first_name_data.substring(0, 1).toUpperCase() + first_name_data.substring(1);
            String last_name = last_name_data.isEmpty() ? "" : last_name_data.substring(0, 1).toUpperCase() + last_name_data.substring(1);
            String fullname = first_name + " " + last_name;
            name.setText(fullname);
            //total_ups and ups button
            if (item.getTotal_ups2() == 0) {
                // The count shown is getTotal_ups2, written into the first count view and its
                // label.
                total_up1.setVisibility(View.INVISIBLE);
                uptext1.setVisibility(View.INVISIBLE);
            } else
                total_up1.setText("" + item.getTotal_ups2());

            // The first arrow view reflects the image-2 up flag.
            if (item.getImg2up().equals("true")) {
                img1updown.setImageResource(R.drawable.ic_up);
            } else {
                img1updown.setImageResource(R.drawable.ic_notup);
            }
            // feedimage2
            feedImageView.setImageUrl(item.getImage2(), imageLoader);
            // Sized from image 2's own width and height, with no shared-height rule.
            feedImageView.adjustImageAspect(item.getImg2width(), item.getImg2height());
            feedImageView.setVisibility(View.VISIBLE);
            // The caption read is text2, but it is displayed in text1.
            String textStr1 = item.getText2();
            if (!textStr1.equals(" ")) {
                SpannableString spannableString = createSpannable(textStr1);
                text1.setText(spannableString);
                text1.setMovementMethod(LinkMovementMethod.getInstance());
            } else
                text1.setVisibility(View.GONE);
            //Image 2
            feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {
                }
            });
            feedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ViewImagePost obj = new ViewImagePost();
                    // The first-slot count and arrow views are passed along with the item. The
                    // extra is LEFT, the same as the image-1-only branch, while this row's data
                    // sits in the image-2 fields.
                    obj.setFeedItem(item, total_up1, img1updown);
                    Intent i = new Intent(context, ViewImagePost.class);
                    i.putExtra("imgpos", "LEFT");
                    context.startActivity(i);
                }
            });
            //Up click listener
            img1updown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //image 2
                    if (!item.getImg2up().equals("true")) {
                        // Also reported as image number 3, but with getImgid2, and the image-2
                        // flag and count are updated.
                        final int imgno = 3;
                        img1updown.setImageResource(R.drawable.ic_up);
                        item.setImg2up("true");
                        int total_ups = item.getTotal_ups2();
                        int new_ups = total_ups + 1;
                        item.setTotal_ups2(new_ups);
                        if (new_ups == 0)
                            total_up1.setVisibility(View.INVISIBLE);
                        else {
                            total_up1.setVisibility(View.VISIBLE);
                            total_up1.setText("" + new_ups);
                        }
                        // The UP request for this branch carries image 2's id with imgno 3.
                        animateUpDown(myid, item.getImgid2(), "UP", imgno, postid);
                        int imgid = item.getImgid2();
                        System.out.println("\nmyid " + myid);
                        System.out.println("img no " + imgno);
                        System.out.println("imgtxtid " + imgid);
                        System.out.println("postid " + postid + "\n");
                    }//if
                    else {
                        final int imgno = 3;
                        img1updown.setImageResource(R.drawable.ic_notup);
                        item.setImg2up("false");
                        int total_ups = item.getTotal_ups2();
                        int new_ups = total_ups - 1;
                        item.setTotal_ups2(new_ups);
                        if (new_ups == 0)
                            total_up1.setVisibility(View.INVISIBLE);
                        else {
                            total_up1.setVisibility(View.VISIBLE);
                            total_up1.setText("" + new_ups);
                        }
                        // The DOWN request for this branch carries image 2's id with imgno 3.
                        animateUpDown(myid, item.getImgid2(), "DOWN", imgno, postid);
                        int imgid = item.getImgid2();
                        System.out.println("\nmyid " + myid);
                        System.out.println("img no " + imgno);
                        System.out.println("imgtxtid " + imgid);
                        System.out.println("postid " + postid + "\n");

                    }//else
                }//click
            });//up
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, Profile.class);
                    // Opens the poster's Profile, as in the other branches.
                    i.putExtra("profileid", item.getUserid());
                    context.startActivity(i);
                }
            });
            //if image is shared
            if (item.getIsSharedImg().equals("yes")) {
                // Shared-image handling is the same as for an image-1-only row.
                String ownername = item.getShareImgName();
                final int ownerid = item.getShareImgid();
                shareTxt1.setVisibility(View.VISIBLE);
                shareTxt2.setVisibility(View.VISIBLE);
                shareTxt2.setText(ownername.toString());
                shareTxt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, Profile.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("profileid", ownerid);
                        context.startActivity(i);
                    }
                });
            }
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    shareBtn.setEnabled(false);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context , AlertDialog.THEME_HOLO_LIGHT);
                    alertDialog.setTitle("Share Post");
                    alertDialog.setPositiveButton("Share",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int postuserid = item.getUserid();
                            // The share request carries image 2's id as imgtxtid.
                            int imgtxtid = item.getImgid2();
                            ShareImage obj=new ShareImage(shareBtn);
                            String url="http://www.photoshare.example/android/Sharecontroller/share?postuserid="+postuserid+"&uid="+myid+"&imgtxtid="+imgtxtid;
                            obj.execute(url);
                            shareBtn.setEnabled(true);
                        }

                    });
                    alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            shareBtn.setEnabled(true);
                        }
                    });
                    alertDialog.show();
                }
            });
            //show the image's all ups count
            total_up1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the up list for image 2's id, from the count view in the first slot.
                    showImageUps(item.getImgid2());
                }
            });
            //show the image's txt on All ups
            uptext1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageUps(item.getImgid2());
                }
            });
        } //elseif2 image
        // A feed row is returned fully bound; nothing is cached, so the next getView for this
        // position builds it again.
        return convertView;
    }

    //Perform Up Processing in Background
    void animateUpDown(int userid, int imageid, String action, int imgno, int postid) {
        // Maps "UP" to the ups endpoint and "DOWN" to the downs endpoint; the callers in getView
        // pass only these two values. The request runs in an UpDown task, whose reply is only
        // printed.
        System.out.println("\n Action got from Clicked : " + action + "\n");
        System.out.println("\n UserId: " + userid + "imageid :" + imageid + "action " + action + "imgno" + imgno + "postid" + postid + "\n");

        String url = "";

        if (action.equals("UP")) {
            System.out.println("\n I am in UPS Url....");
            // The query carries the user id, the image id as imgtxtid, the image number and the
            // post id, in that order.
            url = "http://www.photoshare.example/android/allupscount/ups?" + "userid=" + userid + "&imgtxtid=" + imageid + "&imgno=" + imgno + "&postid=" + postid;
        } else if (action.equals("DOWN")) {
            System.out.println("\n I am in DOWNS Url....");
            url = "http://www.photoshare.example/android/allupscount/downs?" + "userid=" + userid + "&imgtxtid=" + imageid + "&imgno=" + imgno + "&postid=" + postid;
        }
        UpDown obj = new UpDown();
        obj.execute(url);
    }

    //Show the users who upped an image
    void showImageUps(int imageID) {
        // Starts ImageUpName, which shows a progress dialog, fetches the users who upped this
        // image id, and lists their names in a dialog.
        ImageUpName obj = new ImageUpName();
        String url = "http://www.photoshare.example/android/Upscontroller/whouped?imgtxtid=" + imageID;
        obj.execute(url);
    }

    //Calling Server Url
    public String GET(String url) {
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
            InputStream inputStream = null;
            inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
            // A new client is created per call and its connection manager shut down afterwards, so
            // no connections are reused between requests.
            httpclient.getConnectionManager().shutdown();
        } catch (final Exception e) {
            // GET runs on a background thread, so the toast is shown on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Something went wrong!!" + e, Toast.LENGTH_LONG).show();
                }
            });
        }
        return result;
    }

    //Getting Server Response
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        // Lines are concatenated with their line breaks dropped, so a body of "ok" then "done" on
        // two lines yields "okdone". The platform default charset decodes the bytes.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            // The stream is closed in finally, so it is released even if readLine throws.
            inputStream.close();
        }
        return result;
    }

    //Spannable String
    private SpannableString createSpannable(String originalStr) {
        // Matches '#' followed by a run of word characters or a run of non-word characters. For
        // "#fun #sun" the tags are "fun" and "sun"; "#fun!" yields "fun", and "#!!" yields "!!".
        final Pattern MY_PATTERN = Pattern.compile("#(\\w+|\\W+)");
        Matcher mat = MY_PATTERN.matcher(originalStr);
        List<String> tagNames = new ArrayList<>();
        while (mat.find()) {
            tagNames.add(mat.group(1));
        }
        SpannableString ss = new SpannableString(originalStr);
        Iterator itr = tagNames.iterator();
        int end = 0;
        while (itr.hasNext()) {
            String tagName = itr.next().toString();
            // The search starts at the previous tag's end, so a repeated tag is matched to its
            // next occurrence. For "#a and #a" the spans cover index 1 to 2, then 8 to 9. The +1
            // skips the '#', so the '#' itself is never styled.
            int start = originalStr.indexOf("#" + tagName, end) + 1;
            end = start + tagName.length();
            // Each call returns a new SpannableString that contains the earlier spans plus this
            // tag's spans; ss is replaced by it so spans accumulate across tags.
            SpannableString updatedSS = addUpdateTags(ss, tagName, start, end);
            ss = updatedSS;
        }

        // Empties the local list; the spannable already holds everything it needs.
        tagNames.removeAll(tagNames);
        return ss;
    }

    /**
     * Copies the input and adds three spans over startPos to endPos: a clickable span that opens
     * Hashtag with the tag text as the "hashTagStr" extra, bold style and black text colour.
     */
    private SpannableString addUpdateTags(SpannableString spanStr, final String tagName, int startPos, int endPos) {

        SpannableString ss = new SpannableString(spanStr);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(context, Hashtag.class);
                i.putExtra("hashTagStr", tagName);
                context.startActivity(i);

            }
        };
        // With SPAN_EXCLUSIVE_EXCLUSIVE the clickable span does not grow when text is inserted at
        // either edge.
        ss.setSpan(clickableSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Flag 0 is passed for the bold and colour spans.
        ss.setSpan(boldSpan, startPos, endPos, 0);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
        ss.setSpan(colorSpan, startPos, endPos, 0);

        return ss;
    }

    //Class to do up process
    private class UpDown extends AsyncTask<String, Void, String> {
        /**
         * No progress UI for ups and downs; the arrow and count were already changed by the click
         * handler.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            // Receives the single URL passed to execute.
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The server reply is only printed; nothing in the row is updated from it.
            System.out.println("\n Result got from Proile Server : " + result);
        }
    }

    //User Ups List
    private class ImageUpName extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, on both the success and the
         * JSON-error path.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user waits until the request returns.
            pd = new ProgressDialog(context);
            pd.setMessage("please wait...");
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
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context , AlertDialog.THEME_HOLO_LIGHT);
            alertDialog.setTitle("Image ups");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
            ListView listView = new ListView(context);
            // The list starts empty and is handed to NameListAdapter together with the activity
            // and the viewer id. Rows are added below, then notifyDataSetChanged refreshes it.
            ArrayList<NameItem> feedItem = new ArrayList<>();
            NameListAdapter listAdapter = new NameListAdapter(activity, feedItem, myid);
            listView.setAdapter(listAdapter);
            try {
                // Expects an object with a "likefeed" array of objects holding firstname, lastname
                // and userid. If GET returned "" or any non-JSON text, parsing throws and the task
                // returns without showing the dialog.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray feedarray = jsonObject.getJSONArray("likefeed");
                for (int i = 0; i < feedarray.length(); i++) {
                    JSONObject feedObj = (JSONObject) feedarray.get(i);
                    // optString yields "" and optInt yields 0 for a missing key, so an entry with
                    // only a userid becomes the name " " joined from two empty strings.
                    String fname = feedObj.optString("firstname");
                    String lname = feedObj.optString("lastname");
                    String name = fname + " " + lname;
                    int userid = feedObj.optInt("userid");
                    // Each entry becomes a NameItem holding the user id and the joined display
                    // name.
                    NameItem item = new NameItem(userid, name);
                    feedItem.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Signals the list view to re-read the filled list before the dialog is shown.
            listAdapter.notifyDataSetChanged();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            // The list fills the dialog's content area and is set as its custom view; the only
            // button is cancel.
            listView.setLayoutParams(lp);
            alertDialog.setView(listView);
            alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
    }


    //Share IMage class
    private class ShareImage extends AsyncTask<String, Void, String> {
        /**
         * The dialog is shown before the request and removed when the reply arrives.
         */
        ProgressDialog pd;
        Button shareBtn;
        /**
         * Keeps the share button so it can be enabled again when the request finishes.
         */
        public ShareImage(Button shareBtn)
        {
            this.shareBtn=shareBtn;

        }
        @Override
        protected void onPreExecute() {
            // Neither a back press nor a tap outside dismisses this dialog, so it stays up until
            // onPostExecute.
            pd = new ProgressDialog(context);
            pd.setMessage("please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Calls GET with the share URL built in the confirm handler.
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            shareBtn.setEnabled(true);
            // The server's reply text is shown to the user as is, including "" or "Did not work!"
            // coming from GET.
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }

    //Share Post class
    private class SharePost extends AsyncTask<String, Void, String> {
        /**
         * Same flow as ShareImage, but it is started from two-image rows with the share-post URL.
         */
        ProgressDialog pd;
        Button shareBtn;
        public SharePost(Button shareBtn)
        {
            this.shareBtn=shareBtn;
        }
        @Override
        protected void onPreExecute() {
            // Blocks both back and outside taps until the reply arrives.
            pd = new ProgressDialog(context);
            pd.setMessage("please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs the share-post GET in the background.
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            shareBtn.setEnabled(true);
            // The reply string is shown verbatim in a short toast.
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }


    //block user class

    private class blockUser extends AsyncTask<String, Void, String> {
        /**
         * Shown while the block request runs.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only touches outside are disabled; setCancelable is not called here, unlike the
            // share tasks.
            pd = new ProgressDialog(context);
            pd.setMessage("please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs the block GET in the background.
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            System.out.println("Result :"+result);
            // Only an exact "Yes" reply counts as success. It then shows a toast and opens
            // AllPopularNew with FLAG_ACTIVITY_CLEAR_TOP; any other reply just removes the
            // progress dialog, and the reply is printed either way.
            if(result.equals("Yes"))
            {
                Toast.makeText(context,"successfully Block",Toast.LENGTH_LONG).show();
                Intent i=new Intent(context,AllPopularNew.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        }
    }
}
