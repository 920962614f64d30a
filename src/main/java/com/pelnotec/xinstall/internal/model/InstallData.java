/*
 * Holds one install or wake-up answer. parse turns the service's JSON into a detached copy without
 * a context. update moves that copy's values into the long-lived store along with the install
 * flag, and EventHandler.handle then sets firstFetch from that flag. save writes all four values
 * to the xinstall preferences.
 */
package com.pelnotec.xinstall.internal.model;

import android.content.Context;

import com.pelnotec.xinstall.internal.util.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 安装信息: the last install or wake-up answer that the store took.
 */
public class InstallData {
    /**
     * Used only by save to open the preferences; copies made by parse hold null here, so save
     * belongs on a store built with a real context.
     */
    private final Context context;
    /**
     * Strings start empty and parse keeps missing fields empty, so a fresh store reports "" rather
     * than null.
     */
    private String channelCode = "";
    private Map<String, String> extraData = new HashMap<>();
    private String timeSpan = "";
    private boolean install = false;
    private boolean firstFetch = false;

    public InstallData(Context context) {
        this.context = context;
    }

    /**
     * 解析服务端返回的数据, such as {"channelCode":"c1","extraData":{"uo":"u"},"timeSpan":"12"}.
     * Missing fields stay empty; data that is no JSON object throws IllegalArgumentException.
     */
    public static InstallData parse(String pbString) {
        // A context-free carrier whose values only pass on to update.
        InstallData data = new InstallData(null);
        try {
            JSONObject json = new JSONObject(pbString);
            data.channelCode = json.optString("channelCode");
            data.timeSpan = json.optString("timeSpan");
            // optJSONObject gives null when extraData is missing or is no object, which leaves the
            // map empty; each value is read as text, so {"n":1} becomes n="1".
            JSONObject extra = json.optJSONObject("extraData");
            if (extra != null) {
                for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.extraData.put(key, extra.optString(key));
                }
            }
        } catch (JSONException e) {
            // Wraps the checked JSONException so callers need no throws clause; the cause keeps
            // the parser's message.
            throw new IllegalArgumentException(e);
        }
        return data;
    }

    /**
     * 更新安装信息
     * @param install true for an install answer, false for a wake-up
     */
    public void update(InstallData data, boolean install) {
        channelCode = data.channelCode;
        // Takes the parsed map itself, not a copy. firstFetch is left alone here and is set
        // afterwards by EventHandler.handle.
        extraData = data.extraData;
        timeSpan = data.timeSpan;
        this.install = install;
    }

    public void save() {
        // Writes four keys; extraData goes in as JSON text, e.g. {co=x} as {"co":"x"}. apply
        // changes the in-memory preferences at once and writes to disk in the background.
        CacheManager.getInstance(context).edit()
                .putString("channelCode", channelCode)
                .putString("extraData", new JSONObject(extraData).toString())
                .putString("timeSpan", timeSpan)
                .putBoolean("firstFetch", firstFetch)
                .apply();
    }

    public String getChannelCode() {
        return channelCode;
    }

    public Map<String, String> getExtraData() {
        // Returns the live map, so changing it changes the store.
        return extraData;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    public boolean isInstall() {
        return install;
    }

    public boolean isFirstFetch() {
        return firstFetch;
    }

    public void setFirstFetch(boolean firstFetch) {
        this.firstFetch = firstFetch;
    }
}
