/*
 * Renders each list row as up to three background thumbnails taken from a list of drawable
 * resource ids, with -1 marking an empty centre or right slot. Tapping a thumbnail passes its
 * resource id to the registered OnThumbSelectedListener. Rows are not selectable while
 * isSettingTime is true, which is the default.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.co.evdaria.ghostcalldx.R;

public class BGThumbAdapter extends ArrayAdapter<List<Integer>> {

	private static final int POSITION_THUMB_LEFT	= 0;
	private static final int POSITION_THUMB_CENTER	= 1;
	private static final int POSITION_THUMB_RIGHT	= 2;
	
	private OnThumbSelectedListener listener = null;
	/**
	 * Public switch read by isEnabled; it starts true, so rows are disabled until a caller sets it
	 * false.
	 */
	public boolean isSettingTime = true;
	
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call; it only refers to the most recently built row.
	 */
	private ViewHolder holder;
	
	public BGThumbAdapter(Context context, List<List<Integer>> objects) {
		super(context, 0, objects);

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only one listener is kept; a later call replaces it, and null stops click delivery.
	 */
	public void setOnThumbSelectedListener(OnThumbSelectedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new row is inflated on each call and convertView is ignored, so no earlier row's
		// images or visibility carry over.
		view = inflater.inflate(R.layout.item_thumb_character, null);
		holder = new ViewHolder();
        holder.setThumbLeftView((ImageView)view.findViewById(R.id.imageView_itemThumb1));
        holder.setThumbCenterView((ImageView)view.findViewById(R.id.imageView_itemThumb2));
        holder.setThumbRightView((ImageView)view.findViewById(R.id.imageView_itemThumb3));
    	holder.setMaskLeftView((View)view.findViewById(R.id.imageView_ribbon1));
    	holder.setMaskCenterView((View)view.findViewById(R.id.imageView_ribbon2));
    	holder.setMaskRightView((View)view.findViewById(R.id.imageView_ribbon3));
        view.setTag(holder);
		
		
		// Each item must hold at least three entries, since indices 0, 1 and 2 are read; a shorter
		// list throws IndexOutOfBoundsException.
		List<Integer> resIds = getItem(position);
		
		final List<Integer> resIdList = resIds;
		
		// 画像の貼り付け
		if (holder.getThumbLeftView().getDrawable() == null) {
			holder.getThumbLeftView().setImageResource(resIdList.get(0));
		}
		if (holder.getThumbCenterView().getDrawable() == null) {
			// When the slot has no drawable yet, a row [a, b, -1] shows b in the centre and makes
			// the right slot invisible; the left slot has no -1 check.
			if (resIds.get(1) != -1){
				holder.getThumbCenterView().setImageResource(resIdList.get(1));
			} else {
				holder.getThumbCenterView().setVisibility(View.INVISIBLE);
			}
		}
		if (holder.getThumbRightView().getDrawable() == null) {
			if (resIds.get(2) != -1){
				holder.getThumbRightView().setImageResource(resIds.get(2));
			} else {
				holder.getThumbRightView().setVisibility(View.INVISIBLE);
			}
		}
		
		// 選択したサムネイルの切り替え
		holder.getThumbLeftView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners read from the row's own list, so the id sent is the one shown in that
				// slot; the int widens to the listener's long parameter.
				int resId = resIdList.get(POSITION_THUMB_LEFT);
				if (listener != null) {
					listener.onThumbSelected(resId);
				}
			}
		});
		holder.getThumbCenterView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int resId = resIdList.get(POSITION_THUMB_CENTER);
				if (listener != null) {
					listener.onThumbSelected(resId);
				}
			}
		});
		holder.getThumbRightView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int resId = resIdList.get(POSITION_THUMB_RIGHT);
				if (listener != null) {
					listener.onThumbSelected(resId);
				}
			}
		});
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// While the flag is set every row reports disabled, whatever the base adapter would say.
		if (isSettingTime) return false;
		
		return super.isEnabled(position);
	}

	/**
	 * 1画像(左・中央・右)の情報まとめ
	 *
	 */
	class ViewHolder {
		/** 背景サムネイル(左) */
		private ImageView  thumbLeftView;
		/** 背景サムネイル(中央) */
		private ImageView  thumbCenterView;
		/** 背景サムネイル(右) */
		private ImageView  thumbRightView;
		/** サムネイルマスク(左) */
		private View maskLeftView;
		/** サムネイルマスク(中央) */
		private View maskCenterView;
		/** サムネイルマスク(右) */
		private View maskRightView;
		
		public ImageView getThumbLeftView() {
			return thumbLeftView;
		}
		
		public void setThumbLeftView(ImageView thumbView) {
			this.thumbLeftView = thumbView;
		}

		public ImageView getThumbCenterView() {
			return thumbCenterView;
		}

		public void setThumbCenterView(ImageView thumbView) {
			this.thumbCenterView = thumbView;
		}

		public ImageView getThumbRightView() {
			return thumbRightView;
		}

		public void setThumbRightView(ImageView thumbView) {
			this.thumbRightView = thumbView;
		}

		public View getMaskLeftView() {
			return maskLeftView;
		}

		public void setMaskLeftView(View maskLeftView) {
			this.maskLeftView = maskLeftView;
		}

		public View getMaskCenterView() {
			return maskCenterView;
		}

		public void setMaskCenterView(View maskCenterView) {
			this.maskCenterView = maskCenterView;
		}

		public View getMaskRightView() {
			return maskRightView;
		}

		public void setMaskRightView(View maskRightView) {
			this.maskRightView = maskRightView;
		}
	}
	
	/**
	 * サムネイル選択時のイベントリスナ
	 *
	 */
	public interface OnThumbSelectedListener {
		/**
		 * Receives the drawable resource id of the tapped thumbnail.
		 */
		public void onThumbSelected(long resId);
	}
}
