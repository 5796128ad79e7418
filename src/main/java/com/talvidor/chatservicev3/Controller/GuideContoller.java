/*
 * Keeps one onboarding guide at a time: screens register highlight targets, one popup shows them
 * all, and a completion flag per guide in the "mainconfig" preferences stops that guide from ever
 * showing again. Callers first feed GuideInfo entries through addGuideInfo, then call
 * showGuideView to build a GuideChatPopupView from everything collected. dismissGuideView stores
 * the completion flag and resets the state, while clearData resets it without storing anything.
 * The static m_guideIndex, the two instance maps and currentGuideView together form the shared
 * state of the guide in progress.
 */
package com.talvidor.chatservicev3.Controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.talvidor.chatservicev3.CSApplication;

import java.util.HashMap;
import java.util.Hashtable;

import org.norvobex.ui.ActionBar.ActionBarMenuItem;
import org.norvobex.ui.Components.GuideChatPopupView;

public class GuideContoller {
	
	public static final int GUIDE_CHAT = 0x00;
	private static GuideContoller instance = null;
	
	/**
	 * Index of the guide that owns the collected infos; it is static and both reset paths set it
	 * back to 0.
	 */
	public static int m_guideIndex = 0;
	
	/**
	 * The counter hands out values in declaration order at class load, so mainChat is 0, chatroom
	 * is 1 and playerSet is 2.
	 */
	private static int guideIndex = 0;
	public static int key_guide_mainChat = guideIndex++;
	public static int key_guide_chatroom = guideIndex++;
	public static int key_guide_playerSet = guideIndex++;
	
	/**
	 * Maps each guide index to the preference key that holds its completion flag.
	 */
	private static Hashtable<Integer, String> guideKey = new Hashtable<Integer, String>(10);
	static{
		guideKey.put(key_guide_mainChat, "guide_mainChat");
		guideKey.put(key_guide_chatroom, "guide_chatroom");
		guideKey.put(key_guide_playerSet, "guide_playerSet");
	}
	
	/**
	 * The controller is built and its maps are created before it is assigned, so callers never
	 * receive an instance with null maps.
	 */
	public static GuideContoller getInstance(){
        if(instance == null){
        	synchronized (GuideContoller.class) {
        		if(instance == null){
        			GuideContoller guideContoller = new GuideContoller();
        			guideContoller.init();
        			instance = guideContoller;
        		}
			}
        }
        return  instance;
    }
	
	/**
	 * Maps are created only when null, so calling this again keeps the entries already collected.
	 */
	public void init(){
		if(guideInfosMap == null) guideInfosMap = new HashMap<String, GuideInfo>();
		if(targetViews == null) targetViews = new HashMap<String, View>();
	}
	
	private HashMap<String, GuideInfo> guideInfosMap;
	private HashMap<String, View> targetViews;
	
	/**
	 * The first guide that still needs showing claims m_guideIndex; infos for any other guide are
	 * dropped until dismiss or clearData clears the collected infos. Duplicate langKeys overwrite
	 * the earlier entry.
	 */
	public void addGuideInfo(int guideValue, GuideInfo guideInfo){
		if(!isInGuide() && isNeedGuide(guideValue)){
			// No guide has claimed the index while no infos are collected; m_guideIndex alone
			// cannot tell, as key_guide_mainChat is 0 too.
			if(guideInfosMap.isEmpty()){
				m_guideIndex = guideValue;
			}
			if(m_guideIndex == guideValue){
				guideInfosMap.put(guideInfo.langKey, guideInfo);
				targetViews.put(guideInfo.langKey, guideInfo.view);
			}
		}
	}
	
	/**
	 * True only when the info carries a view and a view was registered under its langKey.
	 */
	public boolean haveTargetView(GuideInfo info){
		return targetViews != null && info.view != null && targetViews.get(info.langKey) != null;
	}
	
	/**
	 * Non-null while a popup is showing; it blocks any further popup until dismissGuideView or
	 * clearData runs.
	 */
	private View currentGuideView = null;
	/**
	 * The view serves only as the anchor and supplies the context; the popup receives the
	 * collected infos in HashMap iteration order, which is unspecified.
	 */
	public void showGuideView(int guideIndex, View view){
		if(!isInGuide() && isNeedGuide(guideIndex) && currentGuideView == null){
			GuideInfo[] guideInfos = new GuideInfo[guideInfosMap.size()];
			guideInfosMap.values().toArray(guideInfos);
			GuideChatPopupView guideView = new GuideChatPopupView(view.getContext(), guideInfos);
			guideView.showAtLocation(view, Gravity.TOP, 0, 0);
			currentGuideView = guideView;
		}
	}
	
