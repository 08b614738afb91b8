/*
 * Shows selectable sites, one alias per row of site_list_item, and marks the site whose alias
 * equals currentSiteName. getView recycles rows through a ViewHolder, and initData rewrites the
 * text on each bind so a recycled row does not keep an earlier site's label.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.site.LiteSiteRole;

import java.util.List;

public class SiteListAdapter extends BaseAdapter {

    private Context context;

    private List<LiteSiteRole> sites;

    /**
     * Compared by exact equals against each alias; a null value matches no row.
     */
    private String currentSiteName;

    private LayoutInflater layoutInflater;

    public SiteListAdapter(Context context, List<LiteSiteRole> sites, String currentSiteName) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.sites = sites;
        this.currentSiteName = currentSiteName;
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Object getItem(int position) {
        return sites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LiteSiteRole item = sites.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.site_list_item, null);
            viewHolder = new ViewHolder();
            initComponent(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        initData(viewHolder, item);

        return convertView;
    }

    private void initData(ViewHolder viewHolder, LiteSiteRole site) {
        if (site != null) {
            String alias = site.getAlias();
            if (alias != null) {
                viewHolder.txtSite.setText(alias);
            } else {
                // A null alias clears the text so a recycled row does not keep the previous site's
                // name.
                viewHolder.txtSite.setText("");
            }
            // For example, with currentSiteName "Plant A", the "Plant A" row shows "Plant A"
            // followed by the txt_current_company string.
            if (alias != null && alias.equals(currentSiteName)) {
                viewHolder.txtSite.setText(alias + context.getResources().getString(R.string.txt_current_company));
            }
        }
    }

    private void initComponent(View convertView, ViewHolder viewHolder) {
        viewHolder.txtSite = convertView.findViewById(R.id.txt_site);
    }

    static class ViewHolder {
        private TextView txtSite;
    }

}
