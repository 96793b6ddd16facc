/*
 * Edits the remote-session performance settings: auto adjustment, codec version, quality,
 * progressive level and scale. onCreateDialog loads the stored values from the app preferences
 * into five int fields and into the widgets, and only then registers itself as their listener.
 * After that, the widget callbacks keep the fields in step and show or hide the manual, quality
 * and progressive sections. OK hands the five fields to the host activity through
 * PerformanceListener, which onAttach requires. Cancel reports nothing, and the dialog itself
 * writes no preferences.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.remotecare.dialog.DialogBuilder;
import com.android.remotecare.qiku.R;
import com.android.remotecare.widget.OnSelectionChangeListener;
import com.android.remotecare.widget.TableRadioGroup;

public final class PerformanceDialogFragment extends DialogFragment
  implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, OnSelectionChangeListener
{
  /**
   * 1 while the auto-adjust box is checked, otherwise 0; 1 hides the manual section.
   */
  private int autoAdjust;
  private CheckBox autoAdjustCheck;
  /**
   * 1, 3 or 5 for a picked codec; -1 when the stored codec matched none.
   */
  private int codecVersion;
  private TableRadioGroup codecGroup;
  private PerformanceListener listener;
  private LinearLayout manualAdjustLayout;
  /**
   * Starts as the stored level. A stored value other than 1 shows an unchecked box but stays
   * unchanged until the box is toggled, which then writes 0 or 1.
   */
  private int progressive;
  private LinearLayout progressiveLayout;
  private CheckBox progressiveCheck;
  /**
   * Percent in steps of 10 once the bar moves; until then, the stored value.
   */
  private int quality;
  private LinearLayout qualityLayout;
  private SeekBar qualitySeek;
  private TextView qualityText;
  /**
   * Percent in steps of 5, starting at 10, once the bar moves; until then, the stored value.
   */
  private int scale;
  private SeekBar scaleSeek;
  private TextView scaleText;

  /**
   * Applies a newly chosen codec: each known button sets its version and shows the quality row. A
   * call for an unchecked button, or for an id matching no codec, changes nothing.
   */
  @Override
  public final void onSelectionChanged(TableRadioGroup group, int checkedId) {
    RadioButton button = (RadioButton)group.findViewById(checkedId);
    if (!button.isChecked())
      return;

    // With no listener, before attach or after detach, selection changes leave the fields and
    // layout alone.
    if (listener == null)
      return;

    // Only codec 3 shows the progressive option.
    if (checkedId == R.id.radio_codec_v1)
    {
      qualityLayout.setVisibility(View.VISIBLE);
      progressiveLayout.setVisibility(View.GONE);
      codecVersion = 1;
      return;
    }
    if (checkedId == R.id.radio_codec_v3)
    {
      qualityLayout.setVisibility(View.VISIBLE);
      progressiveLayout.setVisibility(View.VISIBLE);
      codecVersion = 3;
      return;
    }
    if (checkedId == R.id.radio_codec_v5)
    {
      qualityLayout.setVisibility(View.VISIBLE);
      progressiveLayout.setVisibility(View.GONE);
      codecVersion = 5;
    }
  }

  /**
   * The host activity must implement PerformanceListener, otherwise attaching throws
   * ClassCastException.
   */
  @Override
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
    if (!(activity instanceof PerformanceListener)) {
      throw new ClassCastException("listener faild");
    }
    listener = ((PerformanceListener)activity);
  }

  /**
   * Shared by both check boxes, which are told apart by view id; other ids are ignored.
   */
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (buttonView.getId() == R.id.check_progressive)
    {
      if (!isChecked) {
        progressive = 0; } else {
        progressive = 1; }
    } else { 
      if (buttonView.getId() != R.id.check_auto_adjustment) {
        return;
      }
      if (!isChecked) {
        autoAdjust = 0; } else {
        autoAdjust = 1; }
      // Checking auto adjustment hides the manual controls, and unchecking shows them again.
      manualAdjustLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

  }

  /**
   * Ignores clicks after onDetach has cleared the listener. Values the user never touched go out
   * as loaded from preferences.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (listener == null)
      return;

    // Any other button than the positive one reports nothing.
    if (which == DialogInterface.BUTTON_POSITIVE)
      listener.onPerformanceChanged(autoAdjust, codecVersion, quality, progressive, scale);
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // No parent is given, since the builder below receives this view as its custom content.
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View contentView = inflater.inflate(R.layout.fragment_performance_dialog, null, false);

    manualAdjustLayout = ((LinearLayout)contentView.findViewById(R.id.layout_config_manual_adjustment));
    autoAdjustCheck = ((CheckBox)contentView.findViewById(R.id.check_auto_adjustment));
    codecGroup = ((TableRadioGroup)contentView.findViewById(R.id.radio_codec_version));
    qualityLayout = ((LinearLayout)contentView.findViewById(R.id.layout_config_quality));
    qualitySeek = ((SeekBar)contentView.findViewById(R.id.seek_quality));
    qualityText = ((TextView)contentView.findViewById(R.id.text_quality));
    progressiveLayout = ((LinearLayout)contentView.findViewById(R.id.layout_config_progressive));
    progressiveCheck = ((CheckBox)contentView.findViewById(R.id.check_progressive));
    scaleSeek = ((SeekBar)contentView.findViewById(R.id.seek_scale));
    scaleText = ((TextView)contentView.findViewById(R.id.text_scale));

    jp.co.telvezo.optialib.config.AppPreferences pref = jp.co.telvezo.optialib.config.AppPreferences.getInstance(getActivity());

    switch (pref.getRemoteCodec())
    {
    // Values other than 1, 3 and 5 are handled like -1: codecVersion becomes -1 and the quality
    // row keeps its inflated visibility.
    default:
    case -1:
      codecVersion = -1;
      codecGroup.check(-1);
      progressiveLayout.setVisibility(View.GONE);
      break;
    case 1:
      codecVersion = 1;
      codecGroup.check(R.id.radio_codec_v1);
      qualityLayout.setVisibility(View.VISIBLE);
      progressiveLayout.setVisibility(View.GONE);
      break;
    case 3:
      codecVersion = 3;
      codecGroup.check(R.id.radio_codec_v3);
      qualityLayout.setVisibility(View.VISIBLE);
      progressiveLayout.setVisibility(View.VISIBLE);
      break;
    case 5:
      codecVersion = 5;
      codecGroup.check(R.id.radio_codec_v5);
      qualityLayout.setVisibility(View.VISIBLE);
      progressiveLayout.setVisibility(View.GONE);
    }

    quality = pref.getRemoteQuality();
    // Inverse of onProgressChanged. A stored 70 gives progress 70/10-1 = 6; a stored 75 also lands
    // on 6 while the text reads 75%. Below 10, the bar and text keep their layout defaults.
    if (quality >= 10) {
      qualitySeek.setProgress(quality / 10 - 1);
      qualityText.setText(String.format("%3d%%", quality));
    }

    progressive = pref.getRemoteProgressiveLv();
    progressiveCheck.setChecked(progressive == 1);

    scale = pref.getRemoteScale();
    // A stored 50 gives (50-5)/5-1 = 8, which onProgressChanged maps back to 5+9*5 = 50. Below 10,
    // the widgets keep their layout defaults.
    if (scale >= 10) {
      scaleSeek.setProgress((scale - 5) / 5 - 1);
      scaleText.setText(String.format("%3d%%", scale));
    }

    autoAdjust = pref.getRemoteAutoAdjustment();
    autoAdjustCheck.setChecked(autoAdjust == 1);
    manualAdjustLayout.setVisibility(autoAdjustCheck.isChecked() ? View.GONE : View.VISIBLE);

    // Listeners are attached only after the widgets are filled, so the setProgress and setChecked
    // calls above do not pass through the callbacks. Otherwise a stored quality of 75 would be
    // rewritten to 70.
    autoAdjustCheck.setOnCheckedChangeListener(this);
    codecGroup.setOnSelectionChangeListener(this);
    qualitySeek.setOnSeekBarChangeListener(this);
    progressiveCheck.setOnCheckedChangeListener(this);
    scaleSeek.setOnSeekBarChangeListener(this);

    // Both buttons report to onClick, which tells them apart by the button constant.
    return new DialogBuilder(getActivity())
      .setTitle(R.string.performance_dlg_title)
      .setPositiveButton(android.R.string.ok, this)
      .setNegativeButton(android.R.string.cancel, this)
      .setCustomView(contentView)
      .create();
  }

  /**
   * Clearing the listener turns later selection changes and button clicks into no-ops.
   */
  @Override
  public final void onDetach()
  {
    listener = null;
    super.onDetach();
  }

  /**
   * Paired with onResume, so page exit and entry are reported under the same name.
   */
  @Override
  public final void onPause()
  {
    super.onPause();
    com.analytics.report.PageReporter.onExit("PerformanceDialogFragment");
  }

  /**
   * Maps bar positions to percentages. Quality is (p+1)*10, so position 0 gives 10% and 9 gives
   * 100%. Scale is 5+(p+1)*5, so position 0 gives 10% and 8 gives 50%. Text is padded to three
   * digits, as in " 70%". Other bars are ignored.
   */
  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (seekBar.equals(qualitySeek))
    {
      quality = ((1 + progress) * 10);
      qualityText.setText(String.format("%3d%%", quality));
      return;
    }

    if (!seekBar.equals(scaleSeek))
      return;

    scale = (5 + (1 + progress) * 5);
    scaleText.setText(String.format("%3d%%", scale));
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    com.analytics.report.PageReporter.onEntry("PerformanceDialogFragment");
  }

  /**
   * Only progress changes matter; touch start and stop need no action.
   */
  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
