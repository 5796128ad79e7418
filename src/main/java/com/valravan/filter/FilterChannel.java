/*
 * Turns an ad type and a channel name into a plugin class name with a fixed package pattern, then
 * loads and instantiates that class by reflection. Each typed getter builds the name, calls
 * newPluginInstance, and casts the result to the interface its caller expects. If the class is
 * missing or can't be created, the getter returns null, so callers must check for null. One shared
 * instance is created lazily on the first getInstance call.
 */
package com.valravan.filter;

import sdk.core.log.LogUtils;

import com.valravan.constant.ADType;
import com.valravan.plugin.InterBannerModel;
import com.valravan.plugin.InterFullScreenModel;
import com.valravan.plugin.InterInterActionModel;
import com.valravan.plugin.InterNativeModel;
import com.valravan.plugin.InterRewardModel;
import com.valravan.plugin.InterSplashModel;
import com.valravan.plugin.InterstitialModel;

public class FilterChannel {
  /**
   * Holds the shared instance once getInstance has run; it stays null before that.
   */
  public static FilterChannel instance;
  public static FilterChannel getInstance(){
      if (instance == null) {
          instance = new FilterChannel();
      }
      return instance;
  }


    /**
     * Returns "" for an unknown adType, or for adType 2 with a nativeAd other than 1 or 2.
     * Example: adType 4 with channel "ironsource" gives
     * "com.valravan.ironsource.reward.PluginReward".
     */
    public final String buildPluginClassName(int adType, String channel,int nativeAd) {
        switch (adType) {


            case ADType.AD_TYPE_SPLASH:
                return "com.valravan." + channel + ".splash.PluginSplash";
            case ADType.AD_TYPE_NATIVE:
                // 1: native feed, 2: template native
                switch (nativeAd){
                  case 1:
                        return "com.valravan." + channel + ".nativead.PluginNative";
                    case 2:
                        return "com.valravan." + channel + ".nativead.PluginTempNative";
                }
                break;
            case ADType.AD_TYPE_BANNER:
                return "com.valravan." + channel + ".banner.PluginBanner";
            case ADType.AD_TYPE_REWARD:
                return "com.valravan." + channel + ".reward.PluginReward";
            case ADType.AD_TYPE_FULLSCREEN:
                return "com.valravan." + channel + ".fullscreen.PluginFullScreen";
            case ADType.AD_TYPE_INTERACTION:
                return "com.valravan." + channel + ".interaction.PluginInterAction";
        }
        return "";
    }



    /**
     * The class comes from adType, not from the method name, so an adType whose class does not
     * implement InterSplashModel fails the cast here with ClassCastException, outside the try in
     * newPluginInstance. A null result casts to null without error.
     */
    public InterSplashModel getSplashPlugin(int adType, String channel) {
        return (InterSplashModel) newPluginInstance(buildPluginClassName(adType, channel,1));

    }

    public InterBannerModel getBannerPlugin(int adType, String channel) {
        return (InterBannerModel) newPluginInstance(buildPluginClassName(adType, channel,1));

    }

    /**
     * Only here does nativeAd matter: 1 loads PluginNative and 2 loads PluginTempNative. Any other
     * value gives an empty name, whose lookup fails, so the method returns null.
     */
    public InterNativeModel getNativePlugin(int adType, String channel, int nativeAd) {
        return (InterNativeModel) newPluginInstance(buildPluginClassName(adType, channel,nativeAd));

    }

    public InterRewardModel getRewardPlugin(int adType, String channel) {
        return (InterRewardModel) newPluginInstance(buildPluginClassName(adType, channel,1));

    }

    public InterFullScreenModel getFullScreenPlugin(int adType, String channel) {
        return (InterFullScreenModel) newPluginInstance(buildPluginClassName(adType, channel,1));

    }

    public InterInterActionModel getInterActionPlugin(int adType, String channel) {
        return (InterInterActionModel) newPluginInstance(buildPluginClassName(adType, channel,1));

    }

    /**
     * Goes through the same name builder as the other getters, so the adType passed in decides
     * which class is loaded before it is cast to InterstitialModel.
     */
    public InterstitialModel getInteractivePlugin(int adType, String channel) {
        return (InterstitialModel) newPluginInstance(buildPluginClassName(adType,channel, 1));

    }

    /**
     * Calls the public no-argument constructor through Class.newInstance. A missing class is
     * logged with its name. Other failures, such as an abstract class, a missing constructor, no
     * access, or an exception thrown by the constructor, print a stack trace. In both cases the
     * method returns null.
     */
    public final Object newPluginInstance(String plugin) {
        try {
            Class<?> pluginClz = Class.forName(plugin);
            return pluginClz.newInstance();
        } catch (ClassNotFoundException ex) {
            LogUtils.log("插件不存在 " + plugin);
            return null;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


}
