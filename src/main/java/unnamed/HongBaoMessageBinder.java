/*
 * Binds chat-message items to list rows for a multitype RecyclerView adapter. onCreateViewHolder
 * inflates the right-side chat text layout and keeps its avatar, name and content views in a
 * MessageViewHolder. onBindViewHolder loads the avatar with Glide and fills in the name and
 * message text.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HongBaoMessage2Bean;
import com.makeramen.roundedimageview.RoundedImageView;

public class HongBaoMessageBinder extends me.drakeet.multitype.ItemViewBinder<HongBaoMessage2Bean, HongBaoMessageBinder.MessageViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull MessageViewHolder holder, @NonNull HongBaoMessage2Bean item) {
        // Glide is tied to the avatar view's context, so the load follows that context's
        // lifecycle; the value from getTouxiang is passed to load as given.
        Glide.with(holder.avatarView.getContext())
                .load(item.getTouxiang())
                .into(holder.avatarView);
        holder.nameView.setText(item.getName());
        holder.contentView.setText(item.getMsg());
    }

    @NonNull
    @Override
    protected MessageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false, because RecyclerView attaches rows itself.
        return new MessageViewHolder(inflater.inflate(R.layout.chat_text_right_view, parent, false));
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatarView;
        TextView nameView;
        TextView contentView;

        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.user_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }

}
