package com.fenberen.karaoke.pro;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.FontHelper;
import unnamed.PostThreeParamsTask;

/**
 * Drawer page "dexuatbaihat": the suggest-a-song form (song name, writer, singer). The fields are
 * trimmed and space-collapsed, checked like the home screen's dialog (name 3, writer and singer 6
 * characters at least) and sent through PostThreeParamsTask.
 */
public class FragmentMistakeKara extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_misstake_kara, container, false);
		final EditText nameSongET = (EditText) root.findViewById(R.id.edtNameSong);
		final EditText songWriterET = (EditText) root.findViewById(R.id.edtAuthor);
		final EditText singerET = (EditText) root.findViewById(R.id.edtSingger);
		final View layoutLoading = root.findViewById(R.id.viewLoading);
		layoutLoading.setVisibility(View.GONE);

		Context ctx = getActivity();
		FontHelper.applyDefaultFont(ctx, (TextView) root.findViewById(R.id.tv_mss), 1.5f, true);
		FontHelper.applyDefaultFont(ctx, (TextView) root.findViewById(R.id.tv_mss1), 1.0f, false);
		FontHelper.applyDefaultFont(ctx, (TextView) root.findViewById(R.id.tv_mss2), 1.0f, false);
		FontHelper.applyDefaultFont(ctx, (TextView) root.findViewById(R.id.tv_mss3), 1.0f, false);
		FontHelper.applyDefaultFont(ctx, (TextView) root.findViewById(R.id.buttonSend), 1.1f, true);
		FontHelper.applyDefaultFont(ctx, (TextView) root.findViewById(R.id.buttonCancel), 1.1f, true);

		root.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(root);
				nameSongET.setText("");
				songWriterET.setText("");
				singerET.setText("");
			}
		});
		root.findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(root);
				String name = nameSongET.getText().toString().trim().replaceAll("\\s+", " ");
				String writer = songWriterET.getText().toString().trim().replaceAll("\\s+", " ");
				String singer = singerET.getText().toString().trim().replaceAll("\\s+", " ");
				if (name.length() < 3) {
					toast(R.string.str_misstake_validate_name);
				} else if (writer.length() < 6) {
					toast(R.string.str_misstake_validate_author);
				} else if (singer.length() < 6) {
					toast(R.string.str_misstake_validate_singer);
				} else {
					layoutLoading.setVisibility(View.VISIBLE);
					new PostThreeParamsTask(new PostThreeParamsTask.ResultCallback() {
						@Override
						public void onResult(int statusCode) {
							layoutLoading.setVisibility(View.GONE);
							if (statusCode == 200) {
								nameSongET.setText("");
								songWriterET.setText("");
								singerET.setText("");
								toast(R.string.str_misstake_code_200);
							} else if (statusCode == 201) {
								toast(R.string.str_misstake_code_201);
							} else {
								toast(R.string.str_connect_servr_faild);
							}
						}
					}, name, writer, singer).execute();
				}
			}
		});
		return root;
	}

	private void toast(int resId) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
