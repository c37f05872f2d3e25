/*
 * Feeds a fixed FAQ into an expandable list: each question string is a group, and the answer in
 * the same row of the answers table is that group's only child. Group and child rows are inflated
 * once and then reused, with their holder kept in the view's tag so later binds skip the view
 * lookups. The group icon switches between two images as the group opens and closes, and answer
 * rows cannot be selected.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.me.R;

public class FaqAdapter extends BaseExpandableListAdapter {
    public String questions[] = {"Why do I need a VPN?", "How to use VPN?", "Why does VPN fail to connect?", "How can i close VPN?", "How can VPN protect my data"};

    public String answerVpn = "VPN is Virtual Network,By Using VPN,you can use public Wi-Fi securely," +
            "protect your privacy,bypass the web censorship and content surveillance and acess" +
            " to the restricted contents";
    public String answerConnect = "Touch \"Connect\" button on the homepage.Also please \"TRUST THIS APPLICATION\" if your device asks for permission";

    public String answerRefresh = "Please touch the refresh button in the upper right corner.Then retry connecting";

    public String answerClose = "Please touch the \"CONNECTED\" button to close VPN";

    public String answerSecurity = "We use SSL encrypt your internet data.your data is undecipherable to prying eyes while " +
            "in transit.Also,VPN does not log your activities.So please feel safe";

    /**
     * Row i of this table belongs to questions[i], and each row holds one string, so
     * getChildrenCount returns 1 for every group. Adding a question needs a matching row here, or
     * getChildrenCount and getChild index past the end.
     */
    public String answers[][] = {{answerVpn}, {answerConnect}, {answerRefresh}, {answerClose}, {answerSecurity}};

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is 0 in practice, since each group has a single child.
        return answers[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder stored as the tag; otherwise the tag gives back the holder made when that view
        // was first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.title.setText(answers[groupPosition][childPosition]);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return answers[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return questions.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Set on every bind, because a reused view may still show the icon of a group in the other
        // state.
        if (isExpanded) {
            groupViewHolder.imageView.setImageResource(R.mipmap.selected);
        } else {
            groupViewHolder.imageView.setImageResource(R.mipmap.unselected);
        }
        groupViewHolder.title.setText(questions[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the looked-up views; the expandable list keeps
     * it through the view tag, not through RecyclerView.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView imageView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_parent);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ChildViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_child_title);
        }
    }
}
