/*
 * Lists technical documents as an icon and a name. Type "1" entries show a link icon; the others
 * get an icon that CommonUtil.getFileIcon picks from the href. Null items bind nothing, so a
 * reused row keeps its earlier contents.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.TechnicalData;
import com.renbeza.employe.tool.CommonUtil;

import java.util.List;

public class TechnicalDataAdapter extends BaseQuickAdapter<TechnicalData, BaseViewHolder> {

    public TechnicalDataAdapter(List<TechnicalData> data) {
        super(R.layout.technical_information_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TechnicalData item) {
        if(null!=item){
            // Calling equals on the literal means a null type takes the file-icon branch instead
            // of throwing.
            if("1".equals(item.getType())){
                helper.setImageResource(R.id.iv_image,R.mipmap.file_link);
            }else {
               helper.setImageResource(R.id.iv_image, CommonUtil.getFileIcon(item.getHref()));
            }
            helper.setText(R.id.tv_name, CommonUtil.getStringN(item.getName()));
        }
    }
}
