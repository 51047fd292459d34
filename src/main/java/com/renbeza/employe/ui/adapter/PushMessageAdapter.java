/*
 * Lists push messages with a type label, send time, content and an unread marker, and turns a tap
 * into network requests. Tapping an unread message first sends a set-read request carrying its id,
 * type and list position. Then types 1, 2 and 7 request the target order, and type 3 requests a
 * fitting apply record, each keyed by the current employee and the message's target id. Every
 * request object is given the Handler passed to the constructor.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.PushMessage;
import com.renbeza.employe.request.GetApplyInfoByIdRequest;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.request.SetReadRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的消息适配器
 */
public class PushMessageAdapter extends RecyclerArrayAdapter<PushMessage> {
    private final Context context;
    /**
     * setData uses this array by index: entries 0 to 2 for types "1" to "3", entry 4 for type "7",
     * and entry 3 for any unlisted type. Type "8" uses its own literal label.
     */
    private final String[] types = new String[]{"提醒接单", "提醒完工预警", "配件申请反馈", "其他","返回服务中"};
    private final Handler handler;


    public PushMessageAdapter(Context context, ArrayList<PushMessage> pushMessages,Handler handler) {
        super(context, pushMessages);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType){
        return new ViewHolder(parent);
    }


    class ViewHolder extends BaseViewHolder<PushMessage>{
        TextView type = $(R.id.type);
        TextView time = $(R.id.time);
        TextView content = $(R.id.content);
        TextView xing = $(R.id.xing);
        LinearLayout item=$(R.id.item);
        LinearLayout llDetail = $(R.id.ll_detail);

        public ViewHolder(ViewGroup parent) {
            super(parent,R.layout.my_push_message_item);
        }

        @Override
        public void setData(final PushMessage pushMessage) {
            super.setData(pushMessage);
            // getType() must not be null, because a switch on a null String throws
            // NullPointerException. Types 1, 2, 3 and 7 show the detail area, while 8 and any
            // other type hide it.
            switch (pushMessage.getType()){
                case "1":
                    type.setText(types[0]);
                    llDetail.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    type.setText(types[1]);
                    llDetail.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    type.setText(types[2]);
                    llDetail.setVisibility(View.VISIBLE);
                    break;
                case "8":
                    type.setText("接单提醒\n（中央空调）");
                    llDetail.setVisibility(View.GONE);
                    break;
                case "7":
                    type.setText(types[4]);
                    llDetail.setVisibility(View.VISIBLE);
                    break;
                default:
                    llDetail.setVisibility(View.GONE);
                    type.setText(types[3]);
                    break;
            }

            // Only the exact string "0" counts as unread. A null or any other value hides the
            // marker.
            if ("0".equals(pushMessage.getIsRead())){
                xing.setVisibility(View.VISIBLE);
            }else {
                xing.setVisibility(View.GONE);
            }
            time.setText(pushMessage.getSendTime());
            SpannableStringBuilder style=new SpannableStringBuilder(pushMessage.getContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.assist_blue));
            content.setText(pushMessage.getContent());
            //点击项目事件监听
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("0".equals(pushMessage.getIsRead())) {
                        // getDataPosition is the item's index in the data list, sent to the server
                        // as the position parameter.
                        setRead(pushMessage,getDataPosition());
                    }
                    // Types 8 and any unlisted type have no case here, so a tap on them only sends
                    // the set-read request, and only when they are unread.
                    switch (pushMessage.getType()) {
                        case "1":
                        case "2":
                        case "7":
                            loadData(pushMessage);
                            break;
                        case "3":
                            loadDataA(pushMessage);
                            break;
                    }

                }
            });
        }

    }

    /**
     * Requests order.getInfo for the order a message of type 1, 2 or 7 points to. Constructing
     * GetOrderInfoRequest is the only step taken, and the object is not kept.
     */
    private void loadData(PushMessage pushMessage) {
        String apiUrl = ServerInfo.actionUrl("order.getInfo");
        Uri uri = Uri.parse(apiUrl);
        Uri.Builder builder = uri.buildUpon();
        apiUrl = builder.toString();
        HashMap<String, String> params = new HashMap<>();
        // getCurrentEmploye must return an employee here, since getId is called on its result with
        // no null check.
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", pushMessage.getTargetId());
        new GetOrderInfoRequest(context,handler ,apiUrl,params);
    }

    /**
     * Has the same shape as loadData, but calls fitting.getApplyInfoById and is used for type 3
     * messages.
     */
    private void loadDataA(PushMessage pushMessage) {
        String apiUrl = ServerInfo.actionUrl("fitting.getApplyInfoById");
        Uri uri = Uri.parse(apiUrl);
        Uri.Builder builder = uri.buildUpon();
        apiUrl = builder.toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", pushMessage.getTargetId());
        new GetApplyInfoByIdRequest(context,handler ,apiUrl,params);
    }


    /**
     * Sends the message id, type and row position, all as strings, to pushmessage.setReadById.
     */
    private void setRead(PushMessage push,int position) {
        String apiUrl = ServerInfo.actionUrl("pushmessage.setReadById");
        Uri uri = Uri.parse(apiUrl);
        Uri.Builder builder = uri.buildUpon();
        apiUrl = builder.toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("id",push.getId());
        params.put("type", push.getType());
        params.put("position",String.valueOf(position));
        new SetReadRequest(context,handler,apiUrl,params);
    }
}
