/*
 * Holds a list of flow-series keyframes and builds a new FlowSeriesData from them on every
 * getValue call.
 */
package unnamed;

import java.util.List;

public class FlowSeriesProvider extends KeyframeValueHolder<FlowSeriesItem, FlowSeriesItem> {

    public FlowSeriesProvider(List<Keyframe2<FlowSeriesItem>> keyframes) {
        super(keyframes);
    }

    @Override
    public FlowSeriesData getValue() {
        FlowSeriesData flowSeriesData = new FlowSeriesData(keyframes);
        return flowSeriesData;
    }
}
