/*
 * Callback contract for a reward ad's click, close and show events.
 */
package com.valravan.facebook.reward.listener;

public interface SuppleRewardListener
{

  void onRewardClick();

  void onRewardClose();

  void onRewardShow();

}
