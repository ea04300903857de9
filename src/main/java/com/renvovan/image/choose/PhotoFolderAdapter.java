/*
 * Backs a list of photo folders, where each row shows the folder's cover image, name and image
 * count, plus a mark on the row whose position equals the selected index. Rows are recycled
 * through a ViewHolder kept in the view's tag, so the child lookups run only when a row is first
 * inflated. setFolders swaps the list and asks the list to redraw. setSelectedIndex only stores
 * the index.
 */
package com.renvovan.image.choose;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.image.R;
import com.renvovan.image.domain.PhotoFolderModel;
import com.renvovan.startup.common.image.ImageLoader;

import java.util.List;

public class PhotoFolderAdapter extends BaseAdapter {
	private List<PhotoFolderModel> folders;
	private  int selectedIndex;
	private  Context context;
	
	
	public PhotoFolderAdapter(Context context, List<PhotoFolderModel> folders, int selectedIndex) {
		this.folders = folders;
		this.context = context;
		this.selectedIndex = selectedIndex;
	}
	
	
	/**
	 * This does not call notifyDataSetChanged, so rows already on screen keep the old mark until
	 * the list redraws them.
	 */
	public void setSelectedIndex(int index){
		this.selectedIndex = index;
	}
	
	public void setFolders(List<PhotoFolderModel> folders) {
		this.folders = folders;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return folders != null ? folders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 /**
	  * Caches the four child views of one row, so a recycled row skips findViewById.
	  */
	 static class ViewHolder {
        private ImageView imageLogo;
        private ImageView selectedMark;
        private TextView nameText;
        private TextView countText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.image_choose_folder, null);
            holder.imageLogo = (ImageView)convertView.findViewById(R.id.imageViewLogo);
            holder.selectedMark = (ImageView)convertView.findViewById(R.id.imageViewSelected);
            holder.nameText = (TextView)convertView.findViewById(R.id.textViewName);
            holder.countText = (TextView)convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoFolderModel folder = folders.get(position);
        // The empty-string prefix turns the count into text, because passing an int straight to
        // setText would be read as a string resource id.
        holder.countText.setText("" + folder.getImageCount());
        holder.nameText.setText(folder.getImageFolderName());
        String logoPath = folder.getImageFolderLogo();
        if(!TextUtils.isEmpty(logoPath)){
        	ImageLoader.loadImage(context, holder.imageLogo, "file://"+logoPath, R.drawable.default_image);
        }else{
        	holder.imageLogo.setImageResource(R.drawable.default_image_round);
        }
    	// Both branches set the visibility, so a recycled row cannot keep the mark from the row it
    	// showed before.
    	if(position == selectedIndex){
    		holder.selectedMark.setVisibility(View.VISIBLE);
    	}else{
    		holder.selectedMark.setVisibility(View.GONE);
    	}
        
        return convertView;
    }
}
