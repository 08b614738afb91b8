/*
 * Lists invitations by the alias of each invitation's company, one text line per row. getView
 * reuses recycled rows, taking the ViewHolder stored in the row's tag, and initData rewrites the
 * single text field every time. This keeps a reused row from showing a stale alias.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.invitation.Invitation;
import com.landetix.mpd.entity.site.LiteSiteRole;

import java.util.List;

public class InviteeListAdapter extends BaseAdapter {

    private List<Invitation> invitations;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference; count and items are read from it on each call.
     */
    public InviteeListAdapter(Context context, List<Invitation> beanList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.invitations = beanList;
    }

    @Override
    public int getCount() {
        return invitations.size();
    }

    @Override
    public Object getItem(int position) {
        return invitations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Invitation invitation = invitations.get(position);

        // A row is inflated only when the list view has no recycled view to hand back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.invitee_list_item, null);
            // 初始化holder
            viewHolder = new ViewHolder();
            initComponent(convertView, viewHolder);
            // The tag lets later calls with this recycled view reach its TextView through the
            // holder.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Called for new and recycled rows alike, because initData always resets the text first.
        initData(viewHolder, invitation);
        return convertView;
    }

    private void initData(ViewHolder viewHolder, Invitation invitation) {
        // The company alias is the only text shown. It is cleared first and written only when both
        // the company and its alias exist.
        LiteSiteRole site = invitation.getCompany();
        viewHolder.txtInvitee.setText("");
        if (site != null) {
            String name = site.getAlias();
            if (name != null) {
                viewHolder.txtInvitee.setText(name);
            }
        }
    }

    private void initComponent(View view, ViewHolder viewHolder) {
        // R.id.txt_invitee must exist in invitee_list_item, since initData writes to it
        // unconditionally.
        viewHolder.txtInvitee = view.findViewById(R.id.txt_invitee);
    }

    static class ViewHolder {
        // 公司别名
        private TextView txtInvitee;
    }
}
