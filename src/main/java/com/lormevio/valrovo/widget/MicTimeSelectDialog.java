/*
 * Dialog showing a plain list of time strings. Tapping an item passes its string to the listener,
 * if one is set, and then closes the dialog.
 */
package com.lormevio.valrovo.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 麦时选择弹窗
 */
public class MicTimeSelectDialog extends Dialog {
    private final ListView listView;
    private MicTimeOnItemClickListener listener;

    public MicTimeSelectDialog(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        listView = new ListView(context);
        setContentView(listView);
        // Dismisses after every tap, even when no listener is set.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null)
                listener.onTimeItemClick((String) parent.getItemAtPosition(position));
            dismiss();
        });
    }

    public void setData(List<String> list) {
        // Each call builds a new adapter, replacing the previous list.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, list));
    }

    public void setOnItemClickListener(MicTimeOnItemClickListener listener) {
        this.listener = listener;
    }

    public interface MicTimeOnItemClickListener {
        void onTimeItemClick(String time);
    }
}
