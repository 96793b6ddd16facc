/*
 * Holds styleable tables: each int array lists attribute resource ids, and each int constant named
 * after an array and an attribute is an index into that array. Code reading attribute values takes
 * the array and the matching index, so an index constant must stay in step with the order of its
 * array.
 */
package com.android.remotecare.res;

public final class Styleable {
  /**
   * Four entries; civ_border_width 0 picks the first element and civ_fill_color 3 the last.
   */
  public static final int[] CircleImageView = new int[] { 2130771971,
    2130771972, 2130771973, 2130771974 };
  public static final int CircleImageView_civ_border_color = 1;
  public static final int CircleImageView_civ_border_overlay = 2;
  public static final int CircleImageView_civ_border_width = 0;
  public static final int CircleImageView_civ_fill_color = 3;
  /**
   * Three entries, with indices 0 to 2 for foreground, foregroundGravity and
   * foregroundInsidePadding.
   */
  public static final int[] ForegroundButton = new int[] { 16843017,
    16843264, 18219077 };
  public static final int ForegroundButton_android_foreground = 0;
  public static final int ForegroundButton_android_foregroundGravity = 1;
  public static final int ForegroundButton_android_foregroundInsidePadding = 2;
  /**
   * Same three ids in the same order as ForegroundButton, so the same index values apply.
   */
  public static final int[] ForegroundToggleButton = new int[] { 16843017,
    16843264, 18219077 };
  public static final int ForegroundToggleButton_android_foreground = 0;
  public static final int ForegroundToggleButton_android_foregroundGravity = 1;
  public static final int ForegroundToggleButton_android_foregroundInsidePadding = 2;
  /**
   * Sixteen entries, and the index constants are not in name order: textSize is 0, textColor 1,
   * background 2, selectedColor 3, and topPadding 15 is the last element.
   */
  public static final int[] TabPageIndicator = new int[] { 16842901,
    16842904, 16842964, 2130771969, 2130771970, 2130771975, 2130771976,
    2130771977, 2130771978, 2130771979, 2130771980, 2130771981,
    2130771982, 2130771983, 2130771984, 2130771985 };
  public static final int TabPageIndicator_android_background = 2;
  public static final int TabPageIndicator_android_textColor = 1;
  public static final int TabPageIndicator_android_textSize = 0;
  public static final int TabPageIndicator_clipPadding = 5;
  public static final int TabPageIndicator_footerColor = 6;
  public static final int TabPageIndicator_footerIndicatorHeight = 9;
  public static final int TabPageIndicator_footerIndicatorStyle = 8;
  public static final int TabPageIndicator_footerIndicatorUnderlinePadding = 10;
  public static final int TabPageIndicator_footerLineHeight = 7;
  public static final int TabPageIndicator_footerPadding = 11;
  public static final int TabPageIndicator_linePosition = 12;
  public static final int TabPageIndicator_selectedBold = 13;
  public static final int TabPageIndicator_selectedColor = 3;
  public static final int TabPageIndicator_selectedSize = 4;
  public static final int TabPageIndicator_titlePadding = 14;
  public static final int TabPageIndicator_topPadding = 15;
  /**
   * A single entry, so its only index is 0.
   */
  public static final int[] ViewPagerIndicator = new int[] { 2130771986 };
  public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0;
}
