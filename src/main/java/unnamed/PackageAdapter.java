/*
 * Binds a PackageLocal into a multitype list row that shows an app icon and two formatted traffic
 * byte counts. A row whose name is exactly 系统应用 gets a bundled icon instead of a lookup by package
 * name. Tapping the row's settings text opens the system app-details screen for the bound package,
 * trying the stock settings component first and then the plain action.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.v.sample.bean.PackageLocal;

import me.drakeet.multitype.ItemViewBinder;

public class PackageAdapter extends ItemViewBinder<PackageLocal, PackageAdapter.PackageViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull PackageViewHolder holder, @NonNull PackageLocal item) {
        if (item == null) {
            return;
        }
        // Stored so the holder's click handler knows which package to open; it is replaced on
        // every bind as rows are recycled.
        holder.packageInfo = item;
        if ("系统应用".equals(item.getName())) {
            holder.iconView.setImageResource(R.mipmap.sym_sever_icon);
        } else {
            // Whatever AppInfoUtils returns is set directly, so a null drawable leaves the icon
            // view empty.
            Drawable drawable = AppInfoUtils.getAppIcon(holder.itemView.getContext(), item.getPackageName());
            holder.iconView.setImageDrawable(drawable);
        }
        // 设置流量数据
        holder.trafficView.setText(holder.itemView.getContext().getString(
                R.string.app_use_traffic,
                NetworkUtils.formatSize(item.getWifiBytes()),
                NetworkUtils.formatSize(item.getMobileBytes())
        ));
    }

    @NonNull
    @Override
    protected PackageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PackageViewHolder(inflater.inflate(R.layout.item_app_use_detail_head, parent, false));
    }

    static class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView trafficView;
        public PackageLocal packageInfo;

        PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iconIv);
            trafficView = (TextView) itemView.findViewById(R.id.trafficTv);
            TextView appSettingTv = (TextView) itemView.findViewById(R.id.appSettingTv);
            // Only the settings text is a click target; the row itself gets no listener here.
            appSettingTv.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            View itemView = this.itemView;
            if (itemView == null) {
                return;
            }
            Context context = itemView.getContext();
            if (context == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.appSettingTv) {
                // The explicit component targets the stock settings app. Where that class is
                // absent, the same action is sent without the component.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.applications.InstalledAppDetails"));
                // Requires that packageInfo has been bound; the data URI has the form
                // package:<name>.
                intent.setData(Uri.parse("package:" + packageInfo.getPackageName()));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If the plain action also finds no activity, that second
                    // ActivityNotFoundException is not caught and leaves onClick.
                    intent.setComponent(null);
                    context.startActivity(intent);
                }
            }
        }

    }
}
