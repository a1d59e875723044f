/*
 * Posts up to three image files, three captions, the user id and a share setting as one multipart
 * request, with a progress dialog and a result toast shown on a registered activity. The two
 * constructors do different jobs: the two-argument one stores the activity and context in static
 * fields shared by all instances, and the eight-argument one holds the upload data. The
 * two-argument constructor must therefore have run before uploadImages is called. On success the
 * registered activity is restarted if it is a CreatePost, or has three controls re-enabled if it
 * is an UploadDual.
 */
package com.example.harshad.upmiup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class Upload
{
	HttpEntity resEntity;
	String pic1 = "", pic2 = "", pic3 = "";
	String text1, text2, text3,privacy;
	int userid;
	/**
	 * Static, so the most recently registered activity is used by every later upload.
	 */
	static Activity activity;
	static Context context;
	public Upload(int userid, String pic1, String pic2, String pic3, String text1, String text2, String text3,String privacy)
	{
		this.userid = userid;
		this.pic1 = pic1;
		this.pic2 = pic2;
		this.pic3 = pic3;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.privacy = privacy;
		// Null paths become "" so that doInBackground can call equals without a null check; an
		// empty path means no file part is added.
		if (pic1 == null)
			this.pic1 = "";
		if (pic2 == null)
			this.pic2 = "";
		if (pic3 == null)
			this.pic3 = "";
	}


	public Upload(Activity activity, Context context)
	{
		Upload.activity = activity;
		Upload.context = context;
	}
	
	public void uploadImages()
	{
		uploadAsynkTask obj = new uploadAsynkTask();
		// prepariing url to post form handler.
		String url = "http://www.socialapp.example/android/AlluploadImage/uploadImgCheck";
		obj.execute(new String[] { url });
	}
	
	private class uploadAsynkTask extends AsyncTask<String, Void, String>
	{
		ProgressDialog pd;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			pd = new ProgressDialog(activity);
			pd.setMessage("please wait...");
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... posturl)
		{
			// A body left null means that picture is left out of the request.
			ContentBody bin1 = null, bin2 = null, bin3 = null;
			try
			{
				if (!pic1.equals(""))
				{
					File image1 = new File(pic1);
					bin1 = new FileBody(image1);
				}
				if (!pic2.equals(""))
				{
					File image2 = new File(pic2);
					bin2 = new FileBody(image2);
				}
				if (!pic3.equals(""))
				{
					File image3 = new File(pic3);
					bin3 = new FileBody(image3);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			String response_str = null;
			try
			{

				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				HttpPost post = new HttpPost(posturl[0]);
				MultipartEntity reqEntity = new MultipartEntity();
				if (bin3 != null)
					reqEntity.addPart("pic1", bin3);
				if (bin1 != null)
					reqEntity.addPart("pic2", bin1);
				if (bin2 != null)
					reqEntity.addPart("pic3", bin2);
				// Captions are sent as UTF-8 text parts; the id and the share setting use
				// StringBody's default charset.
				reqEntity.addPart("caption", new StringBody(text3, Charset.forName("UTF-8")));
				reqEntity.addPart("caption2", new StringBody(text1, Charset.forName("UTF-8")));
				reqEntity.addPart("caption3", new StringBody(text2, Charset.forName("UTF-8")));
				reqEntity.addPart("myid", new StringBody("" + userid));
				reqEntity.addPart("sharewith", new StringBody("" + privacy));
				post.setEntity(reqEntity);
				HttpResponse response = client.execute(post);
				resEntity = response.getEntity();
				response_str = EntityUtils.toString(resEntity);
				if (resEntity != null)
				{
					Log.i("RESPONSE", response_str);
				}
				// Any status other than 200 is handled as a failure: the body is logged, but the
				// result becomes null.
				if (response.getStatusLine().getStatusCode() != 200)
					response_str = null;
			}
			catch (final Exception ex)
			{
				ex.printStackTrace();
				response_str = null;
			}
			return response_str;
		}

		@Override
		protected void onPostExecute(String result)
		{
			pd.dismiss();
			// A null result covers both exceptions and non-200 responses.
			if (result == null)
			{
				Toast.makeText(activity, "Something went wrong!!", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(activity, "Upload Successful", Toast.LENGTH_LONG).show();

			if (activity instanceof CreatePost)
			{
				// Calling finish before startActivity replaces the current CreatePost with a fresh
				// instance, which starts from its initial layout.
				Intent i = new Intent(activity, CreatePost.class);
				activity.finish();
				activity.startActivity(i);
			}
			else if (activity instanceof UploadDual)
			{
				((UploadDual) activity).rechargeBtn.setEnabled(true);
				((UploadDual) activity).spinnerOperator.setEnabled(true);
				((UploadDual) activity).mobileNumber.setEnabled(true);
			}
		}
	}
}