	public void dismissGuideView(){
		// commit writes synchronously, so from now on isNeedGuide returns false for this guide and
		// it is not shown again.
		SharedPreferences userPreferences = CSApplication.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
		userPreferences.edit().putInt(guideKey.get(m_guideIndex), 1).commit();
		currentGuideView = null;
		guideInfosMap.clear();
		targetViews.clear();
		m_guideIndex = 0;
	}
	
	/**
	 * Returns 0 when nothing has been stored yet, which means the guide is still pending.
	 */
	public int getGuideValue(int guideIndex){
		SharedPreferences userPreferences = CSApplication.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
		return userPreferences.getInt(guideKey.get(guideIndex), 0);
	}
	
	/**
	 * True while a popup is up and the current guide has not been marked complete.
	 */
	public boolean isInGuide(){
		return isNeedGuide(m_guideIndex) && currentGuideView != null;
	}
	
	private boolean isNeedGuide(int guideIndex){
		return getGuideValue(guideIndex) == 0;
	}
	
	/**
	 * Resets the same state as dismissGuideView without storing the flag, so the guide can show
	 * again later.
	 */
	public void clearData(){
		currentGuideView = null;
		guideInfosMap.clear();
		targetViews.clear();
		m_guideIndex = 0;
	}
	
	/**
	 * One highlight target for the guide popup: the view to point at, its text key, a finger type
	 * and alignment offsets.
	 */
	public static class GuideInfo{
		public View view;
		public String langKey;
		public int fingerType;
		public float alignWidth = 0;
		public float alignHeight = 0;
		public int gravity;
		
		/**
		 * Starts as {0,0} and afterwards holds the array last passed to getLocationInWindow; the
		 * caller's array is stored, not copied.
		 */
		private int[] pos = new int[2];
		private boolean factor = false;
		
		public GuideInfo(View view, String langKey, int fingerType){
			this.view = view;
			this.langKey = langKey;
			this.fingerType = fingerType;
		}
		
		/**
		 * The width and height deltas are kept as alignWidth and alignHeight, and factor is only
		 * stored here and read back through getFactor.
		 */
		public GuideInfo(View view, String langKey, int fingerType, float widthDelta, float heightDelta, boolean factor){
			this(view, langKey, fingerType);
			this.alignWidth = widthDelta;
			this.alignHeight = heightDelta;
			this.factor = factor;
		}
		
		public GuideInfo(View view, String langKey, int fingerType, float widthDelta, boolean factor){
			this(view, langKey, fingerType, widthDelta, 0f, factor);
		}
		
		public boolean getFactor(){
			return factor;
		}
		
		/**
		 * Fills the caller's array with window coordinates, shifted for menu items, and keeps that
		 * array as pos.
		 */
		public void getLocationInWindow(int[] position){
			view.getLocationInWindow(position);
			configSpecialPos(position);
			pos = position;
		}
		
		/**
		 * For action bar menu items, x moves right by the drawable width after the image matrix
		 * maps it; for example, bounds 48 px wide under a 0.5 scale shift x by 24.
		 */
		private void configSpecialPos(int[] position){
			if(view instanceof ActionBarMenuItem){
				ActionBarMenuItem menuItem = (ActionBarMenuItem)view;
				Drawable drawable = menuItem.getImageView().getDrawable();
				Rect bounds = drawable.getBounds();
				RectF dest = new RectF(bounds);
				
				Matrix imageMatrix = menuItem.getImageView().getImageMatrix();
				if (imageMatrix != null) 
				{
					imageMatrix.mapRect(dest);
				}
				position[0] += dest.width();
			}
		}
		
		public int[] getPos(){
			return pos;
		}
		
		/**
		 * For menu items, returns the drawable bounds offset to the view's window position without
		 * applying the image matrix; any other view gets an empty Rect.
		 */
		public Rect getDrawRegion(){
			Rect r = new Rect();
			
			int[] pos = new int[2];
			view.getLocationInWindow(pos);
			
			if(view instanceof ActionBarMenuItem){
				ActionBarMenuItem menuItem = (ActionBarMenuItem)view;
				Drawable drawable = menuItem.getImageView().getDrawable();
				Rect bounds = drawable.getBounds();
			    r.set(pos[0] + bounds.left, pos[1] + bounds.top, pos[0] + bounds.right, pos[1] + bounds.bottom);
			}
			return r;
		}
	}
}
