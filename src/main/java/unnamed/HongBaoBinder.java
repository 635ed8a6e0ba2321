/*
 * Binds one left-side red envelope row per item in a multitype list. The holder looks up its five
 * views once when the row is inflated. Each bind then reloads the avatar, resets the texts and the
 * dimming, and replaces the click listener. The listener acts only for an envelope not yet taken,
 * and the callback given at construction decides what a claim does.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HongBaoBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a red envelope of the group to the chat_hongbao_left_view layout: the sender's avatar and
 * name, the envelope's wish and whether it is taken. Tapping an envelope not yet taken hands it to
 * the callback.
 */
public class HongBaoBinder extends ItemViewBinder<HongBaoBean, HongBaoBinder.HongBaoViewHolder> {

    /**
     * Can be null, in which case taps on an envelope do nothing.
     */
    private final RedEnvelopeCallback callback;

    public HongBaoBinder(RedEnvelopeCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected HongBaoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HongBaoViewHolder(inflater.inflate(R.layout.chat_hongbao_left_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HongBaoViewHolder holder, @NonNull final HongBaoBean item) {
        // A recycled row gets a new Glide load into the same avatar view, so the image of the
        // row's previous item is replaced.
        Glide.with(holder.avatarView.getContext()).load(item.getTouxiang()).into(holder.avatarView);
        holder.nameView.setText(item.getName());
        holder.contentView.setText(item.getMsg());
        // The status text is set on every bind because a recycled holder would otherwise keep the
        // label of its previous item.
        holder.statusView.setText(item.isDone() ? "已领取" : "领取红包");
        // Taken envelopes show at half opacity (0.5) and the rest fully opaque; both branches are
        // needed so a recycled row never keeps an old dimming.
        holder.redView.setAlpha(item.isDone() ? 0.5f : 1f);
        holder.redView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDone is read from the captured bean when the tap happens, not at bind time, so
                // marking that same bean done blocks further claims even without a rebind.
                if (!item.isDone() && callback != null) {
                    callback.onSportRedReceived(item);
                }
            }
        });
    }

    static class HongBaoViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        View redView;
        TextView contentView;
        TextView statusView;

        HongBaoViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.user_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            redView = itemView.findViewById(R.id.red_lay);
            contentView = itemView.findViewById(R.id.tv_content);
            statusView = itemView.findViewById(R.id.tv_status);
        }
    }
}
