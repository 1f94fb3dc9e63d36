/*
 * Shows the face category screen in frgmMain and reconfigures the activity's shared header bar for
 * it: the logo is hidden, the title is set, button 1 goes back and button 4 goes home. The header
 * views are found through getActivity(), so inflateHeader runs from onActivityCreated, after the
 * activity layout is in place. Both actions swap a new MainFragment into frgmMain, store it in
 * BaseActivity.mainFragment and set BaseActivity.active_fragment to the main screen, so that
 * static state matches the visible fragment.
 */
package com.bririlix.shelflife.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.shelflife.BaseActivity;
import com.bririlix.shelflife.Constants;
import com.bririlix.shelflife.HeaderInflator;
import com.bririlix.shelflife.HotTheme;
import com.bririlix.shelflife.R;

public class CategoryFaceFragment extends Fragment implements HeaderInflator {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_category_face, container, false); 
		// Keeps the fragment object across configuration changes; the header is rebuilt in
		// onActivityCreated each time the activity is recreated.
		setRetainInstance(true);
		return view;
	}

	@Override
	public void inflateHeader() {

		// These buttons are the activity's header buttons, reused by every screen, so each screen
		// sets their visibility and click handlers to suit itself.
		final Button btn1 = (Button) getActivity().findViewById(R.id.Button_1);
		final Button btn2 = (Button) getActivity().findViewById(R.id.Button_2);
		final Button btn3 = (Button) getActivity().findViewById(R.id.Button_3);
		final Button btn4 = (Button) getActivity().findViewById(R.id.Button_4);
		ImageView logo = (ImageView) getActivity().findViewById(R.id.ImageView_logo);

		logo.setVisibility(View.INVISIBLE);
		TextView lbl = (TextView) getActivity().findViewById(R.id.TextView_Header);
		lbl.setText(R.string.category_face);

		btn1.setVisibility(View.VISIBLE);
		btn1.setTypeface(BaseActivity.sFont);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBack();
			}
		});

		// Buttons 2 and 3 are made INVISIBLE rather than GONE, so they still hold their place in
		// the header layout.
		btn2.setVisibility(View.INVISIBLE);
		btn3.setVisibility(View.INVISIBLE);
		btn4.setText(getResources().getString(R.string.icon_home));
		btn4.setTypeface(BaseActivity.sFont);
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
				BaseActivity.mainFragment = new MainFragment();
				fTrans.replace(R.id.frgmMain, BaseActivity.mainFragment);
				fTrans.commit();
				// Home and back lead to the same place from this screen.
				BaseActivity.active_fragment = Constants.ACTIVE_FRAGMENT_MAIN;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		inflateHeader();
		// The saved "Skin" value, default SKIN_PINK, must be in HotTheme.skin before
		// HotTheme.manage walks BaseLayout and applies it.
		HotTheme.skin = BaseActivity.sPref.getInt("Skin", HotTheme.SKIN_PINK);
		HotTheme.manage(getActivity().findViewById(R.id.BaseLayout));
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Puts a new MainFragment into frgmMain and records it as the active screen.
	 */
	public void getBack() {
		FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
		BaseActivity.mainFragment = new MainFragment();
		fTrans.replace(R.id.frgmMain, BaseActivity.mainFragment);
		fTrans.commit();
		BaseActivity.active_fragment = Constants.ACTIVE_FRAGMENT_MAIN;
	}
}
