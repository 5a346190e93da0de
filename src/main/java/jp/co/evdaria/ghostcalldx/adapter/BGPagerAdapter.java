/*
 * Supplies a fixed number of GCBGPagerFragment pages to a ViewPager, one per position, with the
 * count set at construction.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import jp.co.evdaria.ghostcalldx.fragment.GCBGPagerFragment;

/**
 * 背景選択画面用のＰ(サムネイルＰと背景画像Ｐ)
 *
 */
public class BGPagerAdapter extends FragmentStatePagerAdapter {
	
	private int pagerCount = 0;
	
	public BGPagerAdapter(FragmentManager fm, int count) {
		super(fm);
		pagerCount = count;
	}

	@Override
	public Fragment getItem(int position){
		return setupPagerItems( position );
	}
	
	@Override
	public void destroyItem( ViewGroup container, int position, Object object ) {
		super.destroyItem( container, position, object );
	}
	
	@Override
	public int getItemPosition( Object object ) {
		// POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds all
		// fragments rather than keeping existing ones.
		return POSITION_NONE;
	}
	
	/**
	 * セットアップＰ
	 * @param position
	 * @return 指定位置の背景画面Fragmentを返す
	 */
	private Fragment setupPagerItems( int position ){
		GCBGPagerFragment mdf = GCBGPagerFragment.getInstance( position );
		return mdf;
	}
	
	@Override
	public int getCount() {
		return pagerCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are plain indices; for example, position 2 gives "page2".
		return "page" + position;
	}
}
