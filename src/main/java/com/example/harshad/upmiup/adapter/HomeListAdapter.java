/*
 * Renders a social feed list in which each post shows one or two images with captions, vote arrows
 * and counts, and a share button. getView inflates a layout for the post's image count and binds
 * every view and click handler directly to the FeedItem. Taps change the item's vote state and
 * counts in place, then call the server through small AsyncTask subclasses that all fetch through
 * the shared GET method. Captions become spans that open the Hashtag activity for "#tag" text and
 * a browser for "www…com" text. Activities, dialogs and toasts all use the static context set
 * through setContext.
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
import android.view.View.OnClickListener;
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
import com.example.harshad.upmiup.FeedImageView;
import com.example.harshad.upmiup.Hashtag;
import com.example.harshad.upmiup.Home;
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

public class HomeListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference as the caller passed it; getCount and getView read it live, and vote taps
	 * write back into its FeedItem objects.
	 */
	private List<FeedItem> feedItems;
    /**
     * Taken from the AppController singleton when the adapter is built; getView fetches it again
     * if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * Log tag for this adapter, built from the Home class's simple name.
	 */
	private static final String TAG = Home.class.getSimpleName();
	/**
	 * Static, so all instances share whichever context setContext stored last; every Intent,
	 * dialog, ProgressDialog and Toast in this class uses it.
	 */
	private static Context context;
	/**
	 * The current user's id, sent as uid or userid in every vote and share request and passed on
	 * to NameListAdapter.
	 */
	private int myid;

	public HomeListAdapter() {
		super();
	}

	/**
	 * activity is used only to get the LayoutInflater and to build NameListAdapter; context for
	 * clicks and dialogs comes separately from setContext.
	 */
	public HomeListAdapter(Activity activity, List<FeedItem> feedItems, int id) {
		this.activity = activity;
		this.feedItems = feedItems;
		myid = id;
	}

	public void setContext(Context con) {
		context = con;
	}

	@Override
	public int getCount() {
		return feedItems.size();
	}

	@Override
	public Object getItem(int location) {
		return feedItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they change when items are inserted or removed ahead of a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FeedItem item = feedItems.get(position);
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh layout is inflated for every row, as it depends on the item's images
		View feedLayout = null;
		// An image id of 0 marks an empty slot: both ids nonzero selects the two-image layout, and
		// exactly one nonzero selects the single-image layout.
		if ((item.getImgid1() != 0 && item.getImgid2() != 0)) {
			feedLayout = inflater.inflate(R.layout.feed_item, null);
		} else if (item.getImgid2() != 0 || item.getImgid1() != 0) {
			feedLayout = inflater.inflate(R.layout.feed_item_one, null);
		}

		// Covers the case where the field initializer got null from AppController.
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

		final TextView name = (TextView) feedLayout.findViewById(R.id.name);
		final FeedImageView feedImageView = (FeedImageView) feedLayout
				.findViewById(R.id.feedImage1);
		final FeedImageView feedImageView1 = (FeedImageView) feedLayout
				.findViewById(R.id.feedImage2);
		final ImageView img1updown = (ImageView) feedLayout
				.findViewById(R.id.img1updown);
		final ImageView img2updown = (ImageView) feedLayout
				.findViewById(R.id.img2updown);
		final TextView total_up1 = (TextView) feedLayout
				.findViewById(R.id.total_up1);
		final TextView total_up2 = (TextView) feedLayout
				.findViewById(R.id.total_up2);
		final TextView shareTxt1 = (TextView) feedLayout
				.findViewById(R.id.sharetext1);
		final TextView shareTxt2 = (TextView) feedLayout
				.findViewById(R.id.sharetext2);
		final Button shareBtn = (Button) feedLayout.findViewById(R.id.shareBtn);
		final TextView text1 = (TextView) feedLayout.findViewById(R.id.text1);
		final TextView text2 = (TextView) feedLayout.findViewById(R.id.text2);
		final TextView uptext1 = (TextView) feedLayout
				.findViewById(R.id.textViewUps1);
		final TextView uptext2 = (TextView) feedLayout
				.findViewById(R.id.textViewUps2);
		// Both "shared from" labels start hidden; they are shown below only when the item is a
		// share.
		shareTxt1.setVisibility(View.GONE);
		shareTxt2.setVisibility(View.GONE);
		if ((item.getImgid1() != 0 && item.getImgid2() != 0)) {
			// Two-image branch; postid is final because the vote and share listeners below capture
			// it.
			final int postid = item.getPostid();
			String first_name_data = item.getFname();
			// Only the first character is upper-cased and the rest kept, so "jane" becomes "Jane";
			// an empty name stays empty, and the full name then reads " Doe" with a leading space.
			String first_name = first_name_data.isEmpty() ? "" : first_name_data.substring(0, 1).toUpperCase()
					+ first_name_data.substring(1);
			String last_name_data = item.getLname();
			String last_name = last_name_data.isEmpty() ? "" : last_name_data.substring(0, 1).toUpperCase()
					+ last_name_data.substring(1);
			String user_name = first_name + " " + last_name;
			name.setText(user_name);

			// A zero count hides both the number and its label; INVISIBLE keeps their layout space
			// so the row does not shift.
			if (item.getTotal_ups1() == 0) {
				total_up1.setVisibility(View.INVISIBLE);
				uptext1.setVisibility(View.INVISIBLE);
			} else {
				total_up1.setText("" + item.getTotal_ups1());
			}

			if (item.getTotal_ups2() == 0) {
				total_up2.setVisibility(View.INVISIBLE);
				uptext2.setVisibility(View.INVISIBLE);
			} else {
				total_up2.setText("" + item.getTotal_ups2());
			}

			// Vote state is stored as a string, and only the exact value "true" counts as voted.
			if (item.getImg1up().equals("true")) {
				img1updown.setImageResource(R.drawable.ic_up);
			} else {
				img1updown.setImageResource(R.drawable.ic_notup);
			}

			if (item.getImg2up().equals("true")) {
				img2updown.setImageResource(R.drawable.ic_up);
			} else {
				img2updown.setImageResource(R.drawable.ic_notup);
			}
			// Both images get one shared height: if both are under 500 the smaller is used, so
			// heights 300 and 450 give 300; if either is 500 or more, 400 is used, so 300 and 600
			// give 400.
			int temp_height = 0;
			// Setting Height of imageview
			if (item.getImg1height() < 500 && item.getImg2height() < 500) {

				if (item.getImg1height() > item.getImg2height())
					temp_height = item.getImg2height();
				else
					temp_height = item.getImg1height();

			} else {
				temp_height = 400;
			}

			// Feed image
			feedImageView.setImageUrl(item.getImage1(), imageLoader);
			// Each image keeps its own width but shares temp_height, so the two sit side by side
			// at equal height.
			feedImageView.adjustImageAspect(item.getImg1width(), temp_height);

			feedImageView.setVisibility(View.VISIBLE);

			feedImageView1.setImageUrl(item.getImage2(), imageLoader);
			feedImageView1.adjustImageAspect(item.getImg2width(), temp_height);

			feedImageView1.setVisibility(View.VISIBLE);

			String textStr1 = item.getText1();
			// A caption of exactly one space means no caption, and its view is removed from the
			// layout.
			if (!textStr1.equals(" ")) {
				// LinkMovementMethod is what lets the ClickableSpans built by createSpannable
				// receive taps.
				SpannableString spannableString = createSpannable(textStr1);
				text1.setText(spannableString);
				text1.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				text1.setVisibility(View.GONE);
			}

			String textStr2 = item.getText2();
			if (!textStr2.equals(" ")) {
				SpannableString spannableString = createSpannable(textStr2);
				text2.setText(spannableString);
				text2.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				text2.setVisibility(View.GONE);
			}

			feedImageView
					.setResponseObserver(new FeedImageView.ResponseObserver() {
						@Override
						public void onError() {

						}

						@Override
						public void onSuccess() {

						}
					});

			feedImageView1
					.setResponseObserver(new FeedImageView.ResponseObserver() {
						@Override
						public void onError() {

						}

						@Override
						public void onSuccess() {

						}
					});

			feedImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The item, count view and arrow view are handed over through setFeedItem
					// before the activity starts, and "imgpos" tells ViewImagePost which side was
					// tapped.
					ViewImagePost obj = new ViewImagePost();
					obj.setFeedItem(item, total_up1, img1updown);
					Intent i = new Intent(context, ViewImagePost.class);
					i.putExtra("imgpos", "LEFT");
					context.startActivity(i);

				}
			});

			feedImageView1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ViewImagePost obj = new ViewImagePost();
					obj.setFeedItem(item, total_up2, img2updown);
					Intent i = new Intent(context, ViewImagePost.class);
					i.putExtra("imgpos", "RIGHT");
					context.startActivity(i);

				}
			});

			// Toggles the left image's vote: the arrow, the item's img1up flag and total_ups1
			// change locally first, then the matching server request is sent. Example: count 2 and
			// not voted becomes count 3 with "true" and an "UP" request; tapping again returns to
			// 2 with "false" and a "DOWN" request.
			img1updown.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!item.getImg1up().equals("true")) {
						img1updown.setImageResource(R.drawable.ic_up);
						int imgno = 1;
						item.setImg1up("true");
						int total_ups = item.getTotal_ups1();
						total_ups = total_ups + 1;
						item.setTotal_ups1(total_ups);
						// A count reaching 0 hides the number again, as on first render.
						if (total_ups == 0)
							total_up1.setVisibility(View.INVISIBLE);
						else {
							total_up1.setVisibility(View.VISIBLE);
							total_up1.setText("" + total_ups);
						}
						// imgno 1 tells the server this is the post's first image.
						animateUpDown(myid, item.getImgid1(), "UP", imgno,
								postid);
						int imgtextid = item.getImgid1();
						System.out.println("\n Myid : " + myid);
						System.out.println("\n ImageTextid : " + imgtextid);
						System.out.println("\n postid : " + postid);
						System.out.println("\n Imageno : " + imgno);

					} else {
						img1updown.setImageResource(R.drawable.ic_notup);
						int imgno = 1;
						item.setImg1up("false");
						int total_ups = item.getTotal_ups1();
						total_ups = total_ups - 1;
						item.setTotal_ups1(total_ups);
						if (total_ups == 0)
							total_up1.setVisibility(View.INVISIBLE);
						else {
							total_up1.setVisibility(View.VISIBLE);
							total_up1.setText("" + total_ups);
						}
						animateUpDown(myid, item.getImgid1(), "DOWN", imgno,
								postid);
						int imgtextid = item.getImgid1();
						System.out.println("\n Myid : " + myid);
						System.out.println("\n ImageTextid : " + imgtextid);
						System.out.println("\n postid : " + postid);
						System.out.println("\n Imageno : " + imgno);
					}
				}
			});

			// Same toggle as the left image, but on img2up and total_ups2 with imgno 2.
			img2updown.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!item.getImg2up().equals("true")) {
						img2updown.setImageResource(R.drawable.ic_up);
						int imgno = 2;
						item.setImg2up("true");

						int total_ups = item.getTotal_ups2();
						total_ups = total_ups + 1;
						item.setTotal_ups2(total_ups);
						if (total_ups == 0)
							total_up2.setVisibility(View.INVISIBLE);
						else {
							total_up2.setVisibility(View.VISIBLE);
							total_up2.setText("" + total_ups);
						}

						animateUpDown(myid, item.getImgid2(), "UP", imgno,
								postid);
						int imgtextid = item.getImgid2();
						System.out.println("\n Myid : " + myid);
						System.out.println("\n ImageTextid : " + imgtextid);
						System.out.println("\n postid : " + postid);
						System.out.println("\n Imageno : " + imgno);

					} else {
						img2updown.setImageResource(R.drawable.ic_notup);
						int imgno = 2;
						item.setImg2up("false");
						int total_ups = item.getTotal_ups2();
						total_ups = total_ups - 1;
						item.setTotal_ups2(total_ups);
						if (total_ups == 0)
							total_up2.setVisibility(View.INVISIBLE);
						else {
							total_up2.setVisibility(View.VISIBLE);
							total_up2.setText("" + total_ups);
						}
						animateUpDown(myid, item.getImgid2(), "DOWN", imgno,
								postid);
						int imgtextid = item.getImgid2();
						System.out.println("\n Myid : " + myid);
						System.out.println("\n ImageTextid : " + imgtextid);
						System.out.println("\n postid : " + postid);
						System.out.println("\n Imageno : " + imgno);
					}
				}
			});

			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, Profile.class);
					// CLEAR_TOP makes an existing Profile activity in the task come to the front
					// instead of stacking a new one.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("profileid", item.getUserid());
					context.startActivity(i);
				}
			});
			// The shared flag may be null, which is checked before comparing; only "yes" shows the
			// labels, and tapping the name opens the original owner's profile.
			if (item.getIsSharedPost() != null) {
				if (item.getIsSharedPost().equals("yes")) {
					String ownername = item.getSharePostName();
					int ownerid = item.getSharePostid();
					shareTxt1.setVisibility(View.VISIBLE);
					shareTxt2.setVisibility(View.VISIBLE);
					shareTxt2.setText(ownername.toString());

					shareTxt2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(context, Profile.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("profileid", item.getSharePostid());
							context.startActivity(i);
						}
					});
				}
			}

			shareBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabled while the confirmation dialog is open so a second tap cannot open
					// another dialog.
					shareBtn.setEnabled(false);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							context, AlertDialog.THEME_HOLO_LIGHT);
					alertDialog.setTitle("Share Post");
					alertDialog.setPositiveButton("Share",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									int postid = item.getPostid();

									SharePost obj = new SharePost(shareBtn);
									// Two-image posts are shared as a whole post by postid,
									// through SharePost.
									String url = "http://www.photoapp.example/android/Sharecontroller/sharepost?postid="
											+ postid + "&uid=" + myid;
									obj.execute(url);
									// The button is re-enabled as soon as the task starts, and
									// SharePost enables it again when the reply arrives.
									shareBtn.setEnabled(true);
								}
							});

					alertDialog.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling sends nothing and just re-enables the button.
									dialog.cancel();
									shareBtn.setEnabled(true);
								}
							});

					alertDialog.show();
				}
			});

			// Tapping the count or its label loads and lists the users who voted on that image.
			total_up1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageUps(item.getImgid1());
				}
			});
			uptext1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageUps(item.getImgid1());
				}
			});
			total_up2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageUps(item.getImgid2());
				}
			});
			uptext2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageUps(item.getImgid2());
				}
			});

		}

		else if (item.getImgid1() != 0 && item.getImgid2() == 0) {
			// Left-only branch: binds image 1 to the single-image layout with the same name, vote,
			// caption and share logic, on the left-side views only.
			final int postid = item.getPostid();
			String first_name_data = item.getFname();
			String first_name = first_name_data.isEmpty() ? "" : first_name_data.substring(0, 1).toUpperCase()
					+ first_name_data.substring(1);
			String last_name_data = item.getLname();
			String last_name = last_name_data.isEmpty() ? "" : last_name_data.substring(0, 1).toUpperCase()
					+ last_name_data.substring(1);
			String user_name = first_name + " " + last_name;
			name.setText(user_name);

			if (item.getTotal_ups1() == 0) {
				total_up1.setVisibility(View.INVISIBLE);
				uptext1.setVisibility(View.INVISIBLE);
			} else {
				total_up1.setText("" + item.getTotal_ups1());
			}

			if (item.getImg1up().equals("true")) {
				img1updown.setImageResource(R.drawable.ic_up);
			} else {
				img1updown.setImageResource(R.drawable.ic_notup);
			}

			// Feed image
			feedImageView.setImageUrl(item.getImage1(), imageLoader);
			// A single image is sized by its own width and height, with no height cap.
			feedImageView.adjustImageAspect(item.getImg1width(),
					item.getImg1height());
			feedImageView.setVisibility(View.VISIBLE);

			String textStr1 = item.getText1();
			if (!textStr1.equals(" ")) {
				SpannableString spannableString = createSpannable(textStr1);
				text1.setText(spannableString);
				text1.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				text1.setVisibility(View.GONE);
			}

			feedImageView
					.setResponseObserver(new FeedImageView.ResponseObserver() {
						@Override
						public void onError() {

						}

						@Override
						public void onSuccess() {

						}
					});

			feedImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ViewImagePost obj = new ViewImagePost();
					obj.setFeedItem(item, total_up1, img1updown);
					Intent i = new Intent(context, ViewImagePost.class);
					i.putExtra("imgpos", "LEFT");
					context.startActivity(i);

				}
			});

			img1updown.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!item.getImg1up().equals("true")) {
						img1updown.setImageResource(R.drawable.ic_up);
						int imgno = 1;
						item.setImg1up("true");
						int total_ups = item.getTotal_ups1();
						total_ups = total_ups + 1;
						item.setTotal_ups1(total_ups);
						// Unlike the two-image row, the text is always set and visibility follows
						// the count, so 0 is written but hidden.
						total_up1.setText("" + total_ups);
						total_up1.setVisibility(total_ups == 0 ? View.INVISIBLE : View.VISIBLE);
						animateUpDown(myid, item.getImgid1(), "UP", imgno,
								postid);
						int imgtextid = item.getImgid1();
						System.out.println("\n Myid : " + myid);
						System.out.println("\n ImageTextid : " + imgtextid);
						System.out.println("\n postid : " + postid);
						System.out.println("\n Imageno : " + imgno);

					} else {
						img1updown.setImageResource(R.drawable.ic_notup);
						int imgno = 1;
						item.setImg1up("false");
						int total_ups = item.getTotal_ups1();
						total_ups = total_ups - 1;
						item.setTotal_ups1(total_ups);
						total_up1.setText("" + total_ups);
						total_up1.setVisibility(total_ups == 0 ? View.INVISIBLE : View.VISIBLE);
						animateUpDown(myid, item.getImgid1(), "DOWN", imgno,
								postid);
						int imgtextid = item.getImgid1();
						System.out.println("\n Myid : " + myid);
						System.out.println("\n ImageTextid : " + imgtextid);
						System.out.println("\n postid : " + postid);
						System.out.println("\n Imageno : " + imgno);
					}
				}
			});

			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// No CLEAR_TOP flag here, so this opens a new Profile activity on top of the
					// task.
					Intent i = new Intent(context, Profile.class);
					i.putExtra("profileid", item.getUserid());
					context.startActivity(i);
				}
			});

			// Single-image shares use the image-level share fields rather than the post-level ones
			// used above.
			if (item.getIsSharedImg().equals("yes")) {
				final String ownername = item.getShareImgName();
				final int ownerid = item.getShareImgid();
				shareTxt1.setVisibility(View.VISIBLE);
				shareTxt2.setVisibility(View.VISIBLE);
				shareTxt2.setText(ownername.toString());

				shareTxt2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, Profile.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("profileid", ownerid);
						context.startActivity(i);
					}
				});
			}

			shareBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareBtn.setEnabled(false);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							context, AlertDialog.THEME_HOLO_LIGHT);
					alertDialog.setTitle("Share Post");
					alertDialog.setPositiveButton("Share",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// A single image is shared by its poster's id, the current
									// user and the image id, through ShareImage instead of
									// SharePost.
									int postuserid = item.getUserid();
									int imgtxtid = item.getImgid1();

									ShareImage obj = new ShareImage(shareBtn);
									String url = "http://www.photoapp.example/android/Sharecontroller/share?postuserid="
											+ postuserid
											+ "&uid="
											+ myid
											+ "&imgtxtid=" + imgtxtid;
									obj.execute(url);
									shareBtn.setEnabled(true);
								}
							});

					alertDialog.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									shareBtn.setEnabled(true);
								}
							});

					alertDialog.show();
				}
			});

			total_up1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageUps(item.getImgid1());
				}
			});
			uptext1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageUps(item.getImgid1());
				}
			});
		}

		else if (item.getImgid2() != 0 && item.getImgid1() == 0) {
			// Right-only branch: image 2's data is shown in the left-side views of the
			// single-image layout (feedImage1, total_up1, img1updown, text1).
			System.out.println("ImgeTextid2 = " + item.getImgid2());
			final int postid = item.getPostid();
			String user_name = item.getName();
			// The display name is split at its first space and each part is capitalized, so "jane
			// doe" becomes "Jane Doe".
			String first_name_data = user_name.substring(0,
					user_name.indexOf(' '));
			String last_name_data = user_name
					.substring(user_name.indexOf(' ') + 1);

			String first_name = first_name_data.isEmpty() ? "" : first_name_data.substring(0, 1).toUpperCase()
					+ first_name_data.substring(1);
			String last_name = last_name_data.isEmpty() ? "" : last_name_data.substring(0, 1).toUpperCase()
					+ last_name_data.substring(1);

			String fullname = first_name + " " + last_name;
			name.setText(fullname);

			// Image 2's count and vote state drive the left-side count and arrow.
			if (item.getTotal_ups2() == 0) {
				total_up1.setVisibility(View.INVISIBLE);
				uptext1.setVisibility(View.INVISIBLE);
			} else {
				total_up1.setText("" + item.getTotal_ups2());
			}

			if (item.getImg2up().equals("true")) {
				img1updown.setImageResource(R.drawable.ic_up);
			} else {
				img1updown.setImageResource(R.drawable.ic_notup);
			}

			// Feed image
			feedImageView.setImageUrl(item.getImage2(), imageLoader);
			feedImageView.adjustImageAspect(item.getImg2width(),
					item.getImg2height());
			feedImageView.setVisibility(View.VISIBLE);

			String textStr1 = item.getText2();
			if (!textStr1.equals(" ")) {
				SpannableString spannableString = createSpannable(textStr1);
				text1.setText(spannableString);
				text1.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				text1.setVisibility(View.GONE);
			}

			feedImageView
					.setResponseObserver(new FeedImageView.ResponseObserver() {
						@Override
						public void onError() {

						}

						@Override
						public void onSuccess() {

						}
					});

			feedImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ViewImagePost obj = new ViewImagePost();
					obj.setFeedItem(item, total_up1, img1updown);
					Intent i = new Intent(context, ViewImagePost.class);
					// "LEFT" is sent here too, since the image sits in the left-side view even
					// though it is image 2.
					i.putExtra("imgpos", "LEFT");
					context.startActivity(i);

				}
			});

			img1updown.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!item.getImg2up().equals("true")) {
						img1updown.setImageResource(R.drawable.ic_up);
						// This branch sends imgno 3, not 2, with image 2's id.
						int imgno = 3;
						item.setImg2up("true");
						int total_ups = item.getTotal_ups2();
						total_ups = total_ups + 1;
						item.setTotal_ups2(total_ups);
						if (total_ups == 0)
							total_up1.setVisibility(View.INVISIBLE);
						else {
							total_up1.setVisibility(View.VISIBLE);
							total_up1.setText("" + total_ups);
						}

						animateUpDown(myid, item.getImgid2(), "UP", imgno,
								postid);
						int imgtextid = item.getImgid2();
						System.out.println("\nmyid " + myid);
						System.out.println("img no " + imgno);
						System.out.println("imgtxtid " + imgtextid);
						System.out.println("postid " + postid +"\n");

					} else {
						img1updown.setImageResource(R.drawable.ic_notup);
						int imgno = 3;
						item.setImg2up("false");
						int total_ups = item.getTotal_ups2();
						total_ups = total_ups - 1;
						item.setTotal_ups2(total_ups);
						if (total_ups == 0)
							total_up1.setVisibility(View.INVISIBLE);
						else {
							total_up1.setVisibility(View.VISIBLE);
							total_up1.setText("" + total_ups);
						}
						animateUpDown(myid, item.getImgid2(), "DOWN", imgno,
								postid);
						int imgtextid = item.getImgid2();
						System.out.println("\nmyid " + myid);
						System.out.println("img no " + imgno);
						System.out.println("imgtxtid " + imgtextid);
						System.out.println("postid " + postid + "\n");
					}
				}
			});

			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, Profile.class);
					i.putExtra("profileid", item.getUserid());
					context.startActivity(i);
				}
			});

			if (item.getIsSharedImg().equals("yes")) {
				final String ownername = item.getShareImgName();
				final int ownerid = item.getShareImgid();
				shareTxt1.setVisibility(View.VISIBLE);
				shareTxt2.setVisibility(View.VISIBLE);
				shareTxt2.setText(ownername.toString());

				shareTxt2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, Profile.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("profileid", ownerid);
						context.startActivity(i);
					}
				});
			}

			shareBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareBtn.setEnabled(false);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							context, AlertDialog.THEME_HOLO_LIGHT);
					alertDialog.setTitle("Share Post");
					alertDialog.setPositiveButton("Share",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									int postuserid = item.getUserid();
									// The id sent for sharing is image 2's id.
									int imgtxtid = item.getImgid2();

									ShareImage obj = new ShareImage(shareBtn);
									String url = "http://www.photoapp.example/android/Sharecontroller/share?postuserid="
											+ postuserid
											+ "&uid="
											+ myid
											+ "&imgtxtid=" + imgtxtid;
									obj.execute(url);
									shareBtn.setEnabled(true);
								}
							});

					alertDialog.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									shareBtn.setEnabled(true);
								}
							});

					alertDialog.show();
				}
			});

			total_up1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageUps(item.getImgid2());
				}
			});
			uptext1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageUps(item.getImgid2());
				}
			});
		}

		return feedLayout;
	}

	/**
	 * Builds the vote request from action: "UP" uses the ups endpoint and "DOWN" the downs
	 * endpoint, both with user, image id, image number and post id. The request runs on an UpDown
	 * task, and its reply is only logged.
	 */
	void animateUpDown(int userid, int imageid, String action, int imgno,
			int postid) {
		String url = "";

		if (action.equals("UP")) {
			url = "http://www.photoapp.example/android/allupscount/ups?userid="
					+ userid + "&imgtxtid=" + imageid + "&imgno=" + imgno
					+ "&postid=" + postid;
		}

		else if (action.equals("DOWN")) {
			url = "http://www.photoapp.example/android/allupscount/downs?userid="
					+ userid + "&imgtxtid=" + imageid + "&imgno=" + imgno
					+ "&postid=" + postid;
		}
		UpDown obj = new UpDown();
		obj.execute(url);
	}

	/**
	 * Starts an ImageUpName task, which shows a progress dialog, fetches the voter list for the
	 * image id and shows it in a dialog.
	 */
	void showImageUps(int imageID) {
		ImageUpName obj = new ImageUpName();
		String url = "http://www.photoapp.example/android/Upscontroller/whouped?imgtxtid="
				+ imageID;
		obj.execute(url);
	}

	/**
	 * Background vote request; nothing in the UI depends on its reply, which is only printed and
	 * logged.
	 */
	private class UpDown extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... urls) {
			return GET(urls[0]);
		}

		// onPostExecute logs the result of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			System.out.print("Result we get on : " + result);
			Log.v(TAG, "" + result);
		}
	}

	/**
	 * Loads the users who voted on one image and shows them in a list inside a dialog.
	 */
	private class ImageUpName extends AsyncTask<String, Void, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// The non-cancelable progress dialog blocks the screen until onPostExecute dismisses
			// it.
			pd = new ProgressDialog(context);
			pd.setMessage("please wait...");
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
			pd.dismiss();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
			alertDialog.setTitle("Image ups");

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1);

			// The ListView gets a NameListAdapter backed by feedItem, which is filled below and
			// then refreshed.
			ListView listView = new ListView(context);

			ArrayList<NameItem> feedItem = new ArrayList<NameItem>();
			NameListAdapter listAdapter = new NameListAdapter(activity,
					feedItem, myid);
			listView.setAdapter(listAdapter);
			// get json
			try {
				// The reply must be a JSON object whose "likefeed" array holds objects with
				// firstname, lastname and userid; absent fields become "" or 0 through optString
				// and optInt.
				JSONObject jsonObject = new JSONObject(result);
				JSONArray feedarray = jsonObject.getJSONArray("likefeed");
				for (int i = 0; i < feedarray.length(); i++) {
					JSONObject feedObj = (JSONObject) feedarray.get(i);

					String fname = feedObj.optString("firstname");
					String lname = feedObj.optString("lastname");
					String name = fname + " " + lname;
					int userid = feedObj.optInt("userid");

					NameItem item = new NameItem(userid, name);
					feedItem.add(item);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// On bad JSON, including the empty string GET returns after a failure, the
				// progress dialog is already dismissed and no list dialog is shown.
				return;
			}

			// Tells the adapter that feedItem was filled after it was attached to the ListView.
			listAdapter.notifyDataSetChanged();

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			listView.setLayoutParams(lp);
			alertDialog.setView(listView);

			alertDialog.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			alertDialog.show();

		}
	}

	/**
	 * Runs a blocking HTTP GET and returns the response body as one string; it is called only from
	 * the tasks' doInBackground, off the main thread.
	 */
	public String GET(String url) {
		InputStream inputStream = null;
		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			// A null content stream yields the text "Did not work!", which the share tasks then
			// show in a toast.
			inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
			// Shutting down the connection manager frees the client's connections; this runs only
			// when the request succeeds.
			httpclient.getConnectionManager().shutdown();

		} catch (final Exception e) {
			// GET runs on a background thread, so the toast is shown on the main thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Something went wrong!!" + e,
							Toast.LENGTH_LONG).show();
				}
			});
		}

		// After an exception this is still "", since result is assigned only on success.
		return result;
	}

	/**
	 * Joins the lines with no separator, so line breaks are lost; "a\nb" becomes "ab". The stream
	 * is closed in finally even if reading fails.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		try {
			while ((line = bufferedReader.readLine()) != null)
				result += line;
		} finally {
			inputStream.close();
		}
		return result;

	}

	/**
	 * Builds the caption's spans in two passes: first every "#tag" becomes a bold black link to
	 * the Hashtag screen, then every "www…com" run becomes a bold black browser link. Each pass
	 * replaces ss with the copy the helper returns.
	 */
	private SpannableString createSpannable(String originalStr) {
		// Group 1 is either a run of word characters or a run of non-word characters after '#'.
		final Pattern MY_PATTERN = Pattern.compile("#(\\w+|\\W+)");
		Matcher mat = MY_PATTERN.matcher(originalStr);
		List<String> tagNames = new ArrayList<String>();
		while (mat.find()) {
			tagNames.add(mat.group(1));
		}

		SpannableString ss = new SpannableString(originalStr);
		Iterator<String> itr = tagNames.iterator();
		int start = 0, end = 0;
		while (itr.hasNext()) {
			String tagName = itr.next().toString();
			// Each search starts at the previous tag's end, so repeated tags map to successive
			// occurrences, and the +1 leaves the '#' out of the span. In "#cat and #dog", "cat"
			// spans 1 to 4, then the search from 4 finds "#dog" at 9, giving 10 to 13.
			start = originalStr.indexOf("#" + tagName, end) + 1;
			end = start + tagName.length();
			SpannableString updatedSS = addUpdateTags(ss, tagName, start, end);
			ss = updatedSS;
		}

		// Links run from "www" up to and including the following "com"
		int i = 0;
		while (true) {
			start = originalStr.indexOf("www", i);
			if (start != -1) {
				end = originalStr.indexOf("com", start);
				if (end == -1)
					break;
				end = end + 3;
				i = end;
				SpannableString updatedSS = addUpdateLink(ss, start,
						end);
				ss = updatedSS;
			} else
				break;
		}

		tagNames.removeAll(tagNames);
		return ss;
	}

	/**
	 * Returns a copy of spanStr with a clickable, a bold and a black span over startPos to endPos;
	 * a tap opens Hashtag with the tag text, without '#', as "hashTagStr".
	 */
	public SpannableString addUpdateTags(SpannableString spanStr,
			final String tagName, int startPos, int endPos) {
		// Copying the existing SpannableString keeps the spans already added in earlier passes.
		SpannableString ss = new SpannableString(spanStr);
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void onClick(View textView) {
				Intent i = new Intent(context, Hashtag.class);
				i.putExtra("hashTagStr", tagName);
				context.startActivity(i);
			}
		};
		ss.setSpan(clickableSpan, startPos, endPos,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, 0); // make
																		// it
																		// bold
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, endPos, 0); // Color

		return ss;
	}

	public SpannableString addUpdateLink(SpannableString spanStr, int startPos,
			int endPos) {

		final String links = spanStr.toString().substring(startPos, endPos);
		SpannableString ss = new SpannableString(spanStr);
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void onClick(View textView) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://" + links));
				context.startActivity(browserIntent);
			}
		};
		ss.setSpan(clickableSpan, startPos, endPos,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, 0); // make
																		// it
																		// bold
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, endPos, 0); // Color

		return ss;
	}

	/**
	 * Sends a single-image share request, blocking the screen with a progress dialog, then
	 * re-enables the share button and shows the server's reply as a toast.
	 */
	private class ShareImage extends AsyncTask<String, Void, String> {
		ProgressDialog pd;
		Button shareBtn;

		public ShareImage(Button shareBtn) {
			this.shareBtn = shareBtn;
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
			pd.dismiss();
			// The raw reply text, or "" after a failed request, is shown as the toast.
			shareBtn.setEnabled(true);
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as ShareImage, used for sharing a whole two-image post.
	 */
	private class SharePost extends AsyncTask<String, Void, String> {
		ProgressDialog pd;
		Button shareBtn;

		public SharePost(Button shareBtn) {
			this.shareBtn = shareBtn;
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

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			shareBtn.setEnabled(true);
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
	}

}
