// Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity of the MultiImageSelector
// library (not served by any registry). Lists the images of the MediaStore by path; a tap picks
// one (single mode), or ticks up to max_select_count and the button returns them (multi mode).
// The result Intent carries the paths as the ArrayList<String> extra "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	/**
	 * EXTRA_SHOW_CAMERA is never read in this stub, so only the listed images can be picked and no
	 * camera entry appears, unlike the library, which can put a camera tile at the start of its
	 * image grid.
	 */
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_RESULT = "select_result";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private final ArrayList<String> images = new ArrayList<String>();
	private ListView listView;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		loadImages();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (mode == MODE_MULTI) {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, images));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tick past maxCount is undone here without any notice, whereas the library
					// refuses the extra pick and shows a short limit message.
					if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount)
						listView.setItemChecked(position, false);
				}
			});
			Button done = new Button(this);
			done.setText(android.R.string.ok);
			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> result = new ArrayList<String>();
					SparseBooleanArray checked = listView.getCheckedItemPositions();
					for (int i = 0; i < images.size(); i++) {
						if (checked.get(i))
							result.add(images.get(i));
					}
					finishWith(result);
				}
			});
			root.addView(done);
		} else {
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, images));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ArrayList<String> result = new ArrayList<String>();
					result.add(images.get(position));
					finishWith(result);
				}
			});
		}
		setContentView(root);
	}

	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null)
					images.add(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private void finishWith(ArrayList<String> result) {
		if (result.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putStringArrayListExtra(EXTRA_RESULT, result);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
