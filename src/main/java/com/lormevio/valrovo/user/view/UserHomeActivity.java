/*
 * Shows one user's avatar, nickname and ID. The user id arrives as an Intent extra and is
 * displayed at once; the avatar and nickname are filled in when the user-info request returns.
 * Errors are shown as a short toast with the exception message.
 */
package com.lormevio.valrovo.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.lormevio.common.baserx.RxHelper;
import com.lormevio.common.utils.ToastUitl;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

/**
 * 用户主页：头像、昵称、ID
 */
public class UserHomeActivity extends FragmentActivity {

    /**
     * Builds the Intent that opens this page. The extra key must match the one read in onCreate.
     */
    public static Intent intent(Context context, long userId) {
        return new Intent(context, UserHomeActivity.class).putExtra("intent_key_user_id", userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        // A missing extra gives 0, and that 0 is both displayed and sent as user_id.
        long userId = getIntent().getLongExtra("intent_key_user_id", 0);
        ImageView avatarIv = findViewById(R.id.iv_avatar);
        TextView nicknameTv = findViewById(R.id.tv_nickname);
        ((TextView) findViewById(R.id.tv_user_id)).setText(getString(R.string.card_user_id, userId));
        // Passes 0 as room_id. The success callback reads the nickname and avatar from the item
        // that handleResult emits.
        VideoShareAPI.getDefault().getUserInfo(userId, 0).compose(RxHelper.handleResult())
                .subscribe(user -> {
                    nicknameTv.setText(user.getNickname());
                    // Glide is bound to this activity, and the placeholder is shown until the
                    // avatar loads or when it fails.
                    Glide.with(this).load(user.getAvatar()).placeholder(R.drawable.ic_default_user_head).into(avatarIv);
                }, e -> ToastUitl.showShort(e.getMessage()));
    }
}
