/*
 * Drives a two-thumb range slider row with a title, "from" and "to" labels and a divider, and
 * writes the chosen bounds into a range param holder. Either bindTo overload stores the config,
 * formatting options and orientation. It then converts the holder's stored "from" and "to" values
 * with translateValueToProgress, and listenToSeekbarAndValue sets the slider bounds, installs the
 * listeners and places the thumbs. While a thumb moves, the labels and the actualMinProgress and
 * actualMaxProgress fields are updated. When the drag ends, getPriceRange builds a map and the
 * change listener either receives it or is told to remove the param.
 */
package sk.evlenex.autobazar.filter;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import io.apptik.widget.MultiSlider;

import java.util.HashMap;
import java.util.Map;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.core.TextViewExtensionsKt;
import sk.evlenex.autobazar.core.util.IntExtensionsKt;
import sk.evlenex.autobazar.core.util.RangeConverter;
import sk.evlenex.autobazar.core.util.StringExtensionsKt;
import sk.evlenex.autobazar.core.util.mappers.RangeConfig;
import sk.evlenex.autobazar.filter.item.RangeFormItem;
import sk.evlenex.autobazar.model.RangeParamHolder;

import kotlin.jvm.internal.Intrinsics;
import unnamed.TextJoiner;

public final class RangeOperator {
  /**
   * Both ends are nullable; null means that end is unset. setActualValuesFromItem fills them from
   * the holder, and the thumb value listener rewrites them.
   */
  private Integer actualMaxProgress;
  private Integer actualMinProgress;
  /**
   * Controls whether labels group digits through formatThousands; it starts true until a bindTo
   * call overrides it.
   */
  private boolean separateThousands;
  private final View view;
  private final TextView title;
  private final TextView range_from_textview;
  private final TextView range_divider_textview;
  private final TextView range_to_textview;
  private final MultiSlider seekbar;
  /**
   * Set by each bindTo call: RIGHT for the form-item overload, LEFT for the explicit-config
   * overload. It decides which end label shares the divider's visibility.
   */
  public Orientation orientation;
  /**
   * Stays null until bindTo. When a RangeFormItem has no config, bindTo(BaseFormItem) leaves the
   * slider unwired.
   */
  private RangeConfig rangeConfig;
  /**
   * When not null, this is appended after the number in each label.
   */
  private String unitLabel;

  public RangeOperator(View view) {
    Intrinsics.checkNotNullParameter(view, "view");
    this.view = view;
    this.title = view.findViewById(R.id.range_title_textview);
    this.range_from_textview = view.findViewById(R.id.filter_range_textview_from);
    this.range_divider_textview = view.findViewById(R.id.filter_range_textview_divider);
    this.range_to_textview = view.findViewById(R.id.filter_range_textview_to);
    this.seekbar = view.findViewById(R.id.filter_range_seekbar);
    this.separateThousands = true;
  }

