/*
 * Adapter for a strip of TRes icons, each row holding a BorderImageView whose border marks the
 * selected position. getView binds rows through a holder kept in the view tag and records which
 * view shows each position, so setSelectPosition can move the border on shown rows at once.
 */
package com.miribex.instasplitlens.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.miribex.instasplitlens.R;
import com.miribex.instasplitlens.resource.TRes;

import java.util.HashMap;

public class ScrollBarArrayAdapter extends ArrayAdapter<TRes> {

	private LayoutInflater mInflater;
	/**
	 * Icon now showing the border, or null when the selected position is not shown.
	 */
	BorderImageView mCurSelectedItem;
	/**
	 * Holds the view handed out for each shown position. A recycled view is listed only under
	 * the position it shows now.
	 */
	HashMap<Integer,View> posViewMap = new HashMap<Integer, View>();
	/**
	 * -1 means nothing is selected.
	 */
	int mSelectedPos = -1;

	public ScrollBarArrayAdapter(Context context, TRes[] values) {
		super(context, R.layout.view_widget_selectitem, values);
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		try {
			TRes posRes = getItem(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_widget_selectitem, parent, false);
				BorderImageView icon = (BorderImageView) convertView.findViewById(R.id.item_icon);
				icon.setTag(posRes);
				holder = new Holder();
				holder.icon = icon;
				convertView.setTag(holder);
				
			} else {
				holder = (Holder) convertView.getTag();
				holder.icon.setTag(posRes);
				if(holder.iconBitmap!=null && !holder.iconBitmap.isRecycled())
				{
					holder.iconBitmap.recycle();
					holder.iconBitmap = null;
				}
			}
			// Set the view
			Bitmap bmp = posRes.getIconBitmap();
			holder.icon.setImageBitmap(bmp);
			// A recycled row loses any border left from the position it showed before.
			holder.icon.setShowBorder(position == mSelectedPos);
			if (position == mSelectedPos)
				mCurSelectedItem = holder.icon;
			
			// Removing by value drops the key this recycled view held before, so one view does not
			// sit under two positions.
			posViewMap.values().remove(convertView);
			posViewMap.put(position, convertView);
		} catch (Exception ex) {
			// A failure is printed and the view is returned as it stands, which is null if
			// inflation failed.
			ex.printStackTrace();
		}

		return convertView;
	}
	/**
	 * A position not shown now gets its border when getView shows it. Only one icon shows a
	 * border at a time.
	 */
	public void setSelectPosition(int pos)
	{
		mSelectedPos = pos;
		View sel_View = posViewMap.get(pos);
		BorderImageView img_v = sel_View == null ? null : ((Holder)sel_View.getTag()).icon;
		// The same icon means the border is already in place; otherwise the old border goes off
		// and the new one, if shown, goes on.
		if(img_v!=mCurSelectedItem)
		{
			if(mCurSelectedItem !=null)
				mCurSelectedItem.setShowBorder(false);
			if(img_v != null)
				img_v.setShowBorder(true);
		}
		mCurSelectedItem = img_v;
	}

	private static class Holder {
		public BorderImageView icon;
		public Bitmap iconBitmap;
	}

}
