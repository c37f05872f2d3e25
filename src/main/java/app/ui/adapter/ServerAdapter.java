/*
 * Lists servers with a flag image from assets, a name, a load percentage and a latency, colouring
 * the last two by threshold. Choosing a server is split over two binds: the radio button's
 * listener only records the position and name and asks for a full rebind, and the bind of that
 * position then writes the server's name, code, IP and port to preferences, posts a click event if
 * the IP changed, starts MainActivity and finishes the top activity of the app's stack. Any
 * exception while binding a row is printed, logged and posted as an exception event.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.me.MainActivity;
import com.alrarel.me.R;
import com.alrarel.me.base.App;
import com.alrarel.me.module.bean.ChangeServerBean;

import app.vpn.util.ApiClient;
import app.vpn.util.AssetUtil;
import app.vpn.util.Logger;
import app.vpn.util.Prefs;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ViewHolder> {
    public Context context;
    /**
     * -1 means no server has been picked in this adapter yet, so no bind takes the save path until
     * the listener sets it.
     */
    public int selectedPosition=-1;
    public List<ChangeServerBean> servers;
    /**
     * Name of the row just picked; it marks that row as selected on the rebind and is cleared once
     * the choice is saved.
     */
    public String selectedName="";
    public AssetManager assets;

    public ServerAdapter(Context context, List<ChangeServerBean> servers) {
        this.context = context;
        this.servers = servers;
        assets = context.getAssets();
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            //服务器国旗图片
            String bitmapName = servers.get(position).getCode().toLowerCase(Locale.getDefault());
            if (AssetUtil.assetExists(context, bitmapName+ ".png")) {
                assets = context.getAssets();
                try (InputStream inputStream = assets.open(bitmapName+ ".png")) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    holder.ivFlag.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }

            //国家名
            String serverName = servers.get(position).getName();
            holder.tvCountryName.setText(TextUtils.isEmpty(serverName) ? "" : serverName);

            //负载
            String usage = servers.get(position).getUsage();
            // Usage is rounded to a whole percent, so "49.6" shows "50%" and is green. Values up
            // to 50 are green, 51 to 80 yellow and anything above red. An empty usage shows nothing.
            int load = !TextUtils.isEmpty(usage) ? Math.round(Float.parseFloat(usage)) : 0;
            holder.tvUsage.setText(!TextUtils.isEmpty(usage) ? load + "%" : "");
            if (load <= 50) {
                holder.tvUsage.setTextColor(context.getResources().getColor(R.color.green_color));
            } else if (load > 50 && load <= 80) {
                holder.tvUsage.setTextColor(context.getResources().getColor(R.color.yellow_color));
            } else {
                holder.tvUsage.setTextColor(context.getResources().getColor(R.color.red_color));
            }

            //延迟
            int delay_time = servers.get(position).getDelayTime();
            // An int always converts to a non-empty string, so the latency number is shown even
            // when it is 0.
            holder.tvLatency.setText(!TextUtils.isEmpty(String.valueOf(delay_time)) ? String.valueOf(delay_time) : "");
            // Under 200 is green, 200 to 999 yellow and 1000 or more red; for example 350 shows
            // yellow.
            if (delay_time < 200) {
                holder.tvLatency.setTextColor(context.getResources().getColor(R.color.green_color));
            } else if (delay_time < 1000) {
                holder.tvLatency.setTextColor(context.getResources().getColor(R.color.yellow_color));
            } else {
                holder.tvLatency.setTextColor(context.getResources().getColor(R.color.red_color));
            }

            // Seeds the preference key "0" with "0" when it is empty; the save path below
            // overwrites it with the selected position.
            if (TextUtils.isEmpty(Prefs.getString("0"))){
                Prefs.putString("0", String.valueOf(0));
            }
            if (  servers.get(position).getName().equals(selectedName)) {
                holder.imgButton.setBackgroundResource(R.mipmap.select);
            }
            // Only records the pick; notifyDataSetChanged rebinds every row, and the bind of
            // selectedPosition performs the save below.
            holder.imgButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    selectedPosition = position;
                    selectedName=servers.get(position).getName();
                    notifyDataSetChanged();
                }
            });

            if (selectedPosition == position) {
                String ip = servers.get(selectedPosition).getIp();
                String port = servers.get(selectedPosition).getPort();
                String name = servers.get(selectedPosition).getName();
                String code = servers.get(selectedPosition).getCode();
                Prefs.putString("CURRENT_SERVER_NAME", name);
                // Compared before CURRENT_IP is overwritten further down, so LAST_URL becomes "2"
                // and the click event is posted only when the chosen IP differs from the stored
                // one, and "1" otherwise.
                if (!Prefs.getString("CURRENT_IP").equals(ip)) {
                    Prefs.putString("LAST_URL", "2");

                    ApiClient.postEvent("c_app_clicks_country", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "", "",
                            null, "", null, null, 0);
                } else {
                    Prefs.putString("LAST_URL", "1");
                }
                Prefs.putString("COUNTRY_SERVER_CODE", code);

                Prefs.putString("CURRENT_IP", ip);
                Prefs.putString("CURRENT_PORT", port);
                Prefs.putString("0", String.valueOf(selectedPosition));

                // Cleared after saving, so other rows are marked by the stored CURRENT_SERVER_NAME
                // instead.
                selectedName="";
                holder.imgButton.setBackgroundResource(R.mipmap.select);
                Intent intent = new Intent();
                intent.putExtra("AUTO_LOGIN",true);
                intent.putExtra("from", "server");

                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);

                // Runs after startActivity, finishing the most recently pushed activity in the
                // app's stack once MainActivity has been launched.
                App.getActivityStack().finishTop();

            }else {
                // Both outcomes set a background, because a recycled row may still carry the
                // select image of another server.
                if (Prefs.getString("CURRENT_SERVER_NAME").equals(servers.get(position).getName())) {
                    holder.imgButton.setBackgroundResource(R.mipmap.select);
                }else {
                    holder.imgButton.setBackgroundResource(R.mipmap.unselect);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ApiClient.postEvent("c_exception_logs", "", "", "",
                    "","", "", "", "",
                    "", "", "", "", "",
                    e, "onBindViewHolder", null, null, 0);
            Logger.error(e.toString());
        }


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_server, parent, false);
        ViewHolder holder = new ViewHolder(view);



        return holder;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivFlag;
        public TextView tvCountryName;
        public TextView tvUsage;
        public TextView tvLatency;
        public RadioButton imgButton;

        public ViewHolder(View itemView) {
            super(itemView);
            ivFlag = itemView.findViewById(R.id.iv_gq);
            tvCountryName = itemView.findViewById(R.id.tv_country_name);
            tvUsage = itemView.findViewById(R.id.tv_usage);
            tvLatency = itemView.findViewById(R.id.tv_latency);
            imgButton=itemView.findViewById(R.id.img_button);

        }
    }
}
