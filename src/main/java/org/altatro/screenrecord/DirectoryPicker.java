/*
 * Shows a dialog for browsing folders, starting at the canonical external storage root and listing
 * only subdirectories. show builds the dialog: a title with the current path and a new-folder
 * button, a single-choice folder list, and OK and Cancel buttons. The click, key and confirm
 * listeners each receive this picker. Those helpers share currentPath, subfolders, pathView and
 * folderAdapter with it. refreshList reloads the same list object from currentPath, so show must
 * run before refreshList is first called.
 */
package org.altatro.screenrecord;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DirectoryPicker
{
	private boolean showNewFolderButton = true;
	private String rootPath = "";
	Context context;
	String currentPath = "";
	List<String> subfolders = null;
	PathCallback listener = null;
	ArrayAdapter<String> folderAdapter = null;
	TextView pathView;
	
	public DirectoryPicker(Context context, PathCallback listener)
	{
		this.context = context;
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		this.listener = listener;
		
		try
		{
			// If canonicalizing fails, the absolute path from external storage is kept as the
			// root.
			rootPath = new File(rootPath).getCanonicalPath();
		}
		catch (IOException ioe)
		{}
	}

	public final void show()
	{
		String path = rootPath;

		try
		{
			path = new File(path).getCanonicalPath();
		}
		catch (IOException ioe)
		{
			// If the path cannot be canonicalized, no dialog appears and the listener is never
			// called.
			return;
		}

		// Listeners that change folders update currentPath, and refreshList reads it back.
		currentPath = path;

		subfolders = listSubfolders(path);
		
		FolderItemClickListener pathListener = new FolderItemClickListener(this);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.VERTICAL);

		pathView = new TextView(context);
		pathView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pathView.setTextAppearance(context, android.R.style.TextAppearance_Large);
		pathView.setTextColor(context.getResources().getColor(android.R.color.white));
		pathView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		pathView.setText(path);

		Button btnNewFolder = new Button(context);
		btnNewFolder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnNewFolder.setText("New folder");

		btnNewFolder.setOnClickListener(new NewFolderClickListener(this));

		if (!showNewFolderButton)
			btnNewFolder.setVisibility(View.GONE);

		titleLayout.addView(pathView);
		titleLayout.addView(btnNewFolder);

		dialogBuilder.setCustomTitle(titleLayout);

		// The adapter is built on the same list object as subfolders, so changes made in place by
		// refreshList show up after notifyDataSetChanged.
		folderAdapter = new FolderListAdapter(this, context, subfolders);

		dialogBuilder
				.setSingleChoiceItems(folderAdapter, -1, pathListener);
		// The dialog can't be dismissed by tapping outside it; it closes through its buttons, or
		// through whatever BackKeyListener does.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton("OK", new PickerConfirmListener(this)).setNegativeButton("Cancel", null);

		AlertDialog dirsDialog = dialogBuilder.create();

		dirsDialog.setOnKeyListener(new BackKeyListener(this));

		dirsDialog.show();
	}

	final List<String> listSubfolders(String path)
	{

		List<String> folderList = new ArrayList<String>();

		try
		{
			File f = new File(path);
			// A missing path, or a path that is a regular file, gives an empty list.
			if (!f.exists() || !f.isDirectory())
				return folderList;
			// listFiles can return null for an unreadable folder. The loop then throws, the catch
			// swallows it, and the list is returned empty.
			File[] files = f.listFiles();
			for (File file : files)
			{
				if (!file.isDirectory())
					continue;
				folderList.add(file.getName());
			}
		}
		catch (Exception e)
		{
		}

		Collections.sort(folderList, new StringComparator(this));

		return folderList;
	}

	/**
	 * Reloads the folder list and title for the current path.
	 */
	static void refreshList(DirectoryPicker picker)
	{
		// The list is cleared and refilled in place rather than replaced, because the adapter
		// still holds this object.
		picker.subfolders.clear();
		picker.subfolders.addAll(picker.listSubfolders(picker.currentPath));
		picker.pathView.setText(picker.currentPath);
		picker.folderAdapter.notifyDataSetChanged();
	}
}
