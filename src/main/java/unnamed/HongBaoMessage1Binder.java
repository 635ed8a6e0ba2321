/*
 * Binds a plain text message row of the group chat in a multitype list. The holder finds the
 * avatar, name and text views once per inflated row, and each bind reloads the avatar with Glide
 * and resets both texts. No clicks are handled here.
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
import com.garrilix.wifi.bean.HongBaoMessage1Bean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a group member's message to the chat_text_left_view layout: avatar, name and text.
 */
public class HongBaoMessage1Binder extends ItemViewBinder<HongBaoMessage1Bean, HongBaoMessage1Binder.MessageViewHolder> {

    @NonNull
    @Override
    protected MessageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed so
        // the layout params from the XML still apply.
        return new MessageViewHolder(inflater.inflate(R.layout.chat_text_left_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull MessageViewHolder holder, @NonNull HongBaoMessage1Bean item) {
        // On a recycled row this load replaces the previous item's avatar in the same view.
        Glide.with(holder.avatarView.getContext()).load(item.getTouxiang()).into(holder.avatarView);
        holder.nameView.setText(item.getName());
        holder.contentView.setText(item.getMsg());
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView contentView;

        /**
         * The view lookups run once per inflated row rather than on every bind.
         */
        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.user_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
