/*
 * Renders list rows of up to three character thumbnails, each row backed by a list of
 * GCThumbItemData. getView reuses a recycled row through the ViewHolder stored in its tag. It then
 * sets each slot's image, click listener, ribbon and new icon from the matching item, and clears
 * slots the row does not fill. Rows themselves are never enabled, so a thumbnail's click listener
 * reporting its charaThumbId is the only way to select. LoadImageTask decodes a resource into a
 * bitmap on a background thread using the stored context.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCThumbItemData;

public class CharacterThumbAdapter extends ArrayAdapter<List<GCThumbItemData>> {

	private static final int POSITION_THUMB_LEFT	= 0;
	private static final int POSITION_THUMB_CENTER	= 1;
	private static final int POSITION_THUMB_RIGHT	= 2;
	/**
	 * Kept for LoadImageTask, which needs it to reach the resources when decoding.
	 */
	private Context context;
	
	private OnThumbSelectedListener listener = null;
	
	private LayoutInflater inflater;
	/**
	 * Shared field reassigned on each getView call; it points at the holder of the row currently
	 * being bound.
	 */
	private ViewHolder holder;
	
	public CharacterThumbAdapter(Context context, List<List<GCThumbItemData>> objects) {
		super(context, 0, objects);
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setOnThumbSelectedListener(OnThumbSelectedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position keeps rows from being selected as list items, leaving
		// the thumbnail click listeners as the only way to pick one.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		view = convertView;
		
		// A new row is inflated and its views are looked up once; a recycled row gets them back
		// from the tag set here, saving findViewById calls.
		if(view == null) {
			view = inflater.inflate(R.layout.item_thumb_character, null);
			holder = new ViewHolder();
			holder.setThumbLeftView((ImageView)view.findViewById(R.id.imageView_itemThumb1));
	        holder.setThumbCenterView((ImageView)view.findViewById(R.id.imageView_itemThumb2));
	        holder.setThumbRightView((ImageView)view.findViewById(R.id.imageView_itemThumb3));
	        holder.setMaskLeftView((ImageView)view.findViewById(R.id.imageView_ribbon1));
	        holder.setMaskCenterView((ImageView)view.findViewById(R.id.imageView_ribbon2));
	        holder.setMaskRightView((ImageView)view.findViewById(R.id.imageView_ribbon3));
	        
	        holder.setNewIconLeftView((ImageView)view.findViewById(R.id.imageView_newIcon1));
	        holder.setNewIconCenterView((ImageView)view.findViewById(R.id.imageView_newIcon2));
	        holder.setNewIconRightView((ImageView)view.findViewById(R.id.imageView_newIcon3));
	        view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		// Final so the click listeners can capture it; each listener reads the item list of the
		// row it was bound with.
		final List<GCThumbItemData> itemData = getItem(position);
		
		
		// 画像の貼り付け
		{
			// Index 0 is read without a size check, so each row's list must hold at least one
			// item.
			holder.getThumbLeftView().setImageResource(itemData.get(0).charaThumbId);
			holder.getThumbLeftView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is read when the tap happens, from the item list captured at bind
					// time.
					int resId = itemData.get(0).charaThumbId;
					if (listener != null) {
						listener.onThumbSelected(resId);
					}
				}
			});
			
		}
		{
			// Slots beyond the item size are cleared, so a recycled row does not keep the
			// centre or right thumbnail of an earlier item.
			if (itemData.size() > 1){
				holder.getThumbCenterView().setImageResource(itemData.get(1).charaThumbId);
				holder.getThumbCenterView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int resId = itemData.get(1).charaThumbId;
						if (listener != null) {
							listener.onThumbSelected(resId);
						}
					}
				});
			} else {
				holder.getThumbCenterView().setImageDrawable(null);
				holder.getThumbCenterView().setOnClickListener(null);
			}
		}
		{
			if (itemData.size() > 2){
				holder.getThumbRightView().setImageResource(itemData.get(2).charaThumbId);
				holder.getThumbRightView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int resId = itemData.get(2).charaThumbId;
						if (listener != null) {
							listener.onThumbSelected(resId);
						}
					}
				});
			} else {
				holder.getThumbRightView().setImageDrawable(null);
				holder.getThumbRightView().setOnClickListener(null);
			}
		}
		
		// Ribbon rule, applied to every slot: isFree shows the free ribbon and wins over the
		// others, otherwise hasCharacter hides the ribbon, otherwise the plain ribbon is shown.
		// For example, isFree false and hasCharacter true gives no ribbon, and both false gives
		// rec_select_ribbon.
		if(itemData.get(0).isFree)
		{
			// The image is set again on each bind because a recycled row may still hold the other
			// ribbon.
			holder.getMaskLeftView().setImageResource(R.drawable.rec_select_free_ribbon);
			holder.getMaskLeftView().setVisibility(View.VISIBLE);
		}
		else if(itemData.get(0).hasCharacter)
		{
			// Only visibility changes here; the previous ribbon image stays set but hidden.
			holder.getMaskLeftView().setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.getMaskLeftView().setImageResource(R.drawable.rec_select_ribbon);
			holder.getMaskLeftView().setVisibility(View.VISIBLE);
		}
		
		// The new icon depends only on isNew and is set both ways, so a recycled row cannot keep a
		// stale icon.
		if( itemData.get(0).isNew ){
			holder.getNewIconLeftView().setVisibility( View.VISIBLE );
		} else {
			holder.getNewIconLeftView().setVisibility( View.INVISIBLE );
		}
		
		
		// Ribbon and new-icon state are refreshed for slots that exist and hidden for absent
		// slots, as above.
		if( itemData.size() > 1 ){
			if(itemData.get(1).isFree)
			{
				holder.getMaskCenterView().setImageResource(R.drawable.rec_select_free_ribbon);
				holder.getMaskCenterView().setVisibility(View.VISIBLE);
			}
			else if(itemData.get(1).hasCharacter)
			{
				holder.getMaskCenterView().setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.getMaskCenterView().setImageResource(R.drawable.rec_select_ribbon);
				holder.getMaskCenterView().setVisibility(View.VISIBLE);
			}
			
			if( itemData.get(1).isNew ){
				holder.getNewIconCenterView().setVisibility( View.VISIBLE );
			} else {
				holder.getNewIconCenterView().setVisibility( View.INVISIBLE );
			}
		} else {
			holder.getMaskCenterView().setVisibility(View.INVISIBLE);
			holder.getNewIconCenterView().setVisibility( View.INVISIBLE );
		}
		// For a two-item row the size is 2, so this branch is skipped and the right ribbon and new
		// icon are hidden.
		if( itemData.size() > 2 ){
			if(itemData.get(2).isFree)
			{
				holder.getMaskRightView().setImageResource(R.drawable.rec_select_free_ribbon);
				holder.getMaskRightView().setVisibility(View.VISIBLE);
			}
			else if(itemData.get(2).hasCharacter)
			{
				holder.getMaskRightView().setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.getMaskRightView().setImageResource(R.drawable.rec_select_ribbon);
				holder.getMaskRightView().setVisibility(View.VISIBLE);
			}
			
			if( itemData.get(2).isNew ){
				holder.getNewIconRightView().setVisibility( View.VISIBLE );
			} else {
				holder.getNewIconRightView().setVisibility( View.INVISIBLE );
			}
		} else {
			holder.getMaskRightView().setVisibility(View.INVISIBLE);
			holder.getNewIconRightView().setVisibility( View.INVISIBLE );
		}
		return view;
	}

	/**
	 * 1画像(左・中央・右)の情報まとめ
	 *
	 */
	class ViewHolder {
		/** キャラクターサムネイル(左) */
		private ImageView  thumbLeftView;
		/** キャラクターサムネイル(中央) */
		private ImageView  thumbCenterView;
		/** キャラクターサムネイル(右) */
		private ImageView  thumbRightView;
		/** サムネイルマスク(左) */
		private ImageView maskLeftView;
		/** サムネイルマスク(中央) */
		private ImageView maskCenterView;
		/** サムネイルマスク(右) */
		private ImageView maskRightView;
		
		/**
		 * Badge views that mark an item as new, one per slot.
		 */
		private ImageView newIconLeftView;
		private ImageView newIconCenterView;
		private ImageView newIconRightView;
		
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

		public ImageView getMaskLeftView() {
			return maskLeftView;
		}

		public void setMaskLeftView(ImageView maskLeftView) {
			this.maskLeftView = maskLeftView;
		}

		public ImageView getMaskCenterView() {
			return maskCenterView;
		}

		public void setMaskCenterView(ImageView maskCenterView) {
			this.maskCenterView = maskCenterView;
		}

		public ImageView getMaskRightView() {
			return maskRightView;
		}

		public void setMaskRightView(ImageView maskRightView) {
			this.maskRightView = maskRightView;
		}
		public ImageView getNewIconLeftView() {
			return newIconLeftView;
		}

		public void setNewIconLeftView(ImageView newIconView) {
			this.newIconLeftView = newIconView;
		}
		public ImageView getNewIconCenterView() {
			return newIconCenterView;
		}
		
		public ImageView getNewIconRightView() {
			return newIconRightView;
		}

		public void setNewIconRightView(ImageView newIconView) {
			this.newIconRightView = newIconView;
		}
		public void setNewIconCenterView(ImageView newIconView) {
			this.newIconCenterView = newIconView;
		}
	}

	/**
	 * サムネイル選択時のイベントリスナ
	 *
	 */
	public interface OnThumbSelectedListener {
		/**
		 * Receives the tapped item's charaThumbId, widened from int to long.
		 */
		public void onThumbSelected(long resId);
	}
	
	/**
	 * Decodes one drawable resource off the main thread and places the bitmap into the ImageView
	 * given to the constructor.
	 */
	class LoadImageTask extends AsyncTask<Integer, Integer, Bitmap> {
		private ImageView loadImageView;
		
		public LoadImageTask(ImageView imageView) {
			loadImageView = imageView;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			int resId = params[0];
			// Runs on a background thread; the resource id is the first execute argument, so
			// execute must be given at least one.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			loadImageView.setImageBitmap(result);
			// Dropping the reference after use stops the finished task from holding on to the
			// view.
			loadImageView = null;
		}
	}
}
