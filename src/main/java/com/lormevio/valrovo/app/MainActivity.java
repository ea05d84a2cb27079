/*
 * Hosts the chat-room home fragment directly in the window's content view.
 */
package com.lormevio.valrovo.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;

/**
 * 启动页：显示聊天室列表
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation because the fragment manager restores the earlier fragment. Adding
        // it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ChatRoomApiImp().getChatRoomHomeFragment()).commit();
        }
    }
}
