/*
 * Renders a list of chat room messages as rows, each holding one AutoSplitTextView whose look and
 * text depend on the message type. getView reuses rows through a ViewHolder stored in the row's
 * tag, then picks the background, text colour and text for the type. Normal, poke and gift
 * messages are built as spannable text in which nicknames are clickable spans that open
 * RoomUserInfoCardDialogFragment for that user. Those click handlers read chatRoomBean and
 * fragmentManager only at click time, so setManagerList and setSupportFragmentManager should have
 * been called before a user taps a name. notifyAdapter swaps in a new list and redraws.
 */
package com.lormevio.valrovo.chatroom.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentManager;

import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.api.AccountApi;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.chatroom.view.RoomUserInfoCardDialogFragment;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.widget.AutoSplitTextView;

import java.util.List;

/**
 * ChatMessageAdapter
 * Chat message adapter
 */
public class ChatMessageAdapter extends BaseAdapter {
    private static final String TAG = ChatMessageAdapter.class.getSimpleName();
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<TextMessageBean> data;
    private Context mContext;
    /**
     * Used only for type 3 messages, to tell whether the poke is addressed to the logged-in user.
     */
    private AccountApi accountApi = new AccountApiImp();
    /**
     * Shared across getView calls and overwritten on each one; the click spans never read it, so a
     * recycled row does not affect them.
     */
    private ViewHolder holder;
    private List<UserBean> managerList;
    private UserBean owner;
    /**
     * Passed to every user card dialog opened from a nickname click.
     */
    private ChatRoomBean chatRoomBean;
    /**
     * Needed to show the user card dialog when a nickname is tapped.
     */
    private FragmentManager fragmentManager;

    public ChatMessageAdapter(Context context, List<TextMessageBean> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never calls getView or getItem on it.
        return data == null ? 0 : data.size();
    }

