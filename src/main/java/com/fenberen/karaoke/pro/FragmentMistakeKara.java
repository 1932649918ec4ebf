package com.fenberen.karaoke.pro;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.FontHelper;

/**
 * Drawer page "dexuatbaihat": opens the home screen's suggest-a-song form
 * (ActivityHome.showMistakeDialog, empty name) when the page opens; the page's title reopens it.
 */
public class FragmentMistakeKara extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView page = new TextView(getActivity());
		page.setText(R.string.str_misstake_title);
		page.setGravity(Gravity.CENTER);
		page.setPadding(32, 64, 32, 64);
		FontHelper.applyDefaultFont(getActivity(), page, 1.5f, true);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openForm();
			}
		});
		openForm();
		return page;
	}

	private void openForm() {
		((ActivityHome) getActivity()).showMistakeDialog("");
	}
}
