/*
 * Shows members as one text line each, either "name(role)" or just the name, in rows of
 * member_list_item. The constructor copies the incoming list into a new one that holds only
 * members with a non-empty name, so counts and positions refer to that filtered list and not the
 * caller's. getView recycles rows through a ViewHolder and passes each member to initData, which
 * asks getRole to turn the first role into a label from the role string array.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.member.Member;
import com.landetix.mpd.entity.member.Role;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends BaseAdapter {

    private Context context;

    private List<Member> members;

    private LayoutInflater layoutInflater;

    public MemberListAdapter(Context context, List<Member> members) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.members = filterMembersWithNonEmptyName(members);
    }

    /**
     * For example, names "Ann", "" and null yield a one-item list. The input must not be null, and
     * later changes to it are not seen here.
     */
    private static List<Member> filterMembersWithNonEmptyName(List<Member> members) {
        List<Member> filteredMembers = new ArrayList<>();
        for (Member member : members) {
            if (member.getName() != null && !member.getName().isEmpty()) {
                filteredMembers.add(member);
            }
        }
        return filteredMembers;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Member item = members.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.member_list_item, null);
            viewHolder = new ViewHolder();
            initComponent(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        initData(viewHolder, item);

        return convertView;
    }

    private void initData(ViewHolder viewHolder, Member member) {
        if (member != null) {
            String name = member.getName();
            Role[] roles = member.getRoles();
            // A member with no roles is shown by name only.
            if (roles != null && roles.length > 0) {
                // Only the first role is shown. Its toString is lowercased so that, for instance,
                // "Operator" and "OPERATOR" both match "operator" in getRole.
                String role = roles[0].toString().toLowerCase();
                if (name != null) {
                    viewHolder.txtMember.setText(name + "(" + getRole(role) + ")");
                }
            } else {
                viewHolder.txtMember.setText(name);
            }
        }

    }

    private void initComponent(View convertView, ViewHolder viewHolder) {
        viewHolder.txtMember = convertView.findViewById(R.id.txt_member);
    }

    private String getRole(String role) {
        Resources res = context.getResources();
        // The array is read on every call and must hold at least three entries, ordered
        // administrator, operator, viewer.
        String[] roles = res.getStringArray(R.array.role);
        // Returned for any role name the switch does not match.
        String result = "未知角色";
        switch (role) {
            case "administrator":
                result = roles[0];
                break;
            case "operator":
                result = roles[1];
                break;
            case "viewer":
                result = roles[2];
                break;
        }
        return result;
    }

    static class ViewHolder {
        private TextView txtMember;
    }

}
