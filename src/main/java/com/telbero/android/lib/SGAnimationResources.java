/*
 * Copies the app's generated animation ids into static fields in the library's package, so library
 * code can name a transition without importing this app's R class. Each field is read from R once,
 * when the class is first initialized.
 */
package com.telbero.android.lib;

import com.telbero.android.app10876.R;

/** The app's anim resources that the library reads. */
public class SGAnimationResources {
  /**
   * The in and out ids come in matching pairs, so a caller can give one to the view that arrives
   * and the other to the view that leaves.
   */
  public static int sg_fade_in = R.anim.sg_fade_in;
  public static int sg_fade_out = R.anim.sg_fade_out;
  public static int sg_pull_down_in = R.anim.sg_pull_down_in;
  public static int sg_pull_down_out = R.anim.sg_pull_down_out;
  public static int sg_pull_up_in = R.anim.sg_pull_up_in;
  public static int sg_pull_up_out = R.anim.sg_pull_up_out;
  public static int sg_push_up_in = R.anim.sg_push_up_in;
  public static int sg_push_up_out = R.anim.sg_push_up_out;
  public static int sg_slide_in_left = R.anim.sg_slide_in_left;
  public static int sg_slide_in_right = R.anim.sg_slide_in_right;
  public static int sg_slide_out_left = R.anim.sg_slide_out_left;
  public static int sg_slide_out_right = R.anim.sg_slide_out_right;
}
