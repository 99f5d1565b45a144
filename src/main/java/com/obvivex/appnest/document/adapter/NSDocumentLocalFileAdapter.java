/*
 * Shows local documents as list rows with a name, a time-and-size line and an icon, and lets the
 * user open or delete each file, using the path formed from DOCUMENT_PATH plus the document name.
 * Each row first shows a file-type icon. Glide then loads a thumbnail into iconTable, keyed by
 * that path, and calls notifyDataSetChanged so the next bind shows the cached drawable. Rows are
 * recycled through a ViewHolder kept in the view tag. Deleting goes through a pop-up menu and then
 * a confirm dialog; the entry leaves the shared list and its completed download task is dropped.
 */
package com.obvivex.appnest.document.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.popwindow.NSPopItemAction;
import com.obvivex.appnest.base.popwindow.NSPopWindow;
import com.obvivex.appnest.base.router.navigator.NSFileOpener;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSImageUtil;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.fragment.NSDocumentLocalFileFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NSDocumentLocalFileAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's or setData's argument, so the adapter works on the caller's
	 * list object and deletions change that same list.
	 */
	private List<NSDocument> localDocumentList = new ArrayList<>();

	private NSDocumentLocalFileFragment fragment;

	/**
	 * Thumbnails keyed by full file path; entries stay until release clears the table.
	 */
	private Hashtable<String, Drawable> iconTable = new Hashtable<>();
	
	public NSDocumentLocalFileAdapter(NSDocumentLocalFileFragment fragment, List<NSDocument> localDocumentList) {
		this.fragment = fragment;
		this.localDocumentList = localDocumentList;
	}

	/**
	 * Only swaps the list reference; rows refresh only after notifyDataSetChanged is called.
	 */
	public void setData(List<NSDocument> localDocumentList) {
		this.localDocumentList = localDocumentList;
	}
	
	@Override
	public int getCount() {
		return localDocumentList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder saved
		// in its tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(fragment.mActivity);
			view = inflater.inflate(R.layout.ns_document_listitem_localfile, null, true);
			holder.text_item_listview_filename = (TextView)view.findViewById(R.id.text_item_listview_filename);
			holder.text_item_listview_filesize = (TextView)view.findViewById(R.id.text_item_listview_filesize);
			holder.imageview_item_listview_appicon = (ImageView)view.findViewById(R.id.imageview_item_listview_appicon);
			holder.btn_item_delete = (FrameLayout) view.findViewById(R.id.btn_item_delete);
			holder.ns_rel_root = (RelativeLayout)view.findViewById(R.id.ns_rel_root);
			holder.ns_line_left = (LinearLayout)view.findViewById(R.id.ns_line_left);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		final NSDocument nsDocument = localDocumentList.get(position);
		final String filePath = NSUserFileAccessor.DOCUMENT_PATH + nsDocument.documentname;
		
		// A cached thumbnail wins; without one, a resource chosen from the file name is shown
		// until Glide delivers.
		Drawable drawable = iconTable.get(filePath);
		if(drawable != null) {
			holder.imageview_item_listview_appicon.setBackground(drawable);
		} else {
			holder.imageview_item_listview_appicon.setBackgroundResource(NSFileUtils.getFileResourceByName(filePath));
		}
		
		// Cache the loaded thumbnail and redraw so the next bind uses it
		Glide.with(fragment)
		.load(filePath)
		.apply(NSImageUtil.requestOptionsPhotoIcon)
		.into(new SimpleTarget<Drawable>() {
			// Fires on the main thread once the image is ready; the refresh rebinds visible rows
			// so they read the new table entry.
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				iconTable.put(filePath, resource);
				notifyDataSetChanged();
			}
		});
		
		holder.text_item_listview_filename.setText(nsDocument.documentname);
		holder.text_item_listview_filesize.setText(nsDocument.getCreateTimeAndSizeString());
		
		// Tapping the left area and tapping the icon open the same file through the fragment.
		holder.ns_line_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = NSUserFileAccessor.DOCUMENT_PATH+nsDocument.documentname;
				NSFileOpener.openFile(fragment, new File(path));
			}
		});
		
		holder.imageview_item_listview_appicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = NSUserFileAccessor.DOCUMENT_PATH+nsDocument.documentname;
				NSFileOpener.openFile(fragment, new File(path));
			}
		});
		
		// The listener is set again on every bind, so a recycled row always acts on the document
		// it currently shows.
		holder.btn_item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            NSPopWindow.Builder builder = new NSPopWindow.Builder(fragment.mActivity);
	            builder.setStyle(NSPopWindow.PopWindowStyle.PopUp);
	            
	            NSPopItemAction item = new NSPopItemAction(fragment.getString(R.string.ns_document_str_delete), NSPopItemAction.PopItemStyle.Warning, new NSPopItemAction.OnClickListener() {
	            	
					@Override
					public void onClick() {
			        	 AlertDialog alertDialog = new AlertDialog.Builder(fragment.mActivity)
				                .setTitle(R.string.ns_sdk_str_tip_title)
				                .setMessage(R.string.ns_document_str_confirm_delete)
				                .setPositiveButton(R.string.ns_sdk_str_ok, new  DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialogInterface, int i) {
				                        // Uses the position captured at bind time; the entry is
				                        // removed before the download record for its path is
				                        // deleted, then the list redraws without it.
				                        NSDocument document = localDocumentList.get(position);
				                        localDocumentList.remove(document);
				                        NSDownloadManager.getInstance().deleteCompleteTaskByFilepath(NSUserFileAccessor.DOCUMENT_PATH + document.documentname);
				                        NSDocumentLocalFileAdapter.this.notifyDataSetChanged();
				                        dialogInterface.cancel();
				                    }
				                })
				                .setNegativeButton(R.string.ns_sdk_str_cancel, new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialogInterface, int i) {
				                        dialogInterface.cancel();
				                    }
				                })
				                .create();
				        alertDialog.show();
					}
				});
	            builder.addItemAction(item);
	            // The cancel entry has no listener and only closes the pop-up.
	            builder.addItemAction(new NSPopItemAction(fragment.mActivity.getString(R.string.ns_document_str_cancel), NSPopItemAction.PopItemStyle.Cancel));
	            
	            builder.create().show();
			}
		});
		
		return view;
	}

	/**
	 * Keeps the views found once per inflated row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView text_item_listview_filename;
		public TextView text_item_listview_filesize;
		public ImageView imageview_item_listview_appicon;
		public FrameLayout btn_item_delete;
		public RelativeLayout ns_rel_root;
		public LinearLayout ns_line_left;
	}
	
	/**
	 * Frees the cached thumbnails; later binds fall back to type icons until Glide loads them
	 * again.
	 */
	public void release() {
		iconTable.clear();
	}
}
