/*
 * Binds each RingtoneItem title into a row of the ring_dadpter layout and forwards row taps to the
 * single listener set through setItemClickListener. The value passed to onRingtoneSelected is the
 * item's own id, not its adapter position, so each screen decides what its ids mean.
 */
package com.talriren.alarmclock.presentation.alarms.Ring;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xuanad.clock.R;

import java.util.List;

public class RingtoneAdapter extends BaseQuickAdapter<RingtoneItem, BaseViewHolder> {
    RingtoneSelectListener itemClickListener;

    public RingtoneAdapter(List<RingtoneItem> data) {
        super(R.layout.ring_dadpter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RingtoneItem item) {
        helper.setText(R.id.ring_name,item.getTitle());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onRingtoneSelected(item.getId());
            }
        });
    }

    public void setItemClickListener(RingtoneSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
