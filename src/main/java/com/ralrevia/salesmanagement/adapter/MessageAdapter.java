/*
 * Binds message-category rows into item_allmessage: each row shows the category's title, time,
 * latest content and an unread badge, and convert then picks a category icon from the title
 * through setIcon.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageBean.MessageTypeListDTO, BaseViewHolder> {
    public MessageAdapter( List<MessageBean.MessageTypeListDTO> data) {
        super(R.layout.item_allmessage, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageBean.MessageTypeListDTO item) {
          holder.setText(R.id.title, item.getTitle());
          holder.setText(R.id.time, item.getTime());
          holder.setText(R.id.content, item.getContent());
          // The badge is hidden only when the unread count is exactly zero, and its text caps at
          // "99": a count of 150 shows "99", while 5 shows "5".
          holder.setVisible(R.id.rednum, item.getNotReadNum()!=0);
          holder.setText(R.id.rednum, item.getNotReadNum()>99?"99":item.getNotReadNum()+"");

          setIcon(item.getTitle(),holder);
    }

    /**
     * Maps a fixed set of titles to icons, with two titles sharing the venue icon. Any other title
     * falls to default and leaves the icon image as it was. A null title throws
     * NullPointerException from the string switch.
     */
    public void setIcon(String title,BaseViewHolder holder){
        switch (title) {
            case "好习惯":
               holder. setImageResource(R.id.icon, R.mipmap.icon_m_conclusion);
                break;

            case "合同提醒":
                holder.setImageResource(R.id.icon, R.mipmap.icon_m_contract);

                break;

            case "包厢消息":

                holder. setImageResource(R.id.icon, R.mipmap.icon_m_box);
                break;

            case "会场消息":
            case "系统通知":

                holder. setImageResource(R.id.icon, R.mipmap.icon_m_venue);
                break;

            case "拜访计划":

                holder. setImageResource(R.id.icon, R.mipmap.icon_m_plan);
                break;

            case "公海池":

                holder. setImageResource(R.id.icon, R.mipmap.icon_m_public);
                break;



            case "客户生日":
                holder. setImageResource(R.id.icon, R.mipmap.icon_m_birthday);

                break;


            default:

                break;
        }
    }
}
