/*
 * Adapts a list of IamFunnyInfo to grid cells. Each cell is inflated from the given layout once
 * and then reused. Its R.id.img view gets the item's thumbnail through Util.showPicture, passing
 * on the keep flag given at construction.
 */
package kr.co.WelsaFen.IamWallPaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows each item's thumbnail (P_img); with keep, the downloaded file is kept in the welsafen folder.
 */
public class CustomAdapter extends ArrayAdapter<IamFunnyInfo> {
	private int mResource;
	private boolean mKeep;

	public CustomAdapter(Context context, int resource, ArrayList<IamFunnyInfo> list, boolean keep) {
		super(context, resource, list);
		mResource = resource;
		mKeep = keep;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		}
		// A reused cell may still hold another item's picture. showPicture blanks it and drops a
		// late download for that earlier URL.
		Util.showPicture(convertView.findViewById(R.id.img), getItem(position).getP_img(), mKeep);
		return convertView;
	}
}
