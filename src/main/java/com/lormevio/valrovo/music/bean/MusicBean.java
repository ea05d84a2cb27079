/*
 * Carries one local track's display name and file path, as posted by the local music picker.
 */
package com.lormevio.valrovo.music.bean;

import com.lormevio.common.basebean.BaseBean;

/**
 * 本地背景音乐：名称和文件路径
 */
public class MusicBean extends BaseBean {

    private String name;
    private String path;

    /**
     * Both values are stored exactly as given, without checks.
     */
    public MusicBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
