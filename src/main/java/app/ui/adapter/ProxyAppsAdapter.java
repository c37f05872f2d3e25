/*
 * Shows a list of apps with a checkbox each, and persists the checked apps' package names to
 * preferences under ENABLE_PROTOCOL_LIST on every checkbox click. Check state lives in
 * checkedStates, keyed by list position, which initStates fills with false for positions 0 to size
 * minus one before the constructor marks the preselected packages or selects everything. Binding
 * restores each row's box from that map, and the registered listener is told about clicks together
 * with whether every app is now selected.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.me.R;

import app.vpn.model.AppInfo;
import app.vpn.util.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProxyAppsAdapter extends RecyclerView.Adapter<ProxyAppsAdapter.AppViewHolder> {

    public interface OnItemActionListener {
        void onAction(int action, View view, AppViewHolder holder, int position, boolean currentChecked, boolean isSelectAll);
    }

    /**
     * Holds the value from the latest checkbox change, including changes made by setChecked while
     * a row is being bound.
     */
    public boolean checked;
    public OnItemActionListener listener;
    // 用于存储CheckBox的选择状态，避免复用带来的问题
    public HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    public List<AppInfo> apps;
    public List<String> selectedNames = new ArrayList<>();//已选择包名列表

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public ProxyAppsAdapter(Context context, List<AppInfo> apps, List<String> proxyAppsList, Boolean isAll) {
        if (proxyAppsList != null) {
            selectedNames.addAll(proxyAppsList);
        }
        this.apps = apps;
        initStates();
        // With isAll, selectAll sees only false entries from initStates and so checks every row;
        // the apps' selected flags are set only in the other branch.
        if (isAll) {
            selectAll();
        } else if (proxyAppsList != null) {
            for (int i = 0; i < apps.size(); i++) {
                if (proxyAppsList.contains(apps.get(i).packageName)) {
                    apps.get(i).selected = true;
                    checkedStates.put(i, true);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @NonNull
    @Override
    public ProxyAppsAdapter.AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_proxy_apps, parent, false);

        return new ProxyAppsAdapter.AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AppViewHolder holder, final int position) {
        if (position == 7) {
            // isSelectAll compares the saved selection size with the number of positions, so 3
            // names out of 3 apps counts as all selected.
            listener.onAction(0, null, holder, position, checked, selectedNames.size() == checkedStates.size());
        }
        holder.image.setImageDrawable(apps.get(position).icon);
        holder.tv.setText(apps.get(position).label);

        // 监听选中事件
        holder.cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkedStates.put(position, isChecked);
            checked = isChecked;

        });
        holder.cb.setOnClickListener(v -> {
            // A tap toggles the box before the click listener runs, so checkedStates already holds
            // the new value here; the loop reads keys 0 to size minus one, which initStates
            // creates.
            selectedNames = new ArrayList<>();
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)) {
                    selectedNames.add(apps.get(i).packageName);
                }
            }
            Prefs.putObject("ENABLE_PROTOCOL_LIST", selectedNames);
            if (listener != null) {
                listener.onAction(1, v, holder, position, checked, selectedNames.size() == checkedStates.size());
            }
        });

        // 为checkbox设置状态
        if (checkedStates.get(position) == null) {
            checkedStates.put(position, false);
        }
        // Both listeners are attached before this call, so the change it may trigger writes to
        // this row's position, not the one the recycled view showed before.
        holder.cb.setChecked(checkedStates.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView tv;
        public CheckBox cb;

        public AppViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.apps_image);
            tv = itemView.findViewById(R.id.apps_textview);
            cb = itemView.findViewById(R.id.img_button);
        }
    }

    /**
     * Works as a toggle: if any entry is false every entry becomes true, otherwise all become
     * false. Example: states {0:true, 1:false} turn into {0:true, 1:true}, and a second call
     * clears both.
     */
    public void selectAll() {
        Set<Map.Entry<Integer, Boolean>> sets = checkedStates.entrySet();
        boolean anyUnchecked = false;
        for (Map.Entry<Integer, Boolean> entry : sets) {
            if (!entry.getValue()) {
                anyUnchecked = true;
                break;
            }
        }
        for (Map.Entry<Integer, Boolean> entry : sets) {
            entry.setValue(anyUnchecked);
        }
        notifyDataSetChanged();
    }


    // 初始化状态，假设对于每个位置初始化为false
    public final void initStates() {
        for (int i = 0; i < apps.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    public void invertSelection() {
        Set<Map.Entry<Integer, Boolean>> sets = checkedStates.entrySet();
        for (Map.Entry<Integer, Boolean> entry : sets) {
            entry.setValue(!entry.getValue());
        }
        notifyDataSetChanged();
    }
}
