/*
 * Lets the user pick a folder by browsing it in a dialog. chooseDirectory first resolves the start
 * folder, then builds the list adapter and the dialog and shows it, and then calls enter. enter
 * fills the adapter with the current folder's subfolders and retitles the dialog. Tapping a row,
 * or creating a folder in the name prompt, calls enter again, so mDir tracks the folder on screen.
 * OK reports mDir, and enter can only run after chooseDirectory has created mDialog and mAdapter.
 */
package com.bririlix.shelflife;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dialog that browses folders: tapping a folder enters it, ".." goes up, the new-folder button
 * makes one, and OK hands the absolute path of the folder shown to the listener.
 */
public class DirectoryChooser {

	public interface ChosenDirectoryListener {
		void onChosenDir(String chosenDir);
	}

	/**
	 * Row text for going up. enter adds it as the first row unless the folder has no parent, and
	 * the click handler turns it into getParentFile.
	 */
	private static final String PARENT = "..";

	private final Context mContext;
	private final ChosenDirectoryListener mListener;
	/**
	 * Read only inside chooseDirectory, so it has to be set before that call to add or leave out
	 * the neutral button.
	 */
	private boolean mNewFolderEnabled = true;
	/**
	 * Folder on screen: set by enter, and read by the OK handler and by the new-folder prompt.
	 */
	private File mDir;
	private ArrayAdapter<String> mAdapter;
	private AlertDialog mDialog;

	public DirectoryChooser(Context context, ChosenDirectoryListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void setNewFolderEnabled(boolean enabled) {
		mNewFolderEnabled = enabled;
	}

	/**
	 * Shows the folders in dir, or in its nearest existing parent while dir does not exist yet.
	 */
	public void chooseDirectory(String dir) {
		mDir = new File(dir).getAbsoluteFile();
		// Climbs to the nearest folder that exists. For example, if only /a exists, /a/b/c becomes
		// /a. A path naming a file stops at its folder, and the loop ends at the root, whose
		// parent is null.
		while (!mDir.isDirectory() && mDir.getParentFile() != null) {
			mDir = mDir.getParentFile();
		}

		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = new ListView(mContext);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = mAdapter.getItem(position);
				// The parent row is added only when a parent exists, so getParentFile is non-null
				// here.
				enter(PARENT.equals(name) ? mDir.getParentFile() : new File(mDir, name));
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle(mDir.getPath())
				.setView(list)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reports the folder shown when OK is pressed, which may differ from the
						// folder the dialog opened at.
						mListener.onChosenDir(mDir.getAbsolutePath());
					}
				})
				.setNegativeButton(android.R.string.cancel, null);
		if (mNewFolderEnabled) {
			// The listener is null because the button's handler is attached after show.
			builder.setNeutralButton(R.string.new_folder, null);
		}
		mDialog = builder.create();
		mDialog.show();
		// Runs after create because enter retitles mDialog; before this the list is empty.
		enter(mDir);

		// Set after show so that the button keeps the dialog open.
		if (mNewFolderEnabled) {
			mDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					askNewFolderName();
				}
			});
		}
	}

	private void enter(File dir) {
		mDir = dir;
		mDialog.setTitle(dir.getPath());
		mAdapter.clear();
		// The root has no parent, so its list has no way up.
		if (dir.getParentFile() != null) {
			mAdapter.add(PARENT);
		}
		// listFiles gives null for a folder that can't be read; the list then holds only the
		// parent row.
		File[] files = dir.listFiles();
		if (files != null) {
			// File's natural order compares path names, so the folders appear sorted by name;
			// plain files are dropped below.
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					mAdapter.add(file.getName());
				}
			}
		}
	}

	private void askNewFolderName() {
		final EditText input = new EditText(mContext);
		input.setSingleLine(true);
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.new_folder)
				.setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed, so a blank or all-space name leaves the chooser where it was.
						String name = input.getText().toString().trim();
						File folder = new File(mDir, name);
						// An existing folder of that name is entered without being created. If
						// mkdir fails, nothing changes.
						if (name.length() > 0 && (folder.isDirectory() || folder.mkdir())) {
							enter(folder);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
