/*
 * Receives parameter-holder edits: one holder changed, one holder removed, several changed, or a
 * list removed.
 */
package sk.evlenex.autobazar.filter;

import java.util.List;

import sk.evlenex.autobazar.model.ParamDataHolder;

public interface ParamChangedListener {
  void onParamChanged(ParamDataHolder<?> dataHolder);
  void removeParam(ParamDataHolder<?> dataHolder);
  void onParamsChanged(ParamDataHolder<?> dataHolder);
  void removeParams(List<? extends ParamDataHolder<?>> dataHolder);
}