  /**
   * Sets the slider and per-thumb bounds from the config, installs the value and tracking
   * listeners, and then places the thumbs. It must run after setActualValuesFromItem so that
   * refreshSeekBar sees the restored ends.
   */
  private final void listenToSeekbarAndValue(final RangeConfig config, RangeParamHolder<Number> rangeParamHolder, final ParamChangedListener listener) {
    MultiSlider seekbar = this.seekbar;
    Intrinsics.checkNotNullExpressionValue(seekbar, "seekbar");
    seekbar.setMax(config.getMaxProgress());
    seekbar = this.seekbar;
    Intrinsics.checkNotNullExpressionValue(seekbar, "seekbar");
    seekbar.setMin(config.getMinProgress());
    // Keep the two thumbs from overlapping at the ends of the track
    MultiSlider.Thumb thumb = this.seekbar.getThumb(0);
    Intrinsics.checkNotNullExpressionValue(thumb, "seekbar.getThumb(0)");
    thumb.setMax(config.getMaxProgress() - 1);
    thumb = this.seekbar.getThumb(1);
    Intrinsics.checkNotNullExpressionValue(thumb, "seekbar.getThumb(1)");
    thumb.setMin(config.getMinProgress() + 1);
    this.seekbar.setOnThumbValueChangeListener((MultiSlider.OnThumbValueChangeListener)(new MultiSlider.OnThumbValueChangeListener() {
      // Converts the raw slider position to a display value and updates the matching end: thumb 0
      // drives "from" and thumb 1 drives "to".
      public final void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
        int convertedValue = RangeConverter.INSTANCE.translateProgressToValue(config, value);
        Integer newProgress;
        TextView markedView;
        TextView textView;
        switch(thumbIndex) {
          case 0:
            RangeOperator minTarget = RangeOperator.this;
            // Only a position strictly inside the track counts as a chosen bound; a thumb resting
            // on either end sets that bound to null and shows the doesn't-matter text. Example:
            // with minProgress 0 and maxProgress 100, value 0 or 100 gives null, while value 40
            // stores the converted value for 40.
            if (value > config.getMinProgress() && value < config.getMaxProgress()) {
              // The converted value is stored here rather than the raw position, and getPriceRange
              // later reports it unchanged.
              newProgress = convertedValue;
              textView = RangeOperator.this.getRange_from_textview();
              Intrinsics.checkNotNullExpressionValue(textView, "range_from_textview");
              textView.setText(RangeOperator.this.getValueStringWithUnit(convertedValue));
              markedView = RangeOperator.this.getRange_from_textview();
              Intrinsics.checkNotNullExpressionValue(markedView, "range_from_textview");
              TextViewExtensionsKt.markAsActiveItem((TextView)markedView, true);
            } else {
              newProgress = null;
              textView = RangeOperator.this.getRange_from_textview();
              Intrinsics.checkNotNullExpressionValue(textView, "range_from_textview");
              textView.setText((CharSequence)RangeOperator.this.getView().getContext().getString(R.string.doesnt_matter));
              markedView = RangeOperator.this.getRange_from_textview();
              Intrinsics.checkNotNullExpressionValue(markedView, "range_from_textview");
              TextViewExtensionsKt.markAsActiveItem((TextView)markedView, false);
            }

            minTarget.setActualMinProgress(newProgress);
            break;
          case 1:
            RangeOperator maxTarget = RangeOperator.this;
            // Same inside-the-track rule as thumb 0, applied to the "to" label and
            // actualMaxProgress.
            if (value > config.getMinProgress() && value < config.getMaxProgress()) {
              newProgress = convertedValue;
              textView = RangeOperator.this.getRange_to_textview();
              Intrinsics.checkNotNullExpressionValue(textView, "range_to_textview");
              textView.setText(RangeOperator.this.getValueStringWithUnit(convertedValue));
              markedView = RangeOperator.this.getRange_to_textview();
              Intrinsics.checkNotNullExpressionValue(markedView, "range_to_textview");
              TextViewExtensionsKt.markAsActiveItem((TextView)markedView, true);
            } else {
              newProgress = null;
              textView = RangeOperator.this.getRange_to_textview();
              Intrinsics.checkNotNullExpressionValue(textView, "range_to_textview");
              textView.setText((CharSequence)RangeOperator.this.getView().getContext().getString(R.string.doesnt_matter));
              markedView = RangeOperator.this.getRange_to_textview();
              Intrinsics.checkNotNullExpressionValue(markedView, "range_to_textview");
              TextViewExtensionsKt.markAsActiveItem((TextView)markedView, false);
            }

            maxTarget.setActualMaxProgress(newProgress);
        }

        textView = RangeOperator.this.getRange_divider_textview();
        Intrinsics.checkNotNullExpressionValue(textView, "range_divider_textview");
        int visibility;
        // GONE when both ends are equal, which includes both being unset; VISIBLE otherwise.
        if (Intrinsics.areEqual(RangeOperator.this.getActualMinProgress(), RangeOperator.this.getActualMaxProgress())) {
          visibility = View.GONE;
        } else {
          visibility = View.VISIBLE;
        }

        textView.setVisibility(visibility);
        // Besides the divider, one end label takes the same visibility: "to" in LEFT orientation
        // and "from" in RIGHT. The other label is left as it is.
        switch(RangeOperator.this.getOrientation()) {
          case LEFT:
            markedView = RangeOperator.this.getRange_to_textview();
            Intrinsics.checkNotNullExpressionValue(markedView, "range_to_textview");
            markedView.setVisibility(visibility);
            break;
          case RIGHT:
            markedView = RangeOperator.this.getRange_from_textview();
            Intrinsics.checkNotNullExpressionValue(markedView, "range_from_textview");
            markedView.setVisibility(visibility);
        }

      }
    }));
    // Places the thumbs only after both bounds and the value listener are in place.
    this.refreshSeekBar(config);
    // Results are pushed to the listener only when a drag ends, not on every value change.
    this.seekbar.setOnTrackingChangeListener((MultiSlider.OnTrackingChangeListener)(new MultiSlider.OnTrackingChangeListener() {
      public void onStartTrackingTouch(MultiSlider view, MultiSlider.Thumb thumb, int index) {
      }

      public void onStopTrackingTouch(MultiSlider view, MultiSlider.Thumb thumb, int index) {
        // An empty map means both ends are unset, so the param is removed instead of being stored
        // without bounds. Otherwise the map replaces the holder's value and the change is
        // reported.
        HashMap<String, Number> priceRange = RangeOperator.this.getPriceRange();
        if (priceRange.isEmpty()) {
          listener.removeParam(rangeParamHolder);
        } else {
          rangeParamHolder.setValue(priceRange);
          listener.onParamChanged(rangeParamHolder);
        }

      }
    }));
  }

  /**
   * Puts thumb 1 at actualMaxProgress and thumb 0 at actualMinProgress, falling back to the
   * config's max or min when an end is null, so an unset end sits at the edge of the track.
   */
  private final void refreshSeekBar(RangeConfig config) {
    MultiSlider.Thumb thumb = this.seekbar.getThumb(1);
    Intrinsics.checkNotNullExpressionValue(thumb, "seekbar.getThumb(1)");
    Integer progress = this.actualMaxProgress;
    thumb.setValue(progress != null?(int)(Object)progress:config.getMaxProgress());
    thumb = this.seekbar.getThumb(0);
    Intrinsics.checkNotNullExpressionValue(thumb, "seekbar.getThumb(0)");
    progress = this.actualMinProgress;
    thumb.setValue(progress != null?(int)(Object)progress:config.getMinProgress());
  }

  /**
   * Reads the "from" and "to" entries of the map and converts each with translateValueToProgress;
   * a missing or null entry leaves that end null. intValue truncates decimals first, so 1500.7
   * becomes 1500 before conversion.
   */
  private final <T extends Number> void setActualValuesFromItem(RangeConfig config, Map<String, ? extends T> value) {
    Integer progress;
    Number number = (Number)value.get("from");
    if (number != null) {
      progress = RangeConverter.INSTANCE.translateValueToProgress(config, number.intValue());
    } else {
      progress = null;
    }

    this.actualMinProgress = progress;
    number = (Number)value.get("to");
    if (number != null) {
      progress = RangeConverter.INSTANCE.translateValueToProgress(config, number.intValue());
    } else {
      progress = null;
    }

    this.actualMaxProgress = progress;
  }

  /**
   * Always sets the title and RIGHT orientation. Only a RangeFormItem with a non-null config gets
   * its stored values restored and the slider wired; any other item shows just the title.
   */
  public final void bindTo(BaseFormItem filterItem) {
    Intrinsics.checkNotNullParameter(filterItem, "filterItem");
    TextView title = this.title;
    Intrinsics.checkNotNullExpressionValue(title, "title");
    title.setText(filterItem.getTitle());
    this.orientation = Orientation.RIGHT;
    if (filterItem instanceof RangeFormItem) {
      RangeFormItem rangeItem = (RangeFormItem)filterItem;
      this.rangeConfig = ((RangeFormItem)filterItem).getRangeConfig();
      this.separateThousands = rangeItem.getSeparateThousands();
      this.unitLabel = rangeItem.getUnitString();
      RangeConfig config = this.rangeConfig;
      if (config != null) {
        this.setActualValuesFromItem(config, rangeItem.getValue().getValue());
        this.listenToSeekbarAndValue(config, rangeItem.getValue(), filterItem.getChangeListener());
      }
    }

  }

  public final Integer getActualMaxProgress() { return this.actualMaxProgress; }

  public final Integer getActualMinProgress() { return this.actualMinProgress; }

  /**
   * Throws UninitializedPropertyAccessException if neither bindTo overload has run, because
   * orientation starts unset.
   */
  public final Orientation getOrientation() {
    Orientation orientation = this.orientation;
    if (orientation != null) {
      return orientation;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("orientation");
      throw null;
    }
  }

  /**
   * Adds "from" and "to" only for non-null ends, each stored as a Double. Example: min 20 and max
   * null gives {from=20.0}; both null gives an empty map, which the drag-end handler treats as
   * removal.
   */
  public final HashMap<String, Number> getPriceRange() {
    HashMap priceRange = new HashMap();
    Number progress = (Number)this.actualMinProgress;
    if (progress != null) {
      Number previous = (Number)priceRange.put("from", (double)progress.intValue());
    }

    progress = (Number)this.actualMaxProgress;
    if (progress != null) {
      Number previous = (Number)priceRange.put("to", (double)progress.intValue());
    }

    return priceRange;
  }

  public final RangeConfig getRangeConfig() { return this.rangeConfig; }

  public final TextView getRange_divider_textview() { return this.range_divider_textview; }

  public final TextView getRange_from_textview() { return this.range_from_textview; }

  public final TextView getRange_to_textview() { return this.range_to_textview; }

  public final MultiSlider getSeekbar() { return this.seekbar; }

  public final boolean getSeparateThousands() {
    boolean separateThousands = this.separateThousands;
    return separateThousands;
  }

  public final TextView getTitle() { return this.title; }

  public final String getUnitLabel() { return this.unitLabel; }

  /**
   * Formats the number with or without thousands grouping, joins a space and the unit through
   * TextJoiner when a unit is set, and passes the text through fromHtml to produce a Spanned.
   * Example: 5000 with grouping off and no unit yields the text 5000.
   */
  public final Spanned getValueStringWithUnit(int value) {
    String text;
    if (this.separateThousands) {
      text = IntExtensionsKt.formatThousands(value);
    } else {
      text = String.valueOf(value);
    }

    String unitLabel = this.unitLabel;
    return StringExtensionsKt.fromHtml(unitLabel != null ? TextJoiner.join(text, " ", unitLabel) : text);
  }

  public final View getView() { return this.view; }

  public final void setActualMaxProgress(Integer actualMaxProgress) {
    this.actualMaxProgress = actualMaxProgress;
  }

  public final void setActualMinProgress(Integer actualMinProgress) {
    this.actualMinProgress = actualMinProgress;
  }

  public final void setOrientation( Orientation orientation) {
    Intrinsics.checkNotNullParameter(orientation, "<set-?>");
    this.orientation = orientation;
  }

  public final void setRangeConfig(RangeConfig rangeConfig) {
    this.rangeConfig = rangeConfig;
  }

  public final void setSeparateThousands(boolean separateThousands) {
    this.separateThousands = separateThousands;
  }

  public final void setUnitLabel(String unitLabel) {
    this.unitLabel = unitLabel;
  }

  /**
   * Binds directly from a config and a param holder instead of a form item, using LEFT
   * orientation. Here unitLabel must be non-null, unlike the form-item path. Stored values are
   * restored before the listeners are wired and the thumbs are placed.
   */
  public final void bindTo(RangeConfig rangeConfig, boolean separateThousands, String unitLabel, RangeParamHolder<Number> rangeParamHolder, ParamChangedListener listener) {
    Intrinsics.checkNotNullParameter(rangeConfig, "rangeConfig");
    Intrinsics.checkNotNullParameter(unitLabel, "unitLabel");
    Intrinsics.checkNotNullParameter(rangeParamHolder, "rangeParamHolder");
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.orientation = Orientation.LEFT;
    this.rangeConfig = rangeConfig;
    this.separateThousands = separateThousands;
    this.unitLabel = unitLabel;
    this.setActualValuesFromItem(rangeConfig, rangeParamHolder.getValue());
    this.listenToSeekbarAndValue(rangeConfig, rangeParamHolder, listener);
  }

  /**
   * Selects which end label follows the divider's visibility: LEFT ties it to "to", RIGHT to
   * "from".
   */
  public static enum Orientation {
    LEFT,
    RIGHT;
  }
}