    @Override
    public TextMessageBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not tied to a particular message.
        return position;
    }

    /**
     * Keeps a reference to the given list rather than a copy, so later changes to that list appear
     * on the next redraw.
     */
    public void notifyAdapter(List<TextMessageBean> data){
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position,  View convertView,final ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating without a parent means the layout root's own layout parameters are not
            // applied to the row.
            convertView = View.inflate(mContext, R.layout.item_chat_message, null);
            holder.tvcontent = convertView.findViewById(R.id.tv_msg_content);
            // The holder is stored in the tag so a recycled row skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Decide which UI to use according to the message type
        final TextMessageBean msg = data.get(position);
        // A null entry returns the row unchanged.
        if (msg != null) {
            // The background is reset on every row because types 4 and 5 switch to an orange
            // background, and a recycled row would otherwise keep it.
            holder.tvcontent.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corners_black));
            //Public screen message prompt
            if (1 == msg.getMsgType()) {
                holder.tvcontent.setTextColor(mContext.getResources().getColor(R.color.chatrrom_msg_hint));
                holder.tvcontent.setText(msg.getMsg());
            } else if (3 == msg.getMsgType()) {//poked
                //If the message is sent to me specifically, the message is highlighted
                if(accountApi == null){
                    accountApi = new AccountApiImp();
                }
                // When the logged-in user is the receiver, the row shows "sender：message" in
                // green, and only the sender's nickname is clickable.
                if (accountApi.getUserId() == msg.getToUserId()) {
                    holder.tvcontent.setTextColor(mContext.getResources().getColor(R.color.color00DF82));
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(msg.getNickName());
                    builder.append("：");
                    builder.append(msg.getMsg());
                    // The span covers the sender's nickname, for example positions 0 to 3 for
                    // "Ann" in "Ann：hi".
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Click on chat sender
                            UserBean basicUserBean = new UserBean();
                            basicUserBean.setId(msg.getUserId());
                            basicUserBean.setNickname(msg.getNickName());
                            RoomUserInfoCardDialogFragment.newInstance(chatRoomBean, basicUserBean, 0).show(fragmentManager, RoomUserInfoCardDialogFragment.class.getSimpleName());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Clickable spans are underlined by default; turning that off keeps
                            // nicknames looking like plain text.
                            ds.setUnderlineText(false);
                        }
                    }, 0, msg.getNickName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.tvcontent.setText(builder);
                    // Without this movement method the TextView does not pass taps to its
                    // ClickableSpans.
                    holder.tvcontent.setMovementMethod(AutoSplitTextView.LocalLinkMovementMethod.getInstance());
                } else {//Ordinary poke message
                    //Must carry the dialogue between the two parties
                    if (TextUtils.isEmpty(msg.getMsg()) || TextUtils.isEmpty(msg.getToUserName())) {
                        // A recycled row must not keep the previous row's text.
                        holder.tvcontent.setText(null);
                        return convertView;
                    }
                    //Highlight and link both nicknames
                    try {
                        holder.tvcontent.setTextColor(mContext.getResources().getColor(R.color.color00DF82));
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(msg.getNickName());
                        builder.append("：");
                        builder.append(msg.getMsg());

                        ClickableSpan fromUserSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Click on chat sender
                                UserBean basicUserBean = new UserBean();
                                basicUserBean.setId(msg.getUserId());
                                basicUserBean.setNickname(msg.getNickName());
                                RoomUserInfoCardDialogFragment.newInstance(chatRoomBean, basicUserBean, 0).show(fragmentManager, RoomUserInfoCardDialogFragment.class.getSimpleName());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        };
                        builder.setSpan(fromUserSpan, 0, msg.getNickName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        ClickableSpan toUserSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Click on message receiver
                                UserBean basicUserBean = new UserBean();
                                basicUserBean.setId(msg.getToUserId());
                                basicUserBean.setNickname(msg.getToUserName());
                                RoomUserInfoCardDialogFragment.newInstance(chatRoomBean, basicUserBean, 0).show(fragmentManager, RoomUserInfoCardDialogFragment.class.getSimpleName());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        };
                        // The receiver's name is looked for after the sender's name and "：", so a
                        // sender nickname that contains it is not highlighted instead.
                        int toUserStart = builder.toString().indexOf(msg.getToUserName(), msg.getNickName().length() + 1);
                        // Both names are drawn in yellow over the green body text.
                        builder.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, msg.getNickName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.YELLOW), toUserStart, toUserStart + msg.getToUserName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        builder.setSpan(fromUserSpan, 0, msg.getNickName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        builder.setSpan(toUserSpan, toUserStart, toUserStart + msg.getToUserName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        holder.tvcontent.setText(builder);
                        holder.tvcontent.setMovementMethod(AutoSplitTextView.LocalLinkMovementMethod.getInstance());
                    } catch (Exception e) {
                        holder.tvcontent.setText(msg.getMsg());
                    }
                }
            } else if (msg.getMsgType() == 0) {//Normal message
                holder.tvcontent.setTextColor(mContext.getResources().getColor(R.color.chatroom_msg_text_color));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // An empty nickname is shown as a fixed placeholder, but the click still passes
                // msg.getNickName() to the dialog, so the dialog gets the original value.
                String nickName = TextUtils.isEmpty(msg.getNickName()) ? "观众" : msg.getNickName();
                builder.append(nickName);
                builder.append("：");
                builder.append(msg.getMsg());
                ClickableSpan fromUserSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Click on chat sender
                        UserBean basicUserBean = new UserBean();
                        basicUserBean.setId(msg.getUserId());
                        basicUserBean.setNickname(msg.getNickName());
                        RoomUserInfoCardDialogFragment.newInstance(chatRoomBean, basicUserBean, 0).show(fragmentManager, RoomUserInfoCardDialogFragment.class.getSimpleName());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                // The colour and link both follow the displayed name's length, so the placeholder
                // is highlighted too.
                builder.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, nickName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(fromUserSpan, 0, nickName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tvcontent.setText(builder);
                holder.tvcontent.setMovementMethod(AutoSplitTextView.LocalLinkMovementMethod.getInstance());

            } else if (msg.getMsgType() == 2) {  //Gift message
                holder.tvcontent.setTextColor(mContext.getResources().getColor(R.color.chatroom_send_gift_msg));

                // Copied into final locals so the two click spans can capture the sender and
                // receiver.
                final long fromUserId = msg.getFromUserId();
                final String fromUserName = msg.getFromUserName();
                final long toUserId = msg.getToUserId();
                final String toUserName = msg.getToUserName();
                String chatMsg = msg.getMsg();
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The gift text is shown whole, and the sender's nickname is expected at its
                // start, since the sender link always covers the first fromUserName.length()
                // characters.
                builder.append(chatMsg);
                ClickableSpan fromUserSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Click on gift sender
                        UserBean basicUserBean = new UserBean();
                        basicUserBean.setId(fromUserId);
                        basicUserBean.setNickname(fromUserName);
                        RoomUserInfoCardDialogFragment.newInstance(chatRoomBean, basicUserBean, 0).show(fragmentManager, RoomUserInfoCardDialogFragment.class.getSimpleName());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                ClickableSpan toUserSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Click on gift receiver
                        UserBean basicUserBean = new UserBean();
                        basicUserBean.setId(toUserId);
                        basicUserBean.setNickname(toUserName);
                        RoomUserInfoCardDialogFragment.newInstance(chatRoomBean, basicUserBean, 0).show(fragmentManager, RoomUserInfoCardDialogFragment.class.getSimpleName());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                // The receiver is linked only where its name is in the text after the sender's.
                int toUserStart = chatMsg.indexOf(toUserName, fromUserName.length());
                builder.setSpan(fromUserSpan, 0, fromUserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (toUserStart >= 0)
                    builder.setSpan(toUserSpan, toUserStart, toUserStart +
                                    toUserName.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tvcontent.setText(builder);
                holder.tvcontent.setMovementMethod(AutoSplitTextView.LocalLinkMovementMethod.getInstance());
            } else if (msg.getMsgType() == 4) {// Removed from mic notice
                // Types 4 and 5 are plain notices with an orange background and white text; the
                // sender and receiver nicknames are put into fixed text, and there are no links.
                holder.tvcontent.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corners_fe9300));
                holder.tvcontent.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tvcontent.setText("通知: " + msg.getNickName() + " 对 " + msg.getToUserName() + " 进行了收麦操作");
            } else if (msg.getMsgType() == 5) {// Queue jump notice
                holder.tvcontent.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corners_fe9300));
                holder.tvcontent.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tvcontent.setText("通知: " + msg.getNickName() + " 对 " + msg.getToUserName() + " 进行了插队操作");
            }
        }
        return convertView;
    }

    /**
     * Caches the row's single text view so getView does not look it up on each call.
     */
    private final class ViewHolder {
        AutoSplitTextView tvcontent;
    }

    /**
     * Keeps the room's admin list, owner and the room itself; the room is what every user card
     * dialog receives, and chatRoomBean must not be null because getAdmin is called on it.
     */
    public void setManagerList(ChatRoomBean chatRoomBean) {
        managerList = chatRoomBean.getAdmin();
        owner = chatRoomBean.getOwner();
        this.chatRoomBean = chatRoomBean;
    }

    /**
     * Every nickname click shows its dialog through this manager, so it should be set before rows
     * can be tapped.
     */
    public void setSupportFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
