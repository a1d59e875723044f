/*
 * Shows a swipeable intro with one IntroPage fragment per layout in PAGE_LAYOUTS, and a circle
 * indicator that tracks the pager. Two buttons, set in a font loaded from assets, open
 * registration or the sign-in screen.
 */
package com.example.harshad.upmiup;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;

public class Slider extends FragmentActivity {

	/**
	 * The array order sets the page order and getCount, so adding a layout here adds a page.
	 */
	private static final Integer[] PAGE_LAYOUTS = {R.layout.fragment_signin,R.layout.fragment_start};

	/** One intro page per layout of PAGE_LAYOUTS. */
	private static class MyPageAdapter extends FragmentPagerAdapter {
		MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment page = new IntroPage();
			Bundle args = new Bundle();
			// The layout id travels in the fragment's arguments, so the framework can recreate the
			// page without constructor parameters.
			args.putInt("layout", PAGE_LAYOUTS[position]);
			page.setArguments(args);
			return page;
		}

		@Override
		public int getCount() {
			return PAGE_LAYOUTS.length;
		}
	}

	/** An intro page: inflates the layout named in its arguments. */
	public static class IntroPage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Needs the "layout" argument set in getItem; getInt returns 0 when that key is
			// absent.
			return inflater.inflate(getArguments().getInt("layout"), container, false);
		}
	}

	private static int currentPage = 0;
	private static int NUM_PAGES = 0;
	CirclePageIndicator mIndicator;

	private MyPageAdapter pageAdapter;

	private  Button signin = null;
	private  Button join = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slider_pageviewer);
		pageAdapter = new MyPageAdapter(getSupportFragmentManager());

		ViewPager pager = (ViewPager)findViewById(R.id.myViewPager);
		signin = (Button) findViewById(R.id.button2);
		join = (Button) findViewById(R.id.button1);
		pager.setAdapter(pageAdapter);

		// Loads the typeface from the app's assets by this exact file name.
		Typeface face_01 = Typeface.createFromAsset(this.getAssets(),"My Big Heart Demo.ttf");
		signin.setTypeface(face_01);
		join.setTypeface(face_01);


		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		// Binding the indicator to the pager lets its dots follow swipes.
		mIndicator.setViewPager(pager);

		final float density = getResources().getDisplayMetrics().density;
		//Set circle indicator radius
		mIndicator.setRadius(5 * density);     
		NUM_PAGES =PAGE_LAYOUTS.length;
		System.out.println("\n total pages :"+NUM_PAGES);

		// The listener is set on the indicator, which passes on page changes from the pager; its
		// callbacks do nothing.
		mIndicator.setOnPageChangeListener(new PageChangeListener());



		join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(R.anim.anim_register_in, R.anim.anim_register_out);
				Intent intent = new Intent(Slider.this, RegisterNew.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				overridePendingTransition(R.anim.anim_register_in, R.anim.anim_register_out);
				startActivity(intent);
				// The call placed right after startActivity is the one that sets the enter and
				// exit animations for this launch.
				overridePendingTransition(R.anim.anim_register_in, R.anim.anim_register_out);
			}
		});


		signin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(R.anim.anim_register_in, R.anim.anim_register_out);
				Intent intent = new Intent(Slider.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				overridePendingTransition(R.anim.anim_register_in, R.anim.anim_register_out);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_register_in, R.anim.anim_register_out);

			}
		});
	}


	private class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

	}

}
