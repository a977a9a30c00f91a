package cn.velvinor.pullview;

/**
 * No-argument callback through which an implementer reacts to a state update.
 */
public interface StateUpdateListener {

    public void onStateUpdate();
}
