/*
 * Keeps an in-memory blacklist of Weex entries, along with failure counters that decide when a
 * page or the whole engine should be downgraded. getBlackList replaces the list from the config
 * center. isFailedToMany counts failures per URL or for initialization, and addSelfToBlackList
 * appends an entry for the current device and user. The isIn…BlackList checks build an entry for
 * the current device and match it against the list by type, then by URL, then by either SDK level
 * plus model or user ID. All state is static and shared by every caller.
 */
package com.jalnelix.android.wdb.weex.blacklist;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.weex.monitor.WeexWT;
import com.jalnelix.login.WdLogin;
import com.qualator.configcenter.ConfigCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Weex 黑名单功能类
 *
 */

public class WeexBlackList {

    /**
     * Key of a JSON array in the config center; each element is parsed into a WeexBlackListInfo.
     */
    private static final String WEEX_BLACKLIST_CONFIG_KEY = "vdweex_blacklist";

    //JS 执行 异常次数保障控制
    private static Map<String, Integer> jsExecutionFailedTime = new HashMap<>();

    //初始化失败次数
    private static volatile int initFailedTime = 0;

    /**
     * Starts empty, is replaced as a whole by getBlackList and grows through addSelfToBlackList,
     * so entries added locally are dropped on the next non-empty config read.
     */
    private static List<WeexBlackListInfo> blackList = new ArrayList<>();

    /**
     * 从配置中心读取黑名单，配置为空时保留当前列表
     */
    public static void getBlackList(Context context) {
        String listJson = ConfigCenter.getInstance().getConfigSync(context, WEEX_BLACKLIST_CONFIG_KEY, String.class);
        if (!TextUtils.isEmpty(listJson)) {
            blackList = JSON.parseArray(listJson, WeexBlackListInfo.class);
        }
    }

    /**
     * 记录失败次数，失败次数大于2次时返回true
     * @param url        JS 执行失败的页面URl
     * @param isJsFailed true为JS执行失败，false为初始化失败
     * @return 是否失败次数过多
     */
    public static boolean isFailedToMany(String url, boolean isJsFailed) {
        //JS异常
        if (isJsFailed) {
            //如果没有该key则在map中添加
            if (!jsExecutionFailedTime.containsKey(url)) {
                // The first failure for a URL is stored as 1 and reported as not too many.
                jsExecutionFailedTime.put(url, 1);
            } else {
                //如果已经存在则获取对应value的值 进行判断，当失败次数大于2次，则返回true，否则加1
                int time = jsExecutionFailedTime.get(url);
                if (time > 2) {
                    return true;
                }
                // Trace for one URL: calls one to three leave 1, 2 and 3 and return false, and the
                // fourth sees 3 and returns true; the count then stays at 3, so every later call
                // returns true.
                jsExecutionFailedTime.put(url, time + 1);
            }
            return false;
        } else {
            //初始化失败
            if (initFailedTime > 2) {
                return true;
            }
            // Same threshold as for URLs: the fourth initialization failure is the first to return
            // true.
            initFailedTime += 1;
            return false;
        }
    }

    /**
     * 1、如果初始化失败次数大于2次，则把当前版本和型号以render类型加入黑名单列表
     * 2、否则把该页面的URl对应版本和型号以js类型加入黑名单列表
     *
     * @param errorUrl 出错的页面URl
     */
    public static void addSelfToBlackList(String errorUrl) {

        if (null == blackList) {
            blackList = new ArrayList<>();
        }

        // Reads the same init counter that isFailedToMany raises: past 2 the entry is typed
        // render, which isInRenderBlackList matches; otherwise it is typed js, which
        // isInJSExecutionBlackList matches for this URL.
        if (initFailedTime > 2) {
            // 将出现的URl和版本、型号加入黑名单列表
            WeexBlackListInfo errorUrlInfo = generateUserInfo("render", errorUrl);
            blackList.add(errorUrlInfo);
            // The init error is reported only on the render branch.
            WeexWT.commit("WeexAndroid", 3204, "initError", "", "", null);
        } else {
            // 将出现的URl和版本、型号加入黑名单列表
            WeexBlackListInfo errorUrlInfo = generateUserInfo("js", errorUrl);
            blackList.add(errorUrlInfo);
        }
    }

    public static boolean isInShadowBlackList() {
        // Shadow entries match without any URL, so an empty string is passed.
        return checkType("shadow", "");
    }

    public static boolean isInRenderBlackList(String url) {
        boolean inRenderBlackList = checkType("render", url);
        // Reports only on a hit, and unlike the js check it sends no URL.
        if (inRenderBlackList) {
            //命中黑名单后上报降级埋点
            WeexWT.commit("WeexAndroid", 3204, "AutoDowngrade", "render", "", null);
        }
        return inRenderBlackList;
    }

    public static boolean isInJSExecutionBlackList(String url) {
        boolean inJSExecutionBlackList = checkType("js", url);
        if (inJSExecutionBlackList) {
            //命中黑名单后上报降级埋点
            WeexWT.commit("WeexAndroid", 3204, "AutoDowngrade", "js", url, null);
        }

        return inJSExecutionBlackList;
    }

    /**
     *完全遍历 黑名单Info
     * 1、轮询出 Type 类型与己方匹配的项
     * 2、除了Shadow之外的操作，在命中Type情况下还需匹配URl
     * 3、匹配后先比较版本和设备型号，都相同则命中
     * 4、否则双方userId都不为空且相同时也命中
     * @param type      黑名单类型
     * @param url       页面URl，shadow操作时为空字符串
     *
     * @return true在黑名单列表中，不可以打开;  false不在黑名单列表中，可以打开
     */
    private static boolean checkType(String type, String url) {
        try {
            WeexBlackListInfo selfBlackInfo = generateUserInfo(type, url);
            for (WeexBlackListInfo entry : blackList) {
                // Shadow entries match on type alone; every other type also needs an exact URL
                // match.
                if (entry != null &&
                        type.equals(entry.type) &&
                        ( "shadow".equals(type) || url.equals(entry.url))) {

                    // Device rule: the same SDK level and model string, so an entry with version
                    // 28 and model X hits every user on API 28 with model X.
                    if (selfBlackInfo.version == entry.version && selfBlackInfo.deviceModel.equals(entry.deviceModel)) {
                        return true;
                    } else if (!TextUtils.isEmpty(selfBlackInfo.userId) && !TextUtils.isEmpty(entry.userId) &&
                            selfBlackInfo.userId.equals(entry.userId)) {
                        // Otherwise an entry matches on a shared non-empty user ID, whatever the
                        // device.
                        return true;
                    } else {
                        continue;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            // An exception during matching, such as a null list or a null url for a non-shadow
            // type, is printed and treated as not blacklisted.
            e.printStackTrace();
        }

        return false;
    }

    /**
     *
     * 组装UserInfo 的 info（Version、设备型号、userId）
     * @return WeexBlackListInfo
     */
    private static WeexBlackListInfo generateUserInfo(String type, String url) {
        String deviceModel = Build.MODEL;
        int version = Build.VERSION.SDK_INT;
        // Describes the running device and the current login, so an entry added here matches later
        // checks of the same type and URL on this device through the SDK and model rule.
        String userId = WdLogin.getInstance().getUserId();
        return new WeexBlackListInfo(type, version, deviceModel, userId, url);
    }
}
