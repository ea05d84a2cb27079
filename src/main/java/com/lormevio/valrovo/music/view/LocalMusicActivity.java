/*
 * Lists audio files sitting directly in the shared Music folder and shows their names. Tapping one
 * posts a MusicBean for that file over RxBus and closes the screen. The files and names lists are
 * built in the same order, so the tapped position maps back to the file's path.
 */
package com.lormevio.valrovo.music.view;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormevio.common.base.SuperBaseActivity;
import com.lormevio.common.baserx.RxBus;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.music.bean.MusicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地音乐列表：共享音乐文件夹里的音频文件，选中后以 RxBus "rxbus_music_local_callback" 发出 MusicBean
 */
public class LocalMusicActivity extends SuperBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        List<File> musics = new ArrayList<>();
        // listFiles returns null if the folder is missing or unreadable; the list then stays empty
        // and the empty view is shown.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files != null) {
            // Sorts by path, which within one folder orders the files by name.
            Arrays.sort(files);
            for (File file : files) {
                // Keeps only regular files with a listed extension, in any letter case. For
                // example, "Song.MP3" matches, but a file named just ".mp3" does not, because .+
                // needs at least one character before the dot.
                if (file.isFile() && file.getName().toLowerCase().matches(".+\\.(mp3|m4a|aac|wav|flac|ogg)")) {
                    musics.add(file);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (File file : musics) {
            names.add(file.getName());
        }
        ListView listView = findViewById(R.id.lv_music);
        listView.setEmptyView(findViewById(R.id.tv_music_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            RxBus.getInstance().post("rxbus_music_local_callback", new MusicBean(names.get(position), musics.get(position).getPath()));
            finish();
        });
    }
}
