/*
 * Shows one text row per guide entry of an EntitySpeechGuide in a RecyclerView. The row count
 * comes from guideCount, and each row's text comes from getGuideContentAt for its position. A null
 * guide gives zero rows. Inflation and binding errors are caught and printed.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.EntitySpeechGuide;

public class AdapterSpeechGuide extends RecyclerView.Adapter<AdapterSpeechGuide .HolderSpeechGuide> {

    private LayoutInflater mLayoutInflater;
    private EntitySpeechGuide entitySpeechGuide;

    /**
     * With a null context the inflater stays unset.
     */
    public AdapterSpeechGuide(Context mContext, EntitySpeechGuide entitySpeechGuide) {
        this.entitySpeechGuide = entitySpeechGuide;
        if(mContext != null) {
            this.mLayoutInflater = LayoutInflater.from(mContext);
        }
    }

    @Override
    public HolderSpeechGuide onCreateViewHolder(ViewGroup viewGroup, int i) {
        try {
            View view = mLayoutInflater.inflate(R.layout.i_speech_guide, viewGroup, false);
            return new HolderSpeechGuide(view);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(HolderSpeechGuide holderSpeechGuide, int i) {
        try {
            if(entitySpeechGuide != null) {
                String strGuide = entitySpeechGuide.getGuideContentAt(i);
                // Null or empty guide text skips binding.
                if (!TextUtils.isEmpty(strGuide))
                    holderSpeechGuide.bindData(strGuide);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return entitySpeechGuide != null ? entitySpeechGuide.guideCount() : 0;
    }

    /**
     * Caches the content TextView found once when the holder is created.
     */
    static class HolderSpeechGuide extends RecyclerView.ViewHolder {
        private TextView tvGuideContent;

        HolderSpeechGuide(View itemView) {
            super(itemView);
            tvGuideContent = itemView.findViewById(R.id.tvSpeechGuideContent);
        }

        private void bindData(String strContent) {
            tvGuideContent.setText(strContent);
        }
    }
}
