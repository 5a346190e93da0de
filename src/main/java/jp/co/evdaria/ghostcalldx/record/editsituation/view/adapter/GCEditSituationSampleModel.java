/*
 * Holds one selectable item for a situation editor: an identifier, a name, a normal bitmap, a
 * second bitmap for the selected state and an extras Bundle. The nested GCEditSituationAdapter
 * groups such items under a title with its own extras Bundle.
 */
package jp.co.evdaria.ghostcalldx.record.editsituation.view.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class GCEditSituationSampleModel {

	private Bundle mExtras;
	private int mIdentifier;
	private Bitmap mDefaultBitmap;
	private Bitmap mSelectStateBitmap;
	private String mName;
	
	public Bundle getExtras() {
		return mExtras;
	}
	public void setExtras(Bundle extras) {
		this.mExtras = extras;
	}
	public int getIdentifier() {
		return mIdentifier;
	}
	public void setIdentifier(int identifier) {
		this.mIdentifier = identifier;
	}
	public Bitmap getDefaultBitmap() {
		return mDefaultBitmap;
	}
	public void setDefaultBitmap(Bitmap defaultBitmap) {
		this.mDefaultBitmap = defaultBitmap;
	}
	public Bitmap getSelectStateBitmap() {
		return mSelectStateBitmap;
	}
	public void setSelectStateBitmap(Bitmap selectStateBitmap) {
		this.mSelectStateBitmap = selectStateBitmap;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	
	
	public static class GCEditSituationAdapter {
		
		/**
		 * Raw list. setItems replaces it with the caller's list by reference, so add appends to
		 * that same list. getItems hands it back unchecked as a list of model items.
		 */
		private List mItems = new ArrayList<>();
		private String mTitle;
		private Bundle mExtras;
		
		public void setItems(List modelList) {
			mItems = modelList;
		}
		
		public List<GCEditSituationSampleModel> getItems() {
			return mItems;
		}
		
		/**
		 * Whatever list setItems stored must support add.
		 */
		public void add(@NonNull GCEditSituationSampleModel model) {
			mItems.add(model);
		}

		public String getTitle() {
			return mTitle;
		}
		public void setTitle(String title) {
			this.mTitle = title;
		}
		public Bundle getExtras() {
			return mExtras;
		}
		public void setExtras(Bundle extras) {
			this.mExtras = extras;
		}

	}
	

}
